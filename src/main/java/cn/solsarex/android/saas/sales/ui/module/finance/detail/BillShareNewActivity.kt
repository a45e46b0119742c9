/*
 * Shows a customer's bills for a date range and filter as a checkable list, then lets the user
 * share, print or return the checked bills, depending on the mode passed in the intent. onLoad
 * fetches pages from FinanceService. On the first page it inserts a local opening-balance row with
 * id "0", and in mode 2 it re-checks rows that were passed in. Selection lives on each
 * CustomerDoc.isChecked. count() refreshes the totals, and getCheckIds() rebuilds checkList and
 * isInitAmountSet, so it must run before that flag is read. Printing goes from loadPrintSetting to
 * print(), which routes by the stored printer type to a cloud request or to Bluetooth. The
 * activity listens for printer state only between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.CommonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Item
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CustomDetailFilterDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsDetailAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsDetailByOrderAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import java.util.LinkedHashSet

/**
 * Also a PrinterObserver, so printer state changes can restart the print flow through
 * printerObserverCallback.
 */
class BillShareNewActivity : ListActivity<CustomerAmountsDetailAdapter, CustomerDoc>(), PrinterObserver {

    companion object {
        /**
         * Packs every argument into extras and starts for result with request code 4375; with a
         * null context nothing is started. selectList is read only when mType is neither 0 nor 1,
         * and the confirm button sends the checked rows back under "checkList".
         */
        fun start(context: Activity?, mType: Int, customId: String?, customName: String?, beginDate: String?, endDate: String?, selectList: ArrayList<CustomerDoc>? = null, isByOrder: Boolean = false) {
            val starter = Intent(context, BillShareNewActivity::class.java).run {
                putExtra("mType", mType)
                putExtra("customId", customId)
                putExtra("customName", customName)
                putExtra("beginDate", beginDate)
                putExtra("endDate", endDate)
                putExtra("selectList", selectList)
                putExtra("isByOrder", isByOrder)
            }
            context?.startActivityForResult(starter, 4375)
        }

    }

    /**
     * Set just before an item uncheck forces the select-all box from checked to unchecked, so its
     * listener skips the one callback that would otherwise clear every row. For example, with all
     * rows checked, unchecking row 3 sets this flag; the listener then resets it and returns, and
     * the other rows stay checked.
     */
    private var isItemClick=false
  /**
   * True after a first page that got the local opening-balance row, which the server never
   * returned; the next non-zero start offset is then lowered by one, once, to make up for that
   * extra row.
   */
  private  var isReduce = false;

    /**
     * In mode 2 this is seeded from the intent so loaded rows can be re-checked by id. Otherwise
     * getCheckList clears and refills this same instance from the adapter, so anyone holding a
     * returned list sees later rebuilds.
     */
    private val checkList = ArrayList<CustomerDoc>()
    /**
     * Refreshed only inside getCheckIds; true when the checked rows include the opening-balance
     * row.
     */
    private var isInitAmountSet = false

    private var mType: Int = 0

    private var customDetailFilterDialog: CustomDetailFilterDialog? = null
    /**
     * Filter criteria, replaced whole when the filter dialog is confirmed; its fields feed both
     * the list query and the share request.
     */
    private var search = CustomerDocSearch()
    /**
     * Blocks a second cloud print request while one is in flight; it is set before the request and
     * cleared in onFinish.
     */
    private var cloudPrintFlag = false
    private var isByOrder = false

    override fun onCreateAdapter(): CustomerAmountsDetailAdapter {
        // Picks the by-order adapter subclass when requested; both adapters share the activity's
        // list and get the same true flag.
        isByOrder = intent.getBooleanExtra("isByOrder", false)
        return if (isByOrder) {
            CustomerAmountsDetailByOrderAdapter(list, true)
        } else {
            CustomerAmountsDetailAdapter(list, true)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // mode 0 shows only the share button, 1 only print, and any other value only confirm,
        // which also preloads the previous selection.
        mType = intent.getIntExtra("mType", 0)
        when (mType) {
            0 -> {
                setToolbarTitle("选择分享账单")
                findViewById<RoundTextView>(R.id.tv_share).visibility = VISIBLE
                findViewById<RoundTextView>(R.id.tv_print).visibility = GONE
                findViewById<RoundTextView>(R.id.tv_confirm).visibility = GONE
            }
            1 -> {
                setToolbarTitle("选择打印账单")
                findViewById<RoundTextView>(R.id.tv_share).visibility = GONE
                findViewById<RoundTextView>(R.id.tv_print).visibility = VISIBLE
                findViewById<RoundTextView>(R.id.tv_confirm).visibility = GONE
            }
            else -> {
                setToolbarTitle("选择收款账单")
                findViewById<RoundTextView>(R.id.tv_share).visibility = GONE
                findViewById<RoundTextView>(R.id.tv_print).visibility = GONE
                findViewById<RoundTextView>(R.id.tv_confirm).visibility = VISIBLE

                // Unchecked cast of the serialized extra; a missing extra leaves checkList empty,
                // so nothing is pre-checked.
                val selectList = intent.getSerializableExtra("selectList") as ArrayList<CustomerDoc>?
                checkList.clear()
                selectList?.let {
                    checkList.addAll(it)
                }
            }
        }
        // Initial dates come from the caller; if empty, the date dialog falls back to
        // TimeUtil.getPastDate(29) and TimeUtil.getDate().
        findViewById<TextView>(R.id.tv_start_date).text = intent.getStringExtra("beginDate")
        findViewById<TextView>(R.id.tv_end_date).text = intent.getStringExtra("endDate")
        findViewById<RoundLinearLayout>(R.id.ll_date_select).setOnClickListener {
            val selectUtil = DateSelectUtils(this@BillShareNewActivity)
            // After the user confirms a new range, the list reloads from the first page with the
            // new dates.
            selectUtil.showDateDialog(if (findViewById<TextView>(R.id.tv_start_date).text.isNullOrEmpty()) TimeUtil.getPastDate(29) else findViewById<TextView>(R.id.tv_start_date).text.toString(),
                    if (findViewById<TextView>(R.id.tv_end_date).text.isNullOrEmpty()) TimeUtil.getDate() else findViewById<TextView>(R.id.tv_end_date).text.toString(),
                    object : DateSelectUtils.Listener {
                        override fun onConfirm(start: String?, end: String?) {
                            findViewById<TextView>(R.id.tv_start_date).text = start
                            findViewById<TextView>(R.id.tv_end_date).text = end
                            onLoad(false)
                        }
                    }, 0)
        }

        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            showFilterDialog()
        }

        // Select-all applies its state to every loaded row, unless the change came from a single
        // item being unchecked.
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { _, isChecked ->
        if(isItemClick){
            isItemClick=false
                return@setOnCheckedChangeListener
        }
            setCheckedAll(isChecked)
            count()
        }

        findViewById<RoundTextView>(R.id.tv_share).setOnClickListener {
            // Only the share button has the fast double-click guard.
            if (ClickUtils.isFastDoubleClick())
                return@setOnClickListener
            // getCheckIds runs first and refreshes isInitAmountSet, so the flag test sees the
            // current selection. If only the opening row is checked, the ids are empty but the
            // flag is true, and sharing goes ahead.
            if (TextUtils.isEmpty(getCheckIds()) && !isInitAmountSet) {
                ToastUtils.showShort("请选择期初或者欠款单!")
                return@setOnClickListener
            }
            shareBill()
        }

        findViewById<RoundTextView>(R.id.tv_print).setOnClickListener {
            if (TextUtils.isEmpty(getCheckIds()) && !isInitAmountSet) {
                ToastUtils.showShort("请选择打印单据!")
                return@setOnClickListener
            }
            // Printing always starts by fetching the print settings; print() runs only after they
            // arrive.
            loadPrintSetting()
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            if (TextUtils.isEmpty(getCheckIds()) && !isInitAmountSet) {
                ToastUtils.showShort("请选择打印单据!")
                return@setOnClickListener
            }
            // Returns the checked rows, the opening-balance row included, as the activity result.
            Intent().run {
                putExtra("checkList", getCheckList())
                setResult(RESULT_OK, this)
            }
            finish()
        }

        //勾选框与展开更多点击
        adapter.addChildClickViewIds(R.id.tv_more, R.id.cb_select_check)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Worked case: the first page held 500 server rows plus the opening row, and isReduce is
        // true. If the base class gives a start of 501, it is lowered to 500, and the flag is
        // reset so this happens only once.
        var start = listData.getPageStart(isLoadMore)
        if (start>0&&isReduce) {
            start--
            isReduce=false
        }
        // The page size is 200 in mode 2 and 500 otherwise; dates are read back from the date text
        // views on every load.
        FinanceService.getCustomCounterOwedList(intent.getStringExtra("customId"), start,  if(mType==2) 200 else 500,
                findViewById<TextView>(R.id.tv_start_date).text.toString(), findViewById<TextView>(R.id.tv_end_date).text.toString(), search.order_no,
                search.pay_state_id, "2", null, "2",
                search.relatedCustomerId, search.word, search.deal_type_id, search.sell_user_id, search.create_user_id)
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData?>() {
                    override fun showProgressDialog(): Context {
                        return this@BillShareNewActivity
                    }

                    override fun onSucceed(t: CustomerDocData?) {
                        // The bottom summary bar is revealed after the first successful load.
                        if (findViewById<RelativeLayout>(R.id.rl_bottom).visibility == GONE) findViewById<RelativeLayout>(R.id.rl_bottom).visibility = VISIBLE
                        t?.let {
                            if (start == 0) {
                                // The related-customer column is decided only from the first
                                // page's statistics; later pages keep that choice.
                                adapter.isShowRelatedCustomer = it.statistics?.link_custom_type == "2"
                            }
                            it.start = start
                            // Each document shows products with index up to its own start value; a
                            // start of "10" makes indices 0 to 10, eleven products, visible.
                            for ((i, item) in it.list.withIndex()) {
                                item.products?.forEachIndexed { index, customerDocProductEntity ->
                                    customerDocProductEntity.is_show=index<=NumberUtils.toInt(item.start)
                                }
                            }
                            // The opening-balance row is added only on the first page and only
                            // when its owed amount is non-zero. Its id "0" lets getCheckIds leave
                            // it out of the id list, and its DOC_TYPE_INIT type marks it for
                            // isInitAmountSet.
                            if (NumberUtils.toDouble(it.init?.owed_amount) !=0.0&& start == 0) { //0就是期初
                                isReduce=true
                                val doc=CustomerDoc()
                                doc.id="0"
                                doc.deal_type_id = adapter.DOC_TYPE_INIT
                                doc.deal_type_name = "期初"
                                doc.owed_amount = it.init?.owed_amount
                                it.list.add(0, doc)
                            }else{
                                isReduce=false
                            }
                            // In mode 2, each loaded row whose id matches a previously selected
                            // document is checked again, so the selection survives reloads and
                            // paging.
                            if(mType==2) {
                                it.list.forEach { item ->
                                    checkList.forEach { checkedItem ->
                                        if (item.id == checkedItem.id) {
                                            item.isChecked = true
                                            // This returns only from the inner forEach lambda for
                                            // that checked item, so the inner loop keeps scanning;
                                            // it does not stop at the first match.
                                            return@forEach
                                        }
                                    }
                                }
                            }

                            // The page is handed to the base list first; the totals are then
                            // recounted, since the new rows may already be checked.
                            onLoadSuccess(it)
                            adapter.setEmptyView(getEmptyView())
                            count()
                        }
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        (adapter.getItem(position) as CustomerDoc).let {
            if (it.deal_type_id==this.adapter.DOC_TYPE_INIT) {  //期初不跳转
                return
            }
            if (it.deal_type_id?.equals(OrderJumpUtils.DEAL_TYPE_RECEIVE,false) == true) { //收款单deal_id为空 需要使用receipt_id
                it.deal_id = it.receipt_id
            }
            OrderJumpUtils.jump(this, it.deal_type_id ?: "", it.deal_id ?: "")
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = adapter.getItem(position) as CustomerDoc
        // Toggling a row's checkbox syncs the select-all box and the totals, and redraws only that
        // row.
        if (view.id == R.id.cb_select_check) {
            item.isChecked = !item.isChecked
            if(findViewById<CheckBox>(R.id.cb_select_all).isChecked&&!item.isChecked){
                isItemClick=true
            }
            findViewById<CheckBox>(R.id.cb_select_all).isChecked = isCheckedAll()
            count()
            adapter.notifyItemChanged(position)
        } else if (view.id == R.id.tv_more) {
            // Each "more" tap reveals ten more products, for example start "10" becomes "20" and
            // indices 0 to 20 show. Then the whole list is redrawn.
            val index= NumberUtils.toInt(item.start) + 10
            item.start = index.toString()
            item.products?.forEachIndexed { i, productEntity ->
                productEntity.is_show=i<=index
            }
            adapter.notifyDataSetChanged()
        }
    }


    private fun showFilterDialog() {
        // A new dialog is built on each open with the current search and related-customer flag;
        // confirming it replaces search and reloads from the first page.
        customDetailFilterDialog = CustomDetailFilterDialog(this, intent.getStringExtra("customId"), search, adapter.isShowRelatedCustomer, object : CustomDetailFilterDialog.OnViewClickListener {
            override fun onConfirm(search: CustomerDocSearch) {
                this@BillShareNewActivity.search = search
                onLoad(false)
            }
        })
        customDetailFilterDialog?.setOnDismissListener {
            // The reference is cleared on dismiss, so later related-customer or employee results
            // have no dialog to fill.
            customDetailFilterDialog = null
        }
        customDetailFilterDialog?.show()
    }


    private fun count() {
        // Sums owed_amount over the checked rows, the opening-balance row included, and shows it
        // with a 13f-sized "元" suffix next to the count of checked rows.
        val checked = adapter.data.filter { it.isChecked }
        SpanUtil.setTextSizeSpanContainTag(this, findViewById<TextView>(R.id.tv_total_owed_amount),
                checked.sumOf { NumberUtils.toDouble(it.owed_amount) }.let { NumberUtils.toStringDecimal(it).formatMoneyText() + "元" }, "元", 13f)
        findViewById<TextView>(R.id.tv_select_num).text = "已选" + checked.size + "单"
    }

    private fun setCheckedAll(isChecked: Boolean) {
        adapter.data.forEach {
            it.isChecked = isChecked
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * An empty list counts as all checked.
     */
    private fun isCheckedAll(): Boolean {
        list.forEach { if (!it.isChecked) return false }
        return true
    }

    private fun getCheckList(): ArrayList<CustomerDoc> {
        checkList.clear()
        for (item in adapter.data) {
            if (item.isChecked) {
                checkList.add(item)
            }
        }
        return checkList
    }

    /**
     * Rebuilds checkList, sets isInitAmountSet, and joins the ids that are non-empty and not "0".
     * For example, checked rows with ids "0", "12" and "15" give "12,15" with the flag set to
     * true.
     */
    private fun getCheckIds(): String {
        val ids = StringBuilder()
        val checkList = getCheckList()
        // Reset before scanning, so unchecking the opening row clears the flag on the next call.
        isInitAmountSet = false
        for (i in 0 until checkList.size) {
            if (checkList[i].deal_type_id==adapter.DOC_TYPE_INIT) {
                isInitAmountSet = true
                break
            }
        }
        for (i in 0 until checkList.size) {
            if (!checkList[i].id.isNullOrEmpty() && checkList[i].id != "0") {
                ids.append(checkList[i].id)
                if (i < checkList.size - 1) {
                    ids.append(",")
                }
            }
        }

        return ids.toString()
    }


    private fun shareBill() {
        // Arguments are evaluated left to right, so getCheckIds() refreshes isInitAmountSet before
        // the opening-balance flag argument is read.
        FinanceService.getShareOwedOrder(intent.getStringExtra("customId"), findViewById<TextView>(R.id.tv_start_date).text.toString(),
                findViewById<TextView>(R.id.tv_end_date).text.toString(), search.orderNo, search.employeeId, search.shopId, search.accountId,
                getCheckIds(),//多选订单ID  ,拼接
                if (isInitAmountSet) "1" else "0")//是否选择期初
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder?>() {
                    override fun showProgressDialog(): Context {
                        return this@BillShareNewActivity
                    }

                    override fun onSucceed(t: ShareOwedOrder?) {
                        t?.let {
                            //是否启动分享小程序
                            if (it.custom_check_share_type == "1") {
                                // The customer name is copied to the clipboard unless customId is
                                // "0"; each platform branch below does the same after sharing.
                                if (intent.getStringExtra("customId") != "0") {
                                    CommonUtils.copyText(this@BillShareNewActivity, intent.getStringExtra("customName"))
                                }
                                ShareUtil.shareBillToBuyersProgram(this@BillShareNewActivity, it.title, it.image_base64, it.share_id)
                            } else {
                                t.img_url = t.img_url
                                DialogPlus.newDialog(this@BillShareNewActivity)
                                        .setContentHolder(ViewHolder(R.layout.dialog_share_select))
                                        .setGravity(Gravity.BOTTOM)
                                        .setOnClickListener { dialog, view ->
                                            val entity = ShareOwedOrder()
                                            entity.content = t.summary
                                            entity.title = t.title
                                            entity.url = t.url
                                            entity.img_url = t.img_url
                                            // Each platform tap builds a fresh share entity from
                                            // the response, sets its platform name, shares it, and
                                            // closes the sheet; cancel only closes the sheet.
                                            when (view.id) {
                                                R.id.tv_wx_qq -> {
                                                    entity.platformName = QQ.NAME
                                                    ShareUtil.share(entity)
                                                    dialog.dismiss()
                                                    if (intent.getStringExtra("customId") != "0") {
                                                        CommonUtils.copyText(this@BillShareNewActivity, intent.getStringExtra("customName"))
                                                    }
                                                }
                                                R.id.tv_wx_circle -> {
                                                    entity.platformName = WechatMoments.NAME
                                                    ShareUtil.share(entity)
                                                    dialog.dismiss()
                                                    if (intent.getStringExtra("customId") != "0") {
                                                        CommonUtils.copyText(this@BillShareNewActivity, intent.getStringExtra("customName"))
                                                    }
                                                }
                                                R.id.tv_wx_friend -> {
                                                    entity.platformName = Wechat.NAME
                                                    ShareUtil.share(entity)
                                                    dialog.dismiss()
                                                    if (intent.getStringExtra("customId") != "0") {
                                                        CommonUtils.copyText(this@BillShareNewActivity, intent.getStringExtra("customName"))
                                                    }
                                                }
                                                R.id.tv_cancel -> {
                                                    dialog.dismiss()
                                                }
                                            }
                                        }
                                        .create()
                                        .show()
                            }
                        }
                    }
                })
    }

    private fun getEmptyView(): View {
        // Shown by the adapter when a load returns no rows.
        val view = View.inflate(activity, R.layout.layout_common_empty_view, null)
        view.findViewById<TextView>(R.id.tv_desc).text = "暂无数据"
        return view
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_bill_share_new
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK are ignored. Code 4149 restarts printing only when the
        // "intent_printer_connecting" extra is true; 4471 and 4120 pass a related customer or an
        // employee into the open filter dialog, if there is one.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 4149) {
            if (data != null) {
                val isPrinterConnecting = data.getBooleanExtra("intent_printer_connecting", false)
                if (isPrinterConnecting) {
                    loadPrintSetting()
                }
            }
        } else if (requestCode == 4471 && resultCode == RESULT_OK && data != null) {
            val customerId = data.getStringExtra("relatedCustomerId")
            val customerName = data.getStringExtra("relatedCustomerName")
            customDetailFilterDialog?.setRelatedCustomersData(customerId, customerName)
        } else if (requestCode == 4120 && resultCode == RESULT_OK && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            customDetailFilterDialog?.setEmployeeData(employee.user_id, employee.name)
        }
    }


    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Only acts when the stored printer type is "B". It hops to the UI thread; state 1
        // restarts the print flow, and any other state shows the connection-failure toast.
        if(SpUtils.getString("sp_printer_type")!= "B") return
        runOnUiThread {
            when (state) {
                1 -> {
                    loadPrintSetting()
                }
                else -> {
                    ToastUtils.show("连接失败")
                }
            }
        }
    }

    private fun print(settingMap: HashMap<String, Item>) {
        // In SUNMI_MODE printing is refused before any printer type is checked.
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }

        val type = SpUtils.getString("sp_printer_type")
        // Types "E" and "H" print through the cloud and need a stored cloud printer id; without
        // one the settings screen opens instead.
        if (type == "E") {
            if(TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))){
                PrintfSettingActivity.startActivity(this)
                return
            }
            customCheckXpPrint()
            return
        }

        if (type == "H") {
            if(TextUtils.isEmpty(SpUtils.getString("sp_cloud_printer_id"))){
                PrintfSettingActivity.startActivity(this)
                return
            }
            customCheckKMPrint()
            return
        }
        val mBtAdapter = BluetoothUtil.getBTAdapter()
        //取得当前蓝牙设备
        val mDevice = BluetoothUtil.getDevice(mBtAdapter)
        val customerLogPrintEntityList = ArrayList<CustomerLogPrintEntity> ()

        // Bluetooth types go on only if PrintManyUtil accepts the adapter and device; among those,
        // only "C" and "B" print.
        if (PrintManyUtil.checkBluetoothEnable(this, mBtAdapter, mDevice)) {
            if (type == "C" || type == "B") { //打印
                // With related customers shown, the checked rows are grouped per custom_id,
                // keeping first-seen order through LinkedHashSet. For example, rows with ids A, B,
                // A give group A with the first and third rows and group B with the second; each
                // group takes its name from its rows.
                if (adapter.isShowRelatedCustomer) {
                    val customIdList = ArrayList<String>()
                    for (customerDoc in getCheckList())
                        customIdList.add(customerDoc.custom_id ?: "")
                    val customIdSet = LinkedHashSet(customIdList)
                    val customIdListWithoutDuplicate = ArrayList(customIdSet)

                    for (customId in customIdListWithoutDuplicate) {
                        val customerLogPrintEntity = CustomerLogPrintEntity()
                        customerLogPrintEntity.custom_id = customId
                        customerLogPrintEntityList.add(customerLogPrintEntity)
                    }

                    for (customerLogPrintEntity in customerLogPrintEntityList) {
                        val customerDocList = ArrayList<CustomerDoc>()
                        for (customerDoc in getCheckList()) {
                            if (customerLogPrintEntity.custom_id == customerDoc.custom_id) {
                                customerLogPrintEntity.custom_name = customerDoc.custom_name
                                customerDocList.add(customerDoc)
                            }
                        }
                        customerLogPrintEntity.customerDocList = customerDocList
                    }
                } else {
                    // Without related customers, all checked rows go into one unnamed group;
                    // nothing is added when no row is checked.
                    if (getCheckList().isNotEmpty()) {
                        val customerDocList = ArrayList<CustomerDoc>()
                        val customerLogPrintEntity = CustomerLogPrintEntity()
                        for (customerDoc in getCheckList())
                            customerDocList.add(customerDoc)

                        customerLogPrintEntity.customerDocList = customerDocList
                        customerLogPrintEntityList.add(customerLogPrintEntity)
                    }
                }
                // "B" and "C" call different PrintManyUtil routines with the same grouped data,
                // the customer name from the intent, and the settings map.
                if ("B" == type) {
                    PrintManyUtil.printCustomerLogRD(this, customerLogPrintEntityList, intent.getStringExtra("customName"),  settingMap)
                } else if ("C" == type) {
                    PrintManyUtil.printCustomerLog(this, customerLogPrintEntityList, intent.getStringExtra("customName"), settingMap)
                }
            } else {
                ToastUtils.show("暂不支持打印！")
            }
        }
    }

    /**
     * Joins the id of every checked row with commas, in list order, and sends it with the stored
     * cloud printer id; a success shows nothing here.
     */
    private fun customCheckXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        var orderId = ""
        val checkList=getCheckList()
        for((i, item) in checkList.withIndex()) {
            orderId += item.id
            if (i<checkList.size-1) {
                orderId += ","
            }
        }
        PrintService.customCheckXpPrint(orderId, SpUtils.getString("sp_cloud_printer_id"), intent.getStringExtra("customId"))
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    // Clearing the guard in onFinish lets the next print request through.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })

    }

    /**
     * Same flow as customCheckXpPrint, but sent through PrintService.customCheckKMPrint and
     * guarded by the same shared flag.
     */
    private fun customCheckKMPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        var orderId = ""
        val checkList=getCheckList()
        for((i, item) in checkList.withIndex()) {
            orderId += item.id
            if (i < checkList.size-1) {
                orderId += ","
            }
        }
        PrintService.customCheckKMPrint(orderId, SpUtils.getString("sp_cloud_printer_id"), intent.getStringExtra("customId"))
                .compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                })
    }

    /**
     * Data read back from the printer is ignored.
     */
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {
    }

    private fun loadPrintSetting() {
        // Builds a map of print settings keyed by set_field, skipping entries without one, and
        // passes it to print(). A null or empty list shows the print-failure toast.
        SystemConfigService.getCustomCheckPrintSet()
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<CustomCheckPrintSettingEntity?>() {
                    override fun onSucceed(t: CustomCheckPrintSettingEntity?) {
                        t?.list?.let {
                            if (it.isNotEmpty()) {
                                val settingMap = HashMap<String, Item>()
                                for (item in it) {
                                    if (!item.set_field.isNullOrEmpty()) {
                                        settingMap[item.set_field.toString()] = item
                                    }
                                }
                                print(settingMap)
                            } else {
                                ToastUtils.show("打印失败，请重试")
                            }
                        } ?: ToastUtils.show("打印失败，请重试")
                    }
                })
    }

    override fun onStart() {
        super.onStart()
        // Observer registration is paired with removal in onStop, so printer callbacks arrive only
        // while the activity is started.
        PrinterObserverManager.getInstance().add(this);
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this);
    }
}
