/*
 * A two-pane goods picker: the left pane lists groups supplied by a subclass, and the right pane
 * lists stock for the selected group. The search box filters a cached "common goods" list in
 * memory while the common header is selected; otherwise it asks the subclass to reload the right
 * list. The common header appears only when the subclass's check states already hold stock, and
 * clicking it refreshes that stock from StockService. Tapping a stock item opens a keypad dialog,
 * and each confirmed entry is appended to the order-item list taken from the hosting
 * GoodsListActivity.
 */
package cn.solsarex.android.saas.sales.ui.module.order.scangoods

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightSellAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SellKeyboardUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightSellAdapter, Stock>() {

    /**
     * Read from the fragment arguments in onCreate, then sent to StockService and copied into
     * every StockSimple.
     */
    var warehouseId: String? = null
    /**
     * A value of -1 means the common-goods header is selected, or that nothing is picked yet. A
     * value of 0 or more is the clicked left position; it becomes 0 when there is no header.
     */
    var leftSelectIndex = -1
    var filterId: String? = null
    /**
     * Holds the request parameter that getRightListRequestParam returns for the clicked left
     * position.
     */
    var number: String = ""
    var keyWord: String? = null
    /**
     * An unfiltered copy of the last common-goods response, so searchCommonList can restore the
     * full list after filtering.
     */
    var commonList = ArrayList<Stock>()
    var salesOrderItemList = ArrayList<GoodsItem>()

    lateinit var leftAdapter: GoodsLeftAdapter<T>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        warehouseId = arguments?.getString("warehouseId")
    }

    override fun onCreateAdapter(): GoodsRightSellAdapter {
        // Takes the activity's own list object, so entries added here are visible to the activity.
        // The fragment must be hosted by GoodsListActivity, or this cast throws.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightSellAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // A keyword change is filtered locally only while the common header is selected; in every
        // other state it triggers a fresh first-page load.
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (leftSelectIndex == -1) {
                    keyWord = s.toString()
                    searchCommonList(s.toString())
                } else {
                    keyWord = s.toString()
                    loadRightList(false)
                }
            }
        })
        // This needs the inflated view, which onInit has by this point, because it looks up
        // rv_left.
        setDefaultLeftList()
    }

    /**
     * Automatic loading is off because setDefaultLeftList decides what to load first.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * A pull-to-refresh reloads the left pane; the right pane reloads later through the left-pane
     * flow.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }

    abstract fun loadRightList(isLoadMore: Boolean)

    /**
     * Filtering always restarts from commonList, so searches do not compound. For example, with
     * [apple, pineapple, pear], "apple" keeps apple and pineapple, and then "pear" keeps pear. The
     * match is case-sensitive, and a blank word shows everything.
     */
    fun searchCommonList(word: String) {
        when {
            word.isBlank() -> {
                list.clear()
                list.addAll(commonList)
                adapter.notifyDataSetChanged()
            }
            else -> {
                list.clear()
                list.addAll(commonList)

                val filtered = list.filter { it.name.contains(word) }

                list.clear()
                list.addAll(filtered)
                adapter.notifyDataSetChanged()

            }
        }
    }

    /**
     * Sends the stock flattened from the check states, together with the warehouse. It replaces
     * both the visible list and commonList, and a null result clears both. Load-more is enabled
     * and then ended at once, so this list never pages.
     */
    private fun loadRightListByCommon() {
        StockService.updateStockList(rightCommonList, warehouseId)
                .compose(ResponseTransformer.transform<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(t: List<Stock>?) {
                        list.clear()
                        commonList.clear()
                        if (t != null) {
                            list.addAll(t)
                            commonList.addAll(t)
                        }
                        adapter.notifyDataSetChanged()
                        adapter.loadMoreModule.isEnableLoadMore = true
                        adapter.loadMoreModule?.loadMoreEnd()
                    }

                    override fun showPageView(): IPageView {
                        return this@GoodsListFragment
                    }
                })
    }

    /**
     * Flattens the two-level check-state map into one list, keeping LinkedHashMap insertion order.
     * A new list is built on every read.
     */
    val rightCommonList: ArrayList<Stock>
        get() {
            val list = ArrayList<Stock>()
            getGoodsCheckStates().forEach { (_, map) ->
                map.forEach { (_, item) ->
                    list.add(item)
                }
            }
            return list
        }

    /**
     * Builds one StockSimple per stock. The warehouse_id is set first, and then the bean
     * properties are copied over from the Stock.
     */
    private fun getStockSimpleList(list: ArrayList<Stock>): ArrayList<StockSimple> {
        val stockSimpleList = ArrayList<StockSimple>()
        list.forEach {
            val stockSimple = StockSimple().apply {
                warehouse_id = warehouseId
            }
            BeanUtils.copyProperties(it, stockSimple)
            stockSimpleList.add(stockSimple)
        }
        return stockSimpleList
    }

    abstract fun setFilterId(pos: Int, id: String?)

    abstract fun getRightListRequestParam(pos: Int): String

    abstract fun loadLeftList()

    /**
     * Resets the selection and search state, installs a fresh left adapter, and chooses the first
     * right-pane source. That source is the common header if any stock is checked; otherwise it is
     * the saved left items, or a full left load.
     */
    fun setDefaultLeftList() {
        leftSelectIndex = -1
        number = ""
        filterId = ""
        keyWord = ""
        leftAdapter = getGoodsLeftAdapter()

        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        // Captured by the click listener below. It stays null when there is no header, so the
        // background reset does nothing in that case.
        var leftHeader: View? = null
        AdapterUtils.bindEmpty(requireActivity(), leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftHeader?.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
            leftSelectIndex = position
            leftAdapter.setCurrentSelectIndex(leftSelectIndex)

            number = getRightListRequestParam(position)
            loadRightList(false)
        }

        // 有选中商品添加常用商品
        if (rightCommonList.isNotEmpty()) {
            leftHeader = LayoutInflater.from(activity).inflate(
                    R.layout.item_list_goods_left, requireView().findViewById(R.id.rv_left), false)
            leftHeader!!.setOnClickListener {
                leftHeader?.setBackgroundResource(R.drawable.bg_white_line_bottom)
                leftSelectIndex = -1
                leftAdapter.setCurrentSelectIndex(leftSelectIndex)

                loadRightListByCommon()
            }
            leftHeader.findViewById<TextView>(R.id.tv_name).text = "常用商品"
            leftAdapter.addHeaderView(leftHeader)
            // Loads the common goods at once so they are the default right pane.
            loadRightListByCommon()
        } else
            leftSelectIndex = 0

        // When saved left selections exist, the left pane is rebuilt from them instead of fetched.
        if (getLeftCheckStates().isNotEmpty()) {
            leftList.clear()
            getLeftCheckStates().forEach { (_, t) ->
                leftList.add(t)
                leftAdapter.notifyDataSetChanged()
            }
            // When fewer items are shown than getLeftSize reports, a footer lets the user load the
            // full left list. The footer removes itself before loading.
            if (leftList.size < getLeftSize()) {
                val footView = LayoutInflater.from(activity).inflate(
                        R.layout.item_list_goods_left, requireView().findViewById(R.id.rv_left), false)
                footView.setOnClickListener {
                    leftAdapter.removeAllFooterView()
                    loadLeftList()
                }
                footView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
                footView.setBackgroundColor(Color.TRANSPARENT)
                footView.findViewById<TextView>(R.id.tv_name).text = "所有批次"
                leftAdapter.addFooterView(footView)
            }
            // Without a common header, index 0 is highlighted and its right list is loaded.
            if (rightCommonList.isEmpty()) {
                leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                loadRightList(false)
            }
        } else
            loadLeftList()

    }

    /**
     * Filled from getLeftCheckStates in setDefaultLeftList.
     */
    var leftList = ArrayList<T>()

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    /**
     * The outer map groups the inner maps, and each inner map holds stock by key; rightCommonList
     * flattens both levels.
     */
    abstract fun getGoodsCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>>

    abstract fun getLeftCheckStates(): LinkedHashMap<String, T>

    /**
     * Compared with leftList.size to decide whether the footer that loads everything is shown.
     */
    abstract fun getLeftSize(): Int

    /**
     * Sold-out items (is_finish "1") and items without stock are rejected with a toast. Every
     * other item opens the keypad dialog with a new GoodsItem initialised from the stock.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        if (stock.is_finish == "1") {
            ToastUtils.showShort("商品已售罄!")
            return
        }
        if (GoodUtil.checkProductNoStock(stock)) {
            ToastUtils.show("该商品无库存")
            return
        }
        val salesOrderItem = GoodsItem()
        salesOrderItem.init(stock)

        SellKeyboardUtils.showDialogForGoods(requireActivity(), true, salesOrderItem, salesOrderItemList,
                object : SellKeyboardUtils.OnGoodsKeyClickListener {
                    override fun onOkClick(count: Int,
                                           weight: Double,
                                           tare: Double,
                                           price: Double,
                                           commission: Double,
                                           amount: Double) {
                        // The count is formatted with 0 decimals, and the other values use
                        // NumberUtils' default formatting.
                        salesOrderItem.packageValue = NumberUtils.toString(count, 0)
                        salesOrderItem.weight = NumberUtils.toString(weight)
                        salesOrderItem.tare = NumberUtils.toString(tare)
                        salesOrderItem.price = NumberUtils.toString(price)
                        salesOrderItem.amount = NumberUtils.toString(amount)
                        // For agent items, the settle price is set to the entered price.
                        if (salesOrderItem.isAgent) {
                            salesOrderItem.settle_price = NumberUtils.toString(price)
                        }
                        salesOrderItem.commission = commission
                        // For fixed multi-unit goods, the level "1" unit is chosen. If no unit has
                        // that level, unit_id becomes null.
                        if (TransformUtil.isFixedMultiUnit(salesOrderItem.ifFixed)) {
                            val entity = salesOrderItem.unit_list?.firstOrNull {
                                it.level == "1"
                            }
                            salesOrderItem.unit_id = entity?.unit_id
                        }
                        // The item is appended to the shared list, the right adapter is refreshed
                        // (it was built with this list), and the activity's counter is updated.
                        salesOrderItemList.add(salesOrderItem)
                        adapter.notifyDataSetChanged()
                        (activity as GoodsListActivity).setListNumber(salesOrderItemList.size)

                    }

                    // Dismissing without confirming adds nothing.
                    override fun onDismiss() {

                    }
                })
    }

    /**
     * This layout must contain et_search and rv_left, which onInit and setDefaultLeftList look up.
     */
    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }


}
