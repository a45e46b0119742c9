/*
 * Runs the network and picker work for ClientSellDetailActivity and hands each result back through
 * the activity's return methods. Every request is composed with the activity's bindUntilDestroy.
 * Submit and revoke share one mSubmitFlag: it is set before the request and cleared on success or
 * failure, so while either is running, both are refused. A successful revoke fetches the detail
 * again with showProduct "1", and that result reaches the activity through
 * returnClientSellDetailResult like any other load.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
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
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Detail, modify, revoke and image upload for ClientSellDetailActivity; results are passed back
 * through the activity.
 */
class ClientSellDetailPresenter(private val activity: ClientSellDetailActivity) {

    /** Blocks a second submit or revoke while one is in flight. */
    private var mSubmitFlag = false

    fun getClientSellDetail(clientOrderId: String?, showProduct: String?) {
        ClientSellService.getClientSellDetail(clientOrderId, showProduct)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSellDetailEntity>() {
                    override fun onSucceed(t: ClientSellDetailEntity?) {
                        // A null body is ignored, and the activity is not called.
                        t?.let { activity.returnClientSellDetailResult(it) }
                    }

                    // The activity serves as the page view that shows this load's progress and
                    // error state.
                    override fun showPageView(): IPageView = activity
                })
    }

    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file stops here with a toast; no request is made and the activity gets no
        // result.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        // position passes through unchanged so the activity knows which image slot
                        // the returned map belongs to.
                        t?.let { activity.returnUploadImageResult(position, it) }
                    }
                })
    }

    /** At most 3 images; the picker result returns with request code 188. */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // The slots left under the limit of 3: with 1 image already, up to 2 can be picked; with 3
        // already, maxNum is 0.
        val maxNum = 3 - uploadImageList.size
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        // Records the user's consent under "sp_is_album_permission_agree" before
                        // the picker opens.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity)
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
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /** 修改保存: RESULT_OK tells the detail screen that opened this one to reload. */
    fun submitClientSellOrder(body: ClientSellSaveBody) {
        // Returns silently while a submit or revoke is still pending.
        if (mSubmitFlag) return
        mSubmitFlag = true
        ClientSellService.saveClientSell(body)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ClientSellDetailEntity?>() {
                    override fun onSucceed(t: ClientSellDetailEntity?) {
                        // Cleared before finish, although the activity closes right after.
                        mSubmitFlag = false
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Cleared after the base failure handling so the user can submit again.
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    /** 撤销后重新加载详情，显示撤销后的状态 */
    fun revokeClientSell(clientOrderId: String?) {
        if (mSubmitFlag) return
        // Shares the submit flag, so a revoke is refused while a save is in flight, and the other
        // way round.
        mSubmitFlag = true
        ClientSellService.revokeClientSell(clientOrderId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        mSubmitFlag = false
                        ToastUtils.showShort("撤销成功")
                        // The fresh detail shows the revoked state; the flag is already clear, so
                        // a later submit or revoke is allowed.
                        getClientSellDetail(clientOrderId, "1")
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // Cleared so a failed revoke can be retried.
                        mSubmitFlag = false
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }
}
