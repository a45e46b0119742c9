/*
 * Handles the network and picker work for ClientSellAddActivity and calls back into it with
 * results. Image upload checks the local file, sends it, and hands the returned map to the
 * activity together with the slot position. judgePermission requests storage and camera access,
 * then opens a multi-select gallery capped by the number of images already chosen.
 * submitClientSellOrder saves an order one request at a time and opens its detail screen, and
 * mSubmitFlag is the only state kept between calls.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.Manifest
import android.annotation.SuppressLint

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.ClientSellService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class ClientSellAddPresenter(private val activity: ClientSellAddActivity) {

    /**
     * Set while a save request is in flight so that repeated submits are dropped. It is cleared on
     * both success and failure, so a failed save can be retried.
     */
    private var mSubmitFlag: Boolean = false

    @SuppressLint("CheckResult")
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file stops here with a toast, and no request is sent.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>?>() {

                override fun onBefore() {
                    super.onBefore()
                }

                override fun onSucceed(data: Map<String, String>?) {
                    // position is passed back unchanged so the activity can attach the upload
                    // result to the slot the image came from; a null response is ignored.
                    data?.let {
                        activity.returnUploadImageResult(position, it)
                    }
                }

                // This override does nothing and does not call super, so a failed upload leaves
                // the activity unchanged.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                }

            })
    }

    @SuppressLint("CheckResult")
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Allows up to three images in total: with one already in the list, 3 - 1 = 2 more can be
        // picked, and an empty list allows 3.
        val mMaxSelectNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) 3 - uploadImageList.size else 3
        RxPermissions(activity)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { aBoolean: Boolean ->
                if (aBoolean) {
                    // The emitted value is true only when both permissions are granted, and the
                    // stored flag records that consent before the gallery opens.
                    SpUtils.put("sp_is_album_permission_agree", true)
                    // 进入相册
                    PictureSelector.create(activity as AppCompatActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener(object : OnQueryFilterListener {
                            override fun onFilter(media: LocalMedia?): Boolean {
                                return false
                            }
                        })
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isDisplayCamera(true)
                        .isPreviewImage(true)
                        .setMaxSelectNum(mMaxSelectNum)
                        .forResult(188)
                } else {
                    // A denial of either permission ends here with this message, and the gallery
                    // is not opened.
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }

    fun submitClientSellOrder(body: ClientSellSaveBody) {
        // For example, a second tap while the first save is still pending returns here without
        // sending anything.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        ClientSellService.saveClientSell(body)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ClientSellDetailEntity?>() {
                override fun onSucceed(data: ClientSellDetailEntity?) {
                    mSubmitFlag = false
                    // On success, the new order's id opens the detail screen and this screen
                    // closes, so the same form cannot be submitted again.
                    ClientSellDetailActivity.start(activity, data?.client_order_id)
                    activity.finish()
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    // The flag is reset after the base failure handling so the user can submit
                    // again.
                    mSubmitFlag = false
                }

                override fun showProgressDialog() = activity
            })
    }
}
