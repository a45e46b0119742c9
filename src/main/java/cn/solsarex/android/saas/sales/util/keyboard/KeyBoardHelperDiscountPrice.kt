/*
 * Shows a bottom dialog with a custom numeric keypad for entering a discount amount, and reports
 * the entered text to an OnClickListener when the keypad's finish key is pressed. createDialog
 * must run before show: it inflates the layout, binds KeyboardHelper_Base to the input field,
 * picks input filters from precisionType, and adds a watcher that rejects any amount at or above
 * goodTotalAmount by restoring the last accepted text. The dialog, keypad helper and field are
 * kept in fields so show can later hide the system keyboard and display the built dialog.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard.TouchEditTextView
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.IntegerValueFilter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class KeyBoardHelperDiscountPrice {
    /**
     * Built by createDialog and null until then, so show displays nothing before that call.
     */
    private var dialog: DialogPlus? = null

    /**
     * Kept so show can pass it to hideSoftKeyboard.
     */
    private var mActivity: Activity? = null

    private var etDiscountPrice: TouchEditTextView? = null
    private var keyBoardView: KeyBoardView_Base? = null
    private var keyboardHelperBase: KeyboardHelper_Base? = null

    /**
     * Receives the field's text as typed, possibly empty, when the keypad's finish key is pressed.
     */
    interface OnClickListener {
        abstract fun onConfirm(discountPrice: String)
    }

    var onClickListener: OnClickListener? = null

    /** Kotlin callers set the listener through this call form. */
    @JvmName("setOnClickListenerFun")
    fun setOnClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    /**
     * Returns this so the caller can chain show(). discountPrice is the preset value, formatted by
     * GoodUtil.getDiscountValue for the chosen precision before it is displayed.
     */
    fun createDialog(mActivity: Activity,
                     precisionType: Int,
                     goodTotalAmount: Double,
                     discountPrice: String?): KeyBoardHelperDiscountPrice {
        this.mActivity = mActivity
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_keyboard_discount_price, null)
        contentView?.run {
            etDiscountPrice = findViewById(R.id.et_discount_price)
            keyBoardView = findViewById<View>(R.id.keyboard_view) as KeyBoardView_Base?
            keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
            // The key layout comes from keyboardnumber, and attachTo binds its keys to the
            // discount field.
            keyboardHelperBase?.setXml(R.xml.keyboardnumber)
            keyboardHelperBase?.attachTo(etDiscountPrice)
        }

        // 0: two decimals, 1: one decimal, otherwise integers only
        val filters = when (precisionType) {
            0 -> arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            1 -> arrayOf<InputFilter>(FloorValueFilter().setDigits(1))
            else -> arrayOf<InputFilter>(IntegerValueFilter())
        }

        etDiscountPrice?.run {
            // The filters go on before the preset text is set, because setText also runs text
            // through the field's filters.
            setFilters(filters)
            addTextChangedListener(object : TextWatcher {
                // The last text whose value was below goodTotalAmount; it is restored when an edit
                // goes over the limit.
                private var beforeText: String? = null

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Stores the pre-edit text only if it is under the limit, and otherwise keeps
                    // the earlier value. With a total of 100, typing 0 after 50 stores 50 here.
                    beforeText = if (NumberUtils.toDouble(s) < goodTotalAmount) s.toString() else beforeText
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    // Continuing the example, 500 is not below 100, so a toast appears and 50 is
                    // put back with the cursor at its end. That setText re-enters the watcher,
                    // which sees 50 under the limit and leaves it alone. An empty field is never
                    // checked.
                    if (s?.isNotEmpty()!! && NumberUtils.toDouble(s) >= goodTotalAmount) {
                        ToastUtils.showShort("商品优惠金额只能小于商品合计金额")
                        if (!beforeText.isNullOrEmpty()) {
                            setText(beforeText)
                            setSelection(beforeText!!.length)
                        } else {
                            setText(null)
                        }
                    }
                }
            })
            // The watcher is attached first, so a preset value at or above the total is rejected
            // the same way.
            setText(GoodUtil.getDiscountValue(precisionType, discountPrice))
        }

        dialog = DialogPlus.newDialog(mActivity)
                .setContentHolder(ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setCancelable(false)
                .setBackgroundColorResId(mActivity.resources.getColor(R.color.color_transparent))
                .setOnClickListener(object : com.orhanobut.dialogplus.OnClickListener {
                    override fun onClick(dialog: DialogPlus, view: View) {
                        // The close icon dismisses the dialog only while onClickListener is set,
                        // because that check wraps the when.
                        onClickListener?.run {
                            when (view.id) {
                                R.id.iv_close -> dialog.dismiss()
                            }
                        }
                    }
                })
                .create()

        // Only the finish key has an effect here. Add, subtract, multiply and next are ignored.
        keyboardHelperBase?.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onAdd() {

            }

            override fun onSub() {

            }

            override fun onMul() {

            }

            override fun onNext() {

            }

            override fun onFinish() {
                onClickListener?.apply {
                    // Sends the raw field text, which may be empty. The dialog is then dismissed
                    // whether or not a listener was set.
                    onConfirm(etDiscountPrice?.text.toString())
                }
                dialog?.dismiss()
            }
        })
        return this
    }

    fun show() {
        // Closes the system soft keyboard before the custom keypad dialog appears.
        KeyboardHelper_Base.hideSoftKeyboard(mActivity)
        dialog?.show()
    }
}
