package com.solsarex.saas.util.keyboard.purchase

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import java.util.ArrayList

// Purchase keyboard dialog. It holds the input field views, their background layouts,
// and the stored values and edit flags for the purchase entry fields, along with the
// source code display refresh.
class PurchaseKeyboardHelper(context: Context): AlertDialog(context), View.OnFocusChangeListener {
    /**
     * Set this before calling refreshSourceCode, which picks its display from whether this is
     * empty.
     */
    var source_code: String = ""

    lateinit var et_package: EditText
    lateinit var rtv_unit_package: RoundTextView
    lateinit var et_weight: EditText
    lateinit var et_tare: EditText
    lateinit var et_price: EditText
    lateinit var et_commission: EditText
    lateinit var et_subtotal: EditText
    lateinit var et_suggest_price: EditText
    lateinit var et_share_fee: EditText

    /**
     * Must be assigned before refreshSourceCode runs; reading an unset lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_source_code: TextView

    lateinit var ll_bg_package: TouchLinearLayout
    lateinit var ll_bg_weight: TouchLinearLayout
    lateinit var ll_bg_tare: TouchLinearLayout
    lateinit var ll_bg_price: TouchLinearLayout
    lateinit var ll_bg_commission: TouchLinearLayout
    lateinit var ll_bg_subtotal: TouchLinearLayout
    lateinit var ll_bg_suggest_price: TouchLinearLayout
    lateinit var ll_bg_share_fee: TouchLinearLayout



    var packageNum: String = ""
    /**
     * Unlike the other stored values, this one may be null as well as empty.
     */
    var packageUnit: String? = ""

    var canEditPackage: Boolean = false

    var weight: String = ""

    var canEditWeight: Boolean = false

    var tare: String = ""

    var canEditTare: Boolean = false

    var price: String = ""

    var canEditPrice: Boolean = false

    var commission: String = ""

    var canEditCommission: Boolean = false

    var suggest_price: String = ""

    var canEditSuggestPrice: Boolean = false

    var share_fee: String = ""

    var canEditShareFee: Boolean = false

    var subtotal: String = ""

    var canEditSubtotal: Boolean = false


    var showContentTagList : ArrayList<String> = ArrayList()

    /**
     * 刷新溯源码的显示
     */
    fun refreshSourceCode() {
        // An empty code shows a fixed placeholder label in the accent color instead, so the field
        // never renders blank.
        if(source_code.isEmpty()) {
            tv_source_code.text = "溯源码"
            tv_source_code.setTextColor(ContextCompat.getColor(context, R.color.color_1A89FF))
            // The edit icon sits left of the placeholder but moves right of a real code in the
            // branch below.
            tv_source_code.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_edit_flag3, 0, 0, 0)
        }
        else {
            tv_source_code.text = source_code
            tv_source_code.setTextColor(ContextCompat.getColor(context, R.color.color_111928))
            tv_source_code.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_edit_flag3, 0)
        }
    }

}
