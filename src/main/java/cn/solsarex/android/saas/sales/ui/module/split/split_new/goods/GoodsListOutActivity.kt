/*
 * A goods picker that pages through stock in one warehouse and lets the user build a list of
 * goods, with quantities, to hand back to the calling screen. mType picks one of two flows: in
 * flow 1 the left column lists batches and the user can collect many items, then confirm; in flow
 * 2 the left column lists categories, owner and container filters are shown, and confirming one
 * item returns at once. onLoad() fills the left column first and then enables onLoad(Boolean),
 * which fetches pages filtered by warehouse, left-column id, search text and, in flow 2, owner and
 * container. selectedList is the single shared result list: the right adapter, the cart popup and
 * the edit dialog all read or change that same ArrayList, and each change is followed by adapter
 * refreshes and freshView().
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.view.pop.SplitProductGoodCartPop
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftBatchThreeAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.GoodsSplitRightNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitGoodOutAdapter
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplitNew

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.activity_goods_list_single2.*

import java.io.Serializable
import java.util.ArrayList

/**
 * Screen state lives in the fields below. The warehouse, owner and container popups and the left
 * column change the filters, then trigger a reload.
 */
class GoodsListOutActivity : PullToRefreshActivity<GoodsSplitRightNewAdapter, Stock>() {

    /**
     * Read from the "mType" extra in onInit; any value other than 2 follows the flow-1 branches in
     * onInit, while onLoad() runs its flow-1 request only when the value is exactly 1.
     */
    private var mType: Int = 1//1.普通拆分 2、代卖拆分

    /**
     * Changed only by the warehouse popup; a change reloads the left column and then the page.
     */
    private var warehouseId: String? = null
    private var warehouseName: String? = null

    /**
     * The same list object backs leftAdapter, so it is cleared and refilled in place, never
     * reassigned.
     */
    private var leftList = mutableListOf<CommonFilterSelectEntity>()
    private var leftAdapter = GoodsLeftBatchThreeAdapter(leftList)
    /**
     * Replaced in onCreateAdapter by the list passed in the "list" extra; the right adapter
     * receives that same reference, so later edits here show after notifyDataSetChanged.
     */
    private var selectedList: ArrayList<SplitSelectedGoods> = ArrayList()

    /**
     * Holds the id picked in the left column: a batch number in flow 1 and a category id in flow
     * 2; null means no filter.
     */
    private var batchNumber: String? = null
    private var ownerId: String? = ""//货主ID
    private var containerNo: String? = ""//柜号

    /**
     * Worked out each time the cart counter is tapped, just before the cart popup opens.
     */
    private var goodCartPopHeight = 0

    /**
     * The edit dialog that is open now, or null; onActivityResult sends board data only to a live
     * dialog.
     */
    private var keyboardHelper: KeyboardHelperSplitNew? = null

    override fun onCreateAdapter(): GoodsSplitRightNewAdapter {
        // Must run before onInit uses selectedList; the cast assumes the caller put an ArrayList
        // of SplitSelectedGoods under "list", as start() does.
        selectedList = intent.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
        return GoodsSplitRightNewAdapter(list, selectedList, 0)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("选择原件商品")

        mType = this.intent.getIntExtra("mType", 1)
        warehouseId = this.intent.getStringExtra("warehouseId")
        warehouseName = this.intent.getStringExtra("warehouseName")

        et_search.hint = "搜索商品名称/编码"
        // Each change to the search text reloads from the first page with the new keyword.
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                refresh()
            }
        })

        tv_warehouse_out.text = warehouseName
        rl_warehouse.setOnClickListener {
            getWarehouseList()
        }

        // Flow 2 shows the owner and container filters and hides the bottom bar, because that flow
        // returns from the edit dialog and never uses the cart or the confirm button.
        if (mType == 2) {
            //代卖拆分
            rl_owner.visibility = View.VISIBLE
            view_line_owner.visibility = View.VISIBLE
            view_line_batch_number.visibility = View.VISIBLE
            rl_container.visibility = View.VISIBLE
            rl_owner.setOnClickListener {
                getOwnerList()
            }
            rl_container.setOnClickListener {
                getContainerList()
            }

            rl_bottom.visibility = View.GONE
        } else {
            //普通拆分
            rl_bottom.visibility = View.VISIBLE
        }

        //左边批次List
        rv_left.layoutManager = LinearLayoutManager(this)
        rv_left.adapter = leftAdapter
        leftAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as CommonFilterSelectEntity
            // The "全部" entry added by onLoad() has the id string "null", which maps back to a real
            // null so no batch filter is sent. Example: tapping index 0 gives id "null", so
            // batchNumber becomes null and every batch is listed.
            batchNumber = if (!TextUtils.isEmpty(leftList[position].id) && leftList[position].id.equals("null")) {
                null
            } else {
                leftList[position].id
            }
            // selectId drives the highlight, so the whole list is redrawn to move it.
            leftAdapter.selectId = item.id
            leftAdapter.notifyDataSetChanged()
            refresh()
        }

        tv_total_goods_count.setOnClickListener {
            // The popup height is the bottom bar's top plus the toolbar and status bar heights,
            // measured at tap time so it matches the current layout.
            goodCartPopHeight = rl_bottom.top + toolbar.height + StatusBarUtils.getStatusBarHeight(this)
            if (selectedList.size > 0) {
                showGoodCartPop()
            }
        }

        // Returns the whole collected list, possibly empty, to the caller with RESULT_OK.
        tv_confirm.setOnClickListener {
            val intent = Intent()
            intent.putExtra("list", selectedList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Sets the counter from the list passed in before anything loads.
        freshView()

        // Loading starts here: the left column first, then the first page.
        onLoad()
    }

    /**
     * Reloads the left column for the current warehouse and resets the left selection to the first
     * entry. Only after success does it set isStartLoad and fetch the first page, so a page
     * request never goes out before its filter column exists.
     */
    override fun onLoad() {
        if (mType == 1) {
            //普通拆分
            StockService.getBatchList(warehouseId, "", null, null, true)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<BatchInfo>?) {
                        // A fixed "全部" entry is always at index 0, even when the server returns
                        // nothing, so the selection reset below always has an entry to point to.
                        leftList.clear()
                        leftList.add(0, CommonFilterSelectEntity("null", "全部"))
                        if (t != null) {
                            showContentView()
                            for (i in t.indices) {
                                leftList.add(
                                    CommonFilterSelectEntity(
                                        t[i].batch_number,
                                        t[i].name
                                    )
                                )
                            }
                        }
                        batchNumber = null
                        leftAdapter.selectId = leftList[0].id
                        leftAdapter.notifyDataSetChanged()
                        isStartLoad = true
                        // The page reload runs even when t is null; the leftover filters then
                        // leave only the warehouse and search text applied.
                        onLoad(false)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
        } else {
            //代卖拆分
            BuyService.getCategoryAllList()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<GoodsCategory>?>() {
                    override fun onBefore() {
                        showLoadingView()
                    }

                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // Unlike flow 1, no "全部" entry is added here; any category with an empty
                        // cat_id is labelled "全部" instead.
                        leftList.clear()
                        if (t != null) {
                            showContentView()
                            for (i in t.indices) {
                                leftList.add(
                                    CommonFilterSelectEntity(
                                        t[i].cat_id,
                                        if (t[i].cat_id.isNullOrEmpty()) "全部" else t[i].name
                                    )
                                )
                            }
                        }
                        batchNumber = null
                        // The guard is needed here because an empty or null response leaves the
                        // list empty, and leftList[0] would throw.
                        if (leftList.isNotEmpty()) {
                            leftAdapter.selectId = leftList[0].id
                        }
                        leftAdapter.notifyDataSetChanged()
                        isStartLoad = true
                        onLoad(false)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        showErrorView(errMsg)
                    }
                })
        }
    }

    /**
     * Stays false until the left column has loaded once; onLoad(Boolean) ignores every call made
     * before that.
     */
    private var isStartLoad = false
    /**
     * Fetches one page of 15 stock rows for the current filters. getPageStart(isLoadMore) picks
     * the offset, which is put back on the response before onLoadSuccess so the base class can
     * tell a first page from an appended one.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (!isStartLoad) {
            return
        }
        isStartLoad = true
        var start = listData.getPageStart(isLoadMore)
        if (mType == 1) {
            //普通拆分
            StockService.getSellList(
                start,
                15,
                warehouseId,
                null,
                batchNumber,
                et_search.text.toString(),
                null,
                null,
                "2"
            )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun showPageView(): IPageView {
                        return pageView
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t != null) {
                            t.setStart(start)
                            onLoadSuccess(t)
                        }
                        // A fresh empty view is set after each successful response, so an empty
                        // result shows "暂无数据".
                        adapter.setEmptyView(getEmptyView())
                    }

                })
        } else {
            //代卖拆分
            val settingEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            // The shop setting is read from preferences on every call; "1" is sent only when that
            // setting is exactly "1", otherwise the parameter is null.
            val noBatchCancelStock = if (settingEntity?.no_batch_cancel_stock == "1") "1" else null

            StockService.getAgentSellList(
                start,
                15,
                warehouseId,
                batchNumber,
                containerNo,
                ownerId,
                et_search.text.toString(),
                noBatchCancelStock,
                "0"
            )
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>?>() {
                    override fun showPageView(): IPageView {
                        return this@GoodsListOutActivity
                    }

                    override fun onSucceed(t: ListData<Stock>?) {
                        if (t != null) {
                            t.setStart(start)
                            onLoadSuccess(t)
                        }
                        adapter.setEmptyView(getEmptyView())
                    }
                })
        }
    }

    private fun getWarehouseList() {
        // Asks for every warehouse of the shop from preferences in one request, from offset 0 with
        // Int.MAX_VALUE as the size, and then opens the picker with type 0.
        WarehouseService.list(0, Int.MAX_VALUE, 0, SpUtils.getString("sp_shop_id"), "1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Warehouse>?>() {
                override fun showProgressDialog(): Context {
                    return this@GoodsListOutActivity
                }

                override fun onSucceed(t: ListData<Warehouse>?) {
                    val list = ArrayList<CommonFilterSelectEntity>()
                    // A null response or null list still opens the popup, just with no entries.
                    if (t != null && t.list != null) {
                        for (l in t.list) {
                            list.add(
                                CommonFilterSelectEntity().apply {
                                    id = l.warehouse_id
                                    name = l.name
                                }
                            )
                        }
                    }
                    showWarehouseSelectPop(0, list)
                }

            })
    }

    private fun getOwnerList() {
        // Owners are listed for the current warehouse and shown in the picker with type 1.
        StockService.ownerStat(warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<OwnerInfo>?>() {
                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onSucceed(t: List<OwnerInfo>?) {
                    val list = ArrayList<CommonFilterSelectEntity>()
                    if (t != null) {
                        for (l in t) {
                            list.add(
                                CommonFilterSelectEntity().apply {
                                    id = l.owner_id
                                    name = l.name
                                }
                            )
                        }
                    }
                    showWarehouseSelectPop(1, list)
                }
            })
    }

    private fun getContainerList() {
        var settingEntity = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        val no_batch_cancel_stock = if (settingEntity?.no_batch_cancel_stock == "1") "1" else null
        // Containers are narrowed by the current warehouse, owner and left-column id, so their
        // list depends on the filters set before it.
        StockService.containerStat(warehouseId, ownerId, "1", null, batchNumber, no_batch_cancel_stock)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>?>() {
                override fun showProgressDialog(): Context {
                    return this@GoodsListOutActivity
                }

                override fun onSucceed(t: List<Container>?) {
                    val list = ArrayList<CommonFilterSelectEntity>()
                    if (t != null) {
                        for (l in t) {
                            list.add(
                                CommonFilterSelectEntity().apply {
                                    id = l.container_no
                                    name = l.name
                                }
                            )
                        }
                    }
                    showWarehouseSelectPop(2, list)
                }
            })
    }


    /**
     * One picker serves three filters: selectType 0 is warehouse, 1 is owner, anything else is
     * container. The matching label turns red with an up arrow while open and goes back when
     * dismissed.
     */
    private fun showWarehouseSelectPop(selectType: Int, commonFilterList: ArrayList<CommonFilterSelectEntity>) {
        val popCommon = SpinnerPop_Common(this)

        val adapter = CommonFilterSelectAdapter(commonFilterList)
        // More than 6 entries caps the height at 7 rows of 56dp plus 30dp; for example, 10 entries
        // gives 7×56dp + 30dp = 422dp, and the rest scroll. Six or fewer wrap their content.
        if (commonFilterList.size > 6) {
            popCommon.layoutParams.height = UiUtils.dp2px(56f) * 7 + UiUtils.dp2px(30f)
        } else {
            popCommon.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // The current value of that filter is marked as selected in the list.
        adapter.selectId = when (selectType) {
            0 -> {
                tv_warehouse_out.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_warehouse_out.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up7, 0)
                warehouseId
            }
            1 -> {
                tv_owner.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_owner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up7, 0)
                ownerId
            }
            else -> {
                tv_container.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tv_container.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up7, 0)
                containerNo
            }
        }
        popCommon.setAdapter(adapter)
        popCommon.show(view_line)
        adapter.setOnItemClickListener { adapter, view, position ->
            val commonFilterEntity = adapter.getItem(position) as CommonFilterSelectEntity
            when (selectType) {
                0 -> {
                    // Choosing the value already set only closes the popup. A warehouse change
                    // calls onLoad(), because batches or categories depend on the warehouse.
                    if (warehouseId != commonFilterEntity.id) {
                        warehouseId = commonFilterEntity.id
                        warehouseName = commonFilterEntity.name
                        tv_warehouse_out.text = warehouseName
                        onLoad()
                    }
                }
                1 -> {
                    // Owner and container changes keep the left column and reload only the page
                    // from the start.
                    if (ownerId != commonFilterEntity.id) {
                        ownerId = commonFilterEntity.id
                        tv_owner.text = commonFilterEntity.name
                        onLoad(false)
                    }
                }
                2 -> {
                    if (containerNo != commonFilterEntity.id) {
                        containerNo = commonFilterEntity.id
                        tv_container.text = commonFilterEntity.name
                        onLoad(false)
                    }
                }
            }
            popCommon.dismiss()
        }
        // The branch values below are unused; only the label colour and arrow are restored.
        popCommon.setOnDismissListener {
            when (selectType) {
                0 -> {
                    tv_warehouse_out.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
                    tv_warehouse_out.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
                    warehouseId
                }
                1 -> {
                    tv_owner.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
                    tv_owner.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
                    ownerId
                }
                else -> {
                    tv_container.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
                    tv_container.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down6, 0)
                    containerNo
                }
            }
        }
    }


    /**
     * Opens the edit dialog for a tapped stock row. A row already in selectedList is edited in
     * place at its index; otherwise a new entry is built. The 100-item cap is checked first, so at
     * 100 items even editing an existing row is refused.
     */
    override fun onItemClick(b: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(b, view, position)
        if (selectedList.size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        val stock = list[position]

        var goods = SplitSelectedGoods()
        // The match rule lives in the adapter; a negative result means the stock is not selected
        // yet.
        val index = adapter.queryIndex(stock, selectedList)
        if (index >= 0) {
            goods = selectedList[index]
        } else {
            // The stock's on-hand package count and weight become the upper limits, and the
            // entry's own quantities are cleared so the user types fresh values.
            BeanUtils.copyProperties(stock, goods)
            goods.maxPackageValue = stock.packageValue
            goods.maxWeight = stock.weight
            goods.packageValue = null//重置选中框数量
            goods.weight = null
            goods.is_board = stock.is_board
            goods.board_id = stock.board_id
            goods.board_number = stock.board_number
            goods.is_agent_and_self = stock.is_agent_and_self

            // The entry records the warehouse that is selected now, so items from different
            // warehouses keep their own source.
            goods.warehouse_id = warehouseId
            goods.warehouse_name = warehouseName
            goods.judge_stock_is_empty = stock.judge_stock_is_empty
        }

        showGoodEditDialog(goods, index)
    }

    /**
     * position is the entry's index in selectedList, or -1 for a new entry; position != -1 tells
     * the dialog it is editing.
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int) {
        keyboardHelper = KeyboardHelperSplitNew()
            .initDialog(this, mType, warehouseId, goodsItem, position != -1, false, goodsItem.is_agent_and_self == "1", false)
        keyboardHelper?.onClickListener = object : KeyboardHelperSplitNew.OnClickListener {
            override fun onConfirm(goods: SplitSelectedGoods) {
                // Flow 2 keeps only the confirmed item and returns it at once, dropping anything
                // passed in.
                if (mType == 2) {
                    //代卖商品直接结束当前页面
                    selectedList.clear()
                    selectedList.add(goods)
                    val intent = Intent()
                    intent.putExtra("list", selectedList as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    // Flow 1 replaces the entry at its index or appends it, then redraws the
                    // counter and the right list so selection marks update.
                    if (position != -1) {
                        selectedList.removeAt(position)
                        selectedList.add(position, goods)
                    } else {
                        selectedList.add(goods)
                    }
                    freshView()
                    adapter.notifyDataSetChanged()
                }
            }
        }
        keyboardHelper?.onDismissListener = object : KeyboardHelperSplitNew.OnDismissListener {
            override fun onDismiss() {
                // Clearing the reference stops a late board result from reaching a closed dialog.
                keyboardHelper = null
            }
        }
        keyboardHelper?.show()
    }

    /**
     * Shows the count and passes the full-width "（" to SpanUtil for the colour span: grey when
     * nothing is selected, red otherwise.
     */
    fun freshView() {
        tv_total_goods_count.text = "已选商品（" + selectedList.size + "个）"
        SpanUtil.setTextColorSpan(
            tv_total_goods_count,
            ContextCompat.getColor(this, if (selectedList.isEmpty()) R.color.color_line_title else R.color.color_F40C0C),
            "（"
        )
    }

    /**
     * The cart popup is built on the shared selectedList, so deletes and edits made from it change
     * the result list directly; the counter's arrow flips down while it is open.
     */
    private fun showGoodCartPop() {
        tv_total_goods_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down, 0)
        val adapter = SplitGoodOutAdapter(selectedList).apply {
            this.mType = this@GoodsListOutActivity.mType
        }
        val pop = SplitProductGoodCartPop(this, adapter, selectedList, goodCartPopHeight).apply {
            showAtLocation(rl_bottom, Gravity.TOP, 0, 0)
            setOnDismissListener {
                tv_total_goods_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up, 0)
            }
            setListener(object : SplitProductGoodCartPop.Listener {
                override fun onDelete(position: Int) {
                    showDeleteGoodDialog(this@apply, position)
                }

                override fun onItemClick(position: Int) {
                    // Editing from the cart passes the real index, so the dialog's confirm
                    // replaces that entry.
                    val goods = selectedList[position]
                    showGoodEditDialog(goods, position)
                }

                override fun onClear() {
                    showClearGoodDialog(this@apply)
                }
            })
        }
    }

    /**
     * After confirmation the entry is removed and every view that shows the list is refreshed. The
     * popup closes when the list becomes empty, since it has nothing left to show.
     */
    private fun showDeleteGoodDialog(pop: SplitProductGoodCartPop?, position: Int) {
        val dialog = CommonConfirmDialog.newInstance(
            "提示",
            "确定删除该商品？"
        )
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
                adapter.notifyDataSetChanged()
                freshView()
                dialog.dismiss()
            }
        })
    }

    /**
     * Empties the shared list after confirmation, then closes the popup and resets the counter.
     */
    private fun showClearGoodDialog(pop: SplitProductGoodCartPop?) {
        val dialog = CommonConfirmDialog.newInstance(
            "提示",
            "确定清空商品？"
        )
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                selectedList.clear()
                adapter.notifyDataSetChanged()
                pop?.dismiss()
                freshView()
                dialog.dismiss()
            }
        })
    }

    /**
     * Builds a new full-size empty-state view on each call, with the message "暂无数据".
     */
    private fun getEmptyView(): View {
        val emptyView = View.inflate(this, R.layout.layout_common_empty_view, null)
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
        emptyView.layoutParams = layoutParams

        (emptyView.findViewById<View>(R.id.tv_msg) as TextView).text = "暂无数据"

        return emptyView
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_goods_list_single2
    }

    /**
     * Loading is started by hand from onInit through onLoad(), because the page request needs the
     * left column loaded first.
     */
    override fun isAutoLoad(): Boolean {
        return false
    }

    /**
     * Request code 4356 carries board id, board number and cost price; they are passed to the open
     * edit dialog, if any.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4356 -> if (resultCode == Activity.RESULT_OK && data != null) {
                //板子返回结果处理
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                val costPrice = data.getStringExtra("CostPrice")
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        }
    }

    companion object {

        /**
         * Opens the picker for a result with request code 4147, so the caller's onActivityResult
         * receives the "list" extra. The context must be an Activity, or the cast throws.
         */
        fun start(
            context: Context,
            mType: Int,
            list: ArrayList<SplitSelectedGoods>,
            warehouseId: String?,
            warehouseName: String?,
        ) {
            val intent = Intent(context, GoodsListOutActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("list", list as Serializable)
            intent.putExtra("warehouseId", warehouseId)
            intent.putExtra("warehouseName", warehouseName)
            (context as Activity).startActivityForResult(intent, 4147)
        }
    }
}
