/*
 * Shows a searchable, paged list of owners and returns the one the user taps. The pull-to-refresh
 * base class calls onLoad. Each call asks AgentSellAdjustService for 15 owners from the offset
 * listData gives, filtered only by the typed keyword. Typing reloads from the first page, and the
 * response is stamped with its offset before onLoadSuccess. A tap finishes with that OwnerInfo
 * under the "owner" key, which FilterActivity reads back when the request code equals
 * REQUEST_CODE.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.service.AgentSellAdjustService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.OwnerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.layout_search_pull_to_refresh.*

class OwnerListActivity : PullToRefreshActivity<OwnerAdapter, OwnerInfo>() {

    companion object {

        /**
         * Callers match this value in onActivityResult to recognise the owner picker's result.
         */
        const val REQUEST_CODE = 4132

        fun start(context: Context, warehouseId: String? = null) {
            (context as Activity).startActivityForResult(
                Intent(context, OwnerListActivity::class.java).apply {
                    putExtra("warehouseId", warehouseId)
                },
                REQUEST_CODE
            )
        }
    }

    // Starts as an empty string rather than null, so the first load sends an empty keyword.
    private var keyword = ""

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                // Each keystroke triggers a full reload from the first page.
                onLoad(false)
            }
        })
    }

    override fun getToolbarTitle() = "货主列表"

    override fun onCreateAdapter() = OwnerAdapter(list)

    override fun getContentResId(): Int = R.layout.layout_search_pull_to_refresh

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        // Page size is fixed at 15 and only the keyword filters the list.
        AgentSellAdjustService.getOwnerList(start, 15, keyword)
            .compose(ResponseTransformer.transform())
            .flatMap {
                // Writes the requested offset onto the response before it reaches onLoadSuccess.
                it.start = start
                Flowable.just(it)
            }
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {

                override fun showPageView(): IPageView = pageView

                override fun onSucceed(data: ListData<OwnerInfo>?) {
                    // A null payload leaves the list unchanged.
                    data ?: return
                    onLoadSuccess(data)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The base click handling runs first, then the result is set and the screen closes.
        super.onItemClick(adapter, view, position)

        val info = list[position]
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("owner", info) })
        finish()
    }


}
