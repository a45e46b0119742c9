/*
 * Makes the network calls behind the split order detail screen and hands each result back to
 * SplitDetailNewActivity, which gives the lifecycle binding and receives callbacks such as
 * returnSplitDetailData, returnSaveSplitResult, showSellOutDialog and finish. Every request uses
 * the same chain: a service call, ResponseTransformer.transform(), the activity's
 * bindUntilDestroy(), then an HttpObserver whose overrides send success or error to the activity.
 * Revoke, save and agent add share one mSubmitFlag. While any of them is in flight, the other two
 * and repeats of itself return without sending.
 */
package cn.solsarex.android.saas.sales.ui.module.split.split_new.goods

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitDetailNewActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

class SplitDetailNewPresenter(private val splitDetailNewActivity: SplitDetailNewActivity) {

    /**
     * Set before a revoke, save or agent-add request is sent, and checked by all three. Revoke and
     * save clear it only in onFailed; agent add clears it in onFinish.
     */
    private var mSubmitFlag = false


    /**
     * Loads a split order and passes it, possibly null, to returnSplitDetailData. The activity is
     * returned as the Context the observer asks for in showProgressDialog.
     */
    fun getSplitDetail(splitId: String?) {
        SplitService.getDetail(splitId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SplitOrderDetail>() {

                override fun onSucceed(t: SplitOrderDetail?) {
                    splitDetailNewActivity.returnSplitDetailData(t)
                }

                override fun showProgressDialog(): Context {
                    return splitDetailNewActivity
                }
            })
    }

    /**
     * Same flow as getSplitDetail, but against the agent endpoint, and it feeds the same activity
     * callback, so both kinds of detail reach the screen through one handler.
     */
    fun getSplitAgentDetail(splitId: String?) {
        SplitService.getSplitAgentDetail(splitId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SplitOrderDetail>() {

                override fun onSucceed(t: SplitOrderDetail?) {
                    splitDetailNewActivity.returnSplitDetailData(t)
                }

                override fun showProgressDialog(): Context {
                    return splitDetailNewActivity
                }
            })
    }

    /**
     * Revokes the split and closes the screen on success. A failure clears the flag so the revoke
     * can be sent again.
     */
    fun revokeSplitOrder(splitId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.revoke(splitId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    splitDetailNewActivity.finish()
                }

                override fun showProgressDialog(): Context {
                    return splitDetailNewActivity
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    mSubmitFlag = false
                }
            })
    }

    /**
     * On success this calls showSellOutDialog(false). An API error with code 200 calls it with
     * true and the server's message instead, so one outcome arrives through the error path.
     */
    fun checkSellOutAjax(assembleId: String?) {
        OrderNewService.checkSellOutAjax(assembleId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    splitDetailNewActivity.showSellOutDialog(false)
                }

                // Returns false so the observer is told not to toast this check's outcome.
                override fun showToast(): Boolean {
                    return false
                }

                override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                    super.onApiException(context, code, errMsg, t)
                    // Any other code, or a null one, gets only the base handling and shows no
                    // dialog.
                    if (code != null) {
                        if (code == 200) {
                            splitDetailNewActivity.showSellOutDialog(true, errMsg)
                        }
                    }
                }
            })
    }

    /**
     * Sends the is_finish value for the assemble and, on success, calls
     * returnUpdateSelloutStateResult. This call sets no progress context and has no flag guard.
     */
    fun updateSelloutState(assembleId: String?, is_finish: Int) {
        OrderNewService.updateAssembleFinishState(assembleId, is_finish)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    splitDetailNewActivity.returnUpdateSelloutStateResult()
                }
            })
    }


    /**
     * Submits a new split order. The returned detail is not used; the activity is only told that
     * saving succeeded.
     */
    fun saveSplitAddOrder(body: SplitOrderSaveBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.save(body)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SplitOrderDetail>() {
                override fun onSucceed(t: SplitOrderDetail?) {
                    splitDetailNewActivity.returnSaveSplitResult()
                }

                override fun showProgressDialog(): Context {
                    return splitDetailNewActivity
                }

                override fun onFailed(e: Throwable, errMsg: String?) {
                    mSubmitFlag = false
                }
            })
    }


    /**
     * Agent variant of saving with its own error display. It clears the flag in onFinish instead
     * of onFailed.
     */
    fun addAgentSplit(body: SplitOrderSaveBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.addAgentSplit(body)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailNewActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SplitOrderDetail>() {
                override fun onSucceed(t: SplitOrderDetail?) {
                    splitDetailNewActivity.returnSaveSplitResult()
                }

                override fun showProgressDialog(): Context {
                    return splitDetailNewActivity
                }

                override fun onFinish() {
                    super.onFinish()
                    mSubmitFlag = false
                }

                override fun showToast(): Boolean {
                    return false
                }

                // Returns true for every code except 100: null or 5 gives true, and 100 gives
                // false. Code 100 is toasted by onApiException below instead.
                override fun showToast(code: Int?): Boolean {
                    return code == null || code != 100
                }

                override fun onApiException(
                    context: Context?,
                    code: Int?,
                    errMsg: String?,
                    t: SplitOrderDetail?
                ) {
                    super.onApiException(context, code, errMsg, t)
                    if (code != null) {
                        // Shows the server message for code 100 here, and skips the toast when the
                        // message is null.
                        if (code == 100) {
                            if (errMsg != null) {
                                ToastUtils.showShort(errMsg)
                            }
                        }
                    }
                }
            })
    }

}
