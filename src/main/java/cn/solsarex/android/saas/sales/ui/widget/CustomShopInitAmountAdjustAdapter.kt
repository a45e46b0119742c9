/*
 * Binds a sectioned list in which header items show a customer and the other items each carry one
 * shop's opening amount. convert fills the amount field from the shop's entity and writes every
 * edit back to it through a watcher. That watcher is kept in the field's tag, and the next bind of
 * the same view removes it first.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.text.TextWatcher
import android.widget.EditText

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerShopInitListItemEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 分门店调整期初: a header per linked customer, then one row per shop whose typed amount goes
 * into that row's init_amount.
 */
class CustomShopInitAmountAdjustAdapter(data: MutableList<CustomerShopInitListItemEntity>?) :
        BaseSectionQuickAdapter<CustomerShopInitListItemEntity, BaseViewHolder>(
                R.layout.item_custom_init_amount_adjust_header, R.layout.item_custom_init_amount_adjust, data) {

    override fun convertHeader(helper: BaseViewHolder, item: CustomerShopInitListItemEntity) {
        helper.setText(R.id.tv_name, item.header)
    }

    override fun convert(holder: BaseViewHolder, item: CustomerShopInitListItemEntity) {
        // The wrapped entity may be null; the row then shows no name or amount, and its edits go
        // nowhere.
        val entity = item.customerShopInitItemEntity
        holder.setText(R.id.tv_name, entity?.name)
        val etAmount = holder.getView<EditText>(R.id.et_amount)
        (etAmount.tag as? TextWatcher)?.let { etAmount.removeTextChangedListener(it) }
        etAmount.setText(entity?.init_amount)
        val watcher = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                entity?.init_amount = s?.toString()
            }
        }
        // The watcher is attached after setText, so showing the stored amount does not write it
        // back.
        etAmount.addTextChangedListener(watcher)
        etAmount.tag = watcher
    }
}
