/*
 * Lets the user pick self-operated stock, grouped by batch, and record checked quantities as
 * CheckGoods entries that go back to the caller as the activity result. onLoad() fetches the
 * warehouse's batches into the left list and calls refresh() once at least one batch exists.
 * onLoad(isLoadMore) then fetches stock for the selected batch and the search keyword into the
 * right list. Tapping a stock row or a cart row opens a keypad dialog; confirming writes the
 * quantities into a CheckGoods and appends new ones to selectedList, which both adapters and the
 * result intent share. freshView() must follow every change to selectedList so the cart badge,
 * icons and button backgrounds stay in step.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SegmentTabLayout

class GoodsListSelfBatchActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {
    companion object {
        /**
         * The context is cast to Activity, so it must be one; it gets the result under request
         * code 4145, with the edited list in the "selectedList" extra.
         */
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            val intent = Intent(context, GoodsListSelfBatchActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", selectedList)
            (context as Activity).startActivityForResult(intent, 4145)
        }
    }

    /**
     * Only the starting selection handed to leftAdapter; this class never changes it, and
     * leftAdapter tracks later picks through setCurrentSelectIndex.
     */
    var leftSelectIndex: Int = 0

    private var warehouseId: String? = null

    /**
     * Holds only batches with a non-blank batch_number; while it is empty, onLoad(isLoadMore)
     * requests nothing.
     */
    var leftList = ArrayList<BatchInfo>()
    var leftAdapter = GoodsSelfLeftAdapter(leftList, leftSelectIndex)

    private var keyWord: String? = null
    /**
     * Replaced by the caller's list in onCreateAdapter, then changed only in place (add, removeAt,
     * clear), so the right adapter and the cart adapter keep seeing the same instance.
     */
    var selectedList = ArrayList<CheckGoods>()
    /**
     * Helper for the keypad dialog opened most recently; delete confirmation dismisses it and
     * onActivityResult passes board data to it.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null
    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // The extra must be present: casting a null to the non-null ArrayList type throws.
        selectedList = intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }

    override fun getContentResId(): Int = R.layout.activity_goods_list_single

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")

        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        findViewById<SegmentTabLayout>(R.id.segment_tab_layout).setTabData(arrayOf("自营"))
        findViewById<TextView>(R.id.filter).text = ""
        // Every text change stores the keyword and refreshes, so the stock list is queried again
        // on each keystroke for the selected batch.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyWord = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(this, leftAdapter)
        // Picking a batch reloads the first page of stock for it; the current keyword is kept.
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        }

        findViewById<RecyclerView>(R.id.rv_left).apply {
            adapter = leftAdapter
            layoutManager = LinearLayoutManager(activity)
        }

        findViewById<TextView>(R.id.tv_label_one).text = "当前库存"
        findViewById<TextView>(R.id.tv_label_two).apply {
            text = "盘点库存"
            gravity = Gravity.LEFT
        }
        findViewById<TextView>(R.id.tv_label_three).visibility = View.GONE

        findViewById<RecyclerView>(R.id.rcy_shopping_cart).apply {
            layoutManager = LinearLayoutManager(context)
            checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
            adapter = checkGoodCartAdapter
            (layoutParams as LinearLayout.LayoutParams).height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
            // Cart rows are already selected, so isSelect is true and confirming updates the entry
            // in place instead of appending it again.
            checkGoodCartAdapter.setOnItemClickListener { adapter, view, position ->
                val goods = selectedList[position]
                showGoodEditDialog(goods, position, true)
            }

            checkGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
            checkGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.iv_delete -> showDeleteGoodDialog(position)
                }
            }
        }

        findViewById<LinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            // With nothing selected, a tap can only close a panel that is still open; it never
            // opens an empty one.
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            // Toggles the panel: it opens when currently not visible and closes otherwise.
            showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (selectedList.isEmpty()) return@setOnClickListener
            showClearDialog()
        }

        // Returns selectedList as it stands, even when it is empty.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Sets the cart badge and buttons for the selection passed in before anything is edited.
        freshView()
    }

    override fun onLoad() {
        // Fetches batch info for the warehouse with is_all "1" and isSellOut true; the second
        // argument is null.
        StockService.getBatchList(warehouseId, null, is_all = "1", isSellOut = true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        showContentView()
                        // The batch list is replaced, not merged, so a reload drops batches the
                        // server no longer returns.
                        leftList.clear()
                        if (t != null) {
                            leftList.addAll(t.filter { StringUtils.isNotBlank(it.batch_number) })
                        }
                        leftAdapter.notifyDataSetChanged()
                        // Refreshing only when a batch exists keeps getCurrentItem() from being
                        // used on an empty adapter.
                        if (!leftList.isEmpty())
                            refresh()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Stops the spinner, since with no batch there is no batch_number to query.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // Int.MAX_VALUE as page size asks for every matching stock row in one page; start comes
        // from listData's paging state.
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(start, Int.MAX_VALUE, keyWord, warehouseId, "", leftAdapter.getCurrentItem().batch_number, is_self = "1", is_batch = "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(data: ListData<Stock>?) {
                        if (data != null) {
                            // Stamping start on the result lets onLoadSuccess know which page it
                            // holds; a null response is ignored.
                            data.start = start
                            onLoadSuccess(data)
                        }
                    }
                })
    }

    override fun getToolbarTitle(): CharSequence = "选择自营商品"

    override fun onItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        // A stock already in selectedList is edited through its existing CheckGoods, so the
        // entered quantities show again.
        val selectedIndex = adapter.queryIndexFormItemList(stock, selectedList)
        var goods = CheckGoods()
        if (selectedIndex >= 0) {
            goods = selectedList[selectedIndex]
        } else {
            // A new entry copies the stock fields, moves the current package and weight into
            // before_package and before_weight, and clears packageValue and weight so the counted
            // values start empty.
            BeanUtils.copyProperties(stock, goods)
            goods.before_package = stock.packageValue
            goods.before_weight = stock.weight
            goods.packageValue = null
            goods.weight = null
            goods.is_fixed = stock.ifFixed
            goods.is_board = stock.is_board
            goods.board_id = stock.board_id
            goods.board_number = stock.board_number
        }
        // For a new entry selectedIndex is negative, and isSelect false tells the confirm handler
        // to append it.
        showGoodEditDialog(goods, selectedIndex, selectedIndex >= 0)
    }

    private fun showGoodEditDialog(checkGoods: CheckGoods?, position: Int, isSelect: Boolean) {
        // A fresh helper each time, which replaces the reference used for dismissing and for board
        // results.
        keyboardHelper = KeyboardHelperCheck()
        if (keyboardHelper != null) {
            keyboardHelper?.createDialog(activity, setGoodAttr(checkGoods), warehouseId, isSelect)?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {}
                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                // Only the fixed flag, package value, weight and unit list are copied back; other
                // edits in the dialog are dropped. A null goodsItem changes nothing.
                override fun onConfirm(goodsItem: GoodsItem?) {
                    if (goodsItem != null) {
                        checkGoods?.let {
                            it.is_fixed = goodsItem.ifFixed
                            it.packageValue = goodsItem.packageValue
                            it.weight = goodsItem.weight
                            it.unit_list = goodsItem.unit_list
                        }
                        //新增
                        if (!isSelect) {
                            checkGoods?.apply {
                                selectedList.add(this)
                                // The right adapter's check marks follow the new list contents.
                                adapter.setCheckStates(selectedList)
                            }
                        }
                        freshView()
                    }
                }
            })?.show()
        }
    }

    private fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem {
        val item = GoodsItem()
        item.product_id = checkGoods?.product_id
        item.name = checkGoods?.name
        item.ifFixed = checkGoods?.is_fixed
        item.maxPackageValue = NumberUtils.toDouble(checkGoods?.before_package)
        item.packageValue = checkGoods?.packageValue
        item.maxWeight = NumberUtils.toDouble(checkGoods?.before_weight)
        item.weight = checkGoods?.weight
        item.fixed_weight = checkGoods?.fixed_weight
        // A missing batch number becomes an empty string.
        item.batch_number = checkGoods?.batch_number ?: ""
        item.agent_sell_id = checkGoods?.agent_sell_id
        // Needs checkGoods and its unit_list to be non-null, or this throws; after this line
        // checkGoods is smart-cast to non-null.
        item.unit_list = checkGoods?.unit_list!!
        item.is_board = checkGoods.is_board
        item.board_id = checkGoods.board_id
        item.board_number = checkGoods.board_number
        return item
    }

    /**
     * Redraws the cart list, then updates the badge, arrow and button backgrounds according to
     * whether anything is selected.
     */
    private fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()

        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).apply {
                visibility = View.VISIBLE
                // The arrow matches the panel: up while the cart panel is visible, down otherwise.
                setImageResource(if (this@GoodsListSelfBatchActivity.findViewById<View>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            }
            findViewById<TextView>(R.id.tv_shopping_cart_number).apply {
                visibility = View.VISIBLE
                text = "${selectedList.size}"
            }
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * Opens or closes the cart panel and keeps the arrow icon in step with it.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            // A tap on the background view closes the panel.
            findViewById<View>(R.id.v_bg).setOnClickListener { showShoppingCartPop(false) }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            // When closing with nothing selected, the arrow is hidden, not set to down.
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Returns whether the cart panel was open, closing it if it was.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * Runs from the cart's delete icon and from the keypad dialog's remove action; position
     * indexes selectedList.
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    selectedList.removeAt(position)
                    freshView()
                    adapter.setCheckStates(selectedList)
                    // Closes the keypad dialog too, in case the delete came from it.
                    keyboardHelper?.dismiss()
                }.show()
    }

    /**
     * Asks first; on confirm it empties the shared list, then clears the check marks and updates
     * the cart views.
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    selectedList.clear()
                    adapter.setCheckStates(selectedList)
                    freshView()
                }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 4356 counts; its BoardId, BoardNumber and
        // CostPrice extras go to the current keypad helper, and nothing happens when no helper
        // exists.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK) {
            data?.let {
                keyboardHelper?.setBoardId(it.getStringExtra("BoardId"), it.getStringExtra("BoardNumber"), it.getStringExtra("CostPrice"))
            }
        }
    }
}
