/*
 * Records a manual stock adjustment for one agent-sold product passed in through the intent. The
 * product's details are shown, and the quantity and weight inputs are shown or enabled according
 * to its is_fixed kind. A dialog picks the adjustment reason, which sets dialogSelectIndex
 * (whether the button posts an inbound or an outbound request) and typeId (sent in either body).
 * Before sending, checkData validates the inputs for the product kind, and mSubmitFlag blocks
 * repeat submissions until a request fails; success closes the screen. The history menu item opens
 * the adjustment history for the same product.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.image.ImageLoader
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustInBody
import cn.solsarex.android.saas.sales.entity.AdjustOutBody
import cn.solsarex.android.saas.sales.entity.AgentAdjustProduct
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.afollestad.materialdialogs.MaterialDialog

open class AgentAdjustActivity : ProgressActivity() {

    /**
     * Set once in onInit from the intent extra; when the extra is missing it stays null, the views
     * keep their layout defaults and the request bodies carry null ids.
     */
    private var product: AgentAdjustProduct? = null

    /**
     * Position of the reason chosen in the dialog; 0 (the inbound restock item) is the default, so
     * submitting without opening the dialog sends an inbound request.
     */
    private var dialogSelectIndex: Int = 0
    /**
     * Kept in step with dialogSelectIndex by showAdjustTypeDialog; the default matches position 0.
     */
    private var typeId = Constant.STOCK_LOG_TYPE_AGENT_IN

    override fun getToolbarTitle(): CharSequence {
        return "其他出入库"
    }

    override fun getContentResId(): Int {
        return R.layout.activity_agent_adjust
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The nullable cast yields null rather than throwing when no "product" extra was supplied.
        product = intent.getSerializableExtra("product") as AgentAdjustProduct?

        findViewById<TextView>(R.id.tv_weight_unit).text = SystemSettingsUtils.getWeightUnit()

        // Also attaches the quantity watcher for fixed products, so calling it again would stack a
        // second watcher on the same field.
        updateView(product)

        findViewById<LinearLayout>(R.id.vg_adjust_type).setOnClickListener { showAdjustTypeDialog() }

        // 小数位过滤器
        findViewById<EditText>(R.id.et_quantity).filters = arrayOf(IntegerValueFilter()) // 整数
        findViewById<EditText>(R.id.et_weight).filters = arrayOf(FloorValueFilter().setDigits(2))

        findViewById<Button>(R.id.btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Position 0 is the only inbound reason; positions 1 to 3 all go to the outbound
                // endpoint and differ only by typeId.
                if (dialogSelectIndex == 0) {
                    requestAdjustIn()
                } else {
                    requestAdjustOut()
                }
            }
        })
    }

    /**
     * Nothing to load here; all data arrives through the intent.
     */
    override fun onLoad() {

    }

    private fun updateView(product: AgentAdjustProduct?) {
        product?.apply {
            ImageLoader.getInstance().load(img_url).into(findViewById(R.id.iv_pic))
            GoodUtil.setGoodFix(this@AgentAdjustActivity, is_fixed, findViewById(R.id.tv_goods_fixed))
            findViewById<TextView>(R.id.tv_name).text = name
            findViewById<TextView>(R.id.tv_container).text = container_no
            findViewById<TextView>(R.id.tv_owner).text = owner_name

            // The board number row shows only when the board setting is on and the product
            // actually has a board number.
            if (!SystemSettingsUtils.isOpenBoard() || board_number.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_board_number).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_board_number).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_board_number).text = "板号：${board_number}"
            }

            when {
                // Checks run in order, so a product matching several takes the first: multi-unit
                // shows quantity only, bulk shows an editable weight only, fixed shows both with
                // weight derived from quantity, and any other kind shows both editable.
                TransformUtil.isFixedMultiUnit(is_fixed) -> {
                    findViewById<LinearLayout>(R.id.ll_quantity).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.GONE
                }
                TransformUtil.isBulk(is_fixed) -> {
                    findViewById<LinearLayout>(R.id.ll_quantity).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_weight).isEnabled = true
                }
                TransformUtil.isFixed(is_fixed) -> {
                    findViewById<LinearLayout>(R.id.ll_quantity).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_weight).isEnabled = false
                    findViewById<EditText>(R.id.et_quantity).addTextChangedListener(object : SimpleTextWatcher() {
                        override fun onTextChange(s: CharSequence?) {
                            // Example: quantity 3 with fixed_weight "2.5" gives 7.5, which is
                            // passed through UnitUtils.getWeightWithUnit and formatted to
                            // Constant.DEFAULT_SCALE places before filling the disabled weight
                            // field.
                            val weight = NumberUtils.toInt(s) * NumberUtils.toDouble(fixed_weight)
                            findViewById<EditText>(R.id.et_weight).setText(NumberUtils.toString(UnitUtils.getWeightWithUnit(weight.toString()), Constant.DEFAULT_SCALE))
                        }
                    })
                }
                else -> {
                    findViewById<LinearLayout>(R.id.ll_quantity).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_weight).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.et_weight).isEnabled = true
                }
            }
        }
    }

    private fun showAdjustTypeDialog() {
        MaterialDialog.Builder(this)
                .title("请选择调整原因")
                .items("补货(入库)", "货主拉走(出库)", "试吃(出库)", "补损(出库)")
                .itemsCallbackSingleChoice(dialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, view: View?, which: Int, text: CharSequence?): Boolean {
                        // which is the item position, so the items order above must match these
                        // branches; a position outside 0 to 3 keeps the previous typeId.
                        dialogSelectIndex = which
                        when (which) {
                            0 -> typeId = Constant.STOCK_LOG_TYPE_AGENT_IN
                            1 -> typeId = Constant.STOCK_LOG_TYPE_OWNER_OUT
                            2 -> typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                            3 -> typeId = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                        }
                        findViewById<TextView>(R.id.tv_adjust_type).text = text
                        // Returning true lets the dialog accept the chosen item.
                        return true
                    }
                })
                .show()
    }

    private fun checkData(): Boolean {
        // Quantity must be above zero for multi-unit and fixed products, and weight for bulk and
        // calibration products; a product matching none of these checks passes with any inputs,
        // zero included.
        if (NumberUtils.toInt(findViewById<EditText>(R.id.et_quantity)) <= 0 && (TransformUtil.isFixedMultiUnit(product?.is_fixed) or TransformUtil.isFixed(product?.is_fixed))) {
            findViewById<EditText>(R.id.et_quantity).requestFocus()
            ToastUtils.show("无效的调整数量")
            return false
        }
        if (NumberUtils.toDouble(findViewById<EditText>(R.id.et_weight)) <= 0 && (TransformUtil.isBulk(product?.is_fixed) or TransformUtil.isCalibration(product?.is_fixed))) {
            findViewById<EditText>(R.id.et_weight).requestFocus()
            ToastUtils.show("无效的调整重量")
            return false
        }
        return true
    }

    private fun buildAdjustInBody(): AdjustInBody {
        val adjustInBody = AdjustInBody()
        val products: ArrayList<AdjustInBody.Product> = ArrayList()
        val p = AdjustInBody.Product().apply {
            batch_number = product?.container_no
            agent_sell_id = product?.agent_sell_id
            product_id = product?.product_id
            packageValue = NumberUtils.toString(findViewById<EditText>(R.id.et_quantity))
            weight = NumberUtils.toString(findViewById<EditText>(R.id.et_weight))

            var enteredWeight: Double = NumberUtils.toDouble(findViewById<EditText>(R.id.et_weight))
            // Replaces the weight set just above: when isOpenKg() is false the entered weight is
            // multiplied by 0.5, so 10 is sent as 5, otherwise it is sent as entered.
            weight = if (!SystemSettingsUtils.isOpenKg()) NumberUtils.toString(enteredWeight * 0.5) else NumberUtils.toString(enteredWeight)

            // board_id is filled only when the board setting is on; otherwise it keeps the Product
            // default.
            if (SystemSettingsUtils.isOpenBoard()) {
                board_id = product?.board_id
            }
        }
        products.add(p)

        // The inbound body names the owner as the dealing user and repeats agent_sell_id at the
        // top level; tdate comes from shared preferences under "sp_tdate".
        adjustInBody.apply {
            state = "0"
            deal_user_type = "3"
            deal_user_id = product?.owner_id
            type_id = typeId
            warehouse_id = product?.warehouse_id
            tdate = SpUtils.getString("sp_tdate")
            agent_sell_id = product?.agent_sell_id
            this.products = products
            note = findViewById<EditText>(R.id.et_remark).text.toString()
        }
        return adjustInBody
    }

    /**
     * Shared by both request methods so only one adjustment is in flight; it is cleared on
     * validation or request failure and left set on success, since the activity then finishes.
     */
    private var mSubmitFlag = false
    private fun requestAdjustIn() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        if (!checkData()) {
            mSubmitFlag = false
            return
        }
        // bindUntilDestroy ties the subscription to this activity's lifetime, and
        // showProgressDialog hands HttpObserver this activity as its Context.
        AgentService.adjustIn(buildAdjustInBody())
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    private fun buildAdjustOutBody(): AdjustOutBody {
        val adjustOutBody = AdjustOutBody()

        val products: ArrayList<AdjustOutBody.Product> = ArrayList()
        val p = AdjustOutBody.Product().apply {
            agent_sell_id = product?.agent_sell_id
            product_id = product?.product_id
            // Unlike the inbound body, quantity and weight start as raw field text instead of
            // going through NumberUtils.toString; weight is then replaced below exactly as in
            // buildAdjustInBody.
            packageValue = findViewById<EditText>(R.id.et_quantity).text.toString()
            weight = findViewById<EditText>(R.id.et_weight).text.toString()

            var enteredWeight: Double = NumberUtils.toDouble(findViewById<EditText>(R.id.et_weight))
            weight = if (!SystemSettingsUtils.isOpenKg()) NumberUtils.toString(enteredWeight * 0.5) else NumberUtils.toString(enteredWeight)

            if (SystemSettingsUtils.isOpenBoard()) {
                board_id = product?.board_id
            }

        }
        products.add(p)

        // The outbound body carries no owner, state or batch number, only the reason type,
        // warehouse, tdate, the product line and the remark.
        adjustOutBody.apply {
            type_id = typeId
            warehouse_id = product?.warehouse_id
            tdate = SpUtils.getString("sp_tdate")
            this.products = products
            note = findViewById<EditText>(R.id.et_remark).text.toString()
        }

        return adjustOutBody
    }

    private fun requestAdjustOut() {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        if (!checkData()) {
            mSubmitFlag = false
            return
        }
        // Same flow as requestAdjustIn, sharing the same mSubmitFlag guard.
        AgentService.adjustOut(buildAdjustOutBody())
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is recognised in onOptionsItemSelected by MENU_ITEM_DEFAULT_ID.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "历史列表").apply {
            setIcon(R.drawable.ic_history_list_black_24dp)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Requires product to be set, as it is whenever the screen is opened through start().
            AgentAdjustHistoryActivity.start(this, product!!)
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Puts the product under the "product" key, which must match the key onInit reads back
         * with getSerializableExtra.
         */
        fun start(activity: Activity, product: AgentAdjustProduct) {
            val intent = Intent(activity, AgentAdjustActivity::class.java)
            intent.putExtra("product", product)
            activity.startActivity(intent)
        }
    }
}
