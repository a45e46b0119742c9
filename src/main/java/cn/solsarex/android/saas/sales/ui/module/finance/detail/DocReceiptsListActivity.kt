/*
 * Lists a customer's owed documents so the user can tick some and go on to take payment for them.
 * The base class drives loading and paging through onLoad. onLoad fills the shared list and stores
 * the opening-balance document in init. The checkbox shown beside that balance row decides whether
 * init joins the selection. Each selection change rebuilds checkList through getCheckList and
 * refreshes the count and total labels. The toolbar search item opens FilterActivity, and the
 * filter it returns replaces search for later loads.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.core.view.isVisible

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomAccountBody
import cn.solsarex.android.saas.sales.entity.CustomAccountData
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerDocSearch
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.DocReceiptsAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import kotlinx.android.synthetic.main.activity_doc_receipts_list.*

import java.util.Locale

/**
 * 欠款单据列表
 */
class DocReceiptsListActivity : PullToRefreshActivity<DocReceiptsAdapter, CustomerDoc>() {

    /**
     * Puts the customer and filter into the intent as serializable extras under the keys
     * "customer" and "search", which onInit reads back.
     */
    companion object {
        fun start(context: Context, customer: Customer?, search: CustomerDocSearch) {
            val intent = Intent(context, DocReceiptsListActivity::class.java)
            intent.putExtra("customer", customer)
            intent.putExtra("search", search)
            context.startActivity(intent)
        }
    }

    private var customer: Customer? = null
    /**
     * Opening-balance document from the most recent load; it may be null when the response carries
     * none.
     */
    private var init: CustomerDoc? = null
    /**
     * Shared buffer that getCheckList clears and refills on every call, so its contents are only
     * current right after such a call.
     */
    private val checkList = ArrayList<CustomerDoc>()
    private var search = CustomerDocSearch()

    override fun getContentResId(): Int = R.layout.activity_doc_receipts_list

    override fun onCreateAdapter(): DocReceiptsAdapter = DocReceiptsAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {

        setToolbarTitle("欠款单据收款")

        // Both extras are cast to non-null types, so this expects the caller to have used start
        // with both values set.
        customer = intent.getSerializableExtra("customer") as Customer
        search = intent.getSerializableExtra("search") as CustomerDocSearch

        adapter.onCheckedListener = object : DocReceiptsAdapter.OnCheckedListener {
            override fun onChecked() {
                val list = getCheckList()
                tv_total_count.text = String.format("已选择%s张欠款单", list.size)
                tv_total_amount.text = String.format("合计应收余额：¥%.2f", calcTotalAmount(list))
            }
        }

        btn_all.setOnClickListener {

            setCheckedAll()

            val list = getCheckList()
            tv_total_count.text = String.format("已选择%s张欠款单", list.size)
            tv_total_amount.text = String.format("合计应收余额：¥%.2f", calcTotalAmount(list))
        }
        btn_receipts.setOnClickListener {
            // checkData calls getCheckList, so checkList is freshly rebuilt before it and its
            // total are passed on. Locale.US keeps a dot as the decimal separator, so 20.0 is sent
            // as "20.00".
            if (!checkData()) return@setOnClickListener
            CustomerLogPayActivity.start(activity, customer?.custom_id, customer?.name, false, String.format(Locale.US, "%.2f", calcTotalAmount(checkList)), checkList)
        }
        check_box.setOnClickListener {

            // The return value is ignored; the call is made only to rebuild checkList from the
            // checkbox's new state.
            getCheckList()

            tv_total_count.text = String.format("已选择%s张欠款单", checkList.size)
            tv_total_amount.text = String.format("合计应收余额：¥%.2f", calcTotalAmount(checkList))
        }
    }

    private fun checkData(): Boolean {

        if (getCheckList().isEmpty()) {
            ToastUtils.show("请选择单据")
            return false
        }
        return true
    }

    /**
     * Sends the customer id and the ids of the selected documents to the server, then opens
     * CustomerReceiptsByDocActivity with the response.
     */
    private fun receipts() {

        val body = CustomAccountBody()
        body.custom_id = customer?.custom_id
        body.ids = getCheckIdList()

        FinanceService.customAccount(body)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomAccountData>() {
                    override fun onSucceed(t: CustomAccountData?) {
                        CustomerReceiptsByDocActivity.start(activity, t!!)
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    /**
     * Works as a toggle: if every row, plus a visible balance row, is already ticked, everything
     * is unticked; otherwise everything is ticked. The balance checkbox is only ticked while its
     * row is visible.
     */
    private fun setCheckedAll() {

        val checked = !isCheckedAll()

        list.forEach {
            it.isChecked = checked
        }

        check_box.isChecked = checked && ll_initial.isVisible

        adapter.notifyDataSetChanged()
    }

    /**
     * A hidden balance row is ignored, so an unticked but hidden checkbox still counts as all
     * checked.
     */
    private fun isCheckedAll(): Boolean {

        for (doc in list) {
            if (!doc.isChecked) {
                return false
            }
        }

        if (!check_box.isChecked && ll_initial.isVisible) {
            return false
        }

        return true
    }

    private fun getCheckList(): ArrayList<CustomerDoc> {
        checkList.clear()
        list.forEach {
            if (it.isChecked) {
                checkList.add(it)
            }
        }
        if (check_box.isChecked) {
            // init is dereferenced with !!, which relies on the checkbox being ticked only after a
            // load has set init.
            checkList.add(init!!)
        }
        return checkList
    }

    private fun getCheckIdList(): ArrayList<String> {

        val checkList = getCheckList()
        val checkIdList = ArrayList<String>()
        checkList.forEach {
            // A document with a null id is sent as an empty string, so the id list keeps one entry
            // per selected document.
            checkIdList.add(it.id ?: "")
        }
        return checkIdList
    }

    private fun calcTotalAmount(checkList: List<CustomerDoc>): Double {

        var totalAmount = 0.0
        checkList.forEach {
            totalAmount += NumberUtils.toDouble(it.owed_amount)
        }
        return totalAmount
    }

    override fun onLoad(isLoadMore: Boolean) {

        val start = listData.getPageStart(isLoadMore)

        // Requests pages of 200 documents, starting at the offset the base class computes, with
        // every field of the current search as a filter.
        FinanceService.getOwedOrder(customer?.custom_id, start, 200, search.beginDate, search.endDate,
                search.accountsTypeId, search.orderNo, search.employeeId, search.shopId,
                search.stateId, search.accountId, search.relatedCustomerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDocData>() {
                    override fun onSucceed(t: CustomerDocData?) {

                        if (t == null) {
                            return
                        }
                        // A balance that converts to exactly 0.0 hides the row, so the checkbox
                        // cannot be used.
                        if (NumberUtils.toDouble(t.init?.owed_amount) == 0.0) {
                            ll_initial.visibility = View.GONE
                        } else {
                            ll_initial.visibility = View.VISIBLE
                            tv_name.text = t.init?.deal_type_name
                            tv_money.text = t.init?.owed_amount
                        }
                        init = t.init

                        // The request offset is copied onto the response so that onLoadSuccess can
                        // place the page.
                        t.start = start

                        // Elvis binds tighter than ==, so a null type becomes "" and the flag is
                        // true only when the type is exactly "2".
                        adapter.isShowRelatedCustomer = t.statistics?.link_custom_type ?: "" == "2"
                        onLoadSuccess(t)

                        // After every load the balance checkbox is cleared and the labels are
                        // recomputed from the list as it now stands.
                        check_box.isChecked = false
                        tv_total_count.text = String.format("已选择%s张欠款单", getCheckList().size)
                        tv_total_amount.text = String.format("合计应收余额：¥%.2f", calcTotalAmount(getCheckList()))
                    }

                    override fun showPageView(): IPageView = this@DocReceiptsListActivity
                })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "搜索")
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(R.mipmap.ic_search_flag2)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // The flag decides whether the filter screen offers related-customer filtering.
                FilterActivity.start(activity, search, customer?.custom_id, adapter.isShowRelatedCustomer)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {

            // Only request code 0 is handled. The returned filter is stored but does not start a
            // reload, so it takes effect on the next onLoad.
            0 -> {
                if (resultCode == RESULT_OK && data != null) {
                    search = data.getSerializableExtra("search") as CustomerDocSearch
                }
            }
        }
    }
}
