package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.util.HttpObserver

class VersionDownloadLogObserver : HttpObserver<Any>() {

    /**
     * The download log needs no result; errors are not toasted either.
     */
    override fun onSucceed(t: Any?) {

    }

    override fun showToast(): Boolean {
        return false
    }
}
