/*
 * Handles a tap on an ad. It first records the click under the ad's id and place through the home
 * activity, then opens the ad's link in ScanPayApplyActivity with the common request headers.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdManageEntity
import cn.solsarex.android.saas.sales.ui.module.online_pay.ScanPayApplyActivity
import cn.solsarex.android.saas.sales.util.HttpUtils

class AdManageClickListener(private val entity: AdManageEntity, private val observer: AdManageObserver): View.OnClickListener {

    override fun onClick(v: View) {
        observer.activity.recordAdClickNum(entity!!.id,entity!!.place)
        // A null link or name is passed as an empty string, so the page still opens.
        ScanPayApplyActivity.start(observer.activity,R.style.AppTheme, entity!!.link ?: "",HttpUtils.getHeadParams(), entity!!.name ?: "",1)
    }

}
