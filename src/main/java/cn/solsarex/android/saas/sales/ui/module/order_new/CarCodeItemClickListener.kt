/*
 * Picks a plate from the list: it closes the dialog and writes the chosen entry of listTemp into
 * the activity's car code field.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.orhanobut.dialogplus.DialogPlus

class CarCodeItemClickListener(
        private val dialogCarCode: DialogPlus,
        private val listTemp: MutableList<String>,
        private val orderActivity: SalesOrderActivity_New
) : com.chad.library.adapter.base.listener.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Closing the dialog first means the picker is gone before the field changes; position
        // indexes listTemp, so it must be the list the rows show.
        dialogCarCode.dismiss()
        val tvCarCodeValue = orderActivity.findViewById<TextView>(R.id.tv_car_code_value)
        tvCarCodeValue.text = listTemp[position]
    }
}
