/*
 * Handles a tap on a charge type in the extra-charge picker by opening the amount keypad for it.
 * If the picker reports the type as checked, the matching ExtraCharge already in the activity's
 * otherList is edited in place. Otherwise a new ExtraCharge is built and appended to otherList
 * when OK is pressed. Both paths then refresh the activity's charge list and view, re-sync the
 * picker's check states from otherList, and after 500 ms scroll the page to the affected row.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogOtherAdapter
import cn.solsarex.android.saas.sales.util.CustomKeyboardUtils

import com.chad.library.adapter.base.BaseQuickAdapter

internal class OtherDialogItemClickListener(private val orderActivity: SalesOrderActivity, private val otherDialogAdapter: OrderDialogOtherAdapter) : OnNoRepeatItemClickListener() {
    override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The tapped row's data is cast to PaymentType, so the picker adapter is expected to hold
        // only PaymentType entries.
        val type = otherDialogAdapter.data[position] as PaymentType
        if (otherDialogAdapter.isItemCheck(type)) {
            // The charge fetched here is the same object stored in otherList, so setting its
            // amount updates the list without re-inserting it.
            val otherExtraCharge = orderActivity.otherList[type.queryIndexFromOtherList(orderActivity.otherList)]
            CustomKeyboardUtils.showDialogForOther(orderActivity.activity,otherExtraCharge, object: CustomKeyboardUtils.OnOtherKeyClickListener{
                override fun onOkClick(price: Double) {
                    otherExtraCharge.amount = NumberUtils.toString(price)
                    orderActivity.otherAdapter.notifyDataSetChanged()
                    orderActivity.initOtherView()
                    // Check states are rebuilt from otherList each time, so the picker matches the
                    // list after every edit.
                    otherDialogAdapter.setCheckStates(orderActivity.otherList)
                    // Scroll to the edited charge once the list has been laid out
                    Handler().postDelayed({
                        // The row's y position inside the ScrollView is the sum of its own top and
                        // each enclosing view's top; for example, tops of 400, 20 and 120 give a
                        // scroll target of 540.
                        val top = orderActivity.findViewById<LinearLayout>(R.id.vg_other).top +
                                orderActivity.findViewById<RelativeLayout>(R.id.vg_other_container).top +
                                orderActivity.findViewById<RecyclerView>(R.id.rv_other).getChildAt(type.queryIndexFromOtherList(orderActivity.otherList)).top
                        orderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, top)
                    },500)
                }
            })
        } else {
            // The new charge takes its payment type id and name from the tapped PaymentType, and
            // it is added to otherList only inside onOkClick.
            val otherExtraCharge = ExtraCharge()
            otherExtraCharge.payment_type = type.payment_type_id
            otherExtraCharge.payment_type_name = type.name
            CustomKeyboardUtils.showDialogForOther(orderActivity.activity,otherExtraCharge, object: CustomKeyboardUtils.OnOtherKeyClickListener{
                override fun onOkClick(price: Double) {
                    otherExtraCharge.amount = NumberUtils.toString(price)
                    // The trade date is copied from the stored "sp_tdate" preference when the
                    // charge is confirmed.
                    otherExtraCharge.tdate = SpUtils.getString("sp_tdate")
                    orderActivity.otherList.add(otherExtraCharge)
                    orderActivity.otherAdapter.notifyDataSetChanged()
                    orderActivity.initOtherView()
                    otherDialogAdapter.setCheckStates(orderActivity.otherList)
                    // Scroll to the added charge once the list has been laid out
                    Handler().postDelayed({
                        val top = orderActivity.findViewById<LinearLayout>(R.id.vg_other).top +
                                orderActivity.findViewById<RelativeLayout>(R.id.vg_other_container).top +
                                orderActivity.findViewById<RecyclerView>(R.id.rv_other).getChildAt(orderActivity.otherList.indexOf(otherExtraCharge)).top
                        orderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, top)
                    },500)
                }
            })
        }
    }
}
