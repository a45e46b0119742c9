/*
 * Declares the Retrofit endpoints for the vehicle-hire flow: cities and vehicle types, address
 * search and parsing, price quotes, orders and their progress, the saved address book, common
 * routes, coupons, cancellation, payment and a third-party authorization exchange. Every annotated
 * path starts with "/", so Retrofit resolves it against the host root of the base URL and drops
 * any path the base URL carries. Most calls decode into ResponseData, with paged or plain lists
 * wrapped in ListData. The three @Url methods instead take a caller-supplied address and hand back
 * the raw ResponseBody. Each Flowable is cold, so no request is sent until it is subscribed.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AddressAddParams
import cn.solsarex.android.saas.sales.entity.AddressDistinguishEntity
import cn.solsarex.android.saas.sales.entity.AuthorizeParams
import cn.solsarex.android.saas.sales.entity.BillAppealParams
import cn.solsarex.android.saas.sales.entity.CarCountPriceParams
import cn.solsarex.android.saas.sales.entity.CarCountPriceResultEntity
import cn.solsarex.android.saas.sales.entity.CarOrderProgressStatusEntity
import cn.solsarex.android.saas.sales.entity.CarServiceAuthorizeEntity
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderListEntity
import cn.solsarex.android.saas.sales.entity.CarServiceOrderParams
import cn.solsarex.android.saas.sales.entity.CarServiceOrderResultEntity
import cn.solsarex.android.saas.sales.entity.CityCarEntity
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.entity.CitySelectEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.entity.CommonRouteAddParams
import cn.solsarex.android.saas.sales.entity.CommonRouteEntity
import cn.solsarex.android.saas.sales.entity.CouponMsgEntity
import cn.solsarex.android.saas.sales.entity.CouponSelectEntity
import cn.solsarex.android.saas.sales.entity.CouponSelectParams
import cn.solsarex.android.saas.sales.entity.DefaultAddressEntity
import cn.solsarex.android.saas.sales.entity.DriverBillPayEntity
import cn.solsarex.android.saas.sales.entity.FreightTypeEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.OtherServiceEntity
import cn.solsarex.android.saas.sales.entity.PathTrackEntity
import cn.solsarex.android.saas.sales.entity.PhoneCodeParams
import cn.solsarex.android.saas.sales.entity.ReasonSelectListEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.VehicleRecommendEntity
import cn.solsarex.android.saas.sales.entity.VirtualPhoneEntity

import io.reactivex.rxjava3.core.Flowable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 用车
 */
interface CarApi {

    /**
     * 获取用车城市列表
     */
    @GET("/callCar/getCityList")
    fun getCityList(): Flowable<ResponseData<ListData<CitySelectEntity>>>

    /**
     * 获取收货地址
     */
    @GET("/callCar/addressSearch")
    fun addressSearch(
        @Query("keyword") keyword: String?,
        @Query("city") city: String?,
        @Query("city_id") city_id: String?,
        @Query("type") type: String? = "2"
    ): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>>

    /**
     * 获取城市车型
     */
    @GET("/callCar/getCityCarList")
    fun getCityCarList(
        @Query("city_id") city_id: String?,
    ): Flowable<ResponseData<ListData<CityCarEntity>>>

    /**
     * 获取运价
     */
    @POST("/callCar/getPrice")
    fun carCountPrice(
        @Body params: CarCountPriceParams?
    ): Flowable<ResponseData<CarCountPriceResultEntity>>

    /**
     * 下单
     */
    @POST("/callCar/buildOrder")
    fun saveOrder(
        @Body params: CarServiceOrderParams?
    ): Flowable<ResponseData<CarServiceOrderResultEntity>>

    /**
     * 获取车型列表
     */
    @FormUrlEncoded
    @POST("/callCar/getVehicleList")
    fun getVehicleList(
        @Field("type") type: String? = "2",
        @Field("keyword") keyword: String?,
    ): Flowable<ResponseData<ListData<CityCarNewEntity>>>

    /**
     * 智能转化接口
     */
    @GET("/callCar/addressParse")
    fun addressParse(
        @Query("word") word: String?,
        @Query("type") type: String? = "2"
    ): Flowable<ResponseData<AddressDistinguishEntity>>

    /**
     * 车订单列表
     */
    @GET("/callCar/getOrderList")
    fun getCarServiceOrderList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("status") status: String?,
        @Query("word") word: String?,
        @Query("time_type") time_type: String?,
        @Query("start_date") start_date: String?,
        @Query("end_date") end_date: String?,
        @Query("show_type") show_type: String?,
        @Query("type") type: String?,
    ): Flowable<ResponseData<ListData<CarServiceOrderListEntity>>>

    /**
     * 车订单详情
     */
    @GET("/callCar/queryOrder")
    fun getCarServiceOrderDetail(
        @Query("id") id: String?,
    ): Flowable<ResponseData<CarServiceOrderDetailEntity>>

    /**
     * 车订单进度状态
     */
    @GET("/callCar/indexCarOrderStatus")
    fun getCarOrderProgressStatus(): Flowable<ResponseData<CarOrderProgressStatusEntity>>

    /**
     * Address book list, paged by start offset and limit. Retrofit drops only null query values,
     * so an empty string still goes out as an empty search value.
     */
    @GET("/callCar/addressList")
    fun getAddressBookList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String?,
    ): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>>

    /**
     * Loads one address-book entry by id into the same CarServiceDeliverAddressEntity used by
     * getAddressBookList rows and addressSearch results, so one model serves list, search and
     * detail screens; a null id leaves the query parameter out entirely.
     */
    @GET("/callCar/addressDetail")
    fun getAddressBookDetail(
        @Query("id") id: String?,
    ): Flowable<ResponseData<CarServiceDeliverAddressEntity>>

    @POST("/callCar/insertAddress")
    fun saveAddress(
        @Body params: AddressAddParams?,
    ): Flowable<ResponseData<Any>>

    /**
     * Takes the same AddressAddParams type as saveAddress and differs only in path, so whether an
     * existing record changes or a new one is created depends on the path chosen and on what the
     * body carries.
     */
    @POST("/callCar/updateAddress")
    fun updateAddress(
        @Body params: AddressAddParams?,
    ): Flowable<ResponseData<Any>>

    @FormUrlEncoded
    @POST("/callCar/deleteAddress")
    fun deleteAddress(
        @Field("id") id: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *获取额外服务列表
     */
    @GET("/callCar/getSpecReqItem")
    fun getOtherServiceList(
        @Query("city_id") city_id: String?,
    ): Flowable<ResponseData<ListData<OtherServiceEntity>>>

    /**
     *优惠券提示信息
     */
    @GET("/callCar/getCouponMsg")
    fun getCouponMsg(): Flowable<ResponseData<CouponMsgEntity>>

    /**
     *可使用优惠券列表
     */
    @POST("/callCar/getCouponsList")
    fun getCouponsList(
        @Body params: CouponSelectParams?,
    ): Flowable<ResponseData<ListData<CouponSelectEntity>>>

    /**
     *车服务 默认地址
     */
    @GET("/callCar/getDefaultAddressData")
    fun getDefaultAddressData(): Flowable<ResponseData<DefaultAddressEntity>>

    /**
     *id获取路径轨迹
     */
    @GET("/callCar/getPathTrack")
    fun getPathTrack(
        @Query("id") id: String?,
    ): Flowable<ResponseData<PathTrackEntity>>

    /**
     * Takes no search term despite its name and returns the whole FreightTypeEntity list in one
     * response, with no start or limit paging.
     */
    @GET("/callCar/getGoodsNameSearch")
    fun getGoodsNameSearch(): Flowable<ResponseData<ListData<FreightTypeEntity>>>

    /**
     *保存订单地址到常用路线
     */
    @FormUrlEncoded
    @POST("/callCar/saveOrderAddrToCommonWay")
    fun saveOrderAddressToCommonWay(
        @Field("id") id: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *包装类型推荐
     */
    @GET("/callCar/getPackingTypeRecommend")
    fun getPackingTypeRecommend(): Flowable<ResponseData<ListData<CommonFilterSelectEntity>>>

    /**
     * 根据重量推荐车型
     */
    @FormUrlEncoded
    @POST("/callCar/getRecommendVehicle")
    fun getRecommendVehicle(
        @Field("type") type: String? = "2",
        @Field("weight") weight: String?,
    ): Flowable<ResponseData<VehicleRecommendEntity>>

    /**
     * 绑定虚拟号码
     */

    @FormUrlEncoded
    @POST("/callCar/bindVirtualPhone")
    fun bindVirtualPhone(
        @Field("id") id: String?,
        @Field("type") type: String?,
        @Field("phone") phone: String?,
        @Field("callerType") callerType: String?,
        @Field("calleeType") calleeType: String?,
    ): Flowable<ResponseData<VirtualPhoneEntity>>

    /**
     *用车常用路线
     */
    @GET("/callCar/commonWayList")
    fun getCommonWayList(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
        @Query("search") search: String?,
    ): Flowable<ResponseData<ListData<CommonRouteEntity>>>

    /**
     * Fetches one saved route by id into CommonRouteEntity, the same type as getCommonWayList
     * rows, following the address-book detail pattern.
     */
    @GET("/callCar/wayDetail")
    fun getCommonRouteDetail(
        @Query("id") id: String?,
    ): Flowable<ResponseData<CommonRouteEntity>>

    /**
     * Creates a common route from CommonRouteAddParams; a null body is rejected by Retrofit before
     * sending, and the untyped Any payload means callers check the wrapper only.
     */
    @POST("/callCar/insertWay")
    fun saveCommonRoute(
        @Body params: CommonRouteAddParams?,
    ): Flowable<ResponseData<Any>>

    /**
     * Shares CommonRouteAddParams with saveCommonRoute, so the path is the only thing that tells
     * the server to update instead of insert.
     */
    @POST("/callCar/updateWay")
    fun updateCommonRoute(
        @Body params: CommonRouteAddParams?,
    ): Flowable<ResponseData<Any>>

    /**
     * Removes a route by form-encoded id; as with deleteAddress, a null id is dropped from the
     * form instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("/callCar/deleteWay")
    fun deleteCommonRoute(
        @Field("id") id: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *领取优惠券
     */
    @FormUrlEncoded
    @POST("/callCar/pickCoupon")
    fun pickCoupon(
        @Field("code_id") code_id: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 获取取消原因列表
     */
    @GET("/callCar/getCancelReason")
    fun getCancelReasonList(): Flowable<ResponseData<ListData<ReasonSelectListEntity>>>

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/callCar/cancelOrder")
    fun cancelOrder(
        @Field("id") id: String?,
        @Field("reason") reason: String?,
        @Field("cancel_role") cancel_role: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *线下支付
     */
    @FormUrlEncoded
    @POST("/callCar/offlinePay")
    fun offlinePay(
        @Field("id") id: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *获取授权页面信息
     */
    @GET("/callCarCommon/getAuthorizeData")
    fun getAuthorizeData(): Flowable<ResponseData<CarServiceAuthorizeEntity>>

    /**
     * 获取授权链接
     */
    @GET("/callCar/getAuthorizeUrl")
    fun getAuthorizeUrl(): Flowable<ResponseData<Any>>

    @GET
    fun getCaptchaData(
        @Url url: String,
    ): Flowable<ResponseBody>

    /**
     * Posts PhoneCodeParams to a caller-supplied URL; the body still goes through the configured
     * converter, but the reply comes back as raw ResponseBody that the caller must parse and close
     * itself.
     */
    @POST
    fun getPhoneCode(
        @Url url: String,
        @Body params: PhoneCodeParams?,
    ): Flowable<ResponseBody>

    @POST
    fun saveAuthorize(
        @Url url: String,
        @Body params: AuthorizeParams?,
    ): Flowable<ResponseBody>

    /**
     *授权成功回调
     */
    @GET("/callCarCommon/huolalaAuthCallback")
    fun getAuthorizeCallBack(
        @Query("code") code: String?,
    ): Flowable<ResponseData<Any>>

    /**
     *支付
     */
    @FormUrlEncoded
    @POST("/callCar/billPay")
    fun billPay(
        @Field("id") id: String?,
        @Field("price") price: String?,
        @Field("fee_type") fee_type: String?,
    ): Flowable<ResponseData<DriverBillPayEntity>>

    /**
     * 确认订单
     */
    @FormUrlEncoded
    @POST("/callCar/confirmOrder")
    fun confirmOrder(
        @Field("id") id: String?,
        @Field("confirm_type") confirm_type: String?,
    ): Flowable<ResponseData<Any>>

    /**
     * 全部优惠券列表
     */
    @GET("/callCar/getAllCouponsList")
    fun getAllCouponsList(
        @Query("page_size") page_size: Int,
        @Query("page_no") page_no: Int,
    ): Flowable<ResponseData<ListData<CouponSelectEntity>>>

    /**
     * 车城市列表
     */
    @GET("/callCar/cityList")
    fun getCityListNew(): Flowable<ResponseData<ListData<CitySelectEntity>>>

    /**
     * 车服务账单申诉
     */
    @POST("/callCar/billAppeal")
    fun saveBillAppeal(
        @Body params: BillAppealParams?,
    ): Flowable<ResponseData<Any>>
}
