/*
 * A product picker that loads every goods category into the left list, then pages products for the
 * chosen category, warehouse and search keyword into the pull-to-refresh list on the right. The
 * no-argument onLoad fetches categories, and only once that list is non-empty does
 * onLoad(isLoadMore) request products. In single mode, tapping a product returns it at once as the
 * "salesOrderItem" extra. In multiple mode, taps toggle index-aligned id and name lists, which the
 * confirm button joins into comma-separated extras. Results go back through setResult to the
 * activity that started this one with request code 4116.
 */
package cn.solsarex.android.saas.sales.ui.module.report.sale

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.SellSummaryService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSummaryRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_goods_list.*

class GoodListActivity : PullToRefreshActivity<GoodsSummaryRightAdapter, ProductSummary>() {

    companion object {
        /**
         * The context is cast to Activity so that startActivityForResult can be called, so passing
         * any other kind of Context throws ClassCastException. Earlier selections are passed as
         * comma-joined strings, which onInit splits back into lists.
         */
        fun start(context: Context, warehouseId:String?,
                  isMultiple: Boolean? = false,productIdSelectList:String? = null,productNameSelectList:String?=null) {
            val intent = Intent(context, GoodListActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("isMultiple", isMultiple)
            intent.putExtra("productIdSelectList", productIdSelectList)
            intent.putExtra("productNameSelectList", productNameSelectList)
            (context as Activity).startActivityForResult(intent,4116)
        }
    }
    var goodsList = arrayListOf<GoodsItem>()
    override fun getToolbarTitle(): CharSequence = "商品选择"
    private var isMultiple = false
    // productIdSelectList and productNameSelectList stay index-aligned: name i belongs to id i,
    // and onItemClick adds or removes at the same index in both.
    private var productIdSelectList = arrayListOf<String>()
    private var productNameSelectList = arrayListOf<String>()
    override fun getContentResId(): Int = R.layout.activity_goods_list
    private var keyword = ""
    // Incremented for each first-page request; results of older requests are ignored.
    private var loadSeq = 0
    private var warehouseId: String? = ""
    private var categoryId: String? = ""
    private var categoryList = arrayListOf<GoodsCategory>()
    // The adapter is built over categoryList itself, so the clear/addAll in onLoad followed by
    // notifyDataSetChanged is what refreshes the left list.
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        isMultiple = intent.getBooleanExtra("isMultiple", false)
        if(isMultiple){
            productIdSelectList.clear()
            val idsExtra = intent.getStringExtra("productIdSelectList")
            // An empty extra is skipped because splitting "" would yield one blank id; "a,b"
            // becomes [a, b].
            idsExtra?.takeIf { it.isNotEmpty() }?.apply {
                productIdSelectList.addAll(split(","))
            }
            adapter.productIdSelectList = productIdSelectList
            productNameSelectList.clear()
            val namesExtra = intent.getStringExtra("productNameSelectList")
            // Names are read only when at least one id was parsed, so the names list is never
            // filled while the ids list is empty.
            namesExtra?.takeIf { productIdSelectList.isNotEmpty() }?.apply {
                productNameSelectList.addAll(split(","))
            }
        }
        adapter.isMultiple = isMultiple
        adapter.notifyDataSetChanged()
        // Every keystroke resets the keyword and reloads the first page, so loadSeq is what keeps
        // a slow earlier response from overwriting a newer one.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                refresh()
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other editor actions are left to default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false
                }
                KeyboardUtils.hideSoftInput(view!!)
                refresh()
                return true
            }
        })
        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // The tapped category becomes the filter for the next product load; until a tap,
                // categoryId is the empty string set at declaration or whatever value was last
                // assigned.
                leftAdapter.setCurrentSelectIndex(i)
                categoryId = categoryList.get(i).cat_id
                refresh()
            }
        })
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter
        // The confirm button exists only for multiple selection; single mode finishes directly
        // from onItemClick.
        btn_confirm.visibility = if (!isMultiple) View.GONE else View.VISIBLE
        btn_confirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                var intent = Intent()
                val productIds = StringBuilder()
                val productNames = StringBuilder()
                // Commas go between entries only: [a, b, c] becomes "a,b,c", and an empty list
                // yields "".
                productIdSelectList.forEachIndexed { index, s ->
                    productIds.append(s)
                    if (index != productIdSelectList.size - 1) {
                        productIds.append(",")
                    }
                }
                productNameSelectList.forEachIndexed { index, s ->
                    productNames.append(s)
                    if (index != productNameSelectList.size - 1) {
                        productNames.append(",")
                    }
                }
                intent.putExtra("productIdSelectList", productIds.toString())
                intent.putExtra("productNameSelectList", productNames.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        onLoad()
    }

    override fun onCreateAdapter(): GoodsSummaryRightAdapter = GoodsSummaryRightAdapter(list)

    // Loads one page of products, 15 per request, for the current warehouse, category and keyword.
    override fun onLoad(isLoadMore: Boolean) {
        // With no categories loaded there is nothing to filter by, so the spinner is stopped and
        // no request is made.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }
        val start = listData.getPageStart(isLoadMore)
        // A first-page load takes a new sequence number, while load-more reuses the current one.
        // If refresh A gets seq 1 and a keyword change then starts refresh B with seq 2, A's late
        // response sees 1 != 2 and is dropped, and so is any load-more started before B.
        val seq = if (isLoadMore) loadSeq else ++loadSeq
        SellSummaryService.getProductSelelctList(start, 15, warehouseId, categoryId, keyword).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<ProductSummary>>() {
                    override fun onSucceed(data: ListData<ProductSummary>?) {
                        if (seq != loadSeq) return
                        if (data != null) {
                            // The response is stamped with the offset it was requested for before
                            // it is passed to onLoadSuccess.
                            data.start = start
                            onLoadSuccess(data)
                        }
                    }

                    override fun showPageView(): IPageView = pageView
                })
    }


    // Fetches all categories behind a loading view and shows the error view on failure. The first
    // product page is requested only when the returned list is non-empty.
    override fun onLoad() {
        BuyService.getCategoryAllList().compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(data: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        if (data != null) {
                            categoryList.addAll(data)
                        }
                        leftAdapter.notifyDataSetChanged()
                        if (!categoryList.isEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val productSummary = list.get(position)
        if (isMultiple) {
            var alreadySelected = false
            var index = 0
            // This is a linear scan for the tapped product's id; if the id occurs more than once,
            // the last matching index is used.
            productIdSelectList.forEachIndexed { i, s ->
                if (s == productSummary.product_id) {
                    alreadySelected = true
                    index = i

                }
            }
            // Tapping toggles the product: a selected one is removed from both lists at the same
            // index, and any other is appended to both, keeping ids and names aligned.
            if (alreadySelected) {
                productIdSelectList.removeAt(index)
                productNameSelectList.removeAt(index)
            } else {
                productIdSelectList.add(productSummary.product_id)
                productNameSelectList.add(productSummary.name)
            }
            adapter.notifyDataSetChanged()
        } else {
            // In single mode the tapped ProductSummary is returned as the "salesOrderItem" extra
            // and the screen closes.
            val intent = Intent()
            intent.putExtra("salesOrderItem", productSummary)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
