package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.TextAppearanceSpan
import android.widget.TextView

/**
 * Colour, size and image spans on parts of a text. A tag that the text does not contain leaves the
 * text unstyled.
 */
object SpanUtil {

    /** Colours the first occurrence of tag in the text the view already shows. */
    @JvmStatic
    fun setTextColorSpan(textView: TextView?, color: Int, tag: String?) {
        if (textView == null) return
        val text = textView.text.toString()
        val start = if (tag.isNullOrEmpty()) -1 else text.indexOf(tag)
        if (start < 0) return
        textView.text = span(text, ForegroundColorSpan(color), start, start + tag!!.length)
    }

    /** Colours what follows tag in the text the view already shows. */
    @JvmStatic
    fun setTextColorSpanAfter(textView: TextView?, color: Int, tag: String?) {
        setTextColorSpanAfter(textView, color, textView?.text?.toString(), tag)
    }

    /** Shows text and colours what follows tag. */
    @JvmStatic
    fun setTextColorSpanAfter(textView: TextView?, color: Int, text: String?, tag: String?) {
        val content = text ?: ""
        val start = if (tag.isNullOrEmpty()) -1 else content.indexOf(tag)
        textView?.text = if (start < 0) content else span(content, ForegroundColorSpan(color), start + tag!!.length, content.length)
    }

    @JvmStatic
    fun setTextColorSpanAfter(textView: TextView?, text: String?, color: Int, tag: String?) {
        setTextColorSpanAfter(textView, color, text, tag)
    }

    /** Returns text with the last occurrence of tag coloured. */
    @JvmStatic
    fun setTextColorSpanToTag(color: Int, text: String?, tag: String?): SpannableString {
        val content = text ?: ""
        val start = if (tag.isNullOrEmpty()) -1 else content.lastIndexOf(tag)
        return if (start < 0) SpannableString(content) else span(content, ForegroundColorSpan(color), start, start + tag!!.length)
    }

    /** Shows text with what follows tag at sizeDp. */
    @JvmStatic
    fun setTextSizeSpan(context: Context, textView: TextView?, text: String?, tag: String?, sizeDp: Float) {
        val content = text ?: ""
        val start = if (tag.isNullOrEmpty()) -1 else content.indexOf(tag)
        textView?.text = if (start < 0) content else span(content, AbsoluteSizeSpan(sizeDp.toInt(), true), start + tag!!.length, content.length)
    }

    @JvmStatic
    fun setTextSizeSpanTwo(context: Context, textView: TextView?, text: String?, tag: String?, sizeDp: Float) {
        setTextSizeSpan(context, textView, text, tag, sizeDp)
    }

    /** Shows text with the tag itself (a unit such as "元") at sizeDp. */
    @JvmStatic
    fun setTextSizeSpanContainTag(context: Context, textView: TextView?, text: String?, tag: String?, sizeDp: Float) {
        val content = text ?: ""
        val start = if (tag.isNullOrEmpty()) -1 else content.lastIndexOf(tag)
        textView?.text = if (start < 0) content else span(content, AbsoluteSizeSpan(sizeDp.toInt(), true), start, start + tag!!.length)
    }

    /** Shows text with the part before tag in styleBefore and the rest in styleFrom. */
    @JvmStatic
    fun setOrderNoDataTextColor(context: Context, textView: TextView?, text: String?, tag: String?, styleBefore: Int, styleFrom: Int) {
        val content = text ?: ""
        val start = if (tag.isNullOrEmpty()) -1 else content.indexOf(tag)
        if (start < 0) {
            textView?.text = content
            return
        }
        val ss = SpannableString(content)
        ss.setSpan(TextAppearanceSpan(context, styleBefore), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(TextAppearanceSpan(context, styleFrom), start, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView?.text = ss
    }

    /** Shows text with the part between tagStart and tagEnd in styleInner, the rest in styleOuter. */
    @JvmStatic
    fun setOneTextColorAndSize(context: Context, textView: TextView?, text: String?, tagStart: String, tagEnd: String, styleOuter: Int, styleInner: Int) {
        val content = text ?: ""
        val start = content.indexOf(tagStart)
        val end = if (start < 0) -1 else content.indexOf(tagEnd, start + tagStart.length)
        val ss = SpannableString(content)
        ss.setSpan(TextAppearanceSpan(context, styleOuter), 0, content.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (end >= 0) {
            ss.setSpan(TextAppearanceSpan(context, styleInner), start + tagStart.length, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView?.text = ss
    }

    /** Returns text preceded by the drawable; placeholder is the room the image takes. */
    @JvmStatic
    @JvmOverloads
    fun getImageSpan(text: String?, drawable: Drawable?, placeholder: String = " "): SpannableString {
        val content = placeholder + (text ?: "")
        if (drawable == null || placeholder.isEmpty()) return SpannableString(content)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return span(content, ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1)
    }

    private fun span(text: String, what: Any, start: Int, end: Int): SpannableString {
        val ss = SpannableString(text)
        if (start < end) ss.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }
}
