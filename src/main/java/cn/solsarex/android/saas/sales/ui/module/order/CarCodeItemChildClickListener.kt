/*
 * Turns a click on a child view inside a car-code row into a delete request on the activity's
 * presenter for the current customer.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarCodeItemChildClickListener(
        private val listTemp: MutableList<String>,
        private val carCodeAdapter: CarCodeSelectAdapter,
        private val tvAdd: TextView,
        private val tvEdit: TextView,
        private val orderActivity: SalesOrderActivityNew
) : OnItemChildClickListener {

  override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    // The clicked position, the shared list, the adapter and both labels all go to the presenter,
    // so it can remove that entry and refresh the list and labels itself.
    orderActivity.presenter.deleteCarNumber(orderActivity.customerId, position, listTemp, carCodeAdapter, tvAdd, tvEdit)
  }
}
