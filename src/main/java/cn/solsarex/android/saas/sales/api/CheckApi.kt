package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail2
import cn.solsarex.android.saas.sales.entity.checkx.CheckGoodsData
import cn.solsarex.android.saas.sales.entity.checkx.CheckModifyReq
import cn.solsarex.android.saas.sales.entity.checkx.CheckResultEntity
import cn.solsarex.android.saas.sales.entity.checkx.CheckSaveReq

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 盘点接口
 */
interface CheckApi {

    /**
     * 获取待盘点商品列表
     */
    @GET("/stockCheck/getWaitCheckProducts")
    fun getWaitCheckProductData(
        @Query("warehouse_id") warehouse_id: String?,
        @Query("filter") filter: String?
    ): Flowable<ResponseData<CheckGoodsData>>

    /**
     *盘点详情
     */
    @GET("/stockCheck/getDetail")
    fun getDetail(
        @Query("check_id") check_id: String?,
    ): Flowable<ResponseData<CheckDetail>>

    /**
     * 盘点单保存
     */
    @POST("/stockCheck/save")
    fun save(
        @Body req: CheckSaveReq?,
    ): Flowable<ResponseData<CheckResultEntity>>

    /**
     * 盘点单修改
     */
    @POST("/stockCheck/modify")
    fun modify(
        @Body req: CheckModifyReq?,
    ): Flowable<ResponseData<Any>>

    /**
     * 待盘点小票打印预览
     */
    @POST("/stockCheck/toPrintWaitCheck")
    fun printWait1(
        @Body req: CheckSaveReq?,
    ): Flowable<ResponseData<CheckDetail2>>

    /**
     * 待盘点小票打印预览
     */
    @POST("/stockCheck/toPrintWaitCheck")
    fun printWait(
        @Body req: CheckSaveReq?,
    ): Flowable<String>

    /**
     * 盘点单小票打印
     */
    @GET("/stockCheck/toPrintOrder")
    fun printOrder(
        @Query("check_id") check_id: String?,
    ): Flowable<String>
}
