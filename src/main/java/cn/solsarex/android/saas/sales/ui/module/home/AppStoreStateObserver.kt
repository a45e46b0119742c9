/*
 * Handles the store-state reply for a tapped store app. If the store is not opened, it sends the
 * user to the store guide; otherwise it launches the app through the activity's jump helper.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.content.Context

import cn.solsarex.android.saas.sales.entity.AppEntity
import cn.solsarex.android.saas.sales.entity.StoreOpenResult
import cn.solsarex.android.saas.sales.ui.module.store.StoreGuideActivity
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
App 店铺状态
 */
class AppStoreStateObserver(val listener: HomeNewAppItemClickListener, val item: AppEntity) : HttpObserver<StoreOpenResult>() {
    override fun onSucceed(t: StoreOpenResult?) {

        // Only the exact value "0" means not opened; a null reply or any other value falls through
        // to the app jump.
        if (t?.is_open == "0") { //店铺没开通
            StoreGuideActivity.star(listener.activity)
        } else {
            listener.activity.appJumpUtils?.jump(listener.activity, item.app_id)
        }

    }

    /**
     * The home activity serves as the context for this request's progress dialog.
     */
    override fun showProgressDialog(): Context? = listener.activity
}
