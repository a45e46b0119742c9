/*
 * Request layer over CarApi, built the same way as AccountLogService. Every method gets a client
 * for SaasSalesApp.BASE_URL from HttpUtils.retrofit, creates a CarApi proxy, forwards its
 * arguments in the declared order and returns the Flowable after RxHelper.ioMainThread. Nothing is
 * validated or stored here. Several methods take optional trailing arguments that default to null,
 * and list results arrive wrapped in ListData rather than as bare lists.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CarApi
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
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * CarService: 每个方法在io线程请求CarApi, 在主线程回调
 */
object CarService {

    /**
     * keyword, city and city_id come first. type defaults to null, so a three-argument call sends
     * a null type.
     */
    fun addressSearch(
        keyword: String?,
        city: String?,
        city_id: String?,
        type: String? = null
    ): Flowable<ResponseData<ListData<CarServiceDeliverAddressEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .addressSearch(keyword, city, city_id, type).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a DriverBillPayEntity; fee_type is optional and null when omitted.
     */
    fun billPay(
        id: String?,
        price: String?,
        fee_type: String? = null
    ): Flowable<ResponseData<DriverBillPayEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .billPay(id, price, fee_type).compose(RxHelper.ioMainThread())
    }

    /**
     * Passes reason as given. cancel_role defaults to null when the call has only two arguments.
     */
    fun cancelOrder(
        id: String?,
        reason: String?,
        cancel_role: String? = null
    ): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .cancelOrder(id, reason, cancel_role).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards the whole CarCountPriceParams, including null, and returns the price result as a
     * CarCountPriceResultEntity.
     */
    fun carCountPrice(params: CarCountPriceParams?): Flowable<ResponseData<CarCountPriceResultEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .carCountPrice(params).compose(RxHelper.ioMainThread())
    }

    /**
     * Deletes one common route by its nullable id.
     */
    fun deleteCommonRoute(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .deleteCommonRoute(id).compose(RxHelper.ioMainThread())
    }

    /**
     * page_size comes before page_no, the reverse of the start/limit order in the other paged
     * calls. Swapping the two still compiles, because both are Int.
     */
    fun getAllCouponsList(page_size: Int,
        page_no: Int): Flowable<ResponseData<ListData<CouponSelectEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getAllCouponsList(page_size, page_no).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments. The payload is typed Any, so callers must cast whatever the response
     * holds.
     */
    fun getAuthorizeUrl(): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getAuthorizeUrl().compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments and returns a ListData page of ReasonSelectListEntity.
     */
    fun getCancelReasonList(): Flowable<ResponseData<ListData<ReasonSelectListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCancelReasonList().compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments and yields a single CarOrderProgressStatusEntity.
     */
    fun getCarOrderProgressStatus(): Flowable<ResponseData<CarOrderProgressStatusEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCarOrderProgressStatus().compose(RxHelper.ioMainThread())
    }

    /**
     * Fetches the detail for a nullable order id.
     */
    fun getCarServiceOrderDetail(id: String?): Flowable<ResponseData<CarServiceOrderDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCarServiceOrderDetail(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards nine arguments in order. Seven of them are nullable strings of the same type, so a
     * misplaced one still compiles; naming the arguments keeps them from being swapped.
     */
    fun getCarServiceOrderList(
        start: Int,
        limit: Int,
        status: String?,
        word: String?,
        time_type: String?,
        start_date: String?,
        end_date: String?,
        show_type: String?,
        type: String?
    ): Flowable<ResponseData<ListData<CarServiceOrderListEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCarServiceOrderList(start, limit, status, word, time_type, start_date, end_date, show_type, type).compose(RxHelper.ioMainThread())
    }

    /**
     * Vehicle rows for one city_id. Compare getVehicleList, which filters by type and keyword
     * instead.
     */
    fun getCityCarList(city_id: String?): Flowable<ResponseData<ListData<CityCarEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCityCarList(city_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Paged with start and limit like getCarServiceOrderList, plus a nullable search string.
     */
    fun getCommonWayList(
        start: Int,
        limit: Int,
        search: String?
    ): Flowable<ResponseData<ListData<CommonRouteEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCommonWayList(start, limit, search).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments and returns a single CouponMsgEntity.
     */
    fun getCouponMsg(): Flowable<ResponseData<CouponMsgEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getCouponMsg().compose(RxHelper.ioMainThread())
    }

    /**
     * Takes no arguments and returns a DefaultAddressEntity.
     */
    fun getDefaultAddressData(): Flowable<ResponseData<DefaultAddressEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getDefaultAddressData().compose(RxHelper.ioMainThread())
    }

    /**
     * Keyed by city_id like getCityCarList, but returns OtherServiceEntity rows.
     */
    fun getOtherServiceList(city_id: String?): Flowable<ResponseData<ListData<OtherServiceEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getOtherServiceList(city_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns track data for one order id as a PathTrackEntity.
     */
    fun getPathTrack(id: String?): Flowable<ResponseData<PathTrackEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getPathTrack(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Both arguments default to null, so getVehicleList() with no arguments forwards two nulls.
     */
    fun getVehicleList(type: String? = null,
        keyword: String? = null): Flowable<ResponseData<ListData<CityCarNewEntity>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .getVehicleList(type, keyword).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards one nullable id; the payload is typed Any.
     */
    fun offlinePay(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .offlinePay(id).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes code_id, not id, as its single argument.
     */
    fun pickCoupon(code_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .pickCoupon(code_id).compose(RxHelper.ioMainThread())
    }

    /**
     * Forwards the whole BillAppealParams, which may be null, and returns an Any payload.
     */
    fun saveBillAppeal(params: BillAppealParams?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .saveBillAppeal(params).compose(RxHelper.ioMainThread())
    }

    /**
     * Returns a CarServiceOrderResultEntity, making this the only save method here with a typed
     * payload.
     */
    fun saveOrder(params: CarServiceOrderParams?): Flowable<ResponseData<CarServiceOrderResultEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .saveOrder(params).compose(RxHelper.ioMainThread())
    }

    /**
     * Takes an id, not an address, and yields an Any payload.
     */
    fun saveOrderAddressToCommonWay(id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CarApi::class.java)
            .saveOrderAddressToCommonWay(id).compose(RxHelper.ioMainThread())
    }
}
