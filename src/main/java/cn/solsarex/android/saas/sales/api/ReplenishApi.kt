/*
 * Declares the Retrofit calls for two kinds of records: goods replenishment under
 * /buyReplenishment and money compensation under /buyCompensation. It also declares batch and
 * complaint-product lookups. Paged lists take start and limit. Filters go out as query strings,
 * where a null argument is left out of the request and multi-valued filters are joined into one
 * comma-separated string. Saves post the whole ReplenishGoodItem or ReplenishMoneyItem as the
 * request body and return the stored record. Finish, revoke and delete send only ids as form
 * fields and return ResponseData<Any>, so their replies carry a status and no typed data.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.entity.ReplenishMoneyItem
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path segment the base URL carries. Some Kotlin names differ from the keys actually sent.
 * getReplenishMoneyDetail sends its replenishment_id argument as "compensation_id",
 * getReplenishGoodList sends warehouse_id as "warehouse_ids", and getReplenishMoneyList sends
 * supplier_id as "supplier_ids". Only the goods side has finish and delete. The money side offers
 * list, detail, save and revoke. getBatchList and getBuyComplainBatchList both return pages of
 * BatchInfo, but they use different paths and filters.
 */
interface ReplenishApi {

    /**
     * 获取补货、补钱批次列表
     */
    @GET("/buyReplenishment/getBatchList")
    fun getBatchList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("word") word: String?): Flowable<ResponseData<ListData<BatchInfo>>>


    /**
     * 批次列表
     *
     * @param supplier_id 供应商ID
     */
    @GET("/buyComplain/buyBatchList")
    fun getBuyComplainBatchList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("supplier_id") supplier_id: String?): Flowable<ResponseData<ListData<BatchInfo>>>

    /**
     * 批次商品列表
     *
     * @param word             商品关键词
     * @param cat_id           分类ID
     * @param buy_batch_number 采购单ID
     */
    @GET("/buyComplain/buyProductList")
    fun getComplainProductList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("word") word: String?, @Query("cat_id") cat_id: String?, @Query("buy_batch_number") buy_batch_number: String?, @Query("complain_id") complain_id: String?, @Query("supplier_id") supplier_id: String?
    ): Flowable<ResponseData<ListData<Stock>>>

    /**
     * 获取详情
     */
    @GET("/buyReplenishment/detail")
    fun getReplenishGoodDetail(@Query("replenishment_id") replenishment_id: String?): Flowable<ResponseData<ReplenishGoodItem>>

    /**
     * 获取补货单列表
     *
     * @param supplier_id    供应商ID，多个以逗号分开
     * @param batchs         销售单商品批次号，多个以逗号分开
     * @param warehouse_id   销售单仓库ID，多个以逗号分开
     * @param create_user_id 销售单创建人ID，多个以逗号分开
     * @param start_date     开单开始时间
     * @param end_date       开单结束时间
     */
    @GET("/buyReplenishment/getList")
    fun getReplenishGoodList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("state") state: String?, @Query("word") word: String?, @Query("supplier_id") supplier_id: String?, @Query("batchs") batchs: String?, @Query("warehouse_ids") warehouse_id: String?, @Query("create_user_id") create_user_id: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ListData<ReplenishGoodItem>>>

    /**
     * 获取详情
     */
    @GET("/buyCompensation/detail")
    fun getReplenishMoneyDetail(@Query("compensation_id") replenishment_id: String?): Flowable<ResponseData<ReplenishMoneyItem>>

    /**
     * 获取补货单列表
     *
     * @param account_ids  销售单账户ID，多个以逗号分开
     * @param supplier_id  供应商ID，多个以逗号分开
     * @param batchs       销售单商品批次号，多个以逗号分开
     * @param user_ids     销售单创建人ID，多个以逗号分开
     * @param start_date   开单开始时间
     * @param end_date     开单结束时间
     */
    @GET("/buyCompensation/getList")
    fun getReplenishMoneyList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("state") state: String?, @Query("word") word: String?,
                              @Query("account_ids") account_ids: String?,
                              @Query("supplier_ids") supplier_id: String?,
                              @Query("batchs") batchs: String?,
                              @Query("product_ids") product_ids: String?,
                              @Query("user_ids") user_ids: String?,
                              @Query("start_date") start_date: String?,
                              @Query("end_date") end_date: String?, @Query("compensation_state") compensation_state: String?
    ): Flowable<ResponseData<ListData<ReplenishMoneyItem>>>

    /**
     * 保存
     */
    @POST("/buyReplenishment/save")
    fun saveReplenishGood(@Body detail: ReplenishGoodItem?): Flowable<ResponseData<ReplenishGoodItem>>

    /**
     * 保存
     */
    @POST("/buyCompensation/save")
    fun saveReplenishMoney(@Body detail: ReplenishMoneyItem?): Flowable<ResponseData<ReplenishMoneyItem>>

    /**
     * 结束
     */
    @FormUrlEncoded
    @POST("/buyReplenishment/finish")
    fun replenishGoodFinish(@Field("replenishment_id") replenishment_id: String?, @Field("is_finish") is_finish: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销申请
     */
    @FormUrlEncoded
    @POST("/buyReplenishment/revoke")
    fun replenishGoodRevoke(@Field("replenishment_id") replenishment_id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销申请
     */
    @FormUrlEncoded
    @POST("/buyCompensation/revoke")
    fun replenishMoneyRevoke(@Field("compensation_id") compensation_id: String?): Flowable<ResponseData<Any>>

    /**
     * 删除
     */
    @FormUrlEncoded
    @POST("/buyReplenishment/del")
    fun replenishGoodDelete(@Field("replenishment_id") replenishment_id: String?): Flowable<ResponseData<Any>>

}
