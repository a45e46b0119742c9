package cn.solsarex.android.saas.sales.ui.widget

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.MessageEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MessageSettingAdapter(data: MutableList<MessageEntity>) :
    BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.item_message_setting, data),
    LoadMoreModule {

    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        val tagIv = helper.getView<ImageView>(R.id.iv_tag)
        val statusTv = helper.getView<RoundTextView>(R.id.tv_status)
        val displayTitle: String?
        val displayContent: String?
        val esDisplayContent: Boolean

        displayTitle = item.title
        val type = item.type
        // For types 56–59 the content goes on the title line and the separate content view stays
        // hidden. Other types show the title and show content only when it is non-empty.
        if (type == "56" ||
            type == "57" ||
            type == "58" ||
            type == "59"
        ) {
            esDisplayContent = false
            displayContent = item.content
        } else {
            esDisplayContent = !item.content.isNullOrEmpty()
            displayContent = displayTitle
        }

        // setGone(id, true) hides the view. The unread flag is visible only when is_read is "0".
        helper.setText(R.id.tv_type_text, item.getTypeText(type))
            .setText(R.id.tv_title, displayContent)
            .setGone(R.id.tv_content, !esDisplayContent)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_date, item.create_time)
            .setGone(R.id.iv_un_read_flag, item.is_read != "0")

        // Any type not listed gets the type-three icon.
        val resTag = when (type) {
            "55" -> R.mipmap.ic_message_type_update_flag
            "43", "47" -> R.mipmap.ic_message_type_two_flag
            "49" -> R.mipmap.ic_message_type_seven_flag
            "50" -> R.mipmap.ic_message_type_six_flag
            "20", "21", "22", "40", "41", "42", "45", "46" -> R.mipmap.ic_message_type_one_flag
            "48" -> R.mipmap.ic_message_type_five_flag
            "56", "57", "58", "59" -> R.mipmap.ic_store_msg_small_logo
            else -> R.mipmap.ic_message_type_three_flag
        }
        tagIv.setImageResource(resTag)

        // The badge is hidden for status "0" and for every type "48" message, whatever its status.
        statusTv.visibility = if (item.status == "0" || item.type == "48") {
            View.GONE
        } else {
            View.VISIBLE
        }

        // Only statuses 1–4 set the badge text and colours.
        if (item.status == "1") { // 同意
            statusTv.text = "已同意"
            statusTv.setRvBackgroundColor(ContextCompat.getColor(context, R.color.color_ebfffc))
            statusTv.setTextColor(ContextCompat.getColor(context,R.color.color_26))
        } else if (item.status == "3") { // 撤销
            statusTv.text = "已撤销"
            statusTv.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_f5))
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_88))
        } else if (item.status == "2") { // 拒绝
            statusTv.text = "已拒绝"
            statusTv.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_fff3f3))
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_f11a1a))

        } else if (item.status == "4") { // 待认证
            statusTv.text = "待认证"
            statusTv.setRvBackgroundColor(ContextCompat.getColor(context,R.color.color_E8F3FF))
            statusTv.setTextColor(ContextCompat.getColor(context, R.color.color_1A89FF))
        }
    }
}
