/*
 * Shows description rows where an optional label prefixes the content and is drawn bold in a fixed
 * dark colour. The bold comes from a ClickableSpan whose click does nothing, set up together with
 * LinkMovementMethod and a transparent highlight colour.
 */
package cn.solsarex.android.saas.sales.ui.widget

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CommonDescriptionEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CommonDescriptionAdapter(data: MutableList<CommonDescriptionEntity>?) :
    BaseQuickAdapter<CommonDescriptionEntity, BaseViewHolder>(R.layout.item_common_description, data) {

    override fun convert(helper: BaseViewHolder, item: CommonDescriptionEntity) {
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // When label is null, the content is shown as plain text and no span is built.
        val strSpan = SpannableString(item.label + item.content)
        val label = item.label
        if (label != null) {
            // indexOf finds the label's first occurrence, which is at 0 because the label starts
            // the string; for example, label "备注：" and content "abc" give a span from index 0 to
            // 3.
            val startIndex = strSpan.indexOf(label)
            val color = Color.parseColor("#111928")
            strSpan.setSpan(ForegroundColorSpan(color),
                    startIndex,
                    startIndex + label.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            strSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {}
                // Overriding without calling super keeps the default link underline and link
                // colour off, leaving only the fake bold, so the foreground colour span decides
                // the colour.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isFakeBoldText = true
                }
            },
                    startIndex,
                    startIndex + label.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tvContent.text = strSpan
            tvContent.movementMethod = LinkMovementMethod.getInstance()
            // Clearing the highlight keeps a tap on the span from drawing a coloured background.
            tvContent.highlightColor = Color.TRANSPARENT
        } else {
            tvContent.text = item.content
        }

    }
}
