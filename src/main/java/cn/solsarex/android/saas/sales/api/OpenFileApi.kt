package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.ResponseData
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 开档相关api
 */
interface OpenFileApi {

    /**
     * 查看库存 待结款
     * @param shop_id 商铺编号
     */
    @GET("/openFile/checkWork")
    fun checkWork(@Query("shop_id") shop_id: String?): Flowable<ResponseData<OpenFileWork>>

    /**
     * 开档
     * @param shop_id 商铺标识
     * @param  open_date time("Y-m-d")
     */
    @FormUrlEncoded
    @POST("/openFile/openShop")
    fun open(@Field("shop_id") shop_id: String?,
             @Field("open_date") open_date: String?): Flowable<ResponseData<String>>

    /**
     * 修改开档日期
     */
    @FormUrlEncoded
    @POST("/openFile/changeOpen")
    fun changeOpen(@Field("open_id") open_id: String?): Flowable<ResponseData<Any>>

    /**
     * 修改开档日期校验
     */
    @FormUrlEncoded
    @POST("/openFile/checkAccountChange")
    fun checkAccountChange(@Field("open_id") open_id: String?): Flowable<ResponseData<Map<String, Any>>>

    /**
     * 开档确认报表
     */
    @FormUrlEncoded
    @POST("/openFile/checkReturn")
    fun checkReturnAccountChange(@Field("open_id") open_id: String?): Flowable<ResponseData<Map<String, Any>>>

    /**
     * 结档 校验
     */
    @FormUrlEncoded
    @POST("/openFile/closeShop")
    fun close(@Field("shop_id") shop_id: String?): Flowable<ResponseData<Any>>
}
