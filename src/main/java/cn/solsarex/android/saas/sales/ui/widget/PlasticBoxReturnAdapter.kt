/*
 * Inflates item_rv_plastic_box_return once per string in the list. convert binds nothing, so each
 * row shows only the layout's static content.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PlasticBoxReturnAdapter(list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_plastic_box_return,list){
    override fun convert(helper: BaseViewHolder, item: String) {
    }

}
