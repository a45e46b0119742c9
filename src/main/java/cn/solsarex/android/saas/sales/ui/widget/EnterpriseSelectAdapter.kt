/*
 * Lists enterprises for selection. The one whose company_id equals selectId gets red text, a
 * visible check icon and a highlight background; the rest get dark text, no icon and a transparent
 * background.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.EnterpriseEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class EnterpriseSelectAdapter(list: MutableList<EnterpriseEntity>?) : BaseQuickAdapter<EnterpriseEntity, BaseViewHolder>(R.layout.item_enterprise_select, list) {

    /**
     * Compared with company_id on each bind; a null selectId also matches a null company_id.
     * Changing it affects rows only once they are rebound.
     */
    var selectId: String? = null

    override fun convert(holder: BaseViewHolder, item: EnterpriseEntity) {
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        tvName.text = item.name

        if(selectId == item.company_id){
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_F40C0C))
            ivSelect.visibility = View.VISIBLE
            // The background is set in both branches, so a recycled row that was highlighted
            // returns to transparent.
            holder.itemView.setBackgroundResource(R.color.color_ffeeee)
        }else{
            tvName.setTextColor(ContextCompat.getColor(context, R.color.color_2f))
            holder.itemView.setBackgroundResource(R.color.transparent)
            ivSelect.visibility = View.GONE
        }
    }
}
