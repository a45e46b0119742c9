/*
 * Handles a tap on a car code in the picker dialog: the dialog closes and the chosen code is
 * written into the order screen's car-code field.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.orhanobut.dialogplus.DialogPlus

class CarCodeItemClickListener(
        private val dialogCarCode: DialogPlus,
        private val listTemp: List<String?>,
        private val orderActivity: SalesOrderActivityNew
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        dialogCarCode.dismiss()
        // position indexes listTemp directly, so this list must stay in step with the adapter's
        // rows; a null entry leaves the field empty.
        orderActivity.findViewById<TextView>(R.id.tv_car_code_value).text = listTemp[position]
    }

}
