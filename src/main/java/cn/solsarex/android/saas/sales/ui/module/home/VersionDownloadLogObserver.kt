/*
 * Observer for the version download log request. Its result, of any type, is dropped on success,
 * and showToast returns false.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.util.HttpObserver

class VersionDownloadLogObserver : HttpObserver<Any>(){
    override fun showToast(): Boolean {
        return false
    }

    override fun onSucceed(t: Any?) {

    }

}
