/*
 * Runs the network and photo-picking work behind a quality-inspection order screen and hands every
 * result back to the activity it was built with. Each request goes through
 * ResponseTransformer.transform() and then activity.bindUntilDestroy() before an HttpObserver,
 * whose success callback calls a matching activity method. Photo upload is a two-step flow:
 * judgePermission asks for storage and camera access and opens the gallery, and the activity later
 * passes each chosen path to uploadImageData with its slot position. Revoking or deleting an order
 * ends the screen with RESULT_OK instead of updating it.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.Manifest
import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectionCreateParams
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

/**
 * Holds the activity for its whole life; every subscription is bound to that activity's
 * destruction, so no callback runs after it is gone.
 */
class QualityInspectOrderDetailPresenter(private val activity: QualityInspectOrderDetailActivity) {
    /**
     * Both arguments go to the service unchanged, and the possibly null detail is forwarded as is,
     * so the activity must handle null.
     */
    fun getQualityTestingDetail(quality_testing_id: String?, type: String?) {
        BuyService.getQualityTestingDetail(quality_testing_id, type)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<QualityInspectOrderDetailEntity>() {
                override fun onSucceed(t: QualityInspectOrderDetailEntity?) {
                    activity.returnQualityTestingOrderDetail(t)
                }
            })
    }

    /**
     * position is not used by the upload itself; it is returned with the result so the activity
     * knows which image slot the returned map belongs to.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file only shows a toast and sends no request, so the activity gets no callback
        // for that position.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // The observer is typed Any, so the body is cast to a string map and routed to the
                // overload below, which drops a null body.
                override fun onSucceed(o: Any) {
                    onSucceed(o as Map<String, String>?)
                }

                override fun onBefore() {
                    super.onBefore()
                }

                protected fun onSucceed(t: Map<String, String>?) {
                    if (t != null) {
                        activity.returnUploadImageResult(position, t)
                    }
                }

                override fun onFailed(e: Throwable, errMsg: String) {
                }
            })
    }

    fun judgePermission(uploadImageList: List<UploadImageEntity?>) {
        // The limit is the room left out of 10 images: with 3 already uploaded, maxSelectNum
        // becomes 7; an empty list keeps 10.
        var maxSelectNum = 10
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxSelectNum = 10 - uploadImageList.size
        }
        val rxPermissions = RxPermissions(activity)
        rxPermissions
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe(Consumer<Boolean> { aBoolean ->
                if (aBoolean == true) {
                    // Stores that album permission was granted, in shared preferences under this
                    // key.
                    SpUtils.put("sp_is_album_permission_agree", true)
                    // Chosen images are delivered to the activity's result callback under
                    // PictureConfig.CHOOSE_REQUEST, not to this presenter.
                    PictureSelector.create(activity as AppCompatActivity)
                        .openGallery(SelectMimeType.ofImage())//SelectMimeType.ofAll():全部. SelectMimeType.ofImage():图片. SelectMimeType.ofVideo():视频. SelectMimeType.ofAudio():音频
                        .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener {
                            false
                        }
                        .setSelectionMode(SelectModeConfig.MULTIPLE)//SelectModeConfig.MULTIPLE:多选SelectModeConfig.SINGLE:单选
                        .isDisplayCamera(true)//是否显示拍照按钮 ture or false
                        .isPreviewImage(true)//是否可预览图片 ture or false
                        .setMaxSelectNum(maxSelectNum)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // RxPermissions emits true only when both permissions are granted, so refusing
                    // either one lands here.
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            })
    }

    /**
     * On success the screen closes with RESULT_OK, so whoever started it for a result can tell the
     * order was revoked.
     */
    fun revokeQualityTestingOrder(quality_testing_id: String?) {
        BuyService.revokeQualityTestingOrder(quality_testing_id)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
    }

    /**
     * Same ending as revoke: RESULT_OK, then finish, with the response body ignored.
     */
    fun deleteQualityTestingOrder(quality_testing_id: String?) {
        BuyService.deleteQualityTestingOrder(quality_testing_id)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            })
    }

    /**
     * The returned detail is ignored; the activity is only told that the save succeeded.
     */
    fun saveQualityTesting(req: QualityInspectionCreateParams) {
        BuyService.saveQualityTesting(req)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<QualityInspectOrderDetailEntity?>() {
                override fun onSucceed(t: QualityInspectOrderDetailEntity?) {
                    activity.returnSaveOrderResult()
                }
            })
    }

    /**
     * A null share payload shows no dialog and gives no feedback.
     */
    fun shareQualityTestingOrder(quality_testing_id: String?) {
        BuyService.shareQualityTestingOrder(quality_testing_id)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ShareOwedOrder?>() {
                override fun onSucceed(t: ShareOwedOrder?) {
                    if (t != null) {
                        activity.showShareDialog(t)
                    }
                }
            })
    }


}
