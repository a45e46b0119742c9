/*
 * Shows a bottom-anchored payment-password dialog: a hidden EditText driven by a custom keyboard
 * collects the input, and each typed character is copied into one of six RoundTextView cells. Once
 * the text reaches six characters, the OnDoneListener passed to show() receives it. The amount,
 * charged fee and type labels are fixed when the object is constructed. withdrawType is read only
 * inside show(), so callers must set it before calling show().
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class PayPwdInputDialogUtil {

    /**
     * A new AlertDialog is assigned on every show(); it stays null until then, so dismiss() does
     * nothing before the first show().
     */
    var dialog: AlertDialog? = null

    private var mContext: Context
    /**
     * Selects the label text: 1, 2 and 3 each set a label, and any other value leaves the layout's
     * default text.
     */
    private var mType: Int = 1
    private var mAmount: String?
    private var mCharged: String? = null
    private var mPwdList = arrayListOf<RoundTextView>()

    /**
     * Used only when mType is 2: a value of 1 shows only the first fee row, and any other value
     * shows both rows.
     */
    var withdrawType: Int = 1

    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    constructor(context: Context, amount: String?, type: Int) {
        this.mContext = context
        this.mAmount = amount
        this.mType = type
    }

    /**
     * Unlike the primary constructor, this one requires a non-null amount.
     */
    constructor(
        context: Context,
        amount: String,
        type: Int,
        charged: String?
    ) : this(context, amount, type) {
        this.mCharged = charged
    }

    fun show(onDoneListener: OnDoneListener) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay_input_pwd, null)
        dialog = AlertDialog.Builder(mContext).create()

        val imgClose = view.findViewById<View>(R.id.img_close)
        val etvPwd = view.findViewById<EditText>(R.id.etv_pwd)
        val keyboardView = view.findViewById<KeyBoardView_Base>(R.id.keyboard_view)
        val tvType = view.findViewById<TextView>(R.id.tv_type)
        val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
        val tvCharged = view.findViewById<TextView>(R.id.tv_charged)

        tvAmount.text = "￥$mAmount"

        if (mType == 1) {
            tvType.text = "金额"
        } else if (mType == 2) {
            tvType.text = "提现"
        } else if (mType == 3) {
            tvType.text = "退款金额"
        }

        // A null or empty fee leaves tvCharged with its layout text.
        if (!mCharged.isNullOrEmpty()) {
            tvCharged.text = "￥$mCharged"
        }

        imgClose.setOnClickListener {
            dialog?.dismiss()
        }

        // 提现方式
        val viewFee = view.findViewById<View>(R.id.view_fee)
        val viewWithdrawFee1 = view.findViewById<View>(R.id.view_withdraw_fee1)
        val viewWithdrawFee2 = view.findViewById<View>(R.id.view_withdraw_fee2)
        // Fee views change visibility only for type 2; other types keep whatever visibility the
        // layout sets.
        if (mType == 2) {
            viewFee.visibility = View.VISIBLE

            if (withdrawType == 1) {
                viewWithdrawFee1.visibility = View.VISIBLE
                viewWithdrawFee2.visibility = View.GONE
            } else {
                viewWithdrawFee1.visibility = View.VISIBLE
                viewWithdrawFee2.visibility = View.VISIBLE
            }
        }

        // Clearing is required because show() can run again on the same instance; without it the
        // list would grow to 12 cells and the length check below would never match.
        mPwdList.clear()
        mPwdList.add(view.findViewById(R.id.tv_pwd1))
        mPwdList.add(view.findViewById(R.id.tv_pwd2))
        mPwdList.add(view.findViewById(R.id.tv_pwd3))
        mPwdList.add(view.findViewById(R.id.tv_pwd4))
        mPwdList.add(view.findViewById(R.id.tv_pwd5))
        mPwdList.add(view.findViewById(R.id.tv_pwd6))

        keyboardHelperBase = KeyboardHelper_Base(mContext, keyboardView)
        keyboardHelperBase.setXml(R.xml.keyboard_pwd)
        keyboardHelperBase.attachTo(etvPwd)

        etvPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val pwd = etvPwd.text.toString()

                // Example: for "123", cells one to three show 1, 2 and 3, and cells four to six
                // are blanked.
                for ((index, view) in mPwdList.withIndex()) {
                    if (index < pwd.length) {
                        view.text = pwd[index].toString()
                    } else {
                        view.text = ""
                    }
                }

                // Fires only when the length equals exactly six, so a deletion followed by
                // retyping the sixth character fires the listener again.
                if (pwd.length == mPwdList.size) {
                    onDoneListener.onDone(pwd)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        dialog?.show()
        // The content view is set after show() so that it replaces the layout the AlertDialog
        // installs while it is created.
        dialog?.setContentView(view)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // The transparent window background lets the inflated layout's own background show
        // through, and clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the
        // input method.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0x00000000))
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Receives the six-character string taken straight from the EditText.
     */
    interface OnDoneListener {
        fun onDone(pwd: String)
    }
}
