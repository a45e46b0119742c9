/*
 * Shows tags as rounded chips and marks those contained in selectedList with a visible check icon
 * and a stroked, white-filled chip, while the rest get no stroke and a grey fill. Selection is
 * kept apart from the data list and is replaced as a whole through updateSelectedList.
 */
package cn.solsarex.android.saas.sales.ui.widget

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StoreProductTagSelectDialogAdapter(data: ArrayList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_store_product_tag_select, data) {

    var selectedList: ArrayList<String> = ArrayList()

    override fun convert(helper: BaseViewHolder, tag: String) {
        val tvTag: RoundTextView = helper.getView(R.id.tv_tag_storeProductTagSelectItem)
        tvTag.text = tag
        // Membership is by string equality, so equal tags in the data are all shown as selected
        // together.
        if (selectedList.contains(tag)) {
            helper.setVisible(R.id.iv_selected_storeProductTagSelectItem, true)
            tvTag.setRvStrokeColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            tvTag.setRvBackgroundColor(ContextCompat.getColor(context, R.color.whilte))
            tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
        } else {
            helper.setVisible(R.id.iv_selected_storeProductTagSelectItem, false)
            tvTag.setRvStrokeColor(ContextCompat.getColor(context, R.color.transparent))
            tvTag.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F4F6))
            tvTag.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
        }
    }

    fun updateSelectedList(selectedList: ArrayList<String>) {
        // The caller's list object is stored rather than copied, so its later changes appear on
        // the next rebind; notifyDataSetChanged redraws every row.
        this.selectedList = selectedList
        notifyDataSetChanged()
    }
}
