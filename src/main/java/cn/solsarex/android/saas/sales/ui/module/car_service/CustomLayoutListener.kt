/*
 * Sets up the custom time picker layout for the delivery fragment. Cancel closes the picker.
 * Confirm copies the chosen text and order time into the fragment. selectText and orderTime are
 * Ref holders read when confirm is tapped, so they supply the values current at that moment, not
 * those present when the layout was built.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.SpanUtil
import com.bigkoo.pickerview.listener.CustomListener
import kotlin.jvm.internal.Ref

class CustomLayoutListener(
    private val fragment: CarServiceDeliverFragment,
    private val selectText: Ref.ObjectRef<String?>,
    private val orderTime: Ref.ObjectRef<String?>,
    private val isAppointment: Boolean?
) : CustomListener {
    override fun customLayout(v: View) {
        val tv_confirm = v.findViewById<View>(R.id.tv_confirm) as View
        (v.findViewById<View>(R.id.iv_cancel) as ImageView).setOnClickListener { fragment.mPickView?.dismiss() }
        tv_confirm.setOnClickListener {
            // With no chosen text, a toast asks for a time and the fragment is left unchanged.
            if (selectText.element.isNullOrEmpty()) {
                ToastUtils.showShort("请选择时间")
                return@setOnClickListener
            }
            fragment.view!!.findViewById<TextView>(R.id.tv_time).text = selectText.element
            fragment.orderTime = orderTime.element
            // This runs after the text is set, so the colour span applies to the new text after
            // the colon.
            SpanUtil.setTextColorSpanAfter(
                fragment.view!!.findViewById<TextView>(R.id.tv_time),
                ContextCompat.getColor(fragment.context!!, R.color.color_26),
                "："
            )
            fragment.mPickView?.dismiss()
            // Only an explicit true goes on to the confirm-order screen; false or null just closes
            // the picker.
            if (isAppointment == true) {
                val item = fragment.buildParams()
                item.order_vehicle_img = fragment.cityCarList[fragment.selectPosition]?.image_url
                CarServiceConfirmOrderActivity.start(fragment.activity, item)
            }
        }
    }
}
