package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with a title and one button that closes it. Title and message travel in the
 * arguments Bundle, so they survive the fragment being recreated.
 */
class MessageDialog : DialogFragment() {

    companion object {
        fun newInstance(title: String?, message: String?): MessageDialog {
            val args = Bundle()
            args.putString("title", title)
            args.putString("message", message)
            val fragment = MessageDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
                .setTitle(arguments?.getString("title"))
                .setMessage(arguments?.getString("message"))
                .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                .create()
    }
}
