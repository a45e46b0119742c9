/*
 * A delete-confirmation DialogFragment whose message comes from the arguments Bundle set by
 * newInstance. The delete button calls rightListener if one is set, and either button closes the
 * dialog.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks whether to delete a parked (挂单) order: the message names it, "删除" runs the right
 * listener, "取消" closes.
 */
class DesignatesDeleteDialog : DialogFragment() {

    interface PositiveListener {
        fun OnClick()
    }

    var rightListener: PositiveListener? = null

    /**
     * The public property already has a JVM setter named setRightListener with the same signature,
     * so this method needs a different JVM name; Java callers may use either one.
     */
    @JvmName("setRightListenerFun")
    fun setRightListener(listener: PositiveListener?) {
        rightListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle("删除挂单")
                .setMessage(requireArguments().getString("message"))
                .setPositiveButton("删除") { _, _ -> rightListener?.OnClick() }
                .setNegativeButton("取消", null)
                .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(message: String?): DesignatesDeleteDialog {
            return DesignatesDeleteDialog().apply {
                arguments = Bundle().apply { putString("message", message) }
            }
        }
    }
}
