/*
 * Shows a non-cancelable renewal reminder whose wording and buttons depend on the type argument
 * set by newInstance. Type 0 offers renewal or closing the dialog. Type 1 offers renewal or
 * logout, which clears the push alias and stored preferences and restarts at the login screen in a
 * new task. Window styling is done in onCreateView before the layout is inflated and wired up by
 * initView.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.ui.module.pay_version.RenewalServiceActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper
import com.blankj.utilcode.util.SizeUtils

/**
 * 续费提醒弹框
 */
class RenewNewDialog: DialogFragment() {
    /**
     * Read from the arguments in initView. Values other than 0 or 1 keep the layout's own texts
     * and get no click handlers.
     */
    private var type = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val dialog = dialog
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 设置背景和布局
        val window = this.dialog?.window

        window?.also {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // A transparent background with 36dp side padding keeps the layout away from the
            // screen edges. The vertical padding is 5 pixels, not dp.
            it.decorView.setPadding(SizeUtils.dp2px(36f), 5, SizeUtils.dp2px(36f), 5)

            val layoutParams = it.attributes
            // Match-parent width makes the dialog span the screen minus the decor padding.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
        }

        val view = inflater.inflate(R.layout.layout_renew_new_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back presses and outside touches cannot close the dialog, so only the button handlers
        // below can dismiss it.
        isCancelable = false
        val companyExpiringDay = arguments?.getString("companyExpiringDay")
        val tvTitle = view.findViewById<TextView>(R.id.tv_title1)
        val tvMessage = view.findViewById<TextView>(R.id.tv_message)
        val tvNowRenew = view.findViewById<RoundTextView>(R.id.tv_now_renew)
        val tvLater = view.findViewById<TextView>(R.id.tv_later)

        type = arguments?.getInt("type", 0) ?: 0
        if (type == 0) { // 专业版快到期，可以立即续费或稍后续费
            tvTitle.text = Html.fromHtml("专业版剩余<font color='#F40C0C'>${NumberUtils.toStringDecimal(companyExpiringDay)}天</font>到期，请及时续费！")
            tvMessage.text = "到期后进销存功能将无法访问，请及时续费！"
            // Unlike type 1, renewing here leaves the dialog open.
            tvNowRenew.setOnClickListener { RenewalServiceActivity.start(activity) }
            tvLater.setOnClickListener { dismiss() }
        } else if (type == 1) { // 专业版已到期，可以立即续费或退出登录
            tvTitle.text = "您的专业版已被停用！"
            tvMessage.text = "系统已到期停用，如需继续使用请进行以下操作，给您带来不便请谅解！"
            tvNowRenew.setOnClickListener {
                RenewalServiceActivity.start(activity)
                dismiss()
            }
            tvLater.run {
                text = "退出登录"
                setOnClickListener{
                    TagAliasOperatorHelper.setDeleteAlias()
                    SpUtils.clear()
                    // CLEAR_TASK combined with NEW_TASK removes the existing activities, so the
                    // login screen starts a fresh task after the session data was cleared above.
                    startActivity(Intent(this@RenewNewDialog.context, LoginActivity::class.java).apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK })
                    dismiss()
                }
            }

        }
    }

    private var rightListener: RightListener? = null

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick()
    }

    companion object {
        /**
         * type  0 专业版快到期，可以立即续费或稍后续费
         *       1 专业版已到期，可以立即续费或退出
         */
        fun newInstance(
            type: Int,
            companyExpiringDay: String? = null,
        ): RenewNewDialog = RenewNewDialog().apply {
            // Passing the values through arguments keeps them when the fragment is recreated.
            arguments = Bundle().apply {
                putInt("type", type)
                putString("companyExpiringDay", companyExpiringDay ?: null)
            }
        }
    }
}
