/*
 * When the plate lookup succeeds, builds a bottom sheet listing the customer's plates and wires up
 * its actions. Tapping a row writes that plate into the activity's tv_license_plate view and
 * closes the sheet. The add action closes the sheet and opens CarCodeEditDialog; a confirmed code
 * is sent with addCarNumber and, on success, written into the same view. The other header action
 * toggles the adapter between two states, and a delete icon removes a plate on the server before
 * removing it from the adapter. Each request is bound to the activity's lifetime through
 * bindUntilDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.LicensePlate
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.dialog.CarCodeEditDialog
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogCarAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class LicensePlateObserver(
        private val salesOrder: SalesOrderActivity
) : HttpObserver<LicensePlate>() {
    @SuppressLint("InflateParams")
    override fun onSucceed(t: LicensePlate?) {
        val view = LayoutInflater.from(salesOrder).inflate(R.layout.dialog_car_code_selelct, null)
        val rv = view.findViewById<RecyclerView>(R.id.recycler_views)
        val tvAdd = view.findViewById<TextView>(R.id.tv_dialog_linense_items_edit)
        val tvEdit = view.findViewById<TextView>(R.id.tv_dialog_linense_items_back)
        val dialogSelelct = ViewHolder(view)
        // When max_number is 0, the add action is hidden, so no new plate can be entered from this
        // sheet.
        if (t!!.max_number == 0) {
            tvAdd.visibility = View.GONE
        }
        val adapter = OrderDialogCarAdapter(t.list)
        val tvLicensePlate = salesOrder.findViewById<TextView>(R.id.tv_license_plate)
        // The plate currently shown on the order screen is passed to the adapter as the selected
        // one.
        adapter.carCodeSelelcted = tvLicensePlate.text.toString()
        rv.layoutManager = LinearLayoutManager(salesOrder)
        rv.adapter = adapter
        val dialog = DialogPlus.newDialog(salesOrder)
                .setContentHolder(dialogSelelct)
                .setGravity(Gravity.BOTTOM)
                .setOnClickListener { plus, view1 ->
                    when (view1.id) {
                        R.id.tv_dialog_linense_items_edit -> {
                            // The sheet is dismissed before the edit dialog opens. After an add,
                            // the list is therefore not rebuilt; the new plate only appears in
                            // tv_license_plate.
                            plus.dismiss()
                            val dialog1 = CarCodeEditDialog.newInstance()
                            dialog1.setRightListener(object : CarCodeEditDialog.RightListener{
                                override fun OnClick(carCode: String) {
                                    val customId = salesOrder.customer.custom_id
                                    CustomerService.addCarNumber(customId, carCode)
                                            .compose(ResponseTransformer.transform())
                                            .compose(salesOrder.bindUntilDestroy())
                                            .subscribe(object : HttpObserver<Any>(){
                                                override fun onSucceed(t: Any?) {
                                                    salesOrder.findViewById<TextView>(R.id.tv_license_plate).text = carCode
                                                    ToastUtils.show("车牌添加成功！")

                                                }

                                            })
                                }

                            })
                            dialog1.show(salesOrder.supportFragmentManager, "dialog")
                        }
                        R.id.tv_dialog_linense_items_back -> {
                            // The label text also serves as the mode flag. The "编辑" text switches
                            // the adapter to state 1 and relabels it; any other text returns the
                            // adapter to state 0. notifyDataSetChanged redraws the rows in the new
                            // state.
                            if ("编辑" == tvEdit.text.toString()) {
                                tvEdit.text = "返回"
                                adapter.setStateSelelcted(1)
                                adapter.notifyDataSetChanged()
                            } else {
                                tvEdit.text = "编辑"
                                adapter.setStateSelelcted(0)
                                adapter.notifyDataSetChanged()
                            }

                        }
                        else -> {
                        }
                    }
                }
                .create()
        dialog.show()
        // Item listeners are attached after show(). A row click reads the plate from t.list by
        // position, while a delete reads it from the adapter.
        adapter.setOnItemClickListener { adapter, view2, position ->
            dialog.dismiss()
            val plateView = salesOrder.findViewById<TextView>(R.id.tv_license_plate)
            plateView.text = t.list[position]
        }
        adapter.setOnItemChildClickListener{adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                val customId = salesOrder.customer.custom_id
                val item = adapter.getItem(position) as String
                CustomerService.removeCarNumber(customId,item)
                        .compose(ResponseTransformer.transform())
                        .compose(salesOrder.bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>(){
                            override fun onSucceed(t: Any?) {
                                // The row leaves the adapter only after the server call succeeds,
                                // using the position captured at click time.
                                adapter.remove(position)
                                ToastUtils.show("车牌删除成功！")
                            }
                        })

            }
        }
    }

    /**
     * Returns the hosting activity as the Context that HttpObserver is given for its progress
     * dialog.
     */
    override fun showProgressDialog(): Context? {
        return salesOrder.activity
    }
}
