/*
 * Drives the new purchase order screen by sending network requests and passing their results back
 * to the owning activity through its return callbacks. Each request goes through
 * ResponseTransformer and then the activity's bindUntilDestroy before it is subscribed, which ties
 * every result to the activity's lifetime. Several subscribers hand the activity back as the
 * context for a progress dialog. One flag, mSubmitFlag, is shared by submitPurchaseOrder and its
 * subscriber and blocks a second order save while one is in flight. Picking images first asks for
 * storage and camera permissions, then opens a gallery picker with request code 188.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.content.Context

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PurchaseOrderBody
import cn.solsarex.android.saas.sales.entity.PurchaseSettingsEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.utils.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File

/**
 * 采购新增订单PresenterActivity
 */
class PurchaseOrderNewPresenter(private val purchaseActivity: PurchaseOrderNewActivity) {
    /**
     * Set when a save starts. It is cleared when the save succeeds with a non-null detail or when
     * it fails. While it is true, submitPurchaseOrder returns at once.
     */
    private var mSubmitFlag = false

    /**
     * 获取采购参数配置总接口
     */
    fun getPurchaseSettings() {
        SystemConfigService.getPurchaseSettings()
            .compose(ResponseTransformer.transform<PurchaseSettingsEntity>())
            .compose<PurchaseSettingsEntity>(purchaseActivity.bindUntilDestroy<PurchaseSettingsEntity>())
            .subscribe(object : HttpObserver<PurchaseSettingsEntity>() {
                override fun onSucceed(entity: PurchaseSettingsEntity?) {
                    // A null settings body produces no callback, so the activity keeps whatever
                    // settings it had before.
                    entity?.let {
                        purchaseActivity.returnPurchaseSettings(it)
                    }
                }
            })
    }

    /**
     * 获取采购生成批次号规则
     */
    fun getPurchaseRulesBatch() {
        BuyService.getPurchaseRulesBatch()
            .compose(ResponseTransformer.transform<String>())
            .compose<String>(purchaseActivity.bindUntilDestroy<String>())
            .subscribe(object : HttpObserver<String>() {
                override fun onSucceed(data: String?) {
                    // Unlike the other callbacks, this passes the rule string on even when it is
                    // null, so returnPurchaseRulesBatch must accept null.
                    purchaseActivity.returnPurchaseRulesBatch(data)
                }
            })
    }

    /**
     * 获取盒子列表
     */
    fun getBoxList() {
        // Asks for the list from start 0 with Int.MAX_VALUE as the limit, so the whole list comes
        // back in one page.
        BuyService.getPurchaseUserMetarialList(0, Int.MAX_VALUE, null, 0)
            .compose(ResponseTransformer.transform<ListData<PlasticBox>>())
            .compose<ListData<PlasticBox>>(purchaseActivity.bindUntilDestroy<ListData<PlasticBox>>())
            .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                override fun onSucceed(boxes: ListData<PlasticBox>?) {
                    t?.list?.let {
                        purchaseActivity.returnBoxData(it)
                    }
                }
            })
    }

    /**
     * 获取账户信息
     */
    fun getAccountList() {
        BuyService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform<List<Account>>())
                .compose<List<Account>>(purchaseActivity.bindUntilDestroy<List<Account>>())
                .subscribe(object : HttpObserver<List<Account>>() {
                    // Supplies the activity as the context for this request's progress dialog.
                    override fun showProgressDialog(): Context? {
                        return purchaseActivity
                    }

                    override fun onSucceed(accounts: List<Account>?) {
                        if (accounts != null) {
                            // The credit entry has an empty id and goes in at index 0, and the
                            // multi-account entry goes at the end. For example, a server list [A,
                            // B] becomes [赊账, A, B, 多账户]. The cast needs the deserialized list to
                            // really be an ArrayList, or it throws ClassCastException.
                            val account = Account("", "赊账")
                            account.accountTypeId = "credit"
                            (accounts as ArrayList<Account>).add(0, account)

                            //增加多账户账户类型
                            val moreAccount = Account("more", "多账户")
                            moreAccount.accountTypeId = "more"
                            accounts.add(moreAccount)
                        }
                    }
                })
    }

    /**
     * 上传完图片重新组装数据
     * @param position
     * @param imagePath
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // Checks the path before uploading, so a missing file only shows a toast and sends no
        // request.
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        // The upload is tagged "product". The position is handed back with the result map so the
        // activity knows which image slot it belongs to.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform<Map<String, String>>())
                .compose(purchaseActivity.bindUntilDestroy<Map<String, String>>())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                    }

                    override fun onSucceed(map: Map<String, String>?) {
                        if (map != null) {
                            purchaseActivity.returnUploadImageResult(position, map)
                        }
                    }

                    // The empty body means a failed upload sends nothing back to the activity.
                    override fun onFailed(e: Throwable?, errMsg: String?) {}
                })
    }

    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // The picker allows up to three images in total, minus those already chosen. An empty list
        // gives 3, and one existing image gives 2.
        var maxSelectSize = 3
        if (uploadImageList.isEmpty() == false && uploadImageList.size > 0) maxSelectSize = 3 - uploadImageList.size
        purchaseActivity?.let { context ->
            RxPermissions(context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe(object : Consumer<Boolean?> {
                        override fun accept(t: Boolean?) {
                            if (t!!) {
                                // Runs only when both permissions are granted. It records the
                                // agreement in shared preferences under this key before opening
                                // the picker.
                                SpUtils.put("sp_is_album_permission_agree", true)
                                // 删除裁剪缓存
                                PictureFileUtils.deleteCacheDirFile(context,
                                        SelectMimeType.ofImage())
                                // Multiple selection, with at least 1 and at most maxSelectSize
                                // images, image preview on and a camera entry in the grid. The
                                // chosen images come back under request code 188.
                                PictureSelector.create(context)
                                        .openGallery( SelectMimeType.ofImage() )//SelectMimeType.ofImage()单独图片
                                        .setImageEngine(GlideEngine.createGlideEngine())
                                        .setCompressEngine(ImageFileCompressEngine())
                                        .setSandboxFileEngine(MeSandboxFileEngine())
                                        .setMaxSelectNum(maxSelectSize)
                                        .setMinSelectNum(1)
                                        .setSelectionMode( SelectModeConfig.MULTIPLE)
                                        .isPreviewImage(true)
                                        .isDisplayCamera(true)
                                        .forResult(188)
                            } else {
                                // Any denial only shows this toast; the picker is not opened.
                                ToastUtils.show("读取内存卡权限被拒绝")
                            }
                        }
                    })

        }
    }

    /**
     * 提交采购订单
     */
    fun submitPurchaseOrder(body: PurchaseOrderBody) {
        // A repeat call while a save is pending does nothing, so a double tap cannot create two
        // orders.
        if (mSubmitFlag) {
            return
        }
        // The flag is set and the button disabled before the request starts, so a second tap is
        // ignored even before any response arrives.
        mSubmitFlag = true
        purchaseActivity.setBtnEnable(false)

        BuyService.save(body)
            .compose(ResponseTransformer.transform<BuyOrderDetail>())
            .compose<BuyOrderDetail>(purchaseActivity.bindUntilDestroy<BuyOrderDetail>())
            .subscribe(object : HttpObserver<BuyOrderDetail>() {
                override fun showProgressDialog(): Context? {
                    return purchaseActivity
                }

                override fun onSucceed(t: BuyOrderDetail?) {
                    t?.let {
                        // The flag is reset only when a detail comes back. The screen then opens
                        // the new order's detail by buy_id and closes itself, so the button is
                        // never re-enabled here.
                        mSubmitFlag = false
                        PurchaseOrderDetailNewActivity.start(purchaseActivity, it.buy_id)
                        purchaseActivity.finish()
                    }
                }

                // Calls the base handler first, then clears the flag and re-enables the button so
                // the user can submit again.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    super.onFailed(e, errMsg)
                    mSubmitFlag = false
                    purchaseActivity.setBtnEnable(true)
                }
            })
    }

    /**
     * 获取供应商列表
     * @param start
     * @param limit
     * @param keyword
     * @param state
     */
    fun getSupplierList(start: Int, limit: Int, keyword: String, state: String?) {
        SupplierService.list(start, limit, keyword, state)
            .compose(ResponseTransformer.transform<ListData<Supplier>?>())
            .compose<ListData<Supplier>?>(purchaseActivity.bindUntilDestroy<ListData<Supplier>?>())
            .subscribe(object : HttpObserver<ListData<Supplier>?>() {
                override fun onSucceed(supplierList: ListData<Supplier>?) {
                    // Only a non-null inner list is forwarded. An empty body leaves the activity's
                    // supplier list as it was.
                    supplierList?.list?.let {
                        purchaseActivity.returnSupplierList(it)
                    }
                }
            })
    }

    /**
     * 保存添加的供应商
     * @param supplierName
     * @param state
     */
    fun saveAddSupplier(supplierName: String, state: String) {
        // Builds a new supplier from fixed values: shop initial amount flag "1", display order
        // "100" and state "0". The state argument is not put on the body. It is only passed back
        // to returnSaveAddSupplier with the saved supplier.
        val body = SupplierDetail()
        body.name = supplierName
        body.is_shop_init_amount = "1"
        body.display_order = "100"
        body.state = "0"
        SupplierService.save(body)
            .compose(ResponseTransformer.transform<Supplier?>())
            .compose<Supplier?>(purchaseActivity.bindUntilDestroy<Supplier?>())
            .subscribe(object : HttpObserver<Supplier?>() {
                override fun showProgressDialog(): Context? {
                    return purchaseActivity
                }

                // The activity is called only when the server returns the created supplier.
                override fun onSucceed(supplier: Supplier?) {
                    supplier?.let {
                        purchaseActivity.returnSaveAddSupplier(state, it)
                    }
                }
            })
    }

    /**
     * 获取最近采购单详情
     * @param supplierId
     */
    fun getPurchaseRecentDetail(supplierId: String?) {
        // supplierId may be null and is passed to the service as it is.
        BuyService.getPurchaseRecentDetail(supplierId)
            .compose(ResponseTransformer.transform<BuyOrderDetail?>())
            .compose<BuyOrderDetail?>(purchaseActivity.bindUntilDestroy<BuyOrderDetail?>())
            .subscribe(object : HttpObserver<BuyOrderDetail?>() {
                override fun showProgressDialog(): Context? {
                    return purchaseActivity
                }

                override fun onSucceed(t: BuyOrderDetail?) {
                    // A null detail, for example when no recent order exists, leaves the form as
                    // it is.
                    t?.let {
                        purchaseActivity.returnPurchaseRecentDetail(it)
                    }
                }
            })

    }

}
