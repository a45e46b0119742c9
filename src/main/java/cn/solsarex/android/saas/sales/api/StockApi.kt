/*
 * Declares Retrofit endpoints for stock, batches, owners, containers, boards, categories and stock
 * logs, plus three POST calls: one posts a stock change, one finishes a departure and one sends a
 * product list to /stock/getInStockProduct. Each method builds one HTTP request from its
 * annotations and returns a Flowable of ResponseData wrapping the decoded payload. Paged calls
 * take start and limit. Several stock list calls share a pick_stock default that is worked out
 * from stored shop settings.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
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
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.StockDetail
import cn.solsarex.android.saas.sales.entity.StockDetailEntity
import cn.solsarex.android.saas.sales.entity.StockList
import cn.solsarex.android.saas.sales.entity.StockLog
import cn.solsarex.android.saas.sales.entity.StockLogTypeEntity
import cn.solsarex.android.saas.sales.entity.StockProductBatchEntity
import cn.solsarex.android.saas.sales.entity.StockSimpleListData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StockApi {

    /**
     * An empty string is still sent as an empty value such as "keyword=". It is not left out.
     * Only null query values are omitted.
     */
    @GET("/stock/ownerStat")
    fun ownerStat(@Query("warehouse_id")warehouse_id:String?,
                  @Query("keyword")keyword:String?,
                  @Query("product_id")product_id:String?):Flowable<ResponseData<List<OwnerInfo>>>

    @GET("/stock/containerStat")
    fun containerStat(@Query("warehouse_id")warehouse_id:String?,
                      @Query("owner_id")owner_id:String?,
                      @Query("is_all")is_all:String?,
                      @Query("keyword")keyword:String?,
                      @Query("cat_id")cat_id:String?=null,
                      @Query("is_show_all")is_show_all:String?,
                      @Query("product_id")product_id:String?=null):Flowable<ResponseData<List<Container>>>
    //分类统计
    @GET("/stock/catStat")
    fun catStat(@Query("warehouse_id")warehouse_id:String?):Flowable<ResponseData<MutableList<GoodsCategory>>>

    /**
     * product_id is the only filter. Passing null sends the request with no query string at all.
     */
    @GET("/product/getProductLevelList")
    fun getProductLevelList(@Query("product_id") product_id:String?):Flowable<ResponseData<List<GoodLevelEditEntity>>>

    /**
     * Takes the same single product_id filter as getProductLevelList, but decodes the reply as a
     * list of ProductMultiUnitItemEntity.
     */
    @GET("/product/getProductUnitList")
    fun getProductUnitList(@Query("product_id") product_id:String?):Flowable<ResponseData<List<ProductMultiUnitItemEntity>>>

    /**
     * Paged list: start and limit go to the server unchanged and the page comes back wrapped in
     * ListData.
     */
    @GET("/stock/getProductList")
    fun getProductList(@Query("start") start:Int,
                       @Query("limit") limit:Int,
                       @Query("type") type:String?,
                       @Query("warehouse_id") warehouse_id:String?,
                       @Query("word") word:String?,
                       @Query("cat_id") cat_id:String?,
                       @Query("owner_id") owner_id:String?,
                       @Query("batch_number") batch_number:String?,
                       @Query("agent_sell_id") agent_sell_id:String?,
                       @Query("barcode") barcode:String?
    ):Flowable<ResponseData<ListData<Stock>>>

    @GET("/stock/getProductBatchList")
    fun getProductBatchList(@Query("start") start:Int,
                            @Query("limit") limit:Int,
                            @Query("type") type:String?,
                            @Query("warehouse_id") warehouse_id:String?,
                            @Query("cat_id") cat_id:String?,
                            @Query("owner_id") owner_id:String?,
                            @Query("word") keyword:String?,
                            @Query("is_all") is_all:String?,
                            @Query("is_finish") isSellOut:String?,
                            @Query("filter") filter:String?,
                            @Query("product_id") product_id:String?
    ):Flowable<ResponseData<ListData<StockProductBatchEntity>>>

    // pick_stock 默认按店铺设置 no_batch_cancel_stock 取值
    @GET("/stock/getProductStockList")
    fun getProductStockList(@Query("start") start:Int,
                            @Query("limit") limit:Int,
                            @Query("warehouse_id") warehouse_id:String?,
                            @Query("word") word:String?,
                            @Query("sku") sku:String?,
                            @Query("pick_stock") pick_stock: String? = if(SpUtils.get("sp_shop_settings" ,ShopSetEntity::class.java)?.no_batch_cancel_stock== "1") "1" else null
    ):Flowable<ResponseData<List<Stock>>>

    /**
     * is_fifo and is_batch_fifo are plain Int, so they are always sent: 1 becomes is_fifo=1 and 0
     * becomes is_batch_fifo=0. When the caller omits pick_stock, its default is worked out at each
     * call. It becomes "1" only if the stored ShopSetEntity exists and its no_batch_cancel_stock
     * equals "1". A missing settings object or any other value gives null, and the key is then
     * left out.
     */
    @GET("/stock/getProductStockListInfoType")
    fun getGoodListFifo(@Query("start") start:Int,
                        @Query("limit") limit:Int,
                        @Query("owner_id") owner_id:String?,
                        @Query("word") word:String?,
                        @Query("self_agent") self_agent:String?,
                        @Query("warehouse_id") warehouse_id:String?,
                        @Query("cat_id") cat_id:String?,
                        @Query("is_fifo") is_fifo:Int,
                        @Query("is_batch_fifo")is_batch_fifo:Int,
                        @Query("is_batch")is_batch:String?,
                        @Query("custom_id")custom_id:String?,
                        @Query("pick_stock") pick_stock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock == "1") "1" else null
    ):Flowable<ResponseData<ListData<Stock>>>

    /**
     * Takes no paging arguments and returns a plain List. pick_stock uses the same shop-settings
     * default as getGoodListFifo, and an explicit argument overrides it.
     */
    @GET("/stock/highSellProduct")
    fun getHighSellGoodList(@Query("warehouse_id") warehouse_id:String?,
                            @Query("custom_id") custom_id:String?,
                            @Query("pick_stock") pick_stock: String? = if (SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.no_batch_cancel_stock == "1") "1" else null
    ):Flowable<ResponseData<List<Stock>>>

    //供应商列表
    @GET("/owner/index")
    fun getOwnerList(
            @Query("start") start:Int,
            @Query("limit") limit:Int
    ):Flowable<ResponseData<ListData<OwnerInfo>>>

    //批次list
    @GET("/buy/getBuyBatchList")
    fun getBuyBatchList(@Query("start") start:Int,
                        @Query("limit") limit:Int,
                        @Query("warehouse_id") warehouse_id:String?,
                        @Query("filter_finish") filter_finish:String?,
                        @Query("word") word:String?,
                        @Query("filter_warehouse") filter_warehouse:String?
    ):Flowable<ResponseData<ListData<BatchInfo>>>

    //批次库存详情
    @GET("/Stock/getBuyProductList")
    fun getBuyProductList(@Query("start") start:Int,
                          @Query("limit") limit:Int,
                          @Query("warehouse_id") warehouse_id:String?,
                          @Query("cat_id") cat_id:String?,
                          @Query("word") word:String?,
                          @Query("batch_number") batch_number:String?,
                          @Query("order_by") order_by:String?,
                          @Query("order_type") order_type:String?,
                          @Query("filter_check") filter_check:String?,
                          @Query("filter_stock") filter_stock:String?,
                          @Query("is_self") is_self: String?,
                          @Query("is_batch") is_batch: String?,
                          @Query("no_stock") no_stock: String?
    ):Flowable<ResponseData<ListData<Stock>>>

    /**
     * is_need_no_batch and decimal_num default to null, so callers that omit them send neither
     * key. They are the last two parameters, so positional calls can stop after shop_id.
     */
    @GET("/Stock/getSellList")
    fun getSellList(@Query("start") start:Int,
                    @Query("limit") limit:Int,
                    @Query("warehouse_id") warehouse_id:String?,
                    @Query("cat_id") cat_id:String?,
                    @Query("batch_number") batch_number:String?,
                    @Query("word") word:String?,
                    @Query("filter_empty") filter_empty:String?,
                    @Query("source_id") source_id:String?,
                    @Query("shop_id") shop_id:String?,
                    @Query("is_need_no_batch") is_need_no_batch:String? = null,
                    @Query("decimal_num") decimal_num:String? = null
    ):Flowable<ResponseData<ListData<Stock>>>

    //选择货位
    @GET("sell/chooseSellAgentList")
    fun getSellAgentList(@Query("start") start:Int,
                         @Query("limit") limit:Int,
                         @Query("owner_ids") owner_ids:String?,
                         @Query("agent_sell_ids") agent_sell_ids:String?,
                         @Query("is_fifo") is_fifo:String?= null,
                         @Query("word") word:String?
    ):Flowable<ResponseData<ListData<Container>>>

    /**
     * Takes only product and warehouse and decodes a single GoodCommission object, not a list.
     */
    @GET("/stock/getBatchSellProduct")
    fun getBatchSellProduct(
            @Query("product_id")product_id: String?,
            @Query("warehouse_id")warehouse_id:String?
    ):Flowable<ResponseData<GoodCommission>>

    /** 货位 */
    @GET("/stock/getAgentSellProduct")
    fun getStockAgentCommission(
            @Query("owner_id")owner_id: String?,
            @Query("product_id") product_id: String?,
            @Query("warehouse_id")warehouse_id: String?,
            @Query("custom_commission_unit")custom_commission_unit: String?
    ):Flowable<ResponseData<GoodCommission>>

    /**
     * Calls the same /stock/getAgentSellProduct path as getStockAgentCommission with the same four
     * keys. It declares the parameters in a different order and decodes the reply as GoodsItem
     * instead of GoodCommission. Retrofit writes query keys in parameter order, so the two URLs
     * differ only in key order.
     */
    @GET("/stock/getAgentSellProduct")
    fun getAgentSellProduct(@Query("product_id") product_id:String?,
                            @Query("warehouse_id") warehouse_id:String?,
                            @Query("custom_commission_unit") custom_commission_unit:String?,
                            @Query("owner_id") owner_id:String?
    ):Flowable<ResponseData<GoodsItem>>


    /**
     * Paged list whose items decode as AgentSellProductListBean. Every filter is optional.
     */
    @GET("/stock/getAgentSellProductList")
    fun getAgentSellProductList(@Query("start") start:Int,
                                @Query("limit") limit:Int,
                                @Query("word") word:String?,
                                @Query("warehouse_id") warehouse_id:String?,
                                @Query("cat_id") cat_id:String?,
                                @Query("owner_id") owner_id:String?
    ):Flowable<ResponseData<ListData<AgentSellProductListBean>>>

    /**
     * Takes no arguments. The payload is declared as AgentCommissionSet?, so callers must handle a
     * null value.
     */
    @GET("/agentSellAgent/getAgentSellSet")
    fun getAgentSellSet():Flowable<ResponseData<AgentCommissionSet?>>

    /**
     * Calls the same path as getProductStockList, with extra filters for category, self_agent,
     * owner, batch, container, board and customer. The reply is a bare List rather than ListData,
     * even though start and limit are sent. pick_stock has the same settings-based default.
     */
    @GET("/stock/getProductStockList")
    fun getProductStockListNew(@Query("start") start:Int,
                               @Query("limit") limit:Int,
                               @Query("warehouse_id") warehouse_id:String?,
                               @Query("word") word:String?,
                               @Query("cat_id") cat_id:String?,
                               @Query("self_agent") self_agent:String?,
                               @Query("owner_id") owner_id:String?,
                               @Query("batch_number") batch_number:String?,
                               @Query("container_no") container_no:String?,
                               @Query("board_id") board_id:String?,
                               @Query("custom_id") custom_id:String?,
                               @Query("pick_stock") pick_stock: String? = if(SpUtils.get("sp_shop_settings" ,ShopSetEntity::class.java)?.no_batch_cancel_stock== "1") "1" else null
    ):Flowable<ResponseData<List<Stock>>>

    /**
     * Unlike the other stock lists here, pick_stock has no default, so each caller must pass it,
     * using null to leave it out. type is an Int and always sent. filter_empty defaults to null.
     */
    @GET("/stock/getProductBoardList")
    fun getProductBoardList(@Query("agent_sell_id") agent_sell_id:String?,
                            @Query("batch_number") batch_number:String?,
                            @Query("warehouse_id") warehouse_id:String?,
                            @Query("product_id") product_id:String?,
                            @Query("word") word:String?,
                            @Query("type") type:Int,
                            @Query("pick_stock") pick_stock: String?,
                            @Query("filter_empty") filter_empty: String? = null
    ):Flowable<ResponseData<List<ProductBoardEntity>>>

    /**
     * shop_id has a default but is followed by is_show_all, which has none. A Kotlin caller that
     * skips shop_id must therefore pass is_show_all as a named argument. isSellOut is sent under
     * the key is_finish.
     */
    @GET("/stock/getBatchList")
    fun getBatchList(@Query("warehouse_id") warehouse_id:String?,
                     @Query("cat_id") cat_id:String?,
                     @Query("keyword") keyword:String?,
                     @Query("is_all") is_all:String?,
                     @Query("is_finish") isSellOut:String?,
                     @Query("shop_id") shop_id :String? = null,
                     @Query("is_show_all") is_show_all:String?
    ): Flowable<ResponseData<List<BatchInfo>>>

    /**
     * A shorter variant of getProductBoardList on a different path. It has no agent_sell_id, type
     * or pick_stock, and returns the same ProductBoardEntity list.
     */
    @GET("/stock/getProductBoardStockList")
    fun getProductStockBoardList(@Query("batch_number") batch_number:String?,
                                 @Query("warehouse_id") warehouse_id:String?,
                                 @Query("product_id") product_id:String?,
                                 @Query("word") word:String?
    ): Flowable<ResponseData<List<ProductBoardEntity>>>

    /**
     * is_agent_sell is an Int and always sent, so 0 gives is_agent_sell=0. The reply is a single
     * ProductBoardWholeEntity, not a list.
     */
    @GET("/stock/getBoardAllProductList")
    fun getBoardAllProductList(@Query("is_agent_sell") is_agent_sell:Int,
                               @Query("batch_number") batch_number:String?,
                               @Query("warehouse_id") warehouse_id:String?,
                               @Query("board_id") board_id:String?
    ):Flowable<ResponseData<ProductBoardWholeEntity>>

    /**
     * is_sell is a String here, while list takes it as an Int. Either way it becomes text in the
     * query, so is_sell=1 looks the same on the wire.
     */
    @GET("/stock/getProductStockDetail")
    fun getProductStockDetail(@Query("warehouse_id")warehouse_id: String?,
                              @Query("product_id") product_id: String?,
                              @Query("is_sell") is_sell: String?,
                              @Query("owner_id")owner_id: String?,
                              @Query("barcode")barcode: String?
    ):Flowable<ResponseData<ProductStock>>

    /**
     * Paged stock index: start, limit and is_sell are Int and always present. order_by and
     * order_type are passed through as given, and leaving either one null omits it. The result
     * decodes as StockList rather than the generic ListData wrapper.
     */
    @GET("/Stock/index")
    fun list(@Query("start") start:Int,
             @Query("limit") limit:Int,
             @Query("is_sell") is_sell:Int,
             @Query("word") word:String?,
             @Query("warehouse_id") warehouse_id:String?,
             @Query("cat_id") cat_id:String?,
             @Query("batch_number") batch_number:String?,
             @Query("owner_id") owner_id:String?,
             @Query("container_no") container_no:String?,
             @Query("order_by") order_by:String?,
             @Query("order_type") order_type:String?):
            Flowable<ResponseData<StockList>>

    /**
     * Every argument is nullable and each null one is dropped, so a call with only product_id set
     * sends just product_id.
     */
    @GET("/Stock/detail")
    fun detail(@Query("product_id") product_id:String?,
               @Query("filter") filter:String?,
               @Query("is_sell") is_sell:String?,
               @Query("batch_number") batch_number:String?,
               @Query("container_no") container_no:String?,
               @Query("shop_id") shop_id:String?):
            Flowable<ResponseData<StockDetail>>

    /**
     * The params object becomes the request body through the converter registered on the Retrofit
     * instance. The reply's data is typed Any?, so callers receive it untyped.
     */
    @POST("/stockChange/save")
    fun saveStockChange(@Body params: StockChangeSaveParams?):Flowable<ResponseData<Any?>>

    @FormUrlEncoded
    @POST("/departure/finish")
    fun departureFinish(@Field("departure_id")departure_id:String?,
                        @Field("is_finish")is_finish:String?):Flowable<ResponseData<Any?>>

    @POST("/stock/getInStockProduct")
    fun updateStockList(@Body products:StockSimpleListData?):Flowable<ResponseData<List<Stock>>>

    /**
     * Paged list on the /Stock path. filter_empty, filter_check and is_finish are passed through
     * as strings, so the caller chooses the exact values, and null leaves a filter off.
     */
    @GET("/Stock/getAgentSellList")
    fun getAgentSellList(@Query("start") start:Int,
                         @Query("limit") limit:Int,
                         @Query("warehouse_id") warehouse_id:String?,
                         @Query("cat_id") cat_id:String?,
                         @Query("container_no") container_no:String?,
                         @Query("owner_id") owner_id:String?,
                         @Query("word") word:String?,
                         @Query("filter_empty") filter_empty:String?,
                         @Query("filter_check") filter_check:String?,
                         @Query("is_finish") is_finish:String?,
                         @Query("source_id") source_id:String?
    ):Flowable<ResponseData<ListData<Stock>>>

    /**
     * Two methods share the name getStockDetail. Kotlin picks this one when it is called with six
     * String? arguments, and the other when start and limit Ints come first. They call different
     * endpoints and have different result types; this one decodes a single Stock.
     */
    @GET("/Stock/getStockDetail")
    fun getStockDetail(@Query("sku") sku:String?,
                       @Query("product_id") product_id:String?,
                       @Query("warehouse_id") warehouse_id:String?,
                       @Query("agent_sell_id") agent_sell_id:String?,
                       @Query("container_no") container_no:String?,
                       @Query("batch_number") batch_number:String?
    ):Flowable<ResponseData<Stock>>

    /**
     * This getStockDetail overload reads /stockLog/index, the same path as getStockLogList. It
     * adds shop_id and type_id and decodes the reply as StockDetailEntity instead of
     * ListData<StockLog>. begin_date and end_date are sent exactly as the caller formats them.
     */
    @GET("/stockLog/index")
    fun getStockDetail(@Query("start") start: Int,
                       @Query("limit") limit: Int,
                       @Query("batch_number") batch_number: String?,
                       @Query("container_no") container_no: String?,
                       @Query("agent_sell_id") agent_sell_id: String?,
                       @Query("warehouse_id") warehouse_id: String?,
                       @Query("is_sell") is_sell: String?,
                       @Query("shop_id") shop_id: String?,
                       @Query("product_id") product_id: String?,
                       @Query("begin_date") begin_date: String?,
                       @Query("end_date") end_date: String?,
                       @Query("type_id") type_id: String?
    ):Flowable<ResponseData<StockDetailEntity>>

    /**
     * Uses the same path as the paged getStockDetail overload but sends no shop_id or type_id, and
     * decodes items as ListData<StockLog>.
     */
    @GET("/stockLog/index")
    fun getStockLogList(@Query("start") start: Int,
                        @Query("limit") limit: Int,
                        @Query("batch_number") batch_number: String?,
                        @Query("container_no") container_no: String?,
                        @Query("agent_sell_id") agent_sell_id: String?,
                        @Query("warehouse_id") warehouse_id: String?,
                        @Query("is_sell") is_sell: String?,
                        @Query("product_id") product_id: String?,
                        @Query("begin_date") begin_date: String?,
                        @Query("end_date") end_date: String?
    ):Flowable<ResponseData<ListData<StockLog>>>

    /**
     * Takes no arguments, yet the reply is wrapped in ListData even though no paging values are
     * sent.
     */
    @GET("/stockLog/getStockLogTypeList")
    fun getStockLogTypeList():Flowable<ResponseData<ListData<StockLogTypeEntity>>>
}
