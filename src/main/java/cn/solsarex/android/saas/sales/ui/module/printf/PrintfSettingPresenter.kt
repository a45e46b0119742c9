/*
 * Runs the network and image-picker work behind the print settings and receipt share settings
 * screens, calling PrintService and UploadService and passing each result back to the activity it
 * was built with. Every request goes through ResponseTransformer and the activity's
 * bindUntilDestroy before an HttpObserver receives it. Results are delivered only when that
 * activity is the expected type: PrintfSettingActivity for the two printer queries, and
 * ReconcileShareSettingActivity for the share and upload calls. With any other activity, a success
 * is dropped without notice.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.Manifest
import android.app.Activity
import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PrintSettingConfig
import cn.solsarex.android.saas.sales.entity.ReconcileShareSettingEntity
import cn.solsarex.android.saas.sales.service.PrintService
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
 * Holds only the activity, which serves as lifecycle binder, observer Context and result receiver,
 * and which is also cast to Activity and AppCompatActivity for the permission request and the
 * picker.
 */
class PrintfSettingPresenter(private val baseActivity: BaseActivity) {
    /**
     * @param type "D" 与 "H" 对应不同的云打印类型，其余取默认类型
     */
    fun getCloudConfig(type: String?) {
        // Maps the type code to the list type sent to the server: "D" gives "7", "H" gives "9",
        // and anything else, null included, gives "6"; for example, a type of "A" queries list
        // type "6".
        val typeVal = if (type == "D") {
            "7"
        } else {
            if (type == "H") {
                "9"
            } else {
                "6"
            }
        }
        PrintService.getPrinterList(typeVal)
            .compose(ResponseTransformer.transform())
            .compose(baseActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PrintSettingConfig>>() {
                // Only the inner list is forwarded, and a null response becomes a null list.
                override fun onSucceed(t: ListData<PrintSettingConfig>?) {
                    if (baseActivity is PrintfSettingActivity) {
                        (baseActivity as PrintfSettingActivity).returnCloudPrintfConfig(t?.list)
                    }
                }

                // Hands the activity to HttpObserver as the Context it asks for; the other
                // observers here do the same.
                override fun showProgressDialog(): Context {
                    return baseActivity
                }
            })
    }

    fun getPrinterConfig() {
        PrintService.getPrinterConfig()
            .compose(ResponseTransformer.transform())
            .compose(baseActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<List<PrintSettingConfig>>() {

                override fun onSucceed(entity: List<PrintSettingConfig>?) {
                    if (baseActivity is PrintfSettingActivity) {
                        (baseActivity as PrintfSettingActivity).returnPrintfConfig(entity)
                    }
                }

                override fun showProgressDialog(): Context {
                    return baseActivity
                }

            })
    }

    fun getReceiptShareSet() {
        PrintService.getReceiptShareSet()
            .compose(ResponseTransformer.transform())
            .compose(baseActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ReconcileShareSettingEntity>() {

                override fun onSucceed(entity: ReconcileShareSettingEntity?) {
                    if (baseActivity is ReconcileShareSettingActivity) {
                        (baseActivity as ReconcileShareSettingActivity).returnReceiptShareSet(entity)
                    }
                }

                override fun showProgressDialog(): Context {
                    return baseActivity
                }

            })
    }

    /**
     * Sends the given settings as they are, null allowed; the response body is ignored and the
     * activity is only told that saving finished.
     */
    fun saveReceiptShareSet(entity: ReconcileShareSettingEntity?) {
        PrintService.saveReceiptShareSet(entity)
            .compose(ResponseTransformer.transform())
            .compose(baseActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(entity: Any?) {
                    if (baseActivity is ReconcileShareSettingActivity) {
                        (baseActivity as ReconcileShareSettingActivity).returnSaveReceiptShareSet()
                    }
                }

                override fun showProgressDialog(): Context {
                    return baseActivity
                }

            })
    }

    /**
     * Checks the path locally first, so a missing file shows a toast and sends no request; an
     * existing file is uploaded under the "avatar" label, and the returned string map goes to the
     * share settings activity.
     */
    fun uploadImageData(imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "avatar")
            .compose(ResponseTransformer.transform())
            .compose(baseActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                }

                override fun onSucceed(t: Map<String, String>?) {
                    if (baseActivity is ReconcileShareSettingActivity) {
                        (baseActivity as ReconcileShareSettingActivity).returnUploadImageResult(t)
                    }
                }

                // A failed upload shows a fixed toast and passes nothing to the activity.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }

                override fun showProgressDialog(): Context {
                    return baseActivity
                }
            })
    }

    /**
     * Asks for storage and camera access together; the RxPermissions request emits true only when
     * both are granted, and only then is the gallery opened.
     */
    fun judgePermission() {
            RxPermissions(baseActivity as Activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { b ->
                    if (b) {
                        // Records the grant in shared preferences before the picker opens.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // Opens an images-only gallery with a camera entry, preview, compression
                        // and sandbox copying, limited to one pick; the result is requested with
                        // code 188, which the activity's result handling must match.
                        PictureSelector.create(baseActivity as AppCompatActivity)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setCompressEngine(ImageFileCompressEngine())
                            .setSandboxFileEngine(MeSandboxFileEngine())
                            .isPageSyncAlbumCount(true)
                            .setQueryFilterListener { false }
                            .setSelectionMode(SelectModeConfig.SINGLE)
                            .isDisplayCamera(true)
                            .isPreviewImage(true)
                            .setMaxSelectNum(1)
                            .forResult(188)
                    } else {
                        // On denial nothing is stored and the picker stays closed.
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }

                }
    }
}
