/*
 * Uploads one local file as a multipart request to one of four endpoints declared in the nested
 * UploadApi interface. Each wrapper wraps the file in a multipart/form-data RequestBody and turns
 * it into a form part carrying the file's name. It sends that part together with a separate "type"
 * part, then composes RxHelper.ioMainThread onto the resulting Flowable. No state is kept between
 * calls.
 */
package cn.solsarex.android.saas.sales.service

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

object UploadService {

    /**
     * This endpoint gets its file under the form field "file", while the other three use
     * "file_data". Changing either name changes the field the server receives. Only file.name,
     * without its directory, is sent as the file name.
     */
    fun image(file: File, type: String): Flowable<ResponseData<Map<String, String>>> {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val uploadFile = MultipartBody.Part.createFormData("file", file.name, requestBody)
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UploadApi::class.java)
                .image(uploadFile, type)
                .compose(RxHelper.ioMainThread())
    }

    fun storeImage(file: File, type: String): Flowable<ResponseData<Map<String, String>>> {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val uploadFile = MultipartBody.Part.createFormData("file_data", file.name, requestBody)
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UploadApi::class.java)
                .storeImage(uploadFile, type)
                .compose(RxHelper.ioMainThread())
    }

    /**
     * Same request shape as storeImage, but it posts to /store/uploadVideo and returns an
     * UploadImageEntity rather than a string map.
     */
    fun storeUploadVideo(file: File, type: String): Flowable<ResponseData<UploadImageEntity>> {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val uploadFile = MultipartBody.Part.createFormData("file_data", file.name, requestBody)
        return HttpUtils
                .retrofit(SaasSalesApp.BASE_URL)
                .create(UploadApi::class.java)
                .storeUploadVideo(uploadFile, type)
                .compose(RxHelper.ioMainThread())
    }

    fun importFile(file: File, type: String): Flowable<ResponseData<Map<String, String>>> {
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val uploadFile = MultipartBody.Part.createFormData("file_data", file.name, requestBody)
        return HttpUtils
            .retrofit(SaasSalesApp.BASE_URL)
            .create(UploadApi::class.java)
            .importFile(uploadFile, type)
            .compose(RxHelper.ioMainThread())
    }

    /**
     * Every path starts with "/", so Retrofit resolves it against the host of BASE_URL and drops
     * any path segment BASE_URL may carry. Each method takes the prebuilt file part plus the type
     * string, which is sent as a part named "type".
     */
    interface UploadApi {

        @POST("/upload/image")
        @Multipart
        fun image(@Part file: MultipartBody.Part, @Part("type") type: String): Flowable<ResponseData<Map<String, String>>>

        @POST("/store/uploadImage")
        @Multipart
        fun storeImage(@Part file: MultipartBody.Part, @Part("type") type: String): Flowable<ResponseData<Map<String, String>>>

        @POST("/store/uploadVideo")
        @Multipart
        fun storeUploadVideo(@Part file: MultipartBody.Part, @Part("type") type: String): Flowable<ResponseData<UploadImageEntity>>

        @POST("/delivery/importFile")
        @Multipart
        fun importFile(@Part file: MultipartBody.Part, @Part("type") type: String): Flowable<ResponseData<Map<String, String>>>

    }
}
