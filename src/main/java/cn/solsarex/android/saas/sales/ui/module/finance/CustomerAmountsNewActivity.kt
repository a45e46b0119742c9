/*
 * Shows the customer balance table, where columns come from the saved column setting and the user
 * can sort the rows. onInit wires the search, settings, version switch, item click and load-more,
 * then loadColumns fetches the column list into adapter.customSetList and builds the header.
 * onLoad sends the keyword, shopId, orderBy and orderType for pages of 15, and it also shows the
 * total owed. Header taps change orderBy and orderType, rebuild the header and reload. Returning
 * from the settings screen with request 4484 and RESULT_OK loads the columns again.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.entity.BaseListData
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomSet
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerAmountsData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.CustomerAmountsNewAdapter
import cn.solsarex.android.saas.sales.util.AppJumpUtils
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils

import kotlinx.android.synthetic.main.activity_customer_amount_new.*

/**
 * 客户对账 (新版): a table of customers whose columns and their order come from the column
 * setting "app/financialLog/customList" (CustomShowSettingActivity type 0). Tapping a column
 * title sorts by that field, tapping it again reverses the order.
 */
class CustomerAmountsNewActivity : PullToRefreshActivity<CustomerAmountsNewAdapter, Customer>() {

    // Read once in onInit from SpUtils, and used for the list requests and the detail screen.
    private var shopId: String? = null
    // Null until a header is tapped; requests then send a null sort field.
    private var orderBy: String? = null
    // Becomes "asc" or "desc" after the first header tap.
    private var orderType: String? = null

    override fun onCreateAdapter(): CustomerAmountsNewAdapter {
        return CustomerAmountsNewAdapter(list, this)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("客户对账")
        shopId = SpUtils.getString("sp_shop_id")
        et_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                // Search reloads from the first page through onLoad(false).
                onLoad(false)
                true
            } else {
                false
            }
        }
        // Type 0 opens the column setting for this table; onActivityResult reloads the columns on
        // 4484.
        tv_setting.setOnClickListener { CustomShowSettingActivity.start(this, 0) }
        tv_switch_version.setOnClickListener {
            // Same switch as the old screen, the other way round.
            SpUtils.put("sp_is_new_custom_log_version", false)
            AppJumpUtils().jump(this, "13")
            // Closes this screen after the jump, so only the other version stays open.
            finish()
        }
        adapter.setOnItemClickListener { _, _, position ->
            CustomerAmountsDetailActivity.start(this, list[position], shopId)
        }
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
        // Columns load separately from the rows; when they arrive, the whole adapter is redrawn
        // with them.
        loadColumns()
    }

    private fun loadColumns() {
        FinanceService.getCustomSetDetail("app/financialLog/customList")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomSetResult>() {
                    override fun onSucceed(t: CustomSetResult?) {
                        // A copy of the server's columns; a null result gives an empty list, so
                        // only the two fixed headers show.
                        adapter.customSetList = ArrayList(t?.cols_value ?: ArrayList())
                        showHeader(adapter.customSetList)
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Column titles in the widths the adapter gives each field.
     */
    private fun showHeader(columns: List<CustomSet>) {
        ll_header.removeAllViews()
        // The two fixed columns get a null field, so they cannot be tapped to sort.
        addHeader("序号", 46, null)
        addHeader("客户", 92, null)
        // Only columns whose is_show() is "1" get a header, in the server's order.
        columns.filter { it.is_show() == "1" }.forEach {
            // Widths in dp: owed_count 56, operate 80, any other field 108.
            val width = when (it.field) {
                "owed_count" -> 56
                "operate" -> 80
                else -> 108
            }
            // The operate column gets no field, so it cannot be tapped to sort.
            addHeader(it.name, width, if (it.field == "operate") null else it.field)
        }
    }

    private fun addHeader(name: String?, widthDp: Int, field: String?) {
        val tv = TextView(this)
        // Example: with orderBy "owed_count" and orderType "desc", that title gets a "↓"; any
        // value other than "asc" shows the down arrow.
        tv.text = if (field != null && field == orderBy) name + (if (orderType == "asc") "↑" else "↓") else name
        tv.gravity = Gravity.CENTER
        tv.textSize = 13f
        if (field != null) {
            tv.setOnClickListener {
                // Example: the first tap on a field gives desc, a second tap on it gives asc, and
                // a third gives desc again; a tap on another field always starts at desc.
                orderType = if (orderBy == field && orderType == "desc") "asc" else "desc"
                orderBy = field
                // The whole header is rebuilt so the arrow moves to the new field.
                showHeader(adapter.customSetList)
                refresh()
            }
        }
        // dp widths are turned into pixels; every header cell is 40dp high.
        ll_header.addView(tv, LinearLayout.LayoutParams(DensityUtil.dip2px(this, widthDp.toFloat()), DensityUtil.dip2px(this, 40f)))
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        // Page size 15; the "0" and null arguments are passed as they stand.
        FinanceService
                .getCustomerAccountsData(pageStart, 15, et_search.text.toString(), "0", null, shopId, orderBy, orderType)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerAmountsData>() {
                    override fun onSucceed(t: CustomerAmountsData?) {
                        // A null body changes nothing: no totals and no rows.
                        if (t == null) return
                        // The start is set to the requested offset, so paging follows what this
                        // screen asked for.
                        t.start = pageStart
                        // The totals line is rewritten on every page, load-more included; the
                        // count shows "0" when missing.
                        tv_owe_amount.text = String.format("欠款余额：%s元/%s笔",
                                NumberUtils.toString(t.statistics?.owedAmount, 2), t.statistics?.totalOwedCount ?: "0")
                        // The response is passed to onLoadSuccess as the list type of this screen.
                        onLoadSuccess(t as BaseListData<Customer>)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed return from the column setting (4484) reloads the columns and header.
        if (requestCode == 4484 && resultCode == Activity.RESULT_OK) {
            loadColumns()
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_amount_new
    }

    companion object {
        fun start(context: Context) {
            // Started without a request code, since this screen returns nothing.
            context.startActivity(Intent(context, CustomerAmountsNewActivity::class.java))
        }
    }
}
