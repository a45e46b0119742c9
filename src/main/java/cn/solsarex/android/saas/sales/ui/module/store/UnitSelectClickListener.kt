/*
 * Shows a bottom sheet with two short-haul fee units, per piece and per weight unit. The picked
 * index is stored as "0" or "1" in storeDetail, and the unit label is then refreshed.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonBottomSelectDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.UnitUtils

internal class UnitSelectClickListener(private val activity: StoreSettingActivity) : View.OnClickListener
{

    override fun onClick(v: View?) {
        val dialog = CommonBottomSelectDialog<String>()
        val mAdapter = CommonBottomSelectDialog.ItemAdapter()
        dialog.setAdapter(mAdapter)
        dialog.show(this.activity.supportFragmentManager, "commonBottomSelectDialog")

        // List order fixes the codes: position 0 is stored as "0" and position 1 as "1".
        val data = arrayListOf("元/件","元/"+ UnitUtils.getWeightUnit())

        mAdapter.addData(data)
        mAdapter.setOnItemClickListener { _, _, position ->
            dialog.dismiss()
            when (position) {
                0 -> this.activity.storeDetail?.short_haul_fee_unit = "0"
                1 -> this.activity.storeDetail?.short_haul_fee_unit = "1"
            }
            // The label is rebuilt from the stored code, so any value other than "0" shows the
            // per-weight text.
            this.activity.findViewById<RoundTextView>(R.id.tv_short_cost_unit).text = if(activity.storeDetail?.short_haul_fee_unit=="0") "元/件" else "元/"+ UnitUtils.getWeightUnit()
        }
    }
}
