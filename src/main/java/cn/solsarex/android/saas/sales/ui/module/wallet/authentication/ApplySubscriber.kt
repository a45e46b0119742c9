/*
 * On a successful personal application from AuthenticationActivity, opens ResultActivity with
 * mApplyId, returns RESULT_OK and closes the form.
 */
package cn.solsarex.android.saas.sales.ui.module.wallet.authentication

import android.app.Activity
import android.content.Context

import cn.solsarex.android.saas.sales.entity.wallet.PersonalApply
import cn.solsarex.android.saas.sales.util.HttpObserver

class ApplySubscriber(val activity: AuthenticationActivity) : HttpObserver<PersonalApply>() {

    override fun onSucceed(t: PersonalApply?) {

        ResultActivity.start(activity, 1, activity.mApplyId)
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    /**
     * Returning the activity makes HttpObserver show a progress dialog while the request runs.
     */
    override fun showProgressDialog(): Context {
        return activity
    }
}
