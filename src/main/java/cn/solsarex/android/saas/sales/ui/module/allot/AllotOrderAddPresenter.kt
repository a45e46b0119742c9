/*
 * Drives the add-allot screen: each method starts one AllotService request, passes it through
 * ResponseTransformer and the activity's bindUntilDestroy, and reports back to
 * AllotOrderAddActivity through its return* callbacks. The price and stock permission checks only
 * forward their results, and addStockAllot forwards the detail built from a purchase id. A
 * successful save opens the detail screen for the new order and closes this one. mSubmitFlag is
 * the only shared state, and it guards only the save call.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.util.HttpObserver

class AllotOrderAddPresenter(private val allotOrderAddActivity: AllotOrderAddActivity) {
    /**
     * Set while a save is in flight so repeat taps are ignored; only a failure clears it, because
     * a success finishes the activity.
     */
    private var mSubmitFlag = false

    fun checkAllotPriceAuth() {
        AllotService.checkAllotPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(allotOrderAddActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        // Passes true only when the response string equals "1"; a null response
                        // throws on the !!.
                        allotOrderAddActivity.returnCheckAllotPriceAuthResult("1" == t!!)
                    }
                })
    }


    fun getStockAllotAuth() {
        AllotService.getStockAllotAuth()
                .compose(ResponseTransformer.transform())
                .compose<DataAuthEntity>(allotOrderAddActivity.bindUntilDestroy<DataAuthEntity>())
                .subscribe(object : HttpObserver<DataAuthEntity>() {
                    override fun onSucceed(t: DataAuthEntity?) {
                        allotOrderAddActivity.returnCheckAllotAuthResult(t)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Runs from HttpObserver's onFinish hook, separate from the result
                        // callback, so the activity is told the check has ended apart from
                        // receiving its data.
                        allotOrderAddActivity.returnCheckAllotAuthFinish()
                    }
                })
    }

    fun addStockAllot(purchaseId: String?) {

        AllotService.addStockAllot(purchaseId)
                .compose(ResponseTransformer.transform())
                .compose<AllotOrderDetail>(allotOrderAddActivity.bindUntilDestroy<AllotOrderDetail>())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    override fun onSucceed(t: AllotOrderDetail?) {
                        allotOrderAddActivity.returnAddStockAllotResult(t)
                    }
                })
    }

    fun requestAllotOrderSave(body: AllotOrderSaveBody) {
        // Returns at once while an earlier save is pending or has succeeded, so a second tap does
        // not send the body again.
        if (mSubmitFlag) return
        mSubmitFlag = true
        AllotService.save(body)
                .compose(ResponseTransformer.transform())
                .compose<AllotOrderDetail>(allotOrderAddActivity.bindUntilDestroy<AllotOrderDetail>())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    override fun onSucceed(t: AllotOrderDetail?) {
                        // Opens the saved order by the allot_id the server returned, then finishes
                        // the add screen so it is no longer on the stack.
                        AllotOrderDetailActivity.start(allotOrderAddActivity, t!!.allot_id, false)
                        allotOrderAddActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return allotOrderAddActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }
}
