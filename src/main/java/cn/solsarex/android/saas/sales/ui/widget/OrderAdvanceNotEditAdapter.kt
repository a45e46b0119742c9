/*
 * Shows the same advance rows as OrderAdvanceAdapter but hides each row's delete icon, so advances
 * can be viewed but not removed.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.entity.Advance

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.R

/**
 * 结算预收款只显示，不能编辑
 */
class OrderAdvanceNotEditAdapter : OrderAdvanceAdapter {

    constructor(data: List<Advance>?) : super(data)
    override fun convert(helper: BaseViewHolder, item: Advance) {
        super.convert(helper, item)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        // INVISIBLE keeps the icon's space, so the row layout does not shift.
        ivDelete.visibility = View.INVISIBLE
    }
}
