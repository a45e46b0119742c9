/*
 * Lists sales trace records for the trading date stored under "sp_tdate", lets the user open one
 * as a SalesOrder, edit its products and send it to the cash collection screen. The stored
 * "is_merge_cash" flag picks one of two modes for the whole life of the activity: a plain list
 * opened by typing a trace number, or grouped orders whose selected entries are merged into one
 * collection. Loading a detail goes from requestDetail to updateView, which sets the shared
 * detail, a snapshot of its products and the discount baseline. The product edit dialogs,
 * checkData, goToNext and the total calculations all dereference detail with !!, so they may run
 * only after a detail has been loaded. Edits write into detail.products in place, and the shown
 * total is recalculated by replaceProduct.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodWarnEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MergeTraceList
import cn.solsarex.android.saas.sales.entity.OrderPushSuccessEvent
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.TraceList
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.MergeTraceListAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.TraceListAdapter
import cn.solsarex.android.saas.sales.ui.widget.sales.GoodsSalesAdapterNew
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chhd.customkeyboard.CustomKeyboard
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_collect_money_home.*
import kotlinx.android.synthetic.main.view_toolbar_collect_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : ProgressActivity() {

    /**
     * Rows for plain mode. The adapter is built on this same list object, so getTraceList refills
     * it with clear and addAll instead of replacing it.
     */
    var list = arrayListOf<TraceList>()
    /**
     * Groups for merge mode. Each group's sell_list entries carry the isSelect flag that the merge
     * button reads. The merge adapter holds this same list object.
     */
    var mMergeDatas = arrayListOf<MergeTraceList>()
    private var adapter: TraceListAdapter? = null
    private var mMergeAdapter: MergeTraceListAdapter? = null

    /**
     * Trace number confirmed on the custom keyboard. While it is non-blank, onResume reloads its
     * detail. Rows opened from the list do not set it, and result codes 4165 and 4196 clear it.
     */
    private var traceNo = ""
    /**
     * Set just before the customer list is opened. The next onResume then skips reloading the
     * detail, which would replace detail and drop the customer that onActivityResult just wrote
     * into it.
     */
    private var skipResumeReload = false
    /**
     * Watcher attached for the current detail. updateView removes it before calling setText, so
     * the new note is not written into the previous order and watchers do not pile up.
     */
    private var noteWatcher: SimpleTextWatcher? = null
    private var mViewType = 0 //页面类型 0 --》 列表 1 -->详情
    /**
     * Read once in onInit. It decides which search field, adapter and list request are used.
     */
    private var mIsMergeCash = false

    /**
     * At most one of the three kept helpers is non-null after showProductEditDialog.
     * onActivityResult sends the board choice to whichever one it is.
     */
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    /**
     * Order currently shown. It stays null until the first updateView, and most methods use !! on
     * it.
     */
    private var detail: SalesOrder? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    /**
     * Read once when the activity is constructed. Product tax is added to totals only if tax was
     * on at that time.
     */
    private val isOpenTax = SystemSettingsUtils.isOpenTax()
    /**
     * updateView gives this adapter detail.products. Other code uses adapter positions as indexes
     * into detail.products, so both must stay in the same order.
     */
    private val goodsSalesAdapterNew = GoodsSalesAdapterNew(null, false)
    /**
     * Discount in effect. It starts as the order's discount_value and is subtracted in
     * getTotalGoodsAmount, getTotalReceivableAmount and replaceProduct.
     */
    var discountAmount = 0.0
    /**
     * Snapshot of the products taken in updateView through CloneObjectUtils.cloneObject, before
     * any edit. goToNext compares the edited products against it to build the draft change notes.
     */
    private var originalGoodList = arrayListOf<GoodsItem>()
    /**
     * Discount as loaded. goToNext adds a note when discountAmount no longer equals it.
     */
    private var originalDiscountValue = 0.0

    override fun onCreateContentResId() = R.layout.activity_collect_money_home

    /**
     * Registers with EventBus (undone in onDestroy), installs the toolbar, sets up the list for
     * the chosen mode, then wires clicks on the product list.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        //eventbus 注册
        EventBus.getDefault().register(this)
        // Only the stored string "1" turns on merge mode. A missing value defaults to "0", which
        // means plain mode.
        mIsMergeCash = SpUtils.getString("is_merge_cash", "0") == "1"
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_collect_home, null))
        iv_back.setOnClickListener { onBackPressed() }
        // In the detail view, refresh opens SalesDetailActivity for the current sell_id (an empty
        // string if that is null). In the list view it reloads the list.
        iv_refresh.setOnClickListener {
            if (mViewType == 1) {
                SalesDetailActivity.startActivityForResult(this@HomeActivity, detail!!.sell_id ?: "", true)
            } else if (mViewType == 0) {
                getTraceList()
            }
        }

        val layoutManager = LinearLayoutManager(this)
        val recyclerView = recycler_view
        recyclerView.layoutManager = layoutManager
        layoutManager.orientation = RecyclerView.VERTICAL
        // Filters are set before updateView puts any note text into the field.
        et_note.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(100))
        if (mIsMergeCash) {
            et_trace_no.visibility = View.GONE
            et_merge_search.visibility = View.VISIBLE
            mViewBottom.visibility = View.VISIBLE
            // A search action reloads the merge list filtered by this field's text. Returning
            // false leaves the action unconsumed.
            et_merge_search.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getTraceList()
                }
                false
            }
            mMergeAdapter = MergeTraceListAdapter(mMergeDatas)
            recycler_view.adapter = mMergeAdapter
            mMergeAdapter?.setListener(object : MergeTraceListAdapter.Listener {
                override fun onSeeClick(trace_no: String) {
                    // Opens the detail directly by trace_no without setting traceNo, so onResume
                    // will not reload it.
                    requestDetail(trace_no)
                }
            })
            // Walks every group and every selected order. It collects sell ids, adds up
            // product_count and total_amount, and keeps the customer id and name of the last
            // selected order. A group whose custom_id values are all "0" counts as a customer only
            // if no customer was counted before it. For example, a group with customer "12"
            // followed by an all-"0" group, each with one selection, gives customerCount 1.
            mTvMerge.setOnClickListener {
                //合并收银
                val saleOrderIds = arrayListOf<String>()
                var cnt = 0
                var sum = 0.0
                var customId: String? = null
                var customName: String? = null
                var customerCount = 0
                mMergeDatas.forEach { merge ->
                    var isAllCustomIdZero = true
                    var hasSelected = false
                    merge.sell_list?.forEach {
                        if (it.isSelect) {
                            saleOrderIds.add(it.sell_id)
                            cnt += NumberUtils.toInt(it.product_count)
                            sum += java.lang.Double.parseDouble(it.total_amount)
                            customId = it.custom_id
                            customName = it.custom_name
                            hasSelected = true
                        }
                        if (it.custom_id != "0") {
                            isAllCustomIdZero = false
                        }
                    }
                    // 客户id全为"0"的分组只在尚未计入任何客户时计数
                    if (hasSelected && (!isAllCustomIdZero || customerCount == 0)) {
                        customerCount++
                    }
                }
                // Checks run in order: no selection, more than one customer, then any selected
                // order with a negative total_amount. Only if all pass does the merge screen
                // start.
                if (saleOrderIds.size > 0) {
                    if (customerCount > 1) {
                        ToastUtils.show("不同客户不能合并收银")
                    } else {
                        mMergeDatas.forEach { merge ->
                            merge.sell_list?.forEach {
                                if (it.isSelect && NumberUtils.toDouble(it.total_amount) < 0) {
                                    ToastUtils.show("含有本单应收为负数的订单，不允许合并收银")
                                    // Returns from the whole click lambda, so one negative order
                                    // stops the merge even after earlier orders passed.
                                    return@setOnClickListener
                                }
                            }
                        }
                        CollectMoneyMergeCashActivity.start(this, saleOrderIds, cnt, sum, customId, customName)
                    }
                } else {
                    ToastUtils.show("请至少选择一条记录")
                }
            }
        } else {
            // Plain mode. The trace number is typed on CustomKeyboard bound to et_trace_no. OK on
            // a blank field is ignored. Otherwise the number is kept in traceNo and its detail is
            // requested.
            et_trace_no.visibility = View.VISIBLE
            et_merge_search.visibility = View.GONE
            mViewBottom.visibility = View.GONE
            val textViews = ArrayList<EditText>()
            textViews.add(et_trace_no)
            CustomKeyboard.insert()
                    .setOnOkClickListener { _ ->
                        if (StringUtils.isBlank(et_trace_no)) {
                            return@setOnOkClickListener
                        }
                        traceNo = et_trace_no.text.toString()
                        requestDetail(traceNo)
                    }
                    .bind(textViews)
            adapter = TraceListAdapter(list)
            recycler_view.adapter = adapter
            // A tapped row loads the detail for its trace_no. Like merge mode, this leaves traceNo
            // unchanged.
            adapter?.setOnItemClickListener { adapter, _, position ->
                val traceList = adapter.getItem(position) as TraceList
                requestDetail(traceList.trace_no)
            }
        }

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.isAutoMeasureEnabled = true
        rv_product.layoutManager = linearLayoutManager
        rv_product.setHasFixedSize(true)
        rv_product.isNestedScrollingEnabled = false
        rv_product.adapter = goodsSalesAdapterNew
        // Registers the child views whose clicks reach the listener below. The image opens a
        // preview. ll_name and the numeric id open the level popup when the product has levels.
        // Everything else opens the edit dialog.
        goodsSalesAdapterNew.addChildClickViewIds(R.id.img_product, R.id.vg_product_info,
                R.id.ll_has_data, R.id.ll_name,
                2131366093, R.id.view_line_classify, R.id.ll_board_classify)
        // A tap on the whole row always goes to the edit dialog, never the level popup.
        goodsSalesAdapterNew.setOnItemClickListener { _, _, position ->
            showKeyboard(false, position)
        }
        goodsSalesAdapterNew.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.img_product) {
                    val imagCommentList = ArrayList<LocalMedia>()
                    val media = LocalMedia()
                    // The image path is read from detail.products at the adapter position, which
                    // relies on the adapter showing that same list.
                    media.path = detail!!.products[position].img_url
                    imagCommentList.add(media)
                    PictureSelector.create(this@HomeActivity).openPreview().setImageEngine(GlideEngine.createGlideEngine()).startActivityPreview(0, false, imagCommentList)
                } else if (view.id == R.id.vg_product_info) {
                    //点击商品
                    showKeyboard(false, position)
                } else if (view.id == R.id.ll_name || view.id == 2131366093) {
                    // Passing true lets showKeyboard offer the level popup.
                    showKeyboard(true, position)
                } else {
                    showKeyboard(false, position)
                }
            }
        })
    }

    override fun onLoad() {
        // The list is loaded in the mode chosen in onInit.
        getTraceList()
    }

    /**
     * Picks the merge or plain request by mode. Both are filtered by the trading date stored under
     * "sp_tdate", and merge mode also by the search text.
     */
    private fun getTraceList() {
        if (mIsMergeCash) {
            val search = et_merge_search.text.toString()
            SalesOrderService.getMergeTraceList(search, SpUtils.getString("sp_tdate"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<MergeTraceList>>() {

                        override fun showProgressDialog(): Context {
                            return activity
                        }

                        // Each successful load clears the pushed-order count, posts
                        // OrderPushSuccessEvent(true) and refreshes the badge. Because this
                        // activity also subscribes to that event, setPushOrderView runs once more
                        // from onEventMainThread.
                        override fun onSucceed(data: ListData<MergeTraceList>?) {
                            SpEntityUtil.setPushOrderClear()
                            EventBus.getDefault().post(OrderPushSuccessEvent(true))
                            setPushOrderView()
                            mMergeDatas.clear()
                            mMergeDatas.addAll(data!!.list)
                            mMergeAdapter?.notifyDataSetChanged()
                        }
                    })
        } else {
            SalesOrderService.getTraceList(0, Int.MAX_VALUE, SpUtils.getString("sp_tdate"))
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<ListData<TraceList>>() {

                        override fun showProgressDialog(): Context {
                            return activity
                        }

                        // Same handling as merge mode, but for the plain list and its adapter.
                        override fun onSucceed(data: ListData<TraceList>?) {
                            SpEntityUtil.setPushOrderClear()
                            EventBus.getDefault().post(OrderPushSuccessEvent(true))
                            setPushOrderView()
                            list.clear()
                            list.addAll(data!!.list)
                            adapter?.notifyDataSetChanged()
                        }
                    })
        }
    }

    /**
     * Fetches the SalesOrder for a trace number. updateView then shows it and switches to the
     * detail view.
     */
    private fun requestDetail(traceNo: String) {
        SalesOrderService.getDetail(traceNo)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {

                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: SalesOrder?) {
                        updateView(data!!)
                    }
                })
    }


    /**
     * The badge shows SpEntityUtil.pushOrderList converted with toInt. A count of zero or less
     * hides it.
     */
    private fun setPushOrderView() {
        val number = SpEntityUtil.pushOrderList.toInt()
        if (number > 0) {
            tv_push_order_number.visibility = View.VISIBLE
            tv_push_order_number.text = number.toString()
        } else {
            tv_push_order_number.visibility = View.GONE
        }
    }

    /**
     * Sets detail and the view type first, so the listeners created below and later calls all work
     * on this order. It then resets every field of the form from the order.
     */
    private fun updateView(detail: SalesOrder) {
        this.detail = detail
        mViewType = 1
        changeViewType()

        // Clears only the input field. traceNo is kept, so onResume can reload this order.
        et_trace_no.setText("")
        tv_name_and_batch.text = detail.custom_name + "     " + detail.trace_no
        tv_serial_number.text = "销售员：" + detail.sell_user_name
        // State "0" is shown as already collected, and the collect button is hidden further down.
        if (detail.state == "0") {
            tv_serial_number.text = tv_serial_number.text.toString() + " (已收银)"
        }
        // The listener is set again on each load. skipResumeReload keeps onResume from overwriting
        // the customer chosen on return.
        tv_customer_select.setOnClickListener {
            skipResumeReload = true
            CustomerListActivity.start(this@HomeActivity)
        }
        tv_total_amounts.text = NumberUtils.toString(detail.total_amount, 2)
        // The snapshot is taken before the adapter gets the products, so it holds the values as
        // loaded.
        originalGoodList.clear()
        originalGoodList.addAll(CloneObjectUtils.cloneObject(detail.products)!!)
        goodsSalesAdapterNew.data.clear()
        goodsSalesAdapterNew.setNewData(detail.products)
        goodsSalesAdapterNew.notifyDataSetChanged()
        // This precision type is used to format the discount and is passed to both button
        // listeners.
        val precisionType = GoodUtil.getPrecisionType(detail.rounding_type, detail.precision)

        // Both start from discount_value, so goToNext writes no discount note unless
        // discountAmount changes.
        originalDiscountValue = NumberUtils.toDouble(detail.discount_value)
        discountAmount = NumberUtils.toDouble(detail.discount_value)
        tv_discount_value.text = String.format("¥%s", GoodUtil.getDiscountValue(precisionType, discountAmount.toString()))

        tv_floor_amount.text = "¥" + NumberUtils.toString(detail.floor_amount, 2)
        tv_total_box_amount.text = "¥" + NumberUtils.toString(detail.deposit_amount, 2)
        tv_total_other_amount.text = "¥" + NumberUtils.toString(detail.other_amount, 2)

        // The old watcher is removed before setText, otherwise it would copy this text into the
        // previous order's note.
        noteWatcher?.let { et_note.removeTextChangedListener(it) }
        et_note.setText(detail.note)
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChange(sequence: CharSequence) {
                // Writes into the detail instance captured here, not whatever this.detail points
                // to later.
                detail.note = sequence.toString()
            }
        }
        noteWatcher = watcher
        et_note.addTextChangedListener(watcher)
        if (detail.state == "0") {
            btn_collect_money.visibility = View.GONE
        } else {
            btn_collect_money.visibility = View.VISIBLE
        }

        // New listeners are created for each loaded order and bound to it and its precision type.
        btn_discount.setOnClickListener(HomeActivityDiscountClickListener(precisionType, this, detail))
        btn_collect_money.setOnClickListener(HomeActivityCheckClickListener(precisionType, this, detail))
    }

    /**
     * Returns true only when no check fails and no dialog is needed. Each path that opens a dialog
     * returns false, and its confirm button calls goToNext itself. Checks run in order: state,
     * cost-price warning, quantities, zero net weight, then the plain price warning.
     */
    fun checkData(precisionType: Int): Boolean {
        // Only states "3" and "10" may be collected. goToNext treats "10" as a draft when it
        // writes notes.
        if (detail!!.state != "3" && detail!!.state != "10") {
            ToastUtils.show("只能收银销售预售、草稿单")
            return false
        }

        // The cost price warning is checked before quantities. A price below the cost warning
        // blocks collection, while a price below the plain warning price can be confirmed.
        val goodWarnEntity: GoodWarnEntity = GoodUtil.getWarningList(detail!!.products)
        if (!(TextUtils.isEmpty(goodWarnEntity.lowerWarningLimitOutName))) {
            showGoodWarnDialog(precisionType, true, goodWarnEntity.lowerWarningLimitOutName)
            return false
        }

        // The loop does not stop at the first bad product. Each one shows its own toast, and any
        // of them blocks collection.
        var hadLowZeroProduct = false
        val zeroNetWeightNames = arrayListOf<String?>()
        detail!!.products.forEach {
            // Fixed and multi-unit products need packageValue > 0. For example, "0" is blocked.
            if (TransformUtil.isFixed(it.ifFixed) ||
                    TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                //标准商品
                if (BigDecimalUtils.lessOrEqualsOther(it.packageValue, "0")) {
                    hadLowZeroProduct = true
                    ToastUtils.show("商品数量必须大于0")
                }
            } else if (TransformUtil.isBulk(it.ifFixed)) {
                //称重商品
                if (BigDecimalUtils.lessOrEqualsOther(it.weight, "0")) {
                    hadLowZeroProduct = true
                    ToastUtils.show("商品重量必须大于0")
                } else if (BigDecimalUtils.lessOrEqualsOther(BigDecimalUtils.sub(it.weight, it.tare), "0")) {
                    ToastUtils.show("商品净重必须大于0")
                    hadLowZeroProduct = true
                }
            } else {
                //非标商品
                val weight = BigDecimalUtils.sub(it.weight, it.tare)
                if (BigDecimalUtils.lessOrEqualsOther(it.weight, "0")
                        && BigDecimalUtils.lessOrEqualsOther(it.packageValue, "0")) {
                    hadLowZeroProduct = true
                    ToastUtils.show("非标定商品数量或者重量必须大于0")
                } else if (BigDecimalUtils.lessOther(weight, "0")) {
                    ToastUtils.show("商品净重必须大于等于0")
                    hadLowZeroProduct = true
                } else if (BigDecimalUtils.equalsOther(weight, "0")) {
                    zeroNetWeightNames.add(it.name)
                }
            }
        }

        if (hadLowZeroProduct) {
            return false
        }
        // The names are joined into one confirmation. If the user says yes, the plain price
        // warning still comes before goToNext, which keeps the same order as the path without a
        // dialog.
        if (zeroNetWeightNames.isNotEmpty()) {
            MaterialDialog.Builder(this)
                    .content(zeroNetWeightNames.joinToString("、") + "净重为0" + "，是否继续操作？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive { _, _ ->
                        if (!(TextUtils.isEmpty(goodWarnEntity.lowerWarningNoLimitOutName))) {
                            showGoodWarnDialog(precisionType, false, goodWarnEntity.lowerWarningNoLimitOutName)
                        } else {
                            goToNext(precisionType)
                        }
                    }
                    .show()
            return false
        }
        if (!(TextUtils.isEmpty(goodWarnEntity.lowerWarningNoLimitOutName))) {
            showGoodWarnDialog(precisionType, false, goodWarnEntity.lowerWarningNoLimitOutName)
            return false
        }
        return true
    }

    /**
     * With isLimit true there is only a button with no callback, so collection stops there. With
     * false, confirming calls goToNext and cancelling does nothing.
     */
    private fun showGoodWarnDialog(precisionType: Int, isLimit: Boolean, nameList: String?) {
        val materialDialogBuilder = MaterialDialog.Builder(this).title("提示")
        if (isLimit) {
            materialDialogBuilder.content(String.format("%s的销售单价低于成本预警价，请修改销售单价", nameList))
                    .positiveText("确定")
        } else {
            materialDialogBuilder.content(String.format("%s的销售单价低于预警价，是否继续收银？", nameList))
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ -> goToNext(precisionType) }
        }
        materialDialogBuilder.show()
    }

    /**
     * 获取总商品金额（优惠、商品单价修改后的）
     */
    private fun getTotalGoodsAmount(): Double {
        // For example, selling_amount 90 and discount_value 10 give an original amount of 100.
        // With discountAmount 15 this returns 85.
        return getTotalOriGoodsAmount() - discountAmount
    }

    /**
     * 获取原销售金额（优惠、商品单价修改前的）
     */
    fun getTotalOriGoodsAmount(): Double {
        // Adds the loaded discount back to selling_amount to get the amount before any discount.
        return NumberUtils.toDouble(detail!!.selling_amount) + NumberUtils.toDouble(detail!!.discount_value)
    }

    /**
     * 获取总应收金额（优惠、商品单价修改之前）
     */
    private fun getTotalOriReceivableAmount(): Double {
        // Same idea as getTotalOriGoodsAmount, but based on total_amount.
        return NumberUtils.toDouble(detail!!.total_amount) + NumberUtils.toDouble(detail!!.discount_value)
    }

    /**
     * 计算总应收金额
     */
    fun getTotalReceivableAmount(): Double {
        // The floor amount is added before rounding and taken out after, the result is cut to 2
        // decimals, and tax is added. Rounding type "1" subtracts the discount before rounding.
        // Any other type rounds first and then subtracts the discount, so the discount itself is
        // not rounded.
        return if (!TextUtils.isEmpty(detail!!.rounding_type) && detail!!.rounding_type == "1") {
            val amount = (getTotalOriReceivableAmount() + NumberUtils.toDouble(detail!!.floor_amount) - discountAmount)
            NumberUtils.toDouble(UnitUtils.getOrderTotalAmount(detail!!.rounding_type, detail!!.rounding_method,
                    detail!!.precision, amount) - NumberUtils.toDouble(detail!!.floor_amount), 2) + getTaxTotalAmount()
        } else {
            val amount = UnitUtils.getOrderTotalAmount(detail!!.rounding_type, detail!!.rounding_method,
                    detail!!.precision, getTotalOriReceivableAmount() + NumberUtils.toDouble(detail!!.floor_amount)) - discountAmount
            NumberUtils.toDouble(amount - NumberUtils.toDouble(detail!!.floor_amount), 2) + getTaxTotalAmount()
        }
    }

    /**
     * 计算商品税额合计
     *
     * @return 税额合计
     */
    private fun getTaxTotalAmount(): Double {
        // Adds each product's tax_amount, only when tax was on when the activity was created.
        // Otherwise it is 0.
        var taxTotalAmount = 0.0
        if (isOpenTax) {
            for (item in detail!!.products) {
                taxTotalAmount += NumberUtils.toDouble(item.tax_amount)
            }
        }
        return taxTotalAmount

    }

    /**
     * Writes the current amounts into detail before starting collection. total_amount is copied
     * from tv_total_amounts, so that text must hold the latest total, which updateView and
     * replaceProduct keep up to date.
     */
    fun goToNext(precisionType: Int) {
        detail!!.selling_amount = getTotalGoodsAmount().toString()
        detail!!.discount_value = GoodUtil.getDiscountValue(precisionType, discountAmount.toString())
        detail!!.total_amount = tv_total_amounts.text.toString()

        // Each product's edited subtotal becomes its total_amount.
        detail!!.products.forEach {
            it.total_amount = it.amount
        }

        var notes: String? = null
        // Change notes are built only for drafts (state "10"). Any other state passes null notes.
        if (detail!!.state == "10") {
            //含草稿
            val noteBuilder = StringBuilder()
            if (goodsSalesAdapterNew.data.isNotEmpty()) {
                val switchGoodList = ArrayList<String>()
                // Each current product is matched with the first snapshot product that has the
                // same id. Products with no match add nothing.
                goodsSalesAdapterNew.data.forEach { currentEditGood ->
                    for (originalGood in originalGoodList) {
                        if (currentEditGood.id != originalGood.id) {
                            continue
                        }
                        val builder = StringBuilder()
                        var priceUnit = UnitUtils.getPriceWithUnit(false, originalGood.before_price)
                        var packageUnitName = "件"
                        var priceDesc: String

                        // Chooses the price and unit labels. Multi-unit products use the raw
                        // original price and the selected unit name, or "件" when there are no
                        // units or no name. Fixed products use the per-package price and the
                        // package unit. Bulk products price by weight unit. Others use the package
                        // unit for quantity and the weight unit for price.
                        if (TransformUtil.isFixedMultiUnit(currentEditGood.ifFixed)) {
                            priceUnit = originalGood.before_price ?: ""
                            packageUnitName = if (currentEditGood.unit_list.size > 0
                                    && !TextUtils.isEmpty(currentEditGood.unit_name))
                                currentEditGood.unit_name ?: "" else "件"
                            priceDesc = packageUnitName
                        } else {
                            priceDesc = if (TransformUtil.isFixed(currentEditGood.ifFixed)) {
                                priceUnit = UnitUtils.getPriceWithUnit(true, originalGood.before_price)
                                packageUnitName = currentEditGood.package_unit_name ?: ""
                                packageUnitName
                            } else if (TransformUtil.isBulk(currentEditGood.ifFixed)) {
                                SystemSettingsUtils.getWeightUnit()
                            } else {
                                packageUnitName = currentEditGood.package_unit_name ?: ""
                                SystemSettingsUtils.getWeightUnit()
                            }
                        }

                        // A field is noted only when its change flag is "1" and its numeric value
                        // really differs, and the original value is what gets written. For
                        // example, a quantity changed from 2 and a price change give
                        // "修改商品【name】，原数据：数量：2件,单价：…元/件;".
                        if ("1" == currentEditGood.isPackageChange
                                && NumberUtils.toDouble(currentEditGood.packageValue) != NumberUtils.toDouble(originalGood.packageValue)) {
                            //修改了包装数量
                            builder.append("数量：")
                                    .append(String.format("%s%s", NumberUtils.toStringDecimal(originalGood.packageValue),
                                            packageUnitName))
                        }
                        if ("1" == currentEditGood.isWeightChange
                                && NumberUtils.toDouble(currentEditGood.weight) != NumberUtils.toDouble(originalGood.weight)) {
                            //修改了重量，原数值
                            if (!TextUtils.isEmpty(builder))
                                builder.append(",") //存在只追加逗号
                            builder.append("重量：")
                                    .append(String.format("%s%s", NumberUtils.toStringDecimal(originalGood.weightWithUnit),
                                            SystemSettingsUtils.getWeightUnit()))
                        }
                        if ("1" == currentEditGood.isTareChange
                                && NumberUtils.toDouble(currentEditGood.tare) != NumberUtils.toDouble(originalGood.tare)) {
                            //修改了去皮
                            if (!TextUtils.isEmpty(builder)) builder.append(",") //存在只追加逗号
                            builder.append("去皮：")
                                    .append(String.format("%s%s", NumberUtils.toStringDecimal(originalGood.tareWithUnit),
                                            SystemSettingsUtils.getWeightUnit()))
                        }
                        if ("1" == currentEditGood.isPriceChange
                                && NumberUtils.toDouble(currentEditGood.before_price) != NumberUtils.toDouble(originalGood.before_price)) {
                            //修改了单价
                            if (!TextUtils.isEmpty(builder)) builder.append(",") //存在只追加逗号
                            builder.append("单价：")
                                    .append(String.format("%s元/%s", NumberUtils.toStringDecimal(priceUnit),
                                            priceDesc))
                        }
                        if ("1" == currentEditGood.isAmountChange
                                && NumberUtils.toDouble(currentEditGood.amount) != NumberUtils.toDouble(originalGood.amount)) {
                            //修改了商品金额
                            if (!TextUtils.isEmpty(builder)) builder.append(",") //存在只追加逗号
                            builder.append("小计：")
                                    .append(String.format("%s元", NumberUtils.toStringDecimal(originalGood.amount)))
                        }
                        // Products whose fields were flagged but not actually changed add no
                        // entry.
                        if (!TextUtils.isEmpty(builder))
                            switchGoodList.add(String.format("修改商品【%s】，原数据：%s;", originalGood.name, builder))
                        break
                    }
                }

                if (switchGoodList.isNotEmpty()) {
                    for (i in switchGoodList.indices) {
                        noteBuilder.append(switchGoodList[i])
                    }
                }
            }
            // The discount note comes after all product notes.
            if (NumberUtils.toDouble(discountAmount) != NumberUtils.toDouble(originalDiscountValue)) {
                noteBuilder.append(String.format("修改【优惠金额】，原数据：优惠金额：%s;", NumberUtils.toStringDecimal(originalDiscountValue)))
            }

            // An empty builder gives null, so no note is sent.
            notes = if (TextUtils.isEmpty(noteBuilder)) null else noteBuilder.toString()
        }
        // Passes the detail just changed above, together with the notes.
        CollectMoneyCashActivity.start(activity, detail!!, notes)
    }

    override fun onBackPressed() {
        // Going back from the detail shows the list again without reloading it. traceNo is left as
        // it was.
        if (mViewType == 1 || mViewType == 2) {
            mViewType = 0
            changeViewType()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The level popup opens only when asked for and the product has levels with
     * product_level_state "0". Otherwise the edit dialog opens.
     */
    private fun showKeyboard(isFirstLevel: Boolean, position: Int) {
        val goodsItem = detail!!.products[position]
        if (isFirstLevel && goodsItem.product_level.isNotEmpty() && goodsItem.product_level.size > 0
                && !TextUtils.isEmpty(goodsItem.product_level_state)
                && goodsItem.product_level_state == "0") {
            showProductLevelPopup(position, goodsItem)
        } else {
            showProductEditDialog(position, goodsItem)
        }
    }

    /**
     * Clears all kept helpers first, so only the helper for this dialog stays set. A FIFO dialog
     * keeps none. Dialogs are chosen in this order: calibration products with sell template "2",
     * multi-unit, agent FIFO, then the default. Drafts pass mode 2 and every other state passes 0.
     * Confirming replaces the product at this position.
     */
    private fun showProductEditDialog(position: Int, goodsItem: GoodsItem) {
        keyboardHelperSaleNew = null
        keyboardHelperSaleCustomized = null
        keyBoardHelperMultiUnit = null
        //定制版
        if (TransformUtil.isCalibration(goodsItem.ifFixed) && "2" == SystemSettingsUtils.getSellTemplateId()) {
            keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
            keyboardHelperSaleCustomized?.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified,
                    if ("10" == detail!!.state) 2 else 0,
                    detail!!.warehouse_id,
                    detail!!.rounding_type,
                    detail!!.rounding_method,
                    detail!!.precision)
                    ?.show()
            keyboardHelperSaleCustomized?.setOnClickListener(object : KeyboardHelperSaleCustomized.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(goodsItem: GoodsItem) {}
            })
        } else if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified,
                    if ("10" == detail!!.state) 2 else 0,
                    detail!!.warehouse_id,
                    detail!!.rounding_type,
                    detail!!.rounding_method,
                    detail!!.precision,
                    detail?.custom_id)
                    ?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    replaceProduct(position, item)
                }
            })
        } else if (goodsItem.isAgentFifo) {
            val dialog = KeyboardHelper_Sale_New_FIFO()
            dialog.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified,
                    if ("10" == detail!!.state) 2 else 0,
                    detail!!.warehouse_id,
                    detail!!.rounding_type,
                    detail!!.rounding_method,
                    detail!!.precision,
                    detail?.custom_id)
                    ?.show()
            dialog.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(entity: GoodsItem) {
                }
            })

        } else {
            keyboardHelperSaleNew = KeyboardHelper_Sale_New()
            keyboardHelperSaleNew?.createDialog(this, goodsItem,
                    SalesSettingsUtils.isSubtotalsModified,
                    if ("10" == detail!!.state) 2 else 0,
                    detail!!.warehouse_id,
                    detail!!.rounding_type,
                    detail!!.rounding_method,
                    detail!!.precision,
                    detail?.custom_id)
                    ?.show()
            keyboardHelperSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(position, entity)
                }

                override fun remove(goodsItem: GoodsItem) {}
            })
        }
    }


    /**
     * Picking a level always sets the level id and name. Price and amount are recalculated only
     * when the product has no level yet, is not an agent product, has no batch number, has
     * is_batch_sell "0", and the level price is above 0. goodsItem is changed in place and then
     * passed to replaceProduct.
     */
    private fun showProductLevelPopup(position: Int, goodsItem: GoodsItem) {
        val spinnerPop = ProductMultiUnitSelectPop(this)
        val levelAdapter = ProductLevelSelectAdapter(goodsItem.product_level)
        levelAdapter.selectLevelId = goodsItem.product_level_id
        levelAdapter.setOnItemClickListener { adapter, _, levelPosition ->
            val item = adapter.getItem(levelPosition) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(goodsItem.product_level_id)
                    && !goodsItem.isAgent
                    && TextUtils.isEmpty(goodsItem.batch_number)
                    && goodsItem.is_batch_sell == "0"
                    && NumberUtils.toDouble(item?.price) > 0) {
                goodsItem.price = item?.price
                //计算金额
                goodsItem.amount = UnitUtils.getSubTotalAmount(detail!!.rounding_type, detail!!.rounding_method,
                        detail!!.precision, goodsItem.getTotalAmount()).toString()
            }
            goodsItem.product_level_id = item?.level_id
            goodsItem.product_level_name = item?.name
            replaceProduct(position, goodsItem)
            spinnerPop.dismiss()
        }
        spinnerPop.setAdapter(levelAdapter)
        spinnerPop.setTitle(goodsItem.name)
        spinnerPop.show(btn_collect_money)
    }

    /**
     * Puts the edited item at the same position, so the indexes shared by the adapter and
     * detail.products stay matched. It then recalculates the order amounts and the shown total.
     */
    private fun replaceProduct(position: Int, entity: GoodsItem) {
        detail!!.products.removeAt(position)
        // before_price takes the confirmed price. goToNext compares it with the snapshot's
        // before_price to detect a price change.
        entity.before_price = entity.price
        detail!!.products.add(position, entity)
        goodsSalesAdapterNew.notifyDataSetChanged()

        // The total includes materials, other amounts, the floor amount, the current discount and
        // tax, all through GoodUtil.
        detail!!.selling_amount = GoodUtil.getGoodsTotalPrice(detail!!.products).toString()
        detail!!.total_amount = NumberUtils.toStringDecimal(GoodUtil.getTotalAmount(detail!!.rounding_type,
                detail!!.rounding_method, detail!!.precision, detail!!.products, detail!!.metarials,
                detail!!.otherAmount, NumberUtils.toDouble(detail!!.floor_amount), discountAmount,
                getTaxTotalAmount()))
        tv_total_amounts.text = detail!!.total_amount
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Any other result code is ignored.
        if (resultCode != Activity.RESULT_OK)
            return

        when (requestCode) {
            // A returned Customer replaces the order's customer and header. skipResumeReload keeps
            // onResume from reloading over it.
            4096 -> {
                if (data != null) {
                    val customer = data.getSerializableExtra("intent_customer") as Customer
                    detail!!.custom_id = customer.custom_id
                    detail!!.custom_name = customer.name
                    tv_name_and_batch.text = detail!!.custom_name + "     " + detail!!.trace_no
                }
            }

            // Clears traceNo so onResume does not reload the old order, goes back to the list and
            // reloads it.
            4165 -> {
                this.traceNo = ""
                et_trace_no!!.setText(null)
                mViewType = 0
                changeViewType()
                getTraceList()
            }

            // Handled the same as 4165.
            4196 -> {
                this.traceNo = ""
                et_trace_no!!.setText(null)
                mViewType = 0
                changeViewType()
                getTraceList()
            }

            4356 -> {
                if (data != null) {
                    val boardId = data.getStringExtra("BoardId")
                    val boardNumber = data.getStringExtra("BoardNumber")
                    // Only the helper of the last opened edit dialog is kept, so the board choice
                    // goes to it.
                    if (this.keyboardHelperSaleNew != null) {
                        keyboardHelperSaleNew?.setBoardId(boardId, boardNumber)
                    } else {
                        if (this.keyBoardHelperMultiUnit != null) {
                            keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
                        }
                        keyboardHelperSaleCustomized?.setBoardId(boardId, boardNumber)
                    }
                }
            }

            // Only reloads the list and leaves the current view type as it is.
            4608 -> {
                getTraceList()
            }
        }

    }

    /**
     * Updates the badge only when the event reports success. getTraceList posts this event itself
     * after each load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OrderPushSuccessEvent) {
        if (event.success) {
            setPushOrderView()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag lasts for one resume only. After that, a non-blank traceNo reloads its detail
        // on every resume.
        if (skipResumeReload) {
            skipResumeReload = false
        } else if (StringUtils.isNotBlank(this.traceNo)) {
            requestDetail(this.traceNo)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //eventbus 取消注册
        EventBus.getDefault().unregister(this)
    }

    /**
     * Hides both views and then shows the one for the view type. Any other value leaves both
     * hidden. In detail mode the refresh control becomes the text "查看详情" with no icon, matching
     * its click action for mViewType 1.
     */
    private fun changeViewType() {
        mViewList.visibility = View.GONE
        mViewDetail.visibility = View.GONE
        when (mViewType) {
            0 -> {
                mViewList.visibility = View.VISIBLE
                iv_refresh.text = ""
                iv_refresh.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.ic_refresh_black),
                        null, null, null)
            }
            1 -> {
                mViewDetail.visibility = View.VISIBLE
                iv_refresh.text = "查看详情"
                iv_refresh.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }
}
