/*
 * Shows a paged list of purchase-complaint batches and hands the one the user taps back to the
 * caller. start() opens the screen for a result with request code 4129. onLoad fetches pages of 15
 * from ReplenishService, fills each item's name and passes the page to the base ListActivity.
 * onItemClick returns the chosen BatchInfo under "batchInfo" with RESULT_OK and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.complain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.widget.BatchInfoAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.chad.library.adapter.base.BaseQuickAdapter

class BatchInfoActivity : ListActivity<BatchInfoAdapter, BatchInfo>() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, BatchInfoActivity::class.java), 4129)
        }
    }

    override fun onCreateAdapter() = BatchInfoAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("批次选择")
    }

    override fun getContentResId() = R.layout.activity_batch_info

    override fun onLoad(isLoadMore: Boolean) {
        // The offset is taken before the request so the response can be tagged with the offset it
        // was asked for.
        val start = listData.getPageStart(isLoadMore)
        val pageSize = 15
        ReplenishService.getBuyComplainBatchList(start, pageSize, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BatchInfo>>() {

                    override fun onSucceed(t: ListData<BatchInfo>?) {
                        // A null response is dropped, so onLoadSuccess is not called for it.
                        t?.run {
                            for (info in list) {
                                // A null batch_number becomes an empty name, so name is never null
                                // after a load.
                                info.name = info.batch_number ?: ""
                            }
                            // Inside run, this.start is the ListData's field, not the local val of
                            // the same name.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes the same list the adapter was created with in onCreateAdapter.
        val info = list[position]
        val intent = Intent()
        intent.putExtra("batchInfo", info)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
