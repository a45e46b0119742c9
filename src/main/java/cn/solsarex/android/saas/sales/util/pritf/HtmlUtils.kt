/*
 * Turns HTML snippets into styled Spanned text for Android views. The resource-based overloads
 * load a string resource through SaasSalesApp.mContext, fill its format placeholder with
 * String.format, and parse the result with Html.fromHtml. setTextColor and the creat* helpers only
 * return markup strings, which callers combine and then pass to a buildSpanned overload.
 */
package cn.solsarex.android.saas.sales.util.pritf

import android.text.Html
import android.text.Spanned

import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.util.Constant

object HtmlUtils {
    fun buildSpanned(string: String): Spanned {
        return Html.fromHtml(string)
    }

    fun buildSpanned(stringId: Int, content: String): Spanned {
        // SaasSalesApp.mContext must be set before this is called, or the !! throws
        // NullPointerException; the resource must hold a placeholder that accepts content.
        return Html.fromHtml(String.format(SaasSalesApp.mContext!!.getString(stringId), content))
    }

    /**
     * A null content still renders, because the string template in setTextColor writes it as the
     * text "null".
     */
    fun buildColorSpanned(
        stringId: Int,
        content: String?,
        color: String = Constant.HIGH_LIGHT
    ): Spanned {
        return Html.fromHtml(
            String.format(
                SaasSalesApp.mContext!!.getString(stringId),
                setTextColor(color, content)
            )
        )
    }

    fun buildColorSpanned(
        stringId: Int,
        content: String,
        color: String = Constant.HIGH_LIGHT,
        unit: String = ""
    ): Spanned {
        // unit is appended after the closing font tag, so it keeps the default color; content "5"
        // with unit "kg" yields " <font color='…'>5</font> kg".
        return Html.fromHtml(
            String.format(
                SaasSalesApp.mContext!!.getString(stringId),
                setTextColor(color, content) + unit
            )
        )
    }

    fun buildColorSpanned(label: String?, content: String?, size: String): Spanned {
        // label and content are inserted as raw markup, and size goes straight into the font size
        // attribute.
        return Html.fromHtml("$label<br><font size='$size'><b>$content</b></font>")
    }

    fun setTextColor(fontColor: String, string: String?): String {
        // The leading and trailing spaces separate the colored run from the text around it in the
        // resource.
        return " <font color='$fontColor'>$string</font> "
    }

    /**
     * Returns markup, not a Spanned; the two nested big tags scale the text twice.
     */
    fun creatTwoBigFont(string: String): String {
        return "<big><big>" + string + "</big></big>"
    }

    fun creatTwoBigBoldFont(string: String): String {
        return "<big><big><b>" + string + "</b></big></big>"
    }

    fun creatBigFont(string: String): String {
        return "<big>" + string + "</big>"
    }

    fun creatBigBoldFont(string: String): String {
        return "<big><b>" + string + "</b></big>"
    }

    fun creatSmallFont(string: String): String {
        return "<small>$string</small>"
    }

    fun creatSmallBoldFont(string: String): String {
        return "<small><b>" + string + "</b></small>"
    }
}
