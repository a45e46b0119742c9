/*
 * Lists product categories filtered by the search field and returns the tapped one to the caller.
 * ListActivity supplies the list and its loading flow; this class provides the adapter, the
 * request, the item click and the menu. Each text change calls onLoad(false), which fetches the
 * list for the current text and hands it to onLoadSuccess. An always-visible 添加 menu item opens
 * CategoryAddActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ProductCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_product_category_list.*

class CategoryListActivity : ListActivity<ProductCategoryAdapter, ProductCategory>() {

    companion object {

        /**
         * Launched for a result with request code 4134; the chosen category arrives in the
         * caller's result Intent under the productCategory extra.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(activity, CategoryListActivity::class.java),
                4134
            )
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "请输入商品分类"
        et_search.addTextChangedListener(object : SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                onLoad(false)
            }
        })
    }

    override fun onCreateAdapter(): ProductCategoryAdapter {
        // Wraps list from ListActivity, the same list that onItemClick reads by position.
        return ProductCategoryAdapter(list)
    }

    override fun onLoad(isLoadMore: Boolean) {
        // isLoadMore is not used, so every call asks for the whole list matching the current
        // search text. A null response or list skips onLoadSuccess, so the rows already shown stay
        // as they were.
        ProductService.getCategoryListNew(et_search.text.toString())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ProductCategory>>() {
                override fun onSucceed(data: ListData<ProductCategory>?) {
                    data?.let {
                        it.list?.let { categories -> onLoadSuccess(categories) }
                    }
                }
            })
    }

    override fun getToolbarTitle(): CharSequence {
        return "选择商品分类"
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // super.onItemClick runs first; then the category at that position becomes the result and
        // the screen closes.
        super.onItemClick(adapter, view, position)
        setResult(RESULT_OK, Intent().apply {
            putExtra("productCategory", list[position])
        })
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item uses MENU_ITEM_DEFAULT_ID, which onOptionsItemSelected checks to recognize the
        // tap.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "添加").apply {
            setIcon(R.drawable.ic_add_white_24dp)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // The add screen is opened with startActivity, not for a result, and
            // super.onOptionsItemSelected still runs for every item, this one included.
            startActivity(Intent(this, CategoryAddActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId(): Int = R.layout.activity_product_category_list
}
