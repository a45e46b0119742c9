/*
 * Asks the user for a name in a borderless dialog, prefilled with contentText and headed by title.
 * The caller sets title, contentText and onClickConfirm before showing it, since initView reads
 * them once while the view is built. Cancel dismisses the dialog, while confirm hands the typed
 * text to onClickConfirm.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.EmojiInputFilter

class InputModelNameDialog : DialogFragment() {
    var title: String? = null
    var contentText: String? = null
    /**
     * Receives the edit field's current content on confirm; when it is null, tapping confirm does
     * nothing.
     */
    var onClickConfirm: ((newName: String) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams = window.attributes
            // Both dimensions are MATCH_PARENT, so the window fills the screen and the transparent
            // background leaves only the inflated layout visible.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams

        }

        val returnView : View = inflater.inflate(R.layout.dialog_input_model_name, container)
        initView(returnView)
        return returnView
    }


    private var tv_cancel:RoundTextView? = null
    private var tv_amount:EditText? = null
    private var tv_confirm:RoundTextView? = null
    private var tv_title:RoundTextView? = null

    private fun initView(returnView: View) {
        tv_cancel = returnView.findViewById(R.id.tv_cancel)
        tv_amount = returnView.findViewById(R.id.et_amount)
        tv_confirm = returnView.findViewById(R.id.tv_confirm)
        tv_title = returnView.findViewById(R.id.tv_title)

        // Assigning the array replaces any filters declared in the layout, so EmojiInputFilter is
        // the only filter on the field.
        val filters = arrayOf<InputFilter>(EmojiInputFilter())
        tv_amount?.filters = filters

        tv_title?.text = title
        tv_amount?.setText(contentText)

        tv_cancel?.setOnClickListener {
            dismiss()
        }

        tv_confirm?.setOnClickListener {
            // The dialog is not dismissed here, so the callback has to close it if that is wanted.
            this.onClickConfirm?.invoke(tv_amount?.text.toString())
        }
    }
}
