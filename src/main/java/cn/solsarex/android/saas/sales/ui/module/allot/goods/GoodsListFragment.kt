/*
 * Base for the two-pane goods picker hosted by GoodsListActivity: a subclass supplies the left
 * category list of type T, and the right pane lists Stock. Auto-load is off, so the subclass's
 * loadLeftList drives each load, and a left-item tap or a change in the search text reloads the
 * right pane. Tapping a stock row copies it into an AllotOrderGoods and opens a keypad dialog.
 * Confirming the dialog appends the item to the activity's selectedList and refreshes the
 * activity. The fragment casts its host to GoodsListActivity in several places, so it works only
 * inside that activity.
 */
package cn.solsarex.android.saas.sales.ui.module.allot.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightAllotAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class GoodsListFragment<T> : PullToRefreshFragment<GoodsRightAllotAdapter, Stock>() {


    var filterId: String? = null

    var keyWord: String? = null
    /**
     * 键盘
     */
    private var keyboardHelper: KeyboardHelperAllot? = null

    /**
     * Read once when the fragment is built.
     */
    private val isOpenBoard: Boolean = SystemSettingsUtils.isOpenBoard()

    var leftSelectIndex: Int = 0
    var warehouseId: String? = null
    var selectedList: ArrayList<AllotOrderGoods> = ArrayList()
    var leftList: ArrayList<T> = ArrayList()// 左边类别列表的集合
    /**
     * Set from the abstract getter while the base class is being built. leftList and
     * leftSelectIndex are declared above it, so they are already set when the getter runs.
     */
    var leftAdapter: GoodsLeftAdapter<T> = goodsLeftAdapter
    var number: String = ""

    abstract val goodsLeftAdapter: GoodsLeftAdapter<T>

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    override fun onCreateAdapter(): GoodsRightAllotAdapter {
        return GoodsRightAllotAdapter(list)
    }

    /**
     * The right list is not loaded on its own. It waits until loadLeftList has filled the
     * categories.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ClearEditText>(R.id.et_search).hint =
            if (isOpenBoard) "请输入商品名称/速记码/板号" else "请输入商品名称/速记码"
        // The fragment holds the activity's own list, not a copy, so what it adds shows up in the
        // activity.
        selectedList = (activity as GoodsListActivity).selectedList
        warehouseId = arguments?.getString("warehouseId")
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyWord = s.toString()
                onLoad(false)
            }
        })
        // Picking a category moves the highlight and reloads the goods from the first page.
        leftAdapter.setOnItemClickListener { adapter, view, i ->
            leftAdapter.setCurrentSelectIndex(i)
            onLoad(false)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        loadLeftList()
    }

    /**
     * Pull-to-refresh also rebuilds the left list, which in turn reloads the goods.
     */
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // the fragment's own adapter is passed on, not the clicked one
        super.onItemClick(adapter, view, position)
        // Once 100 items are selected, a toast is shown and no dialog opens.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val tempItem = list[position]
        val goodsItem = AllotOrderGoods()
        // After the shared fields are copied, packageValue and weight are cleared so the dialog
        // starts blank. The stock's amounts move to total_package and total_weight, and cost_price
        // becomes the starting price.
        BeanUtils.copyProperties(tempItem, goodsItem)
        goodsItem.packageValue = null
        goodsItem.weight = null
        goodsItem.price = tempItem.cost_price
        goodsItem.total_package = tempItem.packageValue
        goodsItem.total_weight = tempItem.weight
        goodsItem.is_board = tempItem.is_board
        goodsItem.board_id = tempItem.board_id
        goodsItem.board_number = tempItem.board_number
        showGoodEditDialog(goodsItem, position)
    }

    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A new helper is made for each tap, and the field keeps the latest one so
        // onActivityResult can reach the open dialog.
        keyboardHelper = KeyboardHelperAllot()
        keyboardHelper?.createDialog(
            activity as AppCompatActivity,
            goodsItem,
            warehouseId,
            false,
            (activity as GoodsListActivity).isAllotPriceEnable,
            (activity as GoodsListActivity).isShowPrice,
            (activity as GoodsListActivity).isModify,
            (activity as GoodsListActivity).isShowCostPrice
        )?.onClickListener = object : KeyboardHelperAllot.OnClickListener {
            override fun onConfirm(goodsItem: AllotOrderGoods) {
                // Confirming does not check for an existing entry, so confirming the same stock
                // twice adds two entries.
                selectedList.add(goodsItem)
                (activity as GoodsListActivity).freshView()
            }

            override fun onRemove() {
                showDeleteGoodDialog(position)
            }
        }
        keyboardHelper?.show()
    }

    private fun showDeleteGoodDialog(position: Int) {
        activity?.let {
            MaterialDialog.Builder(it)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        selectedList.removeAt(position)
                        if (keyboardHelper != null) {
                            // The keypad dialog is closed once the entry is removed.
                            keyboardHelper?.dismiss()
                        }
                        (activity as GoodsListActivity).freshView()
                    }
                })
                .show()
        }
    }

    /**
     * Implementations must fill leftList and then call onLoad so the goods follow.
     */
    abstract fun loadLeftList()

    /**
     * Takes the activity's current list again, for when the activity has replaced it.
     */
    fun updateGoodListData() {
        selectedList = (activity as GoodsListActivity).selectedList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with request code 4356 passes its BoardId, BoardNumber and CostPrice extras to
        // the open keypad dialog. It does nothing if no dialog has been created.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

    /**
     * Implementations store the new filter and reload the left list.
     */
    abstract fun setFilterId2(id: String?)
}
