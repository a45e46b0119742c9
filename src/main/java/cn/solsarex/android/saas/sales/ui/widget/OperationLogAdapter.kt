/*
 * Renders the log entries as a vertical timeline. The first row gets the selected flag and every
 * later row the unselected flag. The connecting line is hidden under the last row. A detail line
 * joins the create time with a role-prefixed user name, and the note is shown only when it has
 * text.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryActLogEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 流转日志
 *
 */
class OperationLogAdapter(data: MutableList<DeliveryActLogEntity>?) :
    BaseQuickAdapter<DeliveryActLogEntity, BaseViewHolder>(R.layout.item_operation_log, data) {

    override fun convert(holder: BaseViewHolder, item: DeliveryActLogEntity) {
        val ivStatusFlag = holder.getView<ImageView>(R.id.iv_status_flag)
        val viewLine = holder.getView<View>(R.id.view_line)
        val tvUserName = holder.getView<TextView>(R.id.tv_user_name)
        val tvNote = holder.getView<RoundTextView>(R.id.tv_note)
        holder.setText(R.id.tv_status_name, item.state_name)
        // Only position 0 is highlighted, so the order of data decides which entry looks current.
        if (holder.layoutPosition == 0) ivStatusFlag.setImageResource(R.mipmap.ic_progress_select_new_flag) else ivStatusFlag.setImageResource(
            R.mipmap.ic_progress_un_select_new_flag
        )
        // With a single item, position 0 is both first and last, so it is highlighted and has no
        // line.
        viewLine.visibility = if (holder.layoutPosition == data.size - 1) View.GONE else View.VISIBLE

        val stringBuilder = StringBuilder()
        if (!item.create_time.isNullOrEmpty()) stringBuilder.append(item.create_time)
        if (!item.act_user_name.isNullOrEmpty()) {
            // Each state maps to a role label prefix. Any other state gives an empty prefix, so
            // the name appears bare.
            val userKey: String = when (item.state) {
                "0" -> "审核人："
                "1" -> "业务员："
                "4" -> "出库人："
                "5" -> "收货人："
                else -> ""
            }
            // The two-space separator is added only when a time is already there. Time "t", state
            // "1" and name "A" give "t  " plus the label plus "A".
            if (stringBuilder.isNotEmpty()) stringBuilder.append("  ")
            stringBuilder.append(userKey).append(item.act_user_name)
        }
        // The detail line is hidden when neither a time nor a user name is present.
        if (stringBuilder.isNotEmpty()) {
            tvUserName.visibility = View.VISIBLE
            tvUserName.text = stringBuilder
        } else {
            tvUserName.visibility = View.GONE
        }
        if (item.note.isNullOrEmpty()) {
            tvNote.visibility = View.GONE
        } else {
            tvNote.visibility = View.VISIBLE
            tvNote.text = item.note
        }
    }
}
