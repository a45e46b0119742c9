/*
 * Lets the user pick stock items for a split outbound order and returns the chosen list to the
 * screen that started it. A left list of batches filters a paged, searchable right list of stock,
 * and tapping a stock row opens a keypad dialog that adds or edits an entry in selectedList. That
 * one list backs the right adapter and the cart adapter, so every change to it is followed by
 * freshView and a notify on the right adapter. Loading runs in order: onLoad fetches batches
 * first, and only its success triggers refresh, which pages stock through onLoad(isLoadMore).
 */
package cn.solsarex.android.saas.sales.ui.module.split.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsSelfLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.GoodsSplitRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplit

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_goods_list_single.*

/**
 * 拆单出库商品选择
 */
class GoodsListOutActivity : PullToRefreshActivity<GoodsSplitRightAdapter, Stock>() {
    companion object {
        /**
         * The caller gets its result in onActivityResult under request code 4147, with the edited
         * list under the same "list" key that is passed in here.
         */
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?) {
            val intent = Intent(context, GoodsListOutActivity::class.java)
            intent.putExtra("list", list)
            intent.putExtra("warehouseId", warehouseId)
            (context as Activity).startActivityForResult(intent, 4147)
        }
    }

    private var warehouseId: String? = null //仓库Id
    private var batchNumber: String? = null //批次号
    private var keyword: String? = null
    private var leftList: ArrayList<BatchInfo> = arrayListOf()
    // Built over the leftList instance, which is why batch loading clears and refills that list
    // instead of assigning a new one.
    private var leftAdapter = GoodsSelfLeftAdapter(leftList, 0)
    private var selectedList: ArrayList<SplitSelectedGoods> = arrayListOf()
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter //购物车
    private var keyboardHelper: KeyboardHelperSplit? = null //键盘弹窗

    override fun onCreateAdapter(): GoodsSplitRightAdapter {
        // The incoming selection becomes selectedList and is handed to the right adapter, so it
        // can mark stock rows that are already chosen.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        return GoodsSplitRightAdapter(list, selectedList)
    }

    override fun getToolbarTitle(): CharSequence = "商品选择"
    override fun getContentResId(): Int = R.layout.activity_goods_list_single
    // Auto-load is off, so onInit calls onLoad itself once the views are wired.
    override fun isAutoLoad() = false
    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")

        //搜索关键字
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                // Every text change reloads the first page with the new keyword.
                keyword = s.toString()
                refresh()
            }
        })

        //批次分类
        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            // The "全部" entry carries the string "null" as its batch number; mapping it to a real
            // null drops the batch filter from the stock query.
            batchNumber = if (!TextUtils.isEmpty(leftList[position].batch_number) && leftList[position].batch_number == "null") null else leftList[position].batch_number
            refresh()
        }
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)
        // Relabels the shared layout's second column for outbound cost.
        findViewById<TextView>(R.id.tv_label_two).text = "出库成本"

        //初始化购物车
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        // The cart adapter is given the list that selectedList holds at this point.
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList)
        rcy_shopping_cart.adapter = splitGoodCartAdapter
        val layoutParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        // Limits the cart to four and a half 64dp rows, e.g. 128px per row at density 2 gives 128
        // * 4 + 64 = 576px.
        layoutParams.height = UiUtils.dp2px(64F) * 4 + UiUtils.dp2px(64F) / 2
        splitGoodCartAdapter.addChildClickViewIds(R.id.content, R.id.tv_remove)
        splitGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.content -> {
                    val goods = selectedList[position]
                    if (goods != null) {
                        showGoodEditDialog(goods, position)
                    }

                }
                R.id.tv_remove -> {
                    showDeleteGoodDialog(position)
                }
            }
        }

        //购物车
        ll_shopping_cart.setOnClickListener {
            // With items, the tap toggles the cart panel, passing true when it is not visible yet;
            // with none, it only closes a panel left open.
            if (selectedList.isNotEmpty()) {
                findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).apply {
                    showShoppingCartPop(this.visibility != View.VISIBLE)
                }
            } else {
                isShowShoppingCart()
            }
        }

        //清空
        tv_clear.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }

        //加入清单
        tv_confirm.setOnClickListener {
            val intent = Intent()
            // The result reuses the "list" key, so the caller can pass it straight back into
            // start.
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        freshView()

        // Starts the batch request; the stock list is loaded only after it succeeds.
        onLoad()
    }

    /**
     * 请求批次分类接口
     */
    override fun onLoad() {
        StockService
                .getBatchList(warehouseId, "", null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        if (t == null) throw NullPointerException()
                        showContentView()
                        leftList.clear()
                        // The synthetic "全部" entry is always put at index 0 ahead of the server
                        // batches, so selecting it shows every batch.
                        leftList.add(0, BatchInfo("null", "全部"))
                        leftList.addAll(t)
                        leftAdapter.notifyDataSetChanged()
                        if (leftList.isNotEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Guards against refreshes (e.g. from typing) that arrive before the batch list exists;
        // stopping the spinner avoids a refresh indicator that never ends.
        if (leftList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // Pages are 15 items; the offset comes from listData, and the response is stamped with
        // that same offset before onLoadSuccess so it is placed as a first page or appended.
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(
                start, 15,
                warehouseId, null, batchNumber, keyword, null, null, "2")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun showPageView(): IPageView? {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t == null) throw NullPointerException()
                        t.start = start
                        onLoadSuccess(t)
                    }
                })
    }

    override fun onItemClick(a: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The 100-entry cap is checked before the lookup, so once it is reached even a tap on an
        // already-selected item only shows the toast.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val bean = list[position]
        var goodsSelected: SplitSelectedGoods = SplitSelectedGoods()
        //如果当前商品已选定，则编辑已选商品
        val setSelected = adapter.queryIndex(bean, selectedList)
        // A non-negative index means this stock row is already in the cart, so that entry is
        // edited in place.
        if (setSelected >= 0) {
            goodsSelected = selectedList[setSelected]
        } else {
            // A new entry copies the stock fields, keeps the stock package and weight values as
            // the maximums, and clears the entered amounts so the keypad starts empty.
            BeanUtils.copyProperties(bean, goodsSelected)
            goodsSelected.maxPackageValue = bean.packageValue
            goodsSelected.maxWeight = bean.weight
            goodsSelected.packageValue = null
            goodsSelected.weight = null
            goodsSelected.is_board = bean.is_board
            goodsSelected.board_id = bean.board_id
            goodsSelected.board_number = bean.board_number
        }
        showGoodEditDialog(goodsSelected, setSelected)
    }

    /**
     * 添加商品/编辑商品 弹窗
     * @param goodsItem 商品
     * @param position 角标
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        // A fresh helper per dialog keeps keyboardHelper pointing at the dialog now shown, which
        // delete confirmation and the board result rely on.
        keyboardHelper = KeyboardHelperSplit()
        keyboardHelper?.createDialog(
                activity as AppCompatActivity,
                goodsItem,
                warehouseId,
                position != -1,
                1,
                false
        )
                ?.onClickListener = (object : KeyboardHelperSplit.OnClickListener {
                    override fun onConfirm(goods: SplitSelectedGoods) {
                        // Replacing at the same index keeps the cart order; -1 means a new entry,
                        // which is appended.
                        if (position != -1) {
                            selectedList.removeAt(position)
                            selectedList.add(position, goods)
                        } else {
                            selectedList.add(goods)
                        }
                        freshView()
                        adapter.notifyDataSetChanged()
                    }

                    override fun onRemove() {
                        showDeleteGoodDialog(position)
                    }

                })
        keyboardHelper?.show()
    }

    /**
     * 刷新界面
     */
    fun freshView() {
        // Refreshes the cart rows first, then the count badge, arrow and the backgrounds of the
        // cart and confirm buttons.
        splitGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            // The arrow points up while the cart panel is open and down while it is closed.
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * 购物车动画
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).apply {
                this.visibility = View.VISIBLE
            }
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            // Tapping the dim background closes the panel.
            v_bg.setOnClickListener { showShoppingCartPop(false) }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).apply {
                this.visibility = View.GONE
            }
            // With nothing selected the arrow is hidden rather than flipped.
            if (selectedList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    // Closes the cart panel if it is open and returns whether it was open.
    private fun isShowShoppingCart(): Boolean {
        val shoppingCartBottom: LinearLayout = findViewById(R.id.ll_shopping_cart_bottom)
        val isShow = shoppingCartBottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * 删除商品
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    splitGoodCartAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    freshView()
                    adapter.notifyDataSetChanged()
                }
                .show()
    }

    /**
     * 清空已选商品
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    selectedList.clear()
                    freshView()
                    adapter.notifyDataSetChanged()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //选择板子返回
        if (requestCode == 4356 && resultCode == RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

}
