/*
 * Shows one editable print title per warehouse and writes each edit straight back into the bound
 * WarehousePrintBean, so the adapter's list itself holds the values to save.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SaleOrderPrintSettingAllEntity
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WarehousePrintSettingAdapter(data: MutableList<SaleOrderPrintSettingAllEntity.PrintSetBean.WarehousePrintBean>?) :
        BaseQuickAdapter<SaleOrderPrintSettingAllEntity.PrintSetBean.WarehousePrintBean, BaseViewHolder>(
                R.layout.item_warehouse_print_setting, data) {
    override fun convert(helper: BaseViewHolder, item: SaleOrderPrintSettingAllEntity.PrintSetBean.WarehousePrintBean) {

        helper.setText(R.id.tv_warehouse_tile, "单据打印标题\n（${item.name}）")

        val extendedEditText = helper.getView<ExtendedEditText>(R.id.edit_warehouse_title)
        // Watchers from this view's previous binding are removed before the new one is added.
        // Otherwise the setText below, or later typing, would also overwrite the print title of
        // whichever item the recycled view showed before.
        extendedEditText.clearTextChangedListeners()
        extendedEditText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                item.print_head_set = s.toString()
            }
        })
        extendedEditText.setText(item.print_head_set)

    }
}
