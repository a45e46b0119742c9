/*
 * Deletes a car plate when a child view in a plate row is clicked. The plate is first removed on
 * the server for the current customer. Only after that succeeds is it removed from listTemp, with
 * edit mode switched off, the add button shown again and the edit label reset.
 */
package cn.solsarex.android.saas.sales.ui.module.order_new

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.widget.CarCodeSelectAdapter

import com.chad.library.adapter.base.BaseQuickAdapter

class CarCodeItemChildClickListener(
        private val listTemp: MutableList<String>,
        private val carCodeAdapter: CarCodeSelectAdapter,
        private val tvAdd: TextView,
        private val tvEdit: TextView,
        private val orderActivity: SalesOrderActivity_New
) : com.chad.library.adapter.base.listener.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val customer = orderActivity.customer
        // position indexes listTemp both here and in the success callback, so it stays correct
        // only if the list is unchanged until the response arrives.
        CustomerService.removeCarNumber(customer?.custom_id, listTemp[position])
                .compose(ResponseTransformer.transform())
                .compose(orderActivity.bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        listTemp.removeAt(position)
                        carCodeAdapter.set_is_edit_enable(false)
                        carCodeAdapter.notifyDataSetChanged()
                        tvAdd.visibility = View.VISIBLE
                        tvEdit.text = "编辑"
                        // With no plates left there is nothing to edit, so the edit toggle is
                        // hidden; for example, deleting the only plate leaves size 0.
                        if (listTemp.size <= 0)
                            tvEdit.visibility = View.GONE
                    }
                })
    }

}
