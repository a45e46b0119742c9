/*
 * Base class for the stock goods pickers: a left selector of type T beside a right pull-to-refresh
 * list of Stock rows checked against the host activity's order items. onInit wires the search box
 * and left clicks, then calls loadLeftList; subclasses fill leftList from the server and start the
 * right-side load once it is ready, which is why isAutoLoad is false. Tapping a stock row hands it
 * back to the calling activity as the only selected item and closes that activity.
 */
package cn.solsarex.android.saas.sales.ui.module.stock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightCheckAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import java.io.Serializable

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightCheckAdapter, Stock>() {
    var warehouseId: String ?= null
    var isSingle = false
    var salesOrderItemList: ArrayList<GoodsItem> = ArrayList()
    var leftList = arrayListOf<T>()
    var filterId: String ?= null
    /**
     * Built during construction by the subclass override, which passes leftList, so leftList must
     * stay declared above this line; leftSelectIndex, declared below, is still 0 at that point.
     */
    var leftAdapter = getGoodsLeftAdapter()
    var leftSelectIndex = 0
    var number = ""
    var keyWord = ""

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // The hosting activity must be a StockGoodListActivity; its salesOrderItemList reference
        // is reused here, so check states follow what the activity already holds.
        salesOrderItemList = (activity as StockGoodListActivity).salesOrderItemList
        return GoodsRightCheckAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        // Each text change stores the keyword and calls refresh(), so every keystroke starts a new
        // query.
        this.view!!.findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyWord = s.toString()
                refresh()
            }
        })
        AdapterUtils.bindEmpty(activity, leftAdapter)

        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Choosing a left entry reloads the right list from its first page for that entry.
                leftAdapter.setCurrentSelectIndex(i)
                onLoad(false)
            }
        })
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        this.view!!.findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        loadLeftList()
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    abstract fun loadLeftList()

    /**
     * A full reload fetches the left list again, and the subclasses' success handlers then refresh
     * the right list.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    abstract fun setFilterId2(id: String)

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        val item = GoodsItem()
        // Entered amounts are cleared while the stock's own package value and weight become the
        // upper limits, e.g. packageValue "12" gives maxPackageValue 12.0.
        BeanUtils.copyProperties(stock, item)
        item.packageValue = ""
        item.weight = ""
        item.tare = ""
        item.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
        item.maxWeight = NumberUtils.toDouble(stock.weight)
        // Clearing before adding replaces any earlier selection, so the result holds exactly this
        // one item.
        salesOrderItemList.clear()
        salesOrderItemList.add(item)
        val intent = Intent()
        // The caller receives the list in the "selectedList" extra together with RESULT_OK.
        intent.putExtra("selectedList", salesOrderItemList as Serializable)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
        (this.adapter as GoodsRightCheckAdapter).setCheckStates(salesOrderItemList)
    }

    override fun isAutoLoad() = false

    override fun getContentResId() = R.layout.fragment_goods_list

}
