/*
 * Edits an existing stock-check draft and lets the user save it again as a draft, submit it, or
 * delete it. onLoad fetches the record by the id passed to start(), and updateView fills the
 * header fields and goodsList from it. Later edits all change goodsList in place: the item keypad,
 * the goods picker and warehouse results in onActivityResult, and the delete dialogs. Each edit is
 * followed by notifyDataSetChanged and count(). requestCheck turns the list into a
 * StockCheckSaveBody tagged with the current state. The reply decides whether the detail screen or
 * a fresh draft screen opens before this one closes.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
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
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.StockCheckGoodsEditAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck
import com.afollestad.materialdialogs.MaterialDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.activity_stock_check_draft.*
import java.util.Calendar

/**
 * 库存盘点-草稿编辑界面
 */
class StockCheckDraftActivity : ProgressActivity() {

    companion object {
        /**
         * Sent as body.state. The save reply's state is compared with the same literals, "0" and
         * "3", to pick the next screen.
         */
        private var STATE_DEFAULT = "0"
        private var STATE_DRAFT = "3"

        /**
         * The id goes in as the "id" extra, which onInit reads into checkId. If context is null,
         * nothing is started.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, StockCheckDraftActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

    private var checkId: String? = null
    /**
     * Kept after the keypad dialog opens so that the delete-confirm dialog can dismiss it and the
     * board result in onActivityResult can reach it.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null
    /**
     * Null until updateView or the warehouse picker sets it. Until then its id, passed to the
     * goods picker and the keypad, is null.
     */
    private var warehouse: Warehouse? = null
    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    /**
     * The adapter holds this same list instance, so goodsList must be changed in place and never
     * reassigned, or the adapter stops seeing the edits.
     */
    private var goodsAdapter: StockCheckGoodsEditAdapter = StockCheckGoodsEditAdapter(goodsList)

    private var state = STATE_DEFAULT

    override fun getContentResId() = R.layout.activity_stock_check_draft

    override fun isOpenResumeLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("盘点单")
        checkId = intent.getStringExtra("id")
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        // warehouse is still null here, so the label stays empty until updateView fills it.
        tv_warehouse.text = warehouse?.name
        vg_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this) }
        tv_add.setOnClickListener { GoodsListActivity.start(activity, warehouse?.warehouse_id, goodsList) }

        // A new keypad helper is created on each tap. The captured position stays fixed for that
        // dialog's callbacks.
        goodsAdapter.setOnItemClickListener { _, _, position ->
            keyboardHelper = KeyboardHelperCheck()
            keyboardHelper?.createDialog(this, goodsList[position], warehouse?.warehouse_id, true)
                ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }

                    override fun onConfirm(goodsItem: GoodsItem?) {
                        goodsItem?.let {
                            // The edited item replaces the old one at the same index, so list
                            // order and the other rows stay as they were.
                            goodsList.removeAt(position)
                            goodsList.add(position, it)
                            goodsAdapter.notifyDataSetChanged()
                            count()
                        }
                    }

                    override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

                    }
                })?.show()
        }

        rv_goods.adapter = goodsAdapter
        rv_goods.layoutManager = LinearLayoutManager(this)

        vg_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The listener hands back a date string that is shown in tv_date. requestCheck later
            // reads it back as body.tdate.
            val datePickerDialog = DatePickerDialog.newInstance(object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
            )
            datePickerDialog.show(supportFragmentManager, "")
        }

        // Saving as a draft needs no confirmation. state must be set before requestCheck, which
        // copies it into the body.
        btn_draft.setOnClickListener {
            state = STATE_DRAFT
            requestCheck()
        }

        btn_check.setOnClickListener {
            // Final submission asks for confirmation first, then switches state back to
            // STATE_DEFAULT before building the body.
            MaterialDialog.Builder(this)
                .content("确定提交盘点单？提交后不支持撤销订单")
                .positiveText("确认")
                .negativeText("取消")
                .onPositive { _, _ ->
                    state = STATE_DEFAULT
                    requestCheck()
                }.show()
        }
    }

    override fun onLoad() {
        StockCheckService.getDetailData(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                override fun showPageView() = this@StockCheckDraftActivity
                override fun onSucceed(t: StockCheckDetail?) {
                    // The non-null assertion throws if the service succeeds with an empty body.
                    updateView(t!!)
                }
            })
    }

    private fun updateView(data: StockCheckDetail) {
        tv_order_number.text = data.order_no
        tv_create_user_name.text = data.create_user_name
        tv_warehouse.text = data.warehouse_name
        // The warehouse is rebuilt from the record, so the picker comparison in onActivityResult
        // and the warehouse id passed to the goods screens refer to the loaded warehouse.
        warehouse = Warehouse()
        warehouse?.warehouse_id = data.warehouse_id
        warehouse?.name = data.warehouse_name
        goodsList.clear()
        data.products.forEach {
            val goodsItem = GoodsItem()
            BeanUtils.copyProperties(it, goodsItem)
            // The pre-check quantities become the baseline that getTotalDiffAmount compares the
            // counted values against.
            goodsItem.maxPackageValue = NumberUtils.toDouble(it.before_package)
            goodsItem.maxWeight = NumberUtils.toDouble(it.before_weight)
            // For fixed multi-unit goods, the server's number is moved into check_number and
            // before_number takes its place in number. For example, a unit with before_number 10
            // and number 8 ends up with number 10 and check_number 8. Each unit entry is cast to
            // ProductMultiUnitItemEntity.
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                val size = goodsItem.unit_list.size
                for (i in 0 until size) {
                    val productMultiUnitItemEntity = goodsItem.unit_list[i] as ProductMultiUnitItemEntity
                    productMultiUnitItemEntity.check_number = productMultiUnitItemEntity.number
                    productMultiUnitItemEntity.number = productMultiUnitItemEntity.before_number
                }
            }
            goodsList.add(goodsItem)
        }
        goodsAdapter.notifyDataSetChanged()
        tv_date.text = String.format ("%s", data.tdate)
        et_note.setText(data.note)
        count()
    }

    private fun count() {
        // Called after every change to goodsList, so the counted-item total and the profit/loss
        // sum track the list.
        tv_check_count.text = String.format("已盘商品：%s", goodsList.size)
        SpanUtil.setOrderNoDataTextColor(this, tv_diff_total_amount, String.format("合计盈亏金额：¥%s", getTotalDiffAmount()), "¥", R.style.tvStyleThree, R.style.tvStyleSeven)
    }

    fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品")
            .positiveText("确定")
            .onPositive { _, _ ->
                keyboardHelper?.dismiss()
                // The keypad is dismissed before the row is removed, so the dialog cannot act on
                // an item that is no longer in the list.
                goodsList.removeAt(position)
                goodsAdapter.notifyDataSetChanged()
                count()
            }
            .negativeText("取消")
            .show()
    }

    private fun requestCheck() {
        // checkData also writes "0" into blank packageValue and weight fields, so the values
        // copied below are never blank.
        if (!checkData()) return
        val body = StockCheckSaveBody()
        body.check_id = checkId
        body.warehouse_id = warehouse?.warehouse_id
        val list = arrayListOf<StockCheckGoodParams>()
        goodsList.forEach {
            val param = StockCheckGoodParams()
            param.packageValue = it.packageValue
            param.weight = it.weight
            param.product_id = it.product_id
            param.batch_number = it.batch_number
            param.agent_sell_id = it.agent_sell_id
            // board_id is sent only when the board setting is on. Otherwise the field is left
            // unset.
            if (SystemSettingsUtils.isOpenBoard()) {
                param.board_id = it.board_id
            }
            // For fixed multi-unit goods, the counted values override the plain fields by unit
            // index. Index 0 replaces packageValue, index 1 goes to first_number and index 2 to
            // second_number. Entries past index 2 are not sent.
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                val size = it.unit_list.size
                for (i in 0 until size) {
                    val productMultiUnitItemEntity = it.unit_list[i] as ProductMultiUnitItemEntity
                    when (i) {
                        0 -> param.packageValue = productMultiUnitItemEntity.check_number
                        1 -> param.first_number = productMultiUnitItemEntity.check_number
                        2 -> param.second_number = productMultiUnitItemEntity.check_number
                    }
                }
            }
            list.add(param)
        }
        body.products = list
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = state

        StockCheckService.save(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                override fun showProgressDialog() = activity
                override fun onSucceed(t: StockCheckDetail?) {
                    // With no stock-filter text, the next screen opens at once. Otherwise the text
                    // is shown first and navigation waits for the dialog to close. A state other
                    // than "0" or "3" only finishes this screen.
                    if (t?.filter_stock_text.isNullOrEmpty()) {
                        if (t?.state == "0") {
                            StockCheckDetailActivity.start(activity, t.check_id)
                        }else if (t?.state == "3") {
                            // A saved draft reopens as a new instance of this screen with the
                            // returned id, and the current one finishes.
                            StockCheckDraftActivity.start(activity, t.check_id)
                        }
                        finish()
                    } else {
                        showTipDialog(t?.filter_stock_text, t?.state,t?.check_id)
                    }
                }
            })
    }

    private fun showTipDialog(msg: String?, state: String?, checkId: String?) {
        val dialog = CommonConfirmDialog.newInstance("提示", msg, false)
        // The dialog cannot be cancelled, so it can only be closed through the confirm button.
        // That path triggers the dismiss listener, which does the navigation.
        dialog.isCancelable = false
        dialog.show(supportFragmentManager, "common")
        dialog.setOnDismissListener(object : CommonConfirmDialog.OnDismissListener {
            override fun onDismiss() {
                // These are the parameters from the save reply, not the activity's own state and
                // checkId fields.
                if (state == "0") {
                    StockCheckDetailActivity.start(activity, checkId)
                }else if (state == "3") {
                    StockCheckDraftActivity.start(activity, checkId)
                }
                finish()
            }
        })
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                dialog.dismiss()
            }
        })
    }

    private fun checkData(): Boolean {
        // An empty list blocks the request with a toast. Otherwise the method always returns true,
        // after filling blanks in place.
        if (goodsList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }

        goodsList.forEach {
            if (StringUtils.isBlank(it.packageValue)) {
                it.packageValue = "0"
            }
            if (StringUtils.isBlank(it.weight)) {
                it.weight = "0"
            }
        }
        return true
    }

    private fun getTotalDiffAmount(): String {
        var totalDiffAmount = 0.0
        // Each item contributes the result of comparing its baseline package and weight, rendered
        // as strings such as "5.0", with its counted values, price and units.
        goodsList.forEach { goodsItem ->
            totalDiffAmount += GoodUtil.getCheckBalanceStockAmount(
                goodsItem.ifFixed,
                "${goodsItem.maxPackageValue}",
                goodsItem.packageValue,
                "${goodsItem.maxWeight}",
                goodsItem.weight,
                goodsItem.price,
                goodsItem.unit_list
            )

        }

        // The sum of all items goes through NumberUtils.toStringDecimal before count() shows it
        // after "¥".
        return NumberUtils.toStringDecimal(totalDiffAmount)
    }

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("是否删除此盘点单")
            .positiveText("确定")
            .onPositive { _, _ -> requestDelete() }
            .negativeText("取消")
            .show()
    }

    private fun requestDelete() {
        StockCheckService.delete(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun showProgressDialog() = activity
                override fun onSucceed(t: Any?) {
                    // Only a successful delete closes the screen. On failure the user stays on the
                    // draft.
                    finish()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch reads a Warehouse from the "intent_warehouse" extra.
        if (requestCode == 4097 && resultCode == Activity.RESULT_OK && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking the same warehouse again keeps the list. A different one clears every
            // counted item, because those goods were chosen under the old warehouse id.
            if (this.warehouse?.warehouse_id != warehouse.warehouse_id) {
                this.warehouse = warehouse
                tv_warehouse.text = warehouse.name
                goodsList.clear()
                goodsAdapter.notifyDataSetChanged()
                count()
            }
        } else if (requestCode == 4116 && resultCode == Activity.RESULT_OK && data != null) {
            // The picker was given the current goodsList, and its "selectedList" result replaces
            // the whole list rather than being appended.
            val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(list)
            goodsAdapter.notifyDataSetChanged()
            count()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // If no keypad has been opened yet, keyboardHelper is null and the board result is
            // dropped.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Order 10 places the delete action in the toolbar menu. onOptionsItemSelected matches it
        // by MENU_ITEM_DEFAULT_ID.
        val deleteItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 10, "删除")
        deleteItem.setIcon(R.mipmap.icon_delete_black_20)
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)// 设置删除按钮为图标显示
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> showDeleteDialog()
        }
        // The base handler still runs after the delete dialog is shown, so other menu items are
        // handled there.
        return super.onOptionsItemSelected(item)
    }
}
