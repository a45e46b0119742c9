/*
 * Presenter for the new split-order screen. It sends save requests through SplitService, asks for
 * storage and camera permission before opening a multi-image picker, and uploads chosen files
 * through UploadService. Each network result goes back to the activity through
 * returnSaveSplitResult or returnUploadImageData. Both save methods share mSubmitFlag, so once
 * either one has started, later saves are ignored until a request fails.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new

import android.Manifest
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.tbruyelle.rxpermissions2.RxPermissions
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener

import io.reactivex.functions.Consumer

import java.io.File

class SplitAddNewPresenter(val activity: SplitAddNewActivity) {
    /**
     * Guards against double submission and is shared by both save methods. It is set before a
     * request and cleared only in onFailed, so after a successful save this presenter accepts no
     * further saves.
     */
    private var mSubmitFlag = false

    /**
     * 多保存可拼单
     */
    fun saveSplitAddOrder(isCreate:Boolean, body: SplitOrderSaveBody){
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        // ResponseTransformer unwraps the response, and bindUntilDestroy binds it to the activity,
        // before the observer is attached.
        SplitService.save(body).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SplitOrderDetail>() {
                    override fun onSucceed(data: SplitOrderDetail?) {
                        // assemble_id is null when data is null. isCreate passes through
                        // unchanged, so the activity knows which flow finished.
                        activity.returnSaveSplitResult(isCreate, data?.assemble_id)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onFailed(throwable: Throwable?, msg: String?) {
                        // The flag is cleared only here, which lets the user retry after a failed
                        // request.
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * 多保存不可拼单
     */
    fun addAgentSplit(isCreate:Boolean, body: SplitOrderSaveBody){
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        // Same flow as saveSplitAddOrder, but it calls addAgentSplit instead, and the same flag
        // blocks both.
        SplitService.addAgentSplit(body).compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SplitOrderDetail>() {
                    override fun onSucceed(data: SplitOrderDetail?) {
                        activity.returnSaveSplitResult(isCreate, data?.assemble_id)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onFailed(throwable: Throwable?, msg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    //检查权限
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {

        activity?.let {
            // The picker limit is three minus the images already held: an empty list gives 3, one
            // image gives 2, and two images give 1.
            val size: Int
            //根据图片的有无计算可选的图片数量
            if (uploadImageList.isNullOrEmpty()) {
                size = 3
            } else {
                size = if (uploadImageList.size > 0) {
                    3 - uploadImageList.size
                } else {
                    3
                }
            }


            var rxPermissions = RxPermissions(activity);
            // RxPermissions emits true only when every requested permission is granted. The album
            // flag is saved to SpUtils before the picker opens.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(Consumer<Boolean> { granted ->
                        if (granted) {
                            SpUtils.put("sp_is_album_permission_agree", true)
                            // The selected images return to the activity's result callback with
                            // request code PictureConfig.CHOOSE_REQUEST, after passing through the
                            // given compress and sandbox engines.
                            PictureSelector.create(activity!!)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .setSandboxFileEngine(MeSandboxFileEngine())
                                    .isPageSyncAlbumCount(true)
                                    .setQueryFilterListener(object : OnQueryFilterListener {
                                        override fun onFilter(media: LocalMedia): Boolean {
                                            return false
                                        }
                                    })
                                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                                    .isDisplayCamera(true)
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(size)
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                        } else {
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    })
        }
    }

    /**
     * @description 上传图片
     */
    fun uploadImageData(position: Int, file: File) {
        // The file is sent with the fixed tag "sales". position is carried through so the activity
        // can match the result to the slot it came from.
        UploadService.image(file, "sales").compose(ResponseTransformer.transform())
                .compose(activity?.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(data: Any?) {
                        data?.run {
                            if (data != null) {
                                // The response body is cast unchecked to a map of strings before
                                // it is handed back as a success.
                                activity?.returnUploadImageData(true, position, data as Map<String, String>)
                            }
                        }
                    }

                    override fun onFailed(throwable: Throwable?, msg: String?) {
                        // Failure is reported with the same position and a null map.
                        activity?.returnUploadImageData(false, position, null)
                    }
                })
    }
}
