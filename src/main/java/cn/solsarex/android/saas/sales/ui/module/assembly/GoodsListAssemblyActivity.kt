/*
 * Shows a searchable, category-filtered, paged list of stock items, lets the user configure one
 * picked item in a keyboard dialog, and returns it as the activity result. onInit wires the search
 * box and the category list, then calls onLoad(), which fetches every category and calls refresh()
 * only when at least one came back. The product page itself is fetched in onLoad(isLoadMore), 15
 * items at a time, filtered by keyword and catId. Tapping a product reuses its entry in the
 * caller's "list" extra or builds a new one, and confirming the dialog returns just that one item.
 * Board and warehouse picks made from the dialog come back through onActivityResult and are handed
 * to the shared keyboardHelper.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.GoodsSplitRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperAssmbly

import com.chad.library.adapter.base.BaseQuickAdapter

import cn.solsarex.android.common.http.flowable.ResponseTransformer

import java.io.Serializable
import java.util.ArrayList

class GoodsListAssemblyActivity : PullToRefreshActivity<GoodsSplitRightAdapter, Stock>() {

    /**
     * Filled in place by onLoad because leftAdapter is built on this same instance; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private var categoryList = arrayListOf<GoodsCategory>()
    /**
     * Search text and category filter passed to getBuyProductList; both stay null until the user
     * types or taps a category, so the first page is unfiltered.
     */
    private var keyword: String? = null
    private var catId: String? = null

    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    /**
     * Replaced in onCreateAdapter by the list the caller passed in, so adapter and activity share
     * one instance.
     */
    private var selectedList = arrayListOf<SplitSelectedGoods>()

    /**
     * Helper for the dialog opened most recently; onActivityResult forwards board and warehouse
     * picks to it.
     */
    private var keyboardHelper: KeyboardHelperAssmbly? = null

    override fun onCreateAdapter(): GoodsSplitRightAdapter {
        // Must run before the adapter is built, because the adapter is given this list.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        return GoodsSplitRightAdapter(list, selectedList,false)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    override fun getToolbarTitle(): CharSequence = "商品选择"

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        // Tapping a category highlights it, sets catId from that row and reloads the products
        // under the new filter.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            catId = categoryList[position].cat_id
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        onLoad()
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        // Cleared before adding so a repeated load does not duplicate categories;
                        // a null response leaves the list empty.
                        categoryList.clear()
                        t?.let {
                            categoryList.addAll(it)
                        }
                        leftAdapter.notifyDataSetChanged()

                        // With no categories, products are not requested here, which matches the
                        // early return in onLoad(isLoadMore).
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

    /**
     * Auto loading is off so the product request waits until the categories have arrived.
     */
    override fun isAutoLoad(): Boolean = false

    override fun onLoad(isLoadMore: Boolean) {
        // Without categories the pull-to-refresh spinner is stopped and no request is sent.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        val start = listData.getPageStart(isLoadMore)

        StockService.getBuyProductList(start, 15, keyword, null, catId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.let {
                            // Stamps the response with the offset this request used before handing
                            // it on.
                            it.start = start
                            onLoadSuccess(it)
                        }

                    }

                    override fun showPageView(): IPageView = pageView
                })
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The 100-item cap is checked first, so even tapping an item that is already selected is
        // refused once 100 are held.
        if(selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]

        var goods = SplitSelectedGoods()
        // When the stock is already in selectedList, that existing object is reused, so the dialog
        // opens on its current values instead of a fresh copy.
        val i = adapter.queryIndex(stock, selectedList)
        if (i >= 0) {
            goods = selectedList[i]
        } else {
            BeanUtils.copyProperties(stock, goods)
            // For a new entry, the stock's package count and weight become upper limits, and the
            // entered quantities start as null for the user to fill in.
            goods.maxPackageValue = stock.packageValue
            goods.maxWeight = stock.weight
            goods.packageValue = null
            goods.weight = null

            goods.is_board = stock.is_board
            goods.board_id = stock.board_id
            goods.board_number = stock.board_number

            // A new entry starts with cost price "0", and its cost amount is the caller's
            // subTotalCostAmount formatted to 6 decimals and passed through subZeroAndDot.
            goods.cost_price = "0"
            goods.cost_amount = NumberUtils.subZeroAndDot(NumberUtils.toString(intent.getDoubleExtra("subTotalCostAmount",0.0), 6))
        }
        showGoodEditDialog(goods)
    }

    /**
     * 显示商品信息修改对话框
     * @param goodsItem 商品信息
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods) {
        // A new helper on every tap replaces the previous one, so later activity results reach the
        // dialog that is open now.
        keyboardHelper = KeyboardHelperAssmbly()

        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, goodsItem.warehouse_id, false, 1,intent.getDoubleExtra("subTotalCostAmount",0.0))?.onClickListener = object : KeyboardHelperAssmbly.OnClickListener {
            override fun onConfirm(goodsItem: SplitSelectedGoods) {
                // Confirming discards any earlier entries, so this screen always returns exactly
                // one goods item.
                selectedList.clear()
                selectedList.add(goodsItem)
                val intent = Intent().putExtra("list", selectedList as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            //用不到
            override fun onRemove() {
            }
        }

        keyboardHelper?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 4356 needs RESULT_OK and forwards BoardId, BoardNumber and CostPrice; code 4144
        // acts on any non-null data regardless of resultCode. Both are ignored while
        // keyboardHelper is null.
        when (requestCode) {
            //板号
            4356 -> {
                if (resultCode == Activity.RESULT_OK) {
                    data?.let {
                        var boardId = it.getStringExtra("BoardId")
                        var boardNumber = it.getStringExtra("BoardNumber")
                        val costPrice = it.getStringExtra("CostPrice")

                        keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
                    }
                }
            }

            4144 -> {
                data?.let{
                    var warehouse = data.getSerializableExtra("intent_warehouse") as AssemblyWarehouseEntity

                    keyboardHelper?.setWarehouse(warehouse.warehouse_id, warehouse?.name)
                }
            }
        }
    }

    companion object {
        /**
         * The context is cast to Activity, so it must be one; the result comes back to it under
         * request code 4147 with the "list" extra.
         */
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?, subTotalCostAmount: Double) {
            val intent = Intent(context, GoodsListAssemblyActivity::class.java)
            intent.putExtra("list", list as Serializable)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("subTotalCostAmount", subTotalCostAmount)
            (context as Activity).startActivityForResult(intent, 4147)
        }
    }
}
