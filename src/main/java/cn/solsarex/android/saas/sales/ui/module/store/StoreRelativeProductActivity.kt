/*
 * Lets the user pick one stock product from a paged, searchable list filtered by category and
 * warehouse, and hands it back to the caller as the activity result. Loading has two stages:
 * onLoad first fetches categories while the category list is empty, adds an "all" entry and an
 * "uncategorized" entry in front, then calls onLoad again to fetch the product page. Search text,
 * selected category id and warehouse id live in fields or views that each load reads, and changing
 * any of them triggers refresh. The shop setting read at construction sets the no_stock flag sent
 * with every page request.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreProductImportCategoryDialog
import cn.solsarex.android.saas.sales.ui.widget.StoreProductImportCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.StoreRelativeProductAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.activity_store_relative_product.*

class StoreRelativeProductActivity : PullToRefreshActivity<StoreRelativeProductAdapter, Stock>() {

    var categoryAdapter: StoreProductImportCategoryAdapter? = null
    var selectCategoryDialog: StoreProductImportCategoryDialog? = null
    var keyword :String = ""
    var categoryList = ArrayList<GoodsCategory>()
    var status = ""
    var order_by = ""
    var order_type = ""
    // Starts as "", the same cat_id as the pre-checked "全部商品" entry, so the first product load
    // matches the highlighted category.
    var category_id :String? = ""
    // Products whose id is in this list come back marked checked when a page arrives.
    var selectIdList = arrayListOf<String>()
    var selectEntityList = arrayListOf<Stock>()
    // Default category id and name, replaced by the result of request 4614 and pushed into
    // selectCategoryDialog.
    var storeCategoryId = "0"
    var storeCategoryName = "未分类"

    var warehouse_id :String? =""

    var no_batch_cancel_stock :String? = null


    init {
        // Runs at construction; if no settings are stored, no_batch_cancel_stock stays null.
        val shopSetEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        no_batch_cancel_stock = shopSetEntity?.no_batch_cancel_stock
    }

    override fun onInit(savedInstanceState: Bundle?) {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        // May be null when the caller passed none; it goes to the request as is.
        warehouse_id = intent.getStringExtra("warehouse_id")
        // The search key hides the keyboard and reloads from the first page; other actions return
        // false so default handling still runs.
        et_search_storeRelativeProductActivity.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInput(v)
                et_search_storeRelativeProductActivity.clearFocus()
                refresh()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        et_search_storeRelativeProductActivity.addTextChangedListener(object : SimpleTextWatcher() {
            // Each keystroke stores the text and reloads, while onLoad reads the search text
            // straight from the field.
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                refresh()
            }
        })
        swipe_refresh_layout.setOnRefreshListener { onLoad(false) }

        categoryAdapter = StoreProductImportCategoryAdapter(categoryList)
        rv_category_storeRelativeProductActivity.adapter = categoryAdapter
        rv_category_storeRelativeProductActivity.layoutManager = LinearLayoutManager(this)
        // A tap on the already checked category does nothing; otherwise all flags are cleared so
        // exactly one category is checked before its cat_id drives the reload.
        categoryAdapter?.setOnItemClickListener { adapter, view, position ->
            if (!categoryList[position].isChecked) {
                for (category in categoryList) {
                    category.isChecked = false
                }
                categoryList[position].isChecked = true
                adapter.notifyDataSetChanged()
                category_id = categoryList[position].cat_id
                refresh()
            }
        }

    }

    // Puts the tapped Stock in the "stock" extra with RESULT_OK and closes, ending the selection.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val intent = Intent()
        intent.putExtra("stock",list[position])
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Product loads wait for categories: loadSortList calls onLoad(false) on success, and by
        // then the list holds at least the two fixed entries, so this branch is not taken twice.
        if (categoryList.isEmpty()) {
            loadSortList()
            return
        }

        // The offset comes from listData and the page size is fixed at 15.
        val start: Int = listData.getPageStart(isLoadMore)
        val search = et_search_storeRelativeProductActivity.text.toString()

        // Example: a setting of "0" sends no_stock "1"; any other value, null included, sends "0".
        val no_stock = if (no_batch_cancel_stock == "0"){
            "1"
        }else{
            "0"
        }

        StockService.getBuyProductList(start, 15,search,warehouse_id,category_id, no_stock = no_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>(){
                override fun showPageView(): IPageView  = pageView

                override fun onSucceed(t: ListData<Stock>?) {
                    t?.apply {
                        // Writes the request offset back into the result before onLoadSuccess, and
                        // marks previously selected products as checked.
                        this.start = start
                        for (item in list) {
                            if (selectIdList.contains(item.product_id)) {
                                item.isChecked = true
                            }
                        }
                        onLoadSuccess(this)
                    }
                    // Set after every successful page, so an empty result shows the "暂无商品" hint.
                    adapter.setEmptyView(getEmptyView())
                }
            })

    }


    fun loadSortList() {
        categoryList.clear()

        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(list: List<GoodsCategory>?) {

                    val new_list = ArrayList<GoodsCategory>()
                    // Throws if the response carries no list.
                    new_list.addAll(list!!)

                    //全部商品
                    val category1 = GoodsCategory()
                    category1.cat_id = ""
                    category1.name = "全部商品"
                    category1.isChecked = true

                    //未分类
                    val category2 = GoodsCategory()
                    category2.cat_id = "0"
                    category2.name = "未分类"
                    category2.isChecked = false

                    categoryList.add(category1)
                    categoryList.add(category2)

                    // Example: server entries with cat_id "" or "0" would duplicate the two fixed
                    // entries, so they are removed from the copy; the loop walks the original
                    // list, so removing from new_list does not disturb the iteration.
                    for (item in list){
                        if (item.cat_id == "" || item.cat_id == "0" ){
                            new_list.remove(item)
                        }
                    }
                    categoryList.addAll(new_list)
                    // Categories are now present, so this second call goes on to load the first
                    // product page.
                    onLoad(false)


                }

                // Shows the loading view before the category request; on failure the error view
                // shows the message instead.
                override fun onBefore() {
                    showLoadingView()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })

    }

    override fun onCreateAdapter(): StoreRelativeProductAdapter = StoreRelativeProductAdapter(list)

    override fun getToolbarTitle(): CharSequence = "选择关联商品"


    private fun getEmptyView(): View {

        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        (emptyView.findViewById<View>(R.id.tv_common_hint) as TextView).text =
            "暂无商品"
        return emptyView
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK under 4615 closes this screen too; under 4614 it reads the selected category
        // id and name, and the !! calls throw if either extra is missing.
        if (requestCode == 4615 && resultCode == RESULT_OK){
            finish()
        }else if (requestCode == 4614 && resultCode == RESULT_OK){
            storeCategoryId = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
            storeCategoryName = data!!.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName)!!
            selectCategoryDialog?.setCategory(storeCategoryId, storeCategoryName)
        }
    }

    override fun onCreateContentResId(): Int = R.layout.activity_store_relative_product


    companion object{
        /**
         * Opens the picker with request code 4617; the caller gets the chosen product in the
         * "stock" extra.
         */
        fun star(activity: Activity, warehouse_id :String?){
            val intent = Intent(activity, StoreRelativeProductActivity::class.java)
            intent.putExtra("warehouse_id",warehouse_id)
            activity.startActivityForResult(intent, 4617);
        }
    }
}
