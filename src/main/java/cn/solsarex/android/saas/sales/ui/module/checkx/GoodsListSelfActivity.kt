/*
 * Shows a picker for goods to stock-count in one warehouse. A left list holds goods categories
 * from BuyService, a right list holds the stock of the chosen category from StockService, and a
 * bottom cart holds the CheckGoods picked so far. start() passes in the warehouse id and the
 * current selection. onLoad() fetches categories and then refresh() pulls stock for the selected
 * one. Tapping a stock row or a cart row opens a KeyboardHelperCheck dialog, whose confirm writes
 * counted values into a CheckGoods and may add it to selectedList. freshView() re-syncs the cart
 * bar after each change, and the confirm button hands selectedList back as the activity result.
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
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.tablayout.SegmentTabLayout

import io.reactivex.rxjava3.core.Flowable

/**
 * The base class drives paging and the right list: GoodsRightCheckAdapter shows Stock rows held in
 * the inherited list.
 */
class GoodsListSelfActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {
    private var warehouseId: String? = null
    /**
     * Read once, to build leftAdapter; the selection made later is set through
     * leftAdapter.setCurrentSelectIndex, not through this field.
     */
    var leftSelectIndex: Int = 0
    var leftList = ArrayList<GoodsCategory>()
    /**
     * onLoad() clears and refills leftList in place instead of reassigning it, so this is the list
     * instance that changes.
     */
    var leftAdapter: GoodsCategoryAdapter = GoodsCategoryAdapter(leftList, leftSelectIndex)
    /**
     * The empty start value is replaced in onCreateAdapter by the list from the intent; the cart
     * adapter in onInit takes whatever list this field holds when it runs.
     */
    var selectedList = ArrayList<CheckGoods>()
    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter
    private var keyWord: String? = null
    /**
     * Replaced on every showGoodEditDialog call, so onActivityResult and the delete dialog reach
     * the dialog opened last.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // Callers must supply this extra, as start() does; if it is missing, the cast to a
        // non-null list fails.
        selectedList = intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }


    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        val view = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        setToolbarContainer(view)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<SegmentTabLayout>(R.id.segment_tab_layout).setTabData(arrayOf("自营"))

        findViewById<TextView>(R.id.filter).text=""
        // Each keystroke stores the keyword and reloads the right list, so typing "ab" sends two
        // reloads.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyWord = s.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(this, leftAdapter)

        // Selecting a category reloads its stock from the first page; onLoad(false) reads the new
        // cat_id from leftAdapter.currentItem.
        leftAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            leftAdapter.setCurrentSelectIndex(position)
            onLoad(false)
        })
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        findViewById<TextView>(R.id.tv_label_one).text="当前库存"
        findViewById<TextView>(R.id.tv_label_two).text="盘点库存"
        findViewById<TextView>(R.id.tv_label_two).gravity= Gravity.LEFT
        findViewById<TextView>(R.id.tv_label_three).visibility = View.GONE


        //购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = checkGoodCartAdapter

        // room for four and a half rows of 64dp
        (findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams).height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2

        // Opens the editor in edit mode with the row's cart position, so "remove" in the dialog
        // deletes that entry.
        checkGoodCartAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val checkGoods = selectedList[position]
            showGoodEditDialog(checkGoods, position, true)
        })

        checkGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
        checkGoodCartAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteGoodDialog(position)
            }

        }
        // An empty cart only closes the panel if it is open; otherwise the tap toggles the panel
        // based on its current visibility.
        findViewById<LinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).apply {
                    showShoppingCartPop(!(visibility==View.VISIBLE))
                }
            }
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (!selectedList.isEmpty()) {
                showClearDialog()
            }
        }

        // Returns the same list object that was edited, including items whose counts changed in
        // place.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("selectedList", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Sets the cart bar for the selection passed in, before anything is loaded.
        freshView()
    }

    override fun onLoad() {
        // Stock loading needs a category id, so categories load first and refresh() runs only when
        // at least one came back.
        BuyService.getCategoryAllList().compose(ResponseTransformer.transform()).compose<List<GoodsCategory>>(this.bindUntilDestroy()).subscribe(object : HttpObserver<List<GoodsCategory>>() {
            override fun onBefore() {
                showLoadingView()
            }

            override fun onSucceed(t: List<GoodsCategory>?) {
                showContentView()
                leftList.clear()
                if (t != null) {
                    leftList.addAll(t)
                }
                leftAdapter.notifyDataSetChanged()
                if (!leftList.isEmpty()) {
                    refresh()
                }
            }

            override fun onFailed(e: Throwable, errMsg: String) {
                showErrorView(errMsg)
            }
        })
    }

    public override fun onLoad(isLoadMore: Boolean) {
        // With no categories there is no cat_id to query, so this only stops the refresh spinner.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
        } else {
            val start = listData.getPageStart(isLoadMore)
            (StockService.getBuyProductList(start, Integer.MAX_VALUE, keyWord, warehouseId, leftAdapter.currentItem.cat_id, "", null, null, "1", "1").compose(ResponseTransformer.transform()) as Flowable<ListData<Stock>>).compose(this.bindUntilDestroy()).subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    if (t != null) {
                        t.start = start
                        this@GoodsListSelfActivity.onLoadSuccess(t)
                    }
                }
            })
        }
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = list[position]
        // A non-negative index means this stock row is already in the cart; that CheckGoods object
        // is then edited in place.
        val index = adapter.queryIndexFormItemList(item, selectedList)

        var checkGoods: CheckGoods = CheckGoods()
        if (index >= 0) {
            checkGoods = selectedList[index]
        } else {
            // For a new pick, the current stock is kept as before_package/before_weight and the
            // counted fields are cleared for the user to enter. For example, a row with
            // packageValue 10 gives before_package 10 and packageValue null.
            BeanUtils.copyProperties(item, checkGoods)
            checkGoods.before_package = item.packageValue
            checkGoods.before_weight = item.weight
            checkGoods.packageValue = null
            checkGoods.weight = null
            checkGoods.is_fixed = item.ifFixed
            checkGoods.is_board = item.is_board
            checkGoods.board_id = item.board_id
            checkGoods.board_number = item.board_number
        }
        // The index doubles as the cart position for removal and as the edit flag; it is negative
        // for a new item.
        showGoodEditDialog(checkGoods, index, index >= 0)
    }

    private fun showGoodEditDialog(checkGoods: CheckGoods?, position: Int, isSelect: Boolean) {
        keyboardHelper = KeyboardHelperCheck()
        keyboardHelper?.createDialog(activity, setGoodAttr(checkGoods),warehouseId, isSelect)
            ?.setOnClickListener(object : KeyboardHelperCheck.OnClickListener {
                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }

                // Only a non-null result is applied. Because cart items are the same objects held
                // in selectedList, an edit shows in the cart after freshView() without re-adding.
                override fun onConfirm(goods: GoodsItem?) {
                    if (goods != null) {
                        checkGoods?.is_fixed = goods.ifFixed
                        checkGoods?.packageValue = goods.packageValue
                        checkGoods?.weight = goods.weight
                        checkGoods?.unit_list = goods.unit_list

                        // New items are appended once, on first confirm, and the right list's
                        // check marks are refreshed from the updated selection.
                        if (!isSelect) {
                            checkGoods?.apply {
                                selectedList.add(this)
                                adapter.setCheckStates(selectedList)
                            }
                        }
                        freshView()
                    }
                }

                override fun onSwitch(isNext: Boolean, goods: GoodsItem?) {

                }
            })?.show()
    }

    private fun setGoodAttr(checkGoods: CheckGoods?): GoodsItem? {

        val goodsItem = GoodsItem()
        goodsItem.apply {
            product_id = checkGoods?.product_id
            name = checkGoods?.name
            ifFixed = checkGoods?.is_fixed
            maxPackageValue = NumberUtils.toDouble(checkGoods?.before_package)
            packageValue = checkGoods?.packageValue
            maxWeight = NumberUtils.toDouble(checkGoods?.before_weight)
            weight = checkGoods?.weight
            fixed_weight = checkGoods?.fixed_weight
            batch_number = checkGoods?.batch_number ?: ""
            agent_sell_id = checkGoods?.agent_sell_id
            // checkGoods and its unit_list must be non-null here; past this line checkGoods is
            // smart-cast, so the next lines use it without "?.".
            unit_list = checkGoods?.unit_list!!
            is_board = checkGoods.is_board
            board_id = checkGoods.board_id
            board_number = checkGoods.board_number
        }
        return goodsItem
    }

    /**
     * Must follow every change to selectedList. An empty cart greys the cart and confirm buttons
     * and hides the count and arrow. A non-empty cart shows the count and an arrow that matches
     * whether the panel is open.
     */
    private fun freshView() {
        checkGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).apply {
                setImageResource(if (this@GoodsListSelfActivity.findViewById<View>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            }
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = selectedList.size.toString() + ""
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * While the panel is open, tapping the v_bg view closes it. On close the arrow points down, or
     * is hidden if the cart emptied meanwhile.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            if (selectedList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Reports whether the panel was open and closes it if so.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(!isShow)
        }
        return isShow
    }

    /**
     * position must be a valid index into selectedList. On confirm, the item is removed, the cart
     * and check marks refresh, and any open editor dialog is dismissed.
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive({ dialog1, action ->
                    selectedList.removeAt(position)
                    freshView()
                    adapter.setCheckStates(selectedList)
                    keyboardHelper?.apply {
                        dismiss()
                    }
                }).show()
    }

    /**
     * Empties the selection and refreshes the right list's check marks and the cart bar.
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this).title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive({ dialog1, action ->
                    selectedList.clear()
                    adapter.setCheckStates(selectedList)
                    freshView()
                }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results for request 4356 are handled; their board fields go to the editor dialog
        // opened last, if one exists.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK) {
            data?.apply {
                val boardId = getStringExtra("BoardId")
                val boardNumber = getStringExtra("BoardNumber")
                val costPrice = getStringExtra("CostPrice")
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    companion object {
        /**
         * context must be an Activity, since the cast otherwise fails; the caller gets the edited
         * list back under request code 0x1032 with the extra "selectedList".
         */
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            val intent = Intent(context, GoodsListSelfActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", selectedList)
            (context as Activity).startActivityForResult(intent, 0x1032)
        }
    }


}
