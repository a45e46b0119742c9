/*
 * Shows owner sell records as a paged pull-to-refresh list, 15 per request, under a custom
 * toolbar. The toolbar's add button opens `OwnerSellAddActivity` with no argument. A row tap opens
 * it with that row's `user_id`. Reload on resume is off, so the list reloads only on pull, paging,
 * or a returning request code 4450 with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo.sell

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerSellListEntity
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.widget.OwnerSellListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import io.reactivex.Flowable

class OwnerSellListActivity : PullToRefreshActivity<OwnerSellListAdapter, OwnerSellListEntity>() {

    override fun onCreateAdapter(): OwnerSellListAdapter {
        return OwnerSellListAdapter(list)
    }

    /**
     * Turns off reload on resume, so coming back to this screen does not refetch unless
     * `onActivityResult` triggers it.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolBarView()
    }

    private fun setToolBarView() {
        // It inflates with a null parent, so the layout's root layout params are dropped. The bar
        // is then given to the base class through `setToolbarContainer`.
        val toolbar = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tv_title = toolbar.findViewById<TextView>(R.id.tv_title)
        val tv_add = toolbar.findViewById<TextView>(R.id.tv_add)
        tv_title.text = "货主开单"
        toolbar.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        tv_add.visibility = View.VISIBLE
        tv_add.setOnClickListener {
            OwnerSellAddActivity.start(this)
        }

        setToolbarContainer(toolbar)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_owner_sell_list
    }

    override fun onLoad(isLoadMore: Boolean) {
        // `listData` supplies the offset for this request: the next page when loading more, the
        // first page otherwise.
        val start = listData.getPageStart(isLoadMore)
        CargoManagerService.getOwnerSellList(start, 15, null)
                .compose(ResponseTransformer.transform())
                // Record the page start on the result so paging continues correctly
                .flatMap<ListData<OwnerSellListEntity>?> { result ->
                    result.start = start
                    Flowable.just(result)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerSellListEntity>>() {
                    override fun onSucceed(result: ListData<OwnerSellListEntity>?) {
                        result?.let {
                            onLoadSuccess(it)
                        }
                        // The empty view is set again after every successful load. Each call
                        // builds a new view through the `emptyView` getter.
                        adapter.setEmptyView(emptyView)
                    }

                    override fun showPageView(): IPageView {
                        return this@OwnerSellListActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The item comes from the adapter passed in, not from `list`, and is cast to the row type.
        val item = adapter.getItem(position) as OwnerSellListEntity
        OwnerSellAddActivity.start(this, item.user_id)
    }

    /**
     * A getter, not a stored field: every read inflates a fresh empty view sized to fill the
     * RecyclerView.
     */
    private val emptyView: View
        get() {
            val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
            val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
            emptyView.layoutParams = layoutParams
            emptyView.findViewById<TextView>(R.id.tv_empty).text = "暂无数据"
            return emptyView
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4450 && resultCode == RESULT_OK) {
            // Passing false reloads from the first page, replacing the rows rather than appending.
            onLoad(false)
        }
    }
}
