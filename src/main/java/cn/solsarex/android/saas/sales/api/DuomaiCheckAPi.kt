/*
 * Declares the order write-off endpoints: pending count, pending list and its detail rows, a
 * written-off order's detail, the written-off record list, and the write-off action itself. Each
 * one POSTs a body built by the caller.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ListData2
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.entity.duomai.OrderCount
import cn.solsarex.android.saas.sales.entity.duomai.OrderDetail
import cn.solsarex.android.saas.sales.entity.duomai.UnPickOrder

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * These paths have no leading slash, so Retrofit resolves them against the base URL's full path
 * rather than its host root, unlike the slash-prefixed paths elsewhere. Replies use three list
 * wrappers: ListData2 for pending orders, a plain List for pending detail rows, and ListData for
 * written-off records.
 */
interface DuomaiCheckAPi {

    //获取未处理订单个数
    @POST("dm/writtenOf/waitWrittenOffCount")
    fun getUnPickCount(@Body body: RequestBody?): Flowable<ResponseData<OrderCount>>

    //获取未处理订单
    @POST("dm/writtenOf/waitWrittenOffList")
    fun getUnPickedOrderList(@Body body: RequestBody?): Flowable<ResponseData<ListData2<UnPickOrder>>>

    //获取未处理订单详情
    @POST("dm/writtenOf/waitWrittenOffDetailList")
    fun getUnPickedOrderDetailList(@Body body: RequestBody?): Flowable<ResponseData<List<CheckRecordItem>>>

    //已核销订单详情
    @POST("dm/writtenOf/writtenOffListByDmOrderId")
    fun getOrderDetail(@Body body: RequestBody?): Flowable<ResponseData<OrderDetail>>

    //核销使用记录
    @POST("dm/writtenOf/writtenOffList")
    fun getPickedOrderList(@Body body: RequestBody?): Flowable<ResponseData<ListData<CheckRecordItem>>>

    //核销
    @POST("dm/writtenOf/dmOrderWriteOff")
    fun pickOrder(@Body body: RequestBody?): Flowable<ResponseData<Any>>
}
