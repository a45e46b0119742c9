/*
 * Shows a dialog where the user edits the printed name of a field and, when asked, picks a small
 * or big font. newInstance packs every option into the arguments Bundle. onCreateView styles the
 * window and inflates the layout, then initView reads those arguments to set the title, the hint,
 * the input filters, which views are visible and which font is preselected. Only the confirm
 * button reports back: it passes the typed text and a font code to the RightListener set through
 * setRightListener. Both buttons hide the keyboard and dismiss the dialog.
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
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.SizeUtils

class PrintFieldNameEditDialog : DialogFragment() {

    /**
     * Receives the result on confirm. While it is null, confirm only closes the dialog.
     */
    private var rightListener: RightListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The title bar is removed and the background made transparent so only the inflated layout
        // shows. The width is MATCH_PARENT with 40dp of decor padding on each side, so the dialog
        // spans the screen minus 40dp per side.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(SizeUtils.dp2px(40f), 5, SizeUtils.dp2px(40f), 5)
            val lp: WindowManager.LayoutParams = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = lp
        }
        val view = inflater.inflate(R.layout.layout_plate_number_add_dialog, container)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // Back and outside taps do not close the dialog, so it ends only through the cancel or
        // confirm button.
        isCancelable = false
        val titleName = view.findViewById<TextView>(R.id.tv_title)
        val dialogTitle = "修改打印名称"

        val etPlate = view.findViewById<EditText>(R.id.et_plate_number)

        val llFont = view.findViewById<LinearLayout>(R.id.ll_font)
        val tvFontTip = view.findViewById<TextView>(R.id.tv_font_tip)
        val rg = view.findViewById<RadioGroup>(R.id.rg_font)

        // A missing or empty "title" falls back to the default title. newInstance's default of ""
        // takes this branch.
        if (arguments?.getString("title").isNullOrEmpty()) {
            titleName.text = dialogTitle
        } else {
            titleName.text = arguments?.getString("title")
        }
        // requireArguments throws if no arguments were set. A null or empty "hint", which is
        // newInstance's default, gets the default hint.
        if (requireArguments().getString("hint").isNullOrEmpty()) {
            etPlate.hint = "请输入打印名称，最多4字"
        } else {
            etPlate.hint = requireArguments().getString("hint")
        }

        // 设置过滤器
        etPlate.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(4))
        // isOpenLength = false lifts the 4-character limit; isOpenHint = false shows no hint.
        if (arguments?.getBoolean("isOpenLength", true) == false) etPlate.filters = arrayOf(EmojiInputFilter())
        if (arguments?.getBoolean("isOpenHint", true) == false) etPlate.hint = null
        // A hidden edit text still supplies its prefilled or empty text to the listener on
        // confirm.
        etPlate.visibility = if (arguments?.getBoolean("isShowEditText", true) == true) View.VISIBLE else View.GONE

        // The field is prefilled only when a non-empty name was passed. Otherwise the hint shows.
        if (!arguments?.getString("diyFieldName").isNullOrEmpty()) {
            etPlate.setText(arguments?.getString("diyFieldName"))
        }
        tvFontTip.setCompoundDrawablesWithIntrinsicBounds(null, null,
                if (arguments?.getBoolean("showTips", true) == true) context?.getDrawable(R.drawable.ic_help_gray_16dp) else null,
                null)
        // context!! throws if the tip is tapped after the fragment is detached.
        tvFontTip.setOnClickListener {
            MaterialDialog.Builder(context!!)
                    .content("该设置只对系统默认模板2生效")
                    .positiveText("确定")
                    .show()
        }
        // The font row appears only on request. A "font" of "0" checks small and "1" checks big.
        // Any other value, null included, leaves the group as the layout sets it.
        if (arguments?.getBoolean("isShowFontSet", false) == true) {
            llFont.visibility = View.VISIBLE
            when (arguments?.getString("font")) {
                "0" -> rg.check(R.id.rb_small)
                "1" -> rg.check(R.id.rb_big)
            }
            // For this one field name, the tip is disabled and its icon removed, even when
            // showTips is true.
            if ("备注" == arguments?.getString("setFieldName")) {
                tvFontTip.isEnabled = false
                tvFontTip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        } else {
            llFont.visibility = View.GONE
        }

        // Cancel does not call the listener, so the caller learns nothing of a cancelled edit.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            SoftKeyboardUtils.hideSoftInput(etPlate)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            val checkId = rg.checkedRadioButtonId
            // This maps the checked button back to the codes read when the dialog opened, so an
            // unchanged choice round-trips. With nothing checked (id -1), the code is "".
            val font = when (checkId) {
                R.id.rb_small -> {
                    "0"
                }
                R.id.rb_big -> "1"
                else -> ""
            }
            // The text is passed exactly as typed, untrimmed and possibly empty. The filters have
            // already limited its content.
            rightListener?.onClick(etPlate.text.toString(), font)
            SoftKeyboardUtils.hideSoftInput(etPlate)
            dismiss()
        }
        // Focus and the keyboard are requested only when the edit text is visible.
        if (arguments?.getBoolean("isShowEditText", true) == true) {
            etPlate.requestFocus()
            SoftKeyboardUtils.showSystemKeyBoard(context, etPlate)
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        fun onClick(diyFieldName: String, font: String?)
    }

    companion object {
        /**
         * Only the first four parameters are required. The others default to the behaviour
         * initView applies when an argument is missing, for example title "" or hint null for the
         * default texts.
         */
        fun newInstance(setFieldName: String?, diyFieldName: String?, isShowFontSet: Boolean, font: String?, title: String = "", isShowEditText: Boolean = true, showTips: Boolean = true, hint: String? = null, isOpenLength: Boolean = true, isOpenHint: Boolean = true): PrintFieldNameEditDialog {
            val args = Bundle()
            val fragment = PrintFieldNameEditDialog()
            args.putString("setFieldName", setFieldName)
            args.putString("diyFieldName", diyFieldName)
            args.putBoolean("isShowFontSet", isShowFontSet)
            args.putString("font", font)
            args.putString("title", title)
            args.putBoolean("isShowEditText", isShowEditText)
            args.putBoolean("showTips", showTips)
            args.putString("hint", hint)
            args.putBoolean("isOpenLength", isOpenLength)
            args.putBoolean("isOpenHint", isOpenHint)
            fragment.arguments = args
            return fragment
        }
    }
}
