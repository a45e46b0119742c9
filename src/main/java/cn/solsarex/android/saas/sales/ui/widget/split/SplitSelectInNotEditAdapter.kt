/*
 * Subclasses SplitSelectInAdapter, and its convert override only calls the parent, so each row
 * binds exactly as in that adapter.
 */
package cn.solsarex.android.saas.sales.ui.widget.split

import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SplitSelectInNotEditAdapter(data: MutableList<SplitSelectedGoods>?) : SplitSelectInAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: SplitSelectedGoods) {
        super.convert(helper, item)
    }

}
