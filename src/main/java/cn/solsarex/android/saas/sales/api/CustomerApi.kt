/*
 * Declares the Retrofit endpoints for customers and the records around them. These cover detail,
 * create, edit and delete, categories, usual customers, linked lower-level customers, phone
 * rebinding, licence plates, opening balances, overdue and credit checks, and per-employee
 * visibility, plus revoke calls for receipts and borrows. Each method returns a Flowable of
 * ResponseData that issues its request when subscribed. Simple values travel as query strings or
 * form fields. Richer payloads are passed as @Body objects or prebuilt RequestBody instances that
 * the Retrofit converter writes out. List endpoints page with integer start and limit.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.CheckCustomerOverDueResult
import cn.solsarex.android.saas.sales.entity.CustomSettingSetParams
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Customer2
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.CustomerCreditEntity
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.InitAmountRecord
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SendMsgData
import cn.solsarex.android.saas.sales.entity.recharges.CertAddressBean

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Several endpoints are declared more than once with different shapes. getList exists with and
 * without type_id. list and list2 share one path, but list2 drops need_san and decodes rows as
 * Customer2. There are also two save overloads. Nullable String parameters are omitted from the
 * query or form when null, so passing null means that filter is not sent. In changeCustomPhone the
 * Kotlin names differ from the wire names: ticket is sent as key and random as redirect_url.
 * getCustomCreditData reads the stored sp_shop_id at call time when no shop id is given.
 */
interface CustomerApi {

    /**
     * 获取客户详情
     */
    @GET("/custom/detail")
    fun getDetail(@Query("custom_id") customerId: String?): Flowable<ResponseData<CustomerDetail>>

    /**
     * 切换绑定手机号下一步
     * @param customerId String
     * @param phoneNum String
     * @param code String
     * @param ticket String
     * @param random String
     */
    @FormUrlEncoded
    @POST("/custom/changeCustomPhone")
    fun changeCustomPhone(@Field("custom_id") customerId: String?,
                     @Field("phone") phoneNum: String?,
                     @Field("code") code: String?,
                     @Field("key") ticket: String?,
                     @Field("redirect_url") random: String?): Flowable<ResponseData<CertAddressBean>>
    /**
     * 切换绑定手机号验证原手机号
     */
    @POST("/custom/changeCustomPhoneCheck")
    fun changeCustomPhoneCheck(@Body requestBody: RequestBody?): Flowable<ResponseData<SendMsgData>>
    /**
     * 新增客户分类
     */
    @FormUrlEncoded
    @POST("/customType/save")
    fun saveCategory(@Field("name") name: String?,
                     @Field("remark") note: String?): Flowable<ResponseData<Any>>


    /**
     * 删除客户分类
     */
    @FormUrlEncoded
    @POST("/customType/delete")
    fun deleteCategory(@Field("type_id") id: String?): Flowable<ResponseData<Any>>

    /**
     * 取消收货
     */
    @FormUrlEncoded
    @POST("/receipt/revoke")
    fun revokeReceipts(@Field("receipt_id") receipt_id: String?): Flowable<ResponseData<Any>>

    /**
     * 撤销借货
     */
    @FormUrlEncoded
    @POST("/borrow/revoke")
    fun revokeBorrow(@Field("borrow_id") borrow_id: String?): Flowable<ResponseData<Any>>

    /**
     * 客户类别列表
     */
    @GET("/customType/index")
    fun getCategoryList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("keyword") keyword: String?
    ): Flowable<ResponseData<ListData<CustomerCategory>>>

    /**
     * 保存客户
     */
    @POST("/custom/save")
    fun save(@Body customerBody: CustomerSaveParams?): Flowable<ResponseData<Customer>>

    @POST("/custom/save")
    fun save(@Body customer: CustomerDetail): Flowable<ResponseData<Customer>>

    /**
     * 编辑客户
     */
    @POST("/custom/editSave")
    fun editSave(@Body customerBody: CustomerSaveParams?): Flowable<ResponseData<Customer>>

    /**
     * 获取客户列表
     */
    @GET("/custom/getCustomList")
    fun getList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("keyword") keyword: String?, @Query("shop_id") shop_id: String?): Flowable<ResponseData<ListData<Customer>>>

    /**
     * 获取客户列表
     */
    @GET("/custom/getCustomList")
    fun getList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("type_id") type_id: String?, @Query("keyword") keyword: String?, @Query("shop_id") shop_id: String?): Flowable<ResponseData<ListData<Customer>>>
    /**
     * 导入客户
     */
    @POST("/custom/importCustom")
    fun importCustomer(@Body requestBody: RequestBody?): Flowable<ResponseData<Any>>

    /**
     * 获取客户列表
     */
    @GET("/custom/index")
    fun list(@Query("start") start: Int, @Query("limit") limit: Int, @Query("area_id") area_id: String?, @Query("type_id") type_id: String?, @Query("state") state: String?, @Query("keyword") keyword: String?, @Query("need_san") need_san: String?): Flowable<ResponseData<ListData<Customer>>>

    /**
     * 获取客户列表
     */
    @GET("/custom/index")
    fun list2(@Query("start") start: Int, @Query("limit") limit: Int, @Query("area_id") area_id: String?, @Query("type_id") type_id: String?, @Query("state") state: String?, @Query("keyword") keyword: String?): Flowable<ResponseData<ListData<Customer2>>>

    /**
     * 获取常用客户列表
     */
    @GET("/custom/usualList")
    fun getUsualList(@Query("start") start: Int, @Query("limit") limit: Int, @Query("show_all") show_all: String?, @Query("keyword") keyword: String?): Flowable<ResponseData<ListData<Customer>>>

    /**
     * 获取客户相关联的下一级客户
     */
    @GET("/custom/getCustomLinkCustomList")
    fun getCustomLinkCustomList(@Query("custom_id") customer_id: String?): Flowable<ResponseData<ListData<Customer>>>

    /**
     * 根据客户名称获取客户列表
     * @param name String
     */
    @GET("/custom/getCustomListByName")
    fun getCustomListByName(@Query("name")name : String?):Flowable<ResponseData<ListData<Customer>>>
    /**
     * 客户逾期通知接口
     * @param customId String
     */
    @GET("/custom/checkCustomOverdue")
    fun checkCustomOverdue(@Query("custom_id")customId : String?,//客户id
                           @Query("warehouse_id")warehouseId : String? //仓库id
                           ):Flowable<ResponseData<CheckCustomerOverDueResult>>

    /**
     * 删除客户
     * @param customerId String
     */
    @FormUrlEncoded
    @POST("/custom/delete")
    fun delete(@Field("custom_id") customerId: String?): Flowable<ResponseData<Any>>

    /**
     * 获取一建交单客户昨日未交款金额
     */
    @GET("/sell/getCustomCreditData")
    fun getCustomCreditData(@Query("custom_id")customerId :String?,
                            @Query("shop_id")shopId : String? = SpUtils.getString("sp_shop_id")) : Flowable<ResponseData<CustomerCreditEntity>>

    /**
     * 添加下一级客户时，检测该客户角色是否已是其他客户下一级
     * @param customerId String
     * @param linkCustomerIds String
     */
    @GET("/custom/checkCustomLink")
    fun checkCustomLink(@Query("custom_id")customerId : String?,//客户id
                        @Query("link_custom_ids")linkCustomerIds : String? // 相关客户ids ，?:?:?:
                        ):Flowable<ResponseData<Any>>

    /**
     * 车牌号列表
     */
    @GET("/custom/getCarNumber")
    fun getCarNumber(@Query("custom_id")customerId : String?)
    :Flowable<ResponseData<LicensePlate>>

    /**
     * 添加车牌
     * @param carNo String
     */
    @FormUrlEncoded
    @POST("/custom/addCarNumber")
    fun addCarNumber(@Field("custom_id") customerId: String?,
                     @Field("car_number") carNo : String?):Flowable<ResponseData<Any>>
    /**
     * 移除车牌
     * @param carNo String
     */
    @FormUrlEncoded
    @POST("/custom/removeCarNumber")
    fun removeCarNumber(@Field("custom_id") customerId: String?,
                     @Field("car_number") carNo : String?):Flowable<ResponseData<Any>>

    /**
     * 设置常用客户
     * @param params CustomSettingSetParams
     */
    @POST("/custom/setUsual")
    fun setUsualCustom(@Body params: CustomSettingSetParams?) : Flowable<ResponseData<Any>>
    /**
     * 客户开户余额历史记录
     * @param limit Int
     * @param start Int
     * @param customId String
     */
    @GET("/custom/getInitList")
    fun getInitAmountList(@Query("start")start : Int,
                          @Query("limit")limit : Int,
                          @Query("custom_id")customId : String?):Flowable<ResponseData<ListData<InitAmountRecord>>>

    /**
     * 客户列表设置员工可见客户(员工)
     * @param userIds String
     * @param customIds String
     */
    @GET("/custom/setCustomSave")
    fun setCustomSave(@Query("custom_ids")  customIds : String?, //	是	客户ids ,拼接
                      @Query("user_ids") userIds : String?): Flowable<ResponseData<Any>>

}
