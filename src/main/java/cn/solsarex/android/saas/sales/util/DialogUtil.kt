/*
 * Builds and shows an AlertDialog whose buttons are first created with null listeners. They are
 * then rewired in the on-show listener, where the buttons exist. Prompt is returned after show, so
 * the caller assigns onPositiveListener afterwards. It is read at click time, so that late
 * assignment still takes effect.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Dialog
import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/**
 * A plain two-button prompt. The negative button hands the dialog to onNegative; the positive
 * one closes it and runs the returned prompt's onPositiveListener.
 */
object DialogUtil {

    /**
     * Holds the shown dialog and the optional action for the positive button.
     */
    class Prompt(val dialog: Dialog) {
        var onPositiveListener: (() -> Unit)? = null
    }

    fun show(context: Context, title: String?, content: String?, positiveColorRes: Int,
             negativeText: String?, positiveText: String?, onNegative: (Dialog) -> Unit): Prompt {
        val dialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negativeText, null)
                .setPositiveButton(positiveText, null)
                .create()
        val prompt = Prompt(dialog)
        // Replacing the button click listeners stops the dialog from closing on its own.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).apply {
                setTextColor(ContextCompat.getColor(context, positiveColorRes))
                setOnClickListener {
                    // The dialog is dismissed before the positive action runs.
                    dialog.dismiss()
                    prompt.onPositiveListener?.invoke()
                }
            }
            // The negative button does not dismiss the dialog, so onNegative must close it if it
            // should close.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onNegative(dialog) }
        }
        dialog.show()
        return prompt
    }
}
