/*
 * Handles taps on home app items. Store apps first ask the server for the store state and leave
 * the next step to AppStoreStateObserver. Other apps are launched directly through the activity's
 * jump helper.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.AppEntity
import cn.solsarex.android.saas.sales.service.StoreService

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/*
  App应用item 点击事件
 */
class HomeNewAppItemClickListener(val activity: HomeNewActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes the adapter holds AppEntity items; any other item type at this position
        // throws ClassCastException.
        val item = adapter.getItem(position) as AppEntity

        // Comparing with true treats a null helper as "not a store app". The else branch then does
        // nothing, because the same helper is null.
        if (activity.appJumpUtils?.isStoreApp(item.app_id) == true) {
            StoreService.getStoreState()
                    .compose(ResponseTransformer.transform())
                    .compose(activity.bindUntilDestroy())
                    .subscribe(AppStoreStateObserver(this, item))
        } else {
            activity.appJumpUtils?.jump(activity, item.app_id)
        }
    }

}
