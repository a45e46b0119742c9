/*
 * Backs the owner pay-log screen: it loads the shop's accounts, uploads picked images, asks for
 * storage and camera permission before opening the image picker, and saves the pay order. Each
 * network call goes through ResponseTransformer.transform() and then activity.bindUntilDestroy(),
 * and its results go back through the activity's return callbacks. The only state the presenter
 * keeps is the submit flag, which stops duplicate saves.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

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

import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.ArrayList

class OwnerLogPayPresenter(private val activity: OwnerLogPayActivity) {

    /**
     * True from the start of a save request until its onFinish runs; savePayOrder rejects new
     * submissions while it is set.
     */
    private var mSubmitFlag = false

    fun getAccountList(shopId: String?) {
        SalesOrderService.getAccountList(shopId)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ArrayList<Account>>() {
                override fun onSucceed(t: ArrayList<Account>?) {
                    // A null result is dropped silently, so the activity gets no callback and
                    // keeps its current list.
                    t?.run {
                        activity.returnAccountListResult(this)
                    }
                }
            })
    }

    /**
     * 上传图片
     * @param imagePath 图片路径
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing local file is caught here, before any network call, so no upload request is
        // made.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Each image is uploaded on its own under the "product" category.
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    t?.run {
                        // The position passes through unchanged, so the activity can match the
                        // returned map to the image slot that started this upload.
                        activity.returnUploadImageResult(position, this)
                    }
                }
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                }
            })
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // 最多选3张，扣除已选的数量
        val maxNum = if(uploadImageList.isNotEmpty() && uploadImageList.size > 0) 3-uploadImageList.size else 3
        // Both permissions are asked for together, so result is true only when every one of them
        // is granted.
        RxPermissions(activity as Activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)
            .subscribe { result ->
                if (true == result) {
                    // The permission grant is recorded in shared preferences under this key.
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
                        .setMaxSelectNum(maxNum)
                        .forResult(188)
                } else {
                    // If either permission is refused, the picker never opens.
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }

    fun savePayOrder(body: OwnerLogPaySaveBody) {
        // A tap while a save is still pending only shows a toast.
        if(mSubmitFlag) {
            ToastUtils.showShort("点击一次就好啦~~")
            return
        }
        // The flag is set before the request is built, so a second tap is blocked at once.
        mSubmitFlag = true
        LogService.savePayOrder(body)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    activity.apply {
                        // RESULT_OK tells the screen that opened this one that the save worked,
                        // and then this screen closes.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onFinish() {
                    LogUtils.d("onFinish")
                    // Clearing the flag here, not in onSucceed, lets a new submission run once
                    // this request has ended.
                    mSubmitFlag = false
                }
            })
    }


}
