package cn.solsarex.android.saas.sales.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 文字中可点的一段: 颜色 [color], 无下划线, 点击时执行 [onClick]
 */
class TextCustomClick(private val color: Int, private val onClick: (View) -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick.invoke(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
