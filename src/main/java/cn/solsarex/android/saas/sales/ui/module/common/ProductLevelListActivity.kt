/*
 * Shows the levels of one product and returns the tapped level to the caller. onInit reads the
 * product_id extra, and onLoad fetches the whole level list from StockService in one request.
 * onItemClick then packs the chosen entity into the result and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

open class ProductLevelListActivity : ListActivity<ProductLevelAdapter, GoodLevelEditEntity>() {

    private var product_id: String? = null

    override fun onCreateAdapter(): ProductLevelAdapter {
        return ProductLevelAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbarTitle = "选择商品等级"
        // May be null when the caller sent no product_id; it is passed to the service unchanged.
        product_id = intent.getStringExtra("product_id")
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used, so each call requests the same full level list in one request.
        StockService.getProductLevelList(product_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodLevelEditEntity>>() {
                    override fun onSucceed(t: List<GoodLevelEditEntity>?) {
                        if (t != null) {
                            onLoadSuccess(t)
                        }
                    }

                    override fun showPageView(): IPageView {
                        // The activity itself is cast to IPageView, so the base class must
                        // implement that interface or the cast fails at runtime.
                        return this@ProductLevelListActivity as IPageView
                    }
                })

    }

    open fun updateView(t: MutableList<GoodLevelEditEntity>) {}

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val bean = list[position]
        val i = Intent()
        // The entity is sent back as a Serializable product_level extra with RESULT_OK. The caller
        // receives it under request code 4358, which is set by start.
        i.putExtra("product_level", bean as Serializable)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    override fun getContentResId(): Int {
        return R.layout.layout_pull_to_refresh
    }

    companion object {

        /**
         * context must be an Activity because start casts it to one.
         */
        fun start(context: Context, product_id: String?) {
            val i = Intent(context, ProductLevelListActivity::class.java)
            i.putExtra("product_id", product_id)
            (context as Activity).startActivityForResult(i, 4358)
        }
    }

}
