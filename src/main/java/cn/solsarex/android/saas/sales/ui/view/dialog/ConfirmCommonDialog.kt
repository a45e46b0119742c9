package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Two-button confirmation. The type picks a fixed message (5 send the real-name SMS, 8 buy the
 * signing package, 13 choose a city, 14 authorization failed); any other type shows the content.
 * The left button runs the left listener, the right one the right listener; both close the dialog.
 */
class ConfirmCommonDialog : DialogFragment() {

    interface LeftListener {
        fun onClick()
    }

    interface RightListener {
        fun onClick()
    }

    private var leftListener: LeftListener? = null
    private var rightListener: RightListener? = null

    fun setLeftListener(listener: LeftListener?): ConfirmCommonDialog {
        leftListener = listener
        return this
    }

    fun setRightListener(listener: RightListener?): ConfirmCommonDialog {
        rightListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val texts = when (args.getInt("type")) {
            5 -> arrayOf("将向该客户发送实名认证短信，是否发送？", "取消", "发送")
            8 -> arrayOf("电子签名次数不足，是否购买套餐？", "取消", "去购买")
            13 -> arrayOf("请先选择所在城市", "取消", "去选择")
            14 -> arrayOf("授权失败，是否重新授权？", "退出", "重新授权")
            else -> arrayOf(args.getString("content") ?: "", "取消", "确定")
        }
        return AlertDialog.Builder(requireContext())
                .setMessage(texts[0])
                .setNegativeButton(texts[1]) { _, _ -> leftListener?.onClick() }
                .setPositiveButton(texts[2]) { _, _ -> rightListener?.onClick() }
                .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int, content: String?): ConfirmCommonDialog {
            val fragment = ConfirmCommonDialog()
            fragment.arguments = Bundle().apply {
                putInt("type", type)
                putString("content", content)
            }
            return fragment
        }
    }
}
