/*
 * Lets the user pick goods for the inbound side of a split order: a category list on the left
 * filters a paged product list on the right, and tapping a product opens a keypad dialog whose
 * confirmed entry joins a cart of selected goods. Loading runs in two stages: categories load
 * first, and product pages (15 per request, filtered by keyword and category) load only once at
 * least one category exists. The cart list comes from the caller and is shared with the cart
 * adapter. Add, edit, delete and clear actions change it in place, and each is followed by
 * freshView to update the bottom bar. Confirming sends the list back as the "list" extra with
 * RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.split.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.GoodsCategoryAdapter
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
 * 拆分单-入库商品选择列表
 */
class GoodsListInActivity : PullToRefreshActivity<GoodsSplitRightAdapter, Stock>() {
    // Null means no category filter; it is set only by tapping a category on the left.
    private var categoryId: String? = null
    private var keyword: String? = null
    private var categoryList = ArrayList<GoodsCategory>()
    private var leftAdapter = GoodsCategoryAdapter(categoryList, 0)
    // Replaced by the caller's list in onCreateAdapter; the cart adapter and the result intent
    // both use whatever list this field holds, so edits here show in the cart and in the returned
    // result.
    private var selectedList = ArrayList<SplitSelectedGoods>()
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter
    // Holds the most recent keypad dialog so that picker results in onActivityResult and deletions
    // can reach it.
    private var keyboardHelper: KeyboardHelperSplit? = null
    private var warehouseId: String? = null
    private var isShowSuggestPrice: Boolean = false

    override fun onCreateAdapter(): GoodsSplitRightAdapter {
        // The unchecked cast assumes the caller put an ArrayList of SplitSelectedGoods under
        // "list", as start does.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        warehouseId = intent.getStringExtra("warehouseId")
        isShowSuggestPrice = intent.getBooleanExtra("isShowSuggestPrice", false)
        return GoodsSplitRightAdapter(list, null)
    }

    override fun getToolbarTitle(): CharSequence? {
        return "商品选择"
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Every text change reloads the product list from the first page, so each keystroke sends
        // a request.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(text: CharSequence?) {
                keyword = text.toString()
                refresh()
            }
        })

        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            categoryId = categoryList[position].cat_id
            refresh()
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(this)

        tv_label_two.text = "入库成本"
        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList)
        rcy_shopping_cart.adapter = splitGoodCartAdapter
        val layoutParams = (rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams)
        // The cart panel shows four and a half 64dp rows, so 288dp in all; the half row hints that
        // the list scrolls.
        layoutParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        splitGoodCartAdapter.addChildClickViewIds(R.id.content, R.id.ll_delete)
        splitGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.content -> {
                    //item内容
                    val goods = selectedList[position]
                    if (null != goods) {
                        showGoodEditDialog(goods, position)
                    }
                }
                // Deletion asks for confirmation first, then goes through the adapter.
                R.id.ll_delete -> {
                    //删除
                    showDeleteGoodDialog(position)
                }
            }
        }
        ll_shopping_cart.setOnClickListener {
            // With nothing selected, the button only collapses the panel if it is open and never
            // expands it; otherwise it toggles the panel against its current visibility.
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
            } else {
                showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
            }
        }
        tv_clear.setOnClickListener {
            if (!selectedList.isEmpty()) {
                //清空
                showClearDialog()
            }
        }
        tv_confirm.setOnClickListener {
            //确定
            val intent = Intent()
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Sets the bottom bar for the cart list passed in, before any data loads.
        freshView()
        // Loading starts here and not automatically, because isAutoLoad returns false.
        onLoad()
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        showContentView()
                        categoryList.clear()
                        // The non-null assertion throws if the response carries no list.
                        categoryList.addAll(t!!)
                        leftAdapter.notifyDataSetChanged()
                        // Products are requested only when categories exist, which matches the
                        // guard in the paged onLoad.
                        if (!categoryList.isEmpty()) {
                            refresh()
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Without categories no product request is made, and the refresh spinner is stopped so it
        // does not keep spinning.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page start comes from the shared listData, depending on whether this is a refresh or
        // a load-more.
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(start, 15, keyword, null, categoryId, "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // Stamps the response with the start that was requested before it goes to
                        // onLoadSuccess.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // Adding is refused at 100 selected items; editing existing items is not limited.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]
        val goodsItem = SplitSelectedGoods()
        // After the bulk copy, the stock's quantities become upper limits and the user-entered
        // fields are cleared, so the dialog opens blank.
        BeanUtils.copyProperties(stock, goodsItem)
        goodsItem.maxPackageValue = stock.packageValue
        goodsItem.maxWeight = stock.weight

        goodsItem.packageValue = null
        goodsItem.weight = null
        goodsItem.cost_price = null
        goodsItem.is_board = stock.is_board
        goodsItem.board_id = stock.board_id
        goodsItem.board_number = stock.board_number
        goodsItem.suggest_price = null
        // A position of -1 marks a new item rather than an edit of an existing cart row.
        showGoodEditDialog(goodsItem, -1)
    }

    /**
     * 打开商品编辑页
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        // A new helper is created on each open, replacing the previous reference.
        keyboardHelper = KeyboardHelperSplit()
        // The fourth argument tells the dialog whether it is editing an existing row; the constant
        // 2 and the suggest-price flag are passed through unchanged.
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, warehouseId, position != -1, 2, isShowSuggestPrice)?.onClickListener = (object : KeyboardHelperSplit.OnClickListener {
            override fun onConfirm(goods: SplitSelectedGoods) {
                // An edit replaces the row at its original index so cart order is kept; a new item
                // is appended.
                if (position != -1) {
                    selectedList.removeAt(position)
                    selectedList.add(position, goods)
                } else selectedList.add(goods)
                freshView()
            }

            override fun onRemove() {
                // Removal from the dialog uses the same confirmation flow as the cart's delete
                // button.
                showDeleteGoodDialog(position)
            }
        })
        keyboardHelper?.show()

    }

    /**
     * 系统刷新页面
     */
    fun freshView() {
        splitGoodCartAdapter.notifyDataSetChanged()
        // An empty cart hides the count and arrow and greys out both the cart button and the
        // confirm button.
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            // The arrow direction follows whether the cart panel is open at the moment.
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }


    }

    /**
     * 购物车切换
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            // Tapping the dimmed background collapses the panel.
            v_bg.setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            // When collapsing an empty cart, the arrow is hidden instead of flipped.
            if (selectedList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 购物车展开时将其收起，返回是否曾展开
     */
    private fun isShowShoppingCart(): Boolean {
        // Collapsing happens only as a side effect when the panel is open; the return value
        // reports the state it had before.
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * 删除商品dialog
     */
    private fun showDeleteGoodDialog(position: Int) {
        // Confirmation is required before removal; cancelling leaves the list untouched.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    splitGoodCartAdapter.remove(position)
                    // Closes the keypad dialog in case the deletion started from it.
                    keyboardHelper?.dismiss()
                    freshView()
                }
                .show()
    }

    /**
     * 清空dialog
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    selectedList.clear()
                    // The list is cleared in place, so the cart adapter, which wraps the same
                    // list, only needs a refresh.
                    freshView()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // These request codes come from pickers opened through the keypad dialog, and each
            // result is forwarded to the current keyboardHelper.
            4439 -> {
                //选择批号
                if (data != null) {
                    val batch = data.getStringExtra("batch")
                    keyboardHelper?.setBatch(batch)
                }
            }
            4144 -> {
                //选择仓库
                if (data != null) {
                    // Assumes the warehouse picker puts a Warehouse under "intent_warehouse"; any
                    // other type makes this cast throw.
                    val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    keyboardHelper?.setWarehouse(warehouse.warehouse_id, warehouse.name)
                }
            }
            4356 ->
                //选择板号
                if (data != null) {
                    // The board pick also brings back a cost price, which goes to the dialog
                    // together with the board fields.
                    val board_id = data.getStringExtra("BoardId")
                    val board_number = data.getStringExtra("BoardNumber")
                    val costPrice = data.getStringExtra("CostPrice")
                    keyboardHelper?.setBoardId(board_id, board_number, costPrice)
                }
        }

    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * The context must be an Activity, because the cast below throws for any other context;
         * the caller gets the edited list in onActivityResult under request code 4148.
         */
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?, batchList: ArrayList<String>? = null, isShowSuggestPrice: Boolean) {
            val i = Intent(context, GoodsListInActivity::class.java).apply {
                putExtra("list", list)
                putExtra("warehouseId", warehouseId)
                putExtra("batch_list", batchList)
                putExtra("isShowSuggestPrice", isShowSuggestPrice)
            }
            (context as Activity).startActivityForResult(i, 4148)
        }
    }
}
