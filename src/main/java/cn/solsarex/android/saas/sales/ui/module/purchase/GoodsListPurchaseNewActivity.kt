/*
 * Runs a purchase goods picker with three parts: a category list on the left, a paged stock list
 * on the right filtered by keyword, warehouse and category, and a cart of chosen GoodsItem entries
 * at the bottom. On opening, the screen loads every category first, and only a non-empty category
 * list triggers refresh, which pages stock through onLoad(isLoadMore). Tapping a stock row either
 * returns that row at once (type 1) or opens PurchaseKeyboardHelper, whose confirm callback fills
 * the item and appends it to goodsList. goodsList is the list the cart adapter is built over, and
 * the confirm button hands it back to the caller as the result.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.common.util.image.ImageLoader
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
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentGoodCartNewAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solsarex.saas.util.keyboard.purchase.PurchaseKeyboardHelper

import java.io.Serializable
import java.util.ArrayList

/**
 * The first type argument is the adapter for the right-hand stock list and Stock is its row type;
 * the base activity supplies list, listData, pageView and refresh used below.
 */
class GoodsListPurchaseNewActivity: PullToRefreshActivity<GoodsListPurchaseNewActivity.GoodsPurchaseRightAdapter, Stock>() {

    private lateinit var agentGoodCartAdapter: AgentGoodCartNewAdapter
    /**
     * Current search text, set by the search box watcher on every change; each change resets
     * paging through refresh.
     */
    private var keyword: String? = null
    private var warehouseId: String? = null
    /**
     * Stays null until a category is tapped, so the first stock request is sent without a category
     * filter.
     */
    private var categoryId: String? = null
    /**
     * Count of goods the caller already holds, added to the cart size when checking the 100-item
     * limit.
     */
    private var productSize: Int = 0
    var isCanEditAmount: Boolean = false
    var isBatchOn: Boolean = false
    /**
     * 0 is the default multi-select cart mode; 1 returns one tapped Stock at once; any non-zero
     * value hides the bottom cart bar.
     */
    var type: Int = 0
    /**
     * Working cart, seeded from the "selectGoodsList" extra. It is shared with
     * agentGoodCartAdapter, so every mutation here must be followed by a notify call and
     * freshView.
     */
    var goodsList: ArrayList<GoodsItem> = ArrayList()

    override fun onCreateAdapter(): GoodsPurchaseRightAdapter {
        return GoodsPurchaseRightAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The warehouse id is read before anything else because every stock page request in
        // onLoad(isLoadMore) filters by it.
        warehouseId = intent.getStringExtra("warehouseId")
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.toolbar_purchase_good_new, null)
        toolbarView.findViewById<ImageView>(R.id.iv_left).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        toolbarView.findViewById<TextView>(R.id.tv_add_product).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@GoodsListPurchaseNewActivity, ProductAddActivity::class.java)
                startActivity(intent)
            }
        })
        setToolbarContainer(toolbarView)
        // Each flag is read only when its extra is present, so a launch through the shorter start
        // overload keeps the field defaults.
        if (intent.hasExtra("isBatchOn")) {
            isBatchOn = intent.getBooleanExtra("isBatchOn", false)
        }
        if (intent.hasExtra("isCanEditAmount")) {
            isCanEditAmount = intent.getBooleanExtra("isCanEditAmount", false)
        }
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
        if (intent.hasExtra("productSize")) {
            productSize = intent.getIntExtra("productSize", 0)
        }
        // A missing or null extra starts with an empty cart.
        val selectGoodsList: ArrayList<GoodsItem>? = intent.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>?
        goodsList.clear()
        selectGoodsList?.let { goodsList.addAll(it) }
        // The emoji filter is set before the watcher so that filtered characters never reach
        // keyword.
        findViewById<ClearEditText>(R.id.et_search).setFilters(arrayOf<InputFilter>(EmojiInputFilter()))
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                keyword = (s.toString())
                refresh()
            }
        })
        findViewById<ClearEditText>(R.id.et_search).hint = ("搜索商品名称、编号、条形码")
        // leftAdapter already exists here because property initialisers run when the activity is
        // constructed, before this lifecycle callback.
        AdapterUtils.bindEmpty(this, leftAdapter!!)
        leftAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter!!.setCurrentSelectIndex(position)
                // The tapped position indexes categoryList directly, the same list the left
                // adapter displays.
                categoryId = categoryList!![position].cat_id
                refresh()
            }
        })
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        agentGoodCartAdapter = AgentGoodCartNewAdapter(goodsList)
        agentGoodCartAdapter.isPurchase = true
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = agentGoodCartAdapter
        val layoutParams = findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // Sizes the cart list to four and a half 64dp rows so that a partly visible fifth row
        // hints at scrolling. For example, if dp2px(64f) gives 128 px, the height is 128*4 + 64 =
        // 576 px.
        layoutParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        agentGoodCartAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item: GoodsItem = goodsList.get(position)
                // The cart's other items, without the tapped one, are passed as the exclude list.
                // isSelect=true then makes confirm edit the item in place instead of appending it
                // again.
                val others: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
                others.addAll(goodsList)
                others.removeAt(position)
                showDialogForPurchase(item, position, true, others)
            }
        })
        // The delete icon must be registered as a child click view, or the child click listener
        // below never receives its taps.
        agentGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
        agentGoodCartAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_delete) {
                    showDeleteDialog(position)
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                if (type != 0) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_shopping_cart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With an empty cart the button can only close a panel that is already open; it
                // never opens an empty one.
                if (goodsList.isEmpty()) {
                    isShowShoppingCart()
                    return
                }
                // Toggles the panel: it opens when the panel is not visible and closes when it is.
                showShoppingCartPop(!findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility.equals(View.VISIBLE))
            }
        })
        findViewById<TextView>(R.id.tv_clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!goodsList.isEmpty()) {
                    showClearDialog()
                }
            }
        })
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                // The whole working cart goes back under the same key the launcher used to pass it
                // in, so the caller receives the edited list.
                intent.putExtra("selectGoodsList", goodsList)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        findViewById<ImageView>(R.id.img_scan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                ProductCodeScanActivity.start(this@GoodsListPurchaseNewActivity)
            }

        })
        // Sets the counter labels for the seeded cart before any network call.
        freshView()
        // isAutoLoad returns false, so loading starts here with the category request; the stock
        // pages follow from its success handler.
        onLoad()

        findViewById<LinearLayout>(R.id.ll_tips).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_tips).visibility = View.GONE
        }
    }

    /**
     * Filled by onLoad() and shown by leftAdapter. While it is empty, stock paging is skipped
     * entirely.
     */
    private var categoryList: ArrayList<GoodsCategory>? = ArrayList()
    private var leftAdapter: GoodsLeftCategoryAdapter? = GoodsLeftCategoryAdapter(categoryList!!, 0)

    /**
     * Loads one stock page of 15 rows. The starting offset comes from
     * listData.getPageStart(isLoadMore), so a refresh restarts the paging and a load-more
     * continues it.
     */
    override fun onLoad(isLoadMore: Boolean) {
        // Without categories, no stock is requested; the refresh spinner is stopped so it does not
        // spin forever.
        if (categoryList!!.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(
            start,
            15,
            keyword,
            warehouseId,
            categoryId
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>?>() {
                override fun showPageView(): IPageView? {
                    return pageView
                }

                override fun onSucceed(t: ListData<Stock>?) {
                    t?.apply {
                        // The offset used for this request is stored on the response before
                        // onLoadSuccess, so the base activity can tell a first page from an
                        // appended one.
                        this.start = start
                        onLoadSuccess(t)
                    }
                }
            })
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_purchase_new
    }

    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * Fetches all categories, shows the loading view while the request runs, and shows the error
     * view if it fails.
     */
    override fun onLoad() {
        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                override fun onBefore() {
                    showLoadingView()
                }

                override fun onSucceed(t: List<GoodsCategory>?) {
                    showContentView()
                    // The existing list is cleared and refilled in place because leftAdapter holds
                    // this instance; a null response leaves it empty.
                    categoryList!!.clear()
                    t?.let { categoryList!!.addAll(it) }
                    leftAdapter!!.notifyDataSetChanged()
                    // Stock loading starts only after categories arrive, since onLoad(isLoadMore)
                    // returns early while categoryList is empty.
                    if (!categoryList!!.isEmpty()) {
                        refresh()
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The limit counts the cart plus goods the caller already holds. For example, 92 in the
        // cart plus productSize 8 gives 100, so the tap is refused.
        if (goodsList.size + productSize >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list!![position]
        // In type 1 the tapped Stock itself is returned under "salesOrderItem" and nothing is
        // added to the cart.
        if (type == 1) {
            val intent = Intent()
            intent.putExtra("salesOrderItem", stock)
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // The fast double-click guard is keyed on the clicked view's id, so a quick second tap
            // does not open two keyboard dialogs.
            if (ClickUtils.isFastDoubleClick(view.id)) {
                return
            }
            val goodsItem = GoodsItem()
            // The stock row is copied into a new GoodsItem. Package count, weight and cost price
            // are then cleared so the dialog starts without the stock values.
            BeanUtils.copyProperties(stock, goodsItem)
            goodsItem.packageValue = null
            goodsItem.weight = null
            goodsItem.cost_price = null
            // isSelect=false makes the confirm callback append this new item to goodsList; the
            // current cart is passed as the exclude list.
            showDialogForPurchase(goodsItem, position, false, goodsList)
        }
    }

    /**
     * Opens the purchase keyboard for one item and, on confirm, writes the entered values back
     * onto that same object. A null exclude list is replaced by an empty one.
     */
    private fun showDialogForPurchase(
        itemGood: GoodsItem?,
        position: Int,
        isSelect: Boolean,
        goodsSelectedListExclude: List<GoodsItem>? = ArrayList()
    ) {

        var goodsSelectedListExcludeA: List<GoodsItem> = goodsSelectedListExclude ?: listOf()
        val helper = PurchaseKeyboardHelper(
            this,
            itemGood,
            isBatchOn,
            isCanEditAmount,
            isSelect,
            isModify = false,
            isCanEditShareFeeTemp = false,
            goodsSelectedListExclude = goodsSelectedListExcludeA
        )
        helper.setOnClickListener(object : PurchaseKeyboardHelper.OnClickListener {
            override fun onConfirm(
                count: String, weight: String, tare: String,
                price: String, commission: String, suggestPrice: String, sourceCode: String,
                amount: String, unitId: String?, unitLevel: String?,
                unitName: String?, shareFee: String?, isSourceChange: String?,
                isPackageChange: String?, isWeightChange: String?, isTareChange: String?,
                isCommissionChange: String?, isPriceChange: String?,
                isSuggestPriceChange: String?, isAmountChange: String?
            ) {

                if (NumberUtils.toDouble(amount) != NumberUtils.toDouble(itemGood?.amount)) {
                    val shareFeeNumber = NumberUtils.toDouble(shareFee)
                    val shareFeeOrigin = NumberUtils.toDouble(itemGood?.share_fee)
                    val shareFeeFlag = when {
                        shareFeeNumber < shareFeeOrigin -> -1
                        shareFeeNumber == shareFeeOrigin -> 0
                        else -> 1
                    }
                }
                // With a null itemGood, nothing is written and the cart is not refreshed.
                itemGood?.apply {
                    packageValue = count
                    this.weight = weight
                    this.tare = tare
                    this.price = price
                    buy_commission = commission
                    this.suggest_price = suggestPrice
                    source_code = sourceCode
                    this.amount = amount
                    // Unit id, level and name are taken from the keyboard only for fixed
                    // multi-unit goods; other goods keep the units they were copied with.
                    if (TransformUtil.isFixedMultiUnit(this.ifFixed)) {
                        this.unit_id = unitId
                        this.unit_level = unitLevel
                        this.unit_name = unitName
                    }
                    this.share_fee = shareFee
                    this.isSourceChange = isSourceChange
                    this.isPackageChange = isPackageChange
                    this.isWeightChange = isWeightChange
                    this.isTareChange = isTareChange
                    this.isCommissionChange = isCommissionChange
                    this.isPriceChange = isPriceChange
                    this.isSuggestPriceChange = isSuggestPriceChange
                    this.isAmountChange = isAmountChange
                    // Edits of a cart row (isSelect true) change the object already in goodsList,
                    // so only new picks are appended here.
                    if (!isSelect) {
                        goodsList.add(this)
                    }
                    agentGoodCartAdapter.notifyDataSetChanged()
                    freshView()
                }
            }
        })
        helper.show()
    }

    /**
     * Both the cart button and the panel header show the same count, so every change to goodsList
     * must call this.
     */
    private fun freshView() {
        findViewById<TextView>(R.id.tv_shopping_cart).text = "已选商品 (${goodsList.size})"
        findViewById<TextView>(R.id.tv_shopping_cart_total_num).text = "已选商品 (${goodsList.size})"
    }

    /**
     * Shows or hides the cart panel and flips the arrow on the cart button to match. The
     * background and close icon listeners are attached each time the panel opens.
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            // The tips bar appears only on the first opening: the preference flag defaults to true
            // and is written false right away.
            if (SpUtils.getBoolean("sp_is_show_shop_cart_tips", true)) {
                findViewById<LinearLayout>(R.id.ll_tips).visibility = View.VISIBLE
                SpUtils.put("sp_is_show_shop_cart_tips", false)
            }
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.mipmap.ic_arrow_down,
                0
            )
            findViewById<View>(R.id.v_bg).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    showShoppingCartPop(false)
                }
            })
            findViewById<ImageView>(R.id.iv_close_shopping_cart).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    showShoppingCartPop(false)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.mipmap.ic_arrow_up,
                0
            )
        }
    }

    /**
     * Closes the cart panel if it is open and reports whether it was open, so callers can treat
     * the close as having handled the event.
     */
    private fun isShowShoppingCart(): Boolean {
        val isShow =
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * Asks for confirmation, then removes the row through the adapter; since the adapter holds
     * goodsList, that removal also updates the cart count.
     */
    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog1, which ->
                agentGoodCartAdapter.remove(position)
                freshView()
            }
            .show()
    }

    /**
     * Asks for confirmation before emptying the cart; only the cart is cleared, while productSize
     * and the stock list stay unchanged.
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("是否清空已选商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                goodsList.clear()
                agentGoodCartAdapter.notifyDataSetChanged()
                freshView()
            }
            .show()
    }

    override fun onBackPressed() {
        // The first back press closes an open cart panel instead of leaving the screen.
        if (isShowShoppingCart()) {
            return
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request code 4389 puts its "result" text into the search box,
        // which fires the text watcher and reloads stock for that keyword.
        if (requestCode == 4389 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                throw NullPointerException()
            }
            val stringExtra = data.getStringExtra("result")
            findViewById<ClearEditText>(R.id.et_search).setText(stringExtra)
        }
    }

    /**
     * Category list adapter. selectIndex marks the highlighted row and starts at 0, so the first
     * category is shown selected.
     */
    class GoodsLeftCategoryAdapter(
        data: MutableList<GoodsCategory>, var selectIndex: Int
    ) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(
        R.layout.item_list_goods_left_purchase, data
    ) {
        override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
            val rootView: RelativeLayout = helper.getView(R.id.rl_bg)
            val selectView: View = helper.getView(R.id.left_select)
            val tvCategoryName: TextView = helper.getView(R.id.tv_category)
            // The selected row is compared by layout position and drawn bold, on a white
            // background, with the marker visible and red text; other rows get a grey background
            // and dark text.
            tvCategoryName.paint.isFakeBoldText = selectIndex == helper.layoutPosition
            tvCategoryName.text = item.name
            if (selectIndex == helper.layoutPosition) {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                selectView.visibility = View.VISIBLE
                tvCategoryName.setTextColor(context.resources.getColor(R.color.color_F40C0C))
            } else {
                rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
                selectView.visibility = View.INVISIBLE
                tvCategoryName.setTextColor(context.resources.getColor(R.color.color_111928))
            }
        }

        val currentItem: GoodsCategory
            get() = if (data.isEmpty()) {
                GoodsCategory()
            } else data[selectIndex]

        fun setCurrentSelectIndex(selectIndex: Int) {
            // The stored index is the tapped position plus the header count, so it lines up with
            // the layout positions compared in convert.
            this.selectIndex = selectIndex + headerLayoutCount
            notifyDataSetChanged()
        }
    }

    /**
     * Stock list adapter; LoadMoreModule gives it the load-more support used for paging.
     */
    class GoodsPurchaseRightAdapter(data: MutableList<Stock>) : BaseQuickAdapter<Stock, BaseViewHolder>(
        R.layout.item_goods_purchase_right_new, data
    ), LoadMoreModule {
        override fun convert(helper: BaseViewHolder, item: Stock) {
            val tvPackage = helper.getView<TextView>(R.id.tv_package)
            val tvWeight = helper.getView<TextView>(R.id.tv_weight)
            helper.setText(R.id.tv_number, "编码:${item.sku}")
            val tvName = helper.getView<TextView>(R.id.tv_name)
            // An empty ifFixed, or a code other than "1", "2" or "3", falls back to the
            // calibration icon.
            val goodHeadRes = if (TextUtils.isEmpty(item.ifFixed)) R.mipmap.ic_good_calibration
            else {
                when (item.ifFixed) {
                    "1" -> R.mipmap.ic_good_fixed
                    "2" -> R.mipmap.ic_good_bulk
                    "3" -> R.mipmap.ic_good_multi_unit
                    else -> R.mipmap.ic_good_calibration
                }
            }

            tvName.text = SpanUtil.getImageSpan(
                item.name, ContextCompat.getDrawable(context, goodHeadRes), "  "
            )
            
            // The multi-unit check comes first. After it come bulk and fixed, and anything else is
            // shown as standard coded goods with both package and weight visible.
            var packageShow = ""
            if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
                // 多单位
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                packageShow = item.stock_package_show ?: ""
            } else if (TransformUtil.isBulk(item.ifFixed)) {
                // 散货
                tvPackage.visibility = View.GONE
                tvWeight.visibility = View.VISIBLE
                // For bulk goods the package value is set but its view is hidden, so only the
                // weight shows.
                packageShow = "0"
            } else if (TransformUtil.isFixed(item.ifFixed)) {
                // 定重
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.GONE
                packageShow =
                    NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            } else {
                // 标码
                tvPackage.visibility = View.VISIBLE
                tvWeight.visibility = View.VISIBLE
                packageShow =
                    NumberUtils.toStringDecimal(item.packageValue) + item.package_unit_name
            }
            val weightUnitName = UnitUtils.getWeightUnit()
            tvPackage.text = packageShow
            tvWeight.text =
                NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(item.weight)) + weightUnitName

            ImageLoader.getInstance()
                .load(item.img_url)
                .placeholderId(R.mipmap.ic_stock_image_default)
                .errorId(R.mipmap.ic_stock_image_default)
                .into(helper.getView<View>(R.id.img_icon) as ImageView)
        }
    }

    companion object {
        /**
         * Launches the multi-select cart mode; type is not sent, so it stays 0. The context must
         * be an Activity, since the cast fails otherwise and the result is awaited under request
         * code 4116.
         */
        fun start(
            context: Context,
            warehouseId: String,
            goodsList: ArrayList<GoodsItem>?,
            isBatchOn: Boolean,
            isCanEditAmount: Boolean,
            productSize: Int
        ) {
            val intent = Intent(context, GoodsListPurchaseNewActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList as Serializable?)
            intent.putExtra("isBatchOn", isBatchOn)
            intent.putExtra("isCanEditAmount", isCanEditAmount)
            intent.putExtra("productSize", productSize)
            (context as Activity).startActivityForResult(intent, 4116)
        }

        /**
         * Launches with an explicit type; isBatchOn, isCanEditAmount and productSize are not sent
         * and keep their defaults, so the 100-item check counts only the cart.
         */
        fun start(
            context: Context,
            warehouseId: String,
            goodsList: ArrayList<GoodsItem>?,
            type: Int
        ) {
            val intent = Intent(context, GoodsListPurchaseNewActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectGoodsList", goodsList as Serializable?)
            intent.putExtra("type", type)
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }
}
