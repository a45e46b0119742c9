/*
 * Lets the user add or edit a price unit in a single text field. newInstance stores the current
 * unit under "priceUnit". A non-empty value switches the dialog to edit mode, pre-fills the field
 * and puts the cursor at the end. Confirm rejects empty input, then passes the text and the edit
 * flag to the RightListener given through setRightListener, which must be set before the user
 * confirms. Both exits hide the soft keyboard before dismissing.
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
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import com.blankj.utilcode.util.SizeUtils

/**
 * 新增编辑计价单位对话框
 */
class SalesPriceUnitAddDialog : DialogFragment() {
    /**
     * This may stay null. Confirm then still validates and dismisses but reports nothing.
     */
    private var rightListener: RightListener? = null

    companion object {
        /**
         * Both null and "" lead to add mode. Any other string, even a blank one, leads to edit
         * mode.
         */
        fun newInstance(priceUnit: String?): SalesPriceUnitAddDialog {
            val dialog = SalesPriceUnitAddDialog()
            val bundle = Bundle()
            bundle.putString("priceUnit", priceUnit)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The side padding is 40dp, but the vertical padding of 5 is in raw pixels. Width
            // fills the screen and height keeps the window default.
            window.decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = layoutParams
        }
        val contentView = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(contentView)
        return contentView
    }

    private fun initView(contentView: View) {
        isCancelable = false
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val etPriceUnit = contentView.findViewById<EditText>(R.id.et_plate_number)
        // Assigning filters replaces any set in the layout. Emoji filtering runs first, then the
        // length limit of 10.
        etPriceUnit.filters = arrayOf<InputFilter>(EmojiInputFilter(), LengthInputFilter(10))
        etPriceUnit.hint = "请输入计价单位"
        val priceUnit = arguments?.getString("priceUnit")
        if (!priceUnit.isNullOrEmpty()) {
            tvTitle.text = "编辑计价单位"
            etPriceUnit.setText(priceUnit)
            // The cursor goes after the existing text. For "kg", the selection index is 2.
            etPriceUnit.setSelection(etPriceUnit.length())
        } else {
            tvTitle.text = "新增计价单位"
        }
        contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(etPriceUnit)
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Only empty text is rejected. A value such as " " passes and is reported as is.
            if (etPriceUnit.text.isNullOrEmpty()) {
                ToastUtils.show("请输入计价单位")
                return@setOnClickListener
            }
            // isEdit comes from the original argument, not from whether the text changed.
            // Confirming "kg" unchanged reports ("kg", true).
            rightListener?.onClick(etPriceUnit.text.toString(), !priceUnit.isNullOrEmpty())
            SoftKeyboardUtils.hideSoftInput(etPriceUnit)
            dismiss()
        }
        // Focusing the field before showing the keyboard sends typing straight into it.
        etPriceUnit.requestFocus()
        SoftKeyboardUtils.showSystemKeyBoard(context, etPriceUnit)
    }

    /**
     * Receives the confirmed text and whether the dialog was opened with an existing unit.
     */
    interface RightListener {
        fun onClick(plateNumber: String, isEdit: Boolean)
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }
}
