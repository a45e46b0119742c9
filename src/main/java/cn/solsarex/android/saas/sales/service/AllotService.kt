/*
 * Wraps AllotApi's allotment-order endpoints for creating, listing, changing, revoking, deleting
 * and printing orders, plus a report query and two permission checks. Every method follows one
 * path: build a Retrofit client for SaasSalesApp.BASE_URL, create the AllotApi proxy, forward the
 * arguments, and compose with RxHelper.ioMainThread typed to that response. Two methods set the
 * page size themselves instead of taking a limit. No state is shared between calls, and each
 * request starts only when subscribed.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AllotApi
import cn.solsarex.android.saas.sales.entity.AllotOrder
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.AllotReportEntity
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * A stateless Kotlin object, so callers use AllotService.list(...) and similar calls without
 * creating an instance.
 */
object AllotService {

    /**
     * 新增配货单
     */
    fun save(body: AllotOrderSaveBody): Flowable<ResponseData<AllotOrderDetail>> {
        // save and modifyAllotOrder take the same AllotOrderSaveBody. save returns the stored
        // order's detail, while modifyAllotOrder returns an untyped payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java).save(body)
            .compose(RxHelper.ioMainThread<ResponseData<AllotOrderDetail>>())
    }

    /**
     * 获取配货单列表
     */
    fun list(
        start: Int, limit: Int,
        state: String?,
        out_warehouse_id: String? = null,
        in_warehouse_id: String? = null,
        order_no: String? = null,
        begin_date: String? = null,
        end_date: String? = null,
        product_id: String? = null
    ): Flowable<ResponseData<ListData<AllotOrder>>> {
        // state has no default and must be passed, even as null. All filters are String? and are
        // forwarded by position, so a reordering here would still compile but send values into the
        // wrong parameters.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .list(
                start, limit,
                state, out_warehouse_id, in_warehouse_id, order_no,
                begin_date, end_date, product_id
            )
            .compose(RxHelper.ioMainThread<ResponseData<ListData<AllotOrder>>>())
    }

    /**
     * 获取配货单详情
     */
    fun detail(allot_id: String?): Flowable<ResponseData<AllotOrderDetail>> {
        // detail returns the same AllotOrderDetail type that save and addStockAllot produce, so
        // one view can render all three results.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .detail(allot_id)
            .compose(RxHelper.ioMainThread<ResponseData<AllotOrderDetail>>())
    }

    /**
     * 撤销配货单
     */
    fun revoke(allot_id: String?): Flowable<ResponseData<Any>> {
        // revoke and delete both return ResponseData<Any>, so callers get the wrapper but no typed
        // payload.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .revoke(allot_id)
            .compose(RxHelper.ioMainThread<ResponseData<Any>>())
    }

    /**
     * 删除配货单
     */
    fun delete(allot_id: String?): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .delete(allot_id)
            .compose(RxHelper.ioMainThread<ResponseData<Any>>())
    }

    /**
     * 打印配货单
     */
    fun print(allot_id: String?): Flowable<String> {
        // print yields the raw String body with no ResponseData wrapper, so the caller must handle
        // the printed content directly.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .print(allot_id)
            .compose(RxHelper.ioMainThread<String>())
    }

    /**
     * 获取可配货商品列表
     */
    fun getBuyProductList(
        start: Int,
        warehouse_id: String?,
        word: String? = null
    ): Flowable<ResponseData<ListData<Stock>>> {
        // The page size is fixed at 10, and start is the only paging input the caller controls.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .getBuyProductList(start, 10, warehouse_id, word)
            .compose(RxHelper.ioMainThread<ResponseData<ListData<Stock>>>())
    }

    /**
     * 校验调价权限
     */
    fun checkAllotPriceAuth(): Flowable<ResponseData<String>> {
        // Takes no arguments and returns the server's answer as a String inside ResponseData.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .checkAllotPriceAuth()
            .compose(RxHelper.ioMainThread<ResponseData<String>>())
    }

    /**
     * 库存配货商品追加进配货单
     */
    fun addStockAllot(purchaseId: String?): Flowable<ResponseData<AllotOrderDetail>> {
        // purchaseId is forwarded unchanged, and the returned AllotOrderDetail lets the caller
        // show the order with the appended stock items.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .addStockAllot(purchaseId)
            .compose(RxHelper.ioMainThread<ResponseData<AllotOrderDetail>>())
    }

    /**
     * 更新配货单
     */
    fun modifyAllotOrder(body: AllotOrderSaveBody): Flowable<ResponseData<Any>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .modifyAllotOrder(body)
            .compose(RxHelper.ioMainThread<ResponseData<Any>>())
    }

    /**
     * 获取配货报表
     */
    fun getAllotReportList(
        start: Int,
        goods_name: String?,
        out_warehouse_id: String?,
        in_warehouse_id: String?,
        supplier: String?,
        owner: String?,
        batch_type: String?,
        batch_number: String?,
        sales_agent_id: String?,
        boards: String?,
        operator_id: String?,
        date_add_begin: String?,
        date_add_end: String?
    ): Flowable<ResponseData<ListData<AllotReportEntity>>> {
        // The page size is fixed at 15. The twelve String? filters have no defaults, so every one
        // must be passed, and they are forwarded by position after start and 15.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .getAllotReportList(
                start, 15, goods_name, out_warehouse_id, in_warehouse_id, supplier,
                owner, batch_type, batch_number, sales_agent_id, boards,
                operator_id, date_add_begin, date_add_end
            )
            .compose(RxHelper.ioMainThread<ResponseData<ListData<AllotReportEntity>>>())
    }

    /**
     * 判断是否有库存配货数据权限
     */
    fun getStockAllotAuth(): Flowable<ResponseData<DataAuthEntity>> {
        // The result is a DataAuthEntity, not a String like checkAllotPriceAuth, so the two
        // permission checks must be read in different ways.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AllotApi::class.java)
            .getStockAllotAuth()
            .compose(RxHelper.ioMainThread<ResponseData<DataAuthEntity>>())
    }
}
