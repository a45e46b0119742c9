/*
 * Opens a time-range picker seeded with the store's current business hours. On confirm, it writes
 * the chosen start and end back into the activity's storeDetail and shows them in the
 * opening-hours text view.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

/**
 * 营业进时点击时间选择方法
 */
internal class BusinessHoursClickListener : View.OnClickListener
{
    private val activity: StoreSettingActivity

    constructor(activity: StoreSettingActivity) {
        this.activity = activity
    }

    override fun onClick(v: View?) {
        // A null or empty stored start or end falls back to 00:00 as the picker's initial value.
        DateSelectUtils(this.activity).showTimeDialog(if (this.activity.storeDetail?.business_hours_start.isNullOrEmpty()) "00:00" else this.activity.storeDetail?.business_hours_start, if (this.activity.storeDetail?.business_hours_end.isNullOrEmpty()) "00:00" else this.activity.storeDetail?.business_hours_end, object : DateSelectUtils.Listener{
            override fun onConfirm(start: String?, end: String?) {
                this@BusinessHoursClickListener.activity.storeDetail?.business_hours_start = start
                this@BusinessHoursClickListener.activity.storeDetail?.business_hours_end = end
                // The label is built from the values just stored, so a start of 09:00 and an end
                // of 21:00 display as 09:00-21:00.
                this@BusinessHoursClickListener.activity.findViewById<TextView>(R.id.tv_open_only_time_between).text = this@BusinessHoursClickListener.activity.storeDetail?.business_hours_start + "-" + this@BusinessHoursClickListener.activity.storeDetail?.business_hours_end
            }
        }, 0, false, 0, false, 4
        )
    }
}
