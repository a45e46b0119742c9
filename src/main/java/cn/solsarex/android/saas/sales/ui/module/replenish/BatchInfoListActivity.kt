/*
 * Shows a searchable, paged list of batches and hands the one the user taps back to the activity
 * that opened it. Typing in the search box stores the text as keyword and calls refresh, onLoad
 * fetches pages of 15 filtered by that keyword, and a tap puts the chosen item in the result
 * intent under "batchInfo" and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BatchInfoListActivity : PullToRefreshActivity<BatchInfoAdapter, BatchInfo>() {

    /**
     * Search text sent with every batch query; it stays null until the user first types, so the
     * first load goes out with no keyword.
     */
    private var keyword: String? = null

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, BatchInfoListActivity::class.java)
            // Opened for a result with request code 4129, which ReplenishGoodFilterActivity
            // matches in order to read the chosen batch back.
            activity.startActivityForResult(intent, 4129)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every change, including clearing the box, replaces the keyword and reloads, so
                // the list follows the current text.
                keyword = s.toString()
                refresh()
            }
        })
    }

    override fun onCreateAdapter(): BatchInfoAdapter {
        return BatchInfoAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        ReplenishService.getBatchList(start, 15, keyword).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BatchInfo>>() {
                    override fun onSucceed(t: ListData<BatchInfo>?) {
                        t?.let {
                            // The response is tagged with the offset this page was requested with
                            // before it goes to onLoadSuccess.
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择批次列表"
    }

    override fun getContentResId(): Int {
        return R.layout.layout_search_pull_to_refresh
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = list[position]
        val intent = Intent()
        // This key must match the one the caller reads in onActivityResult.
        intent.putExtra("batchInfo", bean)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
