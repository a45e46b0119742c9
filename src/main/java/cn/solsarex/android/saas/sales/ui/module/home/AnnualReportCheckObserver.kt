/*
 * Decides whether the annual report banner on the home screen is shown, based on the server's open
 * flag and a stored preference. When it is shown, its open and close buttons are wired to
 * listeners that reach the activity through this observer.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvertEntity
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
年度报表开启状态
 */
class AnnualReportCheckObserver(val activity: HomeNewActivity) : HttpObserver<AdvertEntity>() {
    override fun onSucceed(t: AdvertEntity?) {

        // Both conditions must hold: the server must send is_open "1", and the stored flag must
        // still be true. The flag defaults to true and is set to false by the close button.
        val isShow = (t?.is_open=="1") && SpUtils.getBoolean("sp_is_year_report_show",true)
        if(isShow){
            val rl:RelativeLayout = activity.findViewById(R.id.rl_year_report)
            rl.visibility = View.VISIBLE

            val openBtn = activity.findViewById<ImageView>(R.id.iv_year_report)
            val closeBtn = activity.findViewById<ImageView>(R.id.iv_close_year_report)
            // Listeners are attached each time the banner is shown, so a repeated check replaces
            // them rather than stacking them.
            openBtn.setOnClickListener(AnnualReportOpenClickListener(this))
            closeBtn.setOnClickListener(AnnualReportCloseClickListener(this))
        }else{
            val rl:RelativeLayout = activity.findViewById(R.id.rl_year_report)
            rl.visibility = View.GONE
        }

    }

    override fun showToast(): Boolean {
        return false
    }

}
