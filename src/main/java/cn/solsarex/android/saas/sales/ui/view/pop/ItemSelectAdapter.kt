/*
 * Binds each ItemSelect row to item_pop_select, showing its name. Selected items get red text and
 * a visible img_select, and unselected items get dark grey text with the image gone.
 */
package cn.solsarex.android.saas.sales.ui.view.pop

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ItemSelect
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ItemSelectAdapter(datas: MutableList<ItemSelect>) :
    BaseQuickAdapter<ItemSelect, BaseViewHolder>(R.layout.item_pop_select, datas) {
    override fun convert(helper: BaseViewHolder, item: ItemSelect) {
        val tv_content = helper.getView<TextView>(R.id.tv_content)
        val img_select = helper.getView<ImageView>(R.id.img_select)
        tv_content.text = item.name
        // Both branches set the colour and the visibility, so a recycled row never keeps the state
        // of the item it showed before.
        if (item.select) {
            tv_content.setTextColor(Color.parseColor("#f40c0c"))
            img_select.visibility = View.VISIBLE
        } else {
            tv_content.setTextColor(Color.parseColor("#2f2f2f"))
            img_select.visibility = View.GONE
        }
    }
}
