/*
 * Shows a paged, pull-to-refresh list of customer categories, fetched 15 at a time, and returns
 * the one the user taps. onLoad asks listData for the page offset and stamps it on the response
 * before handing it to onLoadSuccess. A tap puts the chosen CustomerType into the result under
 * "customerType", which FilterActivity reads.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.widget.CustomerTypeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class CustomerTypeListActivity : PullToRefreshActivity<CustomerTypeAdapter, CustomerType>() {
    override fun onCreateAdapter(): CustomerTypeAdapter {
        return CustomerTypeAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("客户分类")

    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset depends on isLoadMore, so a refresh and a load-more ask for different pages.
        val start = listData.getPageStart(isLoadMore)
        FinanceService.getCustomTypeList(start, 15)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerType>>() {
                    override fun onSucceed(t: ListData<CustomerType>?) {
                        t?.apply {
                            // The requested offset overwrites the response's start, so the base
                            // class gets back the offset it asked for. A null response is ignored.
                            this.start = start
                            onLoadSuccess(this)
                        }
                    }

                    // Gives the observer this screen's page view for its page states.
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val type = list[position]
        var intent = Intent()
        // The item is put as an extra and read back with getSerializableExtra, so the key must
        // stay "customerType".
        intent.putExtra("customerType",type)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun getContentResId() = R.layout.layout_pull_to_refresh
}
