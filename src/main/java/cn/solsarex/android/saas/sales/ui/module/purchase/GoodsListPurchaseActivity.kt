/*
 * Lets the user pick goods for a purchase from three lists: a left list of categories, a right
 * paged list of stock filtered by category and search keyword, and a cart of GoodsItem entries
 * that is handed back to the caller. onInit reads the launch extras, seeds goodsList, wires the
 * views and calls onLoad() to fetch categories. Stock pages come from onLoad(isLoadMore), which
 * does nothing while categoryList is empty. Tapping a stock row either returns it at once (type 1)
 * or opens PurchaseGoodEditDialog, whose confirm callback fills a GoodsItem and appends it to
 * goodsList. The cart adapter wraps goodsList itself, so each change is followed by
 * notifyDataSetChanged and freshView().
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.entity.BaseListData
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.product.ProductAddActivity
import cn.solsarex.android.saas.sales.ui.module.product.ProductCodeScanActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsPurchaseRightAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseGoodEditDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.activity_goods_list_purchase.*

class GoodsListPurchaseActivity : PullToRefreshActivity<GoodsPurchaseRightAdapter, Stock>() {
    // Assigned in onInit before any listener that uses it is registered; it displays goodsList
    // directly, so edits to that list appear only after a notify call.
    private lateinit var agentGoodCartAdapter: AgentGoodCartAdapter
    // Stays null until a category is tapped, and is passed as null to the stock query until then.
    private var categoryId: String? = null
    // The same instance is given to leftAdapter, so onLoad() clears and refills it in place rather
    // than replacing it.
    private var categoryList: ArrayList<GoodsCategory> = ArrayList<GoodsCategory>()
    // The cart: seeded from the "selectGoodsList" extra and returned under the same key on
    // confirm.
    var goodsList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
    var isBatchOn: Boolean = false
    var isCanEditAmount: Boolean = false
    // Updated on every change to the search text.
    private var keyword: String? = null
    // Built at field initialisation over categoryList, so it must stay declared after that field
    // or it would receive an uninitialised reference.
    private var leftAdapter: GoodsLeftCategoryNewAdapter =
        GoodsLeftCategoryNewAdapter(categoryList, 0, 0)
    // Count of goods the caller already holds; it is added to goodsList.size when checking the
    // 100-item cap.
    private var productSize = 0
    // 0 shows the bottom cart bar; 1 makes a row tap return the stock immediately; any other value
    // hides the bar and still opens the edit dialog.
    var type: Int = 0
    private var warehouseId: String? = null

    override fun getToolbarTitle(): CharSequence {
        return "选择商品"
    }

    // Loading starts from onInit's explicit onLoad() call instead, because stock cannot be queried
    // until categories exist.
    override fun isAutoLoad(): Boolean {
        return false
    }

    override fun onCreateAdapter(): GoodsPurchaseRightAdapter {
        return GoodsPurchaseRightAdapter(list)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_purchase
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = getIntent().getStringExtra("warehouseId")
        if (getIntent().hasExtra("isBatchOn")) {
            isBatchOn = getIntent().getBooleanExtra("isBatchOn", false)
        }
        if (getIntent().hasExtra("isCanEditAmount")) {
            isCanEditAmount = getIntent().getBooleanExtra("isCanEditAmount", false)
        }

        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0)
        }
        if (getIntent().hasExtra("productSize")) {
            productSize = getIntent().getIntExtra("productSize", 0)
        }

        // Callers must pass a non-null ArrayList under this key, because the cast does not accept
        // null.
        val goodsItems: List<GoodsItem> = getIntent().getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
        // Copies into the existing list instance, which is the one the cart adapter is built over
        // a few lines below.
        goodsList.clear()
        goodsList.addAll(goodsItems)

        et_search.filters = arrayOf(EmojiInputFilter())
        // Every edit, including text set from a scan result, stores the keyword and reloads the
        // stock list.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                this@GoodsListPurchaseActivity.keyword = s.toString()
                this@GoodsListPurchaseActivity.refresh()
            }
        })

        et_search.hint = "搜索商品名称、编号、条形码"

        AdapterUtils.bindEmpty(this, leftAdapter)
        leftAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter.setCurrentSelectIndex(position)
                // The selected category id comes from the same position in categoryList that the
                // adapter shows.
                this@GoodsListPurchaseActivity.categoryId = categoryList.get(position).cat_id
                this@GoodsListPurchaseActivity.refresh()
            }
        })
        rv_left.setLayoutManager(LinearLayoutManager(this@GoodsListPurchaseActivity))
        rv_left.setAdapter(leftAdapter)

        rcy_shopping_cart.setLayoutManager(LinearLayoutManager(this@GoodsListPurchaseActivity))
        agentGoodCartAdapter = AgentGoodCartAdapter(goodsList)
        agentGoodCartAdapter.isPurchase = true
        rcy_shopping_cart.setAdapter(agentGoodCartAdapter)
        val layoutParams: LinearLayout.LayoutParams =
            rcy_shopping_cart.getLayoutParams() as LinearLayout.LayoutParams
        // 购物车列表高度为四个半条目
        layoutParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        // Tapping a cart row edits that item: the dialog receives a copy of the cart without the
        // item itself, and isSelect = true stops the confirm callback from adding it again.
        agentGoodCartAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val goodsItem = goodsList.get(position)
                val goodsSelectedListExclude: MutableList<GoodsItem> = ArrayList<GoodsItem>()
                goodsSelectedListExclude.addAll(goodsList)
                goodsSelectedListExclude.removeAt(position)
                showDialogForPurchase(goodsItem, position, true, goodsSelectedListExclude)
            }
        })
        // The delete icon must be registered as a child view, or the child-click listener below
        // never fires for it.
        agentGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
        agentGoodCartAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (view.getId() == R.id.iv_delete) {
                    showDeleteDialog(position)
                }
            }
        })

        ll_bottom.visibility = if (type != 0) GONE else VISIBLE
        // With an empty cart this only collapses the panel if it is open; otherwise it toggles the
        // panel based on its current visibility.
        ll_shopping_cart.setOnClickListener(View.OnClickListener {
            if (goodsList.isEmpty()) {
                isShowShoppingCart()
                return@OnClickListener
            }
            showShoppingCartPop(ll_shopping_cart_bottom.visibility != VISIBLE)
        })
        tv_clear.setOnClickListener(View.OnClickListener {
            if (goodsList.isEmpty()) {
                return@OnClickListener
            }
            showClearDialog()
        })
        // Returns the cart as it stands, even when it is empty.
        tv_confirm.setOnClickListener(View.OnClickListener {
            val intent = Intent()
            intent.putExtra("selectGoodsList", goodsList)
            setResult(RESULT_OK, intent)
            finish()
        })
        img_scan.setOnClickListener(View.OnClickListener {
            ProductCodeScanActivity.start(
                this@GoodsListPurchaseActivity
            )
        })
        freshView()
        onLoad()
    }

    // Requests a page of 15 stock rows starting at the offset the base list reports for a fresh
    // load or a load-more. The start used is stored on the result before onLoadSuccess, and a null
    // body is ignored.
    override fun onLoad(isLoadMore: Boolean) {
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }
        val start: Int = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(start, 15, keyword, warehouseId, categoryId)
            .compose(ResponseTransformer.transform<ListData<Stock>>())
            .compose(this.bindUntilDestroy<ListData<Stock>>())
            .subscribe(object : HttpObserver<ListData<Stock>?>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    if (t != null) {
                        t.setStart(start)
                        onLoadSuccess(t as BaseListData<Stock>)
                    }
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    // Loads all categories behind a loading view and replaces categoryList with them, a null body
    // giving an empty list. Stock is refreshed only when at least one category arrived; on failure
    // the error view shows the message.
    override fun onLoad() {
        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform<List<GoodsCategory>>())
            .compose(this.bindUntilDestroy<List<GoodsCategory>>())
            .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                override fun onBefore() {
                    showLoadingView()
                }

                override fun onSucceed(t: List<GoodsCategory>?) {
                    showContentView()
                    categoryList.clear()
                    if (t != null) {
                        categoryList.addAll(t)
                    }
                    leftAdapter.notifyDataSetChanged()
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

    // The cap is checked before anything else, type 1 included; for example, productSize 90 plus
    // 10 in the cart gives 100 >= 100, so the tap only shows the toast.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        if (goodsList.size + productSize >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list.get(position)
        if (type == 1) {
            val item = Intent()
            // Type 1 returns the raw Stock under "salesOrderItem" without opening the dialog.
            item.putExtra("salesOrderItem", stock)
            setResult(RESULT_OK, item)
            finish()
        } else if (!ClickUtils.isFastDoubleClick(view.id)) {
            val goodsItem = GoodsItem()
            BeanUtils.copyProperties(stock, goodsItem)
            // Package, weight and cost price copied from the stock are cleared, so the dialog
            // starts with these fields empty for a new item.
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.cost_price = null
            // goodsList is passed as the exclude list as is, since the new item is not in it yet.
            showDialogForPurchase(goodsItem, position, false, goodsList)
        }
    }

    /**
     * 采购商品信息添加/编辑
     */
    private fun showDialogForPurchase(
        goodsItem: GoodsItem?,
        position: Int,
        isSelect: Boolean,
        goodsSelectedListExclude: List<GoodsItem>? = ArrayList<GoodsItem>()
    ) {
        // The first callback writes every dialog value into goodsItem, appends it only for a new
        // item (isSelect false), then refreshes the cart. The second callback opens the delete
        // confirmation only for an item already in the cart.
        PurchaseGoodEditDialog().showDialogForPurchase(
            this@GoodsListPurchaseActivity, goodsItem, isBatchOn, isCanEditAmount,
            isSelect, false, false, false, goodsSelectedListExclude ?: ArrayList()
        ).setOnClickListener({ count, weight, tare, price, commission, suggestPrice, sourceCode, amount, unitId, unitLevel, unitName, shareFee, sourceChange, packageChange, weightChange, tareChange, commissionChange, priceChange, suggestPriceChange, amountChange ->
            goodsItem?.let {
                it.packageValue = count
                it.weight = weight
                it.tare = tare
                it.price = price
                it.buy_commission = commission
                it.suggest_price = suggestPrice
                it.source_code = sourceCode
                it.amount = amount
                // Unit id, level and name are copied back only for fixed multi-unit goods; other
                // goods keep the unit they already had.
                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                    it.unit_id = unitId
                    it.unit_level = unitLevel
                    it.unit_name = unitName
                }
                it.share_fee = shareFee
                it.isSourceChange = sourceChange
                it.isPackageChange = packageChange
                it.isWeightChange = weightChange
                it.isTareChange = tareChange
                it.isCommissionChange = commissionChange
                it.isPriceChange = priceChange
                it.isSuggestPriceChange = suggestPriceChange
                it.isAmountChange = amountChange
                if (!isSelect) {
                    goodsList.add(it)
                }
                agentGoodCartAdapter.notifyDataSetChanged()
                freshView()
            }
        }, {
            if (isSelect) {
                showDeleteDialog(position)
            }
        }).show()
    }

    // An empty cart gets grey backgrounds and hides the arrow and count. Otherwise the arrow
    // matches the panel state and the count shows goodsList.size.
    private fun freshView() {
        if (goodsList.isEmpty()) {
            iv_shopping_cart_style.visibility = GONE
            tv_shopping_cart_number.visibility = GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = VISIBLE
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)

            tv_shopping_cart_number.visibility = VISIBLE

            tv_shopping_cart_number.setText(goodsList.size.toString() + "")
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    // Opening the panel also makes a tap on the background close it. Closing hides the arrow when
    // the cart is empty, because freshView is not called here.
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.setVisibility(VISIBLE)
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            v_bg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showShoppingCartPop(false)
                }
            })
        } else {
            ll_shopping_cart_bottom.setVisibility(GONE)
            if (goodsList.isEmpty()) {
                iv_shopping_cart_style.setVisibility(GONE)
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    // Collapses the panel if it is open and reports whether it was, so the back key and menu can
    // use the first press just to close it.
    private fun isShowShoppingCart(): Boolean {
        val isShow = ll_shopping_cart_bottom.getVisibility() == VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    // On confirmation the row at position is removed through the cart adapter, and the bar is
    // redrawn.
    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, action ->
                agentGoodCartAdapter.remove(position)
                freshView()
            }.show()
    }

    // Empties goodsList in place, so the adapter, which shares it, only needs a notify.
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, action ->
                goodsList.clear()

                agentGoodCartAdapter.notifyDataSetChanged()
                freshView()
            }.show()
    }

    // The first back press while the cart panel is open only closes the panel.
    override fun onBackPressed() {
        if (isShowShoppingCart()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "添加商品")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == MENU_ITEM_DEFAULT_ID) {
            // While the panel is open, a menu tap only closes it and does not open the add-product
            // screen.
            if (isShowShoppingCart()) return super.onOptionsItemSelected(item)
            startActivity(Intent(this@GoodsListPurchaseActivity, ProductAddActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with request code 4389 is handled; its "result" string goes into the
        // search box, and the text watcher then triggers the search.
        if (requestCode == 4389 && resultCode == RESULT_OK) {
            val result = data!!.getStringExtra("result")
            et_search.setText(result)
        }
    }

    companion object {
        /**
         * The context must be an Activity, because it is cast to start for a result with request
         * code 4116. type stays 0 here, so the cart bar is shown.
         */
        fun start(
            context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>?,
            isBatchOn: Boolean, isCanEditAmount: Boolean, productSize: Int
        ) {
            val intent = Intent(context, GoodsListPurchaseActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            intent.putExtra("isBatchOn", isBatchOn)
            intent.putExtra("isCanEditAmount", isCanEditAmount)
            intent.putExtra("productSize", productSize)
            (context as Activity).startActivityForResult(
                intent,
                4116
            )
        }

        /**
         * Sets only type; the batch and amount flags keep their false defaults and productSize
         * stays 0, so the cap counts only goodsList.
         */
        fun start(context: Context, warehouseId: String, goodsList: ArrayList<GoodsItem>?, type: Int) {
            val intent = Intent(context, GoodsListPurchaseActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(
                intent,
                4116
            )
        }
    }
}
