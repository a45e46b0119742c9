/*
 * Presenter for the purchase order detail screen. Each public method starts one request through
 * BuyService, UploadService, PrintService, SystemConfigService or SalesOrderService. It then
 * either passes the result back to the owning activity through its return…/show… callbacks or
 * finishes that activity. Save, revoke and modify share one in-flight flag, so only one of them
 * can run at a time. The two cloud print paths share a second flag. print() picks an output route
 * from SUNMI mode first and then from the stored printer type, while judgePermission() only opens
 * the image picker once storage and camera permissions are granted.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SMPrintfHelper
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.UnsupportedEncodingException

/**
 * Holds a strong reference to the activity, which is used both as the lifecycle binder and as the
 * Context passed to observers, so each callback calls the activity directly.
 */
class PurchaseOrderDetailNewPresenter(private val purchaseDetailActivity: PurchaseOrderDetailNewActivity) {

    /**
     * Set while an E or H cloud print request is pending and cleared in that request's onFinish,
     * so repeated taps send at most one cloud print at a time across both types.
     */
    private var cloudPrintFlag = false

    /**
     * Guard shared by submitPurchaseOrder, requestRevoke and requestModify; while any one is in
     * flight the other two return immediately too, and every path that clears it is a success or
     * onFailed callback.
     */
    private var mSubmitFlag = false

    fun getPurchaseSettings() {
        // Unlike the other requests this uses the common.http.flowable HttpObserver and overrides
        // no progress context; a null settings body is dropped silently.
        SystemConfigService.getPurchaseSettings().compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<PurchaseSettingsEntity>() {
                override fun onSucceed(t: PurchaseSettingsEntity?) {
                    t?.let {
                        purchaseDetailActivity.returnPurchaseSettings(t)
                    }
                }
            })
    }

    /**
     * Loads one order by id and hands a non-null body to returnPurchaseOrderDetail; buyId is
     * passed through even when null.
     */
    fun getPurchaseOrderDetail(buyId: String?) {
        BuyService.detail(buyId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<BuyOrderDetail>() {

                override fun onSucceed(t: BuyOrderDetail?) {
                    t?.let{
                        purchaseDetailActivity.returnPurchaseOrderDetail(it)
                    }
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }
            })
    }

    fun getBoxList() {
        // The arguments are passed as shown with Int.MAX_VALUE in the second position, and only
        // the inner list of the response reaches returnBoxData, so a body with a null list
        // produces no callback.
        BuyService.getPurchaseUserMetarialList(0,Int.MAX_VALUE,null,0)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<ListData<PlasticBox>>(){
                override fun onSucceed(t: ListData<PlasticBox>?) {
                    t?.list?.let {
                        purchaseDetailActivity.returnBoxData(it)
                    }
                }

            })
    }

    /**
     * position is not used here except to tag the result, letting the activity match the returned
     * map to the image slot that started the upload.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // Checked before any request so a stale or wrong path ends with a toast and no network
        // call.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Uploads under the "product" category; onFailed is overridden with an empty body,
        // replacing the observer's own failure handling for this request.
        UploadService.image(file, "product").compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                }

                override fun onSucceed(t: Map<String, String>?) {
                    t?.let {
                        purchaseDetailActivity.returnUploadImageResult(position, it)
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                }

            })
    }

    /**
     * Caps the picker at three images in total: with 1 already in the list maxNum is 3 - 1 = 2,
     * and with an empty list it stays 3.
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum = 3 - uploadImageList.size
        }
        // Both permissions are requested together and b is true only when all are granted; any
        // refusal takes the toast branch.
        RxPermissions(purchaseDetailActivity).request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { b ->
                if (b == true) {
                    // Records the grant in shared preferences before the picker opens.
                    SpUtils.put("sp_is_album_permission_agree",true)
                    // Opens a multi-select image gallery with camera entry and preview, Glide
                    // loading, file compression and a sandbox file engine; the result comes back
                    // to the activity under request code 188.
                    PictureSelector.create(purchaseDetailActivity)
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

    fun getAccountList() {
        BuyService.getUsuallyAccountList().compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<MutableList<Account>>() {
                // Builds a list with a credit entry (empty id, type "credit") inserted at index 0
                // and a "more" entry (id and type "more") appended at the end, so for a response
                // of two accounts the list becomes credit, account 1, account 2, more.
                override fun onSucceed(t: MutableList<Account>?) {
                    t?.let {
                        val account = Account("", "赊账")
                        account.accountTypeId = "credit"
                        val arrayList = it as ArrayList<Account>
                        arrayList.add(0, account) // 赊账空ID
                        val accountMore = Account("more", "多账户")
                        accountMore.accountTypeId = "more"
                        arrayList.add(accountMore)
                    }
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }
            })
    }

    /**
     * Saves a new order; on success the activity is replaced by a fresh detail screen for the
     * returned buy_id (empty string if null) with false as the third argument.
     */
    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.save(body).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<BuyOrderDetail>() {
                override fun onSucceed(t: BuyOrderDetail?) {
                    if(t != null){
                        // Cleared before start/finish so the flag does not stay set even though
                        // this presenter's activity is about to close.
                        mSubmitFlag = false
                        PurchaseOrderDetailNewActivity.start(purchaseDetailActivity, t.buy_id ?: "",false)
                        purchaseDetailActivity.finish()
                    } else {
                        throw NullPointerException()
                    }
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }

                // Resetting here lets the user retry after a failed save; the super call keeps the
                // observer's default failure handling.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Revoke shares mSubmitFlag with save and modify; on success the activity finishes without
     * setting a result, unlike requestModify.
     */
    fun requestRevoke(purchaseId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.revoke(purchaseId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Deletes the whole order and closes the screen on success; it has no in-flight guard, so
     * repeated calls each send a request.
     */
    fun requestDelete(purchaseId: String?) {
        BuyService.delete(purchaseId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }

            })
    }

    //结算，检测库存
    fun checkSellOut(purchaseId: String?, warehouseId: String?) {
        // Pre-check before settling: success calls returnCheckSellOutResult, while API code 100 is
        // routed to a dialog instead of a failure toast.
        BuyService.checkSellOut(purchaseId, warehouseId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {
                // The no-argument overload always turns the toast off; the code-aware overload
                // below decides per code.
                override fun showToast(): Boolean {
                    return false
                }

                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.returnCheckSellOutResult()
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }

                override fun showToast(code: Int?): Boolean {
                    // Toast is kept for every code except 100, for example code 200 or a null code
                    // still shows it, while 100 is silent because the dialog handles it.
                    return code == null || code != 100
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                    // The super call runs first so default API error handling still applies before
                    // the dialog branch.
                    super.onApiException(context, code, errMsg, t)
                    if (code != null && code == 100) {
                        purchaseDetailActivity.showSellOutDialog(true)
                    }
                }
            })
    }

    /**
     * is_finish is passed straight to the server unchanged; the activity learns of success only
     * through returnSellOutResult.
     */
    fun requestSellOut(purchaseId: String?, is_finish: String) {
        BuyService.sellOut(purchaseId, is_finish).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.returnSellOutResult()
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }
            })
    }

    /**
     * On success RESULT_OK is set before finishing so the calling screen can tell a modify apart
     * from a revoke or delete, which finish with no result.
     */
    fun requestModify(body: PurchaseOrderBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.modify(body).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    purchaseDetailActivity.setResult(Activity.RESULT_OK)
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    /**
     * Removes one product line identified by order, product and board ids; the non-null response
     * is passed to returnDeleteGoodResult.
     */
    fun requestDeleteProduct(purchaseId: String?, productId: String?, boardId: String?) {
        BuyService.delete(purchaseId, productId, boardId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    t?.let {
                        purchaseDetailActivity.returnDeleteGoodResult(it)
                    }
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }
            })
    }

    @Throws(UnsupportedEncodingException::class)
    fun print(
        purchaseId: String?,
        orderDetail: BuyOrderDetail?,
        buyPrintSetting: BuyPrintSetting
    ) {
        // SUNMI mode takes priority over any stored printer type and always returns here, even
        // when orderDetail is null and nothing is printed.
        if (Constant.SUNMI_MODE) {
            orderDetail?.apply {
                try {
                    // The byte array from SMPrintfHelper is copied into a boxed list only so
                    // ByteHelper().byte_output can turn it back into the form sent through the
                    // activity's woyouService.
                    val listByte = ArrayList<Byte>()

                    val sendData = SMPrintfHelper.printBuyDetail(this, buyPrintSetting) // 生成打印内容

                    listByte.addAll(sendData.asList())

                    val sunmiUtil = SunmiUtil()
                    sunmiUtil.sendData(
                        purchaseDetailActivity.woyouService,
                        ByteHelper().byte_output(listByte)
                    )
                } catch (e: Exception) {
                    // Any failure while building or sending is only logged, so the user gets no
                    // error message on this path.
                    LogUtils.d(e.toString())
                }
            }
            return
        }
        // Read from shared preferences each time, so a printer type changed elsewhere applies to
        // the next print without restarting the screen.
        var type = SpUtils.getString("sp_printer_type")

        //云打印
        if ("E" == type) {
            // Cloud types E and H need no Bluetooth and return before the adapter lookup.
            buyXpPrint(purchaseId)
            return
        }
        //科脉云打印
        if ("H" == type) {
            buyKMPrint(purchaseId)
            return
        }
        val adapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(adapter)
        // Types A, B, C and any unsupported type only proceed when checkBluetoothEnable passes, so
        // with Bluetooth off even the unsupported toast is not shown.
        if (PrintManyUtil.checkBluetoothEnable(purchaseDetailActivity, adapter, device)){
            if ("A" == type){
                // Print text comes from the server for type A; this chain is not composed with
                // ResponseTransformer.transform(), unlike the other requests.
                PrintService.printBuy(purchaseId).compose(purchaseDetailActivity.bindUntilDestroy())
                    .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<String>() {
                        override fun onSucceed(t: String?) {
                            if (t != null) {
                                // The raw text goes to the activity before printing, so the
                                // activity receives it even if the print step fails afterwards.
                                purchaseDetailActivity.returnYMPrintResult(t)
                                PrintYMHelper().print(purchaseDetailActivity, t)
                                if (adapter != null && adapter.isEnabled) {
                                    PrintYMHelper().print(purchaseDetailActivity, t)
                                }
                            } else {
                                throw NullPointerException()
                            }
                        }

                        override fun showProgressDialog(): Context {
                            return purchaseDetailActivity
                        }
                    })
            } else if ("B" == type){
                // Types B and C print locally from the already loaded detail, so a null
                // orderDetail skips printing without a message.
                if (orderDetail != null) {
                    PrintManyUtil.printBuyDetailRD(purchaseDetailActivity, orderDetail, buyPrintSetting)
                }
            } else if ("C" == type){
                if (orderDetail != null) {
                    // C passes type through to PrintManyUtil, while B uses the separate RD
                    // routine, which takes no type.
                    PrintManyUtil.printBuyDetail(purchaseDetailActivity, orderDetail, type, buyPrintSetting)
                }
            }  else {
                ToastUtils.show("暂不支持打印")
            }
        }
    }

    /**
     * onFinish rather than onSucceed clears the flag, so a failed cloud print also unblocks the
     * next attempt.
     */
    private fun buyXpPrint(purchaseId: String?) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyXpPrint(purchaseId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }
                override fun onSucceed(t: Any?) {
                }
            })
    }

    /**
     * Same guard and reset pattern as buyXpPrint, using the same cloudPrintFlag, so an E print in
     * flight also blocks an H print.
     */
    private fun buyKMPrint(purchaseId: String?) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true

        PrintService.buyKMPrint(purchaseId).compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<Any>() {
                override fun onFinish() {
                    cloudPrintFlag = false
                }
                override fun onSucceed(t: Any?) {
                }

            })
    }


    /**
     * share_type, ids and purchaseId are forwarded unchanged, and a non-null share entity opens
     * the activity's extension dialog.
     */
    fun shareShareExtension(share_type: String, ids: String?, purchaseId: String?) {
        SalesOrderService.shareShareExtension(share_type, ids, purchaseId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<ShareExtensionEntity>() {

                override fun onSucceed(t: ShareExtensionEntity?) {
                    t?.let {
                        purchaseDetailActivity.showExtensionDialog(t)
                    }
                }

                override fun showProgressDialog(): Context {
                    return purchaseDetailActivity
                }
            })
    }

}
