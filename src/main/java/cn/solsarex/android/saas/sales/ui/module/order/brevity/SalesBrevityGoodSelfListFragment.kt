/*
 * Shows stock goods as a two-column grid inside SalesBrevityGoodListActivity and lets the user add
 * them to that activity's product list. The filter state lives in fields: categoryId, batchNumber,
 * isBatch and boardId. The left panel, the batch checkbox, the batch popup and the board list set
 * these fields, and onLoad reads them. The presenter answers each request by calling back the
 * return* and onLoad*Success methods, so every list view is rebuilt from inside those callbacks.
 * Tapping a good checks the 100-item cap and the stock, may ask for a product level, then opens
 * one of three keyboard dialogs. Confirming a dialog adds the item to the activity and re-syncs
 * the grid's selection marks.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order_new.BoardWholeSellActivity
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.SalesBoardListSelectPop
import cn.solsarex.android.saas.sales.ui.widget.BoardSellBrevitySelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.CommonFilterSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftBatchTwoAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCategoryTwoAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.SalesBrevityGoodSelectAdapter
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Rows are Stock entries shown by SalesBrevityGoodSelectAdapter; paging and list state come from
 * the pull-to-refresh base class.
 */
class SalesBrevityGoodSelfListFragment :PullToRefreshFragment<SalesBrevityGoodSelectAdapter,Stock>(){

    private val presenter by lazy { SalesBrevityGoodSelfListPresenter(this) }
    /**
     * Each product tap creates a new keyboard helper and overwrites whichever of these three
     * fields matches the dialog type; only the latest one is kept.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    /**
     * Category filter passed to both goods queries; onLoad overwrites it from the activity unless
     * isCategoryClick is set.
     */
    private var categoryId: String? = null
    /**
     * Once true, onLoad keeps the category picked in the left panel instead of copying the
     * activity's category.
     */
    private var isCategoryClick: Boolean = false
    // 是否批次先进先出
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo
    // 是否商品先进先出
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo
    // 是否启用板号
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    // 开单页面批次左侧列表显示
    private val isShowBatchLeft = SalesSettingsUtils.isShowBatchLeft()
    // 开单页商品分类左侧列表显示
    private val isShowCategoryLeft = SalesSettingsUtils.isShowCategoryLeft()
    /**
     * Null until returnCategoryListResult runs, so the ?. calls in setCategoryId do nothing before
     * the categories have loaded.
     */
    private var goodsLeftCategoryAdapter: GoodsLeftCategoryTwoAdapter? = null
    /**
     * Shared by the FIFO option list, the left batch panel and the board-mode batch column;
     * whichever was built last receives the item click handler in returnBatchListResult.
     */
    private var goodsLeftBatchAdapter: GoodsLeftBatchTwoAdapter? = null
    /**
     * Adapter of the currently open batch popup; a popup search replaces its rows in place instead
     * of building a new popup.
     */
    private  var batchListDialogAdapter: CommonFilterSelectAdapter? = null
    /**
     * Only the FIFO query uses this; it stays null, passed as-is, until the user picks one of the
     * three FIFO options.
     */
    private var isBatch: String? = null
    // isBatch: 0 是全部  1 是非批次 2 是批次
    private var boardSellSelectAdapter: BoardSellBrevitySelectAdapter? = null
    /**
     * Batch filter for the non-FIFO goods query and the board lookup; null means all batches. The
     * leading "all" row carries the literal string "null", which the click handlers turn back into
     * null.
     */
    private var batchNumber: String? = null
    private var initPosition: Int = 0
    /**
     * Board filter for the non-FIFO query; it is cleared whenever the batch or category changes.
     * The "all goods" board row has a null id, so picking it also clears the filter.
     */
    private var boardId:String?=null
    /**
     * Guard so that clearing the search box in code does not fire a board search.
     */
    private var isBoardSearchChangeListener = true

    /**
     * Despite the name, this only sets whether the left-panel pick wins, then loads page one at
     * once. When the flag is false, onLoad has just copied the activity's category into
     * categoryId, so the highlight below follows the activity; for example, activity category "A"
     * makes the panel mark "A".
     */
    fun setCategoryId(isCategoryClick: Boolean) {
        this.isCategoryClick = isCategoryClick
        onLoad(false)
        if (isShowCategoryLeft) {
            goodsLeftCategoryAdapter?.selectId = categoryId
            goodsLeftCategoryAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * The adapter is built over the base class's list, so pages loaded by onLoadSuccess appear in
     * it.
     */
    override fun onCreateAdapter(): SalesBrevityGoodSelectAdapter {
        return SalesBrevityGoodSelectAdapter(list)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        // Two columns; onInit adds an 8dp spacing decoration between the cells.
        return GridLayoutManager(context,2)
    }

    /**
     * No reload on resume; loads happen only through explicit calls such as setCategoryId, refresh
     * or paging.
     */
    override fun isOpenResumeLoad(): Boolean =false


    override fun onCreateContentResId(): Int
    {
        return R.layout.fragment_sales_brevity_good_self_list
    }

    /**
     * Wires the grid to the activity's current selection, decides whether the left panel shows,
     * starts the left-panel load, and hooks the batch checkbox and the board search box.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Marks goods that the activity already holds in productList.
        adapter.setSelectList(getGoodsListActivity()?.productList)
        // The left column appears if either left-panel setting is on.
        requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = if (isShowCategoryLeft or isShowBatchLeft) View.VISIBLE else View.GONE
        loadLeftList()
        // The checkbox acts as the trigger for the batch chooser. It is disabled on each change so
        // repeated taps can't stack requests. It is enabled again by showBatchListDialog,
        // returnBatchListResult, returnBatchListErrorResult or by unchecking.
        requireView().findViewById<CheckBox>(R.id.cb_batch).setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = false
            if (isChecked) {
                // FIFO mode needs no request: the fixed three options open straight in the popup,
                // and the choice is written to isBatch.
                if (isBatchFifo) {
                    //有批次下单
                    val list = ArrayList<BatchInfo>()
                    list.add(BatchInfo("0", "全部"))
                    list.add(BatchInfo("1", "非批次"))
                    list.add(BatchInfo("2", "批次"))
                    showBatchListDialog(list, true)
                } else {
                    // In board mode the batch column replaces the left panel before the batches
                    // arrive.
                    if (isOpenBoard) {
                        requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcy_batch).visibility = View.VISIBLE
                    }
                    // The result comes back to returnBatchListResult with needRefresh false, and
                    // with the checkbox checked, so it goes to the batch column or the popup.
                    presenter.getBatchList(getGoodsListActivity()?.warehouseId, getGoodsListActivity()?.categoryId, false)
                }
            } else {
                // Unchecking restores the plain grid. The left panel reappears only if the
                // category panel is enabled, and the board list and its search row are hidden.
                if (isShowCategoryLeft) {
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.GONE
                }
                requireView().findViewById<RecyclerView>(R.id.rcy_batch).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
                requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = true
            }
        }
        // The board search row stays hidden until returnProductBoardList shows it; emoji input is
        // filtered out, and the hint reads "search board number".
        requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.vg_search).setBackgroundResource(R.color.transparent)
        requireView().findViewById<ClearEditText>(R.id.et_search).setBackgroundResource(R.drawable.shape_rec_e5e7eb_r8)
        requireView().findViewById<ClearEditText>(R.id.et_search).filters = arrayOf(EmojiInputFilter())
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索板号"
        // Every keystroke, unless the guard is off, asks for boards that match the typed text
        // under the current batchNumber.
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isBoardSearchChangeListener)
                {
                    return
                }
                presenter.getProductBoardList(
                    null,
                    batchNumber,
                    getGoodsListActivity()?.warehouseId,
                    null,
                    "$s",
                    2,
                    true,false
                )
            }

        })
         // Adds spacing of 8dp converted to pixels around the two grid columns.
         recyclerView.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
    }

    /**
     * When both left-panel settings are on, the batch panel wins over the category panel. The
     * batch checkbox is hidden then, because the panel replaces it.
     */
    private fun loadLeftList() {
        if (isShowBatchLeft)
        {
            requireView().findViewById<CheckBox>(R.id.cb_batch).visibility = View.GONE
            if (isBatchFifo) {
                // 有批次下单
                showBatchListFifoLeftView()
            } else {
                // The checkbox is unchecked here, so returnBatchListResult falls through to the
                // left-panel branch.
                presenter.getBatchList(getGoodsListActivity()?.warehouseId, getGoodsListActivity()?.categoryId?:null, false)
            }
        }else
        {
            if (isShowCategoryLeft) {
                // The result arrives in returnCategoryListResult.
                presenter.getCategoryList(getGoodsListActivity()?.warehouseId)
            }
        }
    }

       /**
        * Page size is 15; both success handlers treat a shorter page as the end. The FIFO query
        * filters by isBatch and ignores batchNumber and boardId; the normal query uses batchNumber
        * and boardId instead.
        */
       override fun onLoad(isLoadMore: Boolean) {
        if (!isCategoryClick) {
            categoryId = getGoodsListActivity()?.categoryId
        }
        // The choice of query is fixed by the isBatchFifo setting, which is read once when the
        // fragment is created.
        if (isBatchFifo) {
            presenter.getSelfGoodFifoList(listData.getPageStart(isLoadMore), 15, categoryId, getGoodsListActivity()?.word, getGoodsListActivity()?.warehouseId, isBatch, getGoodsListActivity()?.customId?:null,
                isGoodsFifo, isBatchFifo)
        } else {
            presenter.getSelfGoodList(listData.getPageStart(isLoadMore), 15, categoryId, getGoodsListActivity()?.word, getGoodsListActivity()?.warehouseId, batchNumber,boardId,getGoodsListActivity()?.customId?:null)
        }
    }

    /**
     * Fills the left panel with categories and starts with no item highlighted, because selectId
     * is "".
     */
    fun returnCategoryListResult(categoryList: List<GoodsCategory>) {
        goodsLeftCategoryAdapter = GoodsLeftCategoryTwoAdapter(categoryList as MutableList<GoodsCategory>)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        goodsLeftCategoryAdapter?.selectId = ""
        requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftCategoryAdapter
        goodsLeftCategoryAdapter?.let{ adapter->
            adapter.setOnItemClickListener { adapter, view, position ->
                isCategoryClick = true
                val category = adapter.getItem(position) as GoodsCategory
                this.categoryId = category.cat_id
                // A new category drops the batch and board filters, and the checkbox label goes
                // back to "批次号" (batch number), so the grid isn't narrowed by the previous
                // category's batch.
                batchNumber=null
                boardId=null
                requireView().findViewById<CheckBox>(R.id.cb_batch).text="批次号"
                goodsLeftCategoryAdapter?.selectId = categoryId
                goodsLeftCategoryAdapter?.notifyDataSetChanged()
                refresh()
            }
        }
    }


    /**
     * Builds the FIFO left panel from the fixed codes "0", "1" and "2" (all, non-batch, batch, as
     * the isBatch note gives). Tapping one stores its code in isBatch and reloads; nothing is
     * highlighted before the first tap.
     */
    private fun showBatchListFifoLeftView() {
        val list = ArrayList<BatchInfo>()
        list.add(BatchInfo("0", "全部"))
        list.add(BatchInfo("1", "非批次"))
        list.add(BatchInfo("2", "批次"))
        goodsLeftBatchAdapter = GoodsLeftBatchTwoAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = this.goodsLeftBatchAdapter
        goodsLeftBatchAdapter?.let{ adapter->
            adapter.setOnItemClickListener { adapter, view, position ->
                val info = adapter.getItem(position) as BatchInfo
                this@SalesBrevityGoodSelfListFragment.isBatch = info.batch_number
                goodsLeftBatchAdapter?.selectId = isBatch
                goodsLeftBatchAdapter?.notifyDataSetChanged()
                refresh()
            }
        }

    }
    /**
     * @param isBatchDialogSearch 是dialog 搜索
     */
    fun returnBatchListResult(
        batchInfoList: List<BatchInfo>,
        needRefresh: Boolean,
        isBatchDialogSearch: Boolean=false
    ) {
        // The cast keeps the same list object, so the "all" row inserted below and any removed
        // rows also show up in batchInfoList everywhere later in this method.
        val list=(batchInfoList as ArrayList<BatchInfo>)
        // The "all" row uses the string "null" as its id; selection highlighting compares against
        // that string, and the click handlers map it to a null filter.
        list.add(0,BatchInfo("null", "全部"))
        // When the shop hides non-batch products, rows with an empty batch_number are removed. The
        // "all" row survives because its id is "null", not "".
        val settings=SpUtils.get("sp_shop_settings", ShopSetEntity::class.java) as ShopSetEntity?
        if (settings?.is_hides_non_batch_product=="1")
        {
            // Removing through the iterator avoids a concurrent-modification failure while walking
            // the list.
            list.iterator().run {
                while (hasNext())
                {
                    if (next().batch_number=="")
                    {
                        remove()
                    }
                }
            }

        }

        // A popup search only refills the open popup's rows and keeps its click handler and
        // highlight. It returns before any panel is rebuilt or any board lookup runs.
        if (isBatchDialogSearch) {
            batchListDialogAdapter?.data?.clear()
            val list = ArrayList<CommonFilterSelectEntity>()
            batchInfoList.forEach {
                val entity = CommonFilterSelectEntity()
                entity.id=it.batch_number
                entity.name=it.name
                list.add(entity)
            }
            batchListDialogAdapter?.data?.addAll(list)
            batchListDialogAdapter?.notifyDataSetChanged()
            return
        }

        // There are three placements. With the checkbox checked in board mode, the list goes to
        // the batch column. With it checked and either the category panel on or no left panel at
        // all, it opens in the popup. Otherwise it fills the left panel. For example, board off
        // and category panel on, with the box checked, gives the popup.
        if (requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked and isOpenBoard) {
            requireView().findViewById<RecyclerView>(R.id.rcy_batch).layoutManager = LinearLayoutManager(activity)
            goodsLeftBatchAdapter = GoodsLeftBatchTwoAdapter(batchInfoList)
            // The current batch is highlighted, or the "all" row when batchNumber is null.
            goodsLeftBatchAdapter?.selectId = batchNumber?:"null"
            requireView().findViewById<RecyclerView>(R.id.rcy_batch).adapter = this.goodsLeftBatchAdapter
            requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = true
        } else {
            if (requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked and !isOpenBoard and isShowCategoryLeft) {
                showBatchListDialog(batchInfoList, false)
            } else {
                if (requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked and !isShowCategoryLeft and !isShowBatchLeft) {
                    showBatchListDialog(batchInfoList, false)
                } else {
                    goodsLeftBatchAdapter = GoodsLeftBatchTwoAdapter(batchInfoList)
                    // The left panel always starts on the "all" row.
                    goodsLeftBatchAdapter?.selectId = "null"
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = this.goodsLeftBatchAdapter
                    requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = true
                }

            }
        }
        // The handler goes on goodsLeftBatchAdapter as it stands now. In the popup branches that
        // is whichever adapter was built earlier, or none.
        goodsLeftBatchAdapter?.let{ adapter->
            adapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as BatchInfo?
                batchNumber = if (item?.batch_number=="null" || item ==null) null else item.batch_number
                boardId = null
                requireView().findViewById<CheckBox>(R.id.cb_batch).text=item?.name
                // Clearing the board search text here must not start a search, so the guard is
                // switched off around setText.
                isBoardSearchChangeListener = false
                requireView().findViewById<ClearEditText>(R.id.et_search).setText(null as CharSequence?)
                isBoardSearchChangeListener = true
                goodsLeftBatchAdapter?.selectId = item?.batch_number
                goodsLeftBatchAdapter?.notifyDataSetChanged()
                // In board mode, picking a batch first lists its boards instead of reloading the
                // grid.
                if (isOpenBoard) {
                    presenter.getProductBoardList(
                        null,
                        batchNumber,
                        getGoodsListActivity()?.warehouseId?:null,
                        null,
                        null,
                        2,
                        false,
                        true
                    )
                }else{
                    refresh()
                }
            }
        }

        // After the lists are built, board mode looks up boards for the current batch and passes
        // needRefresh on. Without board mode, the grid reloads only when the caller asked for it.
        if (isOpenBoard) {
            presenter.getProductBoardList(null, batchNumber, getGoodsListActivity()?.warehouseId?:null, null, null, 2, false,false,needRefresh)
        }else{
            if (needRefresh){
                refresh()
            }
        }


    }
    /**
     * Opens the batch popup anchored on the checkbox. isFifo decides whether a pick writes the
     * FIFO code into isBatch or the batch id into batchNumber; either pick relabels the checkbox,
     * closes the popup and reloads.
     */
    private fun showBatchListDialog(batchInfoList: List<BatchInfo>, isFifo: Boolean) {
        requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = true

        // Needs the fragment to be attached, because context is force-unwrapped.
        val spinnerPop = SalesBoardListSelectPop(context!!,!isFifo)
        spinnerPop.setTitle("选择批次号","搜索批次号")
        val list = ArrayList<CommonFilterSelectEntity>()
        batchInfoList.forEach {
            val entity = CommonFilterSelectEntity()
            entity.id=it.batch_number
            entity.name=it.name
            list.add(entity)
        }
        batchListDialogAdapter = CommonFilterSelectAdapter(list)
        if (isFifo) {
            // Highlights the current pick so the popup reopens on the same row.
            batchListDialogAdapter?.selectId = isBatch
        }else{
            batchListDialogAdapter?.selectId = batchNumber
        }
        spinnerPop.setAdapter(batchListDialogAdapter)
        batchListDialogAdapter?.let{ adapter->
            adapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as CommonFilterSelectEntity?
                if (isFifo) {
                    this.isBatch = item?.id
                }else{
                    // The same "null"-to-null mapping as the left batch panel.
                    batchNumber = if (item?.id=="null" || item ==null) null else item.id
                }
                requireView().findViewById<CheckBox>(R.id.cb_batch).text=item?.name
                spinnerPop.dismiss()
                refresh()
            }
        }
        // Closing the popup in any way unchecks the checkbox, and that runs the checkbox's
        // unchecked branch, which restores the grid layout.
        spinnerPop.setOnDismissListener(PopupWindow.OnDismissListener { requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false })
        spinnerPop.setOnEditorActionListener(object : SalesBoardListSelectPop.OnEditorActionListener {
            override fun onSearch(keyWord: String) {
                // The last argument marks this as a popup search, so returnBatchListResult refills
                // this popup's adapter instead of rebuilding the panels.
                presenter.getBatchList(getGoodsListActivity()?.warehouseId, getGoodsListActivity()?.categoryId?:null, false,keyWord,true)
            }
        })
        spinnerPop.show(requireView().findViewById<CheckBox>(R.id.cb_batch))

    }

    /**
     * Enables the checkbox again after a failed batch request so the user can retry.
     */
    fun returnBatchListErrorResult() {
        requireView().findViewById<CheckBox>(R.id.cb_batch).isEnabled = true
    }

    /**
     * The board list takes the grid's place when the text search ran or any board came back.
     * Otherwise the grid stays, and a reload is optional through needRefresh.
     */
    fun returnProductBoardList(
        list: List<ProductBoardEntity>,
        isSearch: Boolean,
        isClick: Boolean,
        needRefresh: Boolean
    ) {
        //isClick 是否点击查看板号
        if (isSearch or !list.isNullOrEmpty()) {
            // The grid, board list and search row are swapped so that only one list shows at a
            // time.
            recyclerView.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.VISIBLE

            (list as ArrayList<ProductBoardEntity>).add(0,ProductBoardEntity(null,"全部商品","0"))
            // The "全部商品" (all goods) row with a null id was just prepended to the caller's list.
            // Picking it sets boardId to null, so the board filter is removed.
            boardSellSelectAdapter = BoardSellBrevitySelectAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).adapter = this.boardSellSelectAdapter
            boardSellSelectAdapter?.let{ adapter->
                adapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as ProductBoardEntity?
                    if (item?.is_empty == "1"){
                        // A board flagged empty can only be picked when the shop setting
                        // no_batch_cancel_stock is "1"; otherwise a toast asks for another board.
                        val settings=SpUtils.get("sp_shop_settings", ShopSetEntity::class.java) as ShopSetEntity?
                        if (settings?.no_batch_cancel_stock!="1")
                        {
                            ToastUtils.show("当前板号无库存，请选择其他板号")
                            return@setOnItemClickListener
                        }
                    }

                    // The label joins batch and board; for example, no batch and board "B1" gives
                    // "  B1". Unchecking the box afterwards also runs its unchecked branch.
                    boardId = item?.id
                    requireView().findViewById<CheckBox>(R.id.cb_batch).text="${batchNumber ?: ""}  ${item?.board_number}"
                    recyclerView.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
                    requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false
                    refresh()
                }
            }

            // Tapping a row's status view opens the whole-board sale screen for that board, using
            // the current batch and the activity's warehouse and rounding settings.
            boardSellSelectAdapter?.addChildClickViewIds(R.id.tv_board_status)
            boardSellSelectAdapter?.let{ adapter->
                adapter.setOnItemChildClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as ProductBoardEntity?
                    BoardWholeSellActivity.start(activity, true, 0, batchNumber, getGoodsListActivity()?.warehouseId, item?.id,getGoodsListActivity()?.roundingType,getGoodsListActivity()?.roundingMethod,getGoodsListActivity()?.precision)
                }
            }

        } else {
            // With no boards and no search: if the category panel is shown and this came from a
            // click, unchecking the box lets its listener restore the layout; otherwise the grid
            // is restored here directly.
            if (isShowCategoryLeft.and(isClick))
            {
                requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked=false
            }else{
                recyclerView.visibility = View.VISIBLE

                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
            }

            if (needRefresh){
                refresh()
            }
        }
    }

    /**
     * Wraps the plain page in ListData at the given start offset. A page with fewer than 15 rows
     * stops further loading; for example, 12 rows ends paging, while 15 rows leaves load-more on.
     */
    fun onLoadGoodsSuccess(start: Int, list: List<Stock>?) {
        val _listData = ListData<Stock>()
        _listData.start = start
        _listData.list = list as ArrayList<Stock>
        onLoadSuccess(_listData)
        adapter.setEmptyView(getEmptyView())
        if (list.size < 15) {
            adapter.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * The FIFO query already delivers a ListData, so it is passed straight on; the same 15-row end
     * check applies, and a null list counts as 0 rows.
     */
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        onLoadSuccess(listData)
        adapter.setEmptyView(getEmptyView())
        // 数据加载完毕
        if ((listData.list?.size ?: 0) < 15) {
            adapter.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * A new empty view is inflated for every load, with the text "暂无数据" (no data yet).
     */
    private fun getEmptyView(): View {
        val emptyView: View = View.inflate(context, R.layout.layout_common_empty_view, null)
        emptyView.findViewById<View>(R.id.tv_empty_tip).let {
            (it as TextView).text = "暂无数据"
        }
        return emptyView
    }



    /**
     * Adding stops once the activity holds 100 products. Out-of-stock goods are blocked unless
     * no_batch_cancel_stock is "1". The good then goes either to the level popup or straight to a
     * keyboard dialog.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val size= getGoodsListActivity()?.productList?.size ?: 0
        if (size >=100){
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        initPosition =position
        val stock = adapter.getItem(position) as Stock
        if (GoodUtil.checkProductNoStock(stock)) {
            val settings=SpUtils.get("sp_shop_settings", ShopSetEntity::class.java) as ShopSetEntity?
            if (settings?.no_batch_cancel_stock!="1")
            {
                ToastUtils.show("该商品无库存")
                return
            }
        }
        // Any earlier level pick is cleared on the Stock row, which the adapter keeps. The level
        // popup only accepts a pick while product_level_id is empty.
        stock.product_level_id =null
        stock.product_level_name =null


        // The level popup appears only when levels exist and product_level_state is "0".
        if (stock.product_level.isNotEmpty() && stock.product_level.size>0 && !TextUtils.isEmpty(stock.product_level_state)&&stock.product_level_state=="0") {
            showProductLevelPopup(stock)
        } else {
            // For fixed multi-unit goods, the unit with level "1" supplies the price when the
            // stock has no batch and is not batch-sold, or when its own price is not above 0.
            // Otherwise its price is kept and marked external; for example, a batch stock priced
            // "12" keeps 12.
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                stock.useExternalSuggestPrice = false
                if (TextUtils.isEmpty(stock.batch_number) && stock.is_batch_sell == "0"){
                    val levelOneUnit = stock.unit_list.firstOrNull { it.level == "1" }
                    stock.suggest_price = levelOneUnit?.suggest_price ?: "0"
                }
                else{
                     if (!BigDecimalUtils.greaterOther(stock.suggest_price,0)){
                         val levelOneUnit = stock.unit_list.firstOrNull { it.level == "1" }
                         stock.suggest_price = levelOneUnit?.suggest_price ?: "0"
                     }else{
                         stock.useExternalSuggestPrice = true
                     }
                }
            }
            // The derived price is reset to "0" once the dialog has been created from this Stock
            // row. This way the row held by the adapter doesn't carry that price into the next
            // tap.
            showProductEditDialog(stock)
            if (!stock.useExternalSuggestPrice) {
                if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                    stock.suggest_price = "0"
                }
            }
        }
    }

    /**
     * Lists the product levels for the tapped good. The first pick sets the suggested price,
     * records the level's id, name and price on the Stock, closes the popup and opens the keyboard
     * dialog.
     */
    private fun showProductLevelPopup(stock: Stock) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(stock.product_level)
        adapter.selectLevelId = stock.product_level_id
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(stock.product_level_id) && item!=null) {
                if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                    stock.useExternalSuggestPrice = false
                    if (TextUtils.isEmpty(stock.batch_number) && stock.is_batch_sell == "0"){
                        // Without a batch, the level's price wins when it is above 0; otherwise
                        // the level "1" unit's price is used.
                        if (!BigDecimalUtils.greaterOther(item.price,0)){
                            val levelOneUnit = stock.unit_list.firstOrNull { it.level == "1" }
                            stock.suggest_price = levelOneUnit?.suggest_price ?: "0"
                        }else{
                            stock.suggest_price = item.price ?:"0"
                            stock.useExternalSuggestPrice = true
                        }
                    }
                    else{
                        if (!BigDecimalUtils.greaterOther(stock.suggest_price,0)){
                            val levelOneUnit = stock.unit_list.firstOrNull { it.level == "1" }
                            stock.suggest_price = levelOneUnit?.suggest_price ?: "0"
                        }else{
                            stock.useExternalSuggestPrice = true
                        }
                    }
                }else{
                    // For other goods that are not agent goods and have no batch, a level price
                    // above 0 replaces the suggested price; for example, "8.5" replaces it and "0"
                    // leaves it unchanged.
                    if (!stock.isAgent()){
                        if (TextUtils.isEmpty(stock.batch_number) && stock.is_batch_sell == "0") {
                            if (NumberUtils.toDouble(item.price)>0) stock.suggest_price = item.price
                        }
                    }
                }

                stock.product_level_id = item.level_id
                stock.product_level_name = item.name
                stock.product_level_price = item.price
                spinnerPop.dismiss()
                showProductEditDialog(stock)
                // Same reset as in onItemClick, so a derived multi-unit price doesn't stay on the
                // row.
                if (!stock.useExternalSuggestPrice) {
                    if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                        stock.suggest_price = "0"
                    }
                }
            }
        }
        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(stock.name)
        spinnerPop.show(recyclerView)
    }


    /**
     * Does nothing if the host is not SalesBrevityGoodListActivity. Calibration goods under sell
     * template "2" get the customized keyboard, fixed multi-unit goods get the multi-unit
     * keyboard, and all others get the standard one; each receives the activity's warehouse and
     * rounding settings.
     */
    private fun showProductEditDialog(stock: Stock) {
        val goodsListActivityNew = getGoodsListActivity()?:return
        if (TransformUtil.isCalibration(stock.ifFixed) && SystemSettingsUtils.getSellTemplateId() == "2"){
            keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
            keyboardHelperSaleCustomized?.createDialog(goodsListActivityNew as BaseActivity?, false, stock,
                    goodsListActivityNew.warehouseId,
                    goodsListActivityNew.roundingType,
                    goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision
                )?.show()
            keyboardHelperSaleCustomized?.setOnClickListener(object :
                KeyboardHelperSaleCustomized.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    // Confirming adds the item to the activity, then re-marks the grid from the
                    // activity's updated productList.
                    goodsListActivityNew.addProduct(entity)
                    adapter?.setSelectList(goodsListActivityNew.productList)
                }

                override fun remove(entity: GoodsItem) {
                }
            })
        }
        else{
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)){
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(
                    goodsListActivityNew as BaseActivity?, false, stock, SalesSettingsUtils.isSubtotalsModified,
                    goodsListActivityNew.warehouseId,
                    goodsListActivityNew.roundingType,
                    goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision,
                    goodsListActivityNew.customId
                )?.show()
                keyBoardHelperMultiUnit?.setOnClickListener(object :
                    KeyBoardHelperMultiUnit.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        goodsListActivityNew.addProduct(item)
                        adapter?.setSelectList(goodsListActivityNew.productList)
                    }
                })
            }else
            {
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(
                    goodsListActivityNew as AppCompatActivity, stock,
                    goodsListActivityNew.warehouseId,
                    goodsListActivityNew.roundingType,
                    goodsListActivityNew.roundingMethod,
                    goodsListActivityNew.precision,
                    goodsListActivityNew.customId
                )?.show()
                keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        goodsListActivityNew.addProduct(entity)
                        adapter?.setSelectList(goodsListActivityNew.productList)
                    }

                    override fun remove(goodsItem: GoodsItem) {
                    }
                })
            }



        }

    }


    /**
     * Re-syncs the grid's selection marks with the activity's current productList.
     */
    fun fresh() {
        if (adapter!=null) {
            adapter.setSelectList(getGoodsListActivity()?.productList)
        }
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity; callers then fall
     * back to null arguments or stop.
     */
    private fun getGoodsListActivity(): SalesBrevityGoodListActivity? {
        return activity as? SalesBrevityGoodListActivity
    }

}
