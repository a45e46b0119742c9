/*
 * Lets the user pick one conversion batch number from a searchable list and returns it to the
 * caller. The start method launches the screen for a result with no extras. Each edit in the
 * search box stores the keyword and calls refresh. onLoad then requests batches with a fixed "1"
 * argument and a page size of Integer.MAX_VALUE. Tapping a row sends that batch's batch_number
 * back under "BatchNumber" and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ClientSellBatchListAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_convert_batch_select.*

class ConvertBatchSelectActivity : PullToRefreshActivity<ClientSellBatchListAdapter, ClientSellBatchEntity>() {

    companion object {
        /**
         * The caller must match request code 4129 in onActivityResult to read the "BatchNumber"
         * extra.
         */
        fun start(context: Activity) {
            val intent = Intent(context, ConvertBatchSelectActivity::class.java)
            context.startActivityForResult(intent, 4129)
        }
    }

    // Stays null until the user first types and is passed to the query unchanged.
    private var keyword: String? = null

    override fun onCreateToolbarTitle(): CharSequence? {
        return "选择转换批次号"
    }

    override fun onCreateAdapter(): ClientSellBatchListAdapter {
        return ClientSellBatchListAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_convert_batch_select
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "搜索转换批次号"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Runs on each text change, so the list reloads with the new keyword.
                refresh()
            }
        })
    }

    override fun onLoad(isLoadMore: Boolean) {
        val pageStart = listData.getPageStart(isLoadMore)
        // With a page size of Integer.MAX_VALUE, all matches are asked for in a single page, yet
        // pageStart is still stamped onto the result.
        LogService.getConvertBatchList(pageStart, java.lang.Integer.MAX_VALUE, "1", keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ClientSellBatchEntity>?>() {
                    override fun onSucceed(t: ListData<ClientSellBatchEntity>?) {
                        if (t != null) {
                            t.setStart(pageStart)
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView? {
                        return pageView
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Reads from list, the same list given to the adapter in onCreateAdapter, so the position
        // indexes it directly.
        val entity = list[position]

        val intent = Intent()
        intent.putExtra("BatchNumber", entity.batch_number)
        // Only the batch number goes back, and the screen finishes right after a single tap.
        setResult(Activity.RESULT_OK, intent)  // 返回批次号
        finish()
    }

}
