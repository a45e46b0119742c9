/*
 * Shows a pull-to-refresh, paged list of supplier categories and returns the tapped one to the
 * calling activity. onLoad asks the service for the next page of 15 starting where listData says,
 * and hands a non-null result to onLoadSuccess. A tap puts the chosen SupplierCate in the result
 * under "supplierCategory" and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.SupplierCate
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.widget.SupplierCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class SupplierCategoryActivity : PullToRefreshActivity<SupplierCategoryAdapter, SupplierCate>() {
    override fun onCreateAdapter(): SupplierCategoryAdapter {
        return SupplierCategoryAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("供应商分类")
        // Registers the delete button in each row for child-click callbacks, separate from the
        // whole-row click below.
        adapter.addChildClickViewIds(R.id.ib_delete)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // listData.getPageStart(isLoadMore) picks the offset for a refresh or for the next page;
        // 15 is the page size.
        SupplierLogService.getSupplierCategoryList(listData.getPageStart(isLoadMore),15,null).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<SupplierCate>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<SupplierCate>?) {
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Reads from list by position; the adapter was built on this same list.
        val item: SupplierCate = list[position]
        val intent = Intent()
        intent.putExtra("supplierCategory",item)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }
}
