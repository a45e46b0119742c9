/*
 * Lets the user pick component goods for a split. A category column on the left filters a paged
 * stock list on the right, and tapping a stock row opens a keyboard dialog where amounts are
 * entered before the item joins the selected list. Categories load first in onLoad(), and only
 * after they arrive does the paged stock query run, because isStartLoad gates it and auto-load is
 * off. The selected list comes from the caller, is edited through the keyboard dialog and the cart
 * popup with its delete and clear confirmations, and goes back to the caller as the activity
 * result. freshView() keeps the bottom counter in step after each change.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SplitProductGoodCartPop
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftBatchThreeAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.GoodsSplitRightNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitGoodInAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplitNew

import com.chad.library.adapter.base.BaseQuickAdapter

import java.util.ArrayList

class GoodsListInActivity : PullToRefreshActivity<GoodsSplitRightNewAdapter, Stock>() {
    companion object {
        /**
         * Opens the picker with request code 0x1034, so context must be an Activity. The list
         * carries goods already chosen, so the screen resumes editing them instead of starting
         * empty.
         */
        fun start(context: Context,mType : Int, list: ArrayList<SplitSelectedGoods>,isShowSuggestPrice:Boolean, isAgentAndSelf: Boolean, isOpenShareFee: Boolean) {
            val intent = Intent(context, GoodsListInActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("list", list)
            intent.putExtra("isShowSuggestPrice", isShowSuggestPrice)
            intent.putExtra("isAgentAndSelf", isAgentAndSelf)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            (context as Activity).startActivityForResult(intent, 0x1034)
        }
    }

    /**
     * Set only while the edit dialog is open and cleared on dismiss, so onActivityResult forwards
     * board and warehouse results only to a dialog that is still showing.
     */
    private var keyboardHelper: KeyboardHelperSplitNew? = null

    /**
     * Defaults to 1; any other value makes showGoodEditDialog open keyboard type 4 instead of 3.
     */
    private var mType = 1
    /**
     * Stays null until a category is tapped, so the first stock query sends no category id even
     * though the first entry is highlighted.
     */
    private var categoryId: String? = null
    private var warehouseId:String? = null
    /**
     * Set true only after the category list has loaded; onLoad(isLoadMore) returns early while it
     * is false.
     */
    private var isStartLoad = false
    //是否显示建议售价
    private var isShowSuggestPrice = false
    //是否代销
    private var isAgentAndSelf = false
    //是否开启费用分摊
    private var isOpenShareFee = false

    private var leftList: ArrayList<CommonFilterSelectEntity> = ArrayList()
    /**
     * The adapter is built over this same list instance, so clearing and refilling leftList and
     * then calling notifyDataSetChanged redraws the column without a new adapter.
     */
    private var leftAdapter = GoodsLeftBatchThreeAdapter(leftList)
    /**
     * Replaced by the caller's list in onInit. The cart popup and its adapter receive this same
     * instance, so positions they report index straight into it.
     */
    private var selectedList = ArrayList<SplitSelectedGoods>()
    /**
     * Recomputed on each counter tap and handed to the cart popup.
     */
    private var goodCartPopHeight = 0
    override fun onCreateAdapter(): GoodsSplitRightNewAdapter {
        // Backed by the inherited list, which onItemClick indexes by the tapped position.
        return GoodsSplitRightNewAdapter(list, null, 1)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择子件商品")
        mType = intent.getIntExtra("mType", 1)
        // The list extra must be present, because the cast to a non-null list throws if it is
        // missing.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        warehouseId = intent.getStringExtra("warehouseId")
        isShowSuggestPrice = intent.getBooleanExtra("isShowSuggestPrice", false)
        isAgentAndSelf = intent.getBooleanExtra("isAgentAndSelf", false)
        isOpenShareFee = intent.getBooleanExtra("isOpenShareFee", false)
        findViewById<LinearLayout>(R.id.ll_select_label).visibility = View.GONE
        findViewById<ClearEditText>(R.id.et_search).hint = "搜索商品名称/编码"
        // Every text change reloads from the first page, using the current box text as the
        // keyword.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                refresh()
            }
        })
        //左列表
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this@GoodsListInActivity)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        // A tap stores the category id, moves the highlight, redraws the column and reloads the
        // stock list from the first page.
        leftAdapter.setOnItemClickListener { adapter, _, i ->
            val entity = adapter.getItem(i) as CommonFilterSelectEntity
            categoryId = entity.id
            leftAdapter.selectId = categoryId
            adapter.notifyDataSetChanged()
            refresh()
        }

        findViewById<RelativeLayout>(R.id.rl_bottom).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_total_goods_count).setOnClickListener {
            // Measured at tap time, when layout is finished: the bottom bar's top offset plus the
            // toolbar and status bar heights. The popup opens only when at least one item is
            // selected.
            goodCartPopHeight = findViewById<RelativeLayout>(R.id.rl_bottom).top + toolbar.height + StatusBarUtils.getStatusBarHeight(this@GoodsListInActivity)
            if (selectedList.size > 0) {
                showGoodCartPop()
            }
        }

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // Returns the whole selected list with RESULT_OK, even when it is empty.
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Draws the counter for goods passed in before anything loads.
        freshView()
        // Loading is started here explicitly because isAutoLoad returns false.
        onLoad()
    }


    override fun onCreateContentResId(): Int {
        return R.layout.activity_goods_list_single2
    }


    /**
     * First stage: fetches every category, rebuilds the left column, then requests the first stock
     * page.
     */
    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {

                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        leftList.clear()
                        if (t != null) {
                            showContentView()
                            val size = t.size
                            for (i in 0 until size) {
                                val id = t[i].cat_id
                                // An entry with a null or empty cat_id is labelled 全部 (all); other
                                // entries keep their own names.
                                val name = if (id != null && !id.isEmpty()) t[i].name else "全部"
                                leftList.add(CommonFilterSelectEntity(id, name))
                            }
                        }
                        // Only the highlight moves to the first entry; categoryId is left
                        // unchanged.
                        if (leftList.isNotEmpty()) {
                            //设置默认选中
                            leftAdapter.selectId = leftList[0].id
                        }
                        leftAdapter.notifyDataSetChanged()
                        isStartLoad = true
                        // If t was null, leftList is empty, and this call only stops the refresh
                        // spinner.
                        onLoad(false)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // isStartLoad stays false here, so the stock list is never requested after
                        // a category failure.
                        showErrorView(errMsg)
                    }
                })
    }

    /**
     * Second stage: pages the stock list. With no categories it stops the spinner and returns
     * without a request.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }

        if (!isStartLoad) return
        isStartLoad = true

        val start = listData.getPageStart(isLoadMore)
        val id = categoryId
        // Requests 15 rows from the start offset, filtered by the search box text and the chosen
        // category id; the remaining filters are sent as null and an empty string.
        StockService.getBuyProductList(start, 15, findViewById<ClearEditText>(R.id.et_search).text.toString(),null,id,"")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        t?.let {
                            // The request's start offset is written into the response before
                            // onLoadSuccess receives it.
                            it.start = start
                            onLoadSuccess(it)
                        }
                        // Replaced after every successful page, so an empty result shows 暂无数据.
                        adapter.setEmptyView(getEmptyView())
                    }
                })
    }

    override fun onItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Caps the selection: with 100 goods already chosen, a tap shows a toast and no dialog
        // opens.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        val selectedItem = SplitSelectedGoods()
        // After copying matching properties, the stock's package value and weight become the
        // maximums. The entered package value, weight, cost price and suggested price start empty,
        // and the board fields are copied explicitly.
        BeanUtils.copyProperties(stock, selectedItem)
        selectedItem.maxPackageValue = stock.packageValue
        selectedItem.maxWeight = stock.weight
        selectedItem.packageValue = null
        selectedItem.weight = null
        selectedItem.cost_price = null
        selectedItem.is_board = stock.is_board
        selectedItem.board_id = stock.board_id
        selectedItem.board_number = stock.board_number
        selectedItem.suggest_price = null

        // Position -1 marks a new item. It joins selectedList only if the dialog is confirmed.
        showGoodEditDialog(selectedItem, -1)
    }

    /**
     * Position -1 appends the confirmed goods; any other position replaces the entry at that
     * index.
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        val type = if (mType == 1) 3 else 4
        // The boolean passed here is true when an existing entry is being edited rather than a new
        // one added.
        keyboardHelper = KeyboardHelperSplitNew().initDialog(this,  type,warehouseId,goodsItem, position != -1,isShowSuggestPrice, isAgentAndSelf,isOpenShareFee)

        keyboardHelper?.onClickListener = object : KeyboardHelperSplitNew.OnClickListener {

            override fun onConfirm(goods: SplitSelectedGoods) {
                if (position != -1) {
                    // Removing and then inserting at the same index keeps the cart order
                    // unchanged.
                    selectedList.removeAt(position)
                    selectedList.add(position, goods)
                } else {
                    selectedList.add(goods)
                }
                freshView()
            }

        }

        keyboardHelper?.onDismissListener = object : KeyboardHelperSplitNew.OnDismissListener {

            override fun onDismiss() {
                keyboardHelper = null
            }
        }
        keyboardHelper?.show()
    }

    fun freshView() {
        // For 3 goods the counter reads 已选商品（3个）. The colour span is keyed to the full-width
        // bracket and is grey when nothing is selected, red otherwise.
        findViewById<TextView>(R.id.tv_total_goods_count).text = "已选商品（${selectedList.size}个）"
        val color = if (selectedList.isEmpty()) R.color.color_line_title else R.color.color_F40C0C
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_total_goods_count), ContextCompat.getColor(this, color), "（")
    }

    private fun showGoodCartPop() {
        // The arrow points down while the popup is open, and the dismiss listener turns it back
        // up.
        findViewById<TextView>(R.id.tv_total_goods_count).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
        // The adapter and popup share selectedList, so deletions show without copying data back.
        val adapter = SplitGoodInAdapter(selectedList)
        adapter.isAgentAndSelf = this.isAgentAndSelf
        adapter.isOpenShareFee = this.isOpenShareFee
        adapter.isShowSuggestPrice = this.isShowSuggestPrice
        adapter.mType = this.mType

        val pop = SplitProductGoodCartPop(this, adapter, selectedList, goodCartPopHeight)
        pop.showAtLocation(findViewById<RelativeLayout>(R.id.rl_bottom), Gravity.TOP, 0, 0)
        pop.setOnDismissListener {
            findViewById<TextView>(R.id.tv_total_goods_count).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
        }
        pop.setListener(object : SplitProductGoodCartPop.Listener {

            override fun onDelete(position: Int) {
                showDeleteGoodDialog(pop, position)
            }

            // Reopens the edit dialog with the row's index, so confirming replaces that entry
            // instead of appending.
            override fun onItemClick(position: Int) {
                val goodsItem = selectedList[position]
                showGoodEditDialog(goodsItem, position)
            }

            override fun onClear() {
                showClearGoodDialog(pop)
            }

        })
    }

    /**
     * Removes the item only after the user confirms. The popup closes when the last item goes and
     * refreshes otherwise.
     */
    private fun showDeleteGoodDialog(pop: SplitProductGoodCartPop?, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")

        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                selectedList.removeAt(position)
                pop?.getAdapter()?.notifyDataSetChanged()
                if (selectedList.isEmpty()) {
                    pop?.dismiss()
                } else {
                    pop?.refreshGoodView()
                }
                freshView()
                dialog.dismiss()
            }
        })
    }

    /**
     * After confirmation, empties the selection, always closes the popup and resets the counter.
     */
    private fun showClearGoodDialog(pop: SplitProductGoodCartPop?) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空商品？")
        dialog.show(supportFragmentManager, "common")

        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                selectedList.clear()
                pop?.dismiss()
                freshView()
                dialog.dismiss()
            }
        })
    }

    private fun getEmptyView(): View {
        val itemView = View.inflate(this, R.layout.layout_common_empty_view, null)
        // Full-size layout params let the empty message fill the list area.
        itemView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        itemView.findViewById<TextView>(R.id.tvCommonEmptyView).text = "暂无数据"

        return itemView
    }

    override fun isAutoLoad(): Boolean {
        // False, so onInit's explicit onLoad() call controls when the category and stock loading
        // begins.
        return false
    }

    /**
     * Handles results from screens opened while the keyboard dialog is showing. 0x1104 carries
     * board id, board number and cost price, and 0x1030 carries a warehouse. If the dialog was
     * dismissed, keyboardHelper is null and the result is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 0x1104 && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val price = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, price)
        } else if (requestCode == 0x1030 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            keyboardHelper?.setWarehouse(warehouse.warehouse_id,warehouse.name)

        }
    }


}
