/*
 * Shows a paged list of allot report entries, filtered by a keyword from the search box and an
 * AllotOrderSearch from a filter screen. onLoad turns the current keyword and search fields into
 * one request, and a sequence counter drops replies from superseded first-page requests. A text
 * change or a returned filter restarts from the first page, while tapping a row opens that allot
 * order's detail.
 */
package cn.solsarex.android.saas.sales.ui.module.report.allot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderSearch
import cn.solsarex.android.saas.sales.entity.AllotReportEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.AllotReportAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_allot_report.*

/**
 * @desc 调拨明细
 */
class AllotReportActivity : PullToRefreshActivity<AllotReportAdapter, AllotReportEntity>() {

    // Stays null until the first text change and is sent as goods_name.
    private var keyWord: String? = null
    // Replaced only when the filter screen returns RESULT_OK with data under request code 0x1048.
    private var search: AllotOrderSearch = AllotOrderSearch()
    // Incremented for each first-page request; results of older requests are ignored.
    private var loadSeq = 0

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, AllotReportActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "调拨明细"
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_allot_report
    }

    override fun onCreateAdapter(): AllotReportAdapter {
        return AllotReportAdapter(list)
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "搜索商品"
        tv_filter.visibility = View.VISIBLE
        tv_filter.setOnClickListener {
            AllotReportFilterActivity.start(this, search)
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each keystroke starts a new first-page load, which bumps loadSeq and makes any
                // earlier reply stale.
                keyWord = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page start comes from listData; with isLoadMore false it is the first page.
        val start = listData.getPageStart(isLoadMore)
        // A first-page load takes a new number, and a load-more reuses the current one. For
        // example, if loadSeq is 3 and the user types, the new request gets 4. A slow reply tagged
        // 3 that arrives later fails the check in onSucceed and is dropped, and so does any
        // load-more issued under 3.
        val seq = if (isLoadMore) loadSeq else ++loadSeq
        // Empty warehouse ids are sent as null, not "". batch_number is sent only when type is
        // set, and sales_agent_id only when type is "1".
        AllotService.getAllotReportList(
                start = start,
                goods_name = keyWord,
                out_warehouse_id = if (search.outWarehouseId.isNullOrEmpty()) null else search.outWarehouseId,
                in_warehouse_id = if (search.inWarehouseId.isNullOrEmpty()) null else search.inWarehouseId,
                supplier = search.supplier_id,
                owner = search.owner_id,
                batch_type = search.type_id,
                batch_number = if (search.type == null) null else search.batch_number,
                sales_agent_id = if (search.type == "1") search.agent_sell_id else null,
                boards = search.board_id,
                operator_id = search.create_user_id,
                date_add_begin = search.startDate,
                date_add_end = search.endDate
        )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AllotReportEntity>>() {
                    // Lets HttpObserver report request state through this activity's page view.
                    override fun showPageView(): IPageView? {
                        return this@AllotReportActivity
                    }

                    override fun onSucceed(t: ListData<AllotReportEntity>?) {
                        if (seq != loadSeq) return
                        // A null body is ignored. Otherwise the list is tagged with the start it
                        // was requested for before the base class merges it.
                        t?.apply {
                            setStart(start)
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        (adapter.getItem(position) as AllotReportEntity).let {
            AllotOrderDetailActivity.start(this, it.allot_id, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for every request code, even when data is
        // present.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            0x1048 -> {
                data?.let {
                    // Applying the new filter keeps the typed keyword and reloads from the first
                    // page.
                    search = it.getSerializableExtra("intent_search_entity") as AllotOrderSearch
                    onLoad(false)
                }
            }
        }
    }


}
