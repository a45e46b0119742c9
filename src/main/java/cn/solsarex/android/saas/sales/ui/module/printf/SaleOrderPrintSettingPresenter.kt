/*
 * Drives the sale order print settings screen: it sends network requests and hands each result
 * back to SaleOrderPrintSettingActivity through its return* callbacks. Each request passes through
 * ResponseTransformer.transform() and the activity's bindUntilDestroy() before an HttpObserver
 * subscribes, and the activity serves as that observer's page view or progress dialog context.
 * Saving is guarded by mSubmitFlag, which is set before the request and cleared in the observer's
 * onFinish. Image picking first asks for storage and camera permissions, then opens a single-image
 * picker.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.Manifest
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllParams
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

class SaleOrderPrintSettingPresenter(private val activity: SaleOrderPrintSettingActivity) {

    //是否正在提交
    private var mSubmitFlag = false

    /**
     * 获取打印配置
     */
    fun getSellPrintSet() {
        // Fetches with the fixed argument "0"; the entity, which may be null, goes straight to
        // returnSellPrintSetResult.
        SystemConfigService.getSellPrintSet("0")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                override fun showPageView(): IPageView {
                    return activity
                }

                override fun onSucceed(t: SaleOrderPrintSettingAllEntity?) {
                    activity.returnSellPrintSetResult(t)
                }

            })

    }

    /**
     * 保存打印配置
     */
    fun saveSellPrintSet(
        params: SaleOrderPrintSettingAllParams?,
        isSave: Boolean
    ) {
        // Drops the call while an earlier save is still in flight, so repeated taps send one
        // request; only onFinish below clears the flag.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SystemConfigService.saveSellPrintSet(params)
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    // isSave only decides whether the toast appears; returnSaveSellPrintSetResult
                    // runs on every success.
                    if (isSave) {
                        ToastUtils.showShort("保存成功")
                    }
                    activity.returnSaveSellPrintSetResult()
                }

                override fun showPageView(): IPageView {
                    return activity
                }

                override fun onFinish() {
                    super.onFinish()
                    // super.onFinish() runs first, then the flag is cleared so the next save is
                    // accepted.
                    mSubmitFlag = false
                }
            })
    }

    /**
     * 上传图片到server 获取image地址
     */
    fun uploadImageData(imagePath: String) {
        //检查图片路径
        val file = File(imagePath)
        // Checks the path on the device first, so a missing file only shows a toast and never
        // reaches UploadService.
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "avatar")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<*, *>?>() {

                override fun showProgressDialog(): Context {
                    return activity
                }

                override fun onBefore() {
                    super.onBefore()
                }

                // The response map, null included, is cast to Map<String, String>? and passed to
                // the activity.
                override fun onSucceed(t: Map<*, *>?) {
                    activity.returnUploadImageResult(t as Map<String, String>?)
                }

                // Overrides the failure handler without calling super, so the base onFailed
                // handling does not run and only this toast appears.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }

            })
    }

    /**
     * 读取手机内存卡权限申请
     */
    fun judgePermission() {
        // RxPermissions emits one Boolean for the whole request, true only when both permissions
        // are granted.
        val permission = RxPermissions(activity)
        //申请存储和相机权限
        permission.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe(Consumer { aBoolean: Boolean ->
            if (aBoolean == true) {
                //记录读取内存卡权限被允许
                SpUtils.put("sp_is_album_permission_agree", true)
                // Runs after the grant is stored; the picker uses Glide for loading,
                // ImageFileCompressEngine and MeSandboxFileEngine, and caps selection at one
                // image. The cast requires the activity to be an AppCompatActivity.
                PictureSelector.create(activity as AppCompatActivity)
                    .openGallery(1)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .isPageSyncAlbumCount(true)
                    .setQueryFilterListener {
                        return@setQueryFilterListener false
                    }
                    .setSelectionMode(1) // 单选
                    .isDisplayCamera(true) // 是否显示相机按钮
                    .isPreviewImage(true)
                    .setMaxSelectNum(1)
                    .forResult(188) // 结果回调onActivityResult code
            } else {
                // A denial of either permission leads here, and the picker is not opened.
                ToastUtils.showShort("读取内存卡权限被拒绝")
            }
        })
    }
}
