/*
 * Wraps a bottom DialogPlus that holds a discount field typed through the in-app
 * KeyboardHelper_Base keyboard. createDialog must run first, because it creates the field,
 * keyboard and dialog. After it, setGoodAttr stores the total and pre-fills a positive discount.
 * show hides the system keyboard and then shows the dialog. The keyboard's finish key checks the
 * entry against the total, hands the text to the listener and closes the dialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.FloorValueFilter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

/**
 * 收款/付款单的优惠金额: 底部对话框带应用内数字键盘, 两位小数, 优惠须小于应收 (应付) 金额.
 * 用法: createDialog, setOnClickListener, setGoodAttr, show.
 */
class KeyBoardHelperDiscountLog {

    interface OnClickListener {
        fun onConfirm(discount: String)
    }

    /**
     * These fields stay null until createDialog runs. Until then, setGoodAttr and show skip that
     * work through the ?. calls.
     */
    private var mActivity: Activity? = null
    private var dialog: DialogPlus? = null
    private var etDiscount: EditText? = null
    private var onClickListener: OnClickListener? = null
    private var totalAmount = 0.0

    fun createDialog(activity: Activity): KeyBoardHelperDiscountLog {
        mActivity = activity
        val contentView = LayoutInflater.from(activity).inflate(R.layout.layout_keyboard_discount_price, null)
        val et: EditText = contentView.findViewById(R.id.et_discount_price)
        etDiscount = et
        et.filters = arrayOf(FloorValueFilter().setDigits(2))
        val keyboardHelperBase = KeyboardHelper_Base(activity, contentView.findViewById<KeyBoardView_Base>(R.id.keyboard_view))
        keyboardHelperBase.setXml(R.xml.keyboardnumber)
        keyboardHelperBase.attachTo(et)
        // Only the finish key acts; the add, sub, mul and next callbacks are left empty.
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onAdd() {}

            override fun onSub() {}

            override fun onMul() {}

            override fun onNext() {}

            override fun onFinish() {
                val text = et.text.toString()
                // An empty entry skips the check and is confirmed as an empty string. With a total
                // of 100, entering 100 or 120 shows the toast and keeps the dialog open, while
                // 99.99 is accepted. Before setGoodAttr runs the total is 0, so any non-negative
                // number is rejected.
                if (text.isNotEmpty() && NumberUtils.toDouble(text) >= totalAmount) {
                    ToastUtils.show("优惠金额须小于应付金额")
                    return
                }
                // The listener receives the text as typed, not a parsed number.
                onClickListener?.onConfirm(text)
                dialog?.dismiss()
            }
        })
        // The dialog is not cancelable. Apart from confirming, the iv_close check in the click
        // listener is the only way it is dismissed.
        dialog = DialogPlus.newDialog(activity)
                .setContentHolder(ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(false)
                .setBackgroundColorResId(Color.TRANSPARENT)
                .setOnClickListener { d, view: View ->
                    if (view.id == R.id.iv_close) d.dismiss()
                }
                .create()
        return this
    }

    fun setOnClickListener(listener: OnClickListener): KeyBoardHelperDiscountLog {
        onClickListener = listener
        return this
    }

    /** 同 setOnClickListener */
    fun setOnClickListener_2(listener: OnClickListener): KeyBoardHelperDiscountLog = setOnClickListener(listener)

    /**
     * [total] 应收 (应付) 金额, [discount] 已有的优惠 (预填)
     */
    fun setGoodAttr(total: String?, discount: String?): KeyBoardHelperDiscountLog {
        totalAmount = NumberUtils.toDouble(total)
        // A zero or missing discount leaves the field unchanged. If createDialog has not run, the
        // field is null and only the total is stored.
        if (NumberUtils.toDouble(discount) > 0) etDiscount?.setText(NumberUtils.toStringDecimal(discount))
        return this
    }

    fun show() {
        // The system keyboard is hidden first so it does not sit over the dialog's own keyboard.
        mActivity?.let { KeyboardHelper_Base.hideSoftKeyboard(it) }
        dialog?.show()
    }
}
