/*
 * Runs the network calls behind the collect-money screens and returns each result to whichever of
 * three screen types the held activity is. Each method builds a service request, mostly composes
 * it with ResponseTransformer and the activity's bindUntilDestroy, and subscribes with an
 * HttpObserver whose onSucceed tests the activity's runtime type and calls that screen's matching
 * callback. A screen type a method does not list gets no callback, so results for it are silently
 * dropped. The only shared state is mSubmitFlag, which keeps saveOrder from sending a second save
 * while one is pending. shareOrder is the single share path for plain orders, and getShareInfo
 * only forwards to it.
 */
package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CollectMoneyMergeShareParams
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.MaterialDialog

/**
 * The activity serves two roles: it is the Context for progress dialogs and MaterialDialogs, and
 * it is the target that results are cast and dispatched to.
 */
class CollectMoneyPresenter(internal var activity: BaseActivity) {

    /**
     * Set by saveOrder before the request goes out. In this class only the onFailed override
     * clears it, so after one save any later saveOrder call returns at once until a failure is
     * reported.
     */
    private var mSubmitFlag = false

    /**
     * For the cash and merge-cash screens only. The customer's owed amount comes back through
     * returnCustomerOwedAmountResult.
     */
    fun getCustomerOwedAmount(customId: String?, shopId: String?, warehouseId: String?) {
        // A missing or "0" customer id sends no request and reports null straight away. For
        // example, customId "0" on a CollectMoneyCashActivity calls
        // returnCustomerOwedAmountResult(null).
        if (customId.isNullOrEmpty() || customId == "0") {
            when (activity) {
                is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnCustomerOwedAmountResult(null)
                is CollectMoneyMergeCashActivity -> (activity as CollectMoneyMergeCashActivity).returnCustomerOwedAmountResult(null)
            }
            return
        }
        FinanceService.getCustomerOwedAmount(customId, shopId, warehouseId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerOwed>() {

                    override fun onSucceed(t: CustomerOwed?) {
                        when (activity) {
                            is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnCustomerOwedAmountResult(t)
                            is CollectMoneyMergeCashActivity -> (activity as CollectMoneyMergeCashActivity).returnCustomerOwedAmountResult(t)
                        }
                    }
                })
    }

    /**
     * Loads the usual account list. The new-order screen receives it through
     * returnAccountListResult, and the two cash screens receive it through updateAccountListInfo.
     */
    fun requestAccountList() {
        SalesOrderService.getUsuallyAccountList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(list: ArrayList<Account>?) {
                        when (activity) {
                            is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnAccountListResult(list)
                            is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).updateAccountListInfo(list)
                            is CollectMoneyMergeCashActivity -> (activity as CollectMoneyMergeCashActivity).updateAccountListInfo(list)
                        }
                    }
                })
    }


    /**
     * Saves a cash sale. Results go only to the new-order and cash screens. Credit-limit error
     * codes are handled here with dialogs instead of the generic error path.
     */
    fun saveOrder(detail: SalesOrder?) {
        // Guards against a double submit while mSubmitFlag is still set from an earlier call.
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SalesOrderService.sellCashSave(detail)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // isOnlineOrder is true only when the submitted order's is_online_order equals
                    // "1". A null detail or any other value gives false.
                    override fun onSucceed(t: SalesOrder?) {
                        when (activity) {
                            is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnSaveOrderResult(t, isException = false, isOnlineOrder = detail?.is_online_order == "1")
                            is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnSaveOrderResult(t, isException = false, isOnlineOrder = detail?.is_online_order == "1")
                        }
                    }

                    // super is called first so the base handling runs before the code-specific
                    // branches below.
                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: SalesOrder?) {
                        super.onApiException(context, code, errMsg, t)
                        // Code 116 lets the user confirm and go on. Code 115 only informs and
                        // never calls back into the screen. Any other code shows errMsg as a
                        // toast.
                        when (code) {
                            // 不足,是否继续
                            116 -> MaterialDialog.Builder(activity)
                                    .title("提醒")
                                    .content("该客户信用余额不足，是否继续开单？")
                                    .positiveText("确定")
                                    .negativeText("取消")
                                    .onPositive { _, _ ->
                                        if (t != null) {
                                            // Only reached when the user confirms and the error
                                            // carried a non-null order. The order is passed with
                                            // isException = true, and isOnlineOrder is left at its
                                            // default.
                                            when (activity) {
                                                is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnSaveOrderResult(t, isException = true)
                                                is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnSaveOrderResult(t, isException = true)
                                            }
                                        }
                                    }.show()
                            // 已用完. 不能再开单
                            115 -> {
                                MaterialDialog.Builder(activity)
                                        .title("提醒")
                                        .content("该客户信用余额已用完，本单不能欠款")
                                        .positiveText("确定")
                                        .show()
                            }
                            else -> ToastUtils.show(errMsg)
                        }
                    }

                    override fun showToast(): Boolean {
                        return false
                    }

                    // Clears the submit guard so the user can try saving again after a failure.
                    override fun onFailed(e: Throwable, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        mSubmitFlag = false
                    }
                })
    }

    /**
     * Fetches the print settings for one sale and hands them to the new-order or cash screen. The
     * first argument is always passed as "1".
     */
    fun getSellPrintSet(sellId: String?) {
        SystemConfigService.getSellPrintSet("1", sellId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SaleOrderPrintSettingAllEntity>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(entity: SaleOrderPrintSettingAllEntity?) {
                        when (activity) {
                            is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnPrintSetting(entity)
                            is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnPrintSetting(entity)
                        }
                    }
                })
    }

    /**
     * Picks one of three sources for print data. type 1 asks PrintService for print markup as a
     * String. Otherwise, template "7" loads the merged-cash detail, and any other template loads
     * the plain sale detail. In the second and third cases the print options are echoed back with
     * the result so the screen can render it.
     */
    fun getSalesPrintDetail(sellId: String?, printTemplateId: String?, type: Int, isMergeGoods: String?, printBatchSet: String?
                            , printOwnerSet: String, printLevelSet: String?, printSourceSet: String?) {
        if (type == 1) {
            // This branch does not use printTemplateId or printOwnerSet, and it is not composed
            // with ResponseTransformer. The String result goes to returnSalesPrintHTML.
            PrintService.printSell(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<String>() {
                        override fun onSucceed(salesOrder: String?) {
                            when (activity) {
                                is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnSalesPrintHTML(salesOrder)
                                is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnSalesPrintHTML(salesOrder)
                            }
                        }
                    })
        } else {
            // Only reached when type is not 1. For example, type 2 with template "7" takes this
            // branch, and type 2 with any other template falls through to the detail request.
            if (printTemplateId == "7") {
                // The single sale is wrapped in a one-element list. sellId!! throws if sellId is
                // null, before any request is built.
                SalesOrderService.mergeCashPrintDetail(arrayListOf(sellId!!))
                        .compose(ResponseTransformer.transform())
                        .compose(activity.bindUntilDestroy())
                        .subscribe(object : HttpObserver<SalesOrder>() {
                            override fun onSucceed(t: SalesOrder?) {
                                when (activity) {
                                    is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnSalesPrintDetail(t, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                    is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnSalesPrintDetail(t, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                }
                            }
                        })
                // Returns so the plain detail request below is not sent as well.
                return
            }

            //  获取销售单详情
            SalesOrderService.detail(sellId, isMergeGoods, printBatchSet, printLevelSet, printSourceSet)
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(object : HttpObserver<SalesOrder>() {
                        override fun onSucceed(salesOrder: SalesOrder?) {
                            when (activity) {
                                is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).returnSalesPrintDetail(salesOrder, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                                is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).returnSalesPrintDetail(salesOrder, type, isMergeGoods, printBatchSet, printOwnerSet, printLevelSet, printSourceSet)
                            }
                        }
                    })
        }
    }

    fun getPrintTemplateType() {
        PrintService.getPrintTemplateType()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Boolean>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(t: Boolean?) {
                    }
                })
    }

    /**
     * 分享
     */
    fun shareOrder(id: String?, totalAmount: String? = "0", share_type: String? = null) {

        // totalAmount is not sent to the service. It is only passed through to showShareDialog,
        // and it defaults to "0" when the caller omits it.
        SalesOrderService.shareOrder(id, share_type)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(share: ShareOwedOrder?) {
                        // A null share result opens no dialog.
                        if (share != null) {
                            when (activity) {
                            //弹分享框显示
                                is CollectMoneyNewActivity -> (activity as CollectMoneyNewActivity).showShareDialog(share, id, totalAmount, share_type)
                                is CollectMoneyCashActivity -> (activity as CollectMoneyCashActivity).showShareDialog(share, id, totalAmount, share_type)
                            }
                        }
                    }
                })
    }

    /**
     * Share of a just-saved order (the result dialog's share button). The online and POS flags
     * do not change what is shared, so this is shareOrder for that order.
     */
    fun getShareInfo(id: String?, shareType: String?, isOnlineOrder: Boolean, isPosPos: String?, totalAmount: String?) {
        shareOrder(id, totalAmount, shareType)
    }

    /***
     * 分享合并订单
     */
    fun shareMergeOrder(params: CollectMoneyMergeShareParams) {
        // Only the merge-cash screen handles the reply, and it receives the share data through
        // requestShareParamSucceed.
        SalesOrderService.shareMergeOrder(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // Unlike shareOrder, there is no null check here, so a null result is passed
                    // on to requestShareParamSucceed as is.
                    override fun onSucceed(t: ShareOwedOrder?) {
                        when (activity) {
                            is CollectMoneyMergeCashActivity -> (activity as CollectMoneyMergeCashActivity).requestShareParamSucceed(t)
                        }
                    }
                })
    }
}
