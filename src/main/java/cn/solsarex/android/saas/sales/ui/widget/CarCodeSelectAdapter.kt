/*
 * Renders car code strings as selectable chips. The chip equal to car_code gets the highlight text
 * and background colors, and the others get the plain ones. Each chip shows its close icon only
 * while edit mode is on. Both fields are read during binding.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarCodeSelectAdapter(items: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_rv_car_code_select, items) {

    /**
     * Changing this through set_is_edit_enable does not rebind rows, so chips already shown keep
     * their icon state until the list is refreshed.
     */
    var is_edit_enable = false
    /**
     * Matched with equals against each item, so the match is exact and case-sensitive.
     */
    var car_code:String="";
    //设置是否启用编辑模式
    fun set_is_edit_enable(is_edit_enable: Boolean) {
        this.is_edit_enable = is_edit_enable;
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val tv_car_code = helper.getView<TextView>(R.id.tv_car_code)
        val iv_car_code_close = helper.getView<ImageView>(R.id.iv_car_code_close)
        helper.setText(R.id.tv_car_code, item)
        if (is_edit_enable) {
            iv_car_code_close.visibility = View.VISIBLE
        } else {
            iv_car_code_close.visibility = View.GONE
        }
        if (this.car_code.equals(item)) {
            tv_car_code.setTextColor(context.resources.getColorStateList(R.color.white))
            tv_car_code.setBackgroundResource(R.color.color_F40C0C)
        } else {
            tv_car_code.setTextColor(context.resources.getColorStateList(R.color.color_text_dark))
            tv_car_code.setBackgroundResource(R.color.color_f5)
        }
    }
}
