/*
 * Read-only extra-charge list. Rows bind as in OrderOtherAdapter, then the delete icon is made
 * INVISIBLE, keeping its space while the registered delete tap cannot be reached.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import cn.solsarex.android.saas.sales.entity.ExtraCharge

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yalantis.ucrop.R

class OrderOtherNotEditAdapter(data: MutableList<ExtraCharge>?) : OrderOtherAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: ExtraCharge) {
        super.convert(helper, item)
        val ivDelete: ImageView = helper.getView(R.id.iv_delete)
        ivDelete.visibility = View.INVISIBLE
    }
}
