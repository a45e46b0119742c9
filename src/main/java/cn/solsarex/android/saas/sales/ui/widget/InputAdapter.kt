/*
 * Lists plain strings, binding each one as the text of the tv_value view in the
 * item_merge_money_input row layout.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class InputAdapter : BaseQuickAdapter<String, BaseViewHolder> {

    constructor(data: MutableList<String>) : super(R.layout.item_merge_money_input, data)

    /**
     * Each string is shown as it is, with no formatting.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        val tvValue = helper.getView<TextView>(R.id.tv_value)
        tvValue.text = item
    }

}
