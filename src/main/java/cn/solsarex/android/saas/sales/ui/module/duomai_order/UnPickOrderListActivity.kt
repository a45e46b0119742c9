/*
 * Shows a paged, pull-to-refresh list of unpicked orders from DuomaiCheckService, filtered by a
 * keyword typed into the search box. Each text change stores the keyword and reloads from the
 * first page. onLoad turns the base class's start offset into a 1-based page number and gives the
 * response, stamped with that offset, to onLoadSuccess. A response whose keyword no longer matches
 * the current one is dropped, so a slow earlier request cannot overwrite newer results. Tapping a
 * row opens UnpickOrderDetailListActivity for that row's order number.
 */
package cn.solsarex.android.saas.sales.ui.module.duomai_order

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData2
import cn.solsarex.android.saas.sales.entity.duomai.UnPickOrder
import cn.solsarex.android.saas.sales.service.DuomaiCheckService
import cn.solsarex.android.saas.sales.ui.widget.order_new.UnpickOrderAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class UnPickOrderListActivity : PullToRefreshActivity<UnpickOrderAdapter, UnPickOrder>() {

    /**
     * Stays null until the first text change, so the first load sends a null keyword.
     */
    private var mKeyword: String? = null


    override fun onCreateAdapter(): UnpickOrderAdapter {
        return UnpickOrderAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_un_pick_order_list
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索批次号"
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mKeyword = findViewById<ClearEditText>(R.id.et_search).text.toString()
                // Passing false makes every keystroke a fresh load from the first page rather than
                // an append.
                onLoad(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

    }

    override fun onLoad(isLoadMore: Boolean) {
        val start: Int = listData.getPageStart(isLoadMore)
        // Page size is 15; pages are 1-based
        val page: Int = start / 15 + 1
        // Captures the keyword at request time so onSucceed can tell whether the response is
        // stale.
        val keyword: String? = mKeyword
        DuomaiCheckService.getUnPickedOrderList(page, 15, mKeyword)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData2<UnPickOrder>>() {
                override fun showPageView(): IPageView = pageView

                override fun onSucceed(t: ListData2<UnPickOrder>?) {
                    t ?: return
                    // If the user types "A" and then "AB", the reply for "A" arrives after
                    // mKeyword has become "AB" and is ignored.
                    if (keyword != mKeyword) return
                    // Records the offset this request was computed from before handing the page to
                    // onLoadSuccess.
                    t.start = start
                    onLoadSuccess(t)
                }

            })

    }

    override fun getToolbarTitle(): CharSequence {
        return "待核销订单"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        startActivity(
            Intent(this, UnpickOrderDetailListActivity::class.java)
                .apply {
                    // Only the order number is passed; the detail screen reads it under the same
                    // "zmdOrderNo" key.
                    putExtra("zmdOrderNo", list[position].zmdOrderNo)
                }
        )
    }

}
