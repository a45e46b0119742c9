/*
 * Lists PlasticBox items in a dialog by name and keeps a list of checked boxes, which isItemCheck
 * matches by metarial_id. convert shows only the name, so the checked list does not change how a
 * row is drawn.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDialogBoxAdapter : BaseQuickAdapter<PlasticBox, BaseViewHolder> {

    private var checkStates: ArrayList<PlasticBox>

    constructor(data: MutableList<PlasticBox>?, checkStates: ArrayList<PlasticBox>) : super(R.layout.item_list_dialog_text, data) {
        this.checkStates = checkStates
    }

    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        val name = helper.getView<TextView>(R.id.tv_name)
        name.text = item.name
    }

    fun setCheckStates(checkStates: ArrayList<PlasticBox>) {
        this.checkStates = checkStates
        this.notifyDataSetChanged()
    }


    /**
     * Returns true when any checked box has the same metarial_id as the item, and false when the
     * checked list is empty.
     */
    fun isItemCheck(item: PlasticBox): Boolean {
        return checkStates.any { item.metarial_id == it.metarial_id }
    }
}
