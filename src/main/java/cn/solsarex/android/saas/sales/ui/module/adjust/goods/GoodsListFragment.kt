/*
 * Abstract two-pane picker for stock adjustment: a subclass loads and adapts the left-hand list,
 * and the right-hand list shows Stock rows whose checked state mirrors a selected-goods list taken
 * from the host GoodsListActivity. Tapping a stock row either returns that product to the caller
 * in single mode, or opens an AdjustGoodEditDialog whose confirm or delete callbacks edit that
 * list and then refresh both the adapter and the activity. Filter screen results and board choices
 * come back through onActivityResult: board choices go to the open dialog and the filter goes to
 * the subclass through setFilterLoadData.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustGoodListFilterEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftNewTwoAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightStockNewAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.adjust.AdjustGoodEditDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightStockNewAdapter, Stock>() {
    var warehouseId: String? = null
    var keyWord: String? = null
    var filterId: String? = null
    var salesOrderItemList: ArrayList<GoodsItem> = arrayListOf() //已选中数据
    var leftList: ArrayList<T> = arrayListOf()
    /**
     * Obtained from the subclass when the fragment is constructed, before onInit binds it to
     * rv_left.
     */
    var leftAdapter = getGoodsLeftAdapter()
    var leftSelectIndex: Int = 0
    var number = ""
    override fun onCreateAdapter(): GoodsRightStockNewAdapter {
        // Requires the host to be a GoodsListActivity, otherwise the cast throws; the right
        // adapter gets the same list reference so it can mark already selected stocks.
        salesOrderItemList =  (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightStockNewAdapter(list, salesOrderItemList)
    }

    private var keyboardHelper: AdjustGoodEditDialog? = null
    var isIn: Boolean? = false

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        warehouseId = arguments?.getString("warehouseId")
        // Used only in showGoodEditDialog, where null and false both pass true for the dialog's
        // last argument.
        isIn = arguments?.getBoolean("isIn", false)
        requireView().findViewById<TextView>(R.id.tv_filter).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            AdjustGoodListFilterActivity.start(activity, 0,searchEntity)
        }
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称/编码"
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Every text change updates the keyword and triggers a refresh at once, with no
                // debounce.
                keyWord = s.toString()
                refresh()
            }
        })
        AdapterUtils.bindEmpty(activity,leftAdapter)
        // Marks the tapped row and reloads through the base class's Boolean onLoad overload, not
        // the no-argument override below.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        loadLeftList()
    }
    abstract fun loadLeftList()
    /**
     * A full reload also rebuilds the left list after the base class work.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }
    abstract fun getGoodsLeftAdapter(): GoodsLeftNewTwoAdapter<T>
    /**
     * Nothing loads automatically; the first load is the loadLeftList call at the end of onInit.
     */
    override fun isAutoLoad() = false
    abstract fun setFilterLoadData()
    abstract fun setFilterId2(id: String?)
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The 100-item cap is checked before the single-select branch for goods not yet selected,
        // so even a single pick of a new good is refused once 100 items are selected.
        if (salesOrderItemList.size >= 100 && salesOrderItemList.none { GoodUtil.isSameGood(it, list[position]) }) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        var stock = list[position]
        // Single mode skips editing entirely: the product id and name go back to the caller and
        // the activity finishes.
        if ((activity as GoodsListActivity).isSingle) {
            var data = Intent()
            data.putExtra("productId", stock.product_id)
            data.putExtra("productName", stock.name)
            data.putExtra("isSingle", true)
            (activity as GoodsListActivity).setResult(Activity.RESULT_OK, data)
            (activity as GoodsListActivity).finish()
        } else {
            var isEdit = false
            var goodsItem: GoodsItem = GoodsItem()
            var selectIndex: Int = 0
            // Linear search for an entry that is the same good; if the second entry matches,
            // selectIndex becomes 1 and goodsItem is that existing object, so the dialog edits it
            // in place.
            for (index in 0 until salesOrderItemList.size) {
                var item = salesOrderItemList.get(index)
                if (GoodUtil.isSameGood(item, stock)) {
                    isEdit = true
                    selectIndex = index
                    goodsItem = item
                    break
                }
            }
            if (!isEdit) {
                // A new entry starts as a copy of the stock row, with quantity and weight cleared
                // for the user to enter, and the stock's own quantity and weight kept as the
                // maxima.
                BeanUtils.copyProperties(stock, goodsItem)
                goodsItem.packageValue = null
                goodsItem.weight = null
                goodsItem.maxPackageValue = NumberUtils.toDouble(stock.packageValue)
                goodsItem.maxWeight = NumberUtils.toDouble(stock.weight)
                goodsItem.is_board = stock.is_board
                goodsItem.board_id = stock.board_id
                goodsItem.board_number = stock.board_number
                goodsItem.is_agent_and_self = stock.is_agent_and_self
                goodsItem.judge_stock_is_empty = stock.judge_stock_is_empty
            }
            showGoodEditDialog(goodsItem, selectIndex, isEdit)
        }     

    }
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int, isEdit: Boolean) {
        // A fresh dialog each time; keeping it in keyboardHelper lets the delete confirmation
        // dismiss it and lets a board-selection result reach it.
        keyboardHelper = AdjustGoodEditDialog()
        keyboardHelper?.showDialogForAdjust(activity as BaseActivity, warehouseId, goodsItem, isEdit, isIn != true)?.setOnClickListener(object : AdjustGoodEditDialog.OnClickListener {
            override fun onConfirm(isBoard: String?, boardId: String?, boardNumber: String?, count: String, weight: String, worthDay: String, costPrice: String, amount: String, unitId: String?, unitLevel: String?, unitName: String?, containerEntity: Container?) {
                goodsItem.apply {
                    is_board = isBoard
                    board_id = boardId
                    board_number = boardNumber
                    packageValue = count
                    this.weight = weight
                    market_value = worthDay
                    cost_price = costPrice
                    total_amount = amount
                    unit_id = unitId
                    unit_level = unitLevel
                    unit_name = unitName
                }
                // Editing replaces the entry at its old index, so with position 3 the list order
                // is unchanged; a new entry is appended at the end.
                if (isEdit) {
                    salesOrderItemList.removeAt(position)
                    salesOrderItemList.add(position, goodsItem)
                } else {
                    salesOrderItemList.add(goodsItem)
                }
                (adapter as GoodsRightStockNewAdapter).setCheckStates(salesOrderItemList)
                (activity as GoodsListActivity).freshView()
            }

            override fun onDelete() {
                showDeleteGoodDialog(position)
            }
        })?.show()
    }

    /**
     * The deletion only happens after the user confirms, and it then closes the edit dialog and
     * refreshes the checks and the activity, as confirm does.
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, _ ->
                    salesOrderItemList.removeAt(position)
                    keyboardHelper?.dismiss()
                    (adapter as GoodsRightStockNewAdapter).setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }.show()
    }
    /**
     * Re-reads the selection from the activity so the right list's checks follow changes made
     * outside this fragment.
     */
    fun updateGoodListData() {
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        (adapter as GoodsRightStockNewAdapter).setCheckStates(salesOrderItemList)
    }

    /**
     * Passed to the filter screen on each open and replaced by the filter it returns.
     */
    var searchEntity = AdjustGoodListFilterEntity()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Board choice result: the id and number go to the open edit dialog, and nothing happens
        // if no dialog has been created yet.
        if (requestCode == 4356) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                var boardId = data.getStringExtra("BoardId")
                var boardNumber = data.getStringExtra("BoardNumber")
                keyboardHelper?.setBoardId(boardId, boardNumber)
            }
        } else if (requestCode == 4403) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    searchEntity = data.getSerializableExtra("searchEntity") as AdjustGoodListFilterEntity
                    setFilterLoadData()
                }
            }
        }
    }

    override fun getContentResId() = R.layout.fragment_goods_list_new
}
