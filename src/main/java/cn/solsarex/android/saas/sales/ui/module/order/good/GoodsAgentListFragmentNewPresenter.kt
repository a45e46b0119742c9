/*
 * Loads the owner goods screen for GoodsAgentListFragmentNew: the owner list, setting an owner,
 * container stats, paged stock lists in plain and FIFO form, and product specification boards.
 * Each request goes to AgentService or StockService, then through ResponseTransformer.transform()
 * and the fragment's bindUntilDestroy, and its HttpObserver reports the outcome to a fragment
 * callback. The fragment's ownerId is shared state: both goods-list callbacks compare it with the
 * owner_id sent in the request and drop the answer if another owner is now selected. The owner
 * requests give HttpObserver the fragment's activity as the context for showProgressDialog.
 */
package cn.solsarex.android.saas.sales.ui.module.order.good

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
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils

class GoodsAgentListFragmentNewPresenter(private val fragment: GoodsAgentListFragmentNew) {
    fun getOwnerListCommon(start: Int, limit: Int, warehouseId: String?) {
        AgentService.getOwnerListCommon(start, limit, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<OwnerInfo>>())
                .subscribe(object : HttpObserver<ListData<OwnerInfo>>() {
                    // Returns the hosting activity as the Context that HttpObserver asks for
                    // through showProgressDialog while the owner page loads.
                    override fun showProgressDialog(): Context {
                        return (fragment.activity) as Context
                    }

                    override fun onSucceed(listData: ListData<OwnerInfo>?) {
                        // Unlike the goods loads, this passes the ListData on even when it is
                        // null, leaving the fragment to deal with a missing page.
                        fragment.onLoadOwnerSuccess(listData)
                    }
                })
    }

    fun setOwn(params: OwnerSettingSetParams, position: Int) {
        AgentService.setOwner(params)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return (fragment.activity) as Context
                    }

                    override fun onSucceed(result: Any?) {
                        // The response body is ignored and only the position passed in is
                        // returned, so the fragment knows which row's owner was set.
                        fragment.setOwnerSuccess(position)
                    }
                })
    }

    fun getContainerList(warehouseId: String?, owner_id: String?, keyword: String?) {
        // cancel_stock is "1" only when the saved shop setting no_batch_cancel_stock is "1". If
        // the settings are missing or hold another value, it stays null.
        var cancel_stock: String? = null
        val shopSettingsArray = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        if (shopSettingsArray?.no_batch_cancel_stock == "1") {
            cancel_stock = "1"
        }
        // Sends a fixed "0" as the third filter alongside owner_id and keyword. A null container
        // list is dropped without any callback.
        StockService.containerStat(warehouseId, owner_id, "0", keyword, null,cancel_stock,null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Container>>())
                .subscribe(object : HttpObserver<List<Container>>() {

                    override fun onSucceed(list: List<Container>?) {
                        if (list != null) {
                            fragment.onLoadContainerSuccess(list)
                        }
                    }
                })
    }

    /**
     * 货主商品新版
     */
    fun getAgentGoodList(start: Int, limit: Int, cat_id: String?, container_no: String?, owner_id: String?, word: String?
                         ,warehouseId:String? ,board_id :String? ,customId : String?) {
        // Requests type "2" stock for one owner, which container_no, board_id and customId can
        // narrow, and pages it with start and limit.
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "2", owner_id, null,container_no ,board_id,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {

                    override fun onSucceed(list: List<Stock>?) {
                        // 如果返回结果，已经选择了新的货主，不显示
                        if (fragment.ownerId != owner_id) {
                            return
                        }
                        if (list != null) {
                            fragment.onLoadGoodsSuccess(start, list)
                        }
                    }

                })
    }

    /**
     * 货主商品新版
     */
    fun getAgentGoodFifoList(start: Int, limit: Int, cat_id: String?, owner_id: String?, word: String?,warehouseId :String?,customId :String?) {
        // The FIFO flags are read from SalesSettingsUtils when the call is made and sent as 1 or
        // 0, instead of being supplied by the caller.
        val goodsFifo = if (SalesSettingsUtils.isGoodsFifo) 1 else 0
        val batchFifo = if (SalesSettingsUtils.isBatchFifo) 1 else 0
        StockService.getGoodListFifo(start,limit ,owner_id ,word ,"2",warehouseId,cat_id,goodsFifo ,batchFifo,null,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun onSucceed(listData: ListData<Stock>?) {
                        // 如果返回结果，已经选择了新的货主，不显示
                        if (fragment.ownerId != owner_id) {
                            return
                        }
                        if (listData != null) {
                            // Writing start onto the result lets onLoadGoodsFifoSuccess see which
                            // offset this page answers.
                            listData.start = start
                            fragment.onLoadGoodsFifoSuccess(listData)
                        }
                    }

                })
    }

    /**
     * 获取商品规格
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, word: String?, type: Int, isSearch: Boolean, isClick: Boolean) {
        // Uses the same cancel_stock rule as getContainerList.
        var cancel_stock: String? = null
        val shopSettingsArray = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        if (shopSettingsArray?.no_batch_cancel_stock == "1") {
            cancel_stock = "1"
        }
        StockService.getProductBoardList(agentSellId, batchNumber, warehouseId, productId, word, type,cancel_stock,null)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<ProductBoardEntity>>())
                .subscribe(object : HttpObserver<List<ProductBoardEntity>>() {
                    override fun onSucceed(list: List<ProductBoardEntity>?) {
                        if (list != null) {
                            // Unlike the self presenter's version, this has no needRefresh flag,
                            // so only isSearch and isClick are sent back.
                            fragment.returnProductBoardList(list, isSearch, isClick)
                        }
                    }
                })
    }

}
