/*
 * Hides the annual report banner when its close button is tapped. It also stores false under the
 * same key the check observer reads, so later checks keep the banner hidden.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.view.View
import android.widget.RelativeLayout

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R

class AnnualReportCloseClickListener(private val observer: AnnualReportCheckObserver): View.OnClickListener {

    override fun onClick(v: View) {
        val rl:RelativeLayout = observer.activity.findViewById(R.id.rl_year_report)
        rl.visibility = View.GONE
        SpUtils.put("sp_is_year_report_show",false)
    }

}
