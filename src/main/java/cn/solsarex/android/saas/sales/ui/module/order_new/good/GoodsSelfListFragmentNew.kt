/*
 * Shows a paged grid of stock items that a sales order can pick from, beside an optional left
 * panel of categories or batches and a checkbox that opens batch and board filters. Click handlers
 * write the filter fields (categoryId, batchNumber, boardId, isBatch), and onLoad passes them to
 * the presenter. The presenter's results come back through the public return* and onLoad*Success
 * methods, which rebuild the side lists or feed the base list. Tapping an item opens a level
 * picker and then one of three quantity keyboards, and confirmed items go into the host activity's
 * productList. The host must be GoodsListActivityNew, because its categoryId, word, productList,
 * isSingle and rounding settings are read through casts throughout.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order_new.BoardWholeSellActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.view.pop.SelfBatchFilterGirdAdapter
import cn.solsarex.android.saas.sales.ui.view.pop.SpinnerPop_Common
import cn.solsarex.android.saas.sales.ui.widget.BoardSellSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftBatchAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftCategoryNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.ContainerSellAddAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.solsarex.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import com.chad.library.adapter.base.BaseQuickAdapter
import java.util.ArrayList

class GoodsSelfListFragmentNew : PullToRefreshFragment<GoodsSelectFifoAdapter, Stock>() {

    /**
     * Built with this fragment, and every category, batch, board and goods request in this class
     * goes through it.
     */
    private val presenter: GoodsSelfListFragmentNewPresenter = GoodsSelfListFragmentNewPresenter(this)
    /**
     * Set from outside through setWarehouseId and passed unchanged to every presenter request and
     * keyboard dialog; a null value is passed on as is.
     */
    private var warehouseId: String? = null
    /**
     * Copied from the activity on each onLoad unless isCategoryClick is true, in which case it
     * keeps the value picked in the left category list.
     */
    private var categoryId: String? = null
    /**
     * Null means no batch filter; the "全部" (all) row carries the string "null", which every click
     * handler maps back to a real null before storing it.
     */
    private var batchNumber: String? = null//批次
    /**
     * Board filter for the non-FIFO goods request; cleared whenever a batch or category is picked,
     * because a board belongs to one batch.
     */
    private var boardId: String? = null//板号
    /**
     * FIFO-mode filter that holds "0", "1" or "2" from the fixed all / non-batch / batch rows; it
     * is only sent by getSelfGoodFifoList.
     */
    private var isBatch: String? = null//是否是批次
    private var goodsLeftCategoryAdapter: GoodsLeftCategoryNewAdapter? = null
    private var goodsLeftBatchAdapter: GoodsLeftBatchAdapter? = null
    private var boardSellSelectAdapter: BoardSellSelectAdapter? = null

    /**
     * Set to true by a left-panel category click or by setCategoryId(true); once true, onLoad
     * stops overwriting categoryId from the activity.
     */
    private var isCategoryClick: Boolean = false//分类是否是单击事件，否则为首次进入自动选择分类
    /**
     * Only the helper matching the last tapped item is recreated in showProductEditDialog; the
     * others keep whatever instance an earlier tap left, or stay null.
     */
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardSingle: KeyboardHelper_Sale_Single_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null

    /**
     * Grid index of the last tapped item; setCustom and setBoardId read it later to tell whether
     * the open keyboard is the multi-unit one.
     */
    private var initPosition: Int = 0
    /**
     * These four settings are read once when the fragment is constructed, so a change only takes
     * effect in a new fragment.
     */
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo//先进先出
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()//开启板号功能
    private val isShowBatchLeft = SalesSettingsUtils.isShowBatchLeft()//开启批次左侧显示
    private val isShowCategoryLeft = SalesSettingsUtils.isShowCategoryLeft()//开启商品分类左侧显示
    /**
     * Stays 0 in this class, so every rebuilt left list starts with its first row highlighted.
     */
    private var leftSelectIndex: Int = 0
    /**
     * Turned off briefly while the search text is cleared in code, so that clearing does not start
     * a board search.
     */
    private var isBoardSearchChangeListener = true

    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
    }

    /**
     * A null customer is ignored. The bounds check means that if the grid has been reloaded to,
     * say, 5 items while initPosition is 7, the customer goes to the single keyboard rather than
     * the multi-unit one.
     */
    fun setCustom(custom: Customer?) {
        if (custom != null) {
            if (initPosition < adapter.data.size && TransformUtil.isFixedMultiUnit(adapter.data[initPosition].ifFixed)) {
                keyBoardHelperMultiUnit?.setCustom(custom)
            } else {
                keyboardSingle?.setCustom(custom)
            }
        }

    }

    /**
     * Sends the chosen board to whichever keyboard is open: multi-unit first, otherwise the single
     * or continuous helper depending on the activity's isSingle. A helper that is still null
     * receives nothing.
     */
    fun setBoardId(boardId: String, boardNumber: String) {
        adapter?.let {
            if (it.data.isNotEmpty() && TransformUtil.isFixedMultiUnit(it.data[initPosition].ifFixed)) {
                keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
            } else {
                if ((activity as GoodsListActivityNew).isSingle) {
                    keyboardSingle?.setBoardId(boardId, boardNumber)
                } else {
                    keyboardSaleNew?.setBoardId(boardId, boardNumber)
                }
            }
        }
    }

    /**
     * Loads the first page right away and then highlights the left row whose cat_id equals
     * categoryId.
     */
    fun setCategoryId(isCategoryClick: Boolean) {
        this.isCategoryClick = isCategoryClick
        onLoad(false)
        setCategoryPosition()
    }

    override fun onCreateAdapter(): GoodsSelectFifoAdapter {
        return GoodsSelectFifoAdapter(list)
    }

    /**
     * Two columns when a left panel takes part of the width, three otherwise. Example: with both
     * left-panel settings off, the grid gets 3 columns.
     */
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        val spanCount = if (isShowCategoryLeft or isShowBatchLeft) {
            2
        } else {
            3
        }
        return GridLayoutManager(context, spanCount)
    }

    override fun getContentResId(): Int = R.layout.fragment_goods_self_list_new

    /**
     * Builds the left panel first, then marks the items the activity already holds in productList
     * so the grid shows them as selected.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        val recycler = requireView().findViewById<RecyclerView>(R.id.rcy_left)
        recycler.visibility = if (isShowCategoryLeft or isShowBatchLeft) {
            View.VISIBLE
        } else {
            View.GONE
        }
        loadLeftList()
        adapter.setSelectList((activity as GoodsListActivityNew).productList)
        adapter.notifyDataSetChanged()
        val cbBatch = requireView().findViewById<CheckBox>(R.id.cb_batch)
        // The checkbox works as a toggle: checking it opens a batch filter, and unchecking it
        // (also done in code after a pick) puts the default layout back.
        cbBatch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // In FIFO mode, the popup offers the same three fixed rows as the left FIFO panel,
                // and a pick writes isBatch.
                if (isBatchFifo) {
                    val batchInfoList: MutableList<BatchInfo> = ArrayList()
                    batchInfoList.add(BatchInfo("0", "全部"))
                    batchInfoList.add(BatchInfo("1", "非批次"))
                    batchInfoList.add(BatchInfo("2", "批次"))
                    showBatchListFifoPop(batchInfoList, true)
                } else {
                    // With boards on, the batch list takes the left slot in rcy_batch, and the
                    // grid drops to 2 columns only when no permanent left panel had already done
                    // so.
                    if (isOpenBoard) {
                        if (!(isShowCategoryLeft or isShowBatchLeft)) {
                            (recyclerView.layoutManager as GridLayoutManager).spanCount = 2
                        }
                        requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.rcy_batch).visibility = View.VISIBLE
                    }
                    // The result comes back in returnBatchListResult, which chooses between panel,
                    // right grid and popup from the checkbox state at that moment.
                    presenter.getBatchList(warehouseId, (activity as GoodsListActivityNew).categoryId)
                }
            } else {
                // Restores 3 columns only when no permanent left panel exists, and hides every
                // batch, board and search view so only the goods grid and the category panel
                // remain.
                if (!(isShowCategoryLeft or isShowBatchLeft)) {
                    (recyclerView.layoutManager as GridLayoutManager).spanCount = 3
                }
                if (isShowCategoryLeft) {
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).visibility = View.GONE
                }
                requireView().findViewById<RecyclerView>(R.id.rcy_batch).visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_right_batch).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
            }
        }

        // The board search row stays hidden until returnProductBoardList shows it with a board
        // list.
        requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_search).setImageResource(R.mipmap.ic_search_deep_gray_24dp)
        requireView().findViewById<ClearEditText>(R.id.et_search).hint = "搜索板号"
        // Every text change asks for boards of the current batch that match the text, with
        // isSearch true, so the board list stays on screen even when the search finds nothing.
        requireView().findViewById<ClearEditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (!isBoardSearchChangeListener) return
                presenter.getProductBoardList(null, batchNumber, warehouseId, null, s.toString(), 2, true, false)
            }
        })

    }

    /**
     * A batch panel takes priority over a category panel when both settings are on. In batch mode
     * the checkbox is hidden, because the left panel already does that filtering.
     */
    private fun loadLeftList() {
        if (isShowBatchLeft) {//批次
            requireView().findViewById<CheckBox>(R.id.cb_batch).visibility = View.GONE
            if (isBatchFifo) {//批次中先进先出
                showBatchListFifoLeftView()
            } else {
                presenter.getBatchList(warehouseId, (activity as GoodsListActivityNew).categoryId)
            }
        } else if (isShowCategoryLeft) {
            presenter.getCategoryList(warehouseId)
        }
    }

    /**
     * Requests pages of 20 from listData.getPageStart(isLoadMore). FIFO mode filters by isBatch;
     * otherwise it filters by batchNumber and boardId. Nothing is requested while the fragment is
     * detached.
     */
    override fun onLoad(isLoadMore: Boolean) {
        if (activity != null) {
            val act = activity as GoodsListActivityNew
            if (!isCategoryClick) {
                categoryId = act.categoryId
            }
            if (isBatchFifo) {
                presenter.getSelfGoodFifoList(listData.getPageStart(isLoadMore), 20, categoryId, act.word, warehouseId, isBatch)
            } else {
                presenter.getSelfGoodList(listData.getPageStart(isLoadMore), 20, categoryId, act.word, warehouseId, batchNumber, boardId)
            }
        }
    }

    /**
     * 分类获取
     */
    fun returnCategoryListResult(categoryList: MutableList<GoodsCategory>) {
        // A new adapter is built on each result. A click clears the batch and board filters and
        // resets the checkbox label to "批次号" (batch number), because those filters belong to the
        // old category.
        goodsLeftCategoryAdapter = GoodsLeftCategoryNewAdapter(categoryList, leftSelectIndex, 1)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftCategoryAdapter
        goodsLeftCategoryAdapter?.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { adapter, view, position ->
            isCategoryClick = true
            val item = adapter.getItem(position) as GoodsCategory
            categoryId = item.cat_id
            batchNumber = null
            boardId = null
            requireView().findViewById<CheckBox>(R.id.cb_batch).text = "批次号"
            goodsLeftCategoryAdapter?.setCurrentSelectIndex(position)
            refresh()
        })
        // With an empty category list, no goods load is triggered here.
        if (categoryList.isNotEmpty()) {
            refresh()
        }
    }


    /**
     * 批次筛选弹窗
     * isFifo 为 true 时筛选是否批次，否则筛选批次号
     */
    private fun showBatchListFifoPop(batchInfoList: MutableList<BatchInfo>, isFifo: Boolean) {
        // Shared by FIFO mode and batch-number mode: isFifo chooses whether isBatch or batchNumber
        // is preselected and then written by a pick.
        val spinnerPop = SpinnerPop_Common(activity)
        val adapter = SelfBatchFilterGirdAdapter(batchInfoList)
        if (isFifo) {
            adapter.setSelectId(isBatch)
        } else {
            adapter.setSelectId(batchNumber)
        }
        spinnerPop.setAdapter(GridLayoutManager(activity, 3), adapter)
        spinnerPop.show(requireView().findViewById(R.id.cb_batch))
        adapter.setOnItemClickListener { adapter1, view, position ->
            val item = adapter1.getItem(position) as BatchInfo?
            if (isFifo) {
                isBatch = item?.batch_number
            } else {
                // The leading "全部" row has the id "null", so choosing it removes the batch filter.
                batchNumber = if (item?.batch_number == "null") null else item?.batch_number
            }
            spinnerPop.dismiss()
            refresh()
        }
        // Runs after a pick as well as after an outside tap, so either way the checkbox is
        // unchecked and its listener restores the default layout.
        spinnerPop.setOnDismissListener {
            requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false
        }
    }


    /**
     * 此为批次中开启先进先出功能
     * 将批次号放入左侧View
     */
    private fun showBatchListFifoLeftView() {
        // Uses the same ids 0, 1 and 2 as the FIFO popup, with row 0 (all) highlighted first.
        val batchInfoList: MutableList<BatchInfo> = ArrayList()
        batchInfoList.add(BatchInfo("0", "全部"))
        batchInfoList.add(BatchInfo("1", "非批次"))
        batchInfoList.add(BatchInfo("2", "批次"))
        goodsLeftBatchAdapter = GoodsLeftBatchAdapter(batchInfoList, 0, 2)

        requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftBatchAdapter
        goodsLeftBatchAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BatchInfo
            isBatch = item.batch_number
            goodsLeftBatchAdapter?.setCurrentSelectIndex(position)
            refresh()
        }
    }

    /**
     * 右侧批次集合
     */
    fun returnBatchListResult(batchInfoList: MutableList<BatchInfo>) {
        // Inserts an "全部" row with the id "null" at the front of the passed list itself, so the
        // caller's list changes too. It then shows the batches in rcy_batch (boards on), in a
        // right-side grid (category panel, no boards), in a popup (no left panel), or in the left
        // panel.
        val list = batchInfoList as ArrayList<BatchInfo>
        list.add(0, BatchInfo("null", "全部"))
        val checkBox = requireView().findViewById<CheckBox>(R.id.cb_batch)
        if (checkBox.isChecked and isOpenBoard) {
            // Finds the row to highlight. Example: rows ["null", "A1", "B2"] with batchNumber "B2"
            // give 2. A null batchNumber matches no row, because the string "null" is not null, so
            // it stays 0, which is the all row anyway.
            var selectIndex = 0
            for (i in batchInfoList.indices) {
                if (batchNumber == batchInfoList[i].batch_number) {
                    selectIndex = i
                    break
                }
            }
            requireView().findViewById<RecyclerView>(R.id.rcy_batch).layoutManager = LinearLayoutManager(activity)
            goodsLeftBatchAdapter = GoodsLeftBatchAdapter(batchInfoList, selectIndex, 2)
            requireView().findViewById<RecyclerView>(R.id.rcy_batch).adapter = goodsLeftBatchAdapter
        } else {
            if (requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked and !isOpenBoard and isShowCategoryLeft) {//开启商品左侧分类，同时开启批次号
                recyclerView.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_right_batch).visibility = View.VISIBLE
                // Each batch becomes a Container, and a null batch_number becomes "" so the
                // container id is never null.
                val containerList: MutableList<Container> = ArrayList()
                for (item in list) {
                    containerList.add(Container(item.batch_number ?: "", item.name))
                }
                requireView().findViewById<RecyclerView>(R.id.rv_right_batch).layoutManager = GridLayoutManager(activity, 2)
                val adapter = ContainerSellAddAdapter(containerList)
                // Tells the grid which batch is current so it can mark it.
                adapter.id = batchNumber
                requireView().findViewById<RecyclerView>(R.id.rv_right_batch).adapter = adapter
                adapter.setOnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as Container?
                    batchNumber = if (item?.container_no == "null") null else item?.container_no
                    requireView().findViewById<CheckBox>(R.id.cb_batch).text = item?.name
                    requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false
                    refresh()
                }
            } else {
                if (requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked and !isShowCategoryLeft and !isShowBatchLeft) {//未开启左侧显示，弹窗选择批次
                    showBatchListFifoPop(batchInfoList, false)
                } else {
                    goodsLeftBatchAdapter = GoodsLeftBatchAdapter(batchInfoList, leftSelectIndex, 2)
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).layoutManager = LinearLayoutManager(activity)
                    requireView().findViewById<RecyclerView>(R.id.rcy_left).adapter = goodsLeftBatchAdapter
                }
            }
        }
        // Attaches to goodsLeftBatchAdapter as it stands after the branches above. The right-grid
        // and popup branches do not replace it, so there it reaches an adapter from an earlier
        // call, if there is one.
        goodsLeftBatchAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BatchInfo?
            batchNumber = if (item?.batch_number == "null") null else item?.batch_number
            // A new batch clears the board, because boards are listed per batch.
            boardId = null
            requireView().findViewById<CheckBox>(R.id.cb_batch).text = item?.name
            // Clears the board search without the watcher firing a search for the empty text.
            isBoardSearchChangeListener = false
            requireView().findViewById<ClearEditText>(R.id.et_search).setText(null)
            isBoardSearchChangeListener = true
            goodsLeftBatchAdapter?.setCurrentSelectIndex(position)
            // With boards on, a batch pick loads that batch's boards with isClick true; otherwise
            // the goods are reloaded at once.
            if (isOpenBoard) {
                presenter.getProductBoardList(null, batchNumber, warehouseId, null, null, 2, false, true)
            } else {
                refresh()
            }
        }
        // First load after the list is built: board mode asks for the boards of the current batch,
        // and other modes reload the goods.
        if (isOpenBoard) {
            presenter.getProductBoardList(null, batchNumber, warehouseId, null, null, 2, false, false)
        } else {
            refresh()
        }
    }

    /**
     * Records the tapped index for setCustom and setBoardId. It rejects out-of-stock items with a
     * toast ("该商品无库存", no stock). Items with levels and a product_level_state of "0" go through
     * the level picker before the quantity dialog.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        initPosition = position
        val stock = adapter.getItem(position) as Stock
        if (GoodUtil.checkProductNoStock(stock)) {
            ToastUtils.showShort("该商品无库存")
            return
        } else {
            // Clears any level left from an earlier tap, so each tap starts without a level and
            // the level picker will accept a choice.
            stock.product_level_id = null
            stock.product_level_name = null
            if (stock.product_level.isNotEmpty() && stock.product_level.size > 0 && !TextUtils.isEmpty(stock.product_level_state) && stock.product_level_state == "0") {
                showProductLevelPopup(stock)
                return
            }
            showProductEditDialog(stock)
        }
    }


    override fun showListEmpty() {
        val emptyView = View.inflate(activity, R.layout.layout_list_empty, null)
        adapter.setEmptyView(emptyView)
    }

    fun fresh() {
        adapter.setSelectList((activity as GoodsListActivityNew).productList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Wraps a plain page into ListData with its start offset, so the base class can tell a first
     * page from a following one.
     */
    fun onLoadGoodsSuccess(start: Int, list: MutableList<Stock>) {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false)
        adapter.setEmptyView(emptyView)

        val listData = ListData<Stock>()
        listData.start = start
        listData.list = list as java.util.ArrayList<Stock>
        onLoadSuccess(listData)
    }

    /**
     * The FIFO request already returns ListData, so only the empty view is set before the page is
     * handed on.
     */
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        val emptyView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false)
        adapter.setEmptyView(emptyView)
        onLoadSuccess(listData)
    }

    /**
     * 多级别等级显示
     */
    private fun showProductLevelPopup(stock: Stock) {
        // The picker starts with no row selected, because onItemClick has already cleared
        // product_level_id.
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val levelAdapter = ProductLevelSelectAdapter(stock.product_level)
        levelAdapter.selectLevelId = stock.product_level_id
        levelAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(stock.product_level_id) && item != null) {
                // The level price replaces the suggested price only for a non-agent item that has
                // no batch number, has is_batch_sell "0" and has a positive price. Example: price
                // "12.5" sets suggest_price to "12.5", while "0" leaves it unchanged.
                if (!stock.isAgent() && TextUtils.isEmpty(stock.batch_number) && stock.is_batch_sell == "0" && NumberUtils.toDouble(item.price) > 0) {
                    stock.suggest_price = item.price
                }
                stock.product_level_id = item.level_id
                stock.product_level_name = item.name
                spinnerPop.dismiss()
                showProductEditDialog(stock)
            }
        }
        spinnerPop.setAdapter(levelAdapter)
        spinnerPop.title = stock.name
        spinnerPop.show(recyclerView)
    }


    /**
     * 输入数量
     */
    private fun showProductEditDialog(stock: Stock) {
        val activity = activity as GoodsListActivityNew
        // With this setting on and not in single mode, the item is added with package and weight
        // "0" without any keyboard, and the grid marks it as selected.
        if (SalesSettingsUtils.isGoodsBeforeData && !activity.isSingle) {
            val goodsItem = GoodsItem()
            goodsItem.init(stock)
            goodsItem.packageValue = "0"
            goodsItem.weight = "0"
            activity.addProduct(goodsItem)
            val productList = activity.productList
            adapter.setSelectList(productList)
            return
        }

        // Single mode builds a GoodsItem first. The multi-unit dialog also gets the subtotal
        // setting, the 3 and the rounding values, and no confirm listener is attached here.
        if (activity.isSingle) {
            val goodsItem = GoodsItem()
            goodsItem.init(stock)
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(activity as BaseActivity, goodsItem, SalesSettingsUtils.isSubtotalsModified, 3, warehouseId, activity.roundingType, activity.roundingMethod, activity.precision)?.show()

            } else {
                keyboardSingle = KeyboardHelper_Sale_Single_New()
                keyboardSingle?.createDialog(activity as BaseActivity, goodsItem, warehouseId)?.show()
            }
        } else {
            // For fixed multi-unit items, confirming adds the item to the activity and refreshes
            // the grid's selection marks from productList.
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {//多单位版本的
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(activity as BaseActivity, false, stock, SalesSettingsUtils.isSubtotalsModified, warehouseId, activity.roundingType, activity.roundingMethod, activity.precision)?.show()

                keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        activity.addProduct(item)
                        val productList = activity.productList
                        adapter.setSelectList(productList)
                    }
                })
            } else {//连续单位
                // Other items use the continuous-unit keyboard, which gets the raw stock and the
                // activity's rounding settings, and a confirm adds the item in the same way.
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(activity, stock, warehouseId, activity.roundingType, activity.roundingMethod, activity.precision)?.show()
                keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                    override fun onConfirm(goodsItem1: GoodsItem) {
                        activity.addProduct(goodsItem1)
                        val productList = activity.productList
                        adapter.setSelectList(productList)
                    }

                    override fun remove(goodsItem1: GoodsItem) {

                    }
                })
            }
        }
    }


    /**
     * Shows the board list whenever this is a search or boards exist. It puts an "全部板号" (all
     * boards) row with a null id at the front of the passed list, and each result builds a new
     * adapter.
     */
    fun returnProductBoardList(list: MutableList<ProductBoardEntity>, isSearch: Boolean, isClick: Boolean) {
        if (isSearch or list.isNotEmpty()) {
            recyclerView.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.VISIBLE

            (list as ArrayList<ProductBoardEntity>).add(0, ProductBoardEntity(null, "全部板号", "0"))

            boardSellSelectAdapter = BoardSellSelectAdapter(list)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.rcy_board).adapter = boardSellSelectAdapter
            boardSellSelectAdapter?.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as ProductBoardEntity?
                if (item?.is_empty == "1") {
                    ToastUtils.showShort("当前板号无库存，请选择其他板号")
                    return@setOnItemClickListener
                }
                // Choosing the all row gives a null boardId, so no board filter is applied. The
                // checkbox label shows the batch and board number, then the grid comes back and
                // reloads.
                boardId = item?.id
                requireView().findViewById<CheckBox>(R.id.cb_batch).text = "${batchNumber ?: ""}  ${item?.board_number}"
                recyclerView.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
                requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false
                refresh()
            }
            // The child view opens the whole-board sale screen for that board, carrying the batch,
            // warehouse and the activity's rounding settings.
            boardSellSelectAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as ProductBoardEntity?
                val activity = activity as GoodsListActivityNew
                BoardWholeSellActivity.start(getActivity(), 0, batchNumber, warehouseId, item?.id, activity.roundingType, activity.roundingMethod, activity.precision)
            }
        } else {
            // With no boards and no search: after a batch click with the category panel on,
            // unchecking the checkbox lets its listener restore the layout. Otherwise the views
            // are reset here directly, and the goods reload either way.
            if (isShowCategoryLeft and isClick){//开启商品左侧分类显示
                requireView().findViewById<CheckBox>(R.id.cb_batch).isChecked = false
            }else{
                recyclerView.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.vg_search).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcy_board).visibility = View.GONE
            }
            refresh()
        }
    }

    /**
     * 设置初始分类
     */
    private fun setCategoryPosition() {
        // Only runs with the category panel on. The first row whose cat_id equals categoryId is
        // highlighted, and no match leaves the current highlight unchanged.
        if (isShowCategoryLeft) {
            if (goodsLeftCategoryAdapter?.data != null) {
                val list = goodsLeftCategoryAdapter!!.data
                for (i in list.indices) {
                    if (list[i].cat_id == categoryId) {
                        goodsLeftCategoryAdapter?.setCurrentSelectIndex(i)
                        return
                    }
                }
            }
        }
    }

    override fun isOpenResumeLoad(): Boolean = false

}
