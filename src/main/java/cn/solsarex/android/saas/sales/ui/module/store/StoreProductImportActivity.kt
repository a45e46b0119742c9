/*
 * Lists products that can be imported into a store, filtered by a category column and a search
 * box, and lets the user either pick one product to return to the caller or import the checked
 * products into a store category. Loading has two stages: onLoad first makes sure categories exist
 * by calling loadSortList, which calls onLoad again once they arrive, and only then fetches
 * product pages for category_id and the current search text. Checked products are kept in
 * selectIdList and selectEntityList, which outlive page reloads and feed batchImport. A resume
 * flag set in isOpenResumeLoad changes how the next onLoad sizes its request.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.StoreImportProductListResult
import cn.solsarex.android.saas.sales.entity.StoreProductImportReq
import cn.solsarex.android.saas.sales.entity.StoreProductImportReqProduct
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.product.ProductAddActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreProductImportCategoryDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreProductImportAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreProductImportCategoryAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.activity_store_product_import.*

class StoreProductImportActivity :
    PullToRefreshActivity<StoreProductImportAdapter, StoreImportProductListResult>() {

    companion object {
        /**
         * Request code passed by star, so the caller can match this screen's result in its own
         * onActivityResult.
         */
        val REQUEST_CODE = 4644

        /**
         * Intent extra key under which onItemClick returns the tapped product to the caller.
         */
        val Result_productEntity = "productEntity"

        /**
         * Started for a result so that the setResult in onItemClick reaches the launching
         * Activity.
         */
        fun star(context: Activity) {
            context.startActivityForResult(Intent(context, StoreProductImportActivity::class.java), REQUEST_CODE)
        }
    }

    var keyword = ""
    var categoryList = ArrayList<GoodsCategory>()
    var categoryAdapter: StoreProductImportCategoryAdapter? = null
    // When true, the next resume-triggered onLoad keeps the default first page of 15 and clears
    // this flag instead of widening the limit.
    private var isOnResult = false
    // Set as a side effect of isOpenResumeLoad and cleared by the next onLoad, so it affects
    // exactly one request.
    private var isResume = false

    var selectCategoryDialog: StoreProductImportCategoryDialog? = null

    var status = ""
    var order_by = ""
    var order_type = ""

    // Starts as "", the same id as the category entry loadSortList marks checked, so the first
    // product query matches the highlighted category.
    var category_id: String? = ""

    // Parallel selections: ids are used to re-check rows after each page load, entities to build
    // the batchImport request; setAllCheck adds to and removes from both together.
    var selectIdList = ArrayList<String>()
    var selectEntityList = ArrayList<StoreImportProductListResult>()

    // Defaults to the same "0" id as the fixed uncategorized entry; replaced by the result for
    // request code 4614 in onActivityResult.
    var storeCategoryId: String = "0"
    var storeCategoryName: String = "未分类"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initToolbar() {
        val toolbar =
            layoutInflater.inflate(
                R.layout.layout_toolbar_common3,
                null
            )
        val iv_back = toolbar.findViewById<ImageView>(R.id.iv_back_toolbarCommon3)
        iv_back.setOnClickListener { finish() }

        val tv_title = toolbar.findViewById<TextView>(R.id.tv_title_toolbarCommon3)
        tv_title.text = "选择商品"

        val tv_right = toolbar.findViewById<TextView>(R.id.tv_right_toolbarCommon3)
        tv_right.visibility = View.VISIBLE
        tv_right.text = "新增商品"
        tv_right.setOnClickListener {
            startActivity(Intent(this, ProductAddActivity::class.java))
        }
        setToolbarContainer(toolbar)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolbar()
        // The keyboard search action hides the keyboard, drops focus and reloads from the first
        // page; returning false for other actions leaves them to default handling.
        et_search_storeProductImportActivity.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!)
                    et_search_storeProductImportActivity.clearFocus()
                    onLoad(false)
                    true
                } else {
                    false
                }
            }
        })

        // Every edit stores the text and calls refresh; onLoad reads the field's text directly, so
        // each request uses what is on screen.
        et_search_storeProductImportActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
                refresh()
            }
        })

        swipe_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onLoad(false)
            }
        })

        categoryAdapter = StoreProductImportCategoryAdapter(categoryList)
        rv_category_storeProductImportActivity.setAdapter(categoryAdapter)
        rv_category_storeProductImportActivity.setLayoutManager(LinearLayoutManager(this))

        if(categoryAdapter != null){
            // Tapping the already checked category does nothing; otherwise all are unchecked, the
            // tapped one is checked, category_id switches and the list reloads. Example: with
            // position 0 checked, tapping position 1 sets category_id to "0".
            categoryAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    if(!categoryList[position].isChecked){
                        for (temp in categoryList) {
                            temp.isChecked = false
                        }
                        categoryList[position].isChecked = true
                        adapter.notifyDataSetChanged()
                        category_id = categoryList[position].cat_id
                        refresh()
                    }
                }
            })
        }
    }

    // Toggles select-all. Example: three rows with one checked, so the two unchecked ones are
    // checked and added to both lists, isAllSelect turns false and the second loop is skipped. Run
    // again, every row is already checked, so all are unchecked and removed. On an empty list
    // nothing changes.
    fun setAllCheck() {
        var isAllSelect = true
        for ((index, item) in list.withIndex()) {
            if (!item.isChecked) {
                isAllSelect = false
                list[index].isChecked = true
                selectIdList.add(item.product_id!!)
                selectEntityList.add(item)
            }
        }
        if (isAllSelect) {
            for ((index, item) in list.withIndex()) {
                list[index].isChecked = false
                selectIdList.remove(item.product_id)
                selectEntityList.remove(item)
            }
        }
        adapter.notifyDataSetChanged()
        count()
    }

    // Sends one entry per selected entity, each tagged with the same store category id. On success
    // a confirm dialog appears: confirming opens StoreProductAdjustStockActivity with the items
    // the server returned, and its dismiss listener closes this screen.
    fun batchImport(category_id: String) {
        val req = StoreProductImportReq()
        var prdoucts = ArrayList<StoreProductImportReqProduct>()
        for (item in selectEntityList) {
            var product = StoreProductImportReqProduct()
            product.product_id = item.product_id
            product.store_category_id = category_id
            prdoucts.add(product)
        }
        req.products = prdoucts
        StoreService.batchImportProduct(req)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<ArrayList<StoreProductManageItem>>())
            .subscribe(object : HttpObserver<ArrayList<StoreProductManageItem>>() {
                override fun onSucceed(t: ArrayList<StoreProductManageItem>?) {
                    val dialog = CommonConfirmDialog.newInstance(
                        title = "导入成功",
                        content = "导入的商品可批量设置价格和库存，是否继续操作？",
                        confirmText = "去设置",
                        cancelText = "暂不设置"
                    )
                    dialog.show(supportFragmentManager, "common")
                    dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                        override fun onConfirm() {
                            dialog.dismiss()
                            StoreProductAdjustStockActivity.star(
                                this@StoreProductImportActivity,
                                t as ArrayList<StoreProductManageItem>
                            )
                        }
                    })

                    dialog.setOnDismissListener(object : CommonConfirmDialog.OnDismissListener {
                        override fun onDismiss() {
                            finish()
                        }
                    })
                }

                override fun showProgressDialog(): Context {
                    return this@StoreProductImportActivity
                }
            })
    }

    // Single-pick path: the tapped row goes back as a RESULT_OK extra and the screen closes; the
    // selection lists play no part.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        intent.putExtra(Result_productEntity, list[position])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Products need categories first. loadSortList calls onLoad(false) after success, while a
        // failed category request leaves the list empty so the next onLoad retries it.
        if (categoryList.isEmpty()) {
            loadSortList()
            return
        }
        var start = 0
        var limit = 15
        // Resume case: start stays 0 and, unless isOnResult was set, limit comes from
        // getPageStart(true). Otherwise limit stays 15 and start comes from
        // getPageStart(isLoadMore).
        if (isResume) {
            if (isOnResult) {
                isOnResult = false
            } else {
                // Reload everything shown so far from the first page
                limit = listData.getPageStart(isResume)
            }
            isResume = false
        } else {
            start = listData.getPageStart(isLoadMore)
        }
        StoreService.getImportProductList(
            start,
            limit,
            et_search_storeProductImportActivity.text.toString(),
            category_id = category_id
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<ListData<StoreImportProductListResult>>())
            .subscribe(object : HttpObserver<ListData<StoreImportProductListResult>>() {
                override fun onSucceed(t: ListData<StoreImportProductListResult>?) {
                    t?.let {
                        // Records the offset this page was requested from before the data goes to
                        // onLoadSuccess.
                        it.start = start
                        // Re-checks rows whose id is in selectIdList, so selections survive
                        // refreshes, searches and category switches.
                        it.list.forEach {
                            if (selectIdList.contains(it.product_id)) {
                                it.isChecked = true
                            }
                        }
                        onLoadSuccess(it)
                    }
                    // Runs even when the response body is null.
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    // Whatever super returns, asking this marks the next onLoad as a resume reload.
    override fun isOpenResumeLoad(): Boolean {
        isResume = true
        return super.isOpenResumeLoad()
    }

    fun loadSortList() {
        // Cleared up front, so a failed request leaves the list empty and onLoad will ask again.
        categoryList.clear()
        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<List<GoodsCategory>>())
            .subscribe(object :
                HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(t: List<GoodsCategory>?) {
                    // Filtering happens on this copy while iterating t, so the loop never removes
                    // from the list it walks.
                    var temp = ArrayList<GoodsCategory>();
                    temp.addAll(t as ArrayList<GoodsCategory>);
                    // Fixed "all" entry with an empty id, pre-checked to match the initial
                    // category_id.
                    val category1 = GoodsCategory()
                    category1.cat_id = ""
                    category1.name = "全部商品"
                    category1.isChecked = true

                    val category2 = GoodsCategory()
                    category2.cat_id = "0"
                    category2.name = "未分类"
                    category2.isChecked = false

                    // The fixed entries go first, so positions 0 and 1 are these two. Example: 5
                    // server categories with one using id "0" give 2 + 4 = 6 rows.
                    categoryList.add(category1)
                    categoryList.add(category2)

                    // Drop server entries that clash with the two fixed categories above
                    for (category in t) {
                        if (category.cat_id == "" || category.cat_id == "0") {
                            temp.remove(category)
                        }
                    }
                    categoryList.addAll(temp)
                    // The list now holds at least the two fixed entries, so this onLoad goes on to
                    // fetch products.
                    onLoad(false)
                }

                // Shows the page loading state before the category request starts.
                override fun onBefore() {
                    showLoadingView()
                }

                // Replaces the page with the error view carrying the server message.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    override fun onCreateAdapter(): StoreProductImportAdapter {
        return StoreProductImportAdapter(list, false)
    }

    fun count() {
    }

    // A new empty view is inflated on every call and set after each product load.
    private fun getEmptyView(): View {
        val view = View.inflate(this, R.layout.layout_common_empty_view, null)
        val tv = view.findViewById<TextView>(R.id.tv_emptyHint_layoutCommonEmptyView)
        tv.setText("暂无商品")
        return view
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_store_product_import
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A RESULT_OK for 4615 closes this screen; a RESULT_OK for 4614 copies the chosen store
        // category id and name from StoreProductCategorySelectActivity and passes them to the
        // category dialog if one exists.
        if (requestCode == 4615 && resultCode == Activity.RESULT_OK) {
            finish()
        } else if (requestCode == 4614 && resultCode == Activity.RESULT_OK) {
            storeCategoryId = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
            storeCategoryName = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName)!!
            selectCategoryDialog?.setCategory(storeCategoryId, storeCategoryName)
        }
    }
}
