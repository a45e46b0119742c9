/*
 * Loads the data for the self-operated goods screen and reports it to
 * SalesBrevityGoodSelfListFragment: categories, batches, paged stock lists in plain and FIFO form,
 * and product specification boards. Each method builds a StockService request, passes it through
 * ResponseTransformer.transform() and the fragment's bindUntilDestroy, and subscribes an
 * HttpObserver whose onSucceed calls a matching fragment method. The presenter keeps no state of
 * its own. Request flags such as start, needRefresh and isSearch are captured by the observer and
 * handed back with the result, so the fragment can tell what each answer belongs to.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * Holds only the fragment it reports to, and every callback in this class is delivered by calling
 * that fragment's methods.
 */
class SalesBrevityGoodSelfListPresenter(private var fragment: SalesBrevityGoodSelfListFragment) {

    fun getCategoryList(warehouseId: String?) {
        StockService.catStat(warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<GoodsCategory>>())
                .subscribe(object : HttpObserver<List<GoodsCategory>>() {
                    override fun onSucceed(t: List<GoodsCategory>?) {
                        // orEmpty turns a null body into an empty list, so the fragment always
                        // receives a non-null list, which may be empty.
                        fragment.returnCategoryListResult(t.orEmpty())
                    }

                })
    }

    fun getBatchList(warehouseId: String?, filterId: String?, needRefresh: Boolean, keyWord: String? = null, isBatchDialogSearch: Boolean = false) {
        // cancel_stock becomes "1" only when the saved shop settings under "sp_shop_settings" have
        // no_batch_cancel_stock equal to "1". If those settings are missing or hold any other
        // value, such as "0", the parameter stays null.
        var cancel_stock: String? = null
        val shopSettingsArray = SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)
        if (shopSettingsArray?.no_batch_cancel_stock == "1") {
            cancel_stock = "1"
        }
        // keyWord is forwarded as the search word, while the other positional arguments (null,
        // true, null) are fixed for this call.
        StockService.getBatchList(warehouseId, filterId, keyWord, null, true, null, cancel_stock)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<BatchInfo>>())
                .subscribe(object : HttpObserver<List<BatchInfo>>() {
                    override fun onSucceed(t: List<BatchInfo>?) {
                        // A null body is dropped without any callback, so in that case the
                        // fragment gets neither a result nor an error.
                        if (t != null) {
                            fragment.returnBatchListResult(t, needRefresh,isBatchDialogSearch)
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String?) {
                        // super.onFailed runs first so that HttpObserver's own failure handling
                        // still happens before the fragment is told through
                        // returnBatchListErrorResult.
                        super.onFailed(e, errMsg)
                        fragment.returnBatchListErrorResult()
                    }


                })
    }

    /**
     * 自营商品新版
     */
    fun getSelfGoodList(start: Int, limit: Int, cat_id: String?, word: String?, warehouseId: String?,
                        batchNumber: String?,board_id: String?,customId: String?) {
        // Passes "1" in the slot where the owner presenter passes "2", filters by batchNumber,
        // board_id and customId, and pages the result with start and limit.
        StockService.getProductStockListNew(start, limit, warehouseId, word, cat_id, "1", null, batchNumber, null ,board_id,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<List<Stock>>())
                .subscribe(object : HttpObserver<List<Stock>>() {

                    override fun onSucceed(list: List<Stock>?) {
                        // start is handed back with the page so the fragment knows which offset it
                        // answers, and a null list is ignored.
                        if (list != null) {
                            fragment.onLoadGoodsSuccess(start, list)
                        }
                    }

                })
    }


    /**
     * 自营商品新版
     */
    fun getSelfGoodFifoList(start: Int, limit: Int, cat_id: String?, word: String?,
                            warehouseId: String?, is_batch: String?,customId : String? , isGoodFifoOrigin:Boolean ,isBatchFifoOrigin:Boolean) {
        // The two origin flags are sent as integers: isGoodFifoOrigin = true with
        // isBatchFifoOrigin = false sends 1 and 0. Unlike the other presenters, these flags come
        // from the caller rather than from SalesSettingsUtils.
        StockService.getGoodListFifo(start, limit,null ,word,"1",warehouseId,cat_id ,if(isGoodFifoOrigin){1}else{0},if(isBatchFifoOrigin){1}else{0},is_batch,customId)
                .compose(ResponseTransformer.transform())
                .compose(fragment.bindUntilDestroy<ListData<Stock>>())
                .subscribe(object : HttpObserver<ListData<Stock>>() {

                    override fun onSucceed(listData: ListData<Stock>?) {
                        if (listData != null) {
                            // The requested offset is written onto the ListData before delivery,
                            // so the fragment reads the page position from the result itself.
                            listData.start = start
                            fragment.onLoadGoodsFifoSuccess(listData)
                        }
                    }

                })
    }

    /**
     * 获取商品规格
     */
    fun getProductBoardList(agentSellId: String?, batchNumber: String?, warehouseId: String?, productId: String?, word: String?, type: Int, isSearch: Boolean, isClick: Boolean,needRefresh :Boolean = true) {
        // Uses the same cancel_stock rule as getBatchList: "1" only when no_batch_cancel_stock is
        // "1", otherwise null.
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
                            // isSearch, isClick and needRefresh (which defaults to true) are
                            // returned unchanged, so the fragment knows which action started this
                            // load.
                            fragment.returnProductBoardList(list, isSearch, isClick , needRefresh)
                        }
                    }
                })
    }

}
