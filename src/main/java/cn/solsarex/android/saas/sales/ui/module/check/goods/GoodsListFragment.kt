/*
 * Base screen for choosing goods in a stock check: a left list of groups from the subclass and a
 * right list of Stock rows, plus a search box. Subclasses supply the left adapter, loadLeftList
 * and the paged onLoad(isLoadMore); onInit wires the views and starts loadLeftList, and a left
 * click reloads the right list for that group. Tapping a stock row opens a keyboard dialog whose
 * confirm adds or replaces an entry in salesOrderItemList, the list reference taken from
 * GoodsListActivity, after which the right adapter's check states and the activity are refreshed.
 * A board picked in another screen reaches the open dialog through onActivityResult.
 */
package cn.solsarex.android.saas.sales.ui.module.check.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightLossAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import kotlinx.android.synthetic.main.fragment_goods_list.*

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightLossAdapter, Stock>() {
    // Read from the arguments in onInit and sent with the left-list and right-list requests of
    // both subclasses and with the edit dialog.
    var warehouseId: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    // Set through setFilterId2 and passed to both the left-list and the right-list requests.
    var filterId: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    // Only the starting selection handed to the left adapter; later clicks change the adapter's
    // selection, not this field.
    var leftSelectIndex = 0
    // Updated on every search text change and sent as the keyword of the right-list request.
    var keyWord: String? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }

    // Holds the dialog helper most recently created, so the board result and the delete
    // confirmation can reach the open dialog.
    private var keyboardHelper: KeyboardHelperCheck? = null

    // Reassigned to the activity's list in onCreateAdapter and updateGoodListData, so additions
    // and removals here change the activity's selection.
    var salesOrderItemList = ArrayList<GoodsItem>()
    var leftList = ArrayList<T>()
    // Built during construction through the abstract factory, which is why leftList and
    // leftSelectIndex must be declared above it.
    var leftAdapter: GoodsLeftAdapter<T> = getGoodsLeftAdapter()
    var number = ""

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    // No automatic first load; the right list is requested after loadLeftList succeeds with items,
    // on a left click or on a search change.
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onCreateAdapter(): GoodsRightLossAdapter {
        // Casts the host to GoodsListActivity, so this fragment cannot be shown in any other
        // activity.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightLossAdapter(list, salesOrderItemList)
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        this.warehouseId = arguments?.getString("warehouseId")
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            // Every keystroke stores the keyword and refreshes at once, with no delay between
            // changes.
            override fun onTextChange(s: CharSequence?) {
                keyWord = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        // A left click moves the adapter's selection and reloads the right list from its first
        // page.
        leftAdapter.setOnItemClickListener(
                OnItemClickListener { _, _, position ->
                    leftAdapter.setCurrentSelectIndex(position)
                    onLoad(false)
                })
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)

        loadLeftList()
    }

    abstract fun loadLeftList()

    // A full reload fetches the left list again, and its success handler then refreshes the right
    // list.
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        var hasSelect = false
        var goodsItem = GoodsItem()
        var selectIndex = 0
        // Searches the chosen goods for the same good; a match is edited in place at its index
        // instead of being added a second time.
        for (i in 0 until salesOrderItemList.size) {
            val temp = salesOrderItemList[i]
            if (GoodUtil.isSameGood(temp, item)) {
                goodsItem = temp
                hasSelect = true
                selectIndex = i
                break
            }
        }
        if (!hasSelect) {
            // A new entry starts as a copy of the stock row, then package value, weight and tare
            // are cleared for the user to enter, while the row's own package value and weight
            // become the entry's maximums.
            BeanUtils.copyProperties(item, goodsItem)
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.tare = null

            goodsItem.maxPackageValue = NumberUtils.toDouble(item.packageValue)
            goodsItem.maxWeight = NumberUtils.toDouble(item.weight)

            goodsItem.is_board = item.is_board
            goodsItem.board_id = item.board_id
            goodsItem.board_number = item.board_number

            // A new entry is priced at the stock's cost price until the dialog changes it.
            goodsItem.price = item.cost_price
        }
        showGoodEditDialog(goodsItem, selectIndex, hasSelect)
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int, isSelect: Boolean) {
        // A new helper is made for each dialog and kept so later board results and dismissal go to
        // this dialog.
        keyboardHelper = KeyboardHelperCheck()
        val dialog = keyboardHelper?.createDialog(
                activity as BaseActivity?,
                goodsItem, warehouseId, isSelect
        )?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
            override fun onConfirm(item: GoodsItem?) {
                item?.let {
                    // An existing entry is swapped at its original index so the selection order
                    // stays the same; a new one goes to the end.
                    if (isSelect) {
                        salesOrderItemList.removeAt(position)
                        salesOrderItemList.add(position, it)
                    } else {
                        salesOrderItemList.add(it)
                    }
                    (adapter as GoodsRightLossAdapter).setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }
            }

            override fun onRemove() {
                // The index passed in is the one computed in onItemClick, which stays 0 when the
                // good was not found.
                showDeleteGoodDialog(position)
            }

            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {

            }
        })
        dialog?.show()
    }

    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Removes by index, closes the edit dialog, then refreshes the check
                        // states and the activity as a confirm does.
                        salesOrderItemList.removeAt(position)
                        keyboardHelper?.dismiss()
                        (adapter as GoodsRightLossAdapter).setCheckStates(salesOrderItemList)
                        (activity as GoodsListActivity).freshView()
                    }
                })
                .show()
    }

    fun updateGoodListData() {
        // Takes the activity's current list reference again and reapplies the check states to the
        // right adapter.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        (adapter as GoodsRightLossAdapter).setCheckStates(salesOrderItemList)
    }

    abstract fun setFilterId2(id: String?)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Board chosen for the goods item being edited in the keyboard dialog
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // The extras are forwarded unchanged, nulls included, and are dropped when no dialog
            // helper has been created yet.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }
}
