/*
 * Handles the two buttons of the car-code menu dialog. The add button closes the menu and opens an
 * input dialog, and the code confirmed there is saved for the current customer through the
 * presenter. The edit button switches the adapter between normal and edit mode and swaps its own
 * label to match.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener

class CarCodeMenuClickListener(

        private val adapter: CarCodeSelectAdapter,
        private val tvEdit: TextView,
        private val orderActivity: SalesOrderActivityNew

) : OnClickListener {
    override fun onClick(dialog: DialogPlus?, view: View) {
        when (view.id) {

            R.id.btn_add -> {
                // Throws if the library passes a null dialog; the menu is closed before the input
                // dialog is shown.
                dialog!!.dismiss()

                val carCodeEditDialog = CarCodeEditDialog.newInstance()
                carCodeEditDialog.setRightListener(object : CarCodeEditDialog.RightListener {
                    override fun OnClick(carCode: String) {
                        // customerId is read when the code is confirmed, not when the dialog
                        // opens, so it follows any customer change made in between.
                        orderActivity.presenter.saveCarNumber(orderActivity.customerId, carCode)
                    }
                })
                carCodeEditDialog.show(orderActivity.supportFragmentManager, "dialog")
            }

            R.id.tv_edit -> {
                // Both branches call notifyDataSetChanged so that every row is redrawn with the
                // new is_edit_enable value.
                if (!adapter.is_edit_enable) {
                    tvEdit.text = ("返回")
                    adapter.is_edit_enable = true
                    adapter.notifyDataSetChanged()
                } else {
                    tvEdit.text = ("编辑")
                    adapter.is_edit_enable = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
