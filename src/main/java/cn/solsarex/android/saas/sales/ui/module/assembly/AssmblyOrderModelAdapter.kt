/*
 * Binds assembly template rows and switches them between a selection display and an edit display.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AssmblyOrderModelAdapter : BaseQuickAdapter<AssmblyOrderModel, BaseViewHolder>(R.layout.adapter_assmbly_order_model_list) {
    /**
     * When true, every row hides the check mark, shows the edit and delete icons and uses the
     * plain title color. When false, a selected row gets the highlight color and the check mark.
     */
    var edit = false

    override fun convert(helper: BaseViewHolder, item: AssmblyOrderModel) {
        helper.setText(R.id.title, item.template_name)
                .setTextColor(R.id.title, ContextCompat.getColor(context, if (!edit && item.isSelected) R.color.color_F40C0C else R.color.color_2f))
                .setGone(R.id.iv_checked, edit || !item.isSelected)
                .setGone(R.id.iv_edit,!edit)
                .setGone(R.id.iv_delete,!edit)
    }
}
