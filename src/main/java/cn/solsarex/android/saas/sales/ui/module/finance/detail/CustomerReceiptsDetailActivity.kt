/*
 * Reuses the whole receipt detail screen and changes only where the data comes from. Only
 * requestDetail is overridden, so the parent's loading, display, column settings and revoke flow
 * run unchanged against getCustomerReceiptsDetail.
 */
package cn.solsarex.android.saas.sales.ui.module.finance.detail

import android.content.Context
import android.content.Intent

import cn.solsarex.android.common.http.flowable.RxHelper
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.api.FinanceApi
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsDetail
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpUtils

import io.reactivex.rxjava3.core.Flowable

/**
 * The same receipt screen, read from the older detail endpoint (/financialLog/customPayDetail)
 * that the online-pay screens use.
 */
class CustomerReceiptsDetailActivity : CustomerReceiptsDetailNewActivity() {

    override fun requestDetail(receiptId: String?): Flowable<ResponseData<CustomerReceiptsDetail>> {
        return HttpUtils.retrofit(SaasSalesApp.BASE_URL).create(FinanceApi::class.java)
                .getCustomerReceiptsDetail(receiptId).compose(RxHelper.ioMainThread())
    }

    companion object {
        fun start(context: Context?, receiptId: String?) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, CustomerReceiptsDetailActivity::class.java)
            // Uses the same "receipt_id" key that the parent's onInit reads.
            intent.putExtra("receipt_id", receiptId)
            context.startActivity(intent)
        }
    }
}
