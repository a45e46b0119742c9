/*
 * Builds JSON request bodies for the order-check endpoints of DuomaiCheckAPi and returns their
 * responses as Flowables. Every method takes the same path: it collects the call's fields in a
 * JSONObject, adds the stored company id written in hexadecimal, wraps the text as a UTF-8 JSON
 * RequestBody and calls the matching API method. Each request is subscribed on the IO scheduler,
 * and results arrive on the Android main thread. No state is kept between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.api.DuomaiCheckAPi
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.ListData2
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.duomai.CheckRecordItem
import cn.solsarex.android.saas.sales.entity.duomai.OrderCount
import cn.solsarex.android.saas.sales.entity.duomai.OrderDetail
import cn.solsarex.android.saas.sales.entity.duomai.UnPickOrder
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

object DuomaiCheckService {
    fun getOrderDetail(dmOrderId: String?, randomNum: String?, secret: String?): Flowable<ResponseData<OrderDetail>> {
        val jsonObject = JSONObject()
        // Optional fields are left out of the body when they are null or empty, so a blank
        // dmOrderId, secret or randomNum is never sent.
        if (!dmOrderId.isNullOrEmpty()) {
            jsonObject.put("dmOrderId", dmOrderId)
        }
        if (!secret.isNullOrEmpty()) {
            jsonObject.put("secret", secret)
        }
        if (!randomNum.isNullOrEmpty()) {
            jsonObject.put("randomNum", randomNum)
        }
        // The stored company id must be a decimal integer string, or parseInt throws
        // NumberFormatException. This runs when the method is called, not on subscription, so that
        // exception reaches the caller directly instead of through the Flowable's onError.
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        // The id is sent as hex: "255" becomes "ff", and a negative value such as "-1" becomes
        // "ffffffff" because toHexString treats the int as unsigned.
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // Nothing is sent until the Flowable is subscribed. The request then runs on the IO
        // scheduler, and its emissions are moved to the main thread, so subscribers can update
        // views directly.
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
                .getOrderDetail(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The body holds only the hex company id, with no filter fields.
     */
    fun getUnPickCount(): Flowable<ResponseData<OrderCount>> {
        val jsonObject = JSONObject()
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
                .getUnPickCount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun pickOrder(dmOrderId: String?): Flowable<ResponseData<Any>> {
        val jsonObject = JSONObject()
        if (!dmOrderId.isNullOrEmpty()) {
            jsonObject.put("dmOrderId", dmOrderId)
        }
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
            .pickOrder(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPickedOrderList(page: Int, limit: Int, keyWord: String?, startTime: String?, endTime: String?): Flowable<ResponseData<ListData<CheckRecordItem>>> {
        val jsonObject = JSONObject()
        // pageNo and pageSize are passed through as given, with no check that they are positive.
        jsonObject.put("pageNo", page)
        jsonObject.put("pageSize", limit)
        if (!keyWord.isNullOrEmpty()) {
            jsonObject.put("keyWord", keyWord)
        }
        // Unlike keyWord, the time bounds are put without a check. org.json drops a key whose
        // value is null, but an empty string is still sent as "".
        jsonObject.put("startTime", startTime)
        jsonObject.put("endTime", endTime)
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
            .getPickedOrderList(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The response page type is ListData2 rather than ListData, and zmdOrderNo is added as a
     * filter only when it is non-empty.
     */
    fun getUnPickedOrderList(page: Int, limit: Int, zmdOrderNo: String?): Flowable<ResponseData<ListData2<UnPickOrder>>> {
        val jsonObject = JSONObject()
        jsonObject.put("pageNo", page)
        jsonObject.put("pageSize", limit)
        if (!zmdOrderNo.isNullOrEmpty()) {
            jsonObject.put("zmdOrderNo", zmdOrderNo)
        }
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
            .getUnPickedOrderList(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getUnPickedOrderDetailList(zmdOrderNo: String?): Flowable<ResponseData<List<CheckRecordItem>>> {
        val jsonObject = JSONObject()
        // zmdOrderNo is put unconditionally. If it is null, org.json leaves the key out and the
        // request is still made.
        jsonObject.put("zmdOrderNo", zmdOrderNo)
        var companyId = SpUtils.getString(Constant.SP_COMPANY_ID)
        jsonObject.put("companyId", Integer.toHexString(Integer.parseInt(companyId)))

        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        return HttpUtils.retrofit(Constant.DUOMAI_BASE_URL).create(DuomaiCheckAPi::class.java)
            .getUnPickedOrderDetailList(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
