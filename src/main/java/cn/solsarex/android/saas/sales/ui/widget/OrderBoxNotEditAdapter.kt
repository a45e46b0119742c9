/*
 * Reuses OrderBoxAdapter's row binding for PlasticBox items, then hides each row's delete icon to
 * give a read-only list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.entity.PlasticBox

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.R

/**
 * 只显示，不能编辑
 */
class OrderBoxNotEditAdapter : OrderBoxAdapter {

    constructor(data: MutableList<PlasticBox>?) : super(data)
    override fun convert(helper: BaseViewHolder, item: PlasticBox) {
        super.convert(helper, item)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
        ivDelete.visibility = View.INVISIBLE
    }
}
