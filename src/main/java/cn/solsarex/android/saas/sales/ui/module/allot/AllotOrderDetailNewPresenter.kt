/*
 * Backs the allot order detail screen with one AllotService request per method, each bound to
 * AllotOrderDetailActivity through bindUntilDestroy and answered through the activity's return*
 * callbacks or by finishing it. getAllotDetail loads the order, the two auth checks report
 * permissions, and getPrintYMData hands back a string for printing. Save, delete, revoke and
 * modify each finish the activity on success. Save also reopens the detail screen for the saved
 * order, and modify sets RESULT_OK first so the caller can react. mSubmitFlag guards only
 * modifyAllotOrder against repeat submission.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.service.AllotService
import cn.solsarex.android.saas.sales.util.HttpObserver

class AllotOrderDetailNewPresenter(private val allotOrderDetailActivity:AllotOrderDetailActivity) {
    /**
     * True from the start of a modify request until it fails; a success finishes the activity, so
     * the flag stays set.
     */
    private var mSubmitFlag = false

    fun checkAllotPriceAuth() {
        AllotService.checkAllotPriceAuth()
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {
                    override fun onSucceed(t: String?) {
                        // Maps the response to a boolean by comparing it with "1"; a null response
                        // throws on the !!.
                        allotOrderDetailActivity.returnCheckAllotPriceAuthResult("1" == t!!)
                    }
                })
    }

    fun getStockAllotAuth() {
        AllotService.getStockAllotAuth()
                .compose(ResponseTransformer.transform())
                .compose<DataAuthEntity>(allotOrderDetailActivity.bindUntilDestroy<DataAuthEntity>())
                .subscribe(object : HttpObserver<DataAuthEntity>() {
                    override fun onSucceed(t: DataAuthEntity?) {
                        allotOrderDetailActivity.returnCheckAllotAuthResult(t)
                    }
                })
    }

    fun getAllotDetail(allotId:String?){
        AllotService.detail(allotId)
                .compose(ResponseTransformer.transform())
                .compose<AllotOrderDetail>(allotOrderDetailActivity.bindUntilDestroy<AllotOrderDetail>())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    override fun onSucceed(detail: AllotOrderDetail?) {
                        // Expects a non-null detail; a null one throws here instead of reaching
                        // the activity.
                        allotOrderDetailActivity.returnAllotDetailResult(detail!!)
                    }

                    // Gives HttpObserver the activity as its IPageView, the page-state target for
                    // this load.
                    override fun showPageView(): IPageView? {
                        return allotOrderDetailActivity
                    }
                })
    }

    fun requestAllotOrderSave(body: AllotOrderSaveBody) {
        AllotService.save(body)
                .compose(ResponseTransformer.transform())
                .compose<AllotOrderDetail>(allotOrderDetailActivity.bindUntilDestroy<AllotOrderDetail>())
                .subscribe(object : HttpObserver<AllotOrderDetail>() {
                    override fun onSucceed(t: AllotOrderDetail?) {
                        // Starts a fresh detail screen on the saved order's allot_id, then
                        // finishes the current instance, leaving the reopened one in its place.
                        AllotOrderDetailActivity.start(allotOrderDetailActivity, t!!.allot_id, false)
                        allotOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return allotOrderDetailActivity
                    }
                })
    }

    fun requestDeleteAllotOrder(allotId: String?){
        AllotService.delete(allotId)
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        allotOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return allotOrderDetailActivity
                    }
                })
    }

    fun requestRevokeAllotOrder(allotId: String?){
        AllotService.revoke(allotId)
                .compose(ResponseTransformer.transform())
                .compose<Any>(allotOrderDetailActivity.bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        allotOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context {
                        return allotOrderDetailActivity
                    }
                })
    }

    fun modifyAllotOrder(body: AllotOrderSaveBody) {
        // Skips the call while an earlier modify is pending or has succeeded, so one edit is not
        // submitted twice.
        if (mSubmitFlag) return
        mSubmitFlag = true
        AllotService.modifyAllotOrder(body)
                .compose(ResponseTransformer.transform())
                .compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // RESULT_OK is set before finish so the result reaches the screen that
                        // started this one for a result.
                        allotOrderDetailActivity.setResult(Activity.RESULT_OK)
                        allotOrderDetailActivity.finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return allotOrderDetailActivity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }

    fun getPrintYMData(allotId: String?){
        AllotService.print(allotId).compose(allotOrderDetailActivity.bindUntilDestroy())
                .subscribe(object :HttpObserver<String>() {

                    override fun showProgressDialog(): Context = allotOrderDetailActivity

                    override fun onSucceed(t: String?) {
                        // Passes the returned print string to the activity; a null string throws
                        // on the !!.
                        allotOrderDetailActivity.returnGetPrintYMDataResult(t!!)
                    }
                })
    }
}
