/*
 * Lists printer model types for picking one. Each row shows the name, an optional model value, a
 * cloud or bluetooth flag icon chosen by id, and a selected mark on the row whose id equals
 * selectId. The adapter holds the selection itself, so whoever changes selectId must notify the
 * adapter to redraw the marks.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PrinterModelTypeSelectAdapter(data : MutableList<CommonFilterSelectEntity>?) :
    BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_printer_model_type_select, data) {

    /**
     * Null by default; because null == null is true in Kotlin, an item with a null id is then
     * shown as selected.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        helper.getView<ImageView>(R.id.iv_model_type_flag).also { ivModelTypeFlag ->
            helper.getView<TextView>(R.id.tv_value_print_name).also { tvValuePrintName ->
                helper.getView<TextView>(R.id.tv_value_model_name).also { tvValueModelName ->
                    helper.getView<ImageView>(R.id.iv_selected).also { ivSelected ->

                        tvValuePrintName.text = item.name
                        // INVISIBLE rather than GONE keeps the row's layout the same whether or
                        // not a value exists.
                        if(item.value.isNullOrEmpty()) {
                            tvValueModelName.visibility = View.INVISIBLE
                        } else {
                            tvValueModelName.visibility = View.VISIBLE
                            tvValueModelName.text = item.value
                        }

                        // Ids "D", "E" and "H" get ic_printer_cloud_flag; every other id,
                        // including null, gets ic_printer_bluetooth_flag.
                        if(item.id == "D" || item.id == "E" || item.id == "H") {
                            ivModelTypeFlag.setImageResource(R.mipmap.ic_printer_cloud_flag)
                        } else {
                            ivModelTypeFlag.setImageResource(R.mipmap.ic_printer_bluetooth_flag)
                        }

                        if(selectId == item.id) {
                            ivSelected.visibility = View.VISIBLE
                        } else {
                            ivSelected.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
