/*
 * Builds and submits a new stock-check document. The warehouse starts as the stored global
 * warehouse, goods come back from GoodsListActivity, each row is edited in a KeyboardHelperCheck
 * dialog, and the date comes from a picker. The draft button and the confirmed submit button both
 * call requestCheck, which sends state "3" or "0" through StockCheckService. It then opens the
 * detail or draft screen for the returned check. goodsList is shared by the adapter and every
 * handler, so each change to it is followed by notifyDataSetChanged and count(). Results from
 * screens started here arrive in onActivityResult, told apart by request code.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckGoodParams
import cn.solsarex.android.saas.sales.entity.StockCheckSaveBody
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.ui.module.check.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.StockCheckGoodsEditAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.android.synthetic.main.activity_stock_check_add.*

import java.util.Calendar

class StockCheckAddActivity : ToolbarActivity() {
    companion object {
        /**
         * Value sent as body.state for a submitted check, and the response state that routes to
         * StockCheckDetailActivity.
         */
        var STATE_DEFAULT = "0" // 默认
        /**
         * Value sent for a draft, and the response state that routes to StockCheckDraftActivity.
         */
        private var STATE_DRAFT = "3" // 草稿
    }

    private var warehouse: Warehouse? = null
    private var goodsList: ArrayList<GoodsItem> = ArrayList()//商品
    /**
     * The adapter holds this same list instance, so the list is only ever cleared and refilled,
     * never reassigned.
     */
    private var goodsAdapter: StockCheckGoodsEditAdapter = StockCheckGoodsEditAdapter(goodsList)

    /**
     * Each button sets this right before calling requestCheck, so it always matches the button
     * last pressed.
     */
    private var state = STATE_DEFAULT
    /**
     * Re-entry guard for requestCheck. It is cleared on failed validation or a failed request, but
     * not on success, because the screen then finishes or waits on the tip dialog.
     */
    private var mSubmitFlag: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_check_add)
        setToolbarTitle("盘点单")

        // Caps the note at 100 characters and filters emoji input.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        // A fresh Warehouse is made even when no global warehouse is stored, so warehouse is
        // non-null from here on with a possibly null id; tv_add therefore checks the id.
        warehouse = Warehouse()
        warehouse?.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
        warehouse?.name = SpEntityUtil.getGlobalWarehouse()?.name
        tv_warehouse.text = warehouse?.name
        vg_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@StockCheckAddActivity)
        }

        tv_add.setOnClickListener {
            val warehouseId = warehouse?.warehouse_id
            if (warehouseId.isNullOrEmpty()) {
                ToastUtils.show("请选择仓库")
            } else {
                // Hands over the current selection; the picker's result later replaces goodsList
                // wholesale.
                GoodsListActivity.start(activity, warehouseId, goodsList)
            }
        }

        goodsAdapter.setOnItemClickListener { _, _, position ->
            keyboardHelper = KeyboardHelperCheck()
            // A new helper is made on each click and kept in the field, so onActivityResult and
            // the delete dialog can reach the open dialog.
            keyboardHelper?.createDialog(
                this@StockCheckAddActivity,
                goodsList[position],
                warehouse?.warehouse_id,
                true
            )?.setOnClickListener(
                object : KeyboardHelperCheck.OnClickListener {
                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        goodsItem?.let {
                            // Replaces the row at the position captured at click time with the
                            // edited item, keeping list order.
                            goodsList.removeAt(position)
                            goodsList.add(position, goodsItem)
                            goodsAdapter.notifyDataSetChanged()
                            count()
                        }
                    }

                    // Left empty, so next/previous switching from the dialog has no effect here.
                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
                    }
                }
            )?.show()
        }
        rv_goods.adapter = goodsAdapter
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.isNestedScrollingEnabled = false

        // Date defaults to the stored "sp_tdate" text; if nothing is stored, the label and later
        // body.tdate stay empty.
        tv_date.text = SpUtils.getString("sp_tdate")
        vg_date.setOnClickListener {
            val now = Calendar.getInstance()
            // The picker always opens on today, not on the date currently shown.
            val pickerDialog = DatePickerDialog.newInstance(
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tv_date.text = date
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
            )
            pickerDialog.show(supportFragmentManager, "")
        }

        // Saving a draft skips the confirmation that a final submit requires.
        btn_draft.setOnClickListener {
            state = STATE_DRAFT
            requestCheck()
        }

        btn_check.setOnClickListener {//保存
            // The dialog warns that submission can't be undone, so the state is set to
            // STATE_DEFAULT only after the user confirms.
            MaterialDialog.Builder(this@StockCheckAddActivity)
                .content("确定提交盘点单？提交后不支持撤销订单")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive { _, _ ->
                    state = STATE_DEFAULT
                    requestCheck()
                }
                .show()
        }

    }

    private var keyboardHelper: KeyboardHelperCheck? = null

    /**
     * Refreshes the checked-goods count and the total gain/loss label; must run after every
     * goodsList change.
     */
    private fun count() {
        tv_check_count.text = String.format("已盘商品：%s", goodsList.size)
        SpanUtil.setOrderNoDataTextColor(
            this, tv_diff_total_amount, String.format("合计盈亏金额：¥%s", totalDiffAmount),
            "¥", R.style.tvStyleThree, R.style.tvStyleSeven
        )
    }

    /**
     * Recomputed on each read by summing GoodUtil.getCheckBalanceStockAmount per item. Two items
     * giving 12.5 and -3 sum to 9.5 before formatting, and an empty list gives 0.0.
     */
    private val totalDiffAmount: String
        get() {
            var amount = 0.0
            for (check in goodsList) {
                amount += GoodUtil.getCheckBalanceStockAmount(
                    check.ifFixed,
                    check.maxPackageValue.toString(),
                    check.packageValue,
                    check.maxWeight.toString(),
                    check.weight,
                    check.price,
                    check.unit_list
                )
            }
            return NumberUtils.toStringDecimal(amount)
        }

    fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this@StockCheckAddActivity)
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                count()
            }
            .negativeText("取消")
            .show()
    }

    private fun requestCheck() {
        // Drops taps that arrive while a save is in flight.
        if (mSubmitFlag) return
        mSubmitFlag = true
        if (!checkData()) {
            mSubmitFlag = false
            return
        }
        val body = StockCheckSaveBody()
        body.warehouse_id = warehouse?.warehouse_id
        val list: MutableList<StockCheckGoodParams> = ArrayList()
        for (goodsItem in goodsList) {
            val params = StockCheckGoodParams()
            // Default counts; for fixed multi-unit goods packageValue is overwritten below.
            params.packageValue = goodsItem.packageValue
            params.weight = goodsItem.weight
            params.product_id = goodsItem.product_id
            params.batch_number = goodsItem.batch_number
            params.agent_sell_id = goodsItem.agent_sell_id
            // board_id is sent only when the board setting is on.
            if (SystemSettingsUtils.isOpenBoard()) {
                params.board_id = goodsItem.board_id
            }
            if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) { //固定单位商品
                // Unit indices 0, 1 and 2 map to packageValue, first_number and second_number, and
                // further units are ignored. For example, check_numbers 2, 5 and 1 give
                // packageValue 2, first_number 5 and second_number 1. Each entry must be a
                // ProductMultiUnitItemEntity or the cast throws.
                for (i in goodsItem.unit_list.indices) {
                    val fixedUnitItem = goodsItem.unit_list[i] as ProductMultiUnitItemEntity
                    when (i) {
                        0 -> {
                            params.packageValue = fixedUnitItem.check_number
                        }
                        1 -> {
                            params.first_number = fixedUnitItem.check_number
                        }
                        2 -> {
                            params.second_number = fixedUnitItem.check_number
                        }
                    }
                }
            }
            list.add(params)
        }
        body.products = list
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = state
        body.create_user_id = SpUtils.getString("sp_user_id")
        // bindUntilDestroy ties the subscription to this activity's lifecycle.
        StockCheckService.save(body).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail?>() {
                override fun onSucceed(t: StockCheckDetail?) {
                    // When the server returns filter_stock_text, navigation waits until the user
                    // confirms the tip dialog.
                    if (!t?.filter_stock_text.isNullOrEmpty()) {
                        showTipDialog(t?.filter_stock_text, t?.state, t?.check_id)
                    } else {
                        // A response state other than "0" or "3" just finishes without opening a
                        // screen.
                        if (t?.state == "0") {
                            StockCheckDetailActivity.start(activity, t.check_id)
                        } else if (t?.state == "3") {
                            StockCheckDraftActivity.start(activity, t.check_id)
                        }
                        finish()
                    }
                }

                override fun showProgressDialog() = activity
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // Reopens the guard so the user can retry after a failed request.
                    mSubmitFlag = false
                }
            })
    }

    private fun showTipDialog(msg: String?, state: String?, checkId: String?) {
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        // The dialog can't be cancelled, so the user must press confirm, which navigates and
        // finishes.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (state == "0") {
                    StockCheckDetailActivity.start(activity, checkId)
                } else if (state == "3") {
                    StockCheckDraftActivity.start(activity, checkId)
                }
                finish()
                dialog.dismiss()
            }
        })
    }

    /**
     * Besides validating, this writes "0" into blank packageValue and weight on the items
     * themselves. It runs before requestCheck copies the fields, so the body never carries blank
     * counts.
     */
    private fun checkData(): Boolean {
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        for (check in goodsList) {
            if (StringUtils.isBlank(check.packageValue)) {
                check.packageValue = "0"
            }
            if (StringUtils.isBlank(check.weight)) {
                check.weight = "0"
            }
        }
        return true
    }

    override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        // The list isn't persisted, so leaving with goods added asks for confirmation first.
        if (goodsList.isNotEmpty()) {
            MaterialDialog.Builder(this@StockCheckAddActivity).title("温馨提示")
                .content("已添加了商品，返回后商品信息不保留。是否继续？")
                .negativeText("取消").positiveText("确定")
                .onPositive { _, _ ->
                    finish()
                }
                .build().show()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the board id, board number and cost price into the open edit dialog; if no dialog
        // was created yet, the call does nothing.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val keyBoardId = data.getStringExtra("BoardId")
            val keyBoardNumber = data.getStringExtra("BoardNumber")
            val keyCostPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(keyBoardId, keyBoardNumber, keyCostPrice)
        } else if (requestCode == 4097 && resultCode == Activity.RESULT_OK
            && data != null
        ) {
            val w: Warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking the same warehouse keeps the goods. A different one clears them, since goods
            // are picked per warehouse id.
            if (warehouse?.warehouse_id != w.warehouse_id) {
                warehouse = w
                tv_warehouse.text = w.name
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                count()
            }
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            val selectedList: ArrayList<GoodsItem> =
                data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            // Replaces the whole selection with the picker's result rather than merging.
            goodsList.clear()
            goodsList.addAll(selectedList)
            goodsAdapter.notifyDataSetChanged()
            count()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a history entry that opens StockCheckActivity on top of this screen, without
        // finishing it.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史数据")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        item.setIcon(R.drawable.ic_history_list_black_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            Intent(activity, StockCheckActivity::class.java).run {
                startActivity(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
