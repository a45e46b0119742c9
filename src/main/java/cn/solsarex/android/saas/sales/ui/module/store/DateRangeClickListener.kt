/*
 * Opens a date-range dialog from the statistics screen, pre-filled with the start and end dates
 * currently shown. On confirm it sets a period label, writes back both dates and asks the activity
 * to reload. The dialog is kept on the activity, so later clicks reuse it.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

class DateRangeClickListener(private val activity: StoreOperatingStatisticsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Created only on the first click and stored on the activity, so every later click reuses
        // the same instance.
        if (activity.dateSelectDialog == null) {
            activity.dateSelectDialog = DateSelectUtils(activity)
        }

        // The current text of the two date fields becomes the dialog's starting range; the
        // trailing arguments are passed through unchanged.
        activity.dateSelectDialog?.showDateDialog(
                activity.findViewById<TextView>(R.id.tv_start_date_storeOperatingStatisticsActivity).text.toString(),
                activity.findViewById<TextView>(R.id.tv_end_date_storeOperatingStatisticsActivity).text.toString(),
                object : DateSelectUtils.Listener {

                    override fun onConfirm(startDate: String?, endDate: String?) {
                        // The label follows the checked radio button; any other id, including null
                        // when the dialog or group is absent, gives the custom label.
                        when (activity.dateSelectDialog?.mDialog?.rgTime?.checkedRadioButtonId) {
                            R.id.rb_today -> activity.findViewById<TextView>(R.id.tv_date_storeOperatingStatisticsActivity).text = "今日"
                            R.id.rb_week -> activity.findViewById<TextView>(R.id.tv_date_storeOperatingStatisticsActivity).text = "本周"
                            R.id.rb_month -> activity.findViewById<TextView>(R.id.tv_date_storeOperatingStatisticsActivity).text = "本月"
                            R.id.rb_year -> activity.findViewById<TextView>(R.id.tv_date_storeOperatingStatisticsActivity).text = "本年"
                            else -> activity.findViewById<TextView>(R.id.tv_date_storeOperatingStatisticsActivity).text = "自定义"
                        }

                        activity.findViewById<TextView>(R.id.tv_start_date_storeOperatingStatisticsActivity).text = startDate
                        activity.findViewById<TextView>(R.id.tv_end_date_storeOperatingStatisticsActivity).text = endDate

                        // Called last, only after the label and both dates have been written.
                        activity.onLoad(false)
                    }
                }, 0, dateType = 1
        )
    }
}
