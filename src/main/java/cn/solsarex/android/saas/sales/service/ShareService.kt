/*
 * Builds the sharing requests of ShareApi. The three getters call the API directly. The three save
 * methods first assemble an org.json object, turn it into an application/json UTF-8 RequestBody,
 * and then post it. Every returned Flowable is set to subscribe on the RxJava io scheduler and to
 * observe on the Android main thread, spelled out in each method. No state is kept between calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.ShareApi
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.SaleShareSetting
import cn.solsarex.android.saas.sales.entity.ShareLog
import cn.solsarex.android.saas.sales.entity.ShareStatistics
import cn.solsarex.android.saas.sales.util.HttpUtils
import io.reactivex.rxjava3.core.Flowable
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object ShareService {

    fun getShareStatistics(): Flowable<ResponseData<ShareStatistics>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .getShareStatistics()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    /**
     * share_type defaults to null, so callers may leave it out. The result is a plain List rather
     * than a ListData page.
     */
    fun getShareLogs(share_type: String? = null): Flowable<ResponseData<List<ShareLog>>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
            .create(ShareApi::class.java)
            .getShareLogs(share_type)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun getSellShareSet(): Flowable<ResponseData<SaleShareSetting>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .getSellShareSet()
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun saveSellShareDetailSet(id: String?, showState: String?, diy_field_name: String? = null): Flowable<ResponseData<Any>> {
        // id and show_state are always put. JSONObject.put with a null value removes the key,
        // though, so a null id or showState leaves that field out of the body.
        val body = JSONObject().run {
            put("id", id)
            put("show_state", showState)
            // diy_field_name is added only when it is non-empty, so both null and "" leave the key
            // out.
            if (!diy_field_name.isNullOrEmpty()) {
                put("diy_field_name", diy_field_name)
            }
            // Inside run, toString() is the JSONObject's own, so the body is its compact JSON
            // text.
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toString())
        }
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .saveSellShareDetailSet(body)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun saveSellShareQrCode(set_id: String?, qrCodeList: List<SaleShareSetting.QrCodeInfo>?,
                            share_name: String?, is_show_bottom_qr_code: Boolean?): Flowable<ResponseData<Any>> {
        val body = JSONObject().run {
            put("set_id", set_id)
            put("share_name", share_name)
            // The flag is sent as a string: true gives "1", while false and null both give "0".
            put("is_show_bottom_qr_code", if (is_show_bottom_qr_code == true) "1" else "0")
            // A null or empty list leaves out qr_code_detail_list entirely rather than sending an
            // empty array.
            if (!qrCodeList.isNullOrEmpty()) {
                val array = JSONArray()
                // Each entry copies three fields. A null field is dropped from that entry; for
                // example, a null qr_code_wx gives an object with only qr_code_filename and
                // qr_code_note.
                qrCodeList.forEach {
                    val jsonObject = JSONObject()
                    jsonObject.put("qr_code_filename", it.qr_code_filename)
                    jsonObject.put("qr_code_note", it.qr_code_note)
                    jsonObject.put("qr_code_wx", it.qr_code_wx)
                    array.put(jsonObject)
                }
                put("qr_code_detail_list", array)
            }
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toString())
        }

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .saveSellShareQrCode(body)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

    fun saveImageShareModule(set_id: String?, image_share_template: String?): Flowable<ResponseData<Any>> {
        // Only these two keys are sent, and either one being null removes it from the body.
        val body = JSONObject().run {
            put("set_id", set_id)
            put("image_share_template", image_share_template)
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toString())
        }

        return HttpUtils.retrofit(SaasSalesApp.BASE_URL)
                .create(ShareApi::class.java)
                .saveSellShareQrCode(body)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
    }

}
