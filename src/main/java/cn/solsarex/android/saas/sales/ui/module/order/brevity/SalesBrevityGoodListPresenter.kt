/*
 * Runs the network requests and the image picking of SalesBrevityGoodListActivity and hands each
 * result to one of its return or show methods. Every request passes through
 * ResponseTransformer.transform() and the activity's bindUntilDestroy(), so no callback reaches a
 * destroyed activity. The activity calls these methods whenever it needs data and holds the
 * results itself. Only saveOrder keeps state here: mSubmitFlag stays set from the moment a save is
 * posted until its reply comes back. judgePermission leads to the gallery, whose chosen images
 * return to the activity under request code 188.
 */
package cn.solsarex.android.saas.sales.ui.module.order.brevity

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.util.HttpUtils
import cn.solsarex.android.saas.sales.api.OrderNewApi
import cn.solsarex.android.saas.sales.SaasSalesApp
import android.Manifest
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.GoodsCategory
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.SystemConfig
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

/**
 * Requests of the quick sales (简易开单) screen. Each is bound to the activity's destroy event and
 * hands its result to the matching return/show method of the activity.
 */
class SalesBrevityGoodListPresenter(private val activity: SalesBrevityGoodListActivity) {

    /** True while a save is in flight, so a second tap cannot post the same order twice. */
    private var mSubmitFlag = false

    /** Caches the system settings, then tells the activity whether or not they were refreshed. */
    fun getSystemSettings() {
        SystemConfigService.systemSettings
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SystemConfig>() {
                    override fun onSucceed(t: SystemConfig?) {
                        // Only a successful reply is written to the "system_settings" cache, so a
                        // failed request leaves the earlier cached settings in place.
                        SpUtils.put("system_settings", t)
                    }

                    // The activity is notified from onFinish rather than onSucceed, so it hears
                    // back on failure too and can carry on with whatever is cached.
                    override fun onFinish() {
                        super.onFinish()
                        activity.returnSystemSettingResult()
                    }
                })
    }

    /** Categories of the activity's warehouse with their goods counts. */
    fun getCatStat() {
        // The warehouse id is read from the activity at call time, so a warehouse change followed
        // by a new call fetches the new warehouse's categories.
        StockService.catStat(activity.warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<MutableList<GoodsCategory>>() {
                    override fun onSucceed(list: MutableList<GoodsCategory>?) {
                        // A null reply is passed on as null, and the activity must cope with it.
                        activity.returnCategoryListResult(list)
                    }
                })
    }

    /** Records that the cart guide was seen, locally first and then on the server. */
    fun updateSalesSettings() {
        // The local flag is set before the request is made, so the guide stays hidden on this
        // device even if the server update fails.
        SalesSettingsUtils.setSellShowCartTip(true)
        // The whole systemSettings object is sent, and it now carries the flag that was just set.
        SystemConfigService.updateSalesSettings(SalesSettingsUtils.systemSettings)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The reply is ignored, and a failure does not undo the local flag.
                    override fun onSucceed(t: Any?) = Unit
                })
    }

    /**
     * Fetches the material (box) list in a single page: start 0 with Int.MAX_VALUE rows, and the
     * null and trailing 0 are passed on unchanged.
     */
    fun getBoxList() {
        // The API is built here from SaasSalesApp.BASE_URL rather than through a service object,
        // so the thread switch is applied with RxHelper.ioMainThread() before the response
        // transform.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
                .getMetarialList_(0, Int.MAX_VALUE, null, 0).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        // A null ListData skips the callback; otherwise its list is copied into a
                        // MutableList for the activity.
                        listData?.let { activity.returnBoxData(it.getList_().toMutableList()) }
                    }
                })
    }

    /**
     * Requests every payment type of the shop saved under "sp_shop_id" (start 0, Int.MAX_VALUE
     * rows). isShowDialog is not used here and only passes through to returnOtherFeeList, which
     * decides what to show.
     */
    fun getPaymentTypeList(isShowDialog: Boolean) {
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let { activity.returnOtherFeeList(it.getList_().toMutableList(), isShowDialog) }
                    }
                })
    }

    /**
     * Posts a stock change and reports back with the product list that was sent, not with anything
     * from the reply.
     */
    fun saveStockChange(params: StockChangeSaveParams) {
        StockService.saveStockChange(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Gives the observer the activity as the context for its progress dialog while
                    // the request runs.
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        // If params.products is null, the activity receives null.
                        activity.returnStockChangeResult(params.products?.toMutableList())
                    }
                })
    }

    fun saveOrder(params: SalesOrderParams) {
        // A second tap while a save is in flight is dropped here; the flag is cleared again in
        // both onFailed and onSucceed.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.save(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        // The flag is cleared on failure so the user can submit again.
                        mSubmitFlag = false
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        // The flag is cleared before the dialog is shown, whether or not the reply
                        // has a sell_id.
                        mSubmitFlag = false
                        // With no sell_id in the reply, nothing is shown, even though the save
                        // succeeded.
                        order?.sell_id?.let {
                            // The order counts as online only when is_online_order is exactly "1";
                            // any other value, null included, gives false.
                            activity.showSaleOrderDialog(it, params.account_type_id, order.total_amount, params.is_online_order == "1")
                        }
                    }
                })
    }

    /**
     * position is the image slot in the activity's list. It is handed back on both success and
     * failure, so the activity updates the same slot either way.
     */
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

    /** Opens the gallery for up to 3 images in all, once storage and camera are granted. */
    fun judgePermission(uploadImageList: ArrayList<UploadImageEntity>) {
        // Allows as many picks as there are free slots out of 3. For example, with 1 image already
        // uploaded the gallery allows up to 2.
        val maxSelectSize = 3 - uploadImageList.size
        RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted == true) {
                        // Records that the album permission was granted, under
                        // "sp_is_album_permission_agree".
                        SpUtils.put("sp_is_album_permission_agree", true)
                        PictureSelector.create(activity)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .setMaxSelectNum(maxSelectSize)
                                .setMinSelectNum(1)
                                .setSelectionMode(SelectModeConfig.MULTIPLE)
                                .isPreviewImage(true)
                                .isDisplayCamera(true)
                                .forResult(188)
                    } else {
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }
                }
    }
}
