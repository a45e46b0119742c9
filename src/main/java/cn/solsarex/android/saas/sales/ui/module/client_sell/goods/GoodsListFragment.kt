/*
 * Base fragment for picking goods, with a category list on the left and a paged stock list on the
 * right. It shares the order-line list with its host GoodsListActivity, so adding, replacing or
 * removing a line here changes that activity's order directly. Tapping a stock item looks for a
 * matching line using GoodUtil.isSameGood, or prepares a new one, and opens a keyboard dialog.
 * Confirming the dialog writes packaging, weight, commission and board values into the line and
 * updates the list, the check states and the activity view. Subclasses supply the left adapter,
 * the left-list loading and the filter handling, and board picks come back through
 * onActivityResult to the open dialog.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightClientSellAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightClientSellAdapter, Stock>() {
    /** 搜索关键词  */
    var keyWord: String? = null

    /** 过滤id  */
    var filterId: String? = null
    /**
     * Replaced by the activity's list in onCreateAdapter and updateGoodListData, so it holds the
     * same object as the activity rather than a copy.
     */
    var salesOrderItemList = ArrayList<ClientSellGoodEntity>()
    var leftList = ArrayList<T>()
    /**
     * Built during construction through the subclass factory, and declared after leftList so that
     * list already exists when the factory receives it.
     */
    var leftAdapter: GoodsLeftAdapter<T> = getGoodsLeftAdapter()
    var leftSelectIndex = 0

    var number: String = ""
    /**
     * 仓库ID
     */
    var warehouseId: String? = null
    override fun onCreateAdapter(): GoodsRightClientSellAdapter {
        // The host activity must be a GoodsListActivity, or this cast throws; the adapter gets the
        // same list object for its check states.
        salesOrderItemList = (this.activity as GoodsListActivity).salesOrderItemList
        return GoodsRightClientSellAdapter(list, salesOrderItemList)
    }

    override fun onInit(rootView: View, savedInstanceState: Bundle?) {
        // Read from the key that GoodsSelfListFragment.newInstance writes.
        warehouseId = arguments?.getString("warehouseId")
        view!!.findViewById<ClearEditText>(R.id.et_search).run {
            hint = "请输入商品名称/速记码"
            // Every keystroke stores the keyword and calls refresh, so the right list reloads on
            // each edit.
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChange(s: CharSequence?) {
                    keyWord = s.toString()
                    refresh()
                }
            })
        }

        AdapterUtils.bindEmpty(requireActivity(), leftAdapter)
        // Picking a left item marks it as selected and reloads the right list from its first page.
        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter.setCurrentSelectIndex(position)
                onLoad(false)
            }
        })

        view!!.findViewById<RecyclerView>(R.id.rv_left).run {
            adapter = leftAdapter
            view!!.findViewById<RecyclerView>(R.id.rv_left).run {
                layoutManager = LinearLayoutManager(activity)
            }
        }
        // Auto-loading is off (see isAutoLoad), so the right list first loads only after the
        // subclass has fetched the left list.
        loadLeftList()
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>
    abstract fun loadLeftList()
    override fun onLoad() {
        super.onLoad()
        // A full reload fetches the left list again, which in GoodsSelfListFragment then refreshes
        // the right list.
        loadLeftList()
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val goods = list[position]
        var isSelect = false
        var index = 0
        var goodsItem: ClientSellGoodEntity
        goodsItem = ClientSellGoodEntity()
        // A linear scan where the first matching line wins; its index and object are kept so the
        // dialog edits that existing line.
        for (i in salesOrderItemList.indices) {
            if (GoodUtil.isSameGood(salesOrderItemList[i], goods)) {
                isSelect = true
                index = i
                goodsItem = salesOrderItemList[i]
                break
            }
        }
        // For new goods, packaging and weight are cleared so the dialog opens empty. Index stays
        // 0 and is used only to replace a matched line; a new line is added at the end.
        if (!isSelect) {
            // Fields are copied from the Stock into the new line, and the board and fixed flags
            // are set by hand because their names differ between the two types.
            BeanUtils.copyProperties(goods, goodsItem)
            goodsItem.set_board(goods.`is_board`)
            goodsItem.board_id = goods.board_id
            goodsItem.board_number = goods.board_number
            goodsItem.set_fixed(goods.ifFixed)
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.judge_stock_is_empty = goods.judge_stock_is_empty
        }
        showGoodEditDialog(goodsItem, index, isSelect)
    }

    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    /**
     * A fresh helper is created for each dialog and kept in the field, so the delete dialog and
     * onActivityResult reach the dialog that is open now.
     */
    private fun showGoodEditDialog(goodsItem: ClientSellGoodEntity, position: Int, isSelect: Boolean) {
        keyboardHelperClientSell = KeyboardHelperClientSell()
        keyboardHelperClientSell?.run {
            showDialogForClient(activity as GoodsListActivity, goodsItem, warehouseId, isSelect)
                    ?.setOnClickListener(
                            { _cartonWeight, totalWeight, commissionPrice, commissionPriceUnit, boardId, boardNumber ->
                                goodsItem.apply {
                                    packageValue = _cartonWeight
                                    weight = totalWeight
                                    client_commission = commissionPrice
                                    client_commission_unit = commissionPriceUnit
                                    board_id = boardId
                                    board_number = boardNumber
                                }
                                // An existing line is replaced at its own index so the order keeps
                                // its position; a new line is appended at the end.
                                if (isSelect) {
                                    salesOrderItemList.removeAt(position)
                                    salesOrderItemList.add(position, goodsItem)
                                } else {
                                    salesOrderItemList.add(goodsItem)
                                }
                                // Check states are recomputed from the whole list so the right
                                // adapter shows which goods are already in the order.
                                adapter.setCheckStates(salesOrderItemList)
                                (activity as GoodsListActivity).freshView()
                            }
                    ) { showDeleteDialog(position) }?.show()
        }
    }

    private fun showDeleteDialog(position: Int) {
        // On confirm, removes the line at the given index, closes the keyboard dialog, and
        // refreshes the check states and the activity view.
        MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    salesOrderItemList.removeAt(position)
                    keyboardHelperClientSell?.dismiss()
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }
                .show()
    }

    fun updateGoodListData() {
        // Takes the list from the activity again in case the activity now holds a different list
        // object.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        adapter.setCheckStates(salesOrderItemList)
    }

    abstract fun setFilterId2(id: String?)
    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request code 4356 with an OK result, and passes the chosen board id and
        // number to the open keyboard dialog; if no dialog was ever created, nothing happens.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                keyboardHelperClientSell?.setBoardId(boardId, boardNumber)
            }
        }
    }
}
