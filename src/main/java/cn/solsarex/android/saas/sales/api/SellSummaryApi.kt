package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ProductSummary
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaleSummaryBatchList
import cn.solsarex.android.saas.sales.entity.SaleSummaryCustomList
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductDetailList
import cn.solsarex.android.saas.sales.entity.SaleSummaryProductList
import cn.solsarex.android.saas.sales.entity.SaleSummaryStaffList
import cn.solsarex.android.saas.sales.entity.SellSummaryOrderDetail
import cn.solsarex.android.saas.sales.entity.SellSummaryProductDetail
import cn.solsarex.android.saas.sales_only.ui.module.summary.CommonBatchInfo

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit endpoints for sales summary reports and their pickers. Paths start with "/", and null
 * arguments are left out of the request. The date keys are not the same everywhere. getProductList
 * and getSalesOrderList send "begin_date", while the other summary calls send their begin_date
 * argument as "start_date". Several Kotlin names map to other keys. batch_type is an Int? in getProductList
 * and a String? elsewhere, and both serialize to the same text, for example 2 and "2". In
 * getProductList, 2 selects the agent purchase list and 1 the batch list. Multi-valued filters
 * such as product_id and custom_id are comma-joined strings. Each call emits one ResponseData and
 * then completes.
 */
interface SellSummaryApi {

    /**
     * 批次列表
     */
    @GET("/product/getOnlyBatch")
    fun getBatchInfoList(@Query("word") word: String?): Flowable<ResponseData<ListData<CommonBatchInfo>>>

    /**
     * 商品销售汇总
     * @param shop_id 供应商ID
     * @param product_id 商品ID，多个以逗号分开
     * @param cat_id 商品分类ID
     * @param batch_type 销售汇总列表需要，2代采列表，1 批次列表
     * @param owner_id 货主ID
     * @param is_agent  是否代采，1  是，0 不是
     * @param batch_number 批次号
     * @param begin_date 销售单开单开始时间（yyyy-mm-dd)
     * @param end_date 销售单开单结束时间（yyyy-mm-dd)
     */
    @GET("/sellSummary/productSummary")
    fun getProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("shop_id") shop_id: String?,
        @Query("product_id") product_id: String?,
        @Query("cat_id") cat_id: String?,
        @Query("batch_type") batch_type: Int?,
        @Query("owner_id") owner_id: String?,
        @Query("is_agent") is_agent: String?,
        @Query("batch_number") batch_number: String?,
        @Query("begin_date") begin_date: String?,
        @Query("end_date") end_date: String?,
    ): Flowable<ResponseData<SellSummaryProductDetail>>


    /**
     * 从商品库获取商品列表
     */
    @GET("/product/getSearchChooseData")
    fun getProductSelelctList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("warehouse_id") warehouse_id: String?, @Query("cat_id") cat_id: String?, @Query("word") word: String?): Flowable<ResponseData<ListData<ProductSummary>>>


    /**
     * 商品汇总
     */

    @GET("/sellSummary/sellerProductSummary")
    fun getSaleSummaryProductList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("order_by") order_by: String?,
        @Query("custom_id") custom_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("product_id") product_id: String?,
        @Query("cat_id") cat_id: String?,
        @Query("batch_type") batch_type: String?,
        @Query("start_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("self") self: String?,
        @Query("group_type") group_type: String?,
        @Query("batch_number") batch_number: String?,
        @Query("sell_user_id") sell_user_id: String?,
    ): Flowable<ResponseData<SaleSummaryProductList>>

    /**
     * 货主汇总
     */

    @GET("/sellSummary/customSellSummary")
    fun getSaleSummaryCustomList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("order_by") order_by: String?,
        @Query("custom_ids") custom_ids: String?,
        @Query("type_id") type_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("start_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("self") self: String?,
    ): Flowable<ResponseData<SaleSummaryCustomList>>

    /**
     * 员工汇总
     */

    @GET("/sellSummary/userSellSummary")
    fun getSaleSummaryStaffList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("order_by") order_by: String?,
        @Query("sell_user_id") sell_user_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("start_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("self") self: String?,
    ): Flowable<ResponseData<SaleSummaryStaffList>>

    /**
     * 商品批次汇总
     */

    @GET("/sellSummary/batchSellSummary")
    fun getSaleSummaryBatchList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("order_by") order_by: String?,
        @Query("owner_id") owner_id: String?,
        @Query("supplier_id") supplier_id: String?,
        @Query("batch_number") batch_number: String?,
        @Query("batch_type") batch_type: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("start_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("self") self: String?,
    ): Flowable<ResponseData<SaleSummaryBatchList>>

    /**
     * 商品批次汇总详情列表
     */

    @GET("/sellSummary/sellerProductDetail")
    fun getSaleSummaryProductDetailList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("order_by") order_by: String?,
        @Query("agent_sell_id") agent_sell_id: String?,
        @Query("batch_number") batch_number: String?,
        @Query("owner_id") owner_id: String?,
        @Query("supplier_id") supplier_id: String?,
        @Query("order_no") order_no: String?,
        @Query("trace_no") trace_no: String?,
        @Query("custom_id") custom_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("product_id") product_id: String?,
        @Query("cat_id") cat_id: String?,
        @Query("batch_type") batch_type: String?,
        @Query("sell_user_id") sell_user_id: String?,
        @Query("board_id") board_id: String?,
        @Query("create_user_id") create_user_id: String?,
        @Query("start_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("self") self: String?,
        @Query("product_level_id") product_level_id: String?,
        @Query("min_amount") min_amount: String?,
        @Query("max_amount") max_amount: String?,
    ): Flowable<ResponseData<SaleSummaryProductDetailList>>

    /**
     * 商品销售单列表
     * @param shop_id 供应商ID
     * @param product_id 商品ID，多个以逗号分开
     * @param begin_date 销售单开单开始时间（yyyy-mm-dd)
     * @param end_date 销售单开单结束时间（yyyy-mm-dd)
     * @param order_no 销售单号
     * @param custom_id 顾客ID，多个以逗号分开
     * @param warehouse_id 仓库ID，多个以逗号分开
     * @param create_user_id 创建人ID，多个以逗号分开
     * @param is_self 是否是自身，是：1 否：0
     * @param batch_number 批次号
     * @param is_agent 是否代采，是：1 否：0
     * @param container_no 容器编号
     */
    @GET("/sellSummary/productDetail")
    fun getSalesOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("shop_id") shop_id: String?,
        @Query("product_id") product_id: String?,
        @Query("begin_date") begin_date: String?,
        @Query("end_date") end_date: String?,
        @Query("order_no") order_no: String?,
        @Query("custom_id") custom_id: String?,
        @Query("warehouse_id") warehouse_id: String?,
        @Query("create_user_id") create_user_id: String?,
        @Query("is_self") is_self: String?,
        @Query("batch_number") batch_number: String?,
        @Query("is_agent") is_agent: String?,
        @Query("container_no") container_no: String?,
    ): Flowable<ResponseData<SellSummaryOrderDetail>>

}
