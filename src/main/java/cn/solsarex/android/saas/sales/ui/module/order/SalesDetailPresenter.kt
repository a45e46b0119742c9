/*
 * Runs the network requests behind two screens and hands each result back to whichever screen
 * created the presenter. The private constructor keeps the host as a BaseActivity for lifecycle
 * binding, progress dialogs and finishing. It also keeps a typed reference that the public
 * constructors make non-null for exactly one of the two screens, so every callback goes through ?.
 * and reaches only that host. Each method builds the same chain: the service call, then transform,
 * then bindUntilDestroy, then an HttpObserver. saveOrder and requestModify share mSubmitFlag, so
 * while one is in flight both are blocked.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import cn.solsarex.android.saas.sales.api.OrderNewApi
import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.SalesOrderApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderParams
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.StockChangeSaveParams
import cn.solsarex.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SignService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.online_pay.PayStatusActivity
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import org.greenrobot.eventbus.EventBus

import java.io.File

/**
 * Requests of the sales order detail screen; the pay status screen uses the detail and print ones.
 * Each is bound to the host's destroy event and hands its result to the host's matching
 * return/show method.
 */
class SalesDetailPresenter private constructor(
        private val activity: BaseActivity,
        private val detailActivity: SalesDetailActivity?,
        private val payStatusActivity: PayStatusActivity?
) {
    /**
     * Used by the detail screen. payStatusActivity stays null, so pay-status callbacks are
     * skipped.
     */
    constructor(activity: SalesDetailActivity) : this(activity, activity, null)

    /**
     * Used by the pay status screen. detailActivity stays null, so only the detail and print
     * callbacks reach this host.
     */
    constructor(activity: PayStatusActivity) : this(activity, null, activity)

    /** True while a save or modification is in flight, so it cannot be posted twice. */
    private var mSubmitFlag = false

    /**
     * Shows a progress dialog. A non-null order is sent to both host slots, and only the slot that
     * is set receives it.
     */
    fun getSalesDetail(id: String?) {
        SalesOrderService.detail(id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(salesOrder: SalesOrder?) {
                        salesOrder ?: return
                        detailActivity?.returnSalesDetailData(salesOrder)
                        payStatusActivity?.returnSalesDetailData(salesOrder)
                    }
                })
    }

    /**
     * Runs without a progress dialog, and the plates go only to the detail screen.
     */
    fun getCarCodeList(customId: String?) {
        CustomerService.getCarNumber(customId)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LicensePlate>() {
                    override fun onSucceed(plate: LicensePlate?) {
                        plate?.let { detailActivity?.showCarCodeList(it) }
                    }
                })
    }

    /**
     * Asks for page 0 with Int.MAX_VALUE as the size, so all payment types of the shop stored
     * under "sp_shop_id" come back in one page. isShowDialog is only passed through to the screen.
     */
    fun getPaymentTypeList(isShowDialog: Boolean) {
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let { detailActivity?.returnOtherFeeList(it.getList_(), isShowDialog) }
                    }
                })
    }

    /**
     * Built straight from OrderNewApi, so this chain applies RxHelper.ioMainThread itself before
     * transform. Page 0 with Int.MAX_VALUE as the size again fetches every box in one page.
     */
    fun getBoxList() {
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(OrderNewApi::class.java)
                .getMetarialList_(0, Int.MAX_VALUE, null, 0).compose(RxHelper.ioMainThread())
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.let { detailActivity?.returnBoxData(it.getList_()) }
                    }
                })
    }

    /**
     * Shows a progress dialog, and the returned list is changed in place before it reaches the
     * screen.
     */
    fun getAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(list: ArrayList<Account>?) {
                        list ?: return
                        // Credit first, then the server accounts, then "more accounts".
                        list.add(0, Account("", "赊账").apply { accountTypeId = "credit" })
                        list.add(Account("more", "多账户").apply { accountTypeId = "more" })
                        // For example, a server list [A, B] becomes [赊账, A, B, 多账户]. The credit
                        // entry has an empty id and type "credit", and the last entry has id and
                        // type "more".
                        detailActivity?.showAccountList(list)
                    }
                })
    }

    /** Saves the order; isSale is false only for a draft (state "3"). */
    fun saveOrder(params: SalesOrderParams) {
        // Returns silently while a save or modify is running. The flag is cleared on success or
        // failure, so the next tap after an answer goes through.
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.save(params)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // Keeps the base failure handling, then clears the flag so the user can
                        // submit again.
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        // The flag is cleared before the null check, so a null body still unlocks
                        // submitting but shows no dialog.
                        mSubmitFlag = false
                        order?.let { detailActivity?.showSaleOrderDialog("3" != params.state, it) }
                    }
                })
    }

    fun requestModify(params: SalesOrderParams) {
        if (mSubmitFlag) return
        mSubmitFlag = true
        SalesOrderService.modify(params)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        mSubmitFlag = false
                        // Posts SaleOrderChangeEvent for EventBus subscribers, then tells the
                        // detail screen. The returned order itself is not used.
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        detailActivity?.returnModifyOrderResult()
                    }
                })
    }

    /** isPrepare: revokes a presale (预售) order instead of a sales order. */
    fun requestRevoke(isPrepare: Boolean, sellId: String?) {
        // A presale order is revoked through the raw SalesOrderApi, which needs ioMainThread here.
        // Any other order goes through SalesOrderService.revoke. Both branches feed the same
        // transform and observer.
        val api = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(SalesOrderApi::class.java)
        (if (isPrepare) api.revokePrepare(sellId).compose(RxHelper.ioMainThread()) else SalesOrderService.revoke(sellId))
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(order: SalesOrder?) {
                        // On success, posts SaleOrderChangeEvent, sets RESULT_OK and finishes the
                        // host, whichever screen it is.
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    fun requestDelete(sellId: String?) {
        // Ends the same way as requestRevoke: it posts the event, sets RESULT_OK and finishes.
        SalesOrderService.delete(sellId)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    fun saveStockChange(params: StockChangeSaveParams) {
        StockService.saveStockChange(params)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(t: Any?) {
                        // Success hands back the products that were sent, not server data.
                        detailActivity?.returnStockChangeResult(params.products)
                    }
                })
    }

    fun shareOrder(sellId: String?, shareType: String?) {
        SalesOrderService.shareOrder(sellId, shareType)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(share: ShareOwedOrder?) {
                        // shareType is passed on to the dialog along with the result, and a null
                        // result opens no dialog.
                        share?.let { detailActivity?.showShareDialog(it, shareType) }
                    }
                })
    }

    fun shareShareExtension(shareType: String?, ids: String?, orderId: String?) {
        SalesOrderService.shareShareExtension(shareType, ids, orderId)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(share: ShareExtensionEntity?) {
                        share?.let { detailActivity?.showExtensionDialog(it) }
                    }
                })
    }

    /** Sends the customer the link to sign the order (type 1), or to sign its debt otherwise. */
    fun sendSignMessage(order: SalesOrder?, type: Int) {
        (if (type == 1) SignService.sendSignUrl(order?.sell_id) else SignService.sendOwedSignUrl(order?.sell_id))
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("发送成功")
                    }
                })
    }

    fun getSellPrintSet(sellId: String?) {
        // Asks for print settings with the fixed first argument "1", and the result goes to
        // whichever host is set.
        SystemConfigService.getSellPrintSet("1", sellId)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        entity ?: return
                        detailActivity?.returnPrintSetting(entity)
                        payStatusActivity?.returnPrintSetting(entity)
                    }
                })
    }

    /** type 1 asks for the printable HTML; any other type for the order detail to print. */
    fun getSalesPrintDetail(sellId: String?, type: Int, isMergeGoods: String?, printBatchSet: String?, printOwnerSet: String?,
                            printLevelSet: String?, printSourceSet: String?) {
        if (type == 1) {
            // This branch skips transform, so the observer gets the stream's String as the HTML.
            // printOwnerSet is not sent to the server in either branch.
            PrintService.printSell(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun onSucceed(html: String?) {
                            html ?: return
                            detailActivity?.returnSalesPrintHTML(html)
                            payStatusActivity?.returnSalesPrintHTML(html)
                        }
                    })
        } else {
            // Any type other than 1 fetches the order detail again with the print options applied.
            SalesOrderService.detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder>() {
                        override fun onSucceed(order: SalesOrder?) {
                            order ?: return
                            // The type and every print option, printOwnerSet included, go back to
                            // the host unchanged together with the order.
                            detailActivity?.returnSalesPrintDetail(order, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                            payStatusActivity?.returnSalesPrintDetail(order, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                        }
                    })
        }
    }

    fun uploadImageData(position: Int, file: File) {
        // Uploads under "sales", and position is carried through unchanged to both callbacks.
        UploadService.image(file, "sales")
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(map: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        map?.let { detailActivity?.returnUploadImageData(true, position, it) }
                    }

                    // Overrides failure without calling super, so the base failure handling is
                    // replaced by this toast and a false result with a null map.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        detailActivity?.returnUploadImageData(false, position, null)
                    }
                })
    }

    /**
     * The success result is ignored, so only the progress dialog and the observer's own handling
     * apply.
     */
    fun uploadCloudPrint(content: String?) {
        PrintService.uploadCloudPrint(content)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(result: Any?) = Unit
                })
    }
}
