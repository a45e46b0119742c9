/*
 * Opens a date picker on click and, once a date is chosen, rewrites StatisticsActivity's date,
 * today-summary icon and query parameters before reloading. The stored "sp_tdate" value is passed
 * as both picker dates. Choosing that same date sets last "0", shiftId "0" and isCheckTodaySummary
 * false; any other date sets last "1", shiftId "-1" and isCheckTodaySummary true.
 */
package cn.solsarex.android.saas.sales.ui.module.statistics

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class DatePickerClickListener(val activity: StatisticsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        DatePickerDialogUtils.show(activity.fragmentManager, DateSelectListener(), SpUtils.getString("sp_tdate"), SpUtils.getString("sp_tdate"))
    }

    inner class DateSelectListener : OnDateSetListener() {
        override fun onDateSet(date: String) {
            // Compared before the assignment below, so the detail hint text resets only when the
            // date actually changes.
            if(activity.tdate != date){
                activity.findViewById<TextView>(R.id.tv_manage_detail).text = "可查看对应班次的经营情况"
            }
            activity.tdate = date
            if(SpUtils.getString("sp_tdate") == activity.tdate){
                activity.findViewById<ImageView>(R.id.iv_today_summary).setImageResource(R.mipmap.ic_summary_check_normal)
                activity.isCheckTodaySummary = false
                activity.last = "0"
                activity.shiftId = "0"
            } else {
                activity.findViewById<ImageView>(R.id.iv_today_summary).setImageResource(R.mipmap.ic_summary_check_press)
                activity.isCheckTodaySummary = true
                activity.last = "1"
                activity.shiftId = "-1"
            }
            // Called last so the reload reads every field set above.
            activity.onLoad()
        }
    }

}
