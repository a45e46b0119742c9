/*
 * Shows one customer's documents for the date range and order number passed in, lets the user tick
 * documents plus an optional initial-balance row, and prints what was ticked. Each document's tick
 * is held on its own isChecked, and the initial row's tick on cb_initial; cb_select_all is kept in
 * step after every change, and isItemClick stops a sync from being read as a bulk change. Printing
 * always starts with loadPrintSetting, which turns the fetched settings into a map and then calls
 * print. print branches on the stored printer type: "E" and "H" send a comma-joined id list to a
 * cloud print request guarded by cloudPrintFlag, while "B" and "C" group the documents into
 * CustomerLogPrintEntity objects for PrintManyUtil. Between onStart and onStop the activity is
 * registered as a printer observer, so a successful "B" connection starts printing again.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomCheckPrintSettingEntity
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerLogPrintEntity
import cn.solsarex.android.saas.sales.entity.Item
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.widget.CustomerLogPrintSelectAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_customer_log_print_select.*

class CustomerLogPrintSelectActivity : ListActivity<CustomerLogPrintSelectAdapter,CustomerDoc>(), PrinterObserver {

    companion object {
        /**
         * Puts all five extras even when they are null; onInit reads customerId, onLoad reads the
         * dates and order number on every load, and print reads customerName.
         */
        fun start(context: Context, customerId: String?, customerName: String?, beginDate: String?, endDate: String?, orderNo: String?) {
            val intent = Intent(context, CustomerLogPrintSelectActivity::class.java).apply {
                putExtra("customerId", customerId)
                putExtra("customerName", customerName)
                putExtra("beginDate", beginDate)
                putExtra("endDate", endDate)
                putExtra("orderNo", orderNo)
            }
            context.startActivity(intent)
        }
    }

    // Copied from the intent in onInit and passed to the list query and to both cloud print
    // requests.
    private var customerId: String?= null
    // Set just before cb_select_all is unticked by code because one row was unticked; the
    // select-all listener clears it and skips setCheckedAll. Example: three rows ticked, the user
    // unticks row 2, the flag is set, isCheckedAll gives false, the listener consumes the flag,
    // and rows 1 and 3 stay ticked.
    private var isItemClick = false
    // A reused buffer that getCheckList clears and refills, so a list returned earlier changes on
    // the next call; count() refreshes it after every selection change and load.
    private var checkList: MutableList<CustomerDoc> = mutableListOf()
    // Last loaded response; print reads its link_custom_type and the initial owed amount from it.
    private var customerDocDetail: CustomerDocData?= null

    // True while a cloud print request is running, so a second tap returns at once; onFinish
    // clears it on success or failure.
    private var cloudPrintFlag: Boolean = false;

    override fun getContentResId(): Int = R.layout.activity_customer_log_print_select

    override fun onCreateToolbarTitle(): CharSequence = "打印订单"

    override fun onCreateAdapter(): CustomerLogPrintSelectAdapter = CustomerLogPrintSelectAdapter(list)

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        customerId = intent.getStringExtra("customerId")

        // Toggling cb_initial also fires its own listener, so the sync and count run from both
        // handlers.
        ll_initial.setOnClickListener {
            cb_initial.isChecked = !cb_initial.isChecked
            if (cb_select_all.isChecked && !cb_initial.isChecked) {
                isItemClick = true
            }
            cb_select_all.isChecked = isCheckedAll()
            count()
        }
        cb_initial.setOnCheckedChangeListener { _, isChecked ->
            if (cb_select_all.isChecked && !isChecked) {
                isItemClick = true
            }
            cb_select_all.isChecked = isCheckedAll()
            count()
        }
        // A bulk change is applied only when the change did not come from a single row being
        // unticked.
        cb_select_all.setOnCheckedChangeListener { _, isChecked ->
            if (isItemClick) {
                isItemClick = false
            } else {
                setCheckedAll(isChecked)
                count()
            }
        }
        btn_print.setOnClickListener {
            // checkList.size is current here because count() runs after every selection change;
            // the initial row alone is enough to print.
            if (!cb_initial.isChecked && checkList.size == 0) {
                ToastUtils.showShort("请选择打印单据!")
                return@setOnClickListener
            }

            loadPrintSetting()
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Fetches a page of 200 documents from the page start, filtered by the intent extras; the
        // remaining literal arguments are passed through unchanged.
        FinanceService.getCustomCounterOwedList(customerId, start, 200, intent.getStringExtra("beginDate")
                , intent.getStringExtra("endDate"), intent.getStringExtra("orderNo"), "0", "2", null, "2")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {
                    override fun onSucceed(t: CustomerDocData?) {
                        if (t != null) {
                            // A zero initial owed amount hides the initial row, and since
                            // isCheckedAll and setCheckedAll test its visibility, a hidden row
                            // neither blocks select-all nor gets ticked by it.
                            if (NumberUtils.toDouble(t.init?.owed_amount) == 0.00) {
                                ll_initial.visibility = View.GONE
                            } else {
                                ll_initial.visibility = View.VISIBLE
                                tv_initial_balance.text = "${t.init?.deal_type_name}：¥${t.init?.owed_amount}"
                            }
                            customerDocDetail = t
                            t.start = start
                            adapter.isNew = true
                            // The same link_custom_type "2" test decides in print whether
                            // documents are grouped by customer.
                            adapter.isShowRelatedCustomer = t.statistics?.link_custom_type == "2"
                            onLoadSuccess(t)
                            // Recounts after each load so the counter and checkList match the new
                            // rows.
                            count()
                        }
                    }

                    override fun showPageView(): IPageView? = this@CustomerLogPrintSelectActivity

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.getItem(position) as CustomerDoc

        // Flips the row's tick, syncs select-all the same way as the initial row, then redraws
        // only that row.
        item.isChecked = !item.isChecked
        if (cb_select_all.isChecked && !item.isChecked) {
            isItemClick = true
        }
        cb_select_all.isChecked = isCheckedAll()
        count()
        adapter.notifyItemChanged(position)
    }

    // Sets every row to the new state; the initial row is ticked only when it is visible, but
    // unticking always clears it, and the whole list is then redrawn.
    private fun setCheckedAll(isChecked: Boolean) {
        for (item in (adapter as CustomerLogPrintSelectAdapter).data) {
            item.isChecked = isChecked
        }
        cb_initial.isChecked = if (isChecked) {
            if (ll_initial.visibility == View.VISIBLE) {
                true
            } else {
                false
            }
        } else {
            false
        }
        adapter.notifyDataSetChanged()
    }

    // True when every row is ticked and the initial row is ticked or hidden; with no rows and a
    // hidden initial row it is also true.
    private fun isCheckedAll(): Boolean {
        for (item in list) {
            if (!item.isChecked) return false
        }
        if (!cb_initial.isChecked) {
            if (ll_initial.visibility == View.VISIBLE) return false
        }
        return true
    }

    private fun getCheckList(): List<CustomerDoc> {
        checkList.clear()
        for (item in (adapter as CustomerLogPrintSelectAdapter).data) {
            if (item.isChecked) {
                checkList.add(item)
            }
        }
        return checkList
    }

    private fun count() {
        // The ticked initial row counts as one extra document, so two ticked rows plus the initial
        // row show 3.
        SpanUtil.setOneTextColorAndSize(this, tv_select_num, String.format("已选%s单", if (cb_initial.isChecked) getCheckList().size + 1 else getCheckList().size), "选", "单", R.style.tvStyleFive, R.style.tvStyleNine)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // A result with request code 4149 and intent_printer_connecting set to true starts
        // printing again; any result that is not RESULT_OK is ignored first.
        if (requestCode == 4149 && data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
            loadPrintSetting()
        }
    }

    private fun print(settingMap: HashMap<String, Item>) {
        // When Constant.SUNMI_MODE is set, nothing prints and only a toast is shown.
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }
        val connectType: String? = SpUtils.getString("sp_printer_type")
        // Types "E" and "H" use the cloud requests and never read settingMap.
        if ("E" == connectType) {
            customCheckXpPrint()
            return
        }
        if ("H" == connectType) {
            customCheckKMPrint()
            return;
        }
        val mAdapter = BluetoothUtil.getBTAdapter()
        val mDevice = BluetoothUtil.getDevice(mAdapter)
        val entityList: ArrayList<CustomerLogPrintEntity> = arrayListOf()
        // The entity list is built and printed only when checkBluetoothEnable returns true.
        if (PrintManyUtil.checkBluetoothEnable(this, mAdapter, mDevice)) {
            // Builds one entity per distinct custom_id in first-seen order, with null ids grouped
            // under "". Example: ticked docs with ids A, B, A give entity A holding docs 1 and 3
            // and entity B holding doc 2; custom_name comes from the last matching doc.
            if (customerDocDetail?.statistics?.link_custom_type == "2") {
                val customerIdList: MutableList<String> = mutableListOf()
                for (doc: CustomerDoc in getCheckList()) {
                    customerIdList.add(doc.custom_id ?: "")
                }
                // keep the first-seen order of customers
                val customerIdHashSet: LinkedHashSet<String> = LinkedHashSet(customerIdList)
                customerIdList.clear()
                customerIdList.addAll(customerIdHashSet)
                for (id in customerIdList) {
                    val customerLogPrintEntity = CustomerLogPrintEntity()
                    customerLogPrintEntity.custom_id = id
                    entityList.add(customerLogPrintEntity)
                }
                for ((index, entity) in entityList.withIndex()) {
                    val docList = arrayListOf<CustomerDoc>()
                    for (doc: CustomerDoc in getCheckList()) {
                        if (entity.custom_id == doc.custom_id) {
                            entity.custom_name = doc.custom_name
                            docList.add(doc)
                        }
                    }
                    entity.customerDocList = docList
                }
            } else {
                // Without grouping, all ticked docs go into one entity, and no entity is added
                // when none are ticked.
                if (getCheckList().isNotEmpty()) {
                    val docList = arrayListOf<CustomerDoc>()
                    val customerLogPrintEntity = CustomerLogPrintEntity()
                    for (doc: CustomerDoc in getCheckList()) {
                        docList.add(doc)
                    }
                    customerLogPrintEntity.customerDocList = docList
                    entityList.add(customerLogPrintEntity)
                }
            }
            // The initial balance is a new doc with id "0" carrying the initial owed amount,
            // inserted at index 0 so it prints first.
            if (cb_initial.isChecked) {
                val docList = arrayListOf<CustomerDoc>()
                val customerLogPrintEntity = CustomerLogPrintEntity()
                val customerDoc = CustomerDoc()
                customerDoc.id = "0"
                customerDoc.owed_amount = customerDocDetail?.init?.owed_amount
                docList.add(customerDoc)
                customerLogPrintEntity.customerDocList = docList
                entityList.add(0, customerLogPrintEntity)
            }
            // Types "B" and "C" call different PrintManyUtil functions with the same entities,
            // customer name and settings; any other type only shows a toast.
            if ("B" == connectType) {
                PrintManyUtil.printCustomerLogRD(this, entityList, intent.getStringExtra("customerName"), settingMap)
            } else if ("C" == connectType) {
                PrintManyUtil.printCustomerLog(this, entityList, intent.getStringExtra("customerName"), settingMap)
            } else {
                ToastUtils.show("暂不支持打印！")
            }
        }
    }

    private fun loadPrintSetting() {
        SystemConfigService.getCustomCheckPrintSet()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CustomCheckPrintSettingEntity?>() {
                override fun onSucceed(t: CustomCheckPrintSettingEntity?) {
                    // A null or empty settings list shows a failure toast and stops before print.
                    if (t?.list.isNullOrEmpty()) {
                        ToastUtils.show("打印失败，请重试")
                        return
                    }
                    val settingMap: HashMap<String, Item> = HashMap()
                    for (item in t!!.list!!) {
                        // Entries with an empty set_field are skipped, and a later entry with the
                        // same set_field overwrites an earlier one.
                        if (!TextUtils.isEmpty(item.set_field)) {
                            settingMap[item.set_field!!] = item
                        }
                    }
                    print(settingMap)
                }
            })
    }

    // Sends the ticked ids as one comma-separated string, with "0" added for the initial row.
    // Example: ids 11 and 12 plus the initial row give "11,12,0", and the initial row alone gives
    // "0".
    private fun customCheckXpPrint() {
        if (cloudPrintFlag) return;

        cloudPrintFlag = true;
        var tempString = ""
        val docList = getCheckList()
        for ((index, doc) in docList.withIndex()) {
            tempString += doc.id
            if (index < (docList.size - 1)) {
                tempString += ","
            }
        }
        if (cb_initial.isChecked) tempString += if (tempString.isEmpty()) 0 else ",0"
        PrintService.customCheckXpPrint(tempString, SpUtils.getString("sp_cloud_printer_id"), customerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                // Success needs no handling here; the flag is reset in onFinish.
                override fun onSucceed(t: Any?) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false;
                }
            })
    }

    // Same id string and guard as customCheckXpPrint, sent to the other cloud print request.
    private fun customCheckKMPrint() {
        if (cloudPrintFlag) return;

        cloudPrintFlag = true;
        var tempString = ""
        val docList = getCheckList()
        for ((index, doc) in docList.withIndex()) {
            tempString += doc.id
            if (index < (docList.size - 1)) {
                tempString += ","
            }
        }
        if (cb_initial.isChecked) tempString += if (tempString.isEmpty()) 0 else ",0"
        PrintService.customCheckKMPrint(tempString, SpUtils.getString("sp_cloud_printer_id"), customerId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                }

                override fun onFinish() {
                    cloudPrintFlag = false;
                }
            })
    }

    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Connection events are used only when the stored printer type is "B".
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        // Posted with runOnUiThread so the toast and the settings request start on the main
        // thread, whichever thread delivers the callback; state 1 starts printing again and any
        // other state shows a failure toast.
        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                loadPrintSetting()
            }
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {}

    override fun onStop() {
        super.onStop()
        // Removing the observer here means connection events reach this screen only while it is
        // started.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
