/*
 * Pages the store's products 15 at a time and keeps the ticked store_product_id values in
 * adapter.selectIds, which the adapter draws and every action reads. Ticks change through the
 * select-all box or a tap on a row. Each change goes through onSelectChanged, which updates the
 * count and redraws. Putting products up, taking them down, or a returned category move all end in
 * done, which clears the ticks, sets RESULT_OK for the opener and reloads from the first page.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.ProductCategoryAddParams
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.widget.ProductBatchOperationAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_product_batch_operation.*

/**
 * 批量操作: tick store products, then put them on or off the shelf or move them into a category.
 */
class ProductBatchOperationActivity : PullToRefreshActivity<ProductBatchOperationAdapter, MallProductManageEntity>() {

    override fun onCreateToolbarTitle(): CharSequence = "批量操作"

    override fun getContentResId() = R.layout.activity_product_batch_operation

    override fun onCreateAdapter() = ProductBatchOperationAdapter(list)

    override fun onInit(savedInstanceState: Bundle?) {
        // Load-more is wired to onLoad(true) so new pages append after the rows already loaded.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoad(true) }
        cb_all.setOnCheckedChangeListener { _, isChecked ->
            adapter.selectIds.clear()
            // Select-all covers only the rows loaded so far and skips rows without a
            // store_product_id. Unchecking the box clears every tick.
            if (isChecked) list.forEach { it.store_product_id?.let { id -> adapter.selectIds.add(id) } }
            onSelectChanged()
        }
        tv_up.setOnClickListener { operate(true) }
        tv_down.setOnClickListener { operate(false) }
        tv_category.setOnClickListener {
            // The selected ids are handed to the category picker as one comma-joined string.
            if (adapter.selectIds.isEmpty()) ToastUtils.showShort("请选择商品")
            else ProductCategorySelectActivity.start(this, 1, adapter.selectIds.joinToString(","))
        }
    }

    override fun onLoad(isLoadMore: Boolean) {
        val start = listData.getPageStart(isLoadMore)
        StoreService.getStoreProductList(start, 15, null, null, null, null, null, null, null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<MallProductManageEntity>>() {
                    override fun onSucceed(t: ListData<MallProductManageEntity>?) {
                        t ?: return
                        t.setStart(start)
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Rows without an id can't be ticked.
        val id = list[position].store_product_id ?: return
        // remove returns false when the id was not ticked, so a tap toggles: ticked ids are
        // removed and others are added.
        if (!this.adapter.selectIds.remove(id)) this.adapter.selectIds.add(id)
        onSelectChanged()
    }

    private fun onSelectChanged() {
        tv_select_count.text = "已选${adapter.selectIds.size}个商品"
        adapter.notifyDataSetChanged()
    }

    private fun operate(up: Boolean) {
        if (adapter.selectIds.isEmpty()) {
            ToastUtils.showShort("请选择商品")
            return
        }
        val params = ProductCategoryAddParams()
        // For example, ticked ids a and b are sent as "a,b".
        params.ids = adapter.selectIds.joinToString(",")
        (if (up) StoreService.saveProductUp(params) else StoreService.saveProductDown(params))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = this@ProductBatchOperationActivity

                    override fun onSucceed(t: Any?) {
                        ToastUtils.show(if (up) "上架成功" else "下架成功")
                        done()
                    }
                })
    }

    private fun done() {
        adapter.selectIds.clear()
        // If the box was checked, unchecking it fires its listener, which clears the ticks again
        // and redraws; onSelectChanged then runs once more.
        cb_all.isChecked = false
        onSelectChanged()
        // RESULT_OK tells the screen that opened this one with request code 4372 that products
        // changed.
        setResult(Activity.RESULT_OK)
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result under request code 0x1026 is handled like a finished batch action.
        if (requestCode == 0x1026 && resultCode == Activity.RESULT_OK) done()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, ProductBatchOperationActivity::class.java), 4372)
        }
    }
}
