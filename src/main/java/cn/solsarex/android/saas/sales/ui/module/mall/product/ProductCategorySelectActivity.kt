/*
 * Shows a searchable list of product categories and acts on the tapped one in one of two ways,
 * chosen by the "type" extra. With type 1 the tap is saved to the server against the ids given in
 * "object_id", and the screen closes with RESULT_OK and no data. With any other type the chosen id
 * and name are returned to the caller. Every change of the search text starts a fresh load, and
 * responses for outdated text are dropped.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductCategoryAddParams
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ProductCategorySelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_product_category_select.*

class ProductCategorySelectActivity : ListActivity<ProductCategorySelectAdapter, ProductCategory>() {

    companion object {
        /**
         * Opens the screen for a result with request code 0x1026. catId is optional; with type 1
         * it becomes the ids field of the save request.
         */
        fun start(activity: Activity, type: Int, catId: String? = null) {
            activity.startActivityForResult(Intent(activity, ProductCategorySelectActivity::class.java).apply {
                putExtra("type", type)
                putExtra("object_id", catId)
            }, 0x1026)
        }
    }

    // Holds the latest search text, which is compared with the text captured by each request so
    // that stale responses are discarded.
    private var keyword: String? = null
    private var type = 0
    private var catId: String? = null

    override fun onCreateContentResId() = R.layout.activity_product_category_select

    override fun onInit(savedInstanceState: Bundle?) {
        type = intent.getIntExtra("type", 0)
        catId = intent.getStringExtra("object_id")
        setToolbarTitle(if (type != 0) "选择商品分类" else "商品分类")
        et_search.hint = "搜索分类名称"
        if (type != 1)
            adapter.catId = catId
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): ProductCategorySelectAdapter {
        return ProductCategorySelectAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Captured so the callback can tell whether the text changed while the request was out.
        // isLoadMore is not used: every call sends the same fixed "0" argument with the current
        // keyword and replaces the whole list.
        val requestKeyword = keyword
        StoreService.getCategoryList("0", keyword)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductCategory>>() {
                    override fun onSucceed(t: ListData<ProductCategory>?) {
                        // Example: typing "a" and then "ab" starts two requests. If the "a"
                        // response arrives after "ab" was typed, it no longer matches keyword and
                        // is ignored.
                        if (requestKeyword != keyword) return
                        t?.also {
                            // In select mode a placeholder with a null cat_id is put first, so
                            // choosing it returns a null catId to the caller.
                            if (type != 1) it.list.add(0, ProductCategory(null, "全部"))
                            onLoadSuccess(it.list)
                        }
                    }
                })
    }


    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val category = adapter.getItem(position) as ProductCategory
        if (type == 1) {
            saveProductCat(category.cat_id)
        } else {
            setResult(RESULT_OK, Intent().apply {
                putExtra("catId", category.cat_id)
                putExtra("catName", category.name)
            })
            finish()
        }
    }

    // Sends the screen's catId as ids and the tapped category as cat_id. Only success closes the
    // screen, so on failure the user stays on the list.
    private fun saveProductCat(cat_id: String?) {
        val params = ProductCategoryAddParams()
        params.setIds(catId)
        params.setCat_id(cat_id)
        StoreService.saveProductCat(params)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("修改分类成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    override fun isOpenResumeLoad() = false
}
