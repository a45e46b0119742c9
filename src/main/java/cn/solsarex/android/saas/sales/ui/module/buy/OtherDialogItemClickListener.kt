/*
 * Handles taps in the extra-charge type dialog of a purchase order screen, working on one
 * BuyOrderActivity and the dialog's adapter. If the tapped type is already checked, the amount
 * keyboard opens for its existing charge in the activity's otherList. If it is not checked, a new
 * ExtraCharge is built but only added once the keyboard's OK returns an amount. After adding, the
 * code refreshes the activity's list and views, then the dialog's check states. It then scrolls
 * the page to the new row after a short delay.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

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

class OtherDialogItemClickListener (val buyOrderActivity: BuyOrderActivity, val otherDialogAdapter: OrderDialogOtherAdapter)
    : OnNoRepeatItemClickListener() {
    override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // 弹窗中被点击的其他费用类型
        val paymentType = otherDialogAdapter.data[position] as PaymentType

        // Depends on the check states matching otherList, because the index from
        // queryIndexFromOtherList selects which charge to edit.
        if (otherDialogAdapter.isItemCheck(paymentType)) {
            // 再次点击修改主列表
            val charge = buyOrderActivity.otherList[paymentType.queryIndexFromOtherList(buyOrderActivity.otherList)]

            // Editing is handed to OtherDialogKeyClickListener along with this listener, the
            // charge and its type.
            CustomKeyboardUtils.showDialogForOther(buyOrderActivity.activity, charge, OtherDialogKeyClickListener(this, charge, paymentType))

        } else {

            //点击时新增
            val charge = ExtraCharge()
            // The new charge copies the type's id and name. Nothing is added to otherList before
            // OK is pressed.
            charge.payment_type = paymentType.payment_type_id
            charge.payment_type_name = paymentType.name

            CustomKeyboardUtils.showDialogForOther(buyOrderActivity.activity, charge, object : CustomKeyboardUtils.OnOtherKeyClickListener {
                override fun onOkClick(price: Double) {
                    // The amount is stored as text through NumberUtils, and the date comes from
                    // the saved "sp_tdate" preference.
                    charge.amount = NumberUtils.toString(price)
                    charge.tdate = SpUtils.getString("sp_tdate")

                    // The charge is appended, so indexOf(charge) below finds it at the end of the
                    // list.
                    buyOrderActivity.otherList.add(charge)

                    buyOrderActivity.otherAdapter.notifyDataSetChanged()
                    buyOrderActivity.initOtherView()

                    // Recomputed after the add so that a second tap on this type takes the edit
                    // branch.
                    otherDialogAdapter.setCheckStates(buyOrderActivity.otherList)

                    // The 500 ms delay gives the list time to lay out the new row, which must
                    // exist as a child at that index by then. The target y adds three offsets; for
                    // example, section top 400 + container top 100 + row top 120 scrolls to 620.
                    Handler().postDelayed({
                        val y = buyOrderActivity.findViewById<LinearLayout>(R.id.vg_other).top + buyOrderActivity.findViewById<RelativeLayout>(R.id.vg_other_container).top + buyOrderActivity.findViewById<RecyclerView>(R.id.rv_other).getChildAt(buyOrderActivity.otherList.indexOf(charge)).top
                        buyOrderActivity.findViewById<ScrollView>(R.id.scroll).smoothScrollTo(0, y)
                    }, 500)
                }
            })
        }
    }
}
