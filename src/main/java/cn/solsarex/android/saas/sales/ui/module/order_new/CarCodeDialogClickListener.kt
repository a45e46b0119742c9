/*
 * Handles clicks inside the car plate picker dialog. Tapping the add view closes the picker and
 * opens CarCodeEditDialog. Confirming a plate there sends it to CustomerService.addCarNumber for
 * the activity's current customer, and on success the plate is shown in the activity's car code
 * field. Tapping the edit view switches the adapter's edit mode on or off and swaps the button
 * label to match.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener

class CarCodeDialogClickListener(
        private val carCodeAdapter: CarCodeSelectAdapter,
        private val tvEdit: TextView,
        private val orderActivity: SalesOrderActivity_New
) : OnClickListener {
    override fun onClick(dialog: DialogPlus, view: View) {
        // Only R.id.tv_add and R.id.tv_edit are handled; clicks on any other view do nothing.
        if (view.id == R.id.tv_add) {
            dialog.dismiss()
            val dialog1 = CarCodeEditDialog.newInstance()
            dialog1.setRightListener(object : CarCodeEditDialog.RightListener {
                override fun OnClick(s: String) {
                    // custom_id is passed even when no customer is set, so it may be null here;
                    // the request is bound to the activity through bindUntilDestroy.
                    CustomerService.addCarNumber(orderActivity.customer?.custom_id, s)
                            .compose(ResponseTransformer.transform())
                            .compose(orderActivity.bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onSucceed(t: Any?) {
                                    ToastUtils.show("车牌添加成功！")
                                    // Only the activity's field receives the new plate;
                                    // carCodeAdapter and its list are not changed in this path.
                                    val tvCarCodeValue = orderActivity.findViewById<TextView>(R.id.tv_car_code_value)
                                    tvCarCodeValue.text = s
                                }
                            })
                }

            })
            dialog1.show(orderActivity.supportFragmentManager, "dialog")
        } else if (view.id == R.id.tv_edit) {
            // Each tap flips is_edit_enable, and notifyDataSetChanged redraws every row in the new
            // mode.
            if (!carCodeAdapter.is_edit_enable) {
                tvEdit.text = "返回"
                carCodeAdapter.set_is_edit_enable(true)
                carCodeAdapter.notifyDataSetChanged()
            } else {
                tvEdit.text = "编辑"
                carCodeAdapter.set_is_edit_enable(false)
                carCodeAdapter.notifyDataSetChanged()
            }
        }
    }
}
