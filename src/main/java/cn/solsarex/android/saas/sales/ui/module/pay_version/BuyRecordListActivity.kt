/*
 * Shows a paged list of purchase records on top of PullToRefreshActivity. onLoad asks
 * RenewalService for pages of 15, filtered by the optional "orderType" extra. Tapping a row opens
 * BuyRecordDetailActivity for that record's id.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.entity.BaseListData
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BuyRecordEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.RenewalService
import cn.solsarex.android.saas.sales.ui.widget.BuyRecordAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class BuyRecordListActivity : PullToRefreshActivity<BuyRecordAdapter, BuyRecordEntity>() {

    override fun onCreateContentResId(): Int {
        return R.layout.activity_buy_record_list
    }

    override fun onCreateAdapter(): BuyRecordAdapter {
        // The adapter is built over the base class's list, so rows that onLoadSuccess adds to it
        // appear in the adapter.
        return BuyRecordAdapter(list)
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("购买记录")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The start offset comes from listData, so loading more continues after the rows already
        // loaded.
        val start = listData.getPageStart(isLoadMore);
        // The "orderType" extra is null when start is called without it, and that null is passed
        // on to the query.
        RenewalService.getOrderList(start, 15, intent.getStringExtra("orderType"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<BuyRecordEntity>>() {
                    override fun onSucceed(t: ListData<BuyRecordEntity>?) {
                        t?.let {
                            // The requested start is copied onto the response before onLoadSuccess
                            // receives it.
                            t.start = start
                            onLoadSuccess(it)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The item is cast to BuyRecordEntity, the adapter's row type, and its id opens the detail
        // screen.
        val mEntity = adapter.getItem(position) as BuyRecordEntity
        BuyRecordDetailActivity.start(this, mEntity.id)
    }

    companion object {
        /**
         * orderType defaults to null, which lists records with no type filter passed.
         */
        fun start(context: Context?, orderType: String? = null) {
            val intent = Intent(context, BuyRecordListActivity::class.java)
            intent.putExtra("orderType", orderType)
            context?.startActivity(intent)
        }
    }
}
