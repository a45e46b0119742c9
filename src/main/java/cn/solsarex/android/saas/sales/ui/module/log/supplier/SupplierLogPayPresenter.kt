/*
 * Runs the network and image-picker work for SupplierLogPayActivity and returns results through
 * that activity's callbacks. The account list and image uploads report back through
 * returnAccountListResult and returnUploadImageResult. Picked images come back through the
 * activity's result with request code 188. Saving a payment sets RESULT_OK and finishes the
 * activity. Each request is bound to the activity with bindUntilDestroy, and mSubmitFlag stops a
 * second save while one is in flight.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.Manifest
import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.ArrayList

class SupplierLogPayPresenter(activity: SupplierLogPayActivity) {
    private val activity: SupplierLogPayActivity = activity
    /**
     * True from the moment a save is sent until its observer's onFinish runs.
     */
    private var mSubmitFlag = false

    /**
     * 获取账户列表
     */
    fun getAccountList(shopId: String?) {
        // A null list is dropped, so the activity's callback only ever receives a non-null list.
        SalesOrderService.getAccountList(shopId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        if (t != null) {
                            activity.returnAccountListResult(t)
                        }
                    }
                })
    }

    /**
     * 上传图片
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // A missing local file shows a toast and sends no request.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Uploads under the "product" category; position goes back with the response so the
        // activity can place it in the right slot.
        UploadService.image(file, "product").compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (t != null) {
                            activity.returnUploadImageResult(position, t)
                        }
                    }

                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    // A failure only shows a toast; the activity is not told, so the slot keeps
                    // its previous state.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }
                })

    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Allows up to 3 images in total, minus those already uploaded: with an empty list 3 can
        // be picked, and with 1 uploaded 2 can be picked.
        val num = if (uploadImageList.isEmpty() || uploadImageList.size <= 0) 3
        else 3 - uploadImageList.size
        // Asks for storage and camera together; RxPermissions emits true only when every requested
        // permission is granted.
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(b: Boolean?) {
                        if (b == true) {
                            // Records in preferences that album access was granted.
                            SpUtils.put("sp_is_album_permission_agree", true)
                            PictureSelector.create(activity as AppCompatActivity)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .setSandboxFileEngine(MeSandboxFileEngine())
                                    .isPageSyncAlbumCount(true)
                                    .setQueryFilterListener { false }
                                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                                    .isDisplayCamera(true)
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(num)
                                    .forResult(188)
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })


    }

    fun savePayOrder(body: OwnerLogPaySaveBody) {
        // A repeat tap while a save is still pending only shows a toast and sends nothing.
        if (mSubmitFlag) {
            ToastUtils.showShort("点击一次就好啦~~")
            return
        }
        mSubmitFlag = true
        LogService.savePayOrder(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // RESULT_OK tells the opening screen the payment was saved before this
                        // screen closes.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    // Clearing the flag here rather than only on success lets a failed save be
                    // submitted again.
                    override fun onFinish() {
                        if (mSubmitFlag) {
                            mSubmitFlag = false
                        }
                    }
                })
    }
}
