/*
 * Base for a two-pane goods picker: subclasses supply a left list of T items, and the right
 * pull-to-refresh list shows Stock rows. The selection is a GoodsItem list that belongs to the
 * host GoodsListActivity, and the host must be that activity because several methods cast to it.
 * onInit reads the warehouse id, wires the search box and left list, then calls loadLeftList.
 * Typing in the search box and clicking a left item both reload the right list. Tapping a stock
 * row opens a KeyboardHelper_Loss dialog to add or edit the matching GoodsItem, and confirming or
 * deleting writes back to salesOrderItemList, the adapter's check marks and the activity's view.
 */
package cn.solsarex.android.saas.sales.ui.module.loss.goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsRightLossAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.keyboard.loss.KeyboardHelper_Loss

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_goods_list.*

abstract class GoodsListFragment<T>: PullToRefreshFragment<GoodsRightLossAdapter, Stock>() {

    var warehouseId: String? = null
    var filterId: String? = null
    var keyWord: String? = null
    // Keeps the most recently opened dialog so the delete confirmation and onActivityResult can
    // reach it; it is null until the first row tap.
    private var keyboardHelper: KeyboardHelper_Loss? = null
    // Index into leftList; the agent subclass resets it to 0 when the filter changes.
    var leftSelectIndex = 0
    var salesOrderItemList = ArrayList<GoodsItem>()//已选
    var leftList = ArrayList<T>()
    // Runs during construction through an abstract call, so it relies on leftList being declared
    // and initialised above it.
    var leftAdapter = getGoodsLeftAdapter()
    // Set by the agent subclass to the selected container's container_no after a filter change.
    var number: String = ""

    override fun onCreateAdapter(): GoodsRightLossAdapter {
        // Takes the activity's own list object, so selections made here and in the activity share
        // one list.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        return GoodsRightLossAdapter(list, salesOrderItemList)
    }

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        // Written by the subclass newInstance under the same key.
        warehouseId = arguments?.getString("warehouseId")

        et_search.hint = "请输入商品名称/速记码"
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Each change of the search text stores the keyword and reloads, with no debounce.
                keyWord = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(activity, leftAdapter)//绑定空视图
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // Reloads the right list from its first page for the newly selected left item.
            onLoad(false)
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(activity)

        // isAutoLoad returns false, and the first data load starts here through the subclass's
        // loadLeftList.
        loadLeftList()
    }

    abstract fun getGoodsLeftAdapter(): GoodsLeftAdapter<T>
    abstract fun setFilterId2(id: String?)
    abstract fun loadLeftList()

    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_list
    }

    // Pull-to-refresh reloads the left list first; the agent subclass then refreshes the right
    // list from there.
    override fun onLoad() {
        super.onLoad()
        loadLeftList()
    }

    /**
     * item click
     * 最多添加100个商品
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The 100 limit applies only to items not yet selected, so at 100 entries an already
        // selected item can still be reopened.
        if (salesOrderItemList.size >= 100 && salesOrderItemList.none { GoodUtil.isSameGood(it, list[position]) }) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }

        var isSelect = false// if position already contain then notify
        val stock = list[position]

        //商品无库存不可销售
        if (GoodUtil.checkProductNoStock(stock)) {
            val entity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (entity?.no_batch_cancel_stock != "1") {
                ToastUtils.show("该商品无库存")
                return
            }
        }

        var goodsItem = GoodsItem()
        var index = 0
        // Linear search that takes the first match; index stays 0 when nothing matches.
        for (i in salesOrderItemList.indices) {
            if (GoodUtil.isSameGood(salesOrderItemList[i], stock)) {
                isSelect = true
                goodsItem = salesOrderItemList[i]
                index = i
                break
            }
        }
        // A new GoodsItem is filled from the tapped Stock; an existing one is edited as found.
        if (!isSelect) {
            //not in selectList position = 0
            goodsItem.init(stock)
        }
        showGoodEditDialog(goodsItem, index, isSelect)
    }

    /**
     * select edit dialog
     */
    private fun showGoodEditDialog(item: GoodsItem, position: Int, isSelect: Boolean) {
        // A fresh helper is built on every tap and replaces the previous reference.
        keyboardHelper = KeyboardHelper_Loss()
        keyboardHelper?.run {
            createDialog(activity as AppCompatActivity?, item, warehouseId, isSelect, (activity as GoodsListActivity).isShowCostPrice)
            show()
            setOnClickListener(object : KeyboardHelper_Loss.OnClickListener {
                override fun onRemove() {
                    //取消后，删除已选的商品
                    showDeleteDialog(position)
                }

                override fun onConfirm(goodsItem: GoodsItem?) {
                    goodsItem?.run {
                        if (isSelect) {
                            // Replacing at the same index keeps the order; editing the item at
                            // index 2 of 5 leaves it at index 2.
                            salesOrderItemList.removeAt(position)
                            salesOrderItemList.add(position, this)
                        } else {
                            // New selections are appended at the end.
                            salesOrderItemList.add(this)
                        }
                        //update ui
                        adapter.setCheckStates(salesOrderItemList)
                        (activity as GoodsListActivity).freshView()
                    }
                }
            })
        }
    }

    /**
     * click cancel show delete dialog
     */
    private fun showDeleteDialog(position: Int) {
        // The !! throws if the fragment is no longer attached when the dialog is built.
        MaterialDialog.Builder(activity!!)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    salesOrderItemList.removeAt(position)
                    // The edit dialog closes only after the user confirms the deletion.
                    keyboardHelper?.dismiss()
                    //update ui
                    adapter.setCheckStates(salesOrderItemList)
                    (activity as GoodsListActivity).freshView()
                }
                .show()
    }

    /**
     * update right goods list data
     */
    fun updateGoodListData() {
        // Reads the activity's current list again, since that list may be a different object from
        // the one captured in onCreateAdapter.
        salesOrderItemList = (activity as GoodsListActivity).salesOrderItemList
        adapter.setCheckStates(salesOrderItemList)
    }

    /**
     * handle the result extra
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data for this request code is used; the three extras go to the
        // open dialog, and nothing happens if no dialog was ever created.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

}
