/*
 * Shows a paged, pull-to-refresh list of supplier reconciliation records, narrowed by a typed
 * keyword, an All/Payable tab and a search object edited on a separate filter screen. Typing,
 * switching tabs and returning from the filter screen with OK all call onLoad(false) to reload
 * from the start. onLoad(false) sends keyword, filter_owed and search to SupplierLogService. A
 * successful response updates the summary amount and count, may refresh the tab counts, and then
 * hands the page to the base class through onLoadSuccess. Tapping a row opens the detail screen
 * for that supplier, using the shop currently held in search.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierLogEntity
import cn.solsarex.android.saas.sales.entity.SupplierLogHome
import cn.solsarex.android.saas.sales.entity.SupplierLogSearch
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.SupplierLogHomeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_supplier_log_home.*

class SupplierLogHomeActivity : PullToRefreshActivity<SupplierLogHomeAdapter, SupplierLogHome>() {

    private var keyword: String? = null
    // 0 while the All tab is selected and 1 while the Payable tab is selected; it is sent
    // unchanged as the owed filter of every list request.
    var filter_owed: Int = 0 // 欠款筛选状态码
    // Set by each text change so that the next response with stat refreshes the tab counts, even
    // off the All tab; it is cleared once that response arrives.
    private var isSearch = false

    // Replaced wholesale by the filter screen's result; its shop_id and shop_name also go to the
    // detail screen on item click.
    private var search: SupplierLogSearch = SupplierLogSearch()

    override fun onCreateContentResId(): Int {
        return R.layout.activity_supplier_log_home
    }

    override fun onCreateAdapter(): SupplierLogHomeAdapter {
        return SupplierLogHomeAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("供应商对账")
        et_search.hint = "搜索供应商名称"

        // Seeds the shop from stored preferences, so the first load and any row click have a shop
        // before the filter screen is ever used.
        search.shop_id = SpUtils.getString("sp_shop_id")
        search.shop_name = SpUtils.getString("sp_shop_name")

        tv_filter.visibility = View.VISIBLE
        // The filter screen gets the current search; its edited copy comes back in
        // onActivityResult.
        tv_filter.setOnClickListener { SupplierHomeFilterActivity.start(this@SupplierLogHomeActivity, search) }

        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every text change fires a new request from the first page; nothing throttles
                // typing.
                isSearch = true
                keyword = s.toString()
                onLoad(false)
            }
        })

        rl_all.setOnClickListener {
            // Tapping the tab that is already selected returns early, so it triggers no duplicate
            // reload.
            if (tv_all_line.visibility == View.VISIBLE) return@setOnClickListener

            tv_all.setTextColor(ContextCompat.getColor(this@SupplierLogHomeActivity, R.color.color_F40C0C))
            tv_all_line.visibility = View.VISIBLE
            tv_payable.setTextColor(ContextCompat.getColor(this@SupplierLogHomeActivity, R.color.color_2f))
            tv_payable_line.visibility = View.INVISIBLE
            filter_owed = 0
            onLoad(false)
        }

        rl_payable.setOnClickListener {
            if (tv_payable_line.visibility == View.VISIBLE) return@setOnClickListener

            tv_all.setTextColor(ContextCompat.getColor(this@SupplierLogHomeActivity, R.color.color_2f))
            tv_all_line.visibility = View.INVISIBLE
            tv_payable.setTextColor(ContextCompat.getColor(this@SupplierLogHomeActivity, R.color.color_F40C0C))
            tv_payable_line.visibility = View.VISIBLE
            filter_owed = 1
            onLoad(false)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Computed once and reused below, both to stamp entity.start and to decide whether the tab
        // counts refresh; each page asks for 15 rows.
        val pageStart = listData.getPageStart(isLoadMore)
        SupplierLogService.getSupplierLogList(pageStart, 15, keyword, filter_owed, search)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SupplierLogEntity>() {
                    override fun onSucceed(entity: SupplierLogEntity?) {
                        if (entity == null) return

                        val stat = entity.stat
                        if (stat != null) {
                            // Amount and count are rendered with their unit suffix passed as the
                            // tag and 12F as the size.
                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogHomeActivity, tv_amount_value, "${NumberUtils.toStringDecimal(stat.amount_topay)}元", "元", 12F)
                            SpanUtil.setTextSizeSpanContainTag(this@SupplierLogHomeActivity, tv_number_value, "${stat.count_topay}笔", "笔", 12F)

                            // Tab counts refresh only for the first page on the All tab, or right
                            // after a keyword change. For example, reloading page 0 on the Payable
                            // tab leaves both counts as they were last shown.
                            val filterFlag = pageStart == 0 && tv_all_line.visibility == View.VISIBLE
                            if (filterFlag || isSearch) {
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogHomeActivity, tv_all, "全部（${stat.total_count}）", "（", 12F)
                                SpanUtil.setTextSizeSpanContainTag(this@SupplierLogHomeActivity, tv_payable, "应付（${stat.topay_count}）", "（", 12F)
                            }

                            if (isSearch) {
                                isSearch = false
                            }
                        }

                        val list = entity.list
                        // A null or empty page stops the refresh spinner here, yet it is still
                        // passed on to onLoadSuccess.
                        if (list == null || list.isEmpty()) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                        // Stamped with the start it was requested for before the base class
                        // receives it.
                        entity.start = pageStart
                        onLoadSuccess(entity)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The flag is true only when is_shop_init_amount is exactly the string "1".
        SupplierLogDetailActivity.start(this, list[position].supplier_id, list[position].name, search.shop_id, search.shop_name, list[position].is_shop_init_amount == "1")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // Only an OK result with data for request code 4168 replaces search and reloads from the
        // start; any other result keeps the current filter.
        if (requestCode == 4168 && data != null) {
            search = data.getSerializableExtra("intent_search_entity") as SupplierLogSearch
            onLoad(false)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SupplierLogHomeActivity::class.java))
        }
    }
}
