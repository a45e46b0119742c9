/*
 * Shows a two-column, pageable stock list for the hosting GoodsListActivityNew and lets the user
 * narrow it by owner, by container and, when boards are enabled, by board, then opens an entry
 * dialog for a tapped item. The filter fields ownerId, containerNo and boardId are read by onLoad
 * and sent to the presenter, which answers through the public callbacks onLoadOwnerSuccess,
 * onLoadContainerSuccess, returnProductBoardList and the two goods callbacks. Tapping an item may
 * open a level picker first; showProductEditDialog then picks a keyboard helper from the
 * single-mode, fixed multi-unit and FIFO flags. Items that are confirmed go into the activity's
 * productList, and the adapter's selection is refreshed from that list. The host activity is cast
 * without checks, so it must be a GoodsListActivityNew.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.order_new.BoardWholeSellActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.BoardSellSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftContainerAdapter
import cn.solsarex.android.saas.sales.ui.widget.OwnerCommonAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.ContainerSellAddAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.solsarex.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_single_fifo.KeyboardHelper_Sale_Single_New_FIFO

import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.android.synthetic.main.fragment_goods_agent_list_new.*

class GoodsAgentListFragmentNew : PullToRefreshFragment<GoodsSelectFifoAdapter,Stock>() {
    // Sent with every presenter request and keyboard dialog; it stays null until setWarehouseId is
    // called.
    private var warehouseId: String? = null

    fun setWarehouseId(id:String?) {
        this.warehouseId = id
    }

    // Passes the customer to a keyboard helper already stored by showProductEditDialog; a null
    // customer is ignored.
    fun setCustom(custom: Customer?) {
        if (custom != null) {
            // Choose the keyboard helper the same way showProductEditDialog did for the last
            // tapped item (initPosition), so the customer reaches the dialog that is open. The
            // size check stops an index past the end of the list from being read.
            if (initPosition < adapter.data.size && TransformUtil.isFixedMultiUnit(adapter.data[initPosition].ifFixed)) {
                keyBoardHelperMultiUnit?.custom = custom
            } else {
                if (adapter.data.getOrNull(initPosition)?.isAgentFifo() == true) {
                    keyboardSingleFifo?.custom = custom
                } else {
                    keyboardSingle?.custom = custom
                }
            }
        }

    }

    private var boardId:String? = null

    // Sends a board to the open dialog: the multi-unit helper when the row at initPosition is
    // fixed multi-unit, otherwise the single or whole-sale helper, chosen by the activity's
    // isSingle flag.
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


    // The adapter wraps the base class's list, so paging through onLoadSuccess fills this grid.
    override fun onCreateAdapter(): GoodsSelectFifoAdapter = GoodsSelectFifoAdapter(list)

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        // Two items per row.
        return GridLayoutManager(context, 2)
    }

    override fun getContentResId(): Int = R.layout.fragment_goods_agent_list_new

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // Seeds the selection from the activity so that goods already in the order show as chosen
        // when the page opens.
        adapter.setSelectList((activity as GoodsListActivityNew).productList)
        adapter.notifyDataSetChanged()
        //=====================货主=====================
        rcy_owner.layoutManager = LinearLayoutManager(context)
        ownerCommonAdapter = OwnerCommonAdapter(ownerList)
        rcy_owner.adapter = ownerCommonAdapter
        // Choosing an owner drops any container and board filter, resets the toggle label and
        // reloads page one, so results match only the new owner.
        ownerCommonAdapter?.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as OwnerInfo?
            ownerId = data?.owner_id
            containerNo = null
            boardId = null
            cb_container.text = "批次号"

            ownerCommonAdapter?.setCheck_Owner_Id(ownerId)
            ownerCommonAdapter?.notifyDataSetChanged()
            onLoad(false)
            // The container grid is reloaded only while it is on screen; otherwise the next check
            // of cb_container loads it.
            if (rv_container.visibility == View.VISIBLE)presenter.getContainerList(warehouseId, ownerId, "")
        })
        // Child clicks on the right view send a settings request for that single owner; the
        // presenter reports back through setOwnerSuccess with the same position.
        ownerCommonAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as OwnerInfo?
            if (view.id == R.id.right) {
                // Row 0 is the synthetic entry added in onLoadOwnerSuccess with an empty owner_id,
                // so it has no settings to change.
                if (position == 0) return@setOnItemChildClickListener
                val array = ArrayList<String>()
                array.clear()
                data?.owner_id?.let { array.add(it) }
                val params = OwnerSettingSetParams()
                params.state = "0"
                params.return_limit = 20
                params.return_start = 0
                params.return_list = 0
                params.owner_ids = array
                presenter.setOwn(params, position)
            }
        }
        //=======================批次号=====================
        containerAdapter = ContainerSellAddAdapter(containerList)
        rv_container.layoutManager = GridLayoutManager(activity, 2)
        rv_container.adapter = containerAdapter
        // Picking a container stores its number, highlights it, reloads page one and unchecks the
        // toggle.
        containerAdapter?.setOnItemClickListener { _, _, position ->
            containerNo = containerList[position].container_no
            cb_container.text = containerList[position].name
            containerAdapter?.id = containerNo
            containerAdapter?.notifyDataSetChanged()
            onLoad(false)
            // Unchecking runs the else branch of the listener below, which hides the pickers and
            // shows the goods list again.
            cb_container.isChecked = false

        }
        // Hidden in FIFO mode because the FIFO branch of onLoad sends no container number.
        cb_container.visibility = if (isGoodsFifo) View.GONE else View.VISIBLE
        // When checked, board mode shows the left container list in place of the owner list and
        // grid. Both modes then fetch containers for the current owner, and the result arrives in
        // onLoadContainerSuccess.
        cb_container.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if (isOpenBoard) {
                    rcy_owner.visibility = View.GONE
                    rcy_container_left.visibility = View.VISIBLE
                    rv_container.visibility = View.GONE
                } else {
                    rcy_owner.visibility = View.VISIBLE
                    rcy_container_left.visibility = View.GONE
                    rv_container.visibility = View.VISIBLE
                }
                presenter.getContainerList(warehouseId, ownerId, "")
            } else {
                // Unchecked: the goods list returns and every picker panel, including the board
                // search, is hidden.
                rcy_owner.visibility = View.VISIBLE
                rcy_container_left.visibility = View.GONE
                rv_container.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                vg_search?.visibility = View.GONE
                rcy_board?.visibility = View.GONE
            }
        }

        // The board search starts hidden; returnProductBoardList shows it.
        vg_search?.visibility = View.GONE
        iv_search?.setImageResource(R.mipmap.ic_search_deep_gray_24dp)
        et_search?.setHint("搜索板号")
        // Each edit searches the boards of the current container with the typed text and isSearch
        // true, so the panel stays open even when nothing matches.
        et_search?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Lowered only while onLoadContainerSuccess clears the box after a container
                // click.
                if (!isBoardSearchChangeListener)return
                presenter.getProductBoardList(null, containerNo, warehouseId, null, et_search.text.toString(), 3,true, false)
            }
        })
    }

    // Owners are fetched on the first lazy load, after onInit has built their adapter.
    override fun onLazyLoad() {
        super.onLazyLoad()
        getOwnerListCommon()
    }

    // Loads pages of 20 with the start taken from listData. The FIFO request sends no container or
    // board, and nothing loads once the fragment has no activity.
    override fun onLoad(isLoadMore: Boolean) {
        val mainActivity = activity as GoodsListActivityNew?
        if (mainActivity != null) {
            if (isGoodsFifo) {
                presenter.getAgentGoodFifoList(listData.getPageStart(isLoadMore), 20, mainActivity.categoryId, ownerId, mainActivity.word,warehouseId)
            } else {
                presenter.getAgentGoodList(listData.getPageStart(isLoadMore), 20, mainActivity.categoryId, containerNo, ownerId, mainActivity.word,warehouseId,boardId)
            }
        }
    }

    private fun getOwnerListCommon() {
        //货主列表
        presenter.getOwnerListCommon(0, Integer.MAX_VALUE, warehouseId)
    }

    // initPosition is recorded before any early return, so setCustom and setBoardId refer to the
    // row tapped last. Items with no stock stop here with a toast.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        initPosition = position
        val stock = adapter.getItem(position) as Stock
        if (GoodUtil.checkProductNoStock(stock)) {
            ToastUtils.showShort("该商品无库存")
            return
        }
        // Clears a level left on this Stock object by an earlier tap, so the picker starts with no
        // selection and the direct path carries no level.
        stock.product_level_id = null
        stock.product_level_name = null
        // The level picker appears only when the item has levels and product_level_state is "0";
        // otherwise the entry dialog opens at once.
        if (stock.product_level.isNotEmpty() && stock.product_level.size > 0 &&
                !TextUtils.isEmpty(stock.product_level_state) && stock.product_level_state == "0") {
            showProductLevelPopup(stock)
        } else {
            showProductEditDialog(stock)
        }
    }

    // Re-syncs the grid's selection after the activity's productList has changed.
    fun fresh() {
        adapter.setSelectList((activity as GoodsListActivityNew).productList)
        adapter.notifyDataSetChanged()
    }

    private val ownerList = ArrayList<OwnerInfo>()
    private val containerList = ArrayList<Container>()
    private var ownerCommonAdapter: OwnerCommonAdapter? = null
    private var containerAdapter: ContainerSellAddAdapter? = null
    private var goodsLeftContainerAdapter: GoodsLeftContainerAdapter? = null
    private var boardSellSelectAdapter: BoardSellSelectAdapter? = null
    private var ownerId: String? = null
    private var containerNo: String? = null
    // Index of the last tapped row in adapter.data; it is 0 before any tap.
    private var initPosition = 0

    private val presenter = GoodsAgentListFragmentNewPresenter(this)

    // When owners exist, a synthetic entry with an empty owner_id is inserted at index 0 of the
    // received list itself. For example, 3 owners give ownerList 4 rows, and row 0 means no owner
    // filter. With no owners the container toggle is hidden.
    fun onLoadOwnerSuccess(listData: ListData<OwnerInfo>) {
        ownerList.clear()
        if (listData.getList_().isNotEmpty()) {
            val ownerInfo = OwnerInfo()
            ownerInfo.name = "全部货主"
            ownerInfo.owner_id = ""
            (listData.getList_() as ArrayList<OwnerInfo>).add(0, ownerInfo)
        } else {
            cb_container.visibility = View.GONE
        }
        ownerList.addAll(listData.getList_())
        ownerCommonAdapter?.notifyDataSetChanged()
    }

    // After an owner setting changes, the row is redrawn and both the owner list and page one are
    // reloaded.
    fun setOwnerSuccess(position:Int) {
        ownerCommonAdapter?.notifyItemChanged(position)
        getOwnerListCommon()
        onLoad(false)
    }

    // In board mode, checkPos is the index whose container_no equals containerNo, or 0 when none
    // matches. For example, a match at list[2] gives checkPos 2. The left adapter is rebuilt on
    // every load.
    fun onLoadContainerSuccess(list: List<Container>) {
        if (isOpenBoard) {
            var checkPos = 0
            for (pos in list.indices){
                if (containerNo == list[pos].container_no) {
                    checkPos = pos
                    break
                }
            }
            rcy_container_left?.layoutManager = LinearLayoutManager(activity)
            goodsLeftContainerAdapter = GoodsLeftContainerAdapter(list.toMutableList(), checkPos, 2)
            rcy_container_left?.adapter = goodsLeftContainerAdapter
            goodsLeftContainerAdapter?.setOnItemClickListener { adapter, view, position ->
                val container = adapter.getItem(position) as Container?
                val container_no = container?.container_no
                // A new container discards the chosen board, because boards belong to a container.
                containerNo = container_no
                boardId = null
                cb_container.text = container?.name
                // clearing the search box must not trigger a board search
                isBoardSearchChangeListener = false
                et_search.text = null
                isBoardSearchChangeListener = true
                goodsLeftContainerAdapter?.setCurrentSelectIndex(position)
                // isClick true lets returnProductBoardList uncheck the toggle if this container
                // has no boards.
                presenter.getProductBoardList(null, containerNo, warehouseId, null, null, 3, false, true)
            }
            // Loads boards for the container already held in containerNo, with both isSearch and
            // isClick false.
            presenter.getProductBoardList(null, containerNo, warehouseId, null, null, 3, false, false)
        } else {
            // Outside board mode the goods list hides while the grid is shown. containerList is
            // refilled in place because containerAdapter holds that same list.
            recyclerView.visibility = View.GONE
            containerList.clear()
            containerList.addAll(list)

            containerAdapter?.notifyDataSetChanged()
        }
    }

    // Wraps the plain page into ListData with its start, so the base class's onLoadSuccess can
    // tell whether to replace the list or append to it.
    fun onLoadGoodsSuccess(start: Int, list: MutableList<Stock>) {
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        val listData = ListData<Stock>()
        listData.start = start
        listData.list = list as ArrayList<Stock>
        onLoadSuccess(listData)
    }

    // The FIFO request already returns ListData, so it goes straight to the base class.
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        onLoadSuccess(listData)
    }

    // Kept in fields so setCustom and setBoardId can reach the dialog that is open; the FIFO
    // whole-sale helper stays local in showProductEditDialog.
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardSingle: KeyboardHelper_Sale_Single_New? = null
    private var keyboardSingleFifo: KeyboardHelper_Sale_Single_New_FIFO? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null

    // Choosing a level writes its id and name onto the stock, closes the popup and opens the entry
    // dialog for the stock that now carries the level.
    private fun showProductLevelPopup(stock: Stock) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(stock.product_level)
        adapter.selectLevelId = stock.product_level_id
        adapter.setOnItemClickListener(com.chad.library.adapter.base.listener.OnItemClickListener { adapter1, _, position ->
            val goodLevelEditEntity = adapter1.getItem(position) as GoodLevelEditEntity?
            stock.product_level_id = goodLevelEditEntity?.level_id
            stock.product_level_name = goodLevelEditEntity?.name

            spinnerPop.dismiss()
            showProductEditDialog(stock)
        })
        spinnerPop.setAdapter(adapter)
        spinnerPop.setTitle(stock.name)
        spinnerPop.show(recyclerView)
    }

    private fun showProductEditDialog(stock: Stock) {
        @Suppress("NAME_SHADOWING")
        val activity = activity as GoodsListActivityNew
        // Order of branches: if goods are set before data and the activity is not in single mode,
        // the item is added at once with package and weight "0" and no dialog opens.
        if (SalesSettingsUtils.isGoodsBeforeData && !activity.isSingle) {
            val item = GoodsItem()
            item.init(stock)
            item.packageValue = "0"
            item.weight = "0"
            activity.addProduct(item)
            adapter!!.setSelectList(activity.productList)
        } else if (activity.isSingle) {
            val item = GoodsItem()
            item.init(stock)

            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(activity as BaseActivity?, item, SalesSettingsUtils.isSubtotalsModified, 3, warehouseId,activity.roundingType,activity.roundingMethod,activity.precision)?.show()
            } else if (stock.isAgentFifo() == true) {
                keyboardSingleFifo = KeyboardHelper_Sale_Single_New_FIFO()
                keyboardSingleFifo?.createDialog(activity as BaseActivity?, item, warehouseId)?.show()
            } else {
                keyboardSingle = KeyboardHelper_Sale_Single_New()
                keyboardSingle?.createDialog(activity as BaseActivity?, item, warehouseId)?.show()
            }
        } else if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(activity as BaseActivity?, false, stock, SalesSettingsUtils.isSubtotalsModified, warehouseId,activity.roundingType,activity.roundingMethod,activity.precision)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(item: GoodsItem) {
                    activity.addProduct(item)
                    adapter!!.setSelectList(activity.productList)
                }
            })
        } else {
            if (stock.isAgentFifo() == true) {
                val keyBoardHelper = KeyboardHelper_Sale_New_FIFO()
                keyBoardHelper.createDialog(activity, stock, warehouseId, activity.roundingType, activity.roundingMethod, activity.precision).show()
                keyBoardHelper.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        activity.addProduct(entity)
                        adapter!!.setSelectList(activity.productList)
                    }

                    override fun remove(entity: GoodsItem) {}
                })
            } else {
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(activity, stock, warehouseId, activity.roundingType, activity.roundingMethod, activity.precision)?.show()
                keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        activity.addProduct(entity)
                        adapter!!.setSelectList(activity.productList)
                    }

                    override fun remove(entity: GoodsItem) {}
                })
            }
        }
    }

    /** 开启板库才走这里 */
    fun returnProductBoardList(list: MutableList<ProductBoardEntity>, isSearch: Boolean, isClick: Boolean) {
        // The panel opens when boards exist or when this is a typed search, so a search with no
        // results still leaves the box open for new input. A fixed first entry is prepended to the
        // list before it is shown.
        if (list.isNotEmpty() or isSearch) {
            recyclerView?.visibility = View.GONE
            vg_search?.visibility = View.VISIBLE
            rcy_board?.visibility = View.VISIBLE
            list.add(0, ProductBoardEntity(null, "全部板号", "0"))
            boardSellSelectAdapter = BoardSellSelectAdapter(list)
            rcy_board?.layoutManager = LinearLayoutManager(activity)
            rcy_board?.adapter = boardSellSelectAdapter
            // Boards with is_empty "1" are refused. Otherwise the board id becomes the filter, the
            // label shows the container number and board number, the panels close and the list
            // refreshes.
            boardSellSelectAdapter?.setOnItemClickListener { adapter, _, position ->
                val item = adapter!!.getItem(position) as ProductBoardEntity?
                if (item?.is_empty == "1") {
                    ToastUtils.showShort("当前板号无库存，请选择其他板号")
                    return@setOnItemClickListener
                }
                boardId = item?.id
                cb_container.text = (containerNo ?: "") + "  " + item?.board_number
                vg_search?.visibility = View.GONE
                rcy_board?.visibility = View.GONE
                cb_container.isChecked = false
                recyclerView?.visibility = View.VISIBLE
                refresh()
            }
            // A child click opens BoardWholeSellActivity for that board with the activity's
            // rounding settings.
            boardSellSelectAdapter?.setOnItemChildClickListener { adapter, _, position ->
                val data = adapter.getItem(position) as ProductBoardEntity?
                val activity = activity as GoodsListActivityNew
                BoardWholeSellActivity.start(getActivity() as Activity, 1, containerNo, warehouseId, data?.id, activity.roundingType,activity.roundingMethod,activity.precision)
            }
        } else {
            // There are no boards and this is not a search: the goods list is shown again. The
            // toggle is unchecked only when a container click caused this load.
            if (isClick) {
                cb_container.isChecked = false
            }
            vg_search?.visibility = View.GONE
            rcy_board?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            refresh()
        }
    }

    // Both settings are read once, when the fragment is built, so later changes apply only to a
    // new instance.
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()
    // When false, text changes in the board search send no request.
    private var isBoardSearchChangeListener = true

    // The list is not reloaded on resume; onLoad is called only after a filter changes or a
    // refresh runs.
    override fun isOpenResumeLoad(): Boolean = false

    // The empty view is set here and again in each goods callback before onLoadSuccess runs.
    override fun showListEmpty() {
        val emptyView = View.inflate(activity, R.layout.layout_list_empty, null)
        adapter.setEmptyView(emptyView)
    }
}
