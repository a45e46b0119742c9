/*
 * Forces a logout with a message that neither back nor an outside touch can dismiss. newInstance
 * stores the message in the fragment arguments under "msg", and initView reads it back when the
 * view is created, so the text survives the fragment being recreated. The single confirm button
 * calls TagAliasOperatorHelper.setDeleteAlias() and SpUtils.clear(), then starts LoginActivity in
 * a cleared task and dismisses.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.module.LoginActivity
import cn.solsarex.android.saas.sales.util.jpush.TagAliasOperatorHelper

/**
 * 限制使用弹窗 (强制登出)
 */
class LimitUseDialog : DialogFragment() {
    private var rightListener: RightListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Left and right padding is 36dp converted through UiUtils.dp2px, while the 5 at top
            // and bottom is raw pixels. With the MATCH_PARENT width set below, this insets the
            // content from the screen edges.
            window.decorView.setPadding(UiUtils.dp2px(36f), 5, UiUtils.dp2px(36f), 5)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val view: View = inflater.inflate(R.layout.layout_limit_use_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // With cancel disabled, the confirm button is the only way to close the dialog.
        isCancelable = false
        val tvMessage: TextView = view.findViewById<View>(R.id.tv_message) as TextView
        val tvConfirm: TextView = view.findViewById<View>(R.id.tv_confirm) as TextView
        val msg = arguments?.getString("msg")
        // A missing or null "msg" leaves the message empty.
        tvMessage.text = msg
        tvConfirm.setOnClickListener {
            //退出登录
            //别名删除
            TagAliasOperatorHelper.setDeleteAlias()
            SpUtils.clear()
            val intent = Intent(context, LoginActivity::class.java)
            // The two flags together clear the existing task, so LoginActivity starts as its sole
            // activity and back can't reach screens from the ended session.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            dismiss()
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick()
    }

    companion object {
        /**
         * msg 弹窗提示内容
         */
        fun newInstance(msg: String?): LimitUseDialog {
            val dialog = LimitUseDialog()
            val bundle = Bundle()
            bundle.putString("msg", msg)
            dialog.arguments = bundle
            return dialog
        }
    }

}
