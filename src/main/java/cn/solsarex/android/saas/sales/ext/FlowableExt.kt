package cn.solsarex.android.saas.sales.ext

import android.content.Context
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.util.HttpObserver
import io.reactivex.rxjava3.core.Flowable

/**
 * Runs the request for [activity] (dropped when it is destroyed) and hands the data to onSucceed.
 * With isShowLoading a progress dialog shows while the request runs; errors go through
 * HttpObserver (toast, session and expiry handling).
 */
fun <T> Flowable<ResponseData<T>>.observe(activity: BaseActivity, isShowLoading: Boolean = true, onSucceed: (T?) -> Unit) {
    compose(ResponseTransformer.transform<T>())
            .compose(activity.bindUntilDestroy<T>())
            .subscribe(object : HttpObserver<T>() {
                override fun onSucceed(t: T?) {
                    onSucceed(t)
                }

                override fun showProgressDialog(): Context? = if (isShowLoading) activity else null
            })
}
