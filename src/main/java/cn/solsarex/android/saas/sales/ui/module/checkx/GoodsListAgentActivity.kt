/*
 * Lets the user pick consignment stock for an inventory check and return the picked goods to the
 * caller. The left list holds containers. The right list shows the goods of the selected
 * container, filtered by owner and search keyword. Tapping a good opens a KeyboardHelperCheck
 * dialog where counted package and weight values are entered. Confirmed entries are kept in
 * selectedList, which is shared by the cart adapter, the right adapter's check marks and the
 * result intent. onLoad fetches containers first, and only when some exist does it refresh the
 * paged goods query in onLoad(isLoadMore).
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
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoods
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.widget.CheckAllGoodCartAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsAgentLeftAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.GoodsRightCheckAdapter
import cn.solsarex.android.saas.sales.util.AdapterUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.keyboard.check.KeyboardHelperCheck

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.flyco.tablayout.SegmentTabLayout

/**
 * 盘点 -- 选择商品
 */
class GoodsListAgentActivity : PullToRefreshActivity<GoodsRightCheckAdapter, Stock>() {

    /**
     * Read from the launching intent and passed to every container, owner and goods request.
     */
    private var warehouseId: String? = null

    /**
     * Latest search text, sent with the goods query; it is reset on every keystroke.
     */
    private var keyWord: String? = null

    /**
     * Null until an owner is picked in the owner dialog; it then filters both the container and
     * goods queries.
     */
    private var ownerId: String? = null

    /**
     * Only read, to decide whether to fetch owners or show the dialog directly.
     */
    private var ownerList = ArrayList<OwnerInfo>()

    /**
     * Pre-checked row of the owner dialog and the index used to look up ownerId.
     */
    private var ownerSelectIndex: Int = 0

    /**
     * Selection re-applied to leftAdapter after each container reload; only read here, so every
     * reload selects row 0.
     */
    var leftSelectIndex: Int = 0

    var leftList = ArrayList<Container>()
    /**
     * Wraps leftList itself, so clearing and refilling leftList in onLoad then notifying is enough
     * to redraw it.
     */
    var leftAdapter = GoodsAgentLeftAdapter(leftList, leftSelectIndex)

    private lateinit var checkGoodCartAdapter: CheckAllGoodCartAdapter

    /**
     * Goods already counted; replaced in onCreateAdapter by the list passed in, edited in place
     * and returned as the result.
     */
    var selectedList = ArrayList<CheckGoods>()

    /**
     * Holds the most recent edit dialog so the delete dialog can dismiss it and onActivityResult
     * can pass board data into it.
     */
    private var keyboardHelper: KeyboardHelperCheck? = null

    override fun getToolbarTitle(): CharSequence {
        return "选择代卖商品"
    }

    override fun getContentResId(): Int {
        return R.layout.activity_goods_list_single
    }

    override fun onCreateAdapter(): GoodsRightCheckAdapter {
        // The "selectedList" extra must be present, as start() puts it; a missing extra makes this
        // cast throw.
        selectedList = intent.getSerializableExtra("selectedList") as ArrayList<CheckGoods>
        return GoodsRightCheckAdapter(list, selectedList)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // A null id is not rejected and is simply forwarded to the service calls.
        warehouseId = intent.getStringExtra("warehouseId")

        val toolbarContainer = LayoutInflater.from(this).inflate(R.layout.view_toolbar_stock_list, null)
        setToolbarContainer(toolbarContainer)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        //代卖
        findViewById<SegmentTabLayout>(R.id.segment_tab_layout).setTabData(arrayOf("代卖"))
        //货主
        findViewById<TextView>(R.id.filter).setText("货主")
        // The first tap fetches owners from the server; later taps reuse ownerList only if it is
        // non-empty.
        findViewById<TextView>(R.id.filter).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (ownerList.isEmpty()) {
                    loadOwnerInfoList(warehouseId)
                } else {
                    showOwnerInfoListDialog(ownerList)
                }
            }
        })
        // Each text change restarts loading with the new keyword, so typing "abc" triggers three
        // refreshes.
        findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChange(s: CharSequence?) {
                keyWord = s.toString()
                refresh()
            }
        })

        //左侧列表 -- 表头 当前库存、盘点库存
        AdapterUtils.bindEmpty(this, leftAdapter)
        // Changing the container reloads the right list from its first page for that container's
        // container_no.
        leftAdapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                leftAdapter.setCurrentSelectIndex(position)
                onLoad(false)
            }
        })
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(activity)

        findViewById<TextView>(R.id.tv_label_one).text = "当前库存"
        findViewById<TextView>(R.id.tv_label_two).text = "盘点库存"
        findViewById<TextView>(R.id.tv_label_two).gravity = Gravity.LEFT
        findViewById<TextView>(R.id.tv_label_three).visibility = View.GONE

        //进销存 -- 初始化购物车 已选商品
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutManager = LinearLayoutManager(this)
        checkGoodCartAdapter = CheckAllGoodCartAdapter(selectedList)
        findViewById<RecyclerView>(R.id.rcy_shopping_cart).adapter = checkGoodCartAdapter
        val layoutParams = findViewById<RecyclerView>(R.id.rcy_shopping_cart).layoutParams as LinearLayout.LayoutParams
        // Sizes the cart list to four and a half 64dp rows; if dp2px(64) returns 128, the height
        // is 128*4+64=576 px.
        layoutParams.height = UiUtils.dp2px(64F) * 4 + UiUtils.dp2px(64f) / 2
        //进销存 -- 点击已选商品
        checkGoodCartAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The cart adapter shows selectedList, so the cart position is also the index into
                // selectedList, and the dialog edits that entry in place.
                val goods = selectedList.get(position)
                showGoodEditDialog(goods, position, true)
            }
        })
        // The delete view must be registered as a child click id, or the child listener below
        // never fires for it.
        checkGoodCartAdapter.addChildClickViewIds(R.id.tv_shopping_cart_previous_number_delete)
        //进销存 -- 点击删除已选商品
        checkGoodCartAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                when (view.id) {
                    R.id.tv_shopping_cart_previous_number_delete -> showDeleteGoodDialog(position)
                }
            }
        })
        //进销存 -- 购物车点击展开已选商品
        findViewById<LinearLayout>(R.id.ll_shopping_cart).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // With nothing selected, a tap can only close a panel left open; otherwise it
                // toggles the panel based on its current visibility.
                if (selectedList.isEmpty()) {
                    isShowShoppingCart()
                } else {
                    showShoppingCartPop(findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility != View.VISIBLE)
                }
            }
        })
        //进销存 -- 清空购物车
        findViewById<TextView>(R.id.tv_clear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (!selectedList.isEmpty()) {
                    showClearDialog()
                }
            }
        })
        //进销存 -- 确定选中
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The returned list holds the caller's entries plus any added here; entries may
                // also have been removed or cleared.
                val intent = Intent()
                intent.putExtra("selectedList", selectedList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

        // Sets the cart badge, icon and button backgrounds to match the list passed in before any
        // user action.
        freshView()
    }

    override fun onLoad() {
        // First stage of loading: fetch the container stats for the warehouse and owner, then load
        // goods only if at least one container came back.
        StockService.containerStat(warehouseId, ownerId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    // A null body is treated as an empty container list, leaving the right list
                    // unloaded.
                    override fun onSucceed(t: List<Container>?) {
                        showContentView()
                        leftList.clear()
                        if (t != null) {
                            leftList.addAll(t)
                        }
                        leftAdapter.notifyDataSetChanged()
                        // Runs after notifyDataSetChanged so the selection index applies to the
                        // new rows.
                        leftAdapter.setCurrentSelectIndex(leftSelectIndex)
                        if (!leftList.isEmpty()) refresh()
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
    }
    override fun onLoad(isLoadMore: Boolean) {

        // With no containers there is no current item to query, so only the pull-to-refresh
        // spinner is stopped.
        if(leftList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }
                // getPageStart gives the offset for a first load or a load-more; it is stamped
                // onto the result so onLoadSuccess can tell which it was.
                val start = listData.getPageStart(isLoadMore)
                val warehouseId = warehouseId
                val ownerId = ownerId
                // Page size Int.MAX_VALUE asks for the whole container's goods in one response.
                StockService.getAgentSellList(start, Int.MAX_VALUE,warehouseId, null, leftAdapter.getCurrentItem().container_no, ownerId, keyWord, "1",  "1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    if (t != null) {
                        // A null body is ignored, leaving the list unchanged.
                        t.start = start
                        onLoadSuccess(t)
                    }
                }

                override fun showPageView(): IPageView? {
                    return pageView
                }
            })
    }

    /**
     * 获取货主列表
     */
    private fun loadOwnerInfoList(warehouseId: String?) {
        // Fetches owners of the warehouse and hands the result straight to the dialog without
        // storing it in ownerList.
        StockService.ownerStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                override fun onSucceed(t: List<OwnerInfo>?) {
                    showOwnerInfoListDialog(t!!)
                }
            })
    }

    /**
     * 显示选项框
     */
    private fun showOwnerInfoListDialog(ownerInfoList: List<OwnerInfo>) {
        // Names are listed in the same order as ownerInfoList, so the chosen row index maps
        // directly back to an owner.
        val items = ArrayList<String?>()
        for (owner in ownerInfoList) {
            items.add(owner.name)
        }
        MaterialDialog.Builder(activity)
            .title("请选择货主").items(items)
            .itemsCallbackSingleChoice(ownerSelectIndex, object : MaterialDialog.ListCallbackSingleChoice{
                override fun onSelection(dialog: MaterialDialog, itemView: View, which: Int, text: CharSequence): Boolean {
                    // Saves the index so the dialog opens on the same owner next time, then
                    // reloads goods for the new owner.
                    ownerSelectIndex = which
                    ownerId = ownerInfoList.get(ownerSelectIndex).owner_id
                    refresh()
                    return true
                }
            }).show()
    }

    /**
     * Reads the tapped stock from list by position and checks whether it is already in
     * selectedList.
     */
    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val stock = list[position]
        // A non-negative index means the stock is already selected, so that existing CheckGoods is
        // reused and edits change the cart entry directly.
        val index: Int = adapter.queryIndexFormItemList(stock, selectedList)

        var goods = CheckGoods()
        if (index >= 0) {
            goods = selectedList[index]
        } else {
            // For a new entry, current stock becomes the before_* baseline and the counted package
            // and weight start as null.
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
        // For a new entry the position passed is the negative lookup result, and isSelect false
        // makes onConfirm append it.
        showGoodEditDialog(goods, index, index >= 0)
    }

    private fun showGoodEditDialog(checkGoods: CheckGoods, position: Int, isSelect: Boolean) {
        var checkWrapper: KeyboardHelperCheck? = null
            // A fresh helper is created for each dialog and overwrites the field, so later board
            // results go to this dialog.
            keyboardHelper = KeyboardHelperCheck()
        checkWrapper = keyboardHelper?.createDialog(activity, setGoodAttr(checkGoods), warehouseId, isSelect)

        checkWrapper = checkWrapper?.setOnClickListener(object :KeyboardHelperCheck.OnClickListener{
            override fun onRemove() {
                showDeleteGoodDialog(position)
            }

            // Copies the counted values and unit list back onto checkGoods, which for existing
            // entries is already the object in selectedList.
            override fun onConfirm(goodsItem: GoodsItem?) {
                if (goodsItem == null) return
                checkGoods.is_fixed = goodsItem.ifFixed
                checkGoods.packageValue = goodsItem.packageValue
                checkGoods.weight = goodsItem.weight
                checkGoods.unit_list = goodsItem.unit_list
                // Only new goods are appended, so re-editing never creates duplicates; the right
                // adapter's check marks are then resynced.
                if (!isSelect) {
                    selectedList.add(checkGoods)
                    adapter.setCheckStates(selectedList)
                }
                freshView()
            }

            override fun onSwitch(isNext: Boolean, goodsItem: GoodsItem?) {
            }
        })
        checkWrapper?.show()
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
        item.batch_number = checkGoods?.batch_number ?: ""
        item.agent_sell_id = checkGoods?.agent_sell_id
        // A null unit_list, or a null checkGoods, throws NullPointerException here, before any
        // dialog is shown.
        item.unit_list = checkGoods?.unit_list ?: throw NullPointerException()
        item.is_board = checkGoods.is_board
        item.board_id = checkGoods.board_id
        item.board_number = checkGoods.board_number
        return item
    }

    /**
     * 界面刷新
     */
    private fun freshView() {
        // Redraws the cart, then sets the badge, icon and button backgrounds for the empty or
        // non-empty state.
        checkGoodCartAdapter.notifyDataSetChanged()

        if (selectedList.isEmpty()) {
            //图标不显示
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_c2_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_c2_r4)
        } else {
            findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.VISIBLE
            // The arrow follows the cart panel: up while the panel is open, down while it is
            // closed.
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(if (findViewById<View>(R.id.ll_shopping_cart_bottom).visibility == View.VISIBLE) R.mipmap.ic_shopping_cart_up else R.mipmap.ic_shopping_cart_down)
            findViewById<TextView>(R.id.tv_shopping_cart_number).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_shopping_cart_number).text = selectedList.size.toString()
            findViewById<LinearLayout>(R.id.ll_shopping_cart).setBackgroundResource(R.drawable.shape_rec_a6_r4)
            findViewById<TextView>(R.id.tv_confirm).setBackgroundResource(R.drawable.shape_rec_f40c0c_r4)
        }
    }

    /**
     * 显示已选商品列表
     */
    private fun showShoppingCartPop(isShow: Boolean) {
        // Opening also makes the background view close the panel when tapped.
        if (isShow) {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_up)
            findViewById<View>(R.id.v_bg).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    showShoppingCartPop(false)
                }
            })
        } else {
            findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility = View.GONE
            // On closing, the icon is hidden if the cart is empty, otherwise it shows the down
            // arrow.
            if (selectedList.isEmpty())
                findViewById<ImageView>(R.id.iv_shopping_cart_style).visibility = View.GONE
            else
                findViewById<ImageView>(R.id.iv_shopping_cart_style).setImageResource(R.mipmap.ic_shopping_cart_down)
        }
    }

    /**
     * 是否展示购物车
     */
    private fun isShowShoppingCart(): Boolean {
        // Closes the panel if it is open and reports whether it was open.
        val isShow = findViewById<LinearLayout>(R.id.ll_shopping_cart_bottom).visibility === View.VISIBLE
        if (isShow) {
            showShoppingCartPop(false)
        }
        return isShow
    }

    /**
     * 清空购物车
     */
    private fun showClearDialog() {
        MaterialDialog.Builder(this).title("提示")
                .content("是否清空已选商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(p0: MaterialDialog, p1: DialogAction) {
                        // Clears selectedList in place, so the cart adapter and the result see the
                        // empty list, then unchecks everything in the right list.
                        selectedList.clear()
                        adapter.setCheckStates(selectedList)
                        freshView()
                    }
                }).show()
    }

    /**
     * 删除商品
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(p0: MaterialDialog, p1: DialogAction) {
                        // position must be a valid index into selectedList, such as one from the
                        // cart adapter.
                        selectedList.removeAt(position)
                        freshView()
                        adapter.setCheckStates(selectedList)
                        // Closes the edit dialog when deletion was started from its remove action.
                        if (keyboardHelper != null) keyboardHelper?.dismiss()
                    }
                }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only request 4356 with RESULT_OK and data, passing the board id, board number
        // and cost price extras to the current edit dialog.
        if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")

            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

    companion object {

        /**
         * context must be an Activity, because the cast below throws for any other Context; the
         * result comes back under request code 4144.
         */
        fun start(context: Context, warehouseId: String?, selectedList: ArrayList<CheckGoods>) {
            val intent = Intent(context, GoodsListAgentActivity::class.java)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("selectedList", selectedList)

            (context as Activity).startActivityForResult(intent, 4144)
        }
    }
}
