/*
 * Wraps the stock endpoints of StockApi in methods that fill in defaults, reorder or convert
 * arguments, and return the endpoint's Flowable with threading already applied. Every method
 * follows the same path. HttpUtils.retrofit(SaasSalesApp.BASE_URL) gives a Retrofit instance,
 * create(StockApi::class.java) gives the interface, and the endpoint is called. Then
 * subscribeOn(Schedulers.io()) and observeOn(AndroidSchedulers.mainThread()) are chained onto the
 * result. The object holds no state; the only outside value it reads is the shop id that detail
 * takes from SpUtils. The update methods first turn Stock or GoodsItem data into StockSimple
 * entries, by hand or through getStockSimpleList, and then post them to the same updateStockList
 * endpoint.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.StockApi
import cn.solsarex.android.saas.sales.entity.AgentCommissionSet
import cn.solsarex.android.saas.sales.entity.AgentSellProductListBean
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.GoodCommission
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ProductBoardEntity
import cn.solsarex.android.saas.sales.entity.ProductBoardWholeEntity
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity
import cn.solsarex.android.saas.sales.entity.ProductStock
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.StockDetail
import cn.solsarex.android.saas.sales.entity.StockDetailEntity
import cn.solsarex.android.saas.sales.entity.StockList
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.entity.StockLogTypeEntity
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.StockSimple
import cn.solsarex.android.saas.sales.entity.StockSimpleListData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * A Kotlin object, so there is one shared instance and every method is called as
 * StockService.name(...) without construction. It declares no fields, so no call depends on an
 * earlier one and the methods can be used in any order.
 */
object StockService {

    /**
     * Paged stock list. Unlike most methods here, the optional filters default to empty strings
     * rather than null. Sorting defaults to order_by "weight" with order_type "desc", so a bare
     * list(0) asks for start 0, limit 10, sorted by weight descending. Every argument is passed by
     * name, so the endpoint's parameter order does not matter for this call.
     */
    fun list(start: Int,
             limit: Int = 10,
             is_sell: Int = 0,
             word: String? = "",
             warehouse_id: String? = "",
             cat_id: String? = "",
             batch_number: String? = "",
             owner_id: String? = "",
             container_no: String? = "",
             order_by: String = "weight",
             order_type: String = "desc"): Flowable<ResponseData<StockList>> {

        // subscribeOn moves the subscription, and the work it starts, onto the io scheduler.
        // observeOn then delivers every emission and error on the Android main thread, so
        // subscribers may update views directly. Every method below ends with the same pair, and
        // dropping either would change the thread that the caller's code runs on.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .list(start = start,
                limit = limit,
                is_sell = is_sell,
                word = word,
                warehouse_id = warehouse_id,
                cat_id = cat_id,
                batch_number = batch_number,
                owner_id = owner_id,
                container_no = container_no,
                order_by = order_by,
                order_type = order_type
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 销货详情库存
     */
    fun getSellList(start: Int,
                    limit: Int,
                    warehouse_id: String? = null,
                    cat_id: String? = null,
                    batch_number: String? = null,
                    word: String? = null,
                    filter_empty: String? = null,
                    shop_id: String? = null,
                    is_need_no_batch: String? = null,
                    decimal_num: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        // Calls the shared getSellList endpoint with source_id forced to null. The other arguments
        // are positional and must match the endpoint's order. Adding a parameter here without
        // matching StockApi would shift shop_id, is_need_no_batch and decimal_num into the wrong
        // slots. Every filter here defaults to null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getSellList(start,
                limit,
                warehouse_id,
                cat_id,
                batch_number,
                word,
                filter_empty,
                source_id = null,
                shop_id,
                is_need_no_batch,
                decimal_num
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Calls the same endpoint as getSellList, but the caller supplies source_id. Because source_id
     * has no default, it must be given by name or in position after filter_empty. decimal_num is
     * not passed, so the default declared for it in StockApi applies.
     */
    fun getSellListAllot(start: Int,
                    limit: Int,
                    warehouse_id: String? = null,
                    cat_id: String? = null,
                    batch_number: String? = null,
                    word: String? = null,
                    filter_empty: String? = null,
                    source_id: String?,
                    shop_id: String? = null,
                    is_need_no_batch: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getSellList(start,
                        limit,
                        warehouse_id,
                        cat_id,
                        batch_number,
                        word,
                        filter_empty,
                        source_id,
                        shop_id,
                        is_need_no_batch)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 代销详情库存
     */
    fun getAgentSellList(start: Int,
                    limit: Int,
                    warehouse_id: String? = "",
                    cat_id: String? = "",
                    container_no: String? = "",
                    owner_id: String? = "",
                    word: String? = "",
                    filter_empty: String? = null,
                    filter_check: String? = null,
                    is_finish: String? = null): Flowable<ResponseData<ListData<Stock>>> {
        // The trailing null fills the endpoint's eleventh argument, the slot that the overload
        // below fills with source_id. Everything else passes through in the order received. The
        // location and word filters default to empty strings, while filter_empty, filter_check and
        // is_finish default to null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getAgentSellList(start,
                limit,
                warehouse_id,
                cat_id,
                container_no,
                owner_id,
                word,
                filter_empty,
                filter_check,
                is_finish,
                null
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //创建出港单选中库存查询
    fun getAgentSellList(start: Int,
                         limit: Int,
                         warehouse_id: String? = "",
                         cat_id: String? = "",
                         container_no: String? = "",
                         owner_id: String? = "",
                         word: String? = "",
                         filter_empty: String? = null,
                         filter_check: String? = null,
                         is_finish: String? = null,
                         source_id: String?): Flowable<ResponseData<ListData<Stock>>> {
        // This overload differs from the one above only by the required trailing source_id. A call
        // that leaves source_id out can only match the first overload. Passing source_id by name,
        // or as an eleventh positional argument, is what selects this one.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getAgentSellList(start,
                limit,
                warehouse_id,
                cat_id,
                container_no,
                owner_id,
                word,
                filter_empty,
                filter_check,
                is_finish,
                source_id
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 进货详情批次
     */
    fun getBuyProductList(
        start: Int,
        limit: Int,
        word: String? = null,
        warehouse_id: String? = null,
        categoryId: String? = null,
        batch_number: String? = null,
        order_by: String? = null,
        order_type: String? = null,
        filter_check: String? = null,
        filter_stock: String? = null,
        is_self: String? = null,
        is_batch: String? = null,
        no_stock: String? = null
    ): Flowable<ResponseData<ListData<Stock>>> {
        // Arguments are reordered on the way through. This method takes word before warehouse_id,
        // but the endpoint receives warehouse_id, then categoryId, then word, then batch_number.
        // The call is positional, so this order, not the parameter names, decides which endpoint
        // argument each string fills. For example, word "apple" lands in the endpoint's fifth
        // argument. Every filter defaults to null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getBuyProductList(
                start,
                limit,
                warehouse_id,
                categoryId,
                word,
                batch_number,
                order_by,
                order_type,
                filter_check,
                filter_stock,
                is_self,
                is_batch,
                no_stock
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * filter defaults to "0", and is_sell has no default, so every caller must choose it.
     * batch_number and container_no default to null. The shop id is not a parameter of this
     * method.
     */
    fun detail(product_id: String,
               filter: String = "0",
               is_sell: String,
               batch_number: String? = null,
               container_no: String? = null): Flowable<ResponseData<StockDetail>> {
        // Read from SpUtils under "sp_shop_id" on every call, with null as the fallback. A change
        // to that stored value therefore affects the next detail call without any reset here.
        val shop_id = SpUtils.getString("sp_shop_id", null)
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .detail(
                product_id = product_id,
                filter = filter,
                is_sell = is_sell,
                batch_number = batch_number,
                container_no = container_no,
                shop_id = shop_id
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Looks up a single Stock. warehouse_id is declared first here but passed third, after sku and
     * product_id, because the endpoint call is positional. The other identifiers default to empty
     * strings rather than null. It shares its name with the paged overload further down, which is
     * told apart by its leading start and limit Ints and returns StockDetailEntity.
     */
    fun getStockDetail(warehouse_id: String?,
                       sku: String? = "",
                       product_id: String? = "",
                       agent_sell_id: String? = "",
                       container_no: String? = "",
                       batch_number: String? = ""): Flowable<ResponseData<Stock>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getStockDetail(
                sku,
                product_id,
                warehouse_id,
                agent_sell_id,
                container_no,
                batch_number
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 维度中批次
     */
    fun getBatchList(warehouse_id: String? = null,
                     cat_id: String? = null,
                     keyword: String? = null,
                     is_all: String? = null,
                     isSellOut: Boolean = false,
                     shop_id: String? = null,
                     is_show_all: String? = null): Flowable<ResponseData<List<BatchInfo>>> {
        // The endpoint takes isSellOut as a string, so the Boolean is mapped here: true sends "0"
        // and false sends an empty string. getBatchList(isSellOut = true) therefore passes "0".
        // shop_id and is_show_all can follow the named isSellOut positionally only because
        // isSellOut sits in its own fifth position.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getBatchList(warehouse_id, cat_id, keyword, is_all, isSellOut = if (isSellOut) "0" else "", shop_id, is_show_all)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 进货详情批次
     */
    fun getBuyBatchList(start: Int,
                        warehouse_id: String? = null,
                        filter_finish: String?,
                        word: String? = null,
                        filter_warehouse: String?): Flowable<ResponseData<ListData<BatchInfo>>> {
        // There is no limit parameter. Int.MAX_VALUE, 2147483647, is sent as the page size, so
        // each request asks for every batch from start onward in one page. filter_finish and
        // filter_warehouse have no defaults and must be supplied, even if as null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getBuyBatchList(start,
                Int.MAX_VALUE,
                warehouse_id,
                filter_finish,
                word,
                filter_warehouse
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns a plain List of OwnerInfo rather than paged ListData. warehouse_id must be passed
     * but may be null; keyword and product_id default to null.
     */
    fun ownerStat(warehouse_id: String?,
                  keyword: String? = null,
                  product_id: String? = null): Flowable<ResponseData<List<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .ownerStat(warehouse_id, keyword, product_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Paged counterpart for owners: start and limit pass straight through, and the result is
     * wrapped in ListData.
     */
    fun getOwnerList(start: Int, limit: Int): Flowable<ResponseData<ListData<OwnerInfo>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getOwnerList(start, limit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * This is the only method here whose payload is a MutableList, so callers can add to or
     * reorder the returned categories in place.
     */
    fun catStat(warehouse_id: String?): Flowable<ResponseData<MutableList<GoodsCategory>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .catStat(warehouse_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 报货单中料箱,产品中料箱
     */
    fun containerStat(warehouse_id: String?,
                      owner_id: String?,
                      is_all: String? = null,
                      keyword: String? = null,
                      cat_id: String? = null,
                      is_show_all: String? = null,
                      product_id: String? = null): Flowable<ResponseData<List<Container>>> {
        // owner_id has no default. The first five arguments are positional, while is_show_all and
        // product_id are passed by name, so their position in the endpoint does not matter.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .containerStat(warehouse_id, owner_id, is_all, keyword, cat_id, is_show_all = is_show_all, product_id = product_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getSellAgentList(start: Int,
                         limit: Int,
                         owner_ids: String?,
                         agent_sell_ids: String?,
                         is_fifo: String?,
                         word: String?): Flowable<ResponseData<ListData<Container>>> {
        // Every argument is required and passed through unchanged and in order. The result is
        // paged Container data rather than Stock rows, although the method is named like the
        // sell-list methods above.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getSellAgentList(start, limit, owner_ids, agent_sell_ids, is_fifo, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductStockDetail(warehouse_id: String?,
                              product_id: String?,
                              is_sell: String? = null,
                              owner_id: String? = null,
                              barcode: String? = null): Flowable<ResponseData<ProductStock>> {
        // warehouse_id and product_id must be given, though either may be null. is_sell, owner_id
        // and barcode default to null. The ProductStock result is a single object, not a page.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getProductStockDetail(warehouse_id, product_id, is_sell, owner_id, barcode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductStockList(warehouse_id: String,
                            word: String,
                            sku: String): Flowable<ResponseData<List<Stock>>> {
        // Paging is fixed: start 0 and limit 20 are hardcoded, so this method only ever requests
        // that first window. All three filters are non-null Strings. getProductStockListNew takes
        // start and limit from the caller instead.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getProductStockList(0, 20, warehouse_id, word, sku)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductStockListNew(
        start: Int,
        limit: Int,
        warehouse_id: String?,
        word: String?,
        cat: String?,
        self_agent: String?,
        owner_id: String?,
        batch_number: String?,
        container_no: String?,
        board_id: String?,
        customId: String?
    ): Flowable<ResponseData<List<Stock>>> {
        // Every filter is required, though each may be null. The eleven arguments go through
        // positionally in the same order as declared, so customId is always last.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getProductStockListNew(start, limit, warehouse_id, word, cat, self_agent, owner_id, batch_number, container_no, board_id, customId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends an already built StockSimpleListData as is. The three methods below build that object
     * themselves and post it to this same endpoint, so all four differ only in how the products
     * list is assembled.
     */
    fun updateStockList(stockSimpleListData: StockSimpleListData): Flowable<ResponseData<List<Stock>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .updateStockList(stockSimpleListData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Converts each Stock into a StockSimple through getStockSimpleList. Every entry gets the
     * warehouseId passed here; no warehouse is read from the Stock. The conversion runs when this
     * method is called, before any subscription. An empty list produces a request with an empty
     * products list.
     */
    fun updateStockList(list: ArrayList<Stock>, warehouseId: String?): Flowable<ResponseData<List<Stock>>> {
        val stockSimpleListData = StockSimpleListData()
        stockSimpleListData.products = getStockSimpleList(list, warehouseId)

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .updateStockList(stockSimpleListData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Wraps one set of identifiers into a one-element products list. updateStock(w, a, b, c, p, d)
     * posts the same body as updateStockList for a single Stock carrying a, b, c, p and d in
     * warehouse w.
     */
    fun updateStock(warehouseId: String?, agent_sell_id: String?, batch_number: String?, container_no: String?, product_id: String?, board_id: String?): Flowable<ResponseData<List<Stock>>> {
        val stockSimpleListData = StockSimpleListData()
        val stockSimpleList = ArrayList<StockSimple>()
        val stockSimple = StockSimple()
        stockSimple.agent_sell_id = agent_sell_id
        stockSimple.batch_number = batch_number
        stockSimple.container_no = container_no
        stockSimple.product_id = product_id
        stockSimple.warehouse_id = warehouseId
        stockSimple.board_id = board_id
        stockSimpleList.add(stockSimple)
        stockSimpleListData.products = stockSimpleList

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .updateStockList(stockSimpleListData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * item may be null. In that case agent_sell_id, batch_number, container_no and product_id all
     * become null through ?., but the entry is still sent with warehouseId and board_id. board_id
     * always comes from the argument, never from the GoodsItem.
     */
    fun updateStock(item: GoodsItem?, warehouseId: String?, board_id: String?): Flowable<ResponseData<List<Stock>>> {
        val stockSimpleListData = StockSimpleListData()
        val stockSimpleList = ArrayList<StockSimple>()
        val stockSimple = StockSimple()
        stockSimple.agent_sell_id = item?.agent_sell_id
        stockSimple.batch_number = item?.batch_number
        stockSimple.container_no = item?.container_no
        stockSimple.product_id = item?.product_id
        stockSimple.warehouse_id = warehouseId
        stockSimple.board_id = board_id
        stockSimpleList.add(stockSimple)
        stockSimpleListData.products = stockSimpleList

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .updateStockList(stockSimpleListData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds a new list with one StockSimple per Stock, in the same order. Each entry copies
     * agent_sell_id, batch_number, container_no, product_id and board_id, and every entry takes
     * warehouse_id from the argument. Duplicates are kept, an empty input gives an empty list, and
     * the input list is only read.
     */
    fun getStockSimpleList(list: ArrayList<Stock>, warehouseId: String?): ArrayList<StockSimple> {
        val stockSimpleList = ArrayList<StockSimple>()
        for (item in list) {
            val stockSimple = StockSimple()
            stockSimple.agent_sell_id = item.agent_sell_id
            stockSimple.batch_number = item.batch_number
            stockSimple.container_no = item.container_no
            stockSimple.product_id = item.product_id
            stockSimple.warehouse_id = warehouseId
            stockSimple.board_id = item.board_id
            stockSimpleList.add(stockSimple)
        }
        return stockSimpleList
    }

    /**
     * batch_number, container_no and agent_sell_id are non-null Strings, so callers must always
     * pass a value. The remaining filters, including the begin_date and end_date range, default to
     * null.
     */
    fun getStockLogList(start: Int,
                        limit: Int,
                        batch_number: String,
                        container_no: String,
                        agent_sell_id: String,
                        warehouse_id: String? = null,
                        is_sell: String? = null,
                        product_id: String? = null,
                        begin_date: String? = null,
                        end_date: String? = null): Flowable<ResponseData<ListData<StockLog>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getStockLogList(start, limit, batch_number, container_no, agent_sell_id, warehouse_id, is_sell, product_id, begin_date, end_date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Paged detail keyed by batch, container and agent-sell id, any of which may be null. It also
     * takes optional warehouse, shop, product, date-range and type filters. All twelve arguments
     * are passed by name, so reordering this signature cannot misroute a value, unlike the
     * positional getStockDetail overload above.
     */
    fun getStockDetail(
        start: Int,
        limit: Int,
        batch_number: String?,
        container_no: String?,
        agent_sell_id: String?,
        warehouse_id: String? = null,
        is_sell: String? = null,
        shop_id: String? = null,
        product_id: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        type_id: String? = null
    ): Flowable<ResponseData<StockDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getStockDetail(
                    start = start,
                    limit = limit,
                    batch_number = batch_number,
                    container_no = container_no,
                    agent_sell_id = agent_sell_id,
                    warehouse_id = warehouse_id,
                    is_sell = is_sell,
                    shop_id = shop_id,
                    product_id = product_id,
                    begin_date = begin_date,
                    end_date = end_date,
                    type_id = type_id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    //代销新出港单列表
    fun getAgentSellProductList(start: Int,
                                limit: Int = 10,
                                word: String? = "",
                                warehouse_id: String? = "",
                                cat_id: String? = "",
                                owner_id: String? = ""): Flowable<ResponseData<ListData<AgentSellProductListBean>>> {
        // As in list, limit defaults to 10 and the filters default to empty strings. The arguments
        // go through positionally in declared order.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getAgentSellProductList(start, limit, word, warehouse_id, cat_id, owner_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    //代销门店单个出港商品列表
    fun getAgentSellProduct(custom_commission_unit: String?,
                            warehouse_id: String?,
                            product_id: String?,
                            owner_id: String?): Flowable<ResponseData<GoodsItem>> {
        // custom_commission_unit is declared first here, but every argument is passed by name, so
        // this signature's order is independent of the endpoint's. All four are required, though
        // each may be null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getAgentSellProduct(
                product_id = product_id,
                warehouse_id = warehouse_id,
                custom_commission_unit = custom_commission_unit,
                owner_id = owner_id
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 热销商品
     */
    fun getHighSellGoodList(warehouse_id: String?,
                            customId: String?): Flowable<ResponseData<List<Stock>>> {
        // Unpaged: the result is a plain List of Stock for the given warehouse_id and customId,
        // either of which may be null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getHighSellGoodList(warehouse_id, customId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getGoodListFifo(start: Int,
                        limit: Int,
                        owner_id: String? = null,
                        word: String? = null,
                        self_agent: String? = null,
                        warehouse_id: String? = null,
                        cat_id: String? = null,
                        is_fifo: Int,
                        is_batch_fifo: Int,
                        is_batch: String?,
                        custom_id: String?): Flowable<ResponseData<ListData<Stock>>> {
        // is_fifo and is_batch_fifo are Ints with no default, unlike the string flags elsewhere,
        // so they must always be supplied. is_batch and custom_id are required but nullable. The
        // call is positional, so this order must track the endpoint's.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getGoodListFifo(start, limit, owner_id, word, self_agent, warehouse_id, cat_id, is_fifo,
                is_batch_fifo, is_batch, custom_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns GoodCommission, the same type as getBatchSellProduct. This method also filters by
     * owner_id and takes custom_commission_unit, which defaults to null.
     */
    fun getStockAgentCommission(owner_id: String?,
                                product_id: String?,
                                warehouse_id: String?,
                                custom_commission_unit: String? = null): Flowable<ResponseData<GoodCommission>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getStockAgentCommission(owner_id, product_id, warehouse_id, custom_commission_unit)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes only product_id and warehouse_id and returns the same GoodCommission type as
     * getStockAgentCommission.
     */
    fun getBatchSellProduct(product_id: String?,
                            warehouse_id: String?): Flowable<ResponseData<GoodCommission>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getBatchSellProduct(product_id, warehouse_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductBatchList(start: Int,
                            limit: Int,
                            type: String? = null,
                            warehouse_id: String?,
                            keyword: String? = null,
                            is_all: String? = null,
                            cat_id: String? = null,
                            owner_id: String? = null,
                            isSellOut: String? = null,
                            filter: String? = "0",
                            product_id: String? = null): Flowable<ResponseData<ListData<StockProductBatchEntity>>> {
        // filter defaults to "0", and warehouse_id is required though nullable. Unlike
        // getBatchList, isSellOut is already a String here and is passed through without mapping.
        // The named arguments list cat_id and owner_id before keyword, which is harmless because
        // position does not count for named values.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getProductBatchList(
                    start = start,
                    limit = limit,
                    type = type,
                    warehouse_id = warehouse_id,
                    cat_id = cat_id,
                    owner_id = owner_id,
                    keyword = keyword,
                    is_all = is_all,
                    isSellOut = isSellOut,
                    filter = filter,
                    product_id = product_id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 商品单位数量
     */
    fun getProductUnitList(product_id: String?): Flowable<ResponseData<List<ProductMultiUnitItemEntity>>> {
        // Returns a plain List of unit entries for one product; product_id may be null and is
        // passed as is.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getProductUnitList(product_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same shape as getProductUnitList, but the list holds GoodLevelEditEntity items for the given
     * product_id.
     */
    fun getProductLevelList(product_id: String?): Flowable<ResponseData<List<GoodLevelEditEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getProductLevelList(product_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 库存板位查询
     */
    fun getProductBoardList(agent_sell_id: String?,
                            batch_number: String?,
                            warehouse_id: String?,
                            product_id: String?,
                            word: String?,
                            type: Int,
                            pick_stock: String? = null,
                            filter_empty: String? = null): Flowable<ResponseData<List<ProductBoardEntity>>> {
        // type is a required Int. The first six arguments are positional, while pick_stock and
        // filter_empty, both null by default, are passed by name.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getProductBoardList(agent_sell_id, batch_number, warehouse_id, product_id, word, type, pick_stock = pick_stock, filter_empty = filter_empty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductStockBoardList(batch_number: String?,
                                 warehouse_id: String?,
                                 product_id: String?,
                                 word: String?): Flowable<ResponseData<List<ProductBoardEntity>>> {
        // Returns the same ProductBoardEntity list type as getProductBoardList, but filters only
        // by batch, warehouse, product and word, with no type or agent-sell id.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getProductStockBoardList(batch_number, warehouse_id, product_id, word)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getBoardAllProductList(is_agent_sell: Int,
                               batch_number: String?,
                               warehouse_id: String?,
                               board_id: String?): Flowable<ResponseData<ProductBoardWholeEntity>> {
        // is_agent_sell is a required Int. The result is a single ProductBoardWholeEntity for the
        // board rather than a list, and the four arguments go through positionally.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getBoardAllProductList(is_agent_sell, batch_number, warehouse_id, board_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Takes no filters and no paging arguments, yet the result still arrives wrapped in ListData.
     */
    fun getStockLogTypeList(): Flowable<ResponseData<ListData<StockLogTypeEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getStockLogTypeList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The payload type is nullable, so subscribers must handle a response whose setting is null.
     */
    fun getAgentSellSet(): Flowable<ResponseData<AgentCommissionSet?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .getAgentSellSet()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Posts the prepared StockChangeSaveParams unchanged. The data part is typed Any?, so callers
     * can act only on the ResponseData wrapper, not on a typed body.
     */
    fun saveStockChange(params: StockChangeSaveParams): Flowable<ResponseData<Any?>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .saveStockChange(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun departureFinish(id: String?,
                        is_finish: String?): Flowable<ResponseData<Any?>> {
        // id and is_finish may both be null and are passed unchanged. As with saveStockChange, the
        // payload is Any?.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(StockApi::class.java)
            .departureFinish(id, is_finish)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getProductList(start: Int,
                       limit: Int,
                       type: String?,
                       warehouse_id: String?,
                       word: String?,
                       cat_id: String?,
                       owner_id: String?,
                       batch_number: String?,
                       agent_sell_id: String?,
                       barcode: String?): Flowable<ResponseData<ListData<Stock>>> {
        // All ten arguments are required, though every one after limit may be null. They go to the
        // endpoint positionally in declared order, ending with barcode.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(StockApi::class.java)
                .getProductList(start, limit, type, warehouse_id, word, cat_id, owner_id, batch_number, agent_sell_id, barcode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
