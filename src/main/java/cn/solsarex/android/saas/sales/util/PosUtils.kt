/*
 * Retries a POS request whose parameters were saved to preferences under "sp_pos_params".
 * isNeedPos checks that a saved map exists. resumePos sends that map through PosService, ties the
 * request to the view's lifetime, and deletes the saved map only once the call succeeds.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IBaseView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.service.PosService

object PosUtils {

    fun isNeedPos(): Boolean {
        return SpUtils.get("sp_pos_params", MutableMap::class.java) != null
    }


    fun resumePos(view: IBaseView, showDialog: Context? = null, onPosListener: OnPosListener? = null) {
        if (isNeedPos()) {
            // The map is read again here, and the !! relies on isNeedPos having just found it.
            val paramsJson = SpUtils.get("sp_pos_params", MutableMap::class.java) as MutableMap<String, String>?

            PosService.pos(paramsJson!!).compose(ResponseTransformer.transform())
                .compose(view.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun showProgressDialog(): Context? {
                        return showDialog
                    }

                    override fun showToast(): Boolean {
                        return false
                    }

                    override fun onSucceed(t: Any?) {
                        // Clearing only on success leaves the parameters stored after a failure,
                        // so a later resumePos call sends them again.
                        SpUtils.remove("sp_pos_params")
                        onPosListener?.onPosSuccess()
                    }


                })
        }
    }


    interface OnPosListener {
        fun onPosSuccess()
    }
}
