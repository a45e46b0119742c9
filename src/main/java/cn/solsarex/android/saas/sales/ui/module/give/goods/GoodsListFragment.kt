/*
 * Provides the shared screen for choosing goods to give. A left list of categories picks a filter,
 * and a paged right list of stock records is loaded for that filter. Subclasses supply the left
 * adapter and run both network loads, while onInit wires the search box and left list and then
 * starts the left load. Tapping a stock record opens a quantity keyboard, then either edits the
 * matching entry in the host activity's salesOrderItemList or appends a new one, so selections are
 * held by the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.give.goods

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightGiveAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * function: 赠送选择商品列表页基类
 */
abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightGiveAdapter, Stock>() {

    var leftList: ArrayList<T> = ArrayList()
    // Created during construction; subclasses build it from leftList, so it must follow leftList
    var leftAdapter: GoodsLeftAdapter<T> = getGoodsLeftAdapter()
    /**
     * Read from the arguments in onCreate, and null when the caller passed none.
     */
    var warehouseId: String? = null
    /**
     * Set by subclasses through setFilterId and sent with their left and right list requests.
     */
    var filterId: String? = null
    /**
     * Holds the value getRightListRequestParam returns for the last tapped left item, and stays
     * empty until a left item is tapped.
     */
    var number = ""
    /**
     * Updated on every change of the search box.
     */
    var keyWord = ""
    var commonList: ArrayList<Stock> = ArrayList()
    /**
     * Replaced in onCreateAdapter by the activity's own list, so this fragment and the adapter
     * edit the same list the activity holds.
     */
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()
    /**
     * Passed to the left adapter as its initial selection.
     */
    var leftSelectIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        warehouseId = arguments?.getString("warehouseId")
    }

    override fun onCreateAdapter(): GoodsRightGiveAdapter {
        // The host must be a GoodsListActivity, or this cast throws ClassCastException.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightGiveAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Each text change reloads the first page with the new keyword, so typing sends one
        // request per change.
        this.view!!.findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyWord = s.toString()
                loadRightList(false)
            }
        })
        AdapterUtils.bindEmpty(requireActivity(), leftAdapter)
        // Marks the tapped left item as selected and stores its request value before the list is
        // refreshed.
        leftAdapter.setOnItemClickListener { _, _, i ->
            leftAdapter.setCurrentSelectIndex(i)
            number = getRightListRequestParam(i)
            refresh()
        }
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        // Loading the right list is left to the subclass's left-list load, because isAutoLoad
        // returns false.
        loadLeftList()
    }

    abstract fun setFilterId(pos: Int, id: String)

    abstract fun loadLeftList()

    abstract fun loadRightList(isLoadMore: Boolean)

    /**
     * Reloads the left list, which in turn is expected to reload the right list.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onLoad(isLoadMore: Boolean) {
        loadRightList(isLoadMore)
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    /**
     * The position indexes the fragment's own stock list, which backs the right adapter.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // Records without stock are rejected with a toast and open no dialog.
        if (GoodUtil.checkProductNoStock(item)) {
            ToastUtils.show("该商品无库存")
        } else {
            // An index of 0 or more means this stock is already selected, so its existing entry is
            // edited in place rather than added again.
            val index = item.queryIndexFormItemList(salesOrderItemList)
            if (index >= 0) {
                val salesOrderItem = salesOrderItemList[index]
                CustomKeyboardUtils.showDialogForGive(activity!!, salesOrderItem, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
                    override fun onOkClick(count: String, weight: Double) {
                        // Bulk goods keep their package count, and fixed multi-unit goods keep
                        // their weight. ifFixed must be non-null, or the !! throws.
                        if (!TransformUtil.isBulk(salesOrderItem.ifFixed!!)) {
                            salesOrderItem.packageValue = count
                        }
                        if (!TransformUtil.isFixedMultiUnit(salesOrderItem.ifFixed!!)) {
                            salesOrderItem.weight = NumberUtils.toString(weight)
                        }
                        adapter.notifyDataSetChanged()
                    }
                })
            } else {
                // A new entry starts as a copy of the stock with quantities, tare and price
                // cleared. Its limits come from the stock, so packageValue "12" gives
                // maxPackageValue 12.0.
                val salesOrderItem = GoodsItem()
                BeanUtils.copyProperties(item, salesOrderItem)
                salesOrderItem.packageValue = ""
                salesOrderItem.weight = ""
                salesOrderItem.tare = ""
                salesOrderItem.price = ""
                salesOrderItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
                salesOrderItem.maxWeight = NumberUtils.toDouble(item.weight)
                CustomKeyboardUtils.showDialogForGive(activity!!, salesOrderItem, object : CustomKeyboardUtils.OnGiveGoodsKeyClickListener {
                    override fun onOkClick(count: String, weight: Double) {
                        if (!TransformUtil.isBulk(salesOrderItem.ifFixed!!)) {
                            salesOrderItem.packageValue = count
                        }
                        if (!TransformUtil.isFixedMultiUnit(salesOrderItem.ifFixed!!)) {
                            salesOrderItem.weight = NumberUtils.toString(weight)
                        }
                        // The entry is appended only inside onOkClick, so nothing is added unless
                        // the dialog confirms.
                        salesOrderItemList.add(salesOrderItem)
                        adapter.notifyDataSetChanged()
                    }
                })
            }
        }
    }

    /**
     * Called while properties initialize, before onCreate, so implementations can use leftList but
     * not the views or the arguments.
     */
    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    abstract fun getRightListRequestParam(pos: Int): String
}
