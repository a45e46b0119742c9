/*
 * Lets the user pick one product from the store's paged product list, filtered by a left-hand
 * category column and a search keyword. getCategoryList() fills the category column once at init,
 * with a "全部" entry on top. Tapping a category or typing in the search box stores the filter in a
 * field and calls refresh(), and onLoad() sends both filters to StoreService.getStoreProductList.
 * Tapping a product returns it under "productItem" with RESULT_OK and closes the screen. Both
 * start() variants use request code 4116 and need the context to be an Activity.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductSelectRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_product_select.*

class ProductSelectActivity : PullToRefreshActivity<ProductSelectRightAdapter, MallProductManageEntity>() {

    companion object {

        /**
         * Passes no extras, so onLoad() reads isSolitaire as false and isFixed as null.
         */
        fun start(context: Context) {

            val intent = Intent(context, ProductSelectActivity::class.java)
            (context as Activity).startActivityForResult(intent, 4116)
        }

        fun start(context: Context, is_fixed: String?, isSolitaire: Boolean) {

            val intent = Intent(context, ProductSelectActivity::class.java)
            intent.putExtra("isFixed", is_fixed)
            intent.putExtra("isSolitaire", isSolitaire)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    override fun getToolbarTitle(): CharSequence =
        "商品选择"


    private var categoryId: String? = null
    private var keyword: String? = null
    // categoryList must be declared before leftAdapter, which is built around this same list.
    // getCategoryList() changes the list in place and then notifies the adapter.
    private var categoryList = arrayListOf<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)

    override fun getContentResId(): Int =
        R.layout.activity_product_select


    override fun onCreateAdapter(): ProductSelectRightAdapter {
        return ProductSelectRightAdapter(activity, list)
    }

    override fun onInit(savedInstanceState: Bundle?) {

        et_search.hint = "搜索商品名称"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Each text change calls refresh() right away, with no debounce, so every keystroke
            // starts a new load.
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(this, leftAdapter)

        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // The position indexes categoryList directly, so the "全部" entry at index 0 sets
            // categoryId to an empty string, not null.
            categoryId = categoryList[position].cat_id
            refresh()
        }
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter

        getCategoryList()

    }

    override fun onLoad(isLoadMore: Boolean) {

        // start is captured here and written back into the response in onSucceed, so onLoadSuccess
        // gets the offset this request was made with.
        val start = listData.getPageStart(isLoadMore)
        val isSolitaire = intent.getBooleanExtra("isSolitaire", false)
        // Pages hold 15 items. The sixth and eighth arguments are mutually exclusive: a normal
        // launch sends "1" as the sixth and null as the eighth, and a solitaire launch does the
        // reverse.
        StoreService.getStoreProductList(
            start, 15, keyword, categoryId, null,
            if (isSolitaire) null else "1",
            intent.getStringExtra("isFixed"),
            if (isSolitaire) "1" else null,
            null
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<MallProductManageEntity>?>() {

                override fun showPageView(): IPageView {
                    return pageView
                }

                override fun onSucceed(data: ListData<MallProductManageEntity>?) {
                    // A null response skips onLoadSuccess entirely.
                    data?.run {
                        this.start = start
                        onLoadSuccess(this)
                    }
                }
            })
    }

    private fun getCategoryList() {

        StoreService.getCategoryList("0", null)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<ProductCategory>?>() {

                override fun onSucceed(data: ListData<ProductCategory>?) {

                    // The column is rebuilt from scratch on each success. The "全部" entry is added
                    // even when data or its list is null, so after any successful call the column
                    // holds at least that entry.
                    categoryList.clear()
                    categoryList.add(GoodsCategory("", "全部"))

                    data?.list?.run {

                        for (productCategory in this) {
                            val goodsCategory = GoodsCategory()
                            goodsCategory.cat_id = productCategory.cat_id
                            // Null category names become empty strings.
                            goodsCategory.name = productCategory.name ?: ""
                            categoryList.add(goodsCategory)
                        }
                    }
                    leftAdapter.notifyDataSetChanged()
                }

            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // position indexes the right-hand product list held by the base class.
        val productEntity = list[position]

        val intent = Intent()
        intent.putExtra("productItem",productEntity)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
