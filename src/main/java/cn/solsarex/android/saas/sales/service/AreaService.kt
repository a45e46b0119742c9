/*
 * Loads area lists for provinces, and for cities and towns under a given pid, from AreaApi at
 * SaasSalesApp.BASE_URL. Each method sets its threading explicitly: it subscribes on
 * Schedulers.io() and delivers on the Android main thread.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.AreaApi
import cn.solsarex.android.saas.sales.entity.AreaItem
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

object AreaService {

    fun getProvinceList(): Flowable<ResponseData<List<AreaItem>>> {
        // subscribeOn runs the request on the IO pool, and observeOn passes results and errors to
        // the main thread. Without observeOn, subscribers would be called on an IO thread.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java)
            .getProvinceList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun getCityList(pid: String): Flowable<ResponseData<List<AreaItem>>> {
        // pid is non-null, and the result is a plain List<AreaItem> with no paging.
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java)
            .getCityList(pid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }


    fun getTownList(pid: String): Flowable<ResponseData<List<AreaItem>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(AreaApi::class.java)
            .getTownList(pid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
