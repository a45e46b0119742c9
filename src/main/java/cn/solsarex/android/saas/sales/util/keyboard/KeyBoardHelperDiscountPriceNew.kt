/*
 * Builds and shows a bottom dialog that holds a discount-amount field and a custom keypad, using
 * its own content layout and the keyboard_withdraw2 key layout. The flow matches
 * KeyBoardHelperDiscountPrice: createDialog inflates the view, attaches KeyboardHelper_Base,
 * chooses filters by precisionType, keeps the value below goodTotalAmount with a text watcher, and
 * returns this for show. The amount is confirmed differently: the keypad's withdraw callback
 * passes the field text to onConfirm and then dismisses the dialog.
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

class KeyBoardHelperDiscountPriceNew {
    private var dialog: DialogPlus? = null

    /**
     * Kept so show can hide the soft keyboard for this activity.
     */
    private var mActivity: Activity? = null

    private var etDiscountPrice: TouchEditTextView? = null
    private var keyBoardView: KeyBoardView_Base? = null
    private var keyboardHelperBase: KeyboardHelper_Base? = null

    interface OnClickListener {
        abstract fun onConfirm(discountPrice: String)
    }

    /**
     * Assigned directly, since this class has no separate setter function.
     */
    var onClickListener: OnClickListener? = null

    fun createDialog(mActivity: Activity,
                     precisionType: Int,
                     goodTotalAmount: Double,
                     discountPrice: String?): KeyBoardHelperDiscountPriceNew {
        this.mActivity = mActivity
        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_keyboard_discount_price_new, null)
        contentView?.run {
            etDiscountPrice = findViewById(R.id.et_discount_price)
            keyBoardView = findViewById<View>(R.id.keyboard_view) as KeyBoardView_Base?
            keyboardHelperBase = KeyboardHelper_Base(context, keyBoardView)
            // Key layout keyboard_withdraw2, whose withdraw action confirms the entry below.
            keyboardHelperBase?.setXml(R.xml.keyboard_withdraw2)
            keyboardHelperBase?.attachTo(etDiscountPrice)
        }

        // 0: two decimals, 1: one decimal, otherwise integers only
        val filters = when (precisionType) {
            0 -> arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
            1 -> arrayOf<InputFilter>(FloorValueFilter().setDigits(1))
            else -> arrayOf<InputFilter>(IntegerValueFilter())
        }

        etDiscountPrice?.run {
            // Installed ahead of the preset text so that text is filtered as well.
            setFilters(filters)
            addTextChangedListener(object : TextWatcher {
                // Holds the most recent text whose value was under the limit.
                private var beforeText: String? = null

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // With a total of 80 and the field at 12, typing 5 passes 12 here, and 12 is
                    // kept. A value at or over the limit leaves the stored text unchanged.
                    beforeText = if (NumberUtils.toDouble(s) < goodTotalAmount) s.toString() else beforeText
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Here 125 is not below 80, so a toast is shown and 12 is restored with the
                    // cursor after it. The restore triggers the watcher again, but 12 passes the
                    // check.
                    if (s?.isNotEmpty()!! && NumberUtils.toDouble(s) >= goodTotalAmount) {
                        ToastUtils.showShort("商品优惠金额只能小于商品合计金额")
                        if (!beforeText.isNullOrEmpty()) {
                            setText(beforeText)
                            setSelection(beforeText!!.length)
                        } else {
                            // Nothing under the limit was ever recorded, so the field is emptied.
                            setText(null)
                        }
                    }
                }
            })
            // Set after the watcher is attached, so an over-limit preset is caught too.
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
                        // Dismissal on the close icon depends on onClickListener being non-null.
                        onClickListener?.run {
                            when (view.id) {
                                R.id.iv_close -> dialog.dismiss()
                            }
                        }
                    }
                })
                .create()

        // Confirmation comes from the keypad's withdraw action rather than a finish callback.
        keyboardHelperBase?.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
            override fun withDraw() {
                onClickListener?.apply {
                    // Passes the text as entered, possibly empty. The dialog is dismissed even
                    // when no listener is set.
                    onConfirm(etDiscountPrice?.text.toString())
                }
                dialog?.dismiss()
            }
        })
        return this
    }

    fun show() {
        // Hides the system keyboard, then shows the dialog if createDialog has built it.
        KeyboardHelper_Base.hideSoftKeyboard(mActivity)
        dialog?.show()
    }
}
