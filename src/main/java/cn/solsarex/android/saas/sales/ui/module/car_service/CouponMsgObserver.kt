/*
 * Fills the coupon strip of the delivery fragment from a coupon response. A coupon to get takes
 * priority over one to use. When there is neither, the strip is hidden and a divider line takes
 * its place. For a coupon to get, the get button calls pickCoupon with its code id, and a pop-up
 * is offered while a stored first-time flag is true.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CouponMsgEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class CouponMsgObserver(
    private val fragment: CarServiceDeliverFragment
): HttpObserver<CouponMsgEntity?>() {
    override fun onSucceed(t: CouponMsgEntity?) {
        // A null response leaves the views as they were.
        if (null == t) return
        if (CloneObjectUtils.isNotNullObject(t.to_get) ||
            CloneObjectUtils.isNotNullObject(t.to_use)
        ) {//有可领或可用的券
            // The divider and the coupon strip are toggled as a pair, so exactly one of them is
            // visible.
            fragment.view!!.findViewById<View>(R.id.view_line).visibility = View.GONE
            fragment.view!!.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.VISIBLE
            if (CloneObjectUtils.isNotNullObject(t.to_get)) {
                fragment.view!!.findViewById<TextView>(R.id.tv_title).text = t.to_get?.title
                fragment.view!!.findViewById<TextView>(R.id.tv_subtitle).text = t.to_get?.subtitle
                fragment.view!!.findViewById<RoundTextView>(R.id.tv_get).visibility = View.VISIBLE
                fragment.view!!.findViewById<RoundTextView?>(R.id.tv_get)?.setOnClickListener {
                    fragment.pickCoupon(t.to_get?.code_id)
                }
                // The flag reads as true when nothing is stored, and this observer never writes
                // it.
                if (SpUtils.getBoolean("sp_is_first_hll_coupon", true)) {
                    fragment.showCouponGetDialog(t.to_get?.code_id, t.to_get?.image_url)
                }
            } else {
                // A coupon to use needs no claiming, so the get button is hidden.
                fragment.view!!.findViewById<RoundTextView>(R.id.tv_get).visibility = View.GONE
                if (CloneObjectUtils.isNotNullObject(t.to_use)) {
                    fragment.view!!.findViewById<TextView>(R.id.tv_title).text = t.to_use?.title
                    fragment.view!!.findViewById<TextView>(R.id.tv_subtitle).text = t.to_use?.subtitle
                }
            }
        } else {
            fragment.view!!.findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            fragment.view!!.findViewById<RelativeLayout>(R.id.rl_coupon).visibility = View.GONE
        }
    }
}
