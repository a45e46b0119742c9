/*
 * Loads region lists level by level as AreaItem lists: provinces first, then cities and towns for
 * a parent id.
 */
package cn.solsarex.android.saas.sales.api

import cn.solsarex.android.saas.sales.entity.AreaItem
import cn.solsarex.android.saas.sales.entity.ResponseData

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Both child lookups send their argument under the key pid, including getTownList's parameter
 * named aid; a null argument omits the key.
 */
interface AreaApi {

    /**
     * Result: 获取省
     */
    @GET("/store/provinceList")
    fun getProvinceList(): Flowable<ResponseData<List<AreaItem>>>


    /**
     * Result: 获取市
     */
    @GET("/store/cityList")
    fun getCityList(@Query("pid") pid: String?): Flowable<ResponseData<List<AreaItem>>>


    /**
     * Result: 获取区
     */
    @GET("/store/townList")
    fun getTownList(@Query("pid") aid: String?): Flowable<ResponseData<List<AreaItem>>>

}
