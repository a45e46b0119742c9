package cn.solsarex.android.saas.sales.ui.module.order_new

import android.Manifest
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Requests of the sales order screen (order_new). Each is bound to the activity's destroy event and
 * hands its result to the matching show/return method of the activity.
 */
class SalesOrderActivityNewPresenter(private val activity: SalesOrderActivity_New) {

    /** True while a save is in flight, so a second tap cannot post the same order twice. */
    private var mSubmitFlag = false

    fun getBoxList() {
        OrderNewService.getMetarialList_(0, Int.MAX_VALUE, null, 0)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.let { activity.returnBoxData(it.getList_()) }
                    }
                })
    }

    /** Customers whose name matches the typed keyword. */
    fun getCustomList(keyword: String?) {
        CustomerService.list(0, 20, keyword = keyword)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Customer>>() {
                    override fun onSucceed(listData: ListData<Customer>?) {
                        listData?.let { activity.showCustomerList(it.getList_()) }
                    }
                })
    }

    fun getCarCodeList(customId: String?) {
        CustomerService.getCarNumber(customId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LicensePlate>() {
                    override fun onSucceed(listData: LicensePlate?) {
                        activity.showCarCodeList(listData)
                    }
                })
    }

    /** Other-fee payment types of the shop, shown in the other-fee dialog. */
    fun getPaymentTypeList() {
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let { activity.showOtherFeeDialog(it.getList_()) }
                    }
                })
    }

    /** Usual accounts, with credit first and "more accounts" last. */
    fun getAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(list: ArrayList<Account>?) {
                        val accounts = list ?: ArrayList()
                        accounts.add(0, Account("", "赊账").apply { accountTypeId = "credit" })
                        accounts.add(Account("more", "多账户").apply { accountTypeId = "more" })
                        activity.showAccountList(accounts)
                    }
                })
    }

    fun saveOrder(order: SalesOrder) {
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.save(order)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(t: SalesOrder?) {
                        mSubmitFlag = false
                        activity.showSaleOrderDialog(t?.sell_id)
                    }
                })
    }

    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "sell")
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(map: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        activity.returnUploadImageData(true, position, map)
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        activity.returnUploadImageData(false, position, null)
                    }
                })
    }

    /** Opens the gallery for up to 3 images in all (already selected ones preset), once storage and camera are granted. */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>, selectImage: ArrayList<LocalMedia>) {
        val maxSelectSize = 3 - uploadImageList.size + selectImage.size
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .setMaxSelectNum(maxSelectSize)
                                .setMinSelectNum(1)
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .setSelectedData(selectImage)
                                .isPreviewImage(true)
                                .isDisplayCamera(true)
                                .forResult(188)
                    } else {
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }
                }
    }
}
