/*
 * Shows two three-column grids of stock items: a common list that the presenter loads for the
 * warehouse, and a search result list. Tapping an item records its position and which grid it came
 * from. It then rejects sold-out or stockless items, may ask for a product level, and opens a
 * quantity dialog chosen by single mode, fixed multi-unit and agent FIFO flags. Confirmed items
 * are passed to the host activity's addProduct, and the tapped grid's selection is refreshed from
 * productList. setCustom and setBoardId forward later values to the keyboard helper that the last
 * tap created, so they only act after a dialog has been opened.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.order_new.GoodsSelectCommonAdapter_New
import cn.solsarex.android.saas.sales.ui.widget.order_new.GoodsSelectFifoAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import cn.solsarex.android.saas.sales.util.keyboard.sale_single.KeyboardHelper_Sale_Single_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_single_fifo.KeyboardHelper_Sale_Single_New_FIFO

class GoodsCommonListFragmentNew : ProgressFragment() {

    /**
     * Backing list shared with adapterCommon; it is cleared and refilled in place so the adapter
     * sees new data without being recreated.
     */
    private val listCommon = ArrayList<Stock>()
    /**
     * Backing list shared with searchAdapter, refilled in place the same way as listCommon.
     */
    private val listSearch = ArrayList<Stock>()

    private val presenter: GoodsCommonListFragmentNewPresenter = GoodsCommonListFragmentNewPresenter(this)
    private var adapterCommon: GoodsSelectCommonAdapter_New? = null
    private var searchAdapter: GoodsSelectFifoAdapter? = null
    /**
     * Read once when the fragment is constructed; if this or isBatchFifo is true, searches use the
     * presenter's FIFO request.
     */
    private val isGoodsFifo: Boolean = SalesSettingsUtils.isGoodsFifo

    private val isBatchFifo: Boolean = SalesSettingsUtils.isBatchFifo

    /**
     * The helper fields keep the most recently created dialog helper so setCustom and setBoardId
     * can reach it; each tap replaces the matching field. The FIFO helper for non-single mode is
     * created locally and is stored in none of them.
     */
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardSaleNew: KeyboardHelper_Sale_New? = null
    private var keyboardSingleFifo: KeyboardHelper_Sale_Single_New_FIFO? = null
    private var keyboardHelperSingle: KeyboardHelper_Sale_Single_New? = null


    private var warehouseId: String? = null
    /**
     * Adapter position of the last tapped item, set by the click listeners before showKeyboard
     * runs.
     */
    private var initPosition = 0
    private var tappedInSearch = false

    /**
     * Picks the list that matches the grid last tapped; getOrNull yields null when the position is
     * past the end, e.g. after the list was refilled with fewer items.
     */
    private fun tappedStock(): Stock? = (if (tappedInSearch) listSearch else listCommon).getOrNull(initPosition)
    /**
     * Last search keyword; when null or empty, setCustom and setBoardId take the common-grid
     * branch.
     */
    private var word: String? = null
    fun setWarehouseId(warehouseId: String?) {
        this.warehouseId = warehouseId
    }

    override fun getContentResId(): Int {
        return R.layout.fragment_goods_common_list_new
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }


    /**
     * A null customer is ignored. On the search branch the helper is chosen from the current
     * search data at initPosition: fixed multi-unit goes to the multi-unit helper, agent FIFO to
     * the single FIFO helper, anything else to the single helper. The common branch has no FIFO
     * case. A helper field that is still null makes the call a no-op.
     */
    fun setCustom(custom: Customer?) {
        if (custom == null) return
        if (!TextUtils.isEmpty(word)) {
            searchAdapter?.let {
                if (it.data.isNotEmpty() && TransformUtil.isFixedMultiUnit(it.data[initPosition].ifFixed)) {
                    keyBoardHelperMultiUnit?.setCustom(custom)
                } else {
                    if (it.data.getOrNull(initPosition)?.isAgentFifo() == true) {
                        keyboardSingleFifo?.setCustom(custom)
                    } else keyboardHelperSingle?.setCustom(custom)
                }
            }
        } else {
            adapterCommon?.let {
                if (tappedStock()?.let { s -> TransformUtil.isFixedMultiUnit(s.ifFixed) } == true) {
                    keyBoardHelperMultiUnit?.setCustom(custom)

                } else {
                    keyboardHelperSingle?.setCustom(custom)
                }
            }
        }

    }

    /**
     * Same search/common split as setCustom, but for items that are not fixed multi-unit it
     * chooses between the single helper and keyboardSaleNew by the host's isSingle flag.
     */
    fun setBoardId(boardId: String, boardNumber: String) {
        if (!TextUtils.isEmpty(word)) {
            searchAdapter?.let {
                if (it.data.isNotEmpty() && TransformUtil.isFixedMultiUnit(it.data[initPosition].ifFixed)) {
                    keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
                } else {
                    if ((activity as GoodsListActivityNew).isSingle) {
                        keyboardHelperSingle?.setBoardId(boardId, boardNumber)
                    } else {
                        keyboardSaleNew?.setBoardId(boardId, boardNumber)
                    }
                }
            }
        } else {
            adapterCommon?.let {
                if (tappedStock()?.let { s -> TransformUtil.isFixedMultiUnit(s.ifFixed) } == true) {
                    keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)

                } else {
                    if ((activity as GoodsListActivityNew).isSingle) {
                        keyboardHelperSingle?.setBoardId(boardId, boardNumber)
                    } else {
                        keyboardSaleNew?.setBoardId(boardId, boardNumber)
                    }
                }
            }
        }

    }

    /**
     * Each grid is bound to its own backing list and seeded with the host's productList so already
     * added items show as selected. The click listeners set position and source before opening the
     * keyboard, because showKeyboard and tappedStock read them.
     */
    override fun onInit(view: View, savedInstanceState: Bundle?) {
        adapterCommon = GoodsSelectCommonAdapter_New(listCommon)
        adapterCommon?.setSelectList((activity as GoodsListActivityNew).productList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon).adapter = adapterCommon

        searchAdapter = GoodsSelectFifoAdapter(listSearch)
        searchAdapter?.setSelectList((activity as GoodsListActivityNew).productList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_search).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_search).adapter = searchAdapter

        adapterCommon?.setOnItemClickListener { _, _, i ->
            initPosition = i
            tappedInSearch = false
            showKeyboard(false)
        }
        searchAdapter?.setOnItemClickListener { _, _, i ->
            initPosition = i
            tappedInSearch = true
            showKeyboard(true)
        }
    }

    /**
     * Requests the common goods for the warehouse given through setWarehouseId, so that setter has
     * to be called before loading.
     */
    override fun onLoad() {
        presenter.getCommonGoodList(warehouseId)
    }

    /**
     * Only toggles visibility; word and listSearch keep their values.
     */
    fun showCommonList() {
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon) != null) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon).visibility = View.VISIBLE
        }
        if (requireView().findViewById<RecyclerView>(R.id.recycler_view_search) != null) {
            requireView().findViewById<RecyclerView>(R.id.recycler_view_search).visibility = View.GONE
        }
    }


    /**
     * word is stored before the empty check, so an empty keyword resets setCustom and setBoardId
     * to the common branch but leaves the grids as they are. Example: isBatchFifo false and
     * isGoodsFifo true still selects the FIFO request.
     */
    fun getSearchGoodList(word: String?, cat_id: String?, self_agent: String) {
        this.word = word
        if (TextUtils.isEmpty(word)) return
        requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recycler_view_search).visibility = View.VISIBLE

        if (isBatchFifo || isGoodsFifo) presenter.getSearchGoodFifoList(word, cat_id, self_agent, warehouseId)
        else presenter.getSearchGoodList(word, cat_id, self_agent, warehouseId)
    }

    /**
     * Re-reads the host's productList into both adapters and redraws them, so selection marks
     * follow changes made outside this fragment.
     */
    fun fresh() {
        adapterCommon?.setSelectList((activity as GoodsListActivityNew).productList)
        adapterCommon?.notifyDataSetChanged()
        searchAdapter?.setSelectList((activity as GoodsListActivityNew).productList)
        searchAdapter?.notifyDataSetChanged()

    }

    /**
     * Replaces the common items with the loaded list and attaches the empty view so an empty
     * result shows the empty layout.
     */
    fun onLoadGoodsSuccess(list: List<Stock>) {
        listCommon.clear()
        listCommon.addAll(list)
        adapterCommon?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        adapterCommon?.notifyDataSetChanged()

    }

    /**
     * Replaces the search items in place, then moves the host's view pager back to its first page.
     */
    fun onLoadSearchGoodsSuccess(list: List<Stock>) {
        listSearch.clear()
        listSearch.addAll(list)

        searchAdapter?.setEmptyView(LayoutInflater.from(context).inflate(R.layout.layout_list_empty, null, false))
        searchAdapter?.notifyDataSetChanged()
        (activity as GoodsListActivityNew).findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    /**
     * Gates a tap: sold-out items (is_finish "1") and items GoodUtil reports as having no stock
     * only show a toast.
     */
    private fun showKeyboard(isSearchGood: Boolean) {
        val item = if (isSearchGood) searchAdapter?.getItem(initPosition) else adapterCommon?.getItem(initPosition)
        if (item?.is_finish == "1") {
            ToastUtils.showShort("该商品已售罄")
            return
        }
        if (GoodUtil.checkProductNoStock(item)) {
            ToastUtils.showShort("该商品无库存")
            return
        }
        // Any previously chosen level is cleared on each tap; showProductLevelPopup relies on an
        // empty product_level_id to decide whether to overwrite the suggested price.
        item?.product_level_id = null
        item?.product_level_name = null

        // The level picker opens only when the item has levels and product_level_state is exactly
        // "0"; otherwise the edit dialog opens directly.
        if (item?.product_level?.isNotEmpty() == true && !TextUtils.isEmpty(item.product_level_state) && item.product_level_state == "0") {
            showProductLevelPopup(isSearchGood, item)
        } else {
            item?.let { showProductEditDialog(isSearchGood, it) }
        }
    }

    private fun showProductLevelPopup(isSearchGood: Boolean, stock: Stock) {
        val spinnerPop = ProductMultiUnitSelectPop(activity)
        val adapter = ProductLevelSelectAdapter(stock.product_level)
        adapter.selectLevelId = stock.product_level_id
        adapter.setOnItemClickListener { _, _, i ->
            val item = adapter.getItem(i)
            // The level price replaces suggest_price only when no level is chosen yet, the item is
            // not an agent item, has no batch number, has is_batch_sell "0" and the price is
            // positive. For example, a price of "12.5" gives 12.5 and is applied, while "0" keeps
            // the original suggestion.
            if (TextUtils.isEmpty(stock.product_level_id) && !stock.isAgent() && TextUtils.isEmpty(stock.batch_number) && stock.is_batch_sell == "0" && NumberUtils.toDouble(item?.price) > 0) {
                stock.suggest_price = item?.price
            }
            stock.product_level_id = item?.level_id
            stock.product_level_name = item?.name
            spinnerPop.dismiss()
            showProductEditDialog(isSearchGood, stock)
        }
        spinnerPop.adapter = adapter
        spinnerPop.setTitle(stock.name)
        // The popup is anchored on the common grid even when the tap came from the search grid.
        spinnerPop.show(requireView().findViewById<RecyclerView>(R.id.recycler_view_commcon))
    }

    /**
     * Picks how the tapped stock is turned into an order line from the host's mode and the item's
     * unit and FIFO flags.
     */
    private fun showProductEditDialog(isSearchGood: Boolean, stock: Stock) {
        val goodsListActivity = activity as GoodsListActivityNew
        // With this setting on outside single mode, the item is added at once with package value
        // and weight "0", and no dialog is shown.
        if (SalesSettingsUtils.isGoodsBeforeData && !goodsListActivity.isSingle) {
            val item = GoodsItem()
            item.init(stock)
            item.packageValue = "0"
            item.weight = "0"
            goodsListActivity.addProduct(item)
            val productList = goodsListActivity.productList
            if (isSearchGood) searchAdapter?.setSelectList(productList) else adapterCommon?.setSelectList(productList)
        } else {
            // Single mode hands the dialog a GoodsItem built from the stock, and no confirm
            // listener is attached here.
            if ((activity as GoodsListActivityNew).isSingle) {
                val item = GoodsItem()
                item.init(stock)
                if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                    keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                    keyBoardHelperMultiUnit?.createDialog(
                        goodsListActivity,
                        item,
                        SalesSettingsUtils.isSubtotalsModified,
                        3,
                        warehouseId,
                        (activity as GoodsListActivityNew).roundingType,
                        (activity as GoodsListActivityNew).roundingMethod,
                        (activity as GoodsListActivityNew).precision
                    )?.show()
                } else {
                    if (stock.isAgentFifo()) {
                        keyboardSingleFifo = KeyboardHelper_Sale_Single_New_FIFO()
                        keyboardSingleFifo?.createDialog(goodsListActivity, item, warehouseId)?.show()
                    } else {
                        keyboardHelperSingle = KeyboardHelper_Sale_Single_New()
                        keyboardHelperSingle?.createDialog(goodsListActivity, item, warehouseId)?.show()
                    }
                }


            } else {
                // Multi mode passes the raw stock; the confirm listener adds the result to the
                // host and refreshes the selection marks.
                if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
                    keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
                    keyBoardHelperMultiUnit?.createDialog(
                        goodsListActivity,
                        false,
                        stock,
                        SalesSettingsUtils.isSubtotalsModified,
                        warehouseId,
                        goodsListActivity.roundingType,
                        goodsListActivity.roundingMethod,
                        goodsListActivity.precision
                    )?.show()

                    keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                        override fun onConfirm(item: GoodsItem) {
                            goodsListActivity.addProduct(item)
                            val productList = goodsListActivity.productList
                            // Only the grid the item was tapped from gets the new selection list;
                            // the other one catches up when fresh is called.
                            if (isSearchGood) searchAdapter?.setSelectList(productList) else adapterCommon?.setSelectList(productList)
                        }
                    })
                } else {
                    if (stock.isAgentFifo()) {
                        KeyboardHelper_Sale_New_FIFO().apply {
                            // This helper lives only inside apply, so setCustom and setBoardId
                            // cannot reach its dialog.
                            createDialog(activity as AppCompatActivity, stock, warehouseId, goodsListActivity.roundingType, goodsListActivity.roundingMethod, goodsListActivity.precision).show()
                            setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                                override fun onConfirm(entity: GoodsItem) {
                                    goodsListActivity.addProduct(entity)
                                    val productList = goodsListActivity.productList
                                    if (isSearchGood) searchAdapter?.setSelectList(productList) else adapterCommon?.setSelectList(productList)

                                }

                                override fun remove(entity: GoodsItem) {}
                            })
                        }

                    } else {
                        // Stored in keyboardSaleNew so setBoardId can forward board values to this
                        // dialog while it is open.
                        keyboardSaleNew = KeyboardHelper_Sale_New()
                        keyboardSaleNew?.createDialog(activity as AppCompatActivity, stock, warehouseId, goodsListActivity.roundingType, goodsListActivity.roundingMethod, goodsListActivity.precision)?.show()

                        keyboardSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                            override fun onConfirm(entity: GoodsItem) {
                                goodsListActivity.addProduct(entity)
                                val productList = goodsListActivity.productList
                                if (isSearchGood) searchAdapter?.setSelectList(productList) else adapterCommon?.setSelectList(productList)
                            }

                            override fun remove(entity: GoodsItem) {}
                        })
                    }

                }
            }
        }
    }

}
