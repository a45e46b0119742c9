package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.fragment.PullToRefreshFragment
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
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
import cn.solsarex.android.saas.sales.ui.widget.GoodsLeftContainerTwoAdapter
import cn.solsarex.android.saas.sales.ui.widget.OwnerCommonSalesBrevityAdapter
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
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import kotlinx.android.synthetic.main.fragment_sales_brevity_good_agent_list.view.*

/**
 * 代卖商品列表
 */
class SalesBrevityGoodAgentListFragment : PullToRefreshFragment<SalesBrevityGoodSelectAdapter, Stock>() {
    private val presenter by lazy { SalesBrevityGoodAgentListPresenter(this) }
    // Adapter of the batch popup, kept as a field so a keyword search can replace its entries in
    // place; null until showBatchListDialog has run once.
    private var containerListDialogAdapter: CommonFilterSelectAdapter? = null
    // Both FIFO flags are read once, when the fragment is constructed, so a settings change only
    // affects a newly created fragment.
    private val isBatchFifo = SalesSettingsUtils.isBatchFifo  //是否开启批次号fifo 过滤商品获取
    private val isGoodsFifo = SalesSettingsUtils.isGoodsFifo  //是否开启货源fifo 过滤商品获取
    // Selected batch number; null means no batch filter. Cleared on every owner tap and set from
    // the batch popup or the left batch list.
    private var containerNo: String? = null
    private var ownerCommonAdapter: OwnerCommonSalesBrevityAdapter? = null
    private var goodsLeftContainerAdapter: GoodsLeftContainerTwoAdapter? = null
    // Selected owner id: null before any owner is tapped, and an empty string for the "全部货主" entry
    // that returnOwnerListResult puts first.
    var ownerId: String? = null
    private var boardSellSelectAdapter: BoardSellBrevitySelectAdapter? = null
    private var initPosition = 0  //点击商品记录的索引
    // Selected board id; null means no board filter. It is cleared when the owner or the batch in
    // the left list changes.
    private var boardId: String? = null
    // Backing list of ownerCommonAdapter. returnOwnerListResult refills it in place, so the
    // adapter keeps the same list reference.
    private val ownerList: ArrayList<OwnerInfo> = arrayListOf()
    // Decides what checking cb_container opens: with boards, a left batch list plus a board list;
    // without, the batch popup.
    private val isOpenBoard = SystemSettingsUtils.isOpenBoard()  //是否开启板号
    // The keyboard helpers are replaced with a new instance on every item tap in
    // showProductEditDialog.
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null  //多单位键盘
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null  //定制化键盘
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null  //普通类目键盘

    override fun onCreateAdapter(): SalesBrevityGoodSelectAdapter {
        return SalesBrevityGoodSelectAdapter(list)
    }

    // Two columns, matching the span of 2 given to SpacesItemDecoration at the end of onInit.
    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 2)
    }

    // Seeds the grid's selection marks from the host's product list so goods already added show as
    // selected, then wires the owner list, the batch/board toggle and the board search box.
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        // 初始化通用
        adapter.setSelectList(goodsListActivity?.productList)

        // 初始化货主
        requireView().rcy_owner.layoutManager = LinearLayoutManager(context)
        ownerCommonAdapter = OwnerCommonSalesBrevityAdapter(ownerList)
        requireView().rcy_owner.adapter = ownerCommonAdapter
        // An owner tap drops both the batch and the board filters and restores the toggle label,
        // so the reload filters by owner only.
        ownerCommonAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val ownerInfo = (adapter as BaseQuickAdapter<*, *>).getItem(position) as OwnerInfo?
                ownerId = ownerInfo?.owner_id
                // 筛选商品时重置板号和批次号参数
                containerNo = null
                boardId = null
                requireView().cb_container.text = "批次号"
                ownerCommonAdapter?.selectId = ownerId
                ownerCommonAdapter?.notifyDataSetChanged()
                refresh()
            }
        })
        ownerCommonAdapter?.addChildClickViewIds(R.id.right)
        // Row 0 is the synthetic "全部货主" entry, which has no owner id, so its right-hand view is
        // ignored. For any other row, a params object carrying just that owner's id goes to
        // presenter.setOwn together with the row position.
        ownerCommonAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val ownerInfo = (adapter as BaseQuickAdapter<*, *>).getItem(position) as OwnerInfo?
            if (view.id == R.id.right) {
                if (position == 0)//默认的前面不能有这个item
                    return@setOnItemChildClickListener
                val owners: MutableList<String> = ArrayList()
                owners.clear()
                ownerInfo?.owner_id?.let {
                    owners.add(it)
                }
                val ownerSettingSetParams = OwnerSettingSetParams().apply {
                    state = "0"
                    return_limit = 15
                    return_start = 0
                    return_list = 0
                    owner_ids = owners
                }
                presenter.setOwn(ownerSettingSetParams, position)
            }

        }

        // 批次和板号切换
        requireView().cb_container.visibility = if (isGoodsFifo)  View.GONE else View.VISIBLE
        // Both checked branches ask for batches of the current warehouse and owner with an empty
        // keyword; the answer lands in returnContainerListResult. Unchecking, including a
        // programmatic isChecked = false elsewhere, restores the owner list and the goods grid and
        // hides the board search and board list.
        requireView().cb_container.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (isOpenBoard) {
                    requireView().rcy_owner.visibility = View.GONE
                    requireView().rcy_container_left.visibility = View.VISIBLE
                } else {
                    requireView().rcy_owner.visibility = View.VISIBLE
                    requireView().rcy_container_left.visibility = View.GONE
                }
                //获取批次号
                presenter.getContainerList(
                    goodsListActivity?.warehouseId,
                    ownerId,
                    word = ""
                )
            } else {
                requireView().rcy_owner.visibility = View.VISIBLE
                requireView().rcy_container_left.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                requireView().vg_search.visibility = View.GONE
                requireView().rcy_board.visibility = View.GONE
            }
        }
        requireView().vg_search.visibility = View.GONE

        requireView().vg_search.setBackgroundResource(R.color.transparent)
        requireView().et_search.setBackgroundResource(R.drawable.shape_rec_e5e7eb_r8)
        requireView().et_search.filters =
            arrayOf<InputFilter>(EmojiInputFilter())
        requireView().et_search.hint = "搜索板号"
        // Each edit asks for boards of the current batch with the typed text as keyword. isSearch
        // = true makes returnProductBoardList keep the board panel open even when nothing matches.
        // The request is skipped while isBoardSearchChangeListener is false, which happens only
        // while the box is cleared in code.
        requireView().et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (!isBoardSearchChangeListener) {
                    return
                }
                presenter.getProductBoardList(null, containerNo, goodsListActivity?.warehouseId, null, requireView().et_search.text.toString(), boardStatus = 3, isSearch = true, isClick = false)
            }
        })
        // 8dp spacing for the two-column grid.
        recyclerView.addItemDecoration(SpacesItemDecoration(2, SizeUtils.dp2px(8f), false))
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Owners are fetched on the first lazy load; goods loading is left to the base class.
        getOwnerListCommon()
    }

    // Page size 15 here must match the `< 15` last-page checks in both success handlers. The FIFO
    // request sends the FIFO flags but no batch or board; the normal request sends containerNo and
    // boardId. Category, keyword, warehouse and customer are read from the host activity on every
    // call.
    override fun onLoad(isLoadMore: Boolean) {
        if (isGoodsFifo) {
            presenter.getAgentGoodFifoList(
                listData.getPageStart(isLoadMore),
                15,
                goodsListActivity?.categoryId,
                ownerId,
                goodsListActivity?.word,
                goodsListActivity?.warehouseId,
                goodsListActivity?.customId,
                isGoodsFifo,
                isBatchFifo
            )
        } else {
            presenter.getAgentGoodList(
                listData.getPageStart(isLoadMore),
                15,
                goodsListActivity?.categoryId,
                containerNo,
                ownerId,
                goodsListActivity?.word,
                goodsListActivity?.warehouseId,
                boardId,
                goodsListActivity?.customId
            )
        }
    }

    /**
     * 获取货主列表
     */
    private fun getOwnerListCommon() {
        // Start 0 with an Int.MAX_VALUE limit asks for every owner in a single page.
        presenter.getOwnerListCommon(0, Int.MAX_VALUE, goodsListActivity?.warehouseId)
    }

    // A non-empty result gets a "全部货主" entry with an empty owner_id inserted at index 0 of the
    // returned list itself, so that list must be an ArrayList for the cast to succeed. For
    // example, owners A and B become [全部货主, A, B]. An empty result hides the batch toggle and
    // leaves ownerList empty.
    fun returnOwnerListResult(listData: ListData<OwnerInfo>) {
        ownerList.clear()
        if (listData.getList_().isNotEmpty()) {
            (listData.getList_() as ArrayList<OwnerInfo>).add(0, OwnerInfo().apply {
                name = "全部货主"
                owner_id = ""
            })
        } else {
            requireView().cb_container.visibility = View.GONE
        }
        ownerList.addAll(listData.getList_())
        ownerCommonAdapter?.notifyDataSetChanged()
    }

    // Redraws the tapped owner row, fetches the owner list again and reloads the first page of
    // goods with the current filters.
    fun returnOwnerHideResult(position: Int) {
        ownerCommonAdapter?.notifyItemChanged(position)
        // 刷新货主列表
        getOwnerListCommon()
        // 重新筛选商品列表
        onLoad(false)
    }

    /**
     * 获取批次号结果
     * @param containerList List<Container> 批次号
     * @param isContainerDialogSearch Boolean 是否批次号弹窗搜索
     */
    fun returnContainerListResult(containerList: List<Container>, isContainerDialogSearch: Boolean = false) {
        if (isContainerDialogSearch) {
            containerListDialogAdapter?.data?.clear()
            containerListDialogAdapter?.data?.addAll(arrayListOf<CommonFilterSelectEntity>().apply {
                containerList.forEach {
                    CommonFilterSelectEntity().apply {
                        id = it.container_no
                        name = it.name
                        add(this)
                    }
                }
            })
            containerListDialogAdapter?.notifyDataSetChanged()
            return
        }
        if (isOpenBoard) {
            // The left list is rebuilt on every call with the current batch highlighted.
            requireView().rcy_container_left.layoutManager = LinearLayoutManager(activity)
            goodsLeftContainerAdapter = GoodsLeftContainerTwoAdapter(containerList.toMutableList())
            goodsLeftContainerAdapter?.selectId = containerNo
            requireView().rcy_container_left.adapter = goodsLeftContainerAdapter
            // A batch tap sets containerNo, drops the board filter and clears the search box with
            // the guard flag off, so the clear sends no search request. It then asks for that
            // batch's boards with isClick = true, so an empty answer also unchecks the toggle.
            goodsLeftContainerAdapter?.setOnItemClickListener { adapter, _, position ->
                val containerEntity = (adapter as BaseQuickAdapter<*, *>).getItem(position) as Container?
                containerNo = containerEntity?.container_no
                boardId = null
                requireView().cb_container.text = containerEntity?.name
                isBoardSearchChangeListener = false//重置搜索框，防止调用接口
                requireView().et_search.setText(null)
                isBoardSearchChangeListener = true
                goodsLeftContainerAdapter?.selectId = containerNo
                goodsLeftContainerAdapter?.notifyDataSetChanged()
                presenter.getProductBoardList(null, containerNo, goodsListActivity?.warehouseId, null, null, boardStatus = 3, isSearch = false, isClick = true)
            }
            // 获取板号
            presenter.getProductBoardList(null, containerNo, goodsListActivity?.warehouseId, null, null, boardStatus = 3, isSearch = false, isClick = false)
        } else {
            showBatchListDialog(containerList)
        }
    }

    /**
     * 展示批次列表dialog
     *
     * @param batchInfoList 批次列表
     */
    private fun showBatchListDialog(batchInfoList: List<Container>) {
        // The popup highlights the current batch. Choosing an entry sets containerNo and the
        // toggle label, unchecks the toggle, closes the popup and reloads the goods.
        val popup = SalesBoardListSelectPop(requireContext())
        popup.setTitle("选择批次号", "搜索批次号")
        containerListDialogAdapter = CommonFilterSelectAdapter(arrayListOf<CommonFilterSelectEntity>().apply {
            batchInfoList.forEach {
                CommonFilterSelectEntity().apply {
                    id = it.container_no
                    name = it.name
                    add(this)
                }
            }
        })
        containerListDialogAdapter?.selectId = containerNo
        popup.setAdapter(containerListDialogAdapter)
        containerListDialogAdapter?.setOnItemClickListener { adapter, _, position ->
            val containerEntity = (adapter as BaseQuickAdapter<*, *>).getItem(position) as CommonFilterSelectEntity?
            containerNo = containerEntity?.id
            requireView().cb_container.text = containerEntity?.name
            requireView().cb_container.isChecked = false
            popup.dismiss()

            // 刷新列表
            refresh()
        }
        // However the popup closes, the toggle is unchecked, so its listener's unchecked branch
        // puts the goods grid back.
        popup.setOnDismissListener {
            requireView().cb_container.isChecked = false
        }
        // A keyword search asks for batches again with isContainerDialogSearch = true, which sends
        // the result to the in-place update of this popup's adapter.
        popup.setOnEditorActionListener(object : SalesBoardListSelectPop.OnEditorActionListener {
            override fun onSearch(keyWord: String) {
                //刷新批次号数据
                presenter.getContainerList(goodsListActivity?.warehouseId, ownerId, word = keyWord, isContainerDialogSearch = true)
            }
        })
        popup.show(requireView().cb_container)
    }

    // Guard for the board search watcher; true except around the setText(null) in the left batch
    // list's click handler.
    private var isBoardSearchChangeListener = true

    /**
     * 返回板号列表
     * @param list List<ProductBoardEntity>
     * @param isSearch Boolean 是否搜索
     * @param isClick Boolean 是否手动点击切换
     */
    fun returnProductBoardList(list: List<ProductBoardEntity>, isSearch: Boolean, isClick: Boolean) {
        // The board panel opens for any search result or a non-empty list. Example: a non-search
        // request returning 0 boards goes to the else branch and reloads the goods without a board
        // filter; a search returning 0 boards still shows the panel, holding only "全部板号". The
        // inserted first entry requires the list to be an ArrayList, and a new adapter is created
        // on each call.
        if (isSearch.or(list.isNotEmpty())) {
            recyclerView.visibility = View.GONE
            requireView().vg_search.visibility = View.VISIBLE
            requireView().rcy_board.visibility = View.VISIBLE
            (list as ArrayList<ProductBoardEntity>).add(0, ProductBoardEntity(null, "全部板号", "0"))
            boardSellSelectAdapter = BoardSellBrevitySelectAdapter(list)
            requireView().rcy_board.layoutManager = LinearLayoutManager(activity)
            requireView().rcy_board.adapter = boardSellSelectAdapter
            boardSellSelectAdapter?.setOnItemClickListener { adapter, view, position ->
                val productBoardEntity = (adapter as BaseQuickAdapter<*, *>).getItem(position) as ProductBoardEntity?
                // 1为空板，否则正常
                if (productBoardEntity?.is_empty == "1") {
                    val shopNoCancel = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
                    if (shopNoCancel?.no_batch_cancel_stock != "1") {
                        //当前板号无库存，请选择其他板号
                        ToastUtils.show("当前板号无库存，请选择其他板号")
                        return@setOnItemClickListener
                    }
                }
                boardId = productBoardEntity?.id
                // The label joins the batch number (empty when null) and the board number with two
                // spaces.
                requireView().cb_container.text = "${containerNo.orEmpty()}  ${productBoardEntity?.board_number}"
                requireView().vg_search.visibility = View.GONE
                requireView().rcy_board.visibility = View.GONE
                requireView().cb_container.isChecked = false
                recyclerView.visibility = View.VISIBLE
                refresh()
            }
            boardSellSelectAdapter?.addChildClickViewIds(R.id.tv_board_status)
            // The status view opens BoardWholeSellActivity for that board with the current batch,
            // warehouse and the host's rounding settings.
            boardSellSelectAdapter?.setOnItemChildClickListener { adapter, view, position ->
                val productBoardEntity = (adapter as BaseQuickAdapter<*, *>).getItem(position) as ProductBoardEntity?
                BoardWholeSellActivity.start(activity, true, 1, containerNo, goodsListActivity?.warehouseId, productBoardEntity?.id,  goodsListActivity?.roundingType, goodsListActivity?.roundingMethod, goodsListActivity?.precision)
            }
        } else {
            // The toggle is unchecked only after a manual batch tap, which closes the panel
            // through its listener. The goods grid is shown and reloaded in every case.
            if (isClick) {
                requireView().cb_container.isChecked = false
            }
            requireView().vg_search.visibility = View.GONE
            requireView().rcy_board.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            refresh()
        }
    }

    /**
     * 获取成功
     */
    fun onLoadGoodsSuccess(start: Int, list: List<Stock>) {
        // Wraps the page with its start offset before handing it to the base class; the cast
        // requires the presenter to pass an ArrayList.
        val listData = ListData<Stock>().apply {
            this.start = start
            this.list = list as ArrayList
        }
        onLoadSuccess(listData)
        adapter.setEmptyView(emptyView)
        // A page shorter than 15 rows is treated as the last one. A full page of exactly 15 leaves
        // load-more on, and the following empty page then ends it.
        if (list.size < 15) {
            adapter.loadMoreModule?.loadMoreEnd()
        }
    }

    /**
     * 获取 货源fifo 商品list
     * @param listData ListData<Stock>
     */
    fun onLoadGoodsFifoSuccess(listData: ListData<Stock>) {
        onLoadSuccess(listData)
        adapter.setEmptyView(emptyView)
        // Same last-page rule as onLoadGoodsSuccess, checked against the page just received.
        if (listData.getList_().size < 15) {
            adapter.loadMoreModule?.loadMoreEnd()
        }
    }

    // A new empty view is inflated on every read, so each success handler sets a fresh one.
    private val emptyView: View
        get() {
            val view = View.inflate(context, R.layout.layout_common_empty_view, null)
            (view.findViewById<View>(R.id.tv_empty) as TextView).text = "暂无数据"
            return view
        }

    // Adding stops once the host holds 100 products: at 99 one more can still be added. A stock
    // without inventory is blocked unless no_batch_cancel_stock is "1". The level id and name are
    // cleared so a level picked for an earlier add does not carry over.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val size = goodsListActivity?.productList?.size ?: 0
        if (size >= 100) {
            ToastUtils.show("最多只能添加100个商品")
            return
        }
        initPosition = position
        val stock = adapter.getItem(position) as Stock
        if (GoodUtil.checkProductNoStock(stock)) {
            val shopNoCancel = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
            if (shopNoCancel?.no_batch_cancel_stock != "1") {
                ToastUtils.show("该商品无库存")
                return
            }
        }
        stock.product_level_id = null
        stock.product_level_name = null
        // 等级状态为0时先选择等级
        if (stock.product_level.isNotEmpty() && stock.product_level.size > 0 && !TextUtils.isEmpty(stock.product_level_state) && stock.product_level_state == "0") {
            showProductLevelPopup(stock)
        } else {
            //处理无外部 建议价取单位内建议价
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                stock.useExternalSuggestPrice = false
                if (BigDecimalUtils.greaterOther(stock.suggest_price, 0))
                    stock.useExternalSuggestPrice = true
                else
                    stock.suggest_price = stock.unit_list.firstOrNull { it.level == "1" }?.suggest_price ?: "0"
            }
            showProductEditDialog(stock)
            //参考价格处理
            if (!stock.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                stock.suggest_price = "0"
            }
        }
    }

    // Applies the same suggest-price handling as onItemClick. The chosen level's id, name and
    // price are written onto the stock before the keyboard opens, and the popup is anchored to the
    // goods grid.
    private fun showProductLevelPopup(stock: Stock) {
        val popup = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(stock.product_level)
        adapter.selectLevelId = stock.product_level_id
        adapter.setOnItemClickListener { adapter, view, position ->
            val levelEntity = (adapter as BaseQuickAdapter<*, *>).getItem(position) as GoodLevelEditEntity?
            //处理无外部 建议价取单位内建议价
            if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                stock.useExternalSuggestPrice = false
                if (BigDecimalUtils.greaterOther(stock.suggest_price, 0))
                    stock.useExternalSuggestPrice = true
                else
                    stock.suggest_price = stock.unit_list.firstOrNull { it.level == "1" }?.suggest_price ?: "0"
            }

            stock.product_level_id = levelEntity?.level_id
            stock.product_level_name = levelEntity?.name
            stock.product_level_price = levelEntity?.price
            popup.dismiss()
            showProductEditDialog(stock)
            if (!stock.useExternalSuggestPrice && TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                stock.suggest_price = "0"
            }
        }
        popup.setAdapter(adapter)
        popup.setTitle(stock.name)
        popup.show(recyclerView)
    }

    /**
     * 展示键盘
     * @param stock Stock
     */
    private fun showProductEditDialog(stock: Stock) {
        goodsListActivity?.let {
            if (TransformUtil.isCalibration(stock.ifFixed) && SystemSettingsUtils.getSellTemplateId() == "2") {
                keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
                keyboardHelperSaleCustomized?.createDialog(it as BaseActivity, isEdit = false, goods = stock, warehouseId = goodsListActivity?.warehouseId, roundingType = it.roundingType, roundingMethod = it.roundingMethod, precision = it.precision)?.show()
                keyboardHelperSaleCustomized?.setOnClickListener(object : KeyboardHelperSaleCustomized.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        it.addProduct(item)
                        adapter.setSelectList(it.productList)
                    }

                    override fun remove(entity: GoodsItem) {
                    }
                })
            } else if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                keyBoardHelperMultiUnit?.createDialog(it as BaseActivity, false, stock, SalesSettingsUtils.isSubtotalsModified, warehouseId = goodsListActivity?.warehouseId, roundingType = it.roundingType, roundingMethod = it.roundingMethod, precision = it.precision, it.customId)?.show()
                keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                    override fun onConfirm(item: GoodsItem) {
                        it.addProduct(item)
                        adapter.setSelectList(it.productList)
                    }
                })
            } else if (stock.isAgentFifo()) {  // 代卖 fifo
                val keyboardHelperSaleNew = KeyboardHelper_Sale_New_FIFO()
                keyboardHelperSaleNew.createDialog(it as AppCompatActivity, stock, warehouseId = goodsListActivity?.warehouseId, roundingType = it.roundingType, roundingMethod = it.roundingMethod, precision = it.precision, customId = goodsListActivity?.customId).show()
                keyboardHelperSaleNew.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        it.addProduct(entity)
                        adapter.setSelectList(it.productList)
                    }

                    override fun remove(entity: GoodsItem) {
                    }
                })
            }
            else {
                keyboardSaleNew = KeyboardHelper_Sale_New()
                keyboardSaleNew?.createDialog(it as AppCompatActivity, stock, warehouseId = goodsListActivity?.warehouseId, roundingType = it.roundingType, roundingMethod = it.roundingMethod, precision = it.precision, customId = goodsListActivity?.customId)?.show()
                keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                    override fun onConfirm(entity: GoodsItem) {
                        it.addProduct(entity)
                        adapter.setSelectList(it.productList)
                    }

                    override fun remove(entity: GoodsItem) {
                    }
                })
            }
        }
    }

    // Public hook that re-syncs the grid's selection marks with the host's current product list.
    fun fresh() {
        if (null != adapter) {
            adapter.setSelectList(goodsListActivity?.productList)
        }
    }

    // Null when the fragment is detached or hosted by another activity; every host-derived request
    // argument then becomes null.
    private val goodsListActivity: SalesBrevityGoodListActivity?
        get() = activity as? SalesBrevityGoodListActivity

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onCreateContentResId(): Int = R.layout.fragment_sales_brevity_good_agent_list
}
