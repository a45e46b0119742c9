/*
 * Read-only goods list built on OrderGoodsAdapter. After the base binding, each row shows its tare
 * view and hides the delete icon with INVISIBLE, which keeps the icon's space so the layout
 * matches the editable rows.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem

import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderGoodsNotEditAdapter( data: MutableList<GoodsItem>) :
        OrderGoodsAdapter(data) {

    override fun convert(helper: BaseViewHolder, item: GoodsItem) {
        super.convert(helper, item)
        val tvTare: TextView = helper.getView(R.id.tv_tare)
        // The delete icon id is taken from com.yalantis.ucrop.R rather than the app's R.
        val ivDelete: ImageView = helper.getView(com.yalantis.ucrop.R.id.iv_delete)
        tvTare.visibility = View.VISIBLE
        ivDelete.visibility = View.INVISIBLE
    }
}
