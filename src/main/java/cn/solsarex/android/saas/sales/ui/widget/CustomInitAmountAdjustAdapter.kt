package cn.solsarex.android.saas.sales.ui.widget

import android.widget.EditText

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 调整期初: one row per linked customer; the typed amount goes into its init_amount.
 */
class CustomInitAmountAdjustAdapter(data: MutableList<Customer>?) :
        BaseQuickAdapter<Customer, BaseViewHolder>(R.layout.item_custom_init_amount_adjust, data) {

    override fun convert(holder: BaseViewHolder, item: Customer) {
        holder.setText(R.id.tv_name, item.name)
        val etAmount = holder.getView<EditText>(R.id.et_amount)
        // A recycled row still carries the watcher of its previous customer: it is dropped first.
        (etAmount.tag as? CustomInitAmountAdjustAdapterConvert1)?.let { etAmount.removeTextChangedListener(it) }
        etAmount.setText(item.init_amount)
        val watcher = CustomInitAmountAdjustAdapterConvert1(item)
        etAmount.addTextChangedListener(watcher)
        etAmount.tag = watcher
    }
}
