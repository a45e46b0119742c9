/*
 * Lets the user pick goods from one warehouse into a cart and hands the cart back to the screen
 * that started it. Categories load first into the left list. Goods pages of 15 are requested only
 * once that list is non-empty, filtered by the chosen category, the search keyword and the
 * warehouse. Tapping a goods row opens an edit dialog that either updates the matching cart entry
 * or appends a new one. After each change the cart list, the right adapter's check list and the
 * cart bar are refreshed. One goodsList instance holds the shared state: it is seeded from the
 * caller's extra, backs both adapters and is returned on confirm under the same key.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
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
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentRightNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog

import com.chad.library.adapter.base.BaseQuickAdapter

import java.io.Serializable

class GoodsListAgentActivity : PullToRefreshActivity<GoodsAgentRightNewAdapter, Stock>() {
    companion object {
        /**
         * The context must be an Activity, or the cast below throws. The result comes back through
         * the caller's onActivityResult with request code 4116, and the chosen goods are under
         * "selectGoodsList".
         */
        fun start(
            context: Context,
            warehouseId: String,
            type: Int,
            goodsList: ArrayList<GoodsItem>,
            isOpenCabinet: Boolean,
            isModify: Boolean,
            ownId: String? = null,
            productSize: Int
        ) {
            val intent = Intent(context, GoodsListAgentActivity::class.java).apply {
                putExtra("warehouseId", warehouseId)
                putExtra("type", type)
                // The cast makes putExtra take the Serializable overload. onCreateAdapter reads
                // the list back with getSerializableExtra.
                putExtra("selectGoodsList", goodsList as Serializable)
                putExtra("isOpenCabinet", isOpenCabinet)
                putExtra("isModify", isModify)
                putExtra("ownId", ownId)
                putExtra("productSize", productSize)
            }
            (context as Activity).startActivityForResult(intent, 4116)
        }
    }

    /**
     * Built in onInit over goodsList, so it shows exactly the entries that confirm will return.
     */
    private lateinit var agentGoodCartAdapter: AgentGoodCartAdapter

    private var warehouseId: String? = null
    /**
     * Search text from et_search. It is sent with every goods page request, and each change
     * reloads the first page.
     */
    private var keyword: String? = null
    /**
     * Set only by a left-list click, so the first goods load after categories arrive is sent with
     * a null category.
     */
    private var categoryId: String? = null
    /**
     * Read from the "type" extra, defaulting to 1. It is only passed through to
     * AgentGoodEditDialog.
     */
    private var mType: Int = 1
    /**
     * Modify mode. It tightens which selected items may be deleted and makes onConfirm record the
     * per-field change flags.
     */
    private var isModify: Boolean = false
    private var isOpenCabinet: Boolean = false
    private var ownId: String? = null
    /**
     * Goods already held elsewhere. They count toward the 100-item limit checked in onItemClick.
     */
    private var productSize: Int = 0

    private var categoryList = ArrayList<GoodsCategory>()
    private var leftAdapter = GoodsLeftCategoryNewAdapter(categoryList, 0, 0)
    /**
     * The same instance is given to both the right adapter and the cart adapter. It is cleared and
     * refilled rather than replaced so that both keep working on it.
     */
    var goodsList = ArrayList<GoodsItem>()

    override fun getToolbarTitle(): CharSequence = "选择商品"

    /**
     * Reads its own extras here instead of in onInit, because the right adapter needs the
     * preselected goods when it is built.
     */
    override fun onCreateAdapter(): GoodsAgentRightNewAdapter {
        isOpenCabinet = intent.getBooleanExtra("isOpenCabinet", false)
        ownId = intent.getStringExtra("ownId")
        // The extra must be present: a missing value makes this non-null cast throw. start always
        // puts it.
        val selectList = intent.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
        goodsList.clear()
        goodsList.addAll(selectList)
        return GoodsAgentRightNewAdapter(list, goodsList)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        warehouseId = intent.getStringExtra("warehouseId")
        mType = intent.getIntExtra("type", 1)
        isModify = intent.getBooleanExtra("isModify", false)
        productSize = intent.getIntExtra("productSize", 0)

        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Each keystroke reloads from the first page, not the next one.
                onLoad(false)
            }
        })
        //左侧栏
        AdapterUtils.bindEmpty(this, leftAdapter)
        // Changing the category restarts paging through refresh(), so the page start is recomputed
        // for the new filter.
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.setCurrentSelectIndex(position)
            categoryId = categoryList[position].cat_id
            refresh()
        }

        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        //购物车
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        agentGoodCartAdapter = AgentGoodCartAdapter(goodsList)
        agentGoodCartAdapter.isModify = isModify
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = agentGoodCartAdapter
        // The cast assumes the cart RecyclerView sits inside a LinearLayout.
        val rvCartParam =
            findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        //每行64dp，显示4行半
        rvCartParam.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2

        //购物车
        agentGoodCartAdapter.setOnItemClickListener { _, _, position ->
            val item = goodsList[position]
            // Opened as an edit of an existing cart entry (isSelect true, isNew false), so confirm
            // updates it in place and delete is offered under the canDelete rule.
            showDialogForAgent(item, position, true, false)
        }
        agentGoodCartAdapter.addChildClickViewIds(R.id.iv_delete)
        agentGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteDialog(position)
            }
        }
        // With an empty cart, a tap can only close a cart panel that is still open. Otherwise it
        // toggles the panel.
        findViewById<LinearLayout>(R.id.ll_shopping_cart).setOnClickListener {
            if (goodsList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            //如果有购物车
            showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
        }

        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            if (goodsList.isNotEmpty()) {
                showClearDialog()
            }
        }


        //确认
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // Returns the whole current cart, including entries that were preselected by the
            // caller.
            intent.putExtra("selectGoodsList", goodsList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //扫码
        findViewById<ImageView>(R.id.img_scan).setOnClickListener {
            ProductCodeScanActivity.start(this)
        }

        // Styles the cart bar for the preselected goods before anything loads. The onLoad() call
        // then fetches categories, which in turn triggers the first goods page.
        freshView()
        onLoad()
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Guards the goods request until categories exist, and stops the spinner a pull-to-refresh
        // would otherwise leave running.
        if (categoryList.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // The page start comes from listData: the next offset when loading more, the first page
        // otherwise. It is stored on the response so onLoadSuccess can tell a fresh page from an
        // appended one.
        val start = listData.getPageStart(isLoadMore)
        StockService.getBuyProductList(start, 15, keyword, warehouseId, categoryId)
            .compose(ResponseTransformer.transform<ListData<Stock>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    // A null successful body throws here.
                    t!!.start = start
                    onLoadSuccess(t)
                }

                override fun showPageView(): IPageView = pageView
            })
    }

    override fun onLoad() {
        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onBefore() {
                    showLoadingView()
                }

                // The category list is replaced in place, so leftAdapter, which holds the same
                // list, only needs a notify.
                override fun onSucceed(t: List<GoodsCategory>?) {
                    showContentView()
                    categoryList.clear()
                    categoryList.addAll(t!!)
                    leftAdapter.notifyDataSetChanged()
                    if (categoryList.isNotEmpty()) {
                        // Skipped when no categories come back. The goods area then stays empty,
                        // because onLoad(Boolean) would also return early.
                        refresh()//加载首个
                    }
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    showErrorView(errMsg)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // Checked before any lookup, so at the limit even an item already in the cart cannot be
        // opened from this list. For example, with productSize 95 and 5 cart items, 5 + 95 = 100
        // blocks the tap.
        if (goodsList.size + productSize >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        if (ClickUtils.isFastDoubleClick(view.id)) {
            return
        }
        val stock = list[position]
        // Stays -1 when no cart entry matches this stock row. The dialog call then treats it as a
        // new item and does not offer delete.
        var goodsPosition = -1
        lateinit var data: GoodsItem
        for (_item in goodsList) {
            if (GoodUtil.isSameGood(_item, stock)) {
                // indexOf looks the match up by equality. goodsPosition is the index later used
                // for deletion.
                goodsPosition = goodsList.indexOf(_item)
                break
            }
        }
        if (goodsPosition >= 0) {
            data = goodsList[goodsPosition]
        } else {
            data = GoodsItem()
            // A new cart item is copied from the stock row. The editable fields below are then
            // cleared so the dialog opens with them empty instead of carrying the stock's values.
            BeanUtils.copyProperties(stock, data)
            data.apply {
                source_code = null
                packageValue = null
                weight = null
                price = null
                owner_commission = null
                owner_commission_unit = null
                custom_commission = null
                custom_commission_unit = null
                agent_rebate_commission_price = null
                agent_rebate_commission_unit = null
            }
        }
        // An existing match is edited in place. A new item is only added to goodsList when its
        // dialog is confirmed, so cancelling leaves the cart unchanged.
        showDialogForAgent(data, goodsPosition, goodsPosition >= 0, true)
    }

    private fun showDialogForAgent(
        goodsItem: GoodsItem?,
        position: Int,
        isSelect: Boolean,
        isNew: Boolean
    ) {
        // Delete is allowed for a selected item when it has no id, when modify mode is off, or
        // when it has an id and can_delete is "1" in modify mode. Example: isModify true, id "12",
        // can_delete "0" gives false; the same item with isModify false gives true. Items being
        // added never get delete.
        val canDelete =
            if (isSelect) (
                    !goodsItem?.can_delete.isNullOrEmpty() //to select item,not empty,then check lock
                            && goodsItem?.can_delete == "1"
                            && isModify
                            && !goodsItem?.id.isNullOrEmpty()
                    ) || (goodsItem?.id.isNullOrEmpty() //to select item ,empty id,is new ,can delete
                    || !isModify)
            else
                false //to add ,cant delete
        val dialog = AgentGoodEditDialog().showDialogForAgent(
            this,
            goodsItem,
            isOpenCabinet, canDelete,
            mType, isNew, ownId, isModify
        )
        dialog.setOnClickListener_2(object : AgentGoodEditDialog.OnClickListener {
            override fun onDelete() {
                // position is only meaningful for cart entries. For a new item it is -1, so
                // nothing is deleted.
                if (isSelect) {
                    showDeleteDialog(position)
                }
            }

            override fun onConfirm(
                count: String,
                weight: Double,
                costPrice: String,
                subTotal: String,
                shareFee: String,
                price: Double,
                agentCom: String,
                agentComUnit: String,
                sellCom: String,
                sellComUnit: String,
                agentRebatePrice: String,
                agentRebateUnit: String,
                sourceCode: String,
                unitId: String?,
                unitLevel: String?,
                unitName: String?,
                isSourceChange: String?,
                isPackageChange: String?,
                isWeightChange: String?,
                isSuggestPriceChange: String?,
                isAgentCommissionChange: String?,
                isSellCommissionChange: String?
            ) {
                // A null goodsItem makes confirm do nothing.
                goodsItem?.let {
                    it.packageValue = count
                    it.weight = NumberUtils.toString(weight)
                    it.cost_price = costPrice
                    it.total_amount = subTotal
                    it.share_fee = shareFee
                    it.price = NumberUtils.toString(price)
                    it.owner_commission = agentCom
                    it.owner_commission_unit = agentComUnit
                    it.custom_commission = sellCom
                    it.custom_commission_unit = sellComUnit
                    it.agent_rebate_commission_unit = agentRebateUnit
                    it.agent_rebate_commission_price = agentRebatePrice
                    it.source_code = sourceCode
                    // Unit fields are only taken from the dialog for fixed multi-unit goods. Other
                    // goods keep the unit they were copied with.
                    if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                        it.unit_id = unitId
                        it.unit_level = unitLevel
                        it.unit_name = unitName
                    }
                    if (isModify) {
                        //加入改变数据项标识符
                        it.isSourceChange = isSourceChange
                        it.isPackageChange = isPackageChange
                        it.isWeightChange = isWeightChange
                        it.isSuggestPriceChange = isSuggestPriceChange
                        it.isAgentCommissionChange = isAgentCommissionChange
                        it.isSellCommissionChange = isSellCommissionChange
                    }
                    // Only new items are appended, so confirming an edit never duplicates an
                    // entry. The check list is reset so the right list marks the new pick.
                    if (!isSelect) {
                        goodsList.add(it)//add
                        adapter.setCheckList(goodsList)
                    }
                    agentGoodCartAdapter.notifyDataSetChanged()//选中的商品属性发生要改变，需要刷一次购物车
                    freshView()
                }
            }
        }).show()
    }

    /**
     * Styles the bar from two things: whether goodsList is empty and whether the cart panel is
     * open. It shows the item count and switches the confirm button background.
     */
    private fun freshView() {
        if (goodsList.isEmpty()) {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            // The arrow reflects the panel state: up while the cart panel is open, down while it
            // is closed.
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(if (findViewById<View>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = goodsList.size.toString()
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            // While the panel is open, the background view closes it again.
            findViewById<View>(R.id.v_bg).setOnClickListener {
                showShoppingCartPop(false)
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            // When the panel closes on an empty cart, the arrow is hidden instead of turned down.
            if (goodsList.isEmpty()) {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * Closes the cart panel if it is open and reports whether it was. Back and the menu use this
     * so that their first press only closes the panel.
     */
    private fun isShowShoppingCart(): Boolean {
        val showCart = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE
        if (showCart) {
            showShoppingCartPop(false)
        }
        return showCart
    }

    private fun showDeleteDialog(position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Removal goes through the cart adapter. The check list and the bar are then
                // synced from goodsList.
                agentGoodCartAdapter.remove(position)
                adapter.setCheckList(goodsList)
                freshView()
                dialog.dismiss()
            }
        })
    }

    private fun showClearDialog() {
        val dialog = CommonConfirmDialog.newInstance("提示", "是否清空已选商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onConfirm() {
                // Removes entries through the iterator, which avoids a
                // ConcurrentModificationException while looping. Entries that fail the canDelete
                // rule stay in the cart.
                val iterator = goodsList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // Because && binds tighter than ||, this is the same rule as
                    // showDialogForAgent uses for selected items: deletable when there is no id,
                    // when not in modify mode, or when can_delete is "1" with an id in modify
                    // mode.
                    val canDelete =
                        !item.can_delete.isNullOrEmpty()
                                && item.can_delete == "1"
                                && isModify
                                && !item.id.isNullOrEmpty() || item.id.isNullOrEmpty() || !isModify

                    if (canDelete)//is new ,can delete
                    {
                        iterator.remove()
                    }
                }
                // Items are removed directly from the list, so the whole cart is notified rather
                // than single rows.
                agentGoodCartAdapter.notifyDataSetChanged()
                adapter.setCheckList(goodsList)
                freshView()
                dialog.dismiss()
            }
        })
    }

    override fun onBackPressed() {
        // If the cart panel is open, back only closes it and the screen stays.
        if (isShowShoppingCart()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu item uses the base class's MENU_ITEM_DEFAULT_ID, which onOptionsItemSelected
        // checks.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "添加商品")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // If the cart panel is open, the tap just closes it and the product screen is not
            // started.
            if (isShowShoppingCart()) {
                return super.onOptionsItemSelected(item)
            }
            val intent = Intent(this, ProductAddActivity::class.java)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // scan result fills the search box
        if (requestCode == 4389 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply without data throws here.
            val result: String? = data!!.getStringExtra("result")
            val etSearch = findViewById<ClearEditText>(R.id.et_search)
            // Changing the text notifies the watcher registered in onInit, so the scanned code is
            // searched as if it were typed.
            etSearch.setText(result)
        }
    }


    override fun getContentResId(): Int = R.layout.activity_goods_list_agent

    /**
     * Loading is started explicitly at the end of onInit, so that categories load before any
     * goods.
     */
    override fun isAutoLoad(): Boolean = false
}
