/*
 * Lets the user build a sales return from a two-column grid of warehouse stock, then save it and
 * offer the detail, print or share actions for the saved order. Filter state lives in fields:
 * warehouse, category, goods type, the left batch or owner list, and the agent-batch list.
 * onLoad(Boolean) reads these fields on every request, so each filter change writes its field
 * before reloading. The cart is productList, and every add, edit, delete or clear is followed by
 * adapter.setSelectList and refreshGoodNum, which calls count so totals stay in step. Boxes, note
 * and images sit beside the cart, are folded into buildParams, and are all reset by
 * returnSaveOrderResult. Printing is routed by a stored printer type, and this screen observes
 * printer state only between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.returnx

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.PullToRefreshActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StatusBarUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxParams
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.SalesOrderReturnParams
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.WarehouseService
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.module.product.ProductCodeScanActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.NoteAndImageInputDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesReturnCashierDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SalesReturnSuccessDialog
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.SalesReturnGoodCartPop
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.SalesReturnGoodListAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperBox
import cn.solsarex.android.saas.sales.util.keyboard.sales_return.KeyboardHelperSaleReturn
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jakewharton.rxbinding2.widget.RxTextView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_sales_return_good_list.*

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Pages Stock rows into SalesReturnGoodListAdapter through the pull-to-refresh base, and
 * implements PrinterObserver so it can react when a printer connects.
 */
class SalesReturnGoodListActivity : PullToRefreshActivity<SalesReturnGoodListAdapter, Stock>(), PrinterObserver {

    /**
     * Built on first access and handed this activity. Click handlers and the save flow reach it
     * through this property, so it is internal rather than private.
     */
    internal val presenter: SalesReturnGoodListPresenter by lazy {
        SalesReturnGoodListPresenter(this)
    }
    /**
     * Null or empty means no warehouse is chosen. In that case onInit shows the empty-warehouse
     * layout, and onLoad(Boolean) returns without a request until the picker sets a value.
     */
    private var warehouseId: String? = null
    /**
     * Starts as an empty string and is sent unchanged with every product request. The picker's
     * dismiss styling treats both null and empty as "no category chosen".
     */
    private var categoryId: String? = ""
    /**
     * Also decides which left-list endpoint onLoad() calls. It decides whether the left selection
     * is sent as a batch filter ("1") or an owner filter ("2") in onLoad(Boolean).
     */
    private var goodTypeId: String? = "0" // 0-全部，1-自营商品，2代卖商品
    /**
     * Taken from the value of the chosen agent-batch entry. It is sent only while goodTypeId is
     * "2", and it is reset to null when the warehouse or goods type changes.
     */
    private var agentSellId: String? = null
    /**
     * Holds batches for type "1" or owners for type "2". Entry 0 is always an "all" header with a
     * null id, so selecting it sends no batch or owner filter.
     */
    private var leftAdapter = GoodsLeftCommonAdapter()
    /**
     * Holds the container list shown while cb_container is checked. Each entry's id is the
     * container number, and its value carries agent_sell_id for the product request.
     */
    private var agentBatchAdapter = GoodsLeftCommonAdapter()
    /**
     * Internal so the save flow can set it. It is dismissed after a successful save and told about
     * customer changes from onActivityResult; all calls are null-safe.
     */
    internal var salesReturnCashierDialog: SalesReturnCashierDialog? = null

    /**
     * "0", together with the label 顾客, is the default customer. onInit sets it, and
     * returnSaveOrderResult restores it after each save.
     */
    internal var customId: String? = null
    /**
     * Empty until returnBoxData fills it. ll_box asks the presenter for boxes only while the list
     * is empty, so later clicks reuse the fetched entries and their counts.
     */
    internal val boxList = ArrayList<PlasticBox>()
    private var note: String? = null
    /**
     * Kept so returnUploadImageData and the picture-picker result can reach the dialog that is
     * open. A new instance replaces it every time the note row is tapped.
     */
    private var noteAndImageInputDialog: NoteAndImageInputDialog? = null
    /**
     * The dialog edits this list, and the confirmed result is copied back into it. buildParams
     * skips entries whose filename is empty.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * The return cart. Its indices are the positions the cart pop reports for edit and delete, so
     * inserts must keep order for those positions to stay valid.
     */
    internal var productList = ArrayList<GoodsReturnItem>()
    /**
     * Last saved return, read by the print paths. It stays null until the first save; the
     * Bluetooth branches skip printing while it is null, and the printer-settings result only
     * triggers printing once it is set.
     */
    private var returnDetail: SalesOrderReturn? = null
    /**
     * Recomputed on each cart tap from the live layout. It is measured at tap time rather than in
     * onInit because the view positions are only final after layout.
     */
    private var goodCartPopHeight: Int = 0

    /**
     * Two columns, matching the span count given to SpacesItemDecoration at the end of onInit.
     */
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    override fun onCreateAdapter(): SalesReturnGoodListAdapter {
        return SalesReturnGoodListAdapter(list)
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_sales_return_good_list
    }

    @SuppressLint("CheckResult")
    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("销售退货")
        et_search.filters = arrayOf<InputFilter>(EmojiInputFilter())
        // skipInitialValue keeps setup from firing a load. Each edit waits
        // Constant.TEXT_CHANGE_TIME_SPANS milliseconds of quiet and then reloads only the
        // products, leaving the left list unchanged.
        RxTextView.afterTextChangeEvents(et_search)
            .skipInitialValue()
            .debounce(Constant.TEXT_CHANGE_TIME_SPANS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onLoad(false)
            }
        iv_scan.setOnClickListener {
            ProductCodeScanActivity.start(this)
        }

        // Uses the globally stored warehouse if there is one. Otherwise the data list and bottom
        // bar stay hidden until the warehouse picker reveals them.
        warehouseId = SpEntityUtil.globalWarehouse?.warehouse_id
        if (warehouseId.isNullOrEmpty()) {
            ll_data.visibility = View.GONE
            ll_warehouse_empty.visibility = View.VISIBLE
            ll_bottom.visibility = View.GONE
        } else {
            ll_data.visibility = View.VISIBLE
            ll_warehouse_empty.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
            tv_warehouse.text = SpEntityUtil.globalWarehouse?.name
        }
        // Both the empty-state button and the header row open the same picker, which first fetches
        // the warehouse list.
        tv_select_warehouse.setOnClickListener {
            getWarehouseList()
        }
        rl_warehouse.setOnClickListener {
            getWarehouseList()
        }
        rl_category.setOnClickListener {
            getCategoryList()
        }
        // Built locally each time. The ids "0", "1" and "2" are exactly the goodTypeId values
        // tested throughout this class.
        rl_good_type.setOnClickListener {
            val list = ArrayList<CommonFilterSelectEntity>()
            list.add(CommonFilterSelectEntity("0", "全部商品"))
            list.add(CommonFilterSelectEntity("1", "自营商品"))
            list.add(CommonFilterSelectEntity("2", "代卖商品"))
            showWarehouseSelectPop(2, list)
        }

        rcy_left.layoutManager = LinearLayoutManager(this)
        rcy_left.adapter = leftAdapter
        // Saves both the id used as a filter and the position used for highlighting, then reloads
        // the products from the first page. The agent-batch list is not refetched here.
        leftAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as CommonFilterSelectEntity
            leftAdapter.selectId = entity.id
            leftAdapter.selectPosition = position
            adapter.notifyDataSetChanged()
            onLoad(false)
        }

        rcy_agent_batch.layoutManager = LinearLayoutManager(this)
        rcy_agent_batch.adapter = agentBatchAdapter
        // Besides the highlight, this copies the entry's value into agentSellId. That value only
        // reaches the request when goodTypeId is "2".
        agentBatchAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as CommonFilterSelectEntity
            agentBatchAdapter.selectId = entity.id
            agentBatchAdapter.selectPosition = position
            agentSellId = entity.value
            adapter.notifyDataSetChanged()
            onLoad(false)
        }

        // Checking swaps the left list for the container list and fetches containers for the
        // current left selection. Unchecking only swaps the lists back and leaves agentSellId as
        // it was.
        cb_container.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                rcy_left.visibility = View.GONE
                rcy_agent_batch.visibility = View.VISIBLE
                getAgentBatchList()
            } else {
                rcy_left.visibility = View.VISIBLE
                rcy_agent_batch.visibility = View.GONE
            }
        }

        // The first tap fetches boxes through the presenter, which leads to returnBoxData. Later
        // taps open the dialog directly with the kept counts.
        ll_box.setOnClickListener {
            if (boxList.isEmpty()) {
                presenter.getBoxList()
            } else {
                showBoxDialog()
            }
        }

        rl_note.setOnClickListener {
            showNoteAndImageInputDialog()
        }

        // Default customer state, restored by returnSaveOrderResult after each save.
        customId = "0"
        tv_custom_name.text = "顾客"
        rl_custom.setOnClickListener {
            CustomerListActivity.start(this@SalesReturnGoodListActivity)
        }

        rl_shopping_cart.setOnClickListener {
            // Height is the bottom bar's top, plus the toolbar height, the status bar height and
            // 48dp. For example, a top of 1500px, a 150px toolbar, a 75px status bar and 48dp at
            // density 3 (144px) give 1869px. The pop opens only when the cart has at least one
            // line.
            goodCartPopHeight = ll_bottom.top + toolbar.height + StatusBarUtils.getStatusBarHeight(this@SalesReturnGoodListActivity) + DensityUtil.dip2px(this@SalesReturnGoodListActivity, 48f)
            if (productList.size > 0) {
                showGoodCartPop()
            }
        }
        rl_save.setOnClickListener(SaveClickListener(this))
        refreshGoodNum()
        recyclerView.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
    }

    /**
     * For types "1" and "2" this first rebuilds the left list and then loads products from inside
     * the success callback, so the product request always uses the fresh header selection.
     */
    override fun onLoad() {
        if (goodTypeId == "1") {
            // 自营
            val no_batch_cancel_stock = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock
            StockService.getBatchList(
                warehouseId,
                null,
                et_search.text.toString(),
                null,
                true,
                null,
                if (no_batch_cancel_stock == "1") "1" else null
            ).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        leftAdapter.data.clear()
                        leftAdapter.data.add(CommonFilterSelectEntity(null, "全部批次"))
                        t?.forEach {
                            leftAdapter.data.add(CommonFilterSelectEntity(it.batch_number, it.name))
                        }
                        // The header was just added, so index 0 is always the "all" entry with a
                        // null id. The product load that follows therefore starts without a batch
                        // filter.
                        if (!leftAdapter.data.isNullOrEmpty()) {
                            leftAdapter.selectId = leftAdapter.data[0].id
                            leftAdapter.selectPosition = 0
                        }
                        leftAdapter.notifyDataSetChanged()
                        onLoad(false)
                    }
                })
        } else if (goodTypeId == "2") {
            // 代卖
            AgentService.getOwnerListCommon(0, Int.MAX_VALUE, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(t: ListData<OwnerInfo>?) {
                        leftAdapter.data.clear()
                        leftAdapter.data.add(CommonFilterSelectEntity(null, "全部货主"))
                        t?.list?.forEach {
                            leftAdapter.data.add(CommonFilterSelectEntity(it.owner_id, it.name))
                        }
                        // As with batches, selection returns to the null-id "all owners" header
                        // before products are reloaded.
                        if (!leftAdapter.data.isNullOrEmpty()) {
                            leftAdapter.selectId = leftAdapter.data[0].id
                            leftAdapter.selectPosition = 0
                        }
                        leftAdapter.notifyDataSetChanged()
                        onLoad(false)
                    }
                })
        } else {
            // Type "0" has no left list: the base's load (opening, retry) goes to the products.
            onLoad(false)
        }
    }

    /**
     * Fetches containers for the current warehouse, filtered by the left list's current selection,
     * and applies the same shop-setting rule as the batch request. It does not reload products
     * itself, so a new agentSellId takes effect on the next load.
     */
    private fun getAgentBatchList() {
        val no_batch_cancel_stock = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock
        StockService.containerStat(warehouseId, leftAdapter.selectId, "0", null, null, if (no_batch_cancel_stock == "1") "1" else null, null)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Container>>() {
                override fun onSucceed(t: List<Container>?) {
                    agentBatchAdapter.data.clear()
                    t?.forEachIndexed { position, containInfo ->
                        val entity = CommonFilterSelectEntity()
                        entity.id = containInfo.container_no
                        // Only a first entry literally named 全部 is relabelled. Any other name, or
                        // that name at a later position, is kept as the server sent it.
                        entity.name = if (position == 0 && containInfo.name == "全部") {
                            "全部批次"
                        } else {
                            containInfo.name
                        }
                        entity.value = containInfo.agent_sell_id
                        agentBatchAdapter.data.add(entity)
                    }
                    if (!agentBatchAdapter.data.isNullOrEmpty()) {
                        agentBatchAdapter.selectId = agentBatchAdapter.data[0].id
                        agentBatchAdapter.selectPosition = 0
                        // The first container becomes selected, and its agent_sell_id becomes the
                        // active filter for later loads.
                        agentSellId = agentBatchAdapter.data[0].value
                    }
                    agentBatchAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Pages of 50 products. The left selection goes into one parameter slot when goodTypeId is "2"
     * and into a different slot when it is "1". For example, with type "1" and batch B01 selected,
     * the owner slot and the agent slot are null and the batch slot is B01.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (warehouseId.isNullOrEmpty()) return
        val start = listData.getPageStart(isLoadMore)
        StockService.getProductList(
            start,
            50,
            goodTypeId ,
            warehouseId,
            et_search.text.toString(),
            categoryId,
            if (goodTypeId == "2") leftAdapter.selectId else null,
            if (goodTypeId == "1") leftAdapter.selectId else null,
            if (goodTypeId == "2") agentSellId else null,
            null
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Stock>>() {
                override fun onSucceed(t: ListData<Stock>?) {
                    // The requested start is stamped onto the response before the base class
                    // merges it. A null response skips the merge, but the empty view is still
                    // installed.
                    if (t != null) {
                        t.start = start
                        onLoadSuccess(t)
                    }
                    adapter.setEmptyView(getEmptyView())
                }

                override fun showPageView(): IPageView {
                    return pageView
                }
            })
    }

    /**
     * Builds a new GoodsReturnItem from the tapped Stock on every tap. Tapping the same product
     * twice therefore adds two separate cart lines. A null define_name becomes an empty name.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val entity = adapter.getItem(position) as Stock
        val itemEntity = GoodsReturnItem()
        itemEntity.img_url = entity.img_url
        itemEntity.agent_sell_id = entity.agent_sell_id
        itemEntity.batch_number = entity.batch_number
        itemEntity.container_no = entity.container_no
        itemEntity.owner_id = entity.owner_id
        itemEntity.board_id = entity.board_id
        itemEntity.product_id = entity.product_id
        itemEntity.name = entity.define_name ?: ""
        itemEntity.ifFixed = entity.ifFixed
        itemEntity.fixed_weight = entity.fixed_weight
        itemEntity.board_number = entity.board_number
        itemEntity.owner_name = entity.owner_name
        itemEntity.package_unit_name = entity.package_unit_name
        itemEntity.return_unit_list = entity.unit_list
        itemEntity.product_level = entity.product_level
        itemEntity.product_level_state = entity.product_level_state
        // The level picker appears only when the product has levels and product_level_state is
        // "0". Every other case goes straight to the quantity editor.
        if ((itemEntity.product_level?.size ?: 0) > 0 && itemEntity.product_level_state == "0") {
            // 多等级
            showProductLevelPopup(itemEntity)
        } else {
            showGoodEditDialog(itemEntity)
        }
    }

    /**
     * The adapter highlights entity.product_level_id, which is null on a first pick. Picking
     * writes the level id and name onto the item and then opens the editor. Dismissing without a
     * pick adds nothing.
     */
    private fun showProductLevelPopup(entity: GoodsReturnItem) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(entity.product_level)
        adapter.selectLevelId = entity.product_level_id
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.getItem(position) as GoodLevelEditEntity?
            entity.product_level_id = item?.level_id
            entity.product_level_name = item?.name
            spinnerPop.dismiss()
            showGoodEditDialog(entity)
        }
        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(entity.name)
        spinnerPop.show(recyclerView)
    }

    /**
     * position -1 appends a new line. Any other value replaces the line in place: editing index 2
     * of 4 removes it and reinserts the result at 2, so the cart pop's indices stay valid.
     */
    private fun showGoodEditDialog(entity: GoodsReturnItem, position: Int = -1) {
        val helper = KeyboardHelperSaleReturn().initDialog(this, false, entity)
        helper.setOnClickListener(object : KeyboardHelperSaleReturn.OnClickListener {
            override fun onConfirm(entity: GoodsReturnItem) {
                if (position == -1) productList.add(entity)
                else {
                    productList.removeAt(position)
                    productList.add(position, entity)
                }
                adapter.setSelectList(productList)
                refreshGoodNum()
            }
        })
        helper.show()
    }

    /**
     * The total label's arrow points down while the pop is open and back up when it closes. Clear
     * and delete go through confirm dialogs, and tapping a line reopens the editor at that index.
     */
    private fun showGoodCartPop() {
        findViewById<TextView>(R.id.tv_total_number).setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.mipmap.ic_arrow_down8,
            0
        )
        val menuPopupWindow =
            SalesReturnGoodCartPop(this, 0, productList, goodCartPopHeight)
        menuPopupWindow.showAtLocation(ll_bottom, Gravity.TOP, 0, 0)
        menuPopupWindow.setOnDismissListener {
            tv_total_number.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.mipmap.ic_arrow_up8,
                0
            )
        }
        menuPopupWindow.setListener(object : SalesReturnGoodCartPop.Listener {
            override fun onConfirm() {}
            override fun onClear() {
                showClearGoodDialog(menuPopupWindow)
            }

            override fun onDelete(position: Int) {
                showDeleteGoodDialog(menuPopupWindow, position)
            }

            override fun onItemClick(position: Int) {
                val entity = productList[position]
                showGoodEditDialog(entity ?: return, position)
            }
        })
    }


    /**
     * Removes the line, then either closes the pop if the cart is now empty or refreshes it. It
     * finishes by syncing the grid highlight and the totals.
     */
    private fun showDeleteGoodDialog(menuPopupWindow: SalesReturnGoodCartPop?, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                productList.removeAt(position)
                menuPopupWindow?.adapter?.notifyDataSetChanged()
                if (productList.isEmpty()) {
                    menuPopupWindow?.dismiss()
                } else {
                    menuPopupWindow?.refreshGoodView()
                }
                adapter.setSelectList(productList)
                refreshGoodNum()
                dialog.dismiss()
            }
        })
    }

    /**
     * Empties the cart, syncs the grid and the totals, and closes the pop. Boxes, note and
     * customer are left unchanged.
     */
    private fun showClearGoodDialog(menuPopupWindow: SalesReturnGoodCartPop?) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定清空商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                productList.clear()
                adapter.setSelectList(productList)
                refreshGoodNum()
                menuPopupWindow?.dismiss()
                dialog.dismiss()
            }
        })
    }

    /**
     * Shows a count line and a weight line, each only when non-zero. For example, 3 pieces and
     * 12.5 weight give "3件", a newline, then 12.5 with the unit; all zero gives "0件". The
     * visibility checks make changes only when a state flips. count is always called last.
     */
    private fun refreshGoodNum() {
        if (productList.size > 0) {
            val sb = StringBuilder()
            if (NumberUtils.toDouble(GoodUtil.getTotalCount3(productList)) == 0.0 && NumberUtils.toDouble(GoodUtil.getTotalNetWeight3(productList)) == 0.0) {
                sb.append("0")
                sb.append("件")
            } else {
                if (NumberUtils.toDouble((GoodUtil.getTotalCount3(productList))) != 0.0) {
                    sb.append(NumberUtils.toStringDecimal(GoodUtil.getTotalCount3(productList)))
                    sb.append("件")
                }
                if (NumberUtils.toDouble((GoodUtil.getTotalNetWeight3(productList))) != 0.0) {
                    if (sb.isNotEmpty()) sb.append("\n")
                    sb.append(NumberUtils.toStringDecimal(GoodUtil.getTotalNetWeight3(productList)))
                    sb.append(SystemSettingsUtils.getWeightUnit())
                }
            }
            tv_total_number.text = sb
            tv_select_num.text = "${productList.size}"
            if (tv_product_empty_tip.visibility == View.VISIBLE) tv_product_empty_tip.visibility = View.GONE
            if (rl_shopping_cart.visibility == View.GONE) rl_shopping_cart.visibility = View.VISIBLE
            if (rl_save.visibility == View.GONE) rl_save.visibility = View.VISIBLE
        } else {
            if (tv_product_empty_tip.visibility == View.GONE) tv_product_empty_tip.visibility = View.VISIBLE
            if (rl_shopping_cart.visibility == View.VISIBLE) rl_shopping_cart.visibility = View.GONE
            if (rl_save.visibility == View.VISIBLE) rl_save.visibility = View.GONE
        }
        count()
    }

    fun count() {
        var totalNumber: Double = 0.0

        val boxAmount = GoodUtil.getBoxTotalAmount(boxList)

        productList.forEach {
            totalNumber = totalNumber.plus(NumberUtils.toDouble(it.amount))
        }

        tv_total_amount.text =
            "${NumberUtils.toStringDecimal(boxAmount + totalNumber).formatMoneyText(false)}元"
        // Resizes the trailing 元 to 14 inside the label so that the number stays dominant.
        SpanUtil.setTextSizeSpanContainTag(activity, tv_total_amount, tv_total_amount.text.toString(), "元", 14f)
    }

    /**
     * Requests all warehouses of the shop saved in preferences, with this activity as the
     * progress-dialog context, and then opens the picker with selectType 0.
     */
    private fun getWarehouseList() {
        WarehouseService.list(0, Integer.MAX_VALUE, 0, SpUtils.getString("sp_shop_id"), "1")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<Warehouse>>() {
                override fun showProgressDialog(): Context {
                    return this@SalesReturnGoodListActivity
                }

                override fun onSucceed(t: ListData<Warehouse>?) {
                    val list = ArrayList<CommonFilterSelectEntity>()
                    t?.list?.forEach {
                        val entity = CommonFilterSelectEntity()
                        entity.id = it.warehouse_id
                        entity.name = it.name
                        list.add(entity)
                    }
                    showWarehouseSelectPop(0, list)
                }
            })
    }

    /**
     * Loads every goods category and opens the picker with selectType 1. Each entry's id is
     * cat_id.
     */
    private fun getCategoryList() {
        BuyService.getCategoryAllList()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                override fun onSucceed(t: List<GoodsCategory>?) {
                    val list = ArrayList<CommonFilterSelectEntity>()
                    t?.forEach {
                        val entity = CommonFilterSelectEntity()
                        entity.id = it.cat_id
                        entity.name = it.name
                        list.add(entity)
                    }
                    showWarehouseSelectPop(1, list)
                }
            })
    }

    /**
     * Uses one popup for three filters. The header of the chosen filter turns red with an up arrow
     * while the popup is open, and the current value is preselected.
     */
    private fun showWarehouseSelectPop(
        selectType: Int, //0: 库房区域 1:商品分类 2:商品类型
        commonFilterList: ArrayList<CommonFilterSelectEntity>
    ) {
        val spinnerPop = SpinnerPop_Common(this)
        val adapter = CommonFilterSelectAdapter(commonFilterList)
        //popup height
        if (commonFilterList.size > 6) { // 6个以内匹配高度
            spinnerPop.layoutParams.height =
                UiUtils.dp2px(56f) * 7 + UiUtils.dp2px(30f)
        } else {
            spinnerPop.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        val selectId: String? = when (selectType) {
            0 -> {
                findViewById<TextView>(R.id.tv_warehouse).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_F40C0C
                    )
                )
                findViewById<TextView>(R.id.tv_warehouse).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_up7,
                    0
                )
                warehouseId
            }
            1 -> {
                findViewById<TextView>(R.id.tv_category).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_F40C0C
                    )
                )
                findViewById<TextView>(R.id.tv_category).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_up7,
                    0
                )
                categoryId
            }
            else -> {
                findViewById<TextView>(R.id.tv_good_type).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_F40C0C
                    )
                )
                findViewById<TextView>(R.id.tv_good_type).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.mipmap.ic_arrow_up7,
                    0
                )
                goodTypeId
            }
        }
        adapter.selectId = selectId
        spinnerPop.setAdapter(adapter)
        spinnerPop.show(findViewById<View>(R.id.view_line))
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter?.getItem(position) as CommonFilterSelectEntity
            when (selectType) {
                0 -> {
                    // Acts only on a different warehouse. It reveals the data area if it was
                    // hidden, then clears the cart, and the rest of the screen is reloaded for the
                    // new warehouse.
                    if (warehouseId != entity.id) {
                        warehouseId = entity.id
                        findViewById<TextView>(R.id.tv_warehouse).text = entity.name
                        if (!warehouseId.isNullOrEmpty() && ll_warehouse_empty.visibility == View.VISIBLE) {
                            ll_data.visibility = View.VISIBLE
                            ll_warehouse_empty.visibility = View.GONE
                            ll_bottom.visibility = View.VISIBLE
                        }

                        productList.clear()
                        this@SalesReturnGoodListActivity.adapter.setSelectList(productList)
                        refreshGoodNum()

                        // For types "1" and "2" the left selection and agentSellId are cleared
                        // before onLoad() rebuilds the left list, which then reloads products.
                        // Type "0" reloads products directly.
                        if (goodTypeId == "1" || goodTypeId == "2") {
                            leftAdapter.selectId = null
                            agentSellId = null
                            onLoad()
                        } else {
                            onLoad(false)
                        }
                    }
                }
                1 -> {
                    // Choosing the category already active does nothing. A new one reloads only
                    // the products.
                    if (categoryId != entity.id) {
                        categoryId = entity.id
                        findViewById<TextView>(R.id.tv_category).text = entity.name
                        onLoad(false)
                    }
                }
                else -> {
                    // The list and checkbox visibility is set even when the same type is picked
                    // again. The filters are reset, and a reload happens, only when the type
                    // actually changes.
                    when (entity.id) {
                        "0" -> {
                            if (cb_container.visibility == View.VISIBLE) cb_container.visibility = View.GONE
                            rcy_left.visibility = View.GONE
                            rcy_agent_batch.visibility = View.GONE
                            if (goodTypeId != entity.id) {
                                leftAdapter.selectId = null
                                agentSellId = null
                                goodTypeId = entity.id
                                findViewById<TextView>(R.id.tv_good_type).text = entity.name
                                onLoad(false)
                            }
                        }
                        "1" -> {
                            if (cb_container.visibility == View.VISIBLE) cb_container.visibility = View.GONE
                            rcy_left.visibility = View.VISIBLE
                            rcy_agent_batch.visibility = View.GONE
                            if (goodTypeId != entity.id) {
                                leftAdapter.selectId = null
                                agentSellId = null
                                goodTypeId = entity.id
                                findViewById<TextView>(R.id.tv_good_type).text = entity.name
                                onLoad()
                            }
                        }
                        "2" -> {
                            if (cb_container.visibility == View.GONE) cb_container.visibility = View.VISIBLE
                            rcy_left.visibility = View.VISIBLE
                            if (goodTypeId != entity.id) {
                                leftAdapter.selectId = null
                                agentSellId = null
                                goodTypeId = entity.id
                                findViewById<TextView>(R.id.tv_good_type).text = entity.name
                                onLoad()
                            }
                        }
                    }
                }
            }
            spinnerPop.dismiss()
        }
        // On close, the warehouse header always turns back to grey with a down arrow. The category
        // and type headers stay red, with a different down arrow, while a filter is active; type
        // "0" counts as no filter.
        spinnerPop.setOnDismissListener {
            when (selectType) {
                0 -> {
                    findViewById<TextView>(R.id.tv_warehouse).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_line_title
                        )
                    )
                    findViewById<TextView>(R.id.tv_warehouse).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.ic_arrow_down6,
                        0
                    )
                }
                1 -> {
                    if (categoryId.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_category).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_line_title
                            )
                        )
                        findViewById<TextView>(R.id.tv_category).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down6,
                            0
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_category).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_F40C0C
                            )
                        )
                        findViewById<TextView>(R.id.tv_category).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down7,
                            0
                        )
                    }
                }
                else -> {
                    if (goodTypeId == "0") {
                        findViewById<TextView>(R.id.tv_good_type).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_line_title
                            )
                        )
                        findViewById<TextView>(R.id.tv_good_type).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down6,
                            0
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_good_type).setTextColor(
                            ContextCompat.getColor(
                                this,
                                R.color.color_F40C0C
                            )
                        )
                        findViewById<TextView>(R.id.tv_good_type).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.ic_arrow_down7,
                            0
                        )
                    }
                }
            }
        }
    }

    /**
     * Replaces the kept boxes with the given list and opens the box dialog straight away.
     */
    fun returnBoxData(list: List<PlasticBox>) {
        boxList.clear()
        boxList.addAll(list)
        showBoxDialog()
    }

    /**
     * On confirm the dialog's list replaces boxList, and then both the box label and the money
     * total are refreshed. The number and amount passed back are not used here.
     */
    private fun showBoxDialog() {
        // 塑料筐keyboard helper
        val helper = KeyBoardHelperBox(this, boxList, 2)
        helper.setOnClickListener(object : KeyBoardHelperBox.OnClickListener {
            override fun onConfirm(list: List<PlasticBox>, number: Int?, amount: Double?) {
                boxList.clear()
                boxList.addAll(list)
                setBoxAttr()
                count()
            }
        })
        helper.show()
    }

    /**
     * The label is grey and the count hidden when the list is empty or every count parses to zero.
     * Otherwise it shows the total count from GoodUtil followed by 个.
     */
    private fun setBoxAttr() {
        var isEmpty = true
        run forEach@{
            boxList.forEach {
                if (NumberUtils.toInt(it.count) != 0) {
                    isEmpty = false
                    return@forEach
                }
            }
        }
        if (isEmpty) {
            tv_box_count_label.setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            tv_box_count.visibility = View.GONE
        } else {
            tv_box_count_label.setTextColor(ContextCompat.getColor(this, R.color.color_4B5563))
            tv_box_count.visibility = View.VISIBLE
            tv_box_count.text = "${GoodUtil.getBoxTotalCount(boxList)}个"
        }
    }

    /**
     * Opens with the current note and image list. On confirm, the returned note and images are
     * copied into this activity's fields and the row label is refreshed.
     */
    private fun showNoteAndImageInputDialog() {
        noteAndImageInputDialog = NoteAndImageInputDialog(this, this.note, uploadImageList)
        noteAndImageInputDialog?.setRightListener(object : NoteAndImageInputDialog.RightListener {
            override fun onClick(note: String?, uploadImageList: ArrayList<UploadImageEntity>) {
                this@SalesReturnGoodListActivity.note = note
                this@SalesReturnGoodListActivity.uploadImageList.clear()
                this@SalesReturnGoodListActivity.uploadImageList.addAll(uploadImageList)
                setNoteAttr()
            }
        })
        noteAndImageInputDialog?.show()
    }

    /**
     * Text takes precedence: a note shows itself; images alone show 修改备注; with neither, the label
     * shows the default 退货备注.
     */
    private fun setNoteAttr() {
        if (!note.isNullOrEmpty()) {
            tv_note_label.text = note
        } else {
            if (!uploadImageList.isNullOrEmpty()) {
                tv_note_label.text = "修改备注"
            } else {
                tv_note_label.text = "退货备注"
            }
        }
    }

    /**
     * Uploads go through the presenter. The position is carried through so the result can be
     * matched back to its image slot.
     */
    fun uploadImageData(position: Int, imageFile: File) {
        presenter.uploadImageData(position, imageFile)
    }

    /**
     * Forwards an upload result to the open note dialog. Nothing happens if no dialog was ever
     * opened.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        noteAndImageInputDialog?.returnUploadImageData(isSuccess, position, t)
    }

    /**
     * sell_id and every product's sell_id and sell_product_id are fixed to "0", and paid_amount is
     * normalised through toStringDecimal. When the board setting is off, the board fields are
     * cleared on the cart items themselves, not on copies.
     */
    internal fun buildParams(state: String, customId: String, returnDate: String, returnAmount: String, accountId: String): SalesOrderReturnParams {
        val params = SalesOrderReturnParams()
        params.sell_id = "0"
        params.warehouse_id = warehouseId
        params.custom_id = customId
        params.paid_amount = NumberUtils.toStringDecimal(returnAmount)
        params.note = note
        params.state = state
        params.tdate = returnDate
        params.account_id = accountId

        // set return order product
        val productParams = ArrayList<GoodsReturnItem>()
        productList.forEach {
            if (!SystemSettingsUtils.isOpenBoard()) {
                it.board_id = null
                it.board_number = null
            }
            it.sell_id = "0"
            it.sell_product_id = "0"
            productParams.add(it)
        }
        params.products = productParams

        // set return order materials
        if (boxList.isNotEmpty()) {
            val boxParams = ArrayList<PlasticBoxParams>()
            boxList.forEach {
                if (NumberUtils.toDouble(it.count) != 0.0) {
                    val p = PlasticBoxParams()
                    p.return_count = NumberUtils.toStringDecimal(it.count)
                    p.return_deposit = it.deposit
                    p.material_id = it.metarial_id
                    p.id = it.id
                    boxParams.add(p)
                }
            }
            params.materials = boxParams
        }

        // set images
        if (uploadImageList.isNotEmpty()) {
            val paramsImgList = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val paramsImg = UploadImageParams()
                    paramsImg.filename = it.filename
                    paramsImg.url = it.url
                    paramsImgList.add(paramsImg)
                }
            }
            params.images = paramsImgList
        }
        return params
    }

    /**
     * Dismisses the cashier dialog first, then resets the cart, boxes, note, images and customer.
     * A follow-up return therefore starts clean, while returnDetail keeps the saved order for
     * printing.
     */
    fun returnSaveOrderResult(t: SalesOrderReturn?) {
        returnDetail = t
        salesReturnCashierDialog?.dismiss() // 结算弹窗dismiss

        // 清空购物车
        productList.clear()
        adapter.setSelectList(productList)
        refreshGoodNum()

        // 清空盒子与备注
        boxList.clear()
        setBoxAttr()
        count()
        note = null
        uploadImageList.clear()
        setNoteAttr()

        // 重置顾客
        customId = "0"
        tv_custom_name.text = "顾客"

        // 弹成功窗
        val refundAccount =
            if (t?.account_id.isNullOrEmpty() || t?.account_id == "0") {
                "赊账"
            } else {
                "${t?.account_name}(${NumberUtils.toStringDecimal(t?.paid_amount).formatMoneyText(false)}元)"
            }

        val sb = StringBuilder()
        // Joins product names with "/" and adds no slash after the last one, so A, B and C become
        // "A/B/C".
        t?.products?.forEachIndexed { index, entity ->
            sb.append(entity.name)
            if (index != t.products?.size?.minus(1)) sb.append("/")
        }
        val productName = sb.toString()
        // A saved state of "3" is passed as the draft flag of the success dialog.
        showSuccessDialog(t?.state == "3", t?.return_id, refundAccount, t?.custom_name, productName)
    }

    /**
     * Type 0 opens the order detail, type 1 starts printing and type 2 asks the presenter to share
     * the return id.
     */
    private fun showSuccessDialog(isDraft: Boolean, returnId: String?, returnAmount: String, customName: String?, productName: String) {
        val dialog = SalesReturnSuccessDialog.newInstance(isDraft, returnAmount, customName, productName)
        dialog.setClickListener(object : SalesReturnSuccessDialog.ClickListener {
            override fun onClick(type: Int) {
                when (type) {
                    0 -> SalesReturnOrderDetailActivity.start(this@SalesReturnGoodListActivity, returnId)
                    1 -> judgementConnection()
                    2 -> presenter.shareReturnOrder(returnId)
                }
            }
        })
        dialog.show(supportFragmentManager, "successDialog")
    }

    /**
     * A full-size empty view labelled 暂无数据. It is built anew on every product response.
     */
    private fun getEmptyView(): View {
        val emptyViewContainer = View.inflate(this, R.layout.layout_common_empty_view, null)
        val layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        emptyViewContainer.layoutParams = layoutParams
        val tvEmptyLabel = emptyViewContainer.findViewById<TextView>(R.id.tvEmptyLabel)
        tvEmptyLabel.text = "暂无数据"
        return emptyViewContainer
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result carrying a "result" string is put into the search box, and the
        // products are reloaded.
        if (requestCode == 4389 && resultCode == Activity.RESULT_OK) {
            val result = data?.getStringExtra("result")
            et_search.setText(result)
            onLoad(false)
        } else if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer?
            if (customer?.custom_id != customId) {
                customId = customer?.custom_id
                tv_custom_name.text = customer?.name
                salesReturnCashierDialog?.updateCustomInfo(customId, tv_custom_name.text.toString())
            }
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            noteAndImageInputDialog?.returnSelectImgResult(list)
        } else if (requestCode == 4149 && resultCode == Activity.RESULT_OK && data != null) {
            val isPrinterConnecting = data.getBooleanExtra("intent_printer_connecting", false)
            if (isPrinterConnecting && returnDetail != null) judgementConnection() // 有返回数据，尝试连接打印机
        }
    }

    /**
     * Types "E" and "H" need a cloud printer id in preferences; without one the printer settings
     * screen opens, and with one the presenter prints by return id. Every other type goes through
     * the Bluetooth check, and only "C" and "B" can print there.
     */
    private fun judgementConnection() {
        val printerType = SpUtils.getString("sp_printer_type")

        if ("E" == printerType) {
            val printerId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(printerId)) PrintfSettingActivity.startActivity(this) else presenter.sellReturnXpPrint(
                returnDetail?.return_id
            )
        } else if ("H" == printerType) {
            val printerId = SpUtils.getString("sp_cloud_printer_id")
            if (TextUtils.isEmpty(printerId)) PrintfSettingActivity.startActivity(this) else presenter.sellReturnKMPrint(
                returnDetail?.return_id
            )
        } else {
            val bluetoothAdapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(bluetoothAdapter)
            if (PrintManyUtil.checkBluetoothEnable(this.activity, bluetoothAdapter, device)) {
                // 进入打印
                if ("C" == printerType) {
                    returnDetail?.let {
                        PrintManyUtil.printSalesReturnDetail(activity, it, printerType)
                    }
                } else if ("B" == printerType) {
                    returnDetail?.let {
                        PrintManyUtil.printSalesReturnDetailRD(activity, it)
                    }
                } else {
                    // Reached when Bluetooth passes the check but the stored type is neither "C"
                    // nor "B".
                    ToastUtils.show("不支持的打印机类型")
                }
            }
        }
    }

    /**
     * Acts only when the stored printer type is "B". Toasts and printing are posted to the UI
     * thread, and any state other than 1 is reported as a failed connection.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type")))
            return

        if (SpUtils.getString("sp_printer_type") != "B")
            return

        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                // A fresh connection goes straight into judgementConnection, so the saved return
                // prints without another tap.
                ToastUtils.show("连接成功！")
                // 刚连接上的操作
                judgementConnection()
            }
        }
    }

    /**
     * Incoming printer data is ignored.
     */
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, data: ByteArray?) {

    }

    /**
     * Returns false to the base class's resume-load hook.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    /**
     * Registered here and removed in onStop, so printer callbacks reach this screen only while it
     * is started.
     */
    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    companion object {
        /**
         * Launches this screen from the given activity. No extras are passed, because onInit reads
         * the warehouse from saved state.
         */
        fun start(context: Activity?) {
            val intent = Intent(context, SalesReturnGoodListActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
