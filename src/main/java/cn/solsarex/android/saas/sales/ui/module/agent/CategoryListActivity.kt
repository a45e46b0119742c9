/*
 * Lists customer categories from AgentService.getTypeList and returns the tapped one to the
 * caller. onLoad ignores isLoadMore, so refresh and load-more send the same request. A tap puts
 * the category at that position into the result under "category" and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.CustomerCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 代卖客户分类：点击返回所选分类，放在 "category" 里
 */
class CategoryListActivity : PullToRefreshActivity<CustomerCategoryAdapter, CustomerCategory>() {

    override fun onCreateToolbarTitle(): CharSequence = "客户分类"

    override fun onCreateAdapter(): CustomerCategoryAdapter = CustomerCategoryAdapter(list)

    override fun onLoad(isLoadMore: Boolean) {
        // The service fetches the whole list in one page.
        AgentService.getTypeList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<CustomerCategory>>() {
                    override fun onSucceed(t: ListData<CustomerCategory>?) {
                        // A null reply is passed to onLoadSuccess as it is.
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // putExtra compiles only because CustomerCategory is Serializable or Parcelable, so the
        // caller must read it back with the matching getter.
        setResult(Activity.RESULT_OK, Intent().putExtra("category", list[position]))
        finish()
    }
}
