/*
 * Shows a paged, pull-to-refresh list of warehouses holding stock, filtered by an optional batch
 * number and product, and returns the tapped row to the caller. The companion start method adds
 * only the non-empty filters as extras. onInit reads them back, and onLoad passes them to
 * WarehouseService on every refresh or load-more. Each successful page is tagged with its start
 * offset and handed to the base class, and a click puts the chosen AssemblyWarehouseEntity into
 * the result intent and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.widget.AssemblyWarehouseAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

class AssemblyWarehouseListActivity : PullToRefreshActivity<AssemblyWarehouseAdapter, AssemblyWarehouseEntity>() {

    private var batchNumber: String? = null
    private var productId: String? = null

    override fun onCreateAdapter(): AssemblyWarehouseAdapter {
        // The "fixed" extra is null when start was given a null or empty value.
        return AssemblyWarehouseAdapter(list, intent.getStringExtra("fixed"))
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择仓库")
        batchNumber = intent.getStringExtra("batchNumber")
        productId = intent.getStringExtra("productId")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The offset comes from the base list state and depends on whether this is a refresh or a
        // further page. Each request asks for 15 rows.
        val start = listData.getPageStart(isLoadMore)
        WarehouseService
                .listOfStock(start, 15, 0, SpUtils.getString("sp_shop_id"), batchNumber, productId, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<AssemblyWarehouseEntity>>() {

                    override fun onSucceed(t: ListData<AssemblyWarehouseEntity>?) {
                        // A null body is ignored, so no page is added. Otherwise start is set
                        // before onLoadSuccess, so the page carries the offset that was requested.
                        t?.let {
                            it.start = start
                            onLoadSuccess(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@AssemblyWarehouseListActivity
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        intent.putExtra("intent_warehouse", adapter.data[position] as AssemblyWarehouseEntity)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {

        fun start(context: Context, requestCode: Int, batchNumber: String?, productId: String?, fixed: String?) {
            val intent = Intent(context, AssemblyWarehouseListActivity::class.java)
            if (!batchNumber.isNullOrEmpty()) {
                intent.putExtra("batchNumber", batchNumber)
            }
            if (!productId.isNullOrEmpty()) {
                intent.putExtra("productId", productId)
            }
            if (!fixed.isNullOrEmpty()) {
                intent.putExtra("fixed", fixed)
            }
            (context as Activity).startActivityForResult(intent, requestCode)
        }
    }

    override fun getContentResId(): Int =
        R.layout.layout_pull_to_refresh
}
