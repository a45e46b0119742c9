/*
 * Shows a paged, pull-to-refresh list of products that can be searched by text, filtered by a
 * category fetched from StockService, and sorted by quantity or weight. The filter state lives in
 * fields (keyword, category, sort, orderBy, orderType). onLoad reads these fields on each request,
 * so every control first changes a field and then reloads. Row child views toggle shelf status,
 * delete after confirmation or preview the image. Tapping a row opens the edit screen, and the
 * menu opens the add screen. Successful status and delete calls end in refresh().
 */
package cn.solsarex.android.saas.sales.ui.module.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.ProductManagerAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import io.reactivex.rxjava3.core.Flowable
import java.util.ArrayList

/**
 *<p>描述：商品列表</p>
 */
class ProductListActivity : PullToRefreshActivity<ProductManagerAdapter,
        ProductManager>() {
    /**
     * The adapter is built on the same list that onItemChildClick and onItemClick index by
     * position.
     */
    override fun onCreateAdapter(): ProductManagerAdapter {
        return ProductManagerAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Each text change stores the keyword and reloads the first page at once, with no delay.
        // Several requests can be in flight, and the keyword check in onLoad drops the stale ones.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                onLoad(false)
            }
        })
        findViewById<Button>(R.id.btn_order_by).setOnClickListener {
            showSortsList(sorts)
        }
        findViewById<Button>(R.id.btn_filter).setOnClickListener {
            requestCategoryList()
        }
        // Registers the three row views whose clicks reach onItemChildClick; a view not listed
        // here gets no child-click callback.
        adapter.addChildClickViewIds(R.id.btn_state, R.id.btn_delete, R.id.iv_pic)
    }

    private var keyword: String? = null
    /**
     * Starts as a category with an empty cat_id. That cat_id is passed straight into the list
     * request, and the popup receives this object through setCheck.
     */
    private var category: GoodsCategory? = GoodsCategory("", "全部")
    /**
     * Each label must match a branch in updateOrderByAndOrderType exactly; a label with no branch
     * leaves orderBy and orderType unchanged.
     */
    private val sorts = arrayOf("默认", "数量高到低", "数量低到高", "重量高到低", "重量低到高")
    /**
     * The currently chosen label, passed to setCheck in the sort popup. It starts as the default
     * label, so no sort parameters are sent at first.
     */
    private var sort: String? = "默认"
    /**
     * When both orderBy and orderType are null, the list request carries no sort field or
     * direction.
     */
    private var orderBy: String? = null
    private var orderType: String? = null

    private fun showSortsList(sorts: Array<String>) {
        PopupListView.Builder(this)
                .setItems(*sorts)
                .setCheck(sort)
                .setOnItemClickListener { _, _, position ->
                    sort = sorts[position]
                    // The sort fields must be updated before refresh(), because onLoad reads
                    // orderBy and orderType when it builds the request.
                    updateOrderByAndOrderType()
                    refresh()
                }
                .show(findViewById<Button>(R.id.btn_order_by), 0, UiUtils.dp2px(2f))
    }

    private fun updateOrderByAndOrderType() {
        // Maps the chosen label to a field and a direction. For example, 数量高到低 gives orderBy
        // "package" and orderType "desc", and 重量低到高 gives "weight" and "asc". The default label
        // clears both.
        when (sort) {
            "默认" -> {
                orderType = null
                orderBy = null
            }
            "数量低到高" -> {
                orderBy = "package"
                orderType = "asc"
            }
            "数量高到低" -> {
                orderBy = "package"
                orderType = "desc"
            }
            "重量低到高" -> {
                orderBy = "weight"
                orderType = "asc"
            }
            "重量高到低" -> {
                orderBy = "weight"
                orderType = "desc"
            }
        }
    }

    /**
     * Categories are fetched again each time the filter button is pressed, with a progress dialog
     * on this activity. The popup opens only when the result is non-null.
     */
    private fun requestCategoryList() {
        StockService.catStat("")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                    override fun onSucceed(list: List<GoodsCategory>?) {
                        list?.run {
                            showCategoryList(list)
                        }
                    }

                    override fun showProgressDialog(): Context? = activity
                })
    }

    /**
     * Choosing an item replaces category and calls refresh(), so the next onLoad sends that item's
     * cat_id.
     */
    private fun showCategoryList(categories: List<GoodsCategory>) {
        PopupListView.Builder(this@ProductListActivity)
                .setItems(categories)
                .setCheck(category)
                .setOnItemClickListener { _, _, position ->
                    category = categories[position]
                    refresh()
                }
                .show(findViewById<Button>(R.id.btn_filter), 0, UiUtils.dp2px(2f))
    }

    override fun onLoad(isLoadMore: Boolean) {
        // The page offset comes from listData according to isLoadMore, and the page size is fixed
        // at 15 per request.
        val start = listData.getPageStart(isLoadMore)
        val cat_id = category?.cat_id
        // Captures the keyword at request time so onSucceed can compare it with the keyword
        // current when the response arrives.
        val requestKeyword = keyword
        ProductService.list(start, 15, cat_id, orderBy, orderType, keyword)
                .compose(ResponseTransformer.transform())
                .flatMap {
                    // Stamps the response with this request's offset, since onLoadSuccess receives
                    // only the ListData and not the request arguments.
                    it.start = start
                    Flowable.just(it)
                }
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductManager>?>() {

                    override fun onSucceed(result: ListData<ProductManager>?) {
                        // A response for an older search text is dropped.
                        if (requestKeyword != keyword) return
                        // A null result is ignored, so the list keeps its current contents.
                        result?.run {
                            onLoadSuccess(this)
                        }
                    }

                    // The list request reports its loading and error states through the page view
                    // rather than a progress dialog.
                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_product_list
    }

    override fun getToolbarTitle(): CharSequence {
        return "商品管理"
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID ties this item to the matching branch in onOptionsItemSelected.
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE,"添加")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_add_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                startActivity(Intent(this, ProductAddActivity::class.java))
            }
        }
        // The super call still runs after the add screen has been started.
        return super.onOptionsItemSelected(item)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
        val item = list[position]
        when (view.id) {
            R.id.btn_state -> {
                // status "1": currently off the shelf, so the button re-enables it
                if (item.status == "1") {
                    requestEnableProduct(item)
                } else {
                    // Any status other than "1", including null, is treated as on the shelf.
                    // Disabling asks for confirmation first, while enabling is sent directly.
                    showDisableProductDialog(item)
                }
            }
            R.id.btn_delete -> showDeleteProductDialog(item)
            R.id.iv_pic -> {
                // The preview gets a one-item list holding only this row's image URL, opened at
                // index 0.
                val selectList = ArrayList<LocalMedia>()
                selectList.add(LocalMedia().apply {
                    path = list[position].img_url
                })
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(0, false, selectList)
            }
        }
    }

    private fun showDisableProductDialog(item: ProductManager) {
        // Only a tap on the positive button sends the disable request; cancelling changes nothing.
        MaterialDialog.Builder(this@ProductListActivity.activity)
                .title("提示")
                .content("是否下架该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    requestDisableProduct(item)
                }
                .show()
    }

    private fun requestDisableProduct(item: ProductManager) {
        // A null product_id is sent as an empty string rather than skipping the call.
        ProductService.disableProduct(item.product_id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(result: Any?) {
                        // Reloads the list after success so the row shows the server's new status.
                        refresh()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun requestEnableProduct(item: ProductManager) {
        // Same flow as requestDisableProduct, but it calls the enable endpoint.
        ProductService.enableProduct(item.product_id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(result: Any?) {
                        refresh()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    private fun showDeleteProductDialog(item: ProductManager) {
        // Only a tap on the positive button sends the delete request.
        MaterialDialog.Builder(this@ProductListActivity.activity)
                .title("提示")
                .content("是否删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    requestDeleteProduct(item)
                }
                .show()
    }

    private fun requestDeleteProduct(item: ProductManager) {
        // A null product_id is sent as an empty string, as in the status requests.
        ProductService.deleteProduct(item.product_id?:"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(result: Any?) {
                        refresh()
                    }

                    // The super handler runs first, and then a dialog is shown. Code 110 shows a
                    // fixed message that the product is in use and cannot be deleted. Any other
                    // code shows the server's errMsg, or empty content when errMsg is null.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        if (code == 110) {
                            MaterialDialog.Builder(activity)
                                    .title("提示")
                                    .content("该商品已被使用，不能删除")
                                    .positiveText("确定")
                                    .show()
                        } else {
                            MaterialDialog.Builder(activity)
                                    .title("提示")
                                    .content(errMsg ?: "")
                                    .positiveText("确定")
                                    .show()
                        }
                    }

                    // Returns false for this request; its error text is shown in the dialogs
                    // above.
                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Opens the edit screen for the tapped row, passing an empty string when product_id is
        // null.
        ProductEditActivity.start(this, list[position].product_id?:"")
    }
}
