/*
 * Backs the purchase order screen: all methods except judgePermission send one request through
 * BuyService, SupplierService or UploadService, unwrap it with ResponseTransformer, tie it to the
 * activity's lifecycle with bindUntilDestroy, and pass the result to a matching return callback on
 * PurchaseOrderActivity. Several requests also return the activity from showProgressDialog as the
 * Context HttpObserver asks for. The only shared state is mSubmitFlag, which stops a second order
 * submission while one is still running. judgePermission asks for storage and camera permissions
 * and then opens the picture selector with request code 188.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class PurchaseOrderPresenter(private val purchaseActivity: PurchaseOrderActivity) {

    /**
     * 获取采购单前的搬框提示语
     */
    fun getPurchaseRulesBatch() {
        // The rules text is passed on as received, even when it is null.
        BuyService.getPurchaseRulesBatch()
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        purchaseActivity.returnPurchaseRulesBatch(t)
                    }
                })
    }

    /**
     * 获取搬框列表
     */
    fun getBoxList() {
        // Start 0 with limit Integer.MAX_VALUE fetches every box in a single page. The activity
        // gets the list only when both listData and its list are non-null.
        BuyService.getPurchaseUserMetarialList(0, Integer.MAX_VALUE, null, 0)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.list?.let {
                            purchaseActivity.returnBoxData(it)
                        }
                    }
                })
    }

    /**
     * 获取结算方式列表
     */
    fun getAccountList() {
        BuyService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<Account>>() {

                    override fun onSucceed(t: List<Account>?) {
                        // The server list is changed in place and wrapped with two local entries.
                        // For example, [A, B] becomes [赊账, A, B, 多账户]. The credit entry has an
                        // empty id and accountTypeId "credit". The 多账户 entry uses "more" for both.
                        if (t != null) {
                            val account = Account("", "赊账")
                            account.accountTypeId = "credit"
                            (t as ArrayList<Account>).add(0, account)
                            val account2 = Account("more", "多账户")
                            account2.accountTypeId = "more"
                            t.add(account2)
                            purchaseActivity.returnAccountListData(t)
                        }
                    }
                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }

    /**
     * 上传图片
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // A missing file is caught locally, so no upload request is sent and the user only sees a
        // toast.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The position goes back with the result map so the activity can tell which image slot the
        // upload belongs to.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            purchaseActivity.returnUploadImageResult(position, t)
                        }
                    }

                    // This override does not call super, so upload failures get no handling from
                    // HttpObserver's base onFailed.
                    override fun onFailed(e: Throwable, errMsg: String) {
                    }
                })
    }

    /**
     * Images already chosen count against the limit of three. One chosen image leaves maxNum at 3
     * - 1 = 2.
     */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {

        // 最多可选择图片的张数
        var maxNum = 3
        if (!uploadImageList.isEmpty() && uploadImageList.size > 0) {

            maxNum = 3 - uploadImageList.size
        }

        // RxPermissions emits one boolean for the whole request, and it is true only when both
        // permissions are granted.
        RxPermissions(purchaseActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        //将权限记录到配置文件
                        SpUtils.put("sp_is_album_permission_agree", true)

                        // The picker is opened only after the grant has been recorded in SpUtils.
                        // The selection comes back to the activity under request code 188, with at
                        // most maxNum items.
                        PictureSelector.create(purchaseActivity)
                                .openGallery(1)
                                .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                                .setCompressEngine(ImageFileCompressEngine()) // 外部传入图片压缩引擎
                                .setSandboxFileEngine(MeSandboxFileEngine()) // 外部传入图片沙盒路径处理引擎
                                .isPageSyncAlbumCount(true)
                                .setQueryFilterListener { false }
                                .setSelectionMode(2)
                                .isDisplayCamera(true)
                                .isPreviewImage(true)
                                .setMaxSelectNum(maxNum)
                                .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    /**
     * Set while a save request is running and cleared when it ends, so repeated taps cannot create
     * duplicate orders.
     */
    private var mSubmitFlag = false

    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        // A call made while a save is running returns here without touching the button.
        if (mSubmitFlag) {
            return
        }
        // The flag is set and the button disabled before the request starts, so a second tap is
        // blocked from both sides.
        mSubmitFlag = true
        purchaseActivity.setBtnEnable(false)
        BuyService.save(body)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>() {
                    // The flag is cleared only when a non-null detail arrives.
                    override fun onSucceed(t: BuyOrderDetail?) {
                        if (t != null) {
                            mSubmitFlag = false
                            // The detail screen opens with the new buy_id, and this screen
                            // finishes so it leaves the back stack.
                            PurchaseOrderDetailActivity.start(purchaseActivity, t.buy_id, false)
                            purchaseActivity.finish()
                        }
                    }

                    // On failure the flag is cleared and the button re-enabled, so the user can
                    // submit the same body again.
                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                        purchaseActivity.setBtnEnable(true)
                    }

                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }

    /**
     * 获取供应商列表
     */
    fun getSupplierList(start: Int, limit: Int, keyword: String, state: String) {
        // The activity gets the suppliers only when both the ListData and its list are non-null.
        SupplierService.list(start, limit, keyword, state)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Supplier>>() {
                    override fun onSucceed(t: ListData<Supplier>?) {
                        t?.let {
                            t.list?.let {
                                purchaseActivity.returnSupplierList(it)
                            }
                        }
                    }
                })
    }

    /**
     * 新增供应商
     */
    fun saveAddSupplier(supplierName: String, state: String) {
        // A new supplier is always saved with the fixed values below. The state argument is not
        // stored in detail; it is only handed back to returnSaveAddSupplier together with the
        // created Supplier.
        val detail = SupplierDetail()
        detail.name = supplierName
        detail.is_shop_init_amount = "1"
        detail.display_order = "100"
        detail.state = "0"
        SupplierService.save(detail)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Supplier>() {
                    override fun onSucceed(supplier: Supplier?) {
                        if (supplier != null ) {
                            purchaseActivity.returnSaveAddSupplier(state, supplier)
                        }
                    }
                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }

    /**
     * 根据供应商id 获取供应商最新一单采购单
     */
    fun getPurchaseRecentDetail(supplierId: String?) {
        // supplierId may be null and is sent as given. The activity is called only when a non-null
        // detail comes back.
        BuyService.getPurchaseRecentDetail(supplierId)
                .compose(ResponseTransformer.transform())
                .compose(purchaseActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>() {
                    override fun onSucceed(t: BuyOrderDetail?) {
                        if (t != null) {
                            purchaseActivity.returnPurchaseRecentDetail(t)
                        }
                    }
                    override fun showProgressDialog(): Context {
                        return purchaseActivity
                    }
                })
    }
}
