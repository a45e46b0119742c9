/*
 * Sends the requests of the owner-goods page and hands each reply to a matching fragment callback:
 * the owner list, hiding an owner, an owner's batches, goods by page or in FIFO order, and the
 * boards of a batch. The two goods loads compare the owner they asked for with fragment.ownerId
 * when the reply arrives, so the fragment must set ownerId before calling them. The batch and
 * board queries both send the shop flag from cancelStock.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Presenter for the owner (agent) goods page of the quick sales screen. Requests are bound to the
 * fragment's lifetime; goods that arrive after another owner was chosen are dropped.
 */
class SalesBrevityGoodAgentListPresenter(private val fragment: SalesBrevityGoodAgentListFragment) {

    /** "1" when the shop lets sold-out batches be chosen (no_batch_cancel_stock), else null. */
    private fun cancelStock(): String? =
            if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock == "1") "1" else null

    /**
     * Null replies are dropped; the fragment is called only with data.
     */
    fun getOwnerListCommon(start: Int, limit: Int, warehouseId: String?) {
        AgentService.getOwnerListCommon(start, limit, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<OwnerInfo>>())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun onSucceed(listData: ListData<OwnerInfo>?) {
                        listData?.let { fragment.returnOwnerListResult(it) }
                    }
                })
    }

    /** Hides the owner from the common list, then lets the fragment reload. */
    fun setOwn(params: OwnerSettingSetParams, position: Int) {
        AgentService.setOwner(params)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    // Shows a progress dialog on the fragment's activity while the hide runs.
                    // position is only carried through to returnOwnerHideResult so the fragment
                    // knows which row it concerns.
                    override fun showProgressDialog(): Context? = fragment.activity

                    override fun onSucceed(result: Any?) {
                        fragment.returnOwnerHideResult(position)
                    }
                })
    }

    /**
     * isContainerDialogSearch is handed back unchanged, so the fragment can tell a dialog search
     * from the page's own batch load.
     */
    fun getContainerList(warehouseId: String?, ownerId: String?, word: String?, isContainerDialogSearch: Boolean = false) {
        StockService.containerStat(warehouseId, ownerId, "0", word, null, cancelStock(), null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(list: List<Container>?) {
                        list?.let { fragment.returnContainerListResult(it, isContainerDialogSearch) }
                    }
                })
    }

    fun getAgentGoodList(start: Int, limit: Int, catId: String?, containerNo: String?, ownerId: String?, word: String?,
                         warehouseId: String?, boardId: String?, customId: String?) {
        // Requests one page of goods filtered by category, batch, owner, board, customer and
        // keyword; start is passed on to onLoadGoodsSuccess.
        StockService.getProductStockListNew(start, limit, warehouseId, word, catId, "2", ownerId, null, containerNo, boardId, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        // Suppose owner A is requested and the user then picks owner B. A's late
                        // reply sees ownerId B and is discarded, so it cannot replace B's goods.
                        if (fragment.ownerId != ownerId) return
                        list?.let { fragment.onLoadGoodsSuccess(start, it) }
                    }
                })
    }

    fun getAgentGoodFifoList(start: Int, limit: Int, catId: String?, ownerId: String?, word: String?, warehouseId: String?,
                             customId: String?, isGoodsFifo: Boolean, isBatchFifo: Boolean) {
        // The two FIFO flags are sent as 1 for true and 0 for false.
        StockService.getGoodListFifo(start, limit, ownerId, word, "2", warehouseId, catId, if (isGoodsFifo) 1 else 0,
                if (isBatchFifo) 1 else 0, null, customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        if (fragment.ownerId != ownerId) return
                        listData?.let {
                            // start is written onto the result, so onLoadGoodsFifoSuccess gets the
                            // page offset together with the data.
                            it.start = start
                            fragment.onLoadGoodsFifoSuccess(it)
                        }
                    }
                })
    }

    /** Boards of a batch; boardStatus is passed on as the board type filter. */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, word: String?,
                            boardStatus: Int, isSearch: Boolean, isClick: Boolean) {
        // isSearch and isClick are not sent to the server; they are handed back to
        // returnProductBoardList unchanged.
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, boardStatus, cancelStock(), null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<ProductBoardEntity>>())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(list: List<ProductBoardEntity>?) {
                        list?.let { fragment.returnProductBoardList(it, isSearch, isClick) }
                    }
                })
    }
}
