/*
 * Presents a sales order detail screen: each public method starts one network request and hands
 * the unwrapped result back to SalesDetailActivity through a matching callback. Every chain is
 * composed with transform() and then activity.bindUntilDestroy() before an HttpObserver
 * subscribes. Overriding showProgressDialog() with the activity gives HttpObserver a context for
 * its progress dialog. saveOrder validates weights and may ask for confirmation before the private
 * save() runs. save() and requestModify share mSubmitFlag, so a second submit is ignored while one
 * is still pending. Revoke and delete post a SaleOrderChangeEvent and then close the activity with
 * RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.app.Activity
import android.content.Context
import androidx.core.content.ContextCompat
import android.view.Gravity

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PrintSettingEntity
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.event.SaleOrderChangeEvent
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PaymentTypeService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils

import de.greenrobot.event.EventBus

import java.io.File

/**
 * Holds the activity that is the target of every callback and the context for progress dialogs.
 */
class SalesDetailPresenter(private val activity: SalesDetailActivity) {

    /**
     * Set to true just before the save or modify request is sent. save() clears it on both success
     * and failure; requestModify clears it only on failure, because its success path finishes the
     * activity.
     */
    private var mSubmitFlag = false //防止在提交过程中多次点击

    /**
     * 查看订单详情
     */
    fun getSalesDetail(id: String?) {
        // Loads one order by id and passes it to returnSalesDetailData.
        SalesOrderService.detail(id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(salesOrder: SalesOrder?) {
                        // A null body is dropped silently, so the activity gets no callback in
                        // that case.
                        salesOrder?.let {
                            activity.returnSalesDetailData(salesOrder)
                        }
                    }
                })
    }

    /**
     * 获取车牌号列表
     */
    fun getCarCodeList(custom_id: String?) {
        // Fetches the license plates linked to the given customer id for showCarCodeList; no
        // progress dialog is requested here.
        CustomerService.getCarNumber(custom_id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<LicensePlate>() {
                    override fun onSucceed(listData: LicensePlate?) {
                        listData?.let {
                            activity.showCarCodeList(listData)
                        }
                    }
                })
    }

    /**
     * 获取其他费用列表
     */
    fun getPaymentTypeList() {
        // The shop id comes from SpUtils under "sp_shop_id". The list inside the ListData is
        // passed straight into showOtherFeeDialog.
        PaymentTypeService.getSellList(0, Int.MAX_VALUE, "", SpUtils.getString("sp_shop_id"), 2)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PaymentType>>() {
                    override fun onSucceed(listData: ListData<PaymentType>?) {
                        listData?.let {
                            activity.showOtherFeeDialog(listData.getList_())
                        }
                    }
                })
    }

    fun getBoxList() {
        // Loads the box list through OrderNewService and passes the list inside the ListData to
        // returnBoxData.
        OrderNewService.getMetarialList_(0, Int.MAX_VALUE, null, 0)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<PlasticBox>>() {
                    override fun onSucceed(listData: ListData<PlasticBox>?) {
                        listData?.let {
                            activity.returnBoxData(listData.getList_())
                        }
                    }
                })
    }

    /**
     * Checks weights before saving. The first item that fails a check shows a toast and returns,
     * so nothing is saved. Items with a net weight of zero under the calibration rule are not
     * rejected; they are collected so the user can confirm them.
     */
    fun saveOrder(order: SalesOrder) {
        //净重为0的货物名称
        val zeroWeightNames = ArrayList<String?>()
        // All checks are skipped only when the state is "3" and SalesSettingsUtils.isSetWeightZero
        // is true; in every other case each product is checked.
        if ("3" != order.state || !SalesSettingsUtils.isSetWeightZero) {
            for (i in 0 until order.products.size) {
                val item = order.products[i] as GoodsItem
                //去皮的货物
                val checkFixed = TransformUtil.isBulk(item.ifFixed)
                //按件的货物
                val checkCalibration = TransformUtil.isCalibration(item.ifFixed)

                //有称重的不允许重量为0、净重为0或净重为负数的提交
                if (checkFixed) {
                    // Gross weight must be positive. For example, a weight of "0" stops here
                    // before any net check runs.
                    if (NumberUtils.toDouble(item.weight) <= 0.0) {
                        ToastUtils.showShort(item.name + "重量不能为0")
                        return
                    }

                    // Net weight is weight minus tare. For example, weight 12.5 with tare 12.5
                    // gives 0.0, which is rejected for this kind of item.
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        ToastUtils.showShort(item.name + "净重不能为0")
                        return
                    }

                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0.0) {
                        ToastUtils.showShort(item.name + "净重不能为负数")
                        return
                    }
                } else if (checkCalibration) {
                    // For these items a zero net weight is only recorded; the confirmation dialog
                    // below decides whether the save continues.
                    if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) == 0.0) {
                        zeroWeightNames.add(item.name)
                    } else if (NumberUtils.toDouble(item.weight) - NumberUtils.toDouble(item.tare) < 0) {
                        ToastUtils.showShort(item.name + "净重不能为负数")
                        return
                    }
                }
            }
        }

        //有净重为0的货物,弹窗确认后可用
        if (zeroWeightNames.isNotEmpty() && "3" != order.state) {
            val builder = StringBuilder()
            // Names are joined with commas and the last one is followed by a space. For example,
            // ["A","B"] builds "A,B " and the dialog reads "A,B 净重为0，是否继续操作？".
            zeroWeightNames.forEachIndexed { i, name ->
                builder.append(name)
                if (i != zeroWeightNames.size - 1) {
                    builder.append(",")
                } else {
                    builder.append(" ")
                }
            }

            // The dialog is built on ActivityUtils' top activity. Only the positive button calls
            // save(); the negative button just closes the dialog and the order stays unsaved.
            MaterialDialog.Builder(ActivityUtils.getTopActivity())
                    .content(builder.toString() + "净重为0，是否继续操作？")
                    .positiveText("是")
                    .negativeText("否")
                    .onPositive { dialog, which ->
                        save(order)
                    }
                    .show()
        } else {
            save(order)
        }
    }

    private fun save(order: SalesOrder) {
        // Drops the call while a previous save or modify request is still pending.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SalesOrderService.save(order)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context? = activity
                    // Returning false here, together with the onFailed override below, makes the
                    // error show as the red toast instead.
                    override fun showToast(): Boolean = false

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                        // The error toast uses color_ff0000 as its background, sits at the top
                        // with a 100 y-offset, uses text size 20 and shows errMsg.
                        ToastUtils.make().setBgColor(ContextCompat.getColor(UiUtils.getContext(), R.color.color_ff0000))
                                .setGravity(Gravity.TOP, 0, 100)
                                .setTextSize(20)
                                .show(errMsg)
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        mSubmitFlag = false
                        if (order != null) {
                            // The saved order returned by the server drives showSaleOrderDialog;
                            // the screen is not closed here.
                            activity.showSaleOrderDialog(order)
                        }
                    }
                })
    }

    fun requestRevoke(id: String?) {
        // On success it posts SaleOrderChangeEvent on the default EventBus, then sets RESULT_OK
        // and finishes. The event is posted before the activity closes.
        SalesOrderService.revoke(id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(order: Any?) {
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    fun requestDelete(id: String?) {
        // Follows the same success sequence as requestRevoke: post the event, set RESULT_OK, then
        // finish.
        SalesOrderService.delete(id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(order: Any?) {
                        EventBus.getDefault().post(SaleOrderChangeEvent())
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    fun requestModify(salesOrder: SalesOrder?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        // Failure handling matches save(): the flag is cleared and the red top toast is shown.
        SalesOrderService.modify(salesOrder)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context = activity
                    override fun showToast(): Boolean = false

                    override fun onFailed(e: Throwable, errMsg: String) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                        ToastUtils.make().setBgColor(ContextCompat.getColor(UiUtils.getContext(), R.color.color_ff0000))
                                .setGravity(Gravity.TOP, 0, 100)
                                .setTextSize(20)
                                .show(errMsg)
                    }

                    override fun onSucceed(order: SalesOrder?) {
                        // The returned order is not used; success only closes the screen with
                        // RESULT_OK.
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
    }

    fun getAccountList() {
        // Wraps the server list with two local entries. A "赊账" account with an empty id and the
        // type "credit" goes first, and a "多账户" entry with id and type "more" goes last. For
        // example, [A, B] becomes [赊账, A, B, 多账户].
        SalesOrderService.getUsuallyAccountList()
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(list: ArrayList<Account>?) {
                        list?.let {
                            val dynamicAccount = Account("", "赊账")
                            dynamicAccount.accountTypeId = "credit"
                            val moreAccount = Account("more", "多账户")
                            moreAccount.accountTypeId = "more"
                            list.add(0, dynamicAccount)
                            list.add(moreAccount)
                            activity.showAccountList(list)
                        }
                    }
                })
    }

    fun shareOrder(id: String?) {
        // Requests share data for the order and opens showShareDialog with it.
        SalesOrderService.shareOrder(id)
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(share: ShareOwedOrder?) {
                        share?.let {
                            activity.showShareDialog(share)
                        }
                    }
                })
    }

    fun getPrintSetting() {
        PrintService.getPrintSetting()
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<PrintSettingEntity>() {
                    override fun showProgressDialog(): Context? = activity
                    override fun onSucceed(printSetting: PrintSettingEntity?) {
                        if (printSetting == null) {
                            return
                        }
                    }
                })
    }

    fun getSellPrintSet() {
        // Loads the sales print settings and passes them to returnPrintSetting.
        SystemConfigService.getSellPrintSet("1")
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        entity?.let {
                            activity.returnPrintSetting(entity)
                        }
                    }
                })
    }

    fun shareShareExtension(share_type: String?, ids: String?, order_id: String?) {
        // Sends the share type, ids and order id, and opens showExtensionDialog with the response.
        SalesOrderService.shareShareExtension(share_type, ids, order_id).compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun showProgressDialog(): Context = activity
                    override fun onSucceed(share: ShareExtensionEntity?) {
                        share?.let {
                            activity.showExtensionDialog(share)
                        }
                    }
                })
    }

    //type 为 1 时获取打印用的 HTML，否则获取订单打印详情
    fun getSalesPrintDetail(sellId: String?, type: Int, isMergeGoods: String?, printBatchSet: String?, printLevelSet: String?, printSourceSet: String?) {
        // The HTML branch is not composed with transform(), while the detail branch is. Neither
        // branch overrides showProgressDialog. Any type other than 1 goes to
        // returnSalesPrintDetail with that type passed through.
        if (type == 1) {
            PrintService.printSell(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun onSucceed(salesOrder: String?) {
                            salesOrder?.let {
                                activity.returnSalesPrintHTML(salesOrder)
                            }
                        }
                    })
        } else {
            SalesOrderService.detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder>() {
                        override fun onSucceed(salesOrder: SalesOrder?) {
                            salesOrder?.let {
                                activity.returnSalesPrintDetail(salesOrder, type)
                            }
                        }
                    })
        }
    }

    fun getPrintTemplateType() {
        PrintService.getPrintTemplateType()
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(value: Boolean?) {
                        value?.let {

                        }
                    }
                })
    }

    fun uploadImageData(position: Int, file: File) {
        // Uploads the file under "sales". position is echoed back unchanged, so the result maps to
        // the slot that started the upload.
        UploadService.image(file, "sales")
                .compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {

                    override fun onBefore() {
                        super.onBefore()
                        // The "正在上传..." toast is shown in onBefore, after super.onBefore().
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(stringStringMap: Map<String, String>?) {
                        // The success toast shows even when the map is null, but the activity
                        // callback runs only for a non-null map.
                        ToastUtils.showShort("上传成功")
                        stringStringMap?.let {
                            activity.returnUploadImageData(true, position, stringStringMap)
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        // super.onFailed is not called here. The activity is told the upload
                        // failed through false, the same position and a null map.
                        ToastUtils.showShort("上传失败")
                        activity.returnUploadImageData(false, position, null)
                    }

                })
    }

    fun uploadCloudPrint(content: String?) {
        PrintService.uploadCloudPrint(content).compose(transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog() = activity
                    override fun onSucceed(result: Any?) {

                    }
                })
    }
}
