/*
 * Declares the finance endpoints as a Retrofit service interface, where Retrofit generates the
 * implementation and each method turns its arguments into one request whose reply is wrapped in
 * ResponseData and returned as an RxJava Flowable. Paged calls take start and limit as plain Int,
 * so these are always sent. The nullable String filters are left out of the URL when null. Paths
 * begin with a slash, so they resolve from the host root rather than under any path in the base
 * URL. Kotlin parameter names do not always match the wire names: beginDate goes out as begin_date
 * in getCustomDocList but as start_date in getOwedOrder.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentParams
import cn.solsarex.android.saas.sales.entity.BorrowDetailBean
import cn.solsarex.android.saas.sales.entity.CollectionCountEntity
import cn.solsarex.android.saas.sales.entity.CustomAccountBody
import cn.solsarex.android.saas.sales.entity.CustomAccountData
import cn.solsarex.android.saas.sales.entity.CustomAnalysisListEntity
import cn.solsarex.android.saas.sales.entity.CustomBaseDetailEntity
import cn.solsarex.android.saas.sales.entity.CustomFinancialListEntity
import cn.solsarex.android.saas.sales.entity.CustomSetResult
import cn.solsarex.android.saas.sales.entity.CustomSharePost
import cn.solsarex.android.saas.sales.entity.CustomTodayListData
import cn.solsarex.android.saas.sales.entity.CustomTodayOweListData
import cn.solsarex.android.saas.sales.entity.CustomerAmountsData
import cn.solsarex.android.saas.sales.entity.CustomerDocData
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.ShopDetail

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 财务api接口
 */
interface FinanceApi {

    /**
     * 新增客户收款单
     */
    @POST("/receipt/add")
    fun newCustomerReceipts(
        @Body body: CustomerReceiptsBody?
    ): Flowable<ResponseData<CustomerReceiptsResultEntity>>

    /**
     * 获取客户收款单详情
     */
    @GET("/financialLog/customPayDetail")
    fun getCustomerReceiptsDetail(@Query("receipt_id") receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetail>>

    /**
     * 获取客户收款单详情
     */
    @GET("/receipt/detail")
    fun getCustomerReceiptsDetailNew(@Query("receipt_id") receipt_id: String?): Flowable<ResponseData<CustomerReceiptsDetail>>

    /**
     * 获取员工列表
     */
    @GET("/user/index")
    fun getEmployeeList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("shop_id") shop_id: String?,
        @Query("bind_status") bind_status: String?,
        @Query("name") name: String?
    ): Flowable<ResponseData<ListData<Employee>>>

    /**
     * 获取客服列表
     */
    @GET("/user/userList")
    fun getEmployeeListMaintainer(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("name") name: String?
    ): Flowable<ResponseData<ListData<Employee>>>

    /**
     * 获取客户账款列表
     */
    @GET("/financialLog/customList")
    fun getCustomerAccountsData(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("filter_owed") filterOwed: String?,
        @Query("type_id") type_id: String?,
        @Query("shop_id") shopId: String?,
        @Query("order_by") order_by: String?,//排序字段
        @Query("order_type") order_type: String?//排序方式,asc升序,desc降序
    ): Flowable<ResponseData<CustomerAmountsData>>

    /**
     * 获取客户单据列表
     */
    @GET("/financialLog/customDetail")
    fun getCustomDocList(
        @Query("custom_id") customId: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("begin_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("filter_pay") filterPay: String?,
        @Query("filter_owed") filterOwed: String?,
        @Query("filter_return") filterReturn: String?,
        @Query("payment_type") paymentType: String?,
        @Query("order_no") orderNo: String?,
        @Query("create_user_id") createUserId: String?,
        @Query("shop_id") shopId: String?,
        @Query("pay_state_id") payStateId: String?,
        @Query("account_id") accountId: String?
    ): Flowable<ResponseData<CustomerDocData>>

    /**
     * 获取客户基本信息
     */
    @GET("/financialLog/customBaseDetail")
    fun getCustomBaseDetail(@Query("custom_id") custom_id: String?): Flowable<ResponseData<CustomBaseDetailEntity>>

    /**
     * 获取客户欠款单据列表
     */
    @GET("/financialLog/customOwedList")
    fun getOwedOrder(
        @Query("custom_id") customId: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("payment_type") paymentType: String?,
        @Query("order_no") orderNo: String?,
        @Query("create_user_id") createUserId: String?,
        @Query("shop_id") shopId: String?,
        @Query("pay_state_id") payStateId: String?,
        @Query("account_id") accountId: String?,
        @Query("real_custom_id") real_custom_id: String?
    ): Flowable<ResponseData<CustomerDocData>>

    /**
     * 获取客户收款单列表
     */
    @GET("/financialLog/customReceiptList")
    fun getCustomReceiptList(
        @Query("custom_id") customId: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("payment_type") paymentType: String?,
        @Query("order_no") orderNo: String?,
        @Query("create_user_id") createUserId: String?,
        @Query("shop_id") shopId: String?,
        @Query("pay_state_id") payStateId: String?,
        @Query("account_id") accountId: String?,
        @Query("real_custom_id") real_custom_id: String?,
        @Query("order_by") order_by: String?,//排序字段
        @Query("order_type") order_type: String?//排序方式,asc升序,desc降序
    ): Flowable<ResponseData<CustomerDocData>>


    /**
     * 获取客户账款列表
     */
    @GET("/financialLog/customCounterList")
    fun getCustomCounterList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("date") date: String?,
        @Query("shop_id") shop_id: String?,
        @Query("order_by") order_by: String?,//排序字段
        @Query("order_type") order_type: String?//排序方式,asc升序,desc降序
    ): Flowable<ResponseData<CustomTodayOweListData>>

    /**
     * 获取客户收款列表
     */
    @GET("/receipt/customReceiptList")
    fun getCustomReceiptList2(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?,
        @Query("date") date: String?,
        @Query("shop_id") shop_id: String?,
        @Query("order_by") order_by: String?,//排序字段
        @Query("order_type") order_type: String?,//排序方式,asc升序,desc降序
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?
    ): Flowable<ResponseData<CustomTodayListData>>

    /**
     * 客户相应弹出框设置
     */
    @POST("/columnsSet/save")
    fun customSetSave(
            @Body customSet: CustomSetResult?
    ): Flowable<ResponseData<Any>>

    /**
     * 获取客户相应弹出框设置
     */
    @GET("/columnsSet/detail")
    fun getCustomSetDetail(@Query("cols_type") cols_type: String?): Flowable<ResponseData<CustomSetResult>>

    /**
     * 获取客户欠款单据列表(分享)
     */
    @GET("/receipt/shareOwedOrder")
    fun getShareOwedOrder(
        @Query("custom_id") customId: String?,
        @Query("start_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("order_no") orderNo: String?,
        @Query("create_user_id") createUserId: String?,
        @Query("shop_id") shopId: String?,
        @Query("account_id") accountId: String?,
        @Query("ids") ids: String?,
        @Query("init_amount_set") init_amount_set: String?
    ): Flowable<ResponseData<ShareOwedOrder>>

    /**
     * 获取客户收款单(分享)
     */
    @GET("/receipt/shareReceiptOrder")
    fun shareReceiptOrder(@Query("receipt_id") receipt_id: String?): Flowable<ResponseData<ShareOwedOrder>>

    /**
     * 查询会员单据信息
     */
    @GET("/financialLog/customDetailFinancialLog")
    fun getCustomDetailFinancialLog(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("custom_id") custom_id: String?
    ): Flowable<ResponseData<CustomFinancialListEntity>>

    /**
     * 获取店铺列表
     */
    @GET("/shop/index")
    fun getStoreList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("name") keyword: String?,
        @Query("state") state: String?,
        @Query("filter_shop") filter_shop: String?, // All（全部） | Manage（管理） | Dealer（经销）
        @Query("is_all") is_all: String?
    ): Flowable<ResponseData<ListData<Shop>>>

    /**
     * 查询商铺信息
     */
    @GET("/shop/detail")
    fun getShopDetail(
        @Query("shop_id") shop_id: String?
    ): Flowable<ResponseData<ShopDetail>>

    /**
     * 获取客户账款概况
     */
    @GET("/financialLog/getCustomOwedAmount")
    fun getCustomerOwedAmount(
        @Query("custom_id") custom_id: String?,
        @Query("shop_id") shop_id: String?,
        @Query("warehouse_id") warehouse_id: String?
    ): Flowable<ResponseData<CustomerOwed>>

    /**
     * 获取客户账款概况(销售)
     */
    @GET("/receipt/getCustomOwedAmount")
    fun getCustomerOwedAmountSales(
            @Query("custom_id") custom_id: String?,
            @Query("shop_id") shop_id: String?,
            @Query("warehouse_id") warehouse_id: String?
    ): Flowable<ResponseData<CustomerOwed>>

    /**
     * 欠条历史记录，获取客户单据列表
     */
    @GET("/financialLog/customCounterOwedList")
    fun getCustomCounterOwedList(
        @Query("custom_id") customId: String?,
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("start_date") beginDate: String?,
        @Query("end_date") endDate: String?,
        @Query("order_no") orderNo: String?,
        @Query("pay_state_id") pay_state_id: String?,
        @Query("filte") filte: String?,
        @Query("account_id") accountId: String?,
        @Query("show_type") show_type: String?,
        @Query("real_custom_id") real_custom_id: String?,
        @Query("word") word: String?,
        @Query("deal_type_id") deal_type_id: String?,
        @Query("sell_user_id") sell_user_id: String?,
        @Query("create_user_id") create_user_id: String?
    ): Flowable<ResponseData<CustomerDocData>>

    /**
     * 收款/账单记录  快捷收款
     */
    @POST("/receipt/pay")
    fun receiptPay(@Body params: SellPayParams?): Flowable<ResponseData<SellPayEntity>>


    /**
     * 收款/账单记录  查询支付结果
     */
    @POST("/receipt/queryPay")
    fun receiptPayQuery(@Body params: SellPayQueryParams?): Flowable<ResponseData<SellPayQueryEntity>>

    /**
     * 获取用户账户类型列表,支付主体,pubilc客户端公用,state:enabled_private启用的私人账户,enabled_public启用的公共账户
     */
    @GET("/paymentType/index")
    fun getAccountsTypeList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("state") state: String?,
        @Query("type") type: Int?,
        @Query("keyword") keyword: String?
    ): Flowable<ResponseData<ListData<AccountsType>>>

    /**
     * Takes no arguments and returns the same ListData<AccountsType> shape as getAccountsTypeList,
     * but with no paging, state, type or keyword filter. What the list holds is therefore decided
     * by the server alone. Code that handles rows from both calls gets identical element types, so
     * it cannot tell from the type which endpoint a list came from.
     */
    @GET("/paymentType/getAssemblePaymentList")
    fun getAssemblePaymentList(): Flowable<ResponseData<ListData<AccountsType>>>

    /**
     * 获取清除搜索历史
     */
    @GET("/financialLog/emptySearchHistory")
    fun emptySearchHistory(): Flowable<ResponseData<Any>>

    /**
     * 获取搜索历史
     */
    @GET("/financialLog/getSearchHistory")
    fun getSearchHistory(): Flowable<ResponseData<ListData<String>>>

    /**
     * 获取客户类型列表
     */
    @GET("/customType/index")
    fun getCustomTypeList(
        @Query("start") start: Int,
        @Query("limit") limit: Int
    ): Flowable<ResponseData<ListData<CustomerType>>>


    /**
     * 自定义账款
     */
    @POST("/financialLog/customAccount")
    fun customAccount(
        @Body body: CustomAccountBody?
    ): Flowable<ResponseData<CustomAccountData>>


    /**
     * 获取微信推广列表
     */
    @GET("/collect/getList")
    fun getCustomSharePostList(): Flowable<ResponseData<ListData<CustomSharePost>>>

    /**
     * 推广文文章点击
     */
    @FormUrlEncoded
    @POST("/collect/clickCollect")
    fun shareSuccess(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 供应商领取权益，更新领取状态
     */
    @POST("/collect/updateCollectionLog")
    fun updateCollectionLog(): Flowable<ResponseData<Any>>

    /**
     * 查看领取记录总数
     */
    @GET("/collect/getCollectionCountByUser")
    fun getCollectionCountByUser(): Flowable<ResponseData<CollectionCountEntity>>

    /**
     * 获取还箱单明细
     */
    @GET("/metarialReturn/detail")
    fun getReturnBoxDetail(
        @Query("return_id") return_id: String?
    ): Flowable<ResponseData<ReturnBoxDetail>>

    /**
     * 撤销还箱单
     */
    @FormUrlEncoded
    @POST("/metarialReturn/revoke")
    fun revoke(@Field("return_id") return_id: String?): Flowable<ResponseData<Any>>

    /**
     * 获取预收单明细
     */
    @GET("/prepareReceipt/detail")
    fun getAdvancePaymentDetail(
        @Query("prepareReceiptId") prepareReceiptId: String?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    /**
     * 获取预收单列表
     */
    @GET("/prepareReceipt/getList")
    fun getAdvancePaymentOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("start_date") beginDate: String?,
            @Query("end_date") endDate: String?,
            @Query("deal_user_id") deal_user_id: String?,
            @Query("deal_user_type") deal_user_type: String?,
            @Query("account_id") account_id: String?,
            @Query("state") state: String?,
            @Query("shop_id") shop_id: String?,
            @Query("prepare_user_id") prepare_user_id: String?,
            @Query("used_state") used_state: String?,
            @Query("words") words: String?
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * Overloads the twelve-argument getAdvancePaymentOrderList above. Kotlin picks between them by
     * argument count, and this seven-argument form calls /prepareReceipt/getOrderList instead of
     * /prepareReceipt/getList. It has no account_id, state, prepare_user_id, used_state or words.
     * Both forms decode into the same ListData<AdvancePaymentListEntity>, so passing the wrong
     * number of arguments reaches a different endpoint with no type error. For example,
     * getAdvancePaymentOrderList(0, 20, null, null, null, null, "5") sends only start=0, limit=20
     * and shop_id=5 to getOrderList.
     */
    @GET("/prepareReceipt/getOrderList")
    fun getAdvancePaymentOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("start_date") beginDate: String?,
            @Query("end_date") endDate: String?,
            @Query("deal_user_id") deal_user_id: String?,
            @Query("deal_user_type") deal_user_type: String?,
            @Query("shop_id") shop_id: String?
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * 新增预收单
     */
    @POST("/prepareReceipt/add")
    fun addAdvancePaymentOrder(
            @Body params: AdvancePaymentParams?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    /**
     * 获取预付单明细
     */
    @GET("/preparePay/detail")
    fun getAdvanceChargeDetail(
            @Query("preparePayId") preparePayId: String?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    /**
     * 获取预付单列表
     */
    @GET("/preparePay/getList")
    fun getAdvanceChargeOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("start_date") beginDate: String?,
            @Query("end_date") endDate: String?,
            @Query("deal_user_id") deal_user_id: String?,
            @Query("deal_user_type") deal_user_type: String?,
            @Query("account_id") account_id: String?,
            @Query("state") state: String?,
            @Query("shop_id") shop_id: String?,
            @Query("prepare_user_id") prepare_user_id: String?,
            @Query("used_state") used_state: String?,
            @Query("words") words: String?
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * Mirrors the overload pair for advance receipts, but for the preparePay endpoints. The
     * seven-argument form goes to /preparePay/getOrderList and the twelve-argument form goes to
     * /preparePay/getList, with the same ListData<AdvancePaymentListEntity> result.
     * addAdvanceChargeOrder and addAdvancePaymentOrder also share AdvancePaymentParams and
     * AdvancePaymentDetailEntity. Only the method called, not the body type, decides whether a
     * prepay or a prepared-receipt path is hit.
     */
    @GET("/preparePay/getOrderList")
    fun getAdvanceChargeOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("start_date") beginDate: String?,
            @Query("end_date") endDate: String?,
            @Query("deal_user_id") deal_user_id: String?,
            @Query("deal_user_type") deal_user_type: String?,
            @Query("shop_id") shop_id: String?
    ): Flowable<ResponseData<ListData<AdvancePaymentListEntity>>>

    /**
     * 新增预付单
     */
    @POST("/preparePay/add")
    fun addAdvanceChargeOrder(
            @Body params: AdvancePaymentParams?
    ): Flowable<ResponseData<AdvancePaymentDetailEntity>>

    /**
     * 撤销预付单
     */
    @FormUrlEncoded
    @POST("/preparePay/revoke")
    fun revokeAdvanceChargeOrder(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销预收单
     */
    @FormUrlEncoded
    @POST("/prepareReceipt/revoke")
    fun revokeAdvancePaymentOrder(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 借款单明细
     */
    @GET("/borrow/detail")
    fun getBorrowDetail(
            @Query("borrow_id") borrow_id: String?
    ): Flowable<ResponseData<BorrowDetailBean>>

}
