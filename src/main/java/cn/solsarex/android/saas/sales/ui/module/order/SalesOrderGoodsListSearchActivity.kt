/*
 * Lets the user pick products for a sales order. A left list shows goods categories loaded from
 * StockService, and tapping a category or submitting a search keyword loads pages of products from
 * ProductService into the main list. Products passed in through the "list" extra start as the
 * selection, and tapping a row adds that product through the adapter. Confirm returns the checked
 * list as the activity result. Categories must load first, because product loading stops early
 * while categoryList is empty.
 */
package cn.solsarex.android.saas.sales.ui.module.order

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
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ProductManager
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.ProductService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesOrderGoodsListSearchAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.activity_sales_order_goods_list_search.*

import java.io.Serializable

class SalesOrderGoodsListSearchActivity : PullToRefreshActivity<SalesOrderGoodsListSearchAdapter, ProductManager>() {

    companion object {
        /**
         * The list is packed only when it is non-empty, so the screen opens with no preselection
         * otherwise. The context must be an Activity for the cast to succeed. The result comes
         * back under request code 4116 with a "list" extra.
         */
        fun start(context: Context, list: List<ProductManager>?) {
            val intent = Intent(context, SalesOrderGoodsListSearchActivity::class.java)
            if (!list.isNullOrEmpty()) {
                intent.putExtra("list", list as Serializable)
            }
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    /**
     * This stays null until a category is tapped, so the first product load after categories
     * arrive queries with a null catId.
     */
    private var catId: String? = null
    /**
     * This is updated on every text change but applied only when a search action or a refresh
     * starts a load.
     */
    private var keyword: String? = null
    private var categoryList = ArrayList<GoodsCategory>()

    /**
     * The adapter holds the same categoryList instance, so clearing and refilling that list and
     * then notifying refreshes the left column without creating a new adapter.
     */
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    private var selectedList = ArrayList<ProductManager>()

    override fun onCreateAdapter(): SalesOrderGoodsListSearchAdapter {
        // The as? cast yields null when the extra is absent, leaving selectedList empty.
        val list = intent.getSerializableExtra("list") as? ArrayList<ProductManager>
        if (list != null) {
            selectedList.addAll(list)
        }
        // The adapter gets the same selectedList instance that holds the products passed in.
        return SalesOrderGoodsListSearchAdapter(this.list, selectedList)
    }

    override fun getToolbarTitle(): CharSequence = "选择商品"

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "请输入商品名称/编码"
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(v!!)
                    // This loads the first page again, using the keyword captured by the text
                    // watcher.
                    onLoad(false)
                    return true
                }
                return false
            }
        })
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = s.toString()
            }
        })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter.setCurrentSelectIndex(position)
                catId = categoryList[position].cat_id
                refresh()
            }
        })
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)
        // The no-argument onLoad fetches categories. This call is needed because isAutoLoad
        // returns false.
        onLoad()

        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("list", adapter.getCheckedList() as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onLoad() {
        StockService.catStat(null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    // The list is cleared before adding, so a reload replaces old categories, and
                    // a null result leaves it empty. Products are refreshed only when at least one
                    // category exists.
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        if (t != null) {
                            categoryList.addAll(t)
                        }
                        leftAdapter.notifyDataSetChanged()
                        if (categoryList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // With no categories there is nothing to query, so the spinner is stopped and the load
        // ends.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // Pages hold 15 products. The request's start is written onto the response before it goes
        // to onLoadSuccess. A null response only stops the spinner.
        val start = listData.getPageStart(isLoadMore)
        ProductService.list(start, 15, catId, keyword = keyword).observe(this) {
            swipeRefreshLayout.isRefreshing = false
            if (it != null) {
                it.start = start
                onLoadSuccess(it)
            }
        }
    }

    override fun getContentResId(): Int = R.layout.activity_sales_order_goods_list_search

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The tapped product is read from the adapter data at that position and added to the
        // checked products.
        val item = adapter.data[position] as ProductManager
        (adapter as SalesOrderGoodsListSearchAdapter).addCheckProduct(item)
    }

    /**
     * Automatic loading by the base class is turned off, so onInit starts the category load
     * itself.
     */
    override fun isAutoLoad(): Boolean = false
}
