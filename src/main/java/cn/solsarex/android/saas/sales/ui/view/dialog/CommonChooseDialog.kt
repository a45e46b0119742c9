/*
 * A yes/no DialogFragment. newInstance puts the message, and whether to show the cancel button, in
 * the arguments Bundle. The positive button calls the right listener if one is set, and either
 * button closes the dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Question dialog: the message, "确定" (runs the right listener) and, unless showCancel is false,
 * "取消".
 */
class CommonChooseDialog : DialogFragment() {

    fun interface PositiveListener {
        fun OnClick()
    }

    private var rightListener: PositiveListener? = null

    /**
     * Returns this so that newInstance(...).setRightListener(...) can be chained before show.
     */
    fun setRightListener(listener: PositiveListener?): CommonChooseDialog {
        rightListener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
                .setMessage(args.getString("message"))
                .setPositiveButton("确定") { _, _ -> rightListener?.OnClick() }
        // Defaults to true, so a Bundle without the key still shows the cancel button.
        if (args.getBoolean("showCancel", true)) builder.setNegativeButton("取消", null)
        return builder.create()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(message: String?, showCancel: Boolean = true): CommonChooseDialog {
            val fragment = CommonChooseDialog()
            fragment.arguments = Bundle().apply {
                putString("message", message)
                putBoolean("showCancel", showCancel)
            }
            return fragment
        }
    }
}
