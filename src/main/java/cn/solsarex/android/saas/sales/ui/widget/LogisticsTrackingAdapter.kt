/*
 * Shows a tracking timeline. Each row gets a content line and a time, the first row gets a
 * highlighted flag, and the last row hides its connecting line. Rows whose isShow is false
 * collapse to zero size.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.PathTrackListEntity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LogisticsTrackingAdapter(data: MutableList<PathTrackListEntity>) :
    BaseQuickAdapter<PathTrackListEntity, BaseViewHolder>(R.layout.item_logistics_tracking, data) {

    override fun convert(holder: BaseViewHolder, item: PathTrackListEntity) {
        val ivStatusFlag = holder.getView<ImageView>(R.id.iv_status_flag)
        val vLine = holder.getView<View>(R.id.v_line)
        holder.setText(R.id.tv_name, item.content)
            .setText(R.id.time, item.create_time)

        // Only position 0 gets the selected flag. With a single item that row is also the last, so
        // it shows the selected flag and no connecting line.
        if (holder.layoutPosition == 0) {
            ivStatusFlag.setImageResource(R.mipmap.ic_progress_select_new_flag)
        } else {
            ivStatusFlag.setImageResource(R.mipmap.ic_progress_un_select_new_flag)
        }
        vLine.visibility = if (holder.layoutPosition == data.size - 1) View.GONE else View.VISIBLE


        // Besides being set to GONE, hidden rows get zero width and height. The shown branch
        // restores WRAP_CONTENT and MATCH_PARENT because a recycled holder may arrive collapsed.
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        if (item.isShow) {
            holder.itemView.visibility = View.VISIBLE
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            holder.itemView.visibility = View.GONE
            layoutParams.height = 0
            layoutParams.width = 0
        }

    }
}
