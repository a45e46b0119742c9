/*
 * Holds the network and device work behind CustomerAmountsDetailActivity: loading a receipt and
 * the customer's details, picking and uploading images, reading the open business date, saving a
 * receipt, sharing it to WeChat and sending it to cloud printers. Each method starts a request
 * bound to the activity's lifetime through bindUntilDestroy and hands the result to the matching
 * activity method. The only state is the submitting flag that guards customerReceipts.
 * getOpenFileState sends the open date back to the activity together with the same body it was
 * given.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.Manifest

import androidx.appcompat.app.AppCompatActivity

import cn.sharesdk.wechat.friends.Wechat
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.CustomBaseDetailEntity
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Requests of CustomerAmountsDetailActivity; each answer goes back to one of its return* or
 * show* methods.
 */
class CustomerAmountsDetailPresenter(private val activity: CustomerAmountsDetailActivity) {

    /**
     * A getter, not a stored field, so each access builds the service from HttpUtils.retrofit
     * again.
     */
    private val financeApi: FinanceApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)

    /** Blocks a second submit while a receipt is being saved. */
    private var submitting = false

    fun getCustomerReceiptsDetail(receiptId: String?) {
        financeApi.getCustomerReceiptsDetailNew(receiptId).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsDetail>() {
                    override fun onSucceed(t: CustomerReceiptsDetail?) {
                        // The detail is passed on even when null; the activity decides what to
                        // show.
                        activity.returnCustomerReceiptsDetail(t)
                    }
                })
    }

    fun getCustomBaseDetail(customId: String?) {
        financeApi.getCustomBaseDetail(customId).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomBaseDetailEntity>() {
                    override fun onSucceed(t: CustomBaseDetailEntity?) {
                        // Passed on even when null.
                        activity.showCustomInfoPop(t)
                    }
                })
    }

    /**
     * Opens the picker for the images still allowed (3 in all); the choice comes back as 188.
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Remaining slots: for example, 1 image already uploaded leaves 2, which becomes the
        // picker's maximum; with 3 or more uploaded the method stops here with a toast.
        val num = 3 - uploadImageList.size
        if (num <= 0) {
            ToastUtils.showShort("最多上传3张图片")
            return
        }
        // Asks for storage and camera together; granted is true only when both are granted.
        RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        // Records the grant under sp_is_album_permission_agree before the picker
                        // opens.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity as AppCompatActivity)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .isDisplayCamera(true)
                                .setMaxSelectNum(num)
                                .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    fun uploadImageData(position: Int, imageFile: File) {
        // A missing file is reported as a failed upload for the same position, so the activity can
        // update that slot.
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            activity.returnUploadImageData(false, position, null)
            return
        }
        UploadService.image(imageFile, "product").compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        // Success means the map is non-null; it is copied into a HashMap<String?,
                        // String?> for the activity.
                        activity.returnUploadImageData(t != null, position, t?.let { HashMap<String?, String?>(it) })
                    }

                    // A failure reports false for the same position, with no data.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        activity.returnUploadImageData(false, position, null)
                    }
                })
    }

    /**
     * A receipt takes the date of the business day that is open.
     */
    fun getOpenFileState(body: CustomerReceiptsBody) {
        // Uses the body's shop, or else the shop id stored in preferences.
        OpenFileService.checkWork(body.shop_id ?: SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // Falls back to the stored sp_tdate when the answer or its open_date is
                        // null; the body goes back as it came.
                        activity.returnOpenFileState(t?.open_date ?: SpUtils.getString("sp_tdate"), body)
                    }
                })
    }

    fun customerReceipts(body: CustomerReceiptsBody) {
        // submitting is set before the request and cleared in onFinish, so a call made while a
        // save is in flight returns without doing anything.
        if (submitting) return
        submitting = true
        financeApi.newCustomerReceipts(body).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {
                    override fun onSucceed(t: CustomerReceiptsResultEntity?) {
                        // The amount falls back to the submitted amount when the server returns
                        // none; the online flag is true only for the exact string "1".
                        activity.returnCustomerReceipts(t?.receipt_id, t?.amount_received ?: body.amount,
                                body.is_online_order == "1", t?.account_name)
                    }

                    override fun onFinish() {
                        submitting = false
                    }
                })
    }

    fun shareReceiptOrder(receiptId: String?) {
        financeApi.shareReceiptOrder(receiptId).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        t ?: return
                        // Uses the summary as the content when the server sent none, and always
                        // targets the WeChat friends platform.
                        if (t.content == null) t.content = t.summary
                        t.platformName = Wechat.NAME
                        ShareUtil.share(t)
                    }
                })
    }

    /**
     * Both print paths go through cloudPrint and differ only in which PrintService request they
     * pass.
     */
    fun receiptXpPrint(receiptId: String?) {
        cloudPrint(PrintService.receiptXpPrint(receiptId))
    }

    fun receiptKMPrint(receiptId: String?) {
        cloudPrint(PrintService.receiptKMPrint(receiptId))
    }

    /**
     * The request is used as PrintService returns it, without an ioMainThread step; the only
     * feedback is a toast on success.
     */
    private fun cloudPrint(request: io.reactivex.rxjava3.core.Flowable<cn.solsarex.android.saas.sales.entity.ResponseData<Any>>) {
        request.compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("已发送打印")
                    }
                })
    }
}
