/*
 * Submits a new split order for SplitAddActivity. Once the server returns the saved order, it
 * opens the detail screen and closes the add screen. mSubmitFlag blocks repeat submissions while a
 * request is pending.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.service.SplitService
import cn.solsarex.android.saas.sales.util.HttpObserver

class SplitAddPresenter(private val activity: SplitAddActivity) {

    /**
     * Set before each request and cleared only in onFailed, so after a success every later call
     * returns at once.
     */
    private var mSubmitFlag = false

    fun saveSplitAddOrder(body: SplitOrderSaveBody) {
        if (mSubmitFlag) {
            return
        }
        mSubmitFlag = true
        SplitService.save(body)
                .compose(ResponseTransformer.transform<SplitOrderDetail>())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<SplitOrderDetail>() {
                    override fun onSucceed(t: SplitOrderDetail?) {
                        if (t!= null) {
                            // Navigation happens only when the response and its assemble_id are
                            // both non-null. Otherwise nothing is shown and the flag stays set.
                            t.assemble_id?.let {
                                SplitDetailActivity.start(this@SplitAddPresenter.activity, it)
                                this@SplitAddPresenter.activity.finish()
                            }
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@SplitAddPresenter.activity
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        mSubmitFlag = false
                    }
                })
    }
}
