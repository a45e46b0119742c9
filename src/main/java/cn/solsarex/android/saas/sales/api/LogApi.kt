/*
 * Declares, as one Retrofit interface, the HTTP calls behind consignment settlement. These cover
 * reading unsettled, settled and per-product settlement data, checking and saving custom
 * settlements and client or partner settle amounts, and reading, adding and revoking payment
 * orders and other payable or receivable documents. Each method maps to one relative path, and
 * nothing in the interface links one call to another or holds client-side state. Every method
 * returns a Flowable of ResponseData, so Retrofit sends the request only when something
 * subscribes, and a second subscription sends it again.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AccountDebt
import cn.solsarex.android.saas.sales.entity.ClientSellBatchEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OtherPayableDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SellProductHistoryReq
import cn.solsarex.android.saas.sales.entity.SellProductHistoryResult
import cn.solsarex.android.saas.sales.entity.SettleAgentPayResult
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettleOtherListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckBody
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckOrderEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledCheckResultEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledPaymentTypeEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledRecordEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetBody
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetReusltEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogDetailAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogHomeAmountEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPayDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPaySaveBody
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface LogApi {

    /**
     * 检查经营者是否有客户或合伙人订单
     * @param agent_sell_id:经营者id
     * @param product_id:商品id
     * @param board_id:规格id
     */
    @GET("/agentSellAgent/checkAgentHaveClientOrConvert")
    fun checkAgentHaveClientOrConvert(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("product_id") product_id: String?,
            @Query("board_id") board_id: String?
    ): Flowable<ResponseData<AgentCustomSettledCheckOrderEntity>>

    /**
     * 结款单付款信息
     * @param settle_id:结款单id
     */
    @GET("/agentSellAgent/getAgentPay")
    fun getAgentPay(@Query("settle_id") settle_id: String?): Flowable<ResponseData<SettleAgentPayResult>>

    /**
     * 结款单金额
     * @param settle_id:结款单id,传0查询新生成结款单
     * @param start_date:开始日期
     * @param end_date:结束日期
     * @param is_show_sell_detail:是否显示销售明细
     */
    @GET("/agentSellAgent/settledDetail")
    fun getAgentSettledDetail(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("settle_id") settle_id: String?,
            @Query("type") type: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?,
            @Query("is_show_sell_detail") is_show_sell_detail: String?
    ): Flowable<ResponseData<AgentSettledDetailEntity>>

    /**
     * 未结款记录
     * @param limit:每页数
     * @param page:页码记录数
     * @param batchs:批次号
     * @param start_date:开始时间 格式2018-07-05
     * @param end_date:结束时间 格式2018-07-06
     * @param owner_ids:货主id:逗号分割
     * @param word:模糊搜索客户名称或手机号
     * @param shop_id:商铺id默认为全部
     */
    @GET("/agentSellAgent/getAgentSellData")
    fun getAgentSettledList(
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?,
            @Query("batchs") batchs: String?,
            @Query("owner_ids") owner_ids: String?,
            @Query("word") word: String?,
            @Query("shop_id") shop_id: String?
    ): Flowable<ResponseData<ListData<AgentSettledListEntity>>>

    /**
     * 代销结款单商品详情
     * @param start_date:起始日期  当is_settle=1时，起始日期和结束日期不用填
     * @param end_date:结束日期
     * @param agent_sell_id:收货人id
     * @param type:排序筛选条件:ASC当is_settle=1填写，代表结款单排序：新->旧,DESC-当is_settle=1填写，代表结款单排序：旧->新,ID-客户编号正序，ID_DESC-客户编号倒序
     * @param word:搜索词
     * @param product_id:商品名称
     * @param board_id:商品规格名称
     * @param is_show_customer:是否显示客户[0/1]
     * @param settle_id:结款单号
     * @param is_settle:0代销商品统计1结款单商品统计
     */
    @GET("/agentSellAgent/getSellDetailDataNew")
    fun getAgentSettledProductDetail(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("word") word: String?,
            @Query("product_id") product_id: String?,
            @Query("board_id") board_id: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?,
            @Query("type") type: String?,
            @Query("is_show_customer") is_show_customer: String?,
            @Query("settle_id") settle_id: String?,
            @Query("is_settle") is_settle: String?
    ): Flowable<ResponseData<AgentSettledProductDetailsEntity>>

    /**
     * 代销结款记录
     * @param agent_sell_id:经营者id
     */
    @GET("/agentSellAgent/getSettledData")
    fun getAgentSettledRecord(
            @Query("agent_sell_id") agent_sell_id: String?
    ): Flowable<ResponseData<List<AgentSettledRecordEntity>>>

    /**
     * 按客户自定义结款
     * @param agent_sell_id:经营者id
     * @param start_date:
     * @param end_date：
     * @param product_ids：商品id串[/1,2,3]
     * @param keyword：关键词
     */
    @GET("/agentSellAgent/getAgentUnsettleDataByDefined")
    fun getAgentUnsettleDataByDefined(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?,
            @Query("product_ids") product_ids: String?,
            @Query("keyword") keyword: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledEntity>>>

    /**
     * 按商品自定义结款—商品搜索
     * @param start
     * @param limit
     * @param agent_sell_id
     * @param word:搜索词
     */
    @GET("/agentSellAgent/getChooseProductList")
    fun getChooseProductList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("word") word: String?
    ): Flowable<ResponseData<ListData<AgentSettledProductEntity>>>

    /**
     * 合伙人批次搜索
     * @param start 页码
     * @param limit 每页条数[分页]
     * @param word
     * @param type 0-正常;1-已注销;2-我负责的
     */
    @GET("/convert/getBatchList")
    fun getConvertBatchList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("type") type: String?,
            @Query("word") word: String?
    ): Flowable<ResponseData<ListData<ClientSellBatchEntity>>>

    /**
     * 付款单详情
     * @param id:id
     */
    @GET("/payOrder/detail")
    fun getPayOrderDetail(@Query("id") id: String?): Flowable<ResponseData<OwnerLogPayDetailEntity>>

    /**
     * 其他付款单详情
     * @param other_payment_id 其他付款单id
     */
    @GET("/otherPayment/detail")
    fun getOtherPaymentDetail(@Query("other_payment_id") other_payment_id: String?): Flowable<ResponseData<OtherPayableDetailEntity>>

    /**
     * 其他收款单详情
     * @param other_receivable_id 其他收款单id
     */
    @GET("/otherReceivable/detail")
    fun getOtherReceivable(@Query("other_receivable_id") other_receivable_id: String?): Flowable<ResponseData<AccountDebt>>

    /**
     * 货主资金明细
     *
     * @param limit 每页条数
     * @param start 页码
     * @param owner_id 厂商id
     * @param begin_date 开始时间
     * @param end_date 结束时间
     * @param order_no 订单编号
     * @param filter_owed 是否筛选未结款流水，1是 3否
     */
    @GET("/ownerFinancial/ownerDetail")
    fun getOwnerFinancialDetail(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("owner_id") owner_id: String?,
            @Query("begin_date") begin_date: String?,
            @Query("end_date") end_date: String?,
            @Query("order_no") order_no: String?,
            @Query("filter_owed") filter_owed: String?,
            @Query("shop_id") shop_id: String?,
    ): Flowable<ResponseData<OwnerLogDetailAmountEntity>>

    /**
     *
     * 货主明细新格式
     * @param start:页码记录数
     * @param limit:每页条数
     * @param owner_id:货主id
     * @param begin_date:开始时间
     * @param end_date:结束时间
     * @param type:单据类别[全部，采购单，退货单，付款单，其他付款、其他收款]
     * @param deal_type_id:流水类别[全部或1-普通采购单(不包括采购单折扣)，2-采购退货单，5-付款单，6-其他付款]"
     * @param order_no:单据编号
     * @param filter_owed:是否筛选未结款流水，1是 3否
     */
    @GET("/ownerFinancial/ownerNewDetail")
    fun getOwnerFinancialDetailNew(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("owner_id") owner_id: String?,
            @Query("begin_date") begin_date: String?,
            @Query("end_date") end_date: String?,
            @Query("type") type: String?,
            @Query("deal_type_id") deal_type_id: String?,
            @Query("order_no") order_no: String?,
            @Query("filter_owed") filter_owed: String?,
            @Query("shop_id") shop_id: String?,
    ): Flowable<ResponseData<OwnerLogDetailAmountEntity>>

    /**
     * 厂商列表
     * @param start:起始位置
     * @param limit:分页大小
     * @param state:是否欠款(0：欠款；1：不欠款
     * @param keyword: 根据名称/手机号/电话地址/联系人搜索
     * @param owed_amount:欠款金额
     * @param type_id：类别Id[目前参数不用传，无厂商类别]
     * @param filter_owed:1按类别筛选并过滤为0的门店numbers
     * @param min_owed：欠款金额筛选值：最小
     * @param max_owed:欠款金额筛选值：最大
     */
    @GET("/ownerFinancial/ownerList")
    fun getOwnerFinancialList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("state") state: String?,
            @Query("keyword") keyword: String?,
            @Query("owed_amount") owed_amount: String?,
            @Query("type_id") type_id: String?,
            @Query("filter_owed") filter_owed: String?,
            @Query("min_owed") min_owed: String?,
            @Query("max_owed") max_owed: String?,
    ): Flowable<ResponseData<OwnerLogHomeAmountEntity>>

    /**
     * 销售商品历史
     * @param params
     */
    @POST("/stock/getSellProductHistory")
    fun getSellProductHistory(@Body params: SellProductHistoryReq?): Flowable<ResponseData<ArrayList<SellProductHistoryResult>>>

    /**
     * 销售订单接口-根据客户自动带出欠款订单
     * @param start 起始位置（主键）
     * @param limit 分页大小（每页条数）
     * @param agent_sell_id 收货人id
     * @param product_id 商品id
     * @param board_id 规格id
     * @param client_ids 客户id
     * @param client_batchs 客户qrcode
     * @param client_order_no 订单号
     * @param type 筛选方式 客户-1 / 商品-2
     */
    @GET("/agentSellAgent/chooseSettleOrder")
    fun getSettleClientOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("product_id") product_id: String?,
            @Query("board_id") board_id: String?,
            @Query("client_ids") client_ids: String?,
            @Query("client_batchs") client_batchs: String?,
            @Query("client_order_no") client_order_no: String?,
            @Query("type") type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    /**
     * @see [getSettleClientOrderList]
     * @param convert_batchs 合伙人qrcode
     * @param convert_order_no 合伙人编号
     */
    @GET("/agentSellAgent/chooseSettleOrder")
    fun getSettleConvertOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("product_id") product_id: String?,
            @Query("board_id") board_id: String?,
            @Query("convert_batchs") convert_batchs: String?,
            @Query("convert_order_no") convert_order_no: String?,
            @Query("type") type: String?,
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    /**
     * @see [getSettleClientOrderList]
     * @param shop_id 销售门店id
     * @param product_level_name 价格 最低最高价
     * @param custom_ids 客户id
     * @param sell_order_no 销售单号
     */
    @GET("/agentSellAgent/chooseSettleOrder")
    fun getSettleSaleOrderList(
            @Query("start") start: Int,
            @Query("limit") limit: Int,
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("product_id") product_id: String?,
            @Query("board_id") board_id: String?,
            @Query("custom_ids") custom_ids: String?,
            @Query("shop_id") shop_id: String?,
            @Query("product_level_name") product_level_name: String?,
            @Query("sell_order_no") sell_order_no: String?,
            @Query("type") type: String?
    ): Flowable<ResponseData<ListData<AgentCustomSettledOrderListEntity>>>

    /**
     * 代销自定义结款--其他金额列表
     * @param agent_sell_id 经营者id
     * @param start_date 开始时间
     * @param end_date 结束时间
     * @param payment_type 支付类型名称,逗号分隔
     */
    @GET("/agentSellAgent/getUnsettleOtherList")
    fun getUnsettleOtherList(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?,
            @Query("payment_type") payment_type: String?
    ): Flowable<ResponseData<AgentCustomSettleOtherListEntity>>

    /**
     * 代销自定义结款--支付方式
     * @param agent_sell_id
     */
    @GET("/agentSellAgent/choosePaymentType")
    fun getUnsettlePaymentType(@Query("agent_sell_id") agent_sell_id: String?): Flowable<ResponseData<ListData<AgentCustomSettledPaymentTypeEntity>>>

    /**
     * 代销结款列表--数据接口（代销中--可撤销/代销结款单列表--数据接口（已结款--可撤销）
     * @param id:主键id
     */
    @FormUrlEncoded
    @POST("/agentSellAgent/revokeSettled")
    fun revokeAgentSettledOrder(@Field("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销其他应付
     * @param other_payment_id id
     */
    @GET("/otherPayment/revoke")
    fun revokeOtherPayment(@Query("other_payment_id") other_payment_id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销其他应收
     * @param other_receivable_id
     */
    @GET("/otherReceivable/revoke")
    fun revokeOtherReceivable(@Query("other_receivable_id") other_receivable_id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销付款单
     * @param id:id
     */
    @GET("/payOrder/revoke")
    fun revokePayOrder(@Query("id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 新增付款单
     * @param body:body
     */
    @POST("/payOrder/add")
    fun savePayOrder(@Body body: OwnerLogPaySaveBody?): Flowable<ResponseData<Any>>

    /**
     * 代销自定义结款校验
     * @param body:body
     */
    @POST("/agentSellAgent/selfSettleCheck")
    fun setAgentCustomSettledCheck(@Body body: AgentCustomSettledCheckBody?): Flowable<ResponseData<AgentCustomSettledCheckResultEntity>>

    /**
     * 代销结款
     * @param body:body
     */
    @POST("/agentSellAgent/saveSettled")
    fun setAgentSettled(@Body body: AgentSettledSetBody?): Flowable<ResponseData<AgentSettledSetReusltEntity>>

    /**
     * 客户结款--保存
     * @param body:body
     */
    @POST("/agentSellAgent/setClientSettleAmount")
    fun setClientSettleAmount(@Body body: AgentSettledSetPriceBody?): Flowable<ResponseData<Any>>

    /**
     * 合伙人结款--保存
     * @param body:body
     */
    @POST("/agentSellAgent/saveConvertSettle")
    fun setConversionSettleAmount(@Body body: AgentSettledSetPriceBody?): Flowable<ResponseData<Any>>

    /**
     *结款单商品详情-分享
     * @param agent_sell_id:经营者id
     * @param settle_id:单据编号
     * @param product_id:商品名称
     * @param start_date:起始日期
     * @param end_date:结束日期
     */
    @GET("/agentSellAgent/shareSellProductDetail")
    fun shareSellProductDetail(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("settle_id") settle_id: String?,
            @Query("product_id") product_id: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ShareOwedOrder>>

    /**
     *结款付款单-分享
     * @param agent_sell_id:经营人id
     * @param settle_id:结款单id,传0查询新生成结款单
     * @param start_date:起始时间
     * @param end_date:结束时间
     */
    @GET("/agentSellAgent/shareSettledDetail")
    fun shareSettledDetail(
            @Query("agent_sell_id") agent_sell_id: String?,
            @Query("settle_id") settle_id: String?,
            @Query("start_date") start_date: String?,
            @Query("end_date") end_date: String?
    ): Flowable<ResponseData<ShareOwedOrder>>

}
