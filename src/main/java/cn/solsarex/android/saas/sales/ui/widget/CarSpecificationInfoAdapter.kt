/*
 * Lists car specifications by name. The one whose id equals selectId is drawn bold in a title
 * color with a visible select flag, and every other row is drawn normal with the flag gone.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarSpecificationInfoAdapter(data: MutableList<CityCarNewEntity>?) : BaseQuickAdapter<CityCarNewEntity, BaseViewHolder>(R.layout.item_car_specification_info, data) {

    /**
     * Compared with each item's id on bind, and null matches only items whose id is also null.
     * Changing it alters only rows that are bound afterwards.
     */
    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CityCarNewEntity) {

        val tvName = helper.getView<TextView>(R.id.tv_car_specification_name)
        val textSelectFlag = helper.getView<TextView>(R.id.tv_select_flag)
        tvName.text = item.name
        if (item.id == selectId) {
            tvName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_line_title))
            textSelectFlag.visibility = View.VISIBLE
        } else {
            tvName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_374151))
            textSelectFlag.visibility = View.GONE
        }
    }
}
