/*
 * Carries the requests behind CustomerLogPayActivity for taking a payment from a customer: what
 * the customer owes, the accounts to pay into, the open business date, saving the receipt, a
 * payment code for a receipt, polling that payment's status, and voiding a receipt. Every request
 * is bound to the activity through bindUntilDestroy, and its result goes to the matching activity
 * method. The submitting flag is the only state and guards customerReceipts.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.CustomerApi
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerOwed
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsResultEntity
import cn.solsarex.android.saas.sales.entity.OpenFileWork
import cn.solsarex.android.saas.sales.entity.SellPayEntity
import cn.solsarex.android.saas.sales.entity.SellPayParams
import cn.solsarex.android.saas.sales.entity.SellPayQueryEntity
import cn.solsarex.android.saas.sales.entity.SellPayQueryParams
import cn.solsarex.android.saas.sales.entity.event.CustomerChange
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.OpenFileService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.HttpUtils

import org.greenrobot.eventbus.EventBus

/**
 * Requests of CustomerLogPayActivity; each answer goes back to one of its return* or show*
 * methods.
 */
class CustomerLogPayPresenter(private val activity: CustomerLogPayActivity) {

    private val financeApi: FinanceApi
        get() = HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)

    /** Blocks a second submit while a receipt is being saved. */
    private var submitting = false

    fun getCustomerOwedAmount(customerId: String?, shopId: String?) {
        // The third argument is always passed as null.
        FinanceService.getCustomerOwedAmount(customerId, shopId, null)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerOwed>() {
                    override fun onSucceed(t: CustomerOwed?) {
                        activity.returnCustomerOwedAmount(t)
                    }
                })
    }

    fun getAccountList(shopId: String?) {
        SalesOrderService.getAccountList(shopId)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        // A null list is dropped without calling the activity.
                        if (t != null) activity.returnAccountListResult(t)
                    }
                })
    }

    /**
     * A receipt takes the date of the business day that is open.
     */
    fun getOpenFileState(isOnlineOrder: Boolean) {
        // Unlike CustomerAmountsDetailPresenter, this passes no shop id.
        OpenFileService.checkWork()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<OpenFileWork>() {
                    override fun onSucceed(t: OpenFileWork?) {
                        // Falls back to the stored sp_tdate; isOnlineOrder is passed through
                        // untouched.
                        activity.returnOpenFileState(t?.open_date ?: SpUtils.getString("sp_tdate"), isOnlineOrder)
                    }
                })
    }

    fun customerReceipts(body: CustomerReceiptsBody) {
        if (submitting) return
        // Set before the request and cleared in onFinish; a call made in between returns at the
        // check above.
        submitting = true
        financeApi.newCustomerReceipts(body).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerReceiptsResultEntity>() {
                    override fun onSucceed(t: CustomerReceiptsResultEntity?) {
                        // The amount falls back to the submitted amount; the order counts as
                        // online only when is_online_order is exactly "1".
                        activity.returnCustomerReceipts(t?.receipt_id, t?.amount_received ?: body.amount,
                                body.is_online_order == "1")
                    }

                    override fun onFinish() {
                        submitting = false
                    }
                })
    }

    /**
     * Asks for a WeChat / Alipay payment code for the receipt and shows it.
     */
    fun receiptPay(params: SellPayParams, amountReceived: String?) {
        financeApi.receiptPay(params).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayEntity>() {
                    override fun onSucceed(t: SellPayEntity?) {
                        // isNullOrEmpty covers a null response, a null pay_data and an empty one,
                        // so the !! on the next line cannot throw.
                        if (t?.pay_data.isNullOrEmpty()) {
                            ToastUtils.show("获取支付码失败")
                            return
                        }
                        // The receipt id comes from the request params, not from the response.
                        activity.showPayDialog(t!!.pay_data!!, t.pay_id, params.receipt_id, amountReceived)
                    }
                })
    }

    fun sellPayQuery(params: SellPayQueryParams?, realTime: Int) {
        financeApi.receiptPayQuery(params).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SellPayQueryEntity>() {
                    override fun onSucceed(t: SellPayQueryEntity?) {
                        // A null answer is passed on as a null status.
                        activity.returnSellPayQueryResult(t?.pay_status)
                    }

                    // Polled every second: a failed poll is not worth a toast.
                    override fun showToast(): Boolean = false
                })
    }

    /**
     * Voids the receipt whose payment was given up.
     */
    fun requestInvalid(receiptId: String?) {
        // Goes through CustomerApi rather than FinanceApi; on success, subscribers of
        // CustomerChange are told and the activity is closed.
        HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(CustomerApi::class.java)
                .revokeReceipts(receiptId).compose(RxHelper.ioMainThread())
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("已作废")
                        EventBus.getDefault().post(CustomerChange())
                        activity.finish()
                    }
                })
    }
}
