/*
 * Drives the purchase order detail screen: each public method starts one server request or one
 * device action and reports back to PurchaseOrderDetailActivity through its return/show methods,
 * or by finishing it. Every network call is composed with ResponseTransformer.transform() (except
 * the raw print fetch in mode "A") and with the activity's bindUntilDestroy(), and most pass the
 * activity to HttpObserver as the progress dialog context. mSubmitFlag is shared by save, revoke
 * and modify, so while one of them is in flight the other two are ignored as well. print picks its
 * route from Constant.SUNMI_MODE first, then from the stored printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ByteHelper
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SMPrintfHelper
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil

import com.blankj.utilcode.util.LogUtils
import com.luck.picture.lib.basic.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.io.UnsupportedEncodingException
import java.util.ArrayList

/**
 * Holds the activity for its whole life; it is both the target of every result callback and the
 * Context used for dialogs, permissions and the picture selector.
 */
class PurchaseOrderDetailPresenter(private val purchaseDetailActivity: PurchaseOrderDetailActivity) {

    fun getPurchaseOrderDetail(buyId: String?) {
        BuyService.detail(buyId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyOrderDetail>() {
                override fun onSucceed(t: BuyOrderDetail?) {
                    // A null body is dropped, so returnPurchaseOrderDetail only ever receives a
                    // non-null detail and the screen keeps what it had.
                    if (t != null) {
                        purchaseDetailActivity.returnPurchaseOrderDetail(t)
                    }
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }
            })
    }

    fun getBoxList() {
        // Passes Int.MAX_VALUE as the second argument; returnBoxData is called only when both the
        // response and its list are non-null.
        BuyService.getPurchaseUserMetarialList(0, Int.MAX_VALUE, null, 0)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                override fun onSucceed(t: ListData<PlasticBox>?) {
                    t?.list?.let {
                        purchaseDetailActivity.returnBoxData(it)
                    }
                }
            })
    }

    /**
     * position is passed through unchanged so the activity can put the uploaded result back into
     * the same image slot it came from.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file only shows a toast; no request is made and the activity gets no callback
        // for this position.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String?>?>() {
                override fun onBefore() {
                    super.onBefore()
                }

                override fun onSucceed(t: Map<String, String?>?) {
                    t?.let {
                        purchaseDetailActivity.returnUploadImageResult(position, it)
                    }

                }


                // Does not call super, so HttpObserver's default failure handling is skipped and
                // the activity is not told about the failed upload.
                override fun onFailed(e: Throwable?, errMsg: String?) {

                }

            })
    }

    //申请权限
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Remaining picks out of a limit of 3 images, e.g. 1 already uploaded gives 3 - 1 = 2; an
        // empty list gives 3.
        val max = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            3 - uploadImageList.size
        } else {
            3
        }
        // RxPermissions emits true only when every requested permission is granted, so denying
        // either storage or camera leads to the denial toast.
        RxPermissions(purchaseDetailActivity)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean) {
                    if (aBoolean == true) {
                        //同意权限
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // The chosen images come back to the activity's onActivityResult under
                        // request code 188, so the activity must check that same code.
                        PictureSelector.create(purchaseDetailActivity)
                            .openGallery(1)//图片
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setCompressEngine(ImageFileCompressEngine())
                            .setSandboxFileEngine(MeSandboxFileEngine())
                            .isPageSyncAlbumCount(true)
                            .setQueryFilterListener { false }
                            .setSelectionMode(2)//多选
                            .isDisplayCamera(true)
                            .isPreviewImage(true)
                            .setMaxSelectNum(max)
                            .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }

                }
            })
    }

    fun getAccountList() {
        BuyService.getUsuallyAccountList()
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<List<Account?>?>() {
                override fun onSucceed(t: List<Account?>?) {
                    if (t != null) {
                        // Casts and mutates the response list in place; since t is the same list,
                        // the activity gets the added entries, e.g. [A, B] becomes [赊账, A, B,
                        // 多账户].
                        val list = t as ArrayList<Account?>
                        // The credit entry has accountTypeId "credit" and goes first; the
                        // multi-account entry has accountTypeId "more" and goes last.
                        var credit = Account("","赊账")
                        credit.accountTypeId="credit"
                        list.add(0, credit as Account?)
                        var more = Account("more","多账户")
                        more.accountTypeId="more"
                        list.add(more as Account?)
                        purchaseDetailActivity.returnAccountListData(t)
                    }
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }
            })
    }

    /**
     * Guards submitPurchaseOrder, requestRevoke and requestModify together; set before the request
     * and cleared on success and in onFailed, so a repeated tap while one is pending does nothing.
     */
    private var mSubmitFlag = false
    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.save(body)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyOrderDetail>() {
                override fun onSucceed(t: BuyOrderDetail?) {
                    if (t == null) {
                        throw NullPointerException()
                    }
                    mSubmitFlag = false
                    //保存成功跳转到详情
                    PurchaseOrderDetailActivity.start(purchaseDetailActivity, t.buy_id ?: "", false)
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }


    fun requestRevoke(purchaseId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        // Revoke shares the submit guard, so it is ignored while a save or modify is pending; on
        // success the screen just closes.
        BuyService.revoke(purchaseId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }
            })
    }

    fun requestDelete(purchaseId: String?) {
        // Unlike save, revoke and modify, delete has no in-flight guard; a successful response
        // closes the screen.
        BuyService.delete(purchaseId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.finish()
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

            })
    }

    fun checkSellOut(purchaseId: String?, warehouseId: String?) {
        // Success goes to returnCheckSellOutResult; an API error with code 100 instead opens the
        // sell-out dialog with true.
        BuyService.checkSellOut(purchaseId, warehouseId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.returnCheckSellOutResult()
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

                // Both toast overrides together suppress the error toast only for code 100, so
                // other API errors still show theirs.
                override fun showToast(): Boolean {
                    return false
                }

                override fun showToast(code: Int?): Boolean {
                    return code != 100
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                    // super runs first so the base handling of the error still happens before the
                    // dialog is shown.
                    super.onApiException(context, code, errMsg, t)
                    if (code == 100) {
                        purchaseDetailActivity.showSellOutDialog(true)
                    }
                }

            })
    }

    fun requestSellOut(purchaseId: String?, is_finish: String) {
        // is_finish is forwarded as a string; the activity decides its value and is told through
        // returnSellOutResult.
        BuyService.sellOut(purchaseId, is_finish)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    purchaseDetailActivity.returnSellOutResult()
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }


            })
    }

    fun requestModify(body: PurchaseOrderBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        BuyService.modify(body)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    mSubmitFlag = false
                    // RESULT_OK lets the screen that started this one for a result know the order
                    // was modified before this screen closes.
                    purchaseDetailActivity.setResult(Activity.RESULT_OK)
                    purchaseDetailActivity.finish()

                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                }

            })
    }

    fun requestDeleteProduct(purchaseId: String?, productId: String?, boardId: String?) {
        BuyService.delete(purchaseId, productId, boardId)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    // returnDeleteGoodResult is called only with a non-null response body; a null
                    // body leaves the list unchanged.
                    t?.let { purchaseDetailActivity.returnDeleteGoodResult(it) }
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

            })
    }

    /**
     * 打印
     */
    @Throws(UnsupportedEncodingException::class)
    fun print(purchaseId: String?, orderDetail: BuyOrderDetail?, buyPrintSetting: BuyPrintSetting) {
        // Sunmi mode always returns here, so the printer type setting is never consulted on those
        // devices.
        if (Constant.SUNMI_MODE) {
            //商米打印
            try {
                // The bytes from SMPrintfHelper are copied into a List<Byte> and turned back into
                // the output form by ByteHelper before going to the activity's woyouService; a
                // null orderDetail prints nothing.
                val byteLists = ArrayList<Byte>()
                orderDetail?.let {
                    val data: ByteArray = SMPrintfHelper.printBuyDetail(it, buyPrintSetting)
                    val list: List<Byte> = data.toList()
                    byteLists.addAll(list)
                    SunmiUtil().sendData(purchaseDetailActivity.woyouService, ByteHelper().byte_output(byteLists))
                }
            } catch (e: Exception) {
                // Any failure while building or sending is only logged, so the user sees no error.
                LogUtils.d(e.toString())
            }


            return
        }
        // The printer type comes from SharedPreferences; "E" is cloud printing and is handled
        // before the Bluetooth check because it needs no local device.
        val printMode = SpUtils.getString("sp_printer_type")
        if ("E" == printMode) {
            buyXpPrint(purchaseId)
            return
        }
        val mBTAdapter = BluetoothUtil.getBTAdapter()
        val mBluetoothDevice = BluetoothUtil.getDevice(mBTAdapter)
        // Modes "A", "B", "C" and any unknown value all need this check to pass; if it fails the
        // method returns, so the unsupported toast appears only with Bluetooth ready.
        if (!PrintManyUtil.checkBluetoothEnable(purchaseDetailActivity, mBTAdapter, mBluetoothDevice)) {
            return
        }
        if ("A" == printMode) {
            // Mode "A" first fetches the print content as a string from the server, without
            // ResponseTransformer.transform(), then hands it to the activity and to PrintYMHelper.
            PrintService.printBuy(purchaseId)
                .compose(purchaseDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String?>() {
                    override fun onSucceed(t: String?) {
                        if (t == null) {
                            throw NullPointerException()
                        }
                        //展示打印数据
                        purchaseDetailActivity.returnYMPrintResult(t)
                        PrintYMHelper().print(purchaseDetailActivity, t)
                        if (mBTAdapter != null) {
                            if (mBTAdapter.isEnabled) {
                                //可以连接蓝牙，就立即打印
                                PrintYMHelper().print(purchaseDetailActivity, t)
                            }
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return purchaseDetailActivity
                    }
                })
        } else if ("B" == printMode) {
            // Modes "B" and "C" print locally from the already loaded orderDetail and do nothing
            // when it is null; only "C" passes the mode string on.
            orderDetail?.let {
                PrintManyUtil.printBuyDetailRD(purchaseDetailActivity, it, buyPrintSetting)
            }

        } else if ("C" == printMode) {
            orderDetail?.let {
                PrintManyUtil.printBuyDetail(purchaseDetailActivity, it, printMode, buyPrintSetting)

            }

        } else {
            //其他打印模式暂不支持
            ToastUtils.show("暂不支持打印")
        }
    }

    /**
     * Cleared in onFinish rather than onSucceed or onFailed, so a second cloud print request is
     * ignored until HttpObserver calls onFinish for the first.
     */
    private var cloudPrintFlag = false

    // 云打印
    private fun buyXpPrint(purchease_id: String?) {
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        // No progress dialog is supplied and success has no handler, so the activity gets no
        // callback from a cloud print.
        PrintService.buyXpPrint(purchease_id)
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {

                }

                override fun onFinish() {
                    cloudPrintFlag = false
                }
            })
    }
    fun shareShareExtension(
        share_type: String,
        ids: String?,
        purchaseId: String?
    ) {
        // share_type, ids and purchaseId go to the server unchanged; a non-null result is shown
        // through showExtensionDialog, and a null one shows nothing.
        SalesOrderService.shareShareExtension(
            share_type,
            ids, purchaseId
        )
            .compose(ResponseTransformer.transform())
            .compose(purchaseDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<ShareExtensionEntity?>() {
                override fun onSucceed(t: ShareExtensionEntity?) {
                    t?.let {
                        purchaseDetailActivity.showExtensionDialog(
                            it
                        )
                    }
                }

                override fun showProgressDialog(): Context? {
                    return purchaseDetailActivity
                }

            })
    }
}
