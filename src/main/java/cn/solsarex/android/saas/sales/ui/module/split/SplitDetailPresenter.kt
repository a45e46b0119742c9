/*
 * Loads a split order's detail and revokes a split order through SplitService, binding each
 * request to SplitDetailActivity's lifecycle with bindUntilDestroy. The detail is passed to
 * returnSplitDetailData, with page states shown on the activity, and a successful revoke finishes
 * the activity.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.content.Context
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.util.HttpObserver

class SplitDetailPresenter(private val splitDetailActivity: SplitDetailActivity) {

    /**
     * Blocks repeat revoke requests. It is set before the call and cleared only on failure; after
     * a success the activity finishes, so it stays set.
     */
    private var mSubmitFlag = false //提交标记

    fun getSplitDetail(splitId: String?) {
        SplitService.getDetail(splitId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<SplitOrderDetail>() {
                override fun onSucceed(t: SplitOrderDetail) {
                    splitDetailActivity.returnSplitDetailData(t)
                }

                // Loading, empty and error page states for the detail request are shown on the
                // activity.
                override fun showPageView(): IPageView {
                    return splitDetailActivity
                }
            })
    }

    fun revokeSplitOrder(splitId: String?) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true

        SplitService.revoke(splitId)
            .compose(ResponseTransformer.transform())
            .compose(splitDetailActivity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any) {
                    splitDetailActivity.finish()
                }

                // The revoke request shows its progress dialog on the activity.
                override fun showProgressDialog(): Context {
                    return splitDetailActivity
                }

                // Clearing the flag lets the user try the revoke again.
                override fun onFailed(e: Throwable, errMsg: String) {
                    mSubmitFlag = false
                }
            })
    }


}
