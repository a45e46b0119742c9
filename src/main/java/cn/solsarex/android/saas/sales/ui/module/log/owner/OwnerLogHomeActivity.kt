/*
 * Shows a paged, pull-to-refresh list of owners and what they owe. A change to the search text,
 * the sort order, the all/payable tab or the filter criteria reloads the list from the first page.
 * All of these inputs write into one shared state (keyword, owedAmountSort and the search entity),
 * and onLoad reads that state on every request to LogService. The filter screen receives the
 * current search entity and returns an edited one through onActivityResult under request code
 * 4168. Each response updates the summary totals and tab counts before the page is handed to the
 * base class.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeSearchEntity
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.OwnerLogHomeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter

class OwnerLogHomeActivity : PullToRefreshActivity<OwnerLogHomeAdapter, OwnerLogHomeEntity>() {

    /**
     * Marks that the last reload came from typing in the search box. The success handler then
     * refreshes the tab counts even while the payable tab is active, and clears the flag
     * afterwards.
     */
    private var isSearch = false
    private var keyword: String? = null
    private var search = OwnerLogHomeSearchEntity()
    /**
     * Sent as the sort direction. It is "asc" only when rb_amount_sort_up is checked and "desc"
     * for any other checked button.
     */
    private var owedAmountSort = "asc"

    override fun onCreateToolbarTitle() = "货主对账"

    override fun onCreateContentResId() = R.layout.activity_owner_log_home

    override fun onCreateAdapter() = OwnerLogHomeAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索货主名称"
        findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        // Passes the current search entity so the filter screen opens showing the present
        // criteria.
        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            OwnerLogHomeFilterActivity.start(this, search)
        }
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every text change starts a first-page load at once, with no delay between
                // keystrokes. A cleared field sends an empty keyword, not null.
                isSearch = true
                keyword = s.toString()
                onLoad(false)
            }
        })

        findViewById<RadioGroup>(R.id.rg_amount_sort).setOnCheckedChangeListener { _, checkedId ->
            owedAmountSort = if (checkedId == R.id.rb_amount_sort_up) "asc" else "desc"
            onLoad(false)
        }

        findViewById<RelativeLayout>(R.id.rl_all).setOnClickListener {
            // A click on the tab that is already selected does nothing, so the list is not
            // reloaded for nothing. The underline's visibility is the only record of which tab is
            // active.
            if (findViewById<TextView>(R.id.tv_all_line).visibility == View.VISIBLE)
                return@setOnClickListener
            findViewById<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_all_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_payable).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            findViewById<TextView>(R.id.tv_payable_line).visibility = View.INVISIBLE
            // A null filter_owed means no owed filter. The payable tab sets "1", the same value
            // the filter screen's switch writes, so the tab and the switch share this one field.
            search.filter_owed = null
            onLoad(false)
        }
        findViewById<RelativeLayout>(R.id.rl_payable).setOnClickListener {
            if (findViewById<TextView>(R.id.tv_payable_line).visibility == View.VISIBLE)
                return@setOnClickListener
            findViewById<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.color_2f))
            findViewById<TextView>(R.id.tv_all_line).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_payable).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_payable_line).visibility = View.VISIBLE
            search.filter_owed = "1"
            onLoad(false)
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset depends on whether this is a load-more request. The page size of 15 and the
        // "0" argument are fixed on every call.
        val start = listData.getPageStart(isLoadMore)
        LogService.getOwnerFinancialList(
            start, 15, "0",
            keyword, owedAmountSort,
            search.type_id, search.filter_owed, search.min_owed, search.max_owed
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<OwnerLogHomeAmountEntity>() {
                override fun onSucceed(t: OwnerLogHomeAmountEntity?) {
                    t?.let {
                        t.statistics?.let {
                            SpanUtil.setTextSizeSpanContainTag(
                                this@OwnerLogHomeActivity,
                                findViewById<TextView>(R.id.tv_amount_value),
                                "${NumberUtils.toStringDecimal(it.owed_amount)}元", "元", 12F
                            )
                            SpanUtil.setTextSizeSpanContainTag(
                                this@OwnerLogHomeActivity,
                                findViewById<TextView>(R.id.tv_number_value),
                                "${it.total_pay_count}笔", "笔", 12F
                            )
                            // Tab counts are rewritten only after a keyword change, or on a
                            // first-page load while the all tab is underlined. For example,
                            // switching to payable without a search keeps the counts from the last
                            // all-tab load.
                            if ((start == 0 && findViewById<TextView>(R.id.tv_all_line).visibility == View.VISIBLE) || isSearch) {
                                SpanUtil.setTextSizeSpanContainTag(
                                    this@OwnerLogHomeActivity,
                                    findViewById<TextView>(R.id.tv_all),
                                    "全部（${it.total_count}）", "（", 12F
                                )
                                SpanUtil.setTextSizeSpanContainTag(
                                    this@OwnerLogHomeActivity,
                                    findViewById<TextView>(R.id.tv_payable),
                                    "应付（${it.owed_count}）", "（", 12F
                                )
                            }
                            if (isSearch) {
                                isSearch = false
                            }
                        }
                        // An empty page stops the refresh spinner directly here.
                        if (t.list.orEmpty().isEmpty()) {
                            swipeRefreshLayout.isRefreshing = false;
                        }
                        // Stamps the offset this request used onto the response before the base
                        // class consumes it.
                        t.start = start
                        onLoadSuccess(t)
                    }
                }

                // The observer shows its page states on this activity's page view.
                override fun showPageView(): IPageView = this@OwnerLogHomeActivity.pageView
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        (adapter.getItem(position) as OwnerLogHomeEntity).let {
            OwnerLogDetailActivity.start(this, it.owner_id, it.name)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when(requestCode) {
            // 4168 is the request code that OwnerLogHomeFilterActivity.start uses. The returned
            // entity replaces the current criteria and a first-page load follows. If the result
            // carries no data, nothing changes.
            4168 -> {
                if (data != null) {
                    search = data.getSerializableExtra("intent_search_entity") as OwnerLogHomeSearchEntity
                    onLoad(false)
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OwnerLogHomeActivity::class.java))
        }
    }
}
