/*
 * Wraps PayService calls for ScanPayActivity. Each method builds a request, passes it through
 * ResponseTransformer and the activity's lifecycle binding, and hands the parsed data to a
 * matching return* method on the activity. The four payment entry points differ only in which
 * endpoint supplies the request; they share pay, so success, failure and API-error handling are
 * the same for all. The only state held is the activity reference.
 */
package cn.solsarex.android.saas.sales.ui.module.online_pay

import android.content.Context
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.OnlinePayTypeEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckEntity
import cn.solsarex.android.saas.sales.entity.ScanPayCheckParams
import cn.solsarex.android.saas.sales.entity.ScanPayEntity
import cn.solsarex.android.saas.sales.entity.ScanPayParams
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.util.HttpObserver
import io.reactivex.rxjava3.core.Flowable
import cn.solsarex.android.saas.sales.entity.ResponseData

/**
 * Requests of the scan-pay screen; each result goes back to the activity's return* callback.
 */
class ScanPayPresenter(private val activity: ScanPayActivity) {

    /**
     * Shows a progress dialog on the activity while loading; a null list is replaced by an empty
     * one, so the activity always receives a list.
     */
    fun getOnlinePayTypeList() {
        PayService.getOnlinePayTypeList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OnlinePayTypeEntity>>() {
                    override fun showProgressDialog(): Context? = activity

                    override fun onSucceed(t: List<OnlinePayTypeEntity>?) {
                        activity.returnOnlinePayTypeListResult(t ?: emptyList())
                    }
                })
    }

    /**
     * Each of these four entry points builds its request from the same params and lets pay
     * subscribe to it.
     */
    fun sellOnlinePay(params: ScanPayParams) = pay(params, PayService.sellOnlinePay(params))

    fun sellOnlineReceipt(params: ScanPayParams) = pay(params, PayService.sellOnlineReceipt(params))

    fun sellMergeOnlinePay(params: ScanPayParams) = pay(params, PayService.sellMergeOnlinePay(params))

    fun receiptOnlinePay(params: ScanPayParams) = pay(params, PayService.receiptOnlinePay(params))

    /** A failed request restarts the camera so the payer can show a code again. */
    private fun pay(params: ScanPayParams, request: Flowable<ResponseData<ScanPayEntity>>) {
        // Bound to the activity's lifetime like every other request here.
        request.compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayEntity>() {
                    override fun showProgressDialog(): Context? = activity

                    override fun onSucceed(t: ScanPayEntity?) {
                        // The pay method comes from the params sent, not from the response; pay_id
                        // and code_url are null when the body is null.
                        activity.returnSellOnlinePayResult(params.pay_method, t?.pay_id, t?.code_url)
                    }

                    // Both failure paths call super first so HttpObserver's default handling still
                    // runs, then reloadUi.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        super.onFailed(e, errMsg)
                        activity.reloadUi()
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: ScanPayEntity?) {
                        super.onApiException(context, code, errMsg, t)
                        activity.reloadUi()
                    }
                })
    }

    /**
     * A single check with no polling and no progress dialog; a null body is dropped and the
     * activity hears nothing.
     */
    fun checkOnlinePayResult(params: ScanPayCheckParams) {
        PayService.checkOnlinePayResult(params)
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ScanPayCheckEntity>() {
                    override fun onSucceed(t: ScanPayCheckEntity?) {
                        t?.let { activity.returnCheckOnlinePayResult(it) }
                    }
                })
    }
}
