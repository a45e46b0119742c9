/*
 * Renders permission groups as a list of tabs. The row whose layout position equals selectPosition
 * gets the white background, a visible view_name marker and bold color_F40C0C text. Every other
 * row gets the color_F3F4F6 background, a hidden marker and normal color_111928 text. Only the
 * group name comes from the item; the highlight depends solely on the adapter's own position
 * field.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PowerEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class PowerGroupAdapter(data : MutableList<PowerEvent.Group>) : BaseQuickAdapter<PowerEvent.Group, BaseViewHolder>(R.layout.item_power_group, data) {

    /**
     * Starts at 0, so the first row is highlighted at first. Setting it does not rebind anything,
     * so the caller must notify the adapter before the new highlight appears.
     */
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: PowerEvent.Group) {
        helper.getView<View>(R.id.ll_bg).also {
            helper.getView<View>(R.id.view_name).also { view ->
                helper.getView<TextView>(R.id.tv_name).also {  textView ->
                    textView.text = item.group_name
                    if(helper.layoutPosition == selectPosition) {
                        it.setBackgroundColor(context.resources.getColor(R.color.white))
                        view.visibility = View.VISIBLE
                        textView.setTextColor(context.resources.getColor(R.color.color_F40C0C))
                        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        it.setBackgroundColor(context.resources.getColor(R.color.color_F3F4F6))
                        view.visibility = View.INVISIBLE
                        textView.setTextColor(context.resources.getColor(R.color.color_111928))
                        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        }
    }
}
