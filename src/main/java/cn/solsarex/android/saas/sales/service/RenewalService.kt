/*
 * Exposes the renewal and upgrade requests of RenewalApi as Flowables of ResponseData. Every
 * method follows the same path: HttpUtils builds a Retrofit instance for SaasSalesApp.BASE_URL,
 * Retrofit's create gives a RenewalApi proxy, the caller's arguments are forwarded unchanged, and
 * RxHelper.ioMainThread() is composed onto the result. The object keeps no fields, so the methods
 * share no state and may be called in any order.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.RenewalApi
import cn.solsarex.android.saas.sales.entity.BuyRecordDetailEntity
import cn.solsarex.android.saas.sales.entity.BuyRecordEntity
import cn.solsarex.android.saas.sales.entity.CompanyShopEntity
import cn.solsarex.android.saas.sales.entity.ExpiringInfoEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.RenewalDetailEntity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams
import cn.solsarex.android.saas.sales.entity.recharges.PayInfoBean
import cn.solsarex.android.saas.sales.entity.recharges.RechargeRecordBean
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

object RenewalService {
    /**
     * 获取续费基本信息
     */
    fun getExpiringInfo(): Flowable<ResponseData<ExpiringInfoEntity>> {
        // HttpUtils.retrofit and create are called again on each request rather than held in a
        // field, and every method in this object repeats the same chain.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .getExpiringInfo()
                .compose(RxHelper.ioMainThread())
    }
    /**
     * 获取门店列表
     */
    fun getShopList(type: String?): Flowable<ResponseData<CompanyShopEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .getShopList(type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 获取续费升级信息
     */
    fun getRenewalInfo(is_qualify: String?): Flowable<ResponseData<RenewalDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .getRenewalInfo(is_qualify)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 创建续费升级订单
     */
    fun addOrder(params: ServiceOrderConfirmParams?): Flowable<ResponseData<PayInfoBean>> {
        // No check is made on params here, so a null value reaches RenewalApi.addOrder unchanged.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .addOrder(params)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 查询付款/收款状态
     */
    fun queryPay(pay_id:String?,order_id:String?):Flowable<ResponseData<RechargeRecordBean>>{
        // Both ids are forwarded in the order pay_id, order_id, and neither is checked for null.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .queryPay(pay_id,order_id)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * 续费记录
     */
    fun getOrderList(start: Int?, limit: Int?, order_type:String? = null): Flowable<ResponseData<ListData<BuyRecordEntity>>> {
        // order_type defaults to null, so callers that omit it pass null through to
        // RenewalApi.getOrderList. start and limit are forwarded as paging arguments without any
        // bounds check.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .getOrderList(start, limit, order_type)
                .compose(RxHelper.ioMainThread())
    }
    /**
     * 获取续费升级订单详情
     */
    fun getOrderDetail(order_id: String?): Flowable<ResponseData<BuyRecordDetailEntity>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(RenewalApi::class.java)
                .getOrderDetail(order_id)
                .compose(RxHelper.ioMainThread())
    }
}
