/*
 * Lists vehicle specifications as selectable cards. Each row shows a name plus weight and volume
 * texts. The row whose id equals selectId gets a tinted background, a red stroke and a check icon.
 * Callers set selectId and rebind the rows to move the highlight.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CityCarNewEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AllCarSpecificationAdapter(data: MutableList<CityCarNewEntity>?) : BaseQuickAdapter<CityCarNewEntity, BaseViewHolder>(R.layout.item_all_car_specification, data) {

    var selectId: String? = null

    override fun convert(helper: BaseViewHolder, item: CityCarNewEntity) {
        helper.setText(R.id.tv_name, item.name)

        val rl_parent: RoundRelativeLayout = helper.getView(R.id.rl_parent)
        val tv_weight_text: TextView = helper.getView(R.id.tv_weight_text)
        val tv_volume_text: TextView = helper.getView(R.id.tv_volume_text)
        val iv_select: ImageView = helper.getView(R.id.iv_select)

        // 字体单独修改颜色 set text color
        tv_weight_text.text = "载重" + item.vehicle_weight_text
        // The text is assigned first, and the call is given the label that begins it.
        SpanUtil.setTextColorSpanAfter(tv_weight_text, ContextCompat.getColor(context,R.color.color_line_title),"载重")

        tv_volume_text.text = "容积" + item.vehicle_volume_text

        SpanUtil.setTextColorSpanAfter(tv_volume_text, ContextCompat.getColor(context,R.color.color_line_title),"容积")

        // A null selectId matches only an item whose id is also null. Every other row gets a white
        // background and white stroke, which also clears the highlight left on a reused view.
        if (item.id == selectId) {
            rl_parent.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_ffeeee))
            rl_parent.setRvStrokeColor(ContextCompat.getColor(context,R.color.color_F40C0C))
            iv_select.visibility = View.VISIBLE
        } else {
            rl_parent.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_white))
            rl_parent.setRvStrokeColor(ContextCompat.getColor(context,R.color.color_white))
            iv_select.visibility = View.GONE
        }
    }
}
