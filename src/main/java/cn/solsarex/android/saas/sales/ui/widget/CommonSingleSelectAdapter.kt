/*
 * Single-choice list in which the row whose id equals mSelectId gets the color_F40C0C text, the
 * select icon and the highlighted background, while every other row gets the #F3F4F6 background
 * and no icon. Binding only reads mSelectId, so callers change it and then refresh the list.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonSingleSelectAdapter(data: MutableList<CommonFilterSelectEntity>?) : BaseQuickAdapter<CommonFilterSelectEntity, BaseViewHolder>(R.layout.item_common_single_select, data) {
    /**
     * When this is null, only items whose id is also null count as selected.
     */
    var mSelectId:String?=null
    override fun convert(helper: BaseViewHolder, item: CommonFilterSelectEntity) {
        var rlContent=helper.getView<RoundRelativeLayout>(R.id.view_content)
        var tvName=helper.getView<TextView>(R.id.tv_name)
        var imgSelect=helper.getView<ImageView>(R.id.img_select)
        tvName.text=item.name
        // == compares string content, so ids are matched by value.
        if(mSelectId== item.id){
            imgSelect.setImageResource(R.mipmap.detail_select03)
            rlContent.setRvBackgroundColor(Color.TRANSPARENT,ContextCompat.getColor(context,R.color.color_F40C0C))
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_F40C0C))
            imgSelect.visibility=View.VISIBLE
        }else{
            rlContent.setRvBackgroundColor(Color.parseColor("#F3F4F6"),Color.TRANSPARENT)
            tvName.setTextColor(ContextCompat.getColor(context,R.color.color_line_title))
            // Hiding the icon here means the image resource can stay set only in the selected
            // branch.
            imgSelect.visibility=View.GONE
        }
    }
}
