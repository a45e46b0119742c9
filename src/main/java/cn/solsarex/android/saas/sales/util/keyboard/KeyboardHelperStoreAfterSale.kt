/*
 * A bottom dialog collects a quantity and an amount through an in-app numeric keyboard and hides
 * the system soft keyboard. show() first displays the dialog, then inflates the view and wires up
 * the keyboard. Touching either input row, or pressing next on the keyboard, attaches the shared
 * KeyboardHelper_Base to that field and swaps the highlight backgrounds. Finishing passes both
 * texts through NumberUtils.toStringDecimal to the caller's onConfirm and dismisses the dialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.UnitUtils

/**
 * A price_unit of "2" labels the quantity in pieces; any other value, null included, uses the
 * weight unit from UnitUtils. selectNum picks the field that is active first.
 */
class KeyboardHelperStoreAfterSale(var mContext: BaseActivity, var num: String?, var amount: String?, var selectNum: Boolean = true, var price_unit: String? = "2", var onClickListener: OnClickListener) : AlertDialog(mContext, R.style.BottomDialog) {
    private lateinit var helperBase: KeyboardHelper_Base

    private lateinit var et_package: EditText
    private lateinit var et_amount: EditText
    private lateinit var ll_num: TouchLinearLayout
    private lateinit var ll_amount: TouchLinearLayout

    init {
        // The no-title feature has to be requested before any content is set, so it is done here,
        // ahead of show().
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun show() {
        // The view is built only after super.show(), so the lateinit fields stay unset until the
        // first show. Each call to show() inflates a new view and creates a new keyboard helper.
        super.show()
        initDialog()
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        KeyboardHelper_Base.hideSoftKeyboard(mContext as Activity)
    }

    private fun initDialog() {
        initView()
        // initKeyboard depends on helperBase, which is created in initView, so it must run second.
        initKeyboard()
    }

    /**
     * 初始化View
     */
    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_after_sales_detail, null)
        ll_num = view.findViewById(R.id.ll_num)
        et_package = view.findViewById(R.id.et_package)
        et_package.setText(num)
        val tv_unit = view.findViewById<TextView>(R.id.tv_unit)
        when (price_unit) {
            "2" -> {
                tv_unit.text = "件"
            }
            else -> {
                tv_unit.text = UnitUtils.getWeightUnit().toString()
            }
        }
        ll_amount = view.findViewById(R.id.ll_amount)
        et_amount = view.findViewById(R.id.et_amount)
        et_amount.setText(amount)
        view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener { dismiss() }
        val keyBoardView = view.findViewById<KeyBoardView_Base>(R.id.kbv)
        helperBase = KeyboardHelper_Base(mContext, keyBoardView)
        helperBase.setXml(R.xml.keyboardnumber2)
        // Returning false leaves the touch unconsumed, so the row's children still receive it.
        ll_num.setOnTouchListener { _, _ ->
            touch("1")
            false
        }
        ll_amount.setOnTouchListener { _, _ ->
            touch("2")
            false
        }
        if (selectNum) {
            touch("1")
        } else {
            touch("2")
        }
        setContentView(view)
    }

    /**
     * Tag "1" activates the quantity field and "2" the amount field. The active row gets the red
     * border and the other gets the grey one. Any other tag changes nothing.
     */
    private fun touch(tag: String) {
        when (tag) {
            "1" -> {
                ll_num!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                ll_amount!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                helperBase!!.attachTo(et_package!!)
            }
            "2" -> {
                ll_num!!.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_amount!!.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                helperBase!!.attachTo(et_amount!!)
            }
        }
    }

    private fun initKeyboard() {
        helperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            override fun onAdd() {}
            override fun onSub() {}
            override fun onMul() {}
            override fun onNext() {
                // Next toggles between the two fields based on helperBase.tag; a null or unmatched
                // tag does nothing.
                val tag = helperBase.tag
                if (tag != null) {
                    when (tag) {
                        "1" -> {
                            touch("2")
                        }
                        "2" -> {
                            touch("1")
                        }
                    }
                }
            }

            override fun onFinish() {
                // Both fields are sent, whichever one is active.
                onClickListener.onConfirm(NumberUtils.toStringDecimal(et_package.text.toString()), NumberUtils.toStringDecimal(et_amount.text.toString()))
                dismiss()
            }
        }
    }

    interface OnClickListener {
        fun onConfirm(num: String?, amount: String?)
    }
}
