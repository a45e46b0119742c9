/*
 * Asks for agreement to the user agreement and privacy policy before login, in a dialog that only
 * its buttons can close. initView builds one SpannableString in which each bracketed title is
 * colored red and made clickable. Tapping a title opens WebViewActivity with the matching page.
 * Cancel dismisses, while confirm only calls the listener registered through setOnClickListener.
 * newInstance takes no arguments and just creates the fragment.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.WebViewActivity
import cn.solsarex.android.saas.sales.util.Constant

/**
 * Describe:登录时弹出同不同意隐私政策的弹窗
 */
class LoginPrivateAgreeDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val returnView:View = inflater.inflate(R.layout.layout_login_private_agree_dialog, container)
        initView(returnView)
        return returnView
    }

    private fun initView(view: View) {
        val tvMessage:TextView = view.findViewById<View>(R.id.tv_message) as TextView
        val tvCancel:TextView = view.findViewById<View>(R.id.tv_cancel) as TextView
        val tvConfirm:TextView = view.findViewById<View>(R.id.tv_confirm) as TextView




        // In this text "《用户协议》" starts at index 24 and is 6 characters long, so both of its spans
        // cover 24 to 30. If a title were removed from the string, indexOf would return -1 and
        // setSpan would throw.
        val text = "为了更好保障您的合法权益，请您阅读并同意以下协议《用户协议》《隐私政策》"
        val messageText = SpannableString(text)
        // 设置高亮样式一
        // 获取字体所在下标位置
        val startIndex = text.indexOf("《用户协议》")
        // The color span and the clickable span share one range: the first paints the title red,
        // the second makes it tappable.
        val span = ForegroundColorSpan(Color.parseColor("#f40c0c"))
        messageText.setSpan(span, startIndex, startIndex + "《用户协议》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        messageText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebViewActivity.start(context, R.style.AppTheme, "https://www.saas-vendor.example/agreement.html", "用户协议");
            }

            // Not calling super stops ClickableSpan from applying its link color and underline, so
            // the title shows the red from the ForegroundColorSpan with no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, startIndex, startIndex + "《用户协议》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // 获取字体所在下标位置
        val privacyStartIndex = text.indexOf("《隐私政策》")
        // "《隐私政策》" follows directly, at 30 to 36, which is the end of the 36-character text.
        val privacySpan = ForegroundColorSpan(Color.parseColor("#f40c0c"))
        messageText.setSpan(privacySpan, privacyStartIndex, privacyStartIndex + "《隐私政策》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        messageText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {

                WebViewActivity.start(context, R.style.AppTheme, Constant.HOME_PRIVACY_POLICY_URL, "隐私政策");


            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, privacyStartIndex, privacyStartIndex + "《隐私政策》".length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


        tvMessage.text = messageText
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvMessage.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the tint a link would otherwise get while it is pressed.
        tvMessage.highlightColor = resources.getColor(R.color.transparent)



        tvCancel.setOnClickListener {
            dismiss()
        }

        tvConfirm.setOnClickListener {
            // The dialog stays open here; if no listener was set, the tap does nothing.
            listener?.onConfirm()
        }
    }

    /**
     * Held only in this field, so it must be set through setOnClickListener before the user taps
     * confirm.
     */
    private var listener:OnClickListener? = null
    interface OnClickListener {
        fun onConfirm()
    }
    fun setOnClickListener(listener:OnClickListener){
        this.listener = listener
    }


    companion object {
        fun newInstance(): LoginPrivateAgreeDialog {
            return LoginPrivateAgreeDialog()
        }
    }
}
