/*
 * Binds a sectioned supplier list. Header rows show the section's header text. Body rows show the
 * supplier's initial, name, person in charge, a deactivated marker and the amount owed. The base
 * adapter picks convertHeader or convert for each row.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SupplierListItemEntity
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierManagerListAdapter(data: MutableList<SupplierListItemEntity>) : BaseSectionQuickAdapter<SupplierListItemEntity, BaseViewHolder>(R.layout.item_agent_list_header, R.layout.item_supplier_manager_list, data) {
    override fun convertHeader(helper: BaseViewHolder, item: SupplierListItemEntity) {
        val textView = helper.getView<TextView>(R.id.tv_header_name)
        textView.text = item.header
    }

    override fun convert(helper: BaseViewHolder, item: SupplierListItemEntity) {
        val supplierEntity = item.supplier
        // The tag is the name's first character, e.g. "Acme" gives "A"; a null or empty name gives
        // an empty tag.
        val firstText = if (supplierEntity?.name.isNullOrEmpty()) "" else supplierEntity?.name?.substring(0, 1)
        // The deactivated marker shows only when state is "1", so a null supplier hides it.
        helper.setText(R.id.tv_tag, firstText)
                .setText(R.id.tv_supplier_name, supplierEntity?.name)
                .setText(R.id.tv_charge_name, "负责人：${supplierEntity?.charge_man}")
                .setVisible(R.id.tv_deactivate_flag, supplierEntity?.state == "1")
        val textViewAmountTopay = helper.getView<TextView>(R.id.tv_amount_topay)
        val amount = NumberUtils.toDouble(supplierEntity?.amount_topay)
        // Zero gets fixed text with no colour span. Any other value shows the raw amount_topay
        // string, and the text after the full-width colon is coloured.
        if (amount == 0.00) {
            textViewAmountTopay.text = "欠供应商款: ¥0.00"
        } else {
            textViewAmountTopay.text = "欠供应商款：¥${supplierEntity?.amount_topay}"
            SpanUtil.setTextColorSpanAfter(textViewAmountTopay, ContextCompat.getColor(context, R.color.color_ed), "：")
        }
    }
}
