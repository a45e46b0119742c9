/*
 * Warns that the professional edition is about to expire or has already been stopped, with the
 * mode chosen by the constructor's type. The caller builds the dialog and calls show(). show()
 * lets AlertDialog create the window first. initView() then inflates the layout, fills the title
 * and message, and wires both buttons for that mode. Last, the window is resized and made
 * transparent. Every dismissal clears SaasSalesApp.isShowingExpirePromptDialog, and in the expired
 * mode the secondary button logs the user out to LoginActivity.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.module.pay_version.RenewalServiceActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper

/**
 * Describe:即将到期的弹窗
 */
class ExpirePromptDialog(var activity: AppCompatActivity, var type: Int, var companyExpiringDay: String? = null) : AlertDialog(activity, R.style.BottomDialog) {
    init {
        // Removing the title bar has to happen before any content is set, which is why it sits in
        // init rather than in initView().
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * activity:必传 context
     * companyExpiringDay: 剩余天数
     * type： 必传 0：快到期 1：已到期
     */


    private fun initView() {
        // Back and outside touches don't close the dialog, so in modes 0 and 1 only the buttons
        // can close it.
        setCancelable(false)
        val view = layoutInflater.inflate(R.layout.layout_renew_new_dialog, null)

        val tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        val tvMessage = view.findViewById<View>(R.id.tv_message) as TextView
        val tvNowRenew = view.findViewById<View>(R.id.tv_now_renew) as RoundTextView
        val tvLater = view.findViewById<View>(R.id.tv_later) as TextView
        // Only 0 and 1 are handled; any other type keeps the layout's default texts and attaches
        // no click listeners.
        when (type) {
            0 -> {
                // The day count sits in a font tag, so Html.fromHtml renders just that part in
                // red. In this mode the renew button opens RenewalServiceActivity but leaves the
                // dialog open.
                tvTitle.text = Html.fromHtml("专业版剩余<font color='#F40C0C'>${NumberUtils.toStringDecimal(companyExpiringDay)}天</font>到期，请及时续费！")
                tvMessage.text = "到期后进销存功能将无法访问，请及时续费！"
                tvNowRenew.setOnClickListener {
                    RenewalServiceActivity.start(activity)

                }
                tvLater.setOnClickListener {
                    dismiss()
                }
            }
            1 -> {
                tvTitle.text = "您的专业版已被停用！"
                tvMessage.text = "系统已到期停用，如需继续使用请进行以下操作，给您带来不便请谅解！"
                tvNowRenew.setOnClickListener {
                    RenewalServiceActivity.start(activity)
                    dismiss()
                }
                tvLater.text = "退出登录"
                tvLater.setOnClickListener {
                    //别名删除
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    val intent = Intent(context, LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK drops every activity in the current task,
                    // so LoginActivity becomes the only one and back can't return to the
                    // logged-out screens.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    activity.startActivity(intent)
                    dismiss()
                }
            }
        }
        // Runs on every dismiss, whether from renew, later or logout, so the app-wide flag is
        // reset however the dialog closes.
        setOnDismissListener {
            SaasSalesApp.isShowingExpirePromptDialog = false
        }
        setContentView(view)

    }

    override fun show() {
        super.show()
        // initView() runs after super.show(), so each call to show() inflates a fresh view and
        // replaces the content and listeners.
        initView()
        window?.setGravity(Gravity.CENTER)
        // Width is 0.814 of DensityUtil.getWidth(): for a value of 1080 that gives 879.12,
        // truncated to 879 pixels, while height wraps the content.
        window?.setLayout((DensityUtil.getWidth() * 0.814).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }


}
