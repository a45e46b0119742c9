/*
 * Lets the user pick stock items into a selection cart for an assembly order, then returns the
 * cart to the launching screen. The caller passes the current selection under the "list" extra. On
 * init the screen loads warehouses and takes the first one, then loads batches for that warehouse
 * and category, then pages stock rows filtered by warehouse, category, batch and search keyword.
 * Tapping a stock row copies it into a SplitSelectedGoods and opens a keyboard dialog; confirming
 * adds or replaces the entry in selectedList, and freshView redraws the cart bar. Confirm returns
 * selectedList with RESULT_OK, and results for request codes 4356 and 4144 are forwarded to the
 * open keyboard helper.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.ui.view.popup.PopupListView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.AssemblyWarehouseEntity
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.ext.observe
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.assembly.adapter.GoodsAssemblyRightAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.SplitChildGoodCartAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperAssmbly

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import kotlinx.android.synthetic.main.activity_assembly_goods_out.*

/**
 * 选择商品列表
 */
class GoodsListOutActivity : PullToRefreshActivity<GoodsAssemblyRightAdapter, Stock>() {

    // Cart contents; onCreateAdapter swaps this for the list carried by the launching intent, and
    // the cart adapter built in onInit is given this same list.
    private var selectedList = arrayListOf<SplitSelectedGoods>()
    private lateinit var splitGoodCartAdapter: SplitChildGoodCartAdapter
    // Replaced on every showGoodEditDialog call, so onActivityResult and the delete dialog always
    // act on the most recently opened edit dialog; null until the first one opens.
    private var keyboardHelper: KeyboardHelperAssmbly? = null

    // Backing data for leftAdapter, which holds this same instance, so it must be changed in place
    // (clear/add) rather than reassigned; after loadBatchList, index 0 is always the added "全部"
    // entry.
    private var batchs = arrayListOf<BatchInfo>()
    // Null until the user types; afterwards it holds the full search text, which is sent as a
    // stock filter.
    private var keyword: String? = null
    // Filled with the first warehouse by loadWarehouseList. It serves as the stock and batch
    // filter and as the default warehouse for newly added goods.
    var warehouse: Warehouse? = null
    var goodsCategory: GoodsCategory? = null
    val goodsCategorys: MutableList<GoodsCategory> = mutableListOf()
    val warehouses: MutableList<Warehouse> = mutableListOf()

    override fun onCreateAdapter(): GoodsAssemblyRightAdapter {
        // The launching intent must carry an ArrayList of SplitSelectedGoods under "list", as
        // start() supplies; otherwise this cast throws.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        // Wraps the inherited list that onItemClick reads by position.
        return GoodsAssemblyRightAdapter(list, null)
    }

    override fun getToolbarTitle() = "商品选择"

    override fun getContentResId() = R.layout.activity_assembly_goods_out
    // Stock is not loaded on its own; the first load comes through loadWarehouseList, then
    // loadBatchList, then refresh, once a warehouse and batch are set.
    override fun isAutoLoad() = false

    override fun onInit(savedInstanceState: Bundle?) {
        et_search.hint = "请输入商品名称/编码"
        // On a fresh start warehouse is still null here, so the placeholder shows until
        // loadWarehouseList fills it.
        tv_warehouse.text = warehouse?.name ?: "选择仓库"

        //搜索
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                keyword = s.toString()
                // Each text change reloads the list with the whole current text as the keyword.
                refresh()
            }
        })

        //左侧批次
        AdapterUtils.bindEmpty(activity, leftAdapter)
        leftAdapter.setOnItemClickListener { _, _, index ->
            leftAdapter.setCurrentSelectIndex(index)
            // The click index maps straight into batchs because leftAdapter shows that same list.
            batch = batchs[index]
            refresh()
        }
        rv_left.adapter = leftAdapter
        rv_left.layoutManager = LinearLayoutManager(this)

        tv_label_two.text = "入库成本"

        rcy_shopping_cart.layoutManager = LinearLayoutManager(this)
        splitGoodCartAdapter = SplitChildGoodCartAdapter(selectedList)
        splitGoodCartAdapter.isAssemblyOrder = true
        rcy_shopping_cart.adapter = splitGoodCartAdapter
        val linearParams = rcy_shopping_cart.layoutParams as LinearLayout.LayoutParams
        // Height of four and a half 64dp rows: if dp2px(64f) is 128px, that is 128*4 + 64 = 576px.
        linearParams.height = UiUtils.dp2px(64f) * 4 + UiUtils.dp2px(64f) / 2
        // Only taps on these two child views reach the listener below.
        splitGoodCartAdapter.addChildClickViewIds(R.id.content, R.id.iv_close)
        splitGoodCartAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.content -> {
                    val goods = selectedList[position]
                    goods?.let {
                        showGoodEditDialog(it, position)
                    }
                }
                R.id.iv_close -> {
                    showDeleteGoodDialog(position)
                }
            }
        }

        //购物车
        ll_shopping_cart.setOnClickListener {
            // With an empty cart, a tap only collapses the panel if it is open; the returned flag
            // is ignored.
            if (selectedList.isEmpty()) {
                isShowShoppingCart()
                return@setOnClickListener
            }
            // Toggles the panel: opens it when hidden, closes it when visible.
            showShoppingCartPop(ll_shopping_cart_bottom.visibility != View.VISIBLE)
        }
        tv_clear.setOnClickListener {
            if (selectedList.isNotEmpty()) {
                showClearDialog()
            }
        }

        //确认
        tv_confirm.setOnClickListener {
            val intent = Intent()
            // Returns the cart with every edit, removal or clear made here; start() launched this
            // screen with request code 4148.
            intent.putExtra("list", selectedList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //分类
        rl_cat.setOnClickListener {
            // Categories are fetched only while the cache is empty; a null reply leaves it empty,
            // so the popup opens with no items and the next tap fetches again.
            if (goodsCategorys.isEmpty())
                BuyService.getCategoryAllList().observe(this) {
                    if (it != null) {
                        goodsCategorys.addAll(it)
                    }
                    showCategoryPopupView()
                }
            else showCategoryPopupView()
        }

        //仓库
        rl_warehouse.setOnClickListener {
            if (warehouses.isEmpty()) {
                // Same request as loadWarehouseList; once that has filled warehouses, this branch
                // is skipped.
                WarehouseService.list(0, Int.MAX_VALUE, 0, null, "1")
                        .observe(this) {
                            if (it != null) {
                                it.list?.let { items ->
                                    warehouses.clear()
                                    warehouses.addAll(items)
                                }
                            }
                            showWarehousePopupView()
                        }
            } else showWarehousePopupView()
        }

        // Runs before any network reply so the cart bar shows the passed-in selection straight
        // away.
        freshView()
        loadWarehouseList()
    }

    // Starts the load chain. Batches load only when the reply and its list are non-null; an empty
    // list leaves warehouse null, and batches are then requested with a null warehouse id.
    private fun loadWarehouseList() {
        WarehouseService.list(0, Int.MAX_VALUE, 0, null, "1")
                .observe(this) {
                    if (it != null) {
                        it.list?.let { items ->
                            warehouses.clear()
                            warehouses.addAll(items)
                            if (warehouses.size > 0) {
                                warehouse = warehouses[0]
                                tv_warehouse.text = warehouse?.name
                            }
                            loadBatchList()
                        }
                    }
                }
    }

    fun loadBatchList() {
        // Batches are filtered by the current warehouse and category, scoped to the shop id stored
        // under "sp_shop_id".
        StockService.getBatchList(warehouse?.warehouse_id, goodsCategory?.cat_id, null, "0", true, SpUtils.getString("sp_shop_id"))
                .observe(this) { items ->

                    showContentView()

                    batchs.clear()
                    // The synthetic first entry means batchs has at least one item even when the
                    // reply is null, which lets onLoad proceed from then on.
                    batchs.add(0, BatchInfo(null, "全部"))
                    items?.let { batchs.addAll(items) }
                    // Every reload resets the filter to the first entry, so a warehouse or
                    // category change drops the previously chosen batch.
                    batch = batchs[0]

                    // Moves the highlight back to row 0 to match the batch chosen above before
                    // reloading the stock.
                    leftAdapter.setCurrentSelectIndex(0)
                    refresh()
                }
    }

    override fun onLoad(isLoadMore: Boolean) {
        // Until loadBatchList has run, batchs is empty, so search and pull-to-refresh loads only
        // stop the spinner.
        if (batchs.isEmpty()) {
            swipeRefreshLayout.isRefreshing = false
            return
        }
        // Page size is 15; start comes from the inherited paging state, depending on whether more
        // rows are being appended.
        val start = listData.getPageStart(isLoadMore)
        StockService.getSellList(start, 15, warehouse?.warehouse_id, goodsCategory?.cat_id,
                batch?.batch_number, keyword, null, SpUtils.getString("sp_shop_id"), "2", "4")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(t: ListData<Stock>?) {
                        // Records the requested start on the returned page before handing it on; a
                        // null body throws here.
                        t!!.start = start
                        onLoadSuccess(t)
                    }

                    override fun showPageView() = pageView
                })
    }

    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)

        // The cap is checked only when adding from the stock list; editing cart entries does not
        // pass through here.
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }

        val stock = list[position]
        val splitSelected = SplitSelectedGoods()

        // The explicit assignments that follow set these fields on the copy whatever
        // copyProperties did with them.
        BeanUtils.copyProperties(stock, splitSelected)

        // The stock's package count and weight become the upper limits, and the entered amounts
        // start empty for the user to fill in.
        splitSelected.maxPackageValue = stock.packageValue
        splitSelected.maxWeight = stock.weight
        splitSelected.packageValue = null
        splitSelected.weight = null

        splitSelected.cost_price = stock.cost_price
        splitSelected.is_board = stock.is_board
        splitSelected.board_id = stock.board_id
        splitSelected.board_number = stock.board_number
        // -1 marks a new entry, so confirming appends rather than replaces.
        showGoodEditDialog(splitSelected, -1)
    }

    /**
     * 商品明细(编辑)弹窗
     *
     * @param position 位置
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        keyboardHelper = KeyboardHelperAssmbly()
        // New items take the warehouse currently selected in the filter; items that already have
        // one keep it.
        if (goodsItem.warehouse_id.isNullOrEmpty()) {
            goodsItem.warehouse_id = warehouse?.warehouse_id
            goodsItem.warehouse_name = warehouse?.name
        }

        // The fourth argument is true when an existing cart entry is being edited.
        keyboardHelper?.createDialog(activity as AppCompatActivity,
                goodsItem, goodsItem.warehouse_id, position != -1, 2, 0.00)
                ?.onClickListener = object : KeyboardHelperAssmbly.OnClickListener {
                    override fun onConfirm(goods: SplitSelectedGoods) {
                        // Edits replace the entry at its old index so cart order is kept; new
                        // goods are appended with no check for duplicates, so the same stock can
                        // be added twice.
                        if (position != -1) {
                            selectedList.removeAt(position)
                            selectedList.add(position, goods)
                        } else {
                            selectedList.add(goods)
                        }
                        freshView()
                    }

                    override fun onRemove() {
                        // Uses the same confirmation as the cart's close button, passing this
                        // dialog's position.
                        showDeleteGoodDialog(position)
                    }
                }
        keyboardHelper?.show()
    }

    /**
     * 刷新购物车
     */
    fun freshView() {
        // Redraws the cart rows, then sets the count, arrow and button backgrounds from
        // selectedList's size; an empty cart hides the count and arrow.
        splitGoodCartAdapter.notifyDataSetChanged()
        if (selectedList.isEmpty()) {
            iv_shopping_cart_style.visibility = View.GONE
            tv_shopping_cart_number.visibility = View.GONE
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_c2_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            iv_shopping_cart_style.visibility = View.VISIBLE
            // The arrow follows the panel state: up when expanded, down when collapsed.
            iv_shopping_cart_style.setImageResource(if (ll_shopping_cart_bottom.visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            tv_shopping_cart_number.visibility = View.VISIBLE
            tv_shopping_cart_number.text = selectedList.size.toString()
            ll_shopping_cart.setBackgroundResource(R.drawable.shape_rec_a6_r4)
            tv_confirm.setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * 展开/收起购物车
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        if (isShow) {
            ll_shopping_cart_bottom.visibility = View.VISIBLE
            iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_up)
            // Tapping the dimmed background collapses the panel again.
            v_bg.setOnClickListener { showShoppingCartPop(false) }
        } else {
            ll_shopping_cart_bottom.visibility = View.GONE
            // With an empty cart the arrow is hidden instead of being pointed down.
            if (selectedList.isEmpty()) {
                iv_shopping_cart_style.visibility = View.GONE
            } else {
                iv_shopping_cart_style.setImageResource(R.mipmap.ic_shopping_cart_down)
            }
        }
    }

    /**
     * 判断是否打开购物车
     *
     * @return boolean
     */
    private fun isShowShoppingCart(): Boolean {
        // Collapses the panel if open; returns whether it was open.
        val isShow = ll_shopping_cart_bottom.visibility == View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * 删除商品弹窗
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    splitGoodCartAdapter.remove(position)
                    // Also closes the edit dialog if deletion was started from it; freshView then
                    // updates the count.
                    keyboardHelper?.dismiss()
                    freshView()
                }
                .show()
    }

    /**
     * 清空已选商品弹窗
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    selectedList.clear()
                    // After clearing, freshView greys out the cart and confirm buttons.
                    freshView()
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 4356 && data != null) {//板信息选择
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Board id, number and cost price go to the open edit dialog; if none has been opened
            // yet, keyboardHelper is null and the result is dropped.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        } else if (requestCode == 4144 && data != null) {//仓库选择
            val entity = data.getSerializableExtra("intent_warehouse") as AssemblyWarehouseEntity
            // The chosen warehouse is applied to the item in the open edit dialog, not to the
            // screen's warehouse filter.
            keyboardHelper?.setWarehouse(entity.warehouse_id, entity.name)
        }
    }

    // Declared after batchs, so its initializer gets the already built list instance.
    private var leftAdapter = BatchAdapter(batchs)

    companion object {
        // The context must be an Activity, because the screen is started for a result with request
        // code 4148.
        fun start(context: Context, list: ArrayList<SplitSelectedGoods>, warehouseId: String?) {
            val intent = Intent(context, GoodsListOutActivity::class.java)
            intent.putExtra("list", list)
            (context as Activity).startActivityForResult(intent, 4148)
        }
    }

    // Builds the popup from category names and maps the tapped name back with firstOrNull, so
    // among duplicate names the first category wins; a choice reloads batches and then stock.
    private fun showCategoryPopupView() {
        val names = arrayListOf<String>()
        for (category in goodsCategorys) {
            names.add(category.name)
        }
        PopupListView.Builder(this)
                .setItems(names)
                .setCheck(goodsCategory?.name)
                .setOnItemClickListener { _, _, index ->
                    goodsCategory = goodsCategorys.firstOrNull { names[index] == it.name }
                    tv_cat.text = goodsCategory?.name
                    loadBatchList()
                }
                .show(rl_cat, 0, UiUtils.dp2px(2f))
                .setOnDismissListener {
                    tv_cat.setTextColor(ContextCompat.getColor(this@GoodsListOutActivity, R.color.color_2f))
                    tv_cat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_close, 0)
                }
        // Highlights the label while the popup is open; the dismiss listener above restores the
        // normal colour and icon.
        tv_cat.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
        tv_cat.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up7, 0)
    }

    private fun showWarehousePopupView() {
        val names = arrayListOf<String>()
        for (item in warehouses) {
            // Null warehouse names appear as empty strings in the popup.
            names.add(item.name ?: "")
        }
        PopupListView.Builder(this)
                .setItems(names)
                .setCheck(warehouse?.name)
                .setOnItemClickListener { _, _, index ->
                    warehouse = warehouses.firstOrNull { names[index] == it.name }
                    tv_warehouse.text = warehouse?.name
                    loadBatchList()
                }
                .show(rl_warehouse, 0, UiUtils.dp2px(2f))
                .setOnDismissListener {
                    tv_warehouse.setTextColor(ContextCompat.getColor(this@GoodsListOutActivity, R.color.color_2f))
                    tv_warehouse.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_category_close, 0)
                }
        tv_warehouse.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
        tv_warehouse.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up7, 0)
    }

    // Left-column adapter for batches; it adds the batch name to the row that GoodsLeftAdapter
    // binds.
    class BatchAdapter(data: MutableList<BatchInfo>,
                       selectIndex: Int = 0) : GoodsLeftAdapter<BatchInfo>(data, selectIndex) {

        override fun convert(holder: BaseViewHolder, item: BatchInfo) {
            super.convert(holder, item)
            val tv_label_2 = holder.itemView.findViewById<TextView>(R.id.tv_label_2)
            tv_label_2.text = item.name
        }

        /**
         * Returns an empty BatchInfo when there are no batches, instead of indexing into empty
         * data.
         */
        fun getCurrentItem(): BatchInfo = if (data.isEmpty()) BatchInfo() else data[selectIndex]
    }

    // Current batch filter, set by a left-column click or by loadBatchList; null before the first
    // batch load.
    private var batch: BatchInfo? = null
}
