/*
 * Joins TextViewClickModel pieces into one text in list order. Each piece whose isClick is true
 * gets a ClickableSpan over only its own characters. The span is drawn in a fixed blue without
 * underline. Tapping it calls open with the piece's index. LinkMovementMethod is what routes taps
 * to the spans; without it they are only drawn.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.solsarex.android.common.ui.activity.H5Activity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.TextViewClickModel

/**
 * A text of several parts, some of them clickable (the login agreement line): a clickable part
 * opens the user agreement (index 0) or the privacy policy (index 1), as the about screen does.
 */
class TextCustomClick @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun setTextView(list: List<TextViewClickModel>) {
        val builder = SpannableStringBuilder()
        for (model in list) {
            // start is read before the append, so the span covers this piece alone. A null text
            // appends nothing.
            val start = builder.length
            builder.append(model.text ?: "")
            if (model.isClick == true) {
                // A null index becomes -1. open matches only 0 and 1, so such a piece does nothing
                // when tapped.
                val index = model.index ?: -1
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = open(index)

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("#2F7CF6")
                        ds.isUnderlineText = false
                    }
                }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        text = builder
        movementMethod = LinkMovementMethod.getInstance()
    }

    private fun open(index: Int) {
        when (index) {
            0 -> H5Activity.start(context, R.style.AppTheme, "https://www.saas-vendor.example/agreement.html", "用户协议")
            1 -> H5Activity.start(context, R.style.AppTheme, Constant.HOME_PRIVACY_POLICY_URL, "隐私政策")
        }
    }
}
