/*
 * Retrofit endpoint declarations for a store management back end, covering notices, carousel ads,
 * products and categories, orders and diff orders, after-sales, prompt texts, customers, relay
 * lists ("接龙"), dashboard figures, coupons and price levels. Retrofit builds the implementation,
 * and each method returns an RxJava 3 Flowable of ResponseData wrapping a result type. The HTTP
 * call runs when that Flowable is subscribed, and a failure reaches the subscriber as an error.
 * The methods share no state and need no call order, except that getStoreRelayList reads the
 * stored "sp_shop_id" value through SpUtils when its shop_id argument is left out.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.DealCustomForStoreResult
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.MallOrderNotifyEntity
import cn.solsarex.android.saas.sales.entity.MallProductDetailEntity
import cn.solsarex.android.saas.sales.entity.MallProductManageEntity
import cn.solsarex.android.saas.sales.entity.MentionEntity
import cn.solsarex.android.saas.sales.entity.OrderRemindStatusEntity
import cn.solsarex.android.saas.sales.entity.ProductCategory
import cn.solsarex.android.saas.sales.entity.ProductCategoryAddParams
import cn.solsarex.android.saas.sales.entity.ProductSaveParams
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SolitaireDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireGoodDetailEntity
import cn.solsarex.android.saas.sales.entity.SolitaireManagerEntity
import cn.solsarex.android.saas.sales.entity.SolitaireProgramEntity
import cn.solsarex.android.saas.sales.entity.SolitaireSaveParams
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSaleTransSellReturnReq
import cn.solsarex.android.saas.sales.entity.StoreAfterSalesOperateReq
import cn.solsarex.android.saas.sales.entity.StoreBasicDataResult
import cn.solsarex.android.saas.sales.entity.StoreCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreCouponEntity
import cn.solsarex.android.saas.sales.entity.StoreCouponListResult
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerAdjustReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerDetailTrendResult
import cn.solsarex.android.saas.sales.entity.StoreCustomerEntity
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomPercentResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterCustomTheChartResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterOverviewTrendResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductDataResult
import cn.solsarex.android.saas.sales.entity.StoreDataCenterProductTheChartsResult
import cn.solsarex.android.saas.sales.entity.StoreDealDataResult
import cn.solsarex.android.saas.sales.entity.StoreDetailReq
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.StoreDiffByOrderResult
import cn.solsarex.android.saas.sales.entity.StoreDiffDetailResult
import cn.solsarex.android.saas.sales.entity.StoreDiffManageOrderListEntityItem
import cn.solsarex.android.saas.sales.entity.StoreDiffTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreImportProductListResult
import cn.solsarex.android.saas.sales.entity.StoreModifyOrderReq
import cn.solsarex.android.saas.sales.entity.StoreNoticeEntity
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.entity.StoreOperatingStatisticsListResult
import cn.solsarex.android.saas.sales.entity.StoreOrderByProductTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreOrderManageByProductEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageOrderListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderManageReturnListEntity
import cn.solsarex.android.saas.sales.entity.StoreOrderSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellReq
import cn.solsarex.android.saas.sales.entity.StoreOrderTransSellResult
import cn.solsarex.android.saas.sales.entity.StorePriceLevelEntity
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustPriceReq
import cn.solsarex.android.saas.sales.entity.StoreProductAdjustStockReq
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.StoreProductDetailReq
import cn.solsarex.android.saas.sales.entity.StoreProductDetailResult
import cn.solsarex.android.saas.sales.entity.StoreProductImportReq
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.StoreProductSortCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreReturnDetailResult
import cn.solsarex.android.saas.sales.entity.StoreReturnTotalDataResult
import cn.solsarex.android.saas.sales.entity.StoreShareResult
import cn.solsarex.android.saas.sales.entity.StoreStatisticsResult
import cn.solsarex.android.saas.sales.entity.StoreVisitorEntity

import com.solsarex.saas.entity.StoreSetDiffReq
import com.solsarex.saas.entity.StoreSetDiffResult

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface StoreApi {
    /**
     * 商城领域
     */


    /**
     * 商城领域-基础数据
     */
    @GET("/store/basicData")
    fun getStoreBasicData(): Flowable<ResponseData<StoreBasicDataResult>>

    /**
     * 商城领域店铺-获取店铺状态
     */
    @GET("/store/storeState")
    fun getStoreState(): Flowable<ResponseData<StoreOpenResult>>

    /**
     * 商城领域店铺-获取店铺公告列表
     */
    @GET("/store/noticeList")
    fun getStoreNoticeList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<StoreNoticeEntity>>>

    /**
     * 商城领域店铺-获取商城公告详情
     */
    @GET("/store/noticeDetail")
    fun getNoticeDetail(@Query("notice_id") notice_id: String?): Flowable<ResponseData<StoreNoticeEntity>>

    /**
     * 商城领域店铺-新增店铺公告
     */
    @FormUrlEncoded
    @POST("/store/noticeSave")
    fun saveNotice(@Field("content") content: String?, @Field("notice_id") notice_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域店铺-修改店铺公告状态
     */
    @FormUrlEncoded
    @POST("/store/noticeShow")
    fun setNoticeShow(@Field("show") show: String?, @Field("notice_id") notice_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域店铺-删除店铺公告
     */
    @FormUrlEncoded
    @POST("/store/noticeDelete")
    fun deleteNotice(@Field("notice_id") notice_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域店铺-发送新品发布通知
     */
    @FormUrlEncoded
    @POST("/store/newProductReleaseNotice")
    fun newProductReleaseNotice(@Field("custom_user_id") custom_user_id: String?, @Field("content") content: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域-获取轮播图列表
     */
    @GET("/store/advertisementList")
    fun getAdvertisementList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<StoreAdvertisementEntity>>>

    /**
     * 商城领域-保存轮播图
     */
    @POST("/store/advertisementSave")
    fun saveAdvertisement(@Body req: StoreAdvertisementReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域-删除轮播图
     */
    @FormUrlEncoded
    @POST("/store/advertisementDelete")
    fun deleteAdvertisement(@Field("advert_id") advert_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域-获取轮播图详情
     */
    @GET("/store/advertisementDetail")
    fun getAdvertisementDetail(@Query("advert_id") advert_id: String?): Flowable<ResponseData<StoreAdvertisementEntity>>

    /**
     * 商城领域商品-保存商品
     */
    @POST("/storeProduct/save")
    fun saveProduct(@Body params: ProductSaveParams?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-获取商品列表
     */
    @GET("/storeProduct/getList")
    fun getStoreProductList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("word") word: String?, @Query("product_cats") product_cats: String?, @Query("market_attribute") market_attribute: String?, @Query("state") state: String?, @Query("is_fixed") is_fixed: String?, @Query("is_in_store") is_in_store: String?, @Query("is_only_show_empty") is_only_show_empty: String?): Flowable<ResponseData<ListData<MallProductManageEntity>>>

    /**
     * 商城领域商品-获取商品详情
     */
    @GET("/storeProduct/getProductDetail")
    fun getStoreProductDetail(@Query("product_id") product_id: String?, @Query("store_product_id") store_product_id: String?, @Query("owner_id") owner_id: String?, @Query("product_type") product_type: String?): Flowable<ResponseData<MallProductDetailEntity>>

    /**
     * 商城领域商品-上架商品
     */
    @POST("/storeProduct/upProduct")
    fun saveProductUp(@Body params: ProductCategoryAddParams?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-下架商品
     */
    @POST("/storeProduct/downProduct")
    fun saveProductDown(@Body params: ProductCategoryAddParams?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-修改商品分类
     */
    @POST("/storeProduct/saveProductCat")
    fun saveProductCat(@Body params: ProductCategoryAddParams?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-获取商品分类列表
     *
     * 参数：state
     * 参数：word
     */
    @GET("/storeProductCat/getList")
    fun getCategoryList(@Query("state") state: String?, @Query("word") word: String?): Flowable<ResponseData<ListData<ProductCategory>>>

    /**
     * 商城领域商品-删除商品分类
     *
     * 参数：category_id
     */
    @FormUrlEncoded
    @POST("/store/customProductCategoryDelete")
    fun deleteCategory(@Field("category_id") category_id: String?): Flowable<ResponseData<Any>>

    @POST("/store/categorySort")
    fun sortCategory(@Body req: StoreProductSortCategoryReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-保存商城分类
     */
    @POST("/store/customProductCategorySave")
    fun saveCategory(@Body req: StoreCategoryReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-获取自营商品分类列表
     */
    @GET("/store/customProductCategoryList")
    fun getProductSortList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("state") state: String?): Flowable<ResponseData<ListData<StoreProductCategoryEntity>>>

    /**
     * 商城领域商品-获取自营商品列表
     */
    @GET("/store/customProductList")
    fun getProductList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("status") status: String?, @Query("order_by") order_by: String?, @Query("order_type") order_type: String?, @Query("category_id") category_id: String?): Flowable<ResponseData<ListData<StoreProductManageItem>>>

    /**
     * 商城领域商品-获取自营商品详情
     */
    @GET("/store/customProductDetail")
    fun getProductDetail(@Query("custom_product_id") custom_product_id: String?): Flowable<ResponseData<StoreProductDetailResult>>

    /**
     * 商城领域商品-获取导入商品列表
     */
    @GET("/store/getAemsProductList")
    fun getImportProductList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("warehouse_id") warehouse_id: String?, @Query("cat_id") cat_id: String?, @Query("word") word: String?, @Query("batch_number") batch_number: String?, @Query("order_by") order_by: String?, @Query("order_type") order_type: String?, @Query("filter_check") filter_check: String?, @Query("filter_stock") filter_stock: String?): Flowable<ResponseData<ListData<StoreImportProductListResult>>>

    /**
     * 商城领域商品-保存自营商品
     */
    @POST("/store/customProductSave")
    fun saveProduct(@Body req: StoreProductDetailReq?): Flowable<ResponseData<StoreProductDetailResult>>

    /**
     * 商城领域商品-批量导入商品
     */
    @POST("/store/batchAemsProduct")
    fun batchImportProduct(@Body req: StoreProductImportReq?): Flowable<ResponseData<ArrayList<StoreProductManageItem>>>

    /**
     * 商城领域商品-商品上下架
     */
    @FormUrlEncoded
    @POST("/store/customProductOperate")
    fun customProductOperate(@Field("custom_product_id") custom_product_id: String?, @Field("status") status: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-删除自营商品
     */
    @FormUrlEncoded
    @POST("/store/customProductDelete")
    fun deleteProduct(@Field("custom_product_id") custom_product_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-批量调整商品库存
     */
    @POST("/store/customProductBatchAdjust")
    fun batchAdjustStock(@Body req: StoreProductAdjustStockReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-批量调整商品分类
     */
    @POST("/store/customProductBatchCategory")
    fun batchAdjustCategory(@Body req: StoreProductAdjustCategoryReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-批量调整商品价格
     */
    @POST("/store/customProductBatchAdjustPrice")
    fun batchAdjustPrice(@Body req: StoreProductAdjustPriceReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域商品-获取分享商品链接
     */
    @GET("/store/shareCustomProduct")
    fun shareProduct(@Query("custom_product_id") custom_product_id: String?): Flowable<ResponseData<StoreShareResult>>

    /**
     * 商城领域商品-获取分享店铺链接
     */
    @GET("/store/shareCustomStore")
    fun shareCustomStore(): Flowable<ResponseData<StoreShareResult>>

    /**
     * 商城领域订单-获取订单列表
     */
    @GET("/customOrders/getOrderList")
    fun getOrderList(@Query("word") word: String?, @Query("start") start: Int?, @Query("limit") limit: Int?, @Query("start_date_new") start_date: String?, @Query("end_date_new") end_date: String?, @Query("order_type") order_type: String?, @Query("return_state") return_state: String?, @Query("status") status: String?, @Query("custom_user_id") custom_user_id: String?, @Query("pay_state") pay_state: String?, @Query("min_amount") min_amount: String?, @Query("max_amount") max_amount: String?): Flowable<ResponseData<ListData<StoreOrderManageOrderListEntity>>>

    /**
     * 商城领域订单-获取订单统计数据
     */
    @GET("/customOrders/getOrderStatistics")
    fun getStoreOrderData(@Query("word") word: String?, @Query("start_date_new") start_date: String?, @Query("end_date_new") end_date: String?, @Query("order_type") order_type: String?, @Query("custom_user_id") custom_user_id: String?, @Query("pay_state") pay_state: String?, @Query("min_amount") min_amount: String?, @Query("max_amount") max_amount: String?): Flowable<ResponseData<StoreOrderTotalDataResult>>

    /**
     * 商城领域订单-获取订单详情
     */
    @GET("/customOrders/detail")
    fun getOrderDetail(@Query("order_id") order_id: String?): Flowable<ResponseData<StoreOrderDetailResult>>

    /**
     * 商城领域订单-确认收款
     */
    @FormUrlEncoded
    @POST("/customOrders/orderTake")
    fun orderTake(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-接单
     */
    @FormUrlEncoded
    @POST("/customOrders/confirmOrder")
    fun orderConfirm(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-发货
     */
    @FormUrlEncoded
    @POST("/customOrders/orderSend")
    fun orderSend(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-开单
     */
    @POST("/customOrders/orderSell")
    fun orderSell(@Body req: StoreOrderSellReq?): Flowable<ResponseData<SalesOrder>>

    /**
     * 商城领域订单-修改付款方式
     */
    @FormUrlEncoded
    @POST("/customOrders/changePayType")
    fun changePayType(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-提交订单修改
     */
    @POST("/customOrders/editProduct")
    fun modifyOrder(@Body req: StoreModifyOrderReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-获取差异单列表
     */
    @GET("/customOrders/diffOrderList")
    fun getDiffOrderList(@Query("word") word: String?, @Query("start") start: Int?, @Query("limit") limit: Int?, @Query("start_date_new") start_date_new: String?, @Query("end_date_new") end_date_new: String?, @Query("state") state: String?, @Query("custom_user_id") custom_user_id: String?, @Query("pay_type") pay_type: String?): Flowable<ResponseData<ListData<StoreDiffManageOrderListEntityItem>>>

    /**
     * 商城领域订单-创建差异单
     */
    @POST("/customOrders/saveDiffOrder")
    fun saveDiff(@Body req: StoreSetDiffReq?): Flowable<ResponseData<StoreSetDiffResult>>

    /**
     * 商城领域订单-获取订单差异单列表
     */
    @GET("/customOrders/getDiffOrder")
    fun getDiffListByOrderId(@Query("order_id") order_id: String?): Flowable<ResponseData<StoreDiffByOrderResult>>

    /**
     * 商城领域订单-获取差异单详情
     */
    @GET("/customOrders/diffDetail")
    fun getDiffDetail(@Query("diff_id") diff_id: String?): Flowable<ResponseData<StoreDiffDetailResult>>

    /**
     * 商城领域订单-取消差异单
     */
    @FormUrlEncoded
    @POST("/customOrders/diffOrderOperate")
    fun cancelDiff(@Field("diff_id") diff_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-获取差异单数据
     */
    @GET("/customOrders/getDiffStatistics")
    fun getDiffOrderData(@Query("word") word: String?, @Query("start_date_new") start_date_new: String?, @Query("end_date_new") end_date_new: String?, @Query("custom_user_id") custom_user_id: String?, @Query("pay_type") pay_type: String?): Flowable<ResponseData<StoreDiffTotalDataResult>>

    /**
     * 商城领域订单-取消订单
     */
    @FormUrlEncoded
    @POST("/customOrders/cancelOrder")
    fun cancelOrder(@Field("order_id") order_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-获取商品订单列表
     */
    @GET("/customOrders/orderProductSummaryList")
    fun getOrderByProductList(@Query("word") word: String?, @Query("start") start: Int?, @Query("limit") limit: Int?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("store_category_id") store_category_id: String?, @Query("status") status: String?): Flowable<ResponseData<ListData<StoreOrderManageByProductEntity>>>

    /**
     * 商城领域订单-获取商品订单统计
     */
    @GET("/customOrders/orderProductSummaryStatistic")
    fun getStoreOrderByProductData(@Query("word") word: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("store_category_id") store_category_id: String?): Flowable<ResponseData<StoreOrderByProductTotalDataResult>>

    /**
     * 商城领域订单-获取商品订单详情
     */
    @GET("/customOrders/productOrderList")
    fun getOrderByProductDetailList(@Query("start") start: Int?, @Query("limit") limit: Int?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("custom_product_id") custom_product_id: String?, @Query("custom_ids") custom_ids: String?): Flowable<ResponseData<StoreOrderManageByProductDetailResult>>

    /**
     * 商城领域订单-根据提货码获取订单
     */
    @FormUrlEncoded
    @POST("/customOrders/take")
    fun codeGetOrder(@Field("delivery_code") delivery_code: String?): Flowable<ResponseData<StoreOrderDetailResult>>

    /**
     * 商城领域订单-保存并生成退货单
     */
    @POST("/customOrders/saveAndBuildReturnOrder")
    fun afterSaleTransSellReturn(@Body req: StoreAfterSaleTransSellReturnReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-获取订单提醒记录
     */
    @GET("/StoreOrderRemind/getOrderRemindLog")
    fun getOrderRemindLog(@Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<MallOrderNotifyEntity>>>

    /**
     * 商城领域订单-获取订单提醒数量
     */
    @POST("/StoreOrderRemind/getOrderRemindNum")
    fun getOrderRemindNum(): Flowable<ResponseData<OrderRemindStatusEntity>>

    /**
     * 商城领域订单-获取售后单列表
     */
    @GET("/store/afterSalesList")
    fun getReturnList(@Query("word") word: String?, @Query("start") start: Int?, @Query("limit") limit: Int?, @Query("state") state: String?, @Query("start_date_new") start_date: String?, @Query("end_date_new") end_date: String?, @Query("operate_user_id") operate_user_id: String?, @Query("custom_user_id") custom_user_id: String?): Flowable<ResponseData<ListData<StoreOrderManageReturnListEntity>>>

    /**
     * 商城领域订单-获取售后单详情
     */
    @GET("/store/afterSalesDetail")
    fun getReturnDetail(@Query("after_id") after_id: String?): Flowable<ResponseData<StoreReturnDetailResult>>

    /**
     * 商城领域订单-独立售后单操作
     */
    @POST("/store/afterSalesOperate")
    fun afterSalesOperate(@Body req: StoreAfterSalesOperateReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域订单-获取售后数据
     */
    @GET("/store/getAfterSalesStatistics")
    fun getStoreReturnData(@Query("word") word: String?, @Query("start_date_new") start_date: String?, @Query("end_date_new") end_date: String?, @Query("custom_user_id") custom_user_id: String?): Flowable<ResponseData<StoreReturnTotalDataResult>>

    /**
     * 商城领域订单-跟单
     * @param custom_user_id string 商城客户ID
     * @param custom_id string 商家ID
     */
    @POST("/store/associateCustom")
    @FormUrlEncoded
    fun relateCustomer(@Field("custom_user_id") custom_user_id: String?, @Field("custom_id") custom_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域提示语-获取提示语列表
     */
    @GET("/store/customMentionList")
    fun getCustomMentionList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<ListData<MentionEntity>>>

    /**
     * 商城领域提示语-获取提示语详情
     */
    @GET("/store/customMentionDetail")
    fun getCustomMention(@Query("mention_id") mention_id: String?): Flowable<ResponseData<MentionEntity>>

    /**
     * 商城领域提示语-保存提示语详情
     */
    @POST("/store/saveCustomMention")
    fun saveCustomMention(@Body req: MentionEntity?): Flowable<ResponseData<Any>>

    /**
     * 商城领域提示语-删除提示语详情
     */
    @FormUrlEncoded
    @POST("/store/deleteCustomMention")
    fun deleteCustomMention(@Field("mention_id") mention_id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域系统-获取完整的店铺信息
     */
    @GET("/store/storeDetail")
    fun getStoreDetail(): Flowable<ResponseData<StoreDetailResult>>

    /**
     * 商城领域系统-保存店铺所有信息
     */
    @POST("/store/customStoreSetSave")
    fun saveStore(@Body req: StoreDetailReq?): Flowable<ResponseData<Any>>

    /**
     * 商城领域系统-备注保存
     */
    @FormUrlEncoded
    @POST("/store/remarkSave")
    fun customerRemarkSave(@Field("view_id") view_id: String?, @Field("remark") remark: String?): Flowable<ResponseData<Any>>

    /**
     * 商城领域系统-获取店铺统计信息
     */
    @GET("/store/storeStatistics")
    fun getStoreStatistics(@Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreStatisticsResult>>

    /**
     * 商城中心-更换首页模版
     */
    @FormUrlEncoded
    @POST("/store/modifyHomepageStyle")
    fun modifyHomepageStyle(@Field("id") id: String?, @Field("homepage_style") homepage_style: String?): Flowable<ResponseData<Any>>

    /**
     * 商城顾客领域-获取顾客列表
     */
    @GET("/store/getCustomerList")
    fun getCustomerList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("type_id") type_id: String?, @Query("state") state: String?, @Query("level_id") level_id: String?, @Query("order_by") order_by: String?, @Query("order_type") order_type: String?, @Query("has_buy_record") has_buy_record: String?, @Query("purchase_amount_start") purchase_amount_start: String?, @Query("purchase_amount_end") purchase_amount_end: String?, @Query("customer_source") customer_source: String?, @Query("is_link_aems_customer") is_link_aems_customer: String?): Flowable<ResponseData<StoreCustomerListResult>>

    /**
     * 商城顾客领域-获取顾客详情
     */
    @GET("/store/getCustomerDetail")
    fun getCustomerDetail(@Query("custom_user_id") custom_user_id: String?, @Query("start") start: Int, @Query("limit") limit: Int): Flowable<ResponseData<StoreCustomerEntity>>

    /**
     * 商城顾客领域-批量修改用户状态
     */
    @POST("/store/modifyCustomView")
    fun adjustCustomer(@Body req: StoreCustomerAdjustReq?): Flowable<ResponseData<Any>>

    /**
     * 商城顾客领域-获取B端客户列表
     */
    @GET("/store/getAemsCustomerList")
    fun getAemsCustomerList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("type_id") type_id: String?): Flowable<ResponseData<ListData<Customer2>>>

    /**
     * 商城支付领域-提交订单
     */
    @POST("/customOrders/buildSell")
    fun orderTransSell(@Body req: StoreOrderTransSellReq?): Flowable<ResponseData<StoreOrderTransSellResult>>

    /**
     * 接龙领域-获取接龙详情
     */
    @GET("/storeRelay/getRelayDetail")
    fun getRelayDetail(@Query("relay_id") relay_id: String?): Flowable<ResponseData<SolitaireDetailEntity>>

    /**
     * 接龙领域-获取接龙数据
     */
    @GET("/storeRelay/getRelayData")
    fun getRelayData(@Query("relay_id") relay_id: String?): Flowable<ResponseData<SolitaireManagerEntity>>

    /**
     * 接龙领域-修改接龙状态
     */
    @FormUrlEncoded
    @POST("/storeRelay/changeStatus")
    fun changeStatus(@Field("status") status: String?, @Field("relay_id") relay_id: String?): Flowable<ResponseData<Any>>

    /**
     * 接龙领域-获取商品订单详情
     */
    @GET("/storeRelay/getRelayProductOrderDetail")
    fun getRelayProductOrderDetail(@Query("relay_id") relay_id: String?): Flowable<ResponseData<List<SolitaireGoodDetailEntity>>>

    /**
     * 接龙领域-保存接龙
     */
    @POST("/storeRelay/save")
    fun saveStoreRelay(@Body params: SolitaireSaveParams?): Flowable<ResponseData<Any>>

    /**
     * 接龙领域-获取接龙列表
     */
    @GET("/storeRelay/getList")
    fun getStoreRelayList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("status") status: String?, @Query("title") title: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("shop_id") shop_id: String? = SpUtils.getString("sp_shop_id")): Flowable<ResponseData<ListData<SolitaireManagerEntity>>>

    /**
     * 接龙领域-获取商家公司信息
     */
    @GET("/storeRelay/getStoreCompanyInfo")
    fun getStoreCompanyInfo(): Flowable<ResponseData<SolitaireProgramEntity>>

    /**
     * 接龙领域-删除接龙商品
     */
    @FormUrlEncoded
    @POST("/storeRelay/deleteRelayProduct")
    fun deleteRelayProduct(@Field("relay_id") relay_id: String?, @Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 商城顾客领域-获取顾客详情订单列表
     */
    @GET("/store/getCustomerDetailOrderList")
    fun storeOperatingStatistics(@Query("custom_user_id") custom_user_id: String?, @Query("start") start: Int?, @Query("limit") limit: Int?, @Query("status") status: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("order_type") sort_type: String?, @Query("order_by") sort_by: String?): Flowable<ResponseData<ListData<StoreOperatingStatisticsListResult>>>

    //仪表盘
    /**
     * 商城领域仪表盘-获取一段时间内交易成交顾客列表
     */
    @GET("/store/purchaseCustomList")
    fun getPurchaseCustomList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("type") type: String?, @Query("sort_by") sort_by: String?, @Query("sort_type") sort_type: String?, @Query("level_id") level_id: String?): Flowable<ResponseData<DealCustomForStoreResult>>

    //仪表盘
    /**
     * 商城领域仪表盘-获取一段时间内交易数据
     */
    @GET("/store/purchaseProductList")
    fun getDealDataList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("sort_by") sort_by: String?, @Query("sort_type") sort_type: String?): Flowable<ResponseData<StoreDealDataResult>>

    /**
     * 商城领域仪表盘-获取一段时间内顾客统计数据
     */
    @GET("/store/customViewData")
    fun getDataCenterCustomStatistics(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreDataCenterCustomStatisticsResult>>

    /**
     * 商城领域仪表盘-获取一段时间内顾客趋势分析
     */
    @GET("/store/customerTrendAnalysis")
    fun getDataCenterCustomPercent(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreDataCenterCustomPercentResult>>

    /**
     * 商城领域仪表盘-获取顾客排行榜
     */
    @GET("/store/customerPurchaseRank")
    fun getDataCenterCustomTheChart(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("type") type: String?): Flowable<ResponseData<StoreDataCenterCustomTheChartResult>>

    /**
     * 商城领域仪表盘-获取一段时间内商品统计数据
     */
    @GET("/store/customProductViewData")
    fun getDataCenterProductData(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreDataCenterProductDataResult>>

    /**
     * 商城领域仪表盘-获取一段时间内店铺概览数据
     */
    @GET("/store/customStoreOverviewData")
    fun getDataCenterOverviewStatistics(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreDataCenterOverviewStatisticsResult>>

    /**
     * 商城领域仪表盘-获取一段时间内店铺趋势分析
     */
    @GET("/store/customStoreTrendAnalysis")
    fun getDataCenterOverviewTrend(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<StoreDataCenterOverviewTrendResult>>

    /**
     * 商城领域仪表盘-获取商品排行榜
     */
    @GET("/store/customProductPurchaseRank")
    fun getDataCenterProductTheChart(@Query("day_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("type") type: String?): Flowable<ResponseData<StoreDataCenterProductTheChartsResult>>

    /**
     * 商城领域访客-获取访客列表
     */
    @GET("/store/customViewList")
    fun getVisitorList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?): Flowable<ResponseData<ListData<StoreVisitorEntity>>>

    /**
     * 商城领域顾客-获取顾客详情-统计
     */
    @GET("/store/customerDetailStatistics")
    fun getCustomerDetailStatistics(@Query("time_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("custom_user_id") custom_user_id: String?): Flowable<ResponseData<StoreCustomerDetailStatisticsResult>>

    /**
     * 商城领域顾客-获取顾客详情-图表
     */
    @GET("/store/customerDetailRankingListOfPurchasedGoods")
    fun getCustomerDetailTheCharts(@Query("time_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("custom_user_id") custom_user_id: String?): Flowable<ResponseData<StoreCustomerDetailTheChartsResult>>

    /**
     * 商城顾客领域-获取顾客详情-趋势
     */
    @GET("/store/customerDetailTrendAnalysis")
    fun getCustomerDetailTrend(@Query("time_type") time_type: String?, @Query("start_date") start_date: String?, @Query("end_date") end_date: String?, @Query("custom_user_id") custom_user_id: String?, @Query("order_type") order_type: String?): Flowable<ResponseData<StoreCustomerDetailTrendResult>>

    /**
     * 营销toB领域商家管理-优惠券保存
     */
    @POST("/companyStoreCoupon/saveCoupon")
    fun saveCoupon(@Body req: StoreCouponNewAndEditReq?): Flowable<ResponseData<Any>>

    /**
     * 营销toB领域商家管理-优惠券设置状态（启用/禁用/作废）
     */
    @FormUrlEncoded
    @POST("/companyStoreCoupon/setStatus")
    fun setCouponStatus(@Field("id") id: String?, @Field("status") status: String?): Flowable<ResponseData<Any>>

    /**
     * 营销toB领域商家管理-优惠券获取修改详情
     */
    @GET("/companyStoreCoupon/edit")
    fun getCouponDetail(@Query("id") id: String?): Flowable<ResponseData<StoreCouponEntity>>

    /**
     * 营销toB领域商家管理-优惠券删除
     */
    @FormUrlEncoded
    @POST("/companyStoreCoupon/del")
    fun deleteCoupon(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * Coupon list, paged like the other ListData endpoints. Here start and limit are non-null Int,
     * unlike the nullable paging on the order lists, so both are always sent and paging cannot be
     * left out. For example, start 0 and limit 20 asks the server for one window, with start as
     * the first parameter and limit as the second. The status strings are the ones
     * setCouponStatus writes for each coupon.
     */
    @GET("/companyStoreCoupon/getList")
    fun getCouponList(@Query("word") word: String?, @Query("start") start: Int, @Query("limit") limit: Int, @Query("status") status: String?): Flowable<ResponseData<ListData<StoreCouponListResult>>>

    /**
     * 商城领域售价等级
     */
    @GET("/store/customLevelSetList")
    fun getPriceLevelList(): Flowable<ResponseData<ArrayList<StorePriceLevelEntity>>>

    /**
     * Form post for one price level. id and sort are Strings, so callers turn any number into text
     * first. A sort of 3, for example, travels as sort=3. The reply carries no typed payload.
     * Callers that show the updated list fetch it again with getPriceLevelList, which returns a
     * plain ArrayList rather than ListData.
     */
    @FormUrlEncoded
    @POST("/store/saveCustomLevelSet")
    fun savePriceLevel(@Field("id") id: String?, @Field("name") name: String?, @Field("description") description: String?, @Field("sort") sort: String?): Flowable<ResponseData<Any>>

    /**
     * Form post that carries only the id field. If id is null, Retrofit omits that field, so the
     * form body goes out with no fields. Like savePriceLevel, the reply has no typed payload, and
     * the remaining levels are read back through getPriceLevelList.
     */
    @FormUrlEncoded
    @POST("/store/deleteCustomLevelSet")
    fun deletePriceLevel(@Field("id") id: String?): Flowable<ResponseData<Any>>
}
