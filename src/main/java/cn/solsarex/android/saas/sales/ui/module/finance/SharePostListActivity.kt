/*
 * Lists the pages shared with customers, one row per page with its address and open count, and
 * opens a page in a web view when tapped. PullToRefreshActivity drives the flow: onCreateAdapter
 * binds PostAdapter to the inherited list, onInit sets the title, each refresh calls onLoad, whose
 * result is handed to onLoadSuccess, and a tap reaches onItemClick with a position into that same
 * list.
 */
package cn.solsarex.android.saas.sales.ui.module.finance

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.CustomSharePost
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 收款分享记录: the statements shared with customers and how often each was opened; a tap opens
 * the shared page.
 */
class SharePostListActivity : PullToRefreshActivity<SharePostListActivity.PostAdapter, CustomSharePost>() {

    /**
     * Uses the platform's two-line list item, so no layout of its own is needed: the url goes in
     * text1 and the count in text2.
     */
    class PostAdapter(data: MutableList<CustomSharePost>) :
            BaseQuickAdapter<CustomSharePost, BaseViewHolder>(android.R.layout.simple_list_item_2, data) {
        override fun convert(holder: BaseViewHolder, item: CustomSharePost) {
            holder.setText(android.R.id.text1, item.url)
                    .setText(android.R.id.text2, String.format("查看次数：%s", item.click_count ?: "0"))
        }
    }

    override fun onCreateAdapter() = PostAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // Falls back to a fixed title when the caller passed no shopName extra.
        setToolbarTitle(intent.getStringExtra("shopName") ?: "收款分享")
    }

    /**
     * The request takes no paging arguments, so a refresh and a load-more both fetch the same
     * whole list; isLoadMore is not read.
     */
    override fun onLoad(isLoadMore: Boolean) {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomSharePostList().compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomSharePost>>() {
                    override fun onSucceed(t: ListData<CustomSharePost>?) {
                        // A null body becomes an empty list, so onLoadSuccess is called on every
                        // successful answer.
                        onLoadSuccess(t?.list ?: ArrayList<CustomSharePost>())
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows without a url do nothing on tap; position indexes list, the list the adapter shows.
        list[position].url?.let { WebViewActivity.start(this, R.style.AppTheme, it, "收款分享") }
    }
}
