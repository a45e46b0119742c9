/*
 * Builds reactive requests for stock-check documents: loading the goods still waiting to be
 * checked, saving and modifying a check, fetching its detail, and producing print output. The
 * object keeps no state, and every method only forwards its argument to CheckApi. Nothing is sent
 * until a subscriber subscribes to the returned Flowable.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CheckApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail2
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData
import cn.solsarex.android.saas.sales.entity.checkx.CheckModifyReq
import cn.solsarex.android.saas.sales.entity.checkx.CheckResultEntity
import cn.solsarex.android.saas.sales.entity.checkx.CheckSaveReq
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable

/**
 * Each call builds a CheckApi proxy from SaasSalesApp.BASE_URL and applies
 * RxHelper.ioMainThread(). getWaitCheckProductData defaults filter to "0", while a caller that
 * passes null explicitly sends null. save, printWait and printWait1 all take the same CheckSaveReq
 * type. printWait and printOrder return a bare String, whereas printWait1 wraps a CheckDetail2 in
 * ResponseData, so callers must handle the two preview results differently.
 */
object CheckService {
    //获取待盘点货品列表数据
    fun getWaitCheckProductData(warehouse_id: String?, filter: String? = "0"): Flowable<ResponseData<CheckGoodsData>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .getWaitCheckProductData(warehouse_id, filter)
            .compose(RxHelper.ioMainThread())

    //保存盘点数据
    fun save(req: CheckSaveReq): Flowable<ResponseData<CheckResultEntity>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .save(req)
            .compose(RxHelper.ioMainThread())

    //获取盘点单详情
    fun getDetail(check_id: String?): Flowable<ResponseData<CheckDetail>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .getDetail(check_id)
            .compose(RxHelper.ioMainThread())

    //修改盘点单
    fun modify(req: CheckModifyReq): Flowable<ResponseData<Any?>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .modify(req)
            .compose(RxHelper.ioMainThread())

    // 打印盘点单 预览
    fun printWait(req: CheckSaveReq): Flowable<String> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .printWait(req)
            .compose(RxHelper.ioMainThread())

    // 打印盘点单 预览
    fun printWait1(req: CheckSaveReq): Flowable<ResponseData<CheckDetail2>> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .printWait1(req)
            .compose(RxHelper.ioMainThread())

    // 打印盘点单原单
    fun printOrder(check_id: String?): Flowable<String> =
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CheckApi::class.java)
            .printOrder(check_id)
            .compose(RxHelper.ioMainThread())
}
