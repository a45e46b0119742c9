/*
 * Issues the network calls behind the agent goods list fragment and hands each decoded result back
 * to a callback on that fragment. Every request follows the same chain: a service call, then
 * ResponseTransformer.transform(), then the fragment's bindUntilDestroy(), then an anonymous
 * HttpObserver whose onSucceed forwards the body. The presenter keeps no state of its own. Paging
 * offsets, flags and row positions come from the caller and are echoed back in the callbacks. Only
 * the owner list and owner setting requests supply the fragment's activity to showProgressDialog.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new.good

import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.OwnerSettingSetParams
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsAgentListFragmentNewPresenter constructor(private val fragment: GoodsAgentListFragmentNew) {

    /**
     * Loads a page of owners, optionally for one warehouse, and passes the whole ListData to
     * onLoadOwnerSuccess.
     */
    fun getOwnerListCommon(start: Int, limit: Int, warehouseId: String?) {
        AgentService.getOwnerListCommon(start, limit, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }

                    override fun onSucceed(listData: ListData<OwnerInfo>?) {
                        fragment.onLoadOwnerSuccess(listData!!)
                    }
                })
    }

    /**
     * position is not sent to the server. It is only carried in the observer and passed to
     * setOwnerSuccess once the request succeeds.
     */
    fun setOwn(params: OwnerSettingSetParams, position: Int) {
        AgentService.setOwner(params)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context? {
                        return fragment.activity
                    }

                    override fun onSucceed(obj: Any?) {
                        fragment.setOwnerSuccess(position)
                    }
                })
    }

    fun getContainerList(warehouseId: String?, owner_id: String?, keyword: String?) {
        // The third argument is always the literal "0"; the other three come straight from the
        // caller.
        StockService.containerStat(warehouseId, owner_id, "0", keyword)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Container>>() {
                    override fun onSucceed(list: List<Container>?) {
                        fragment.onLoadContainerSuccess(list!!)
                    }
                })
    }

    /**
     * The service takes the arguments in a different order than this method, with warehouseId
     * third and word fourth. It gets the literal "2" in the slot where getSearchGoodList passes
     * self_agent, and the three remaining slots are null.
     */
    fun getAgentGoodList(start: Int, limit: Int, cat_id: String?, container_no: String?, owner_id: String?, word: String?, warehouseId: String?, board_id: String?) {
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "2", owner_id, null, container_no, board_id, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Stock>>() {
                    override fun onSucceed(list: List<Stock>?) {
                        // start is passed alongside the list so the fragment gets the offset this
                        // page was requested from, and the list is copied into a mutable list
                        // first.
                        fragment.onLoadGoodsSuccess(start, list!!.toMutableList())
                    }
                })
    }

    fun getAgentGoodFifoList(start: Int, limit: Int, cat_id: String?, owner_id: String?, word: String?, warehouseId: String?) {
        // The two sales settings become 1/0 request flags; for example, goods FIFO on and batch
        // FIFO off sends goodsFifo=1 and batchFifo=0.
        val goodsFifo = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchFifo = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        StockService.getGoodListFifo(start, limit, owner_id, word, "2", warehouseId, cat_id, goodsFifo, batchFifo, null, null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Stock>>() {
                    override fun onSucceed(listData: ListData<Stock>?) {
                        // The requested offset is written onto the result because
                        // onLoadGoodsFifoSuccess receives only the ListData, unlike
                        // onLoadGoodsSuccess, which gets start as its own argument.
                        listData!!.start = start
                        fragment.onLoadGoodsFifoSuccess(listData)
                    }
                })
    }

    /**
     * isSearch and isClick are not sent to the server; they are only carried through to
     * returnProductBoardList along with the board list.
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, word: String?, type: Int, isSearch: Boolean, isClick: Boolean) {
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, type)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(list: List<ProductBoardEntity>?) {
                        fragment.returnProductBoardList(list!!.toMutableList(), isSearch, isClick)
                    }
                })
    }
}
