/*
 * Shows a bottom-anchored dialog that collects an amount, and optionally a sale fee, for one
 * account through a custom keypad instead of the system keyboard. show() displays the dialog, then
 * builds the views and keypad, styles the window, hides the soft keyboard and focuses the amount
 * field. One keypad helper is moved between the two EditTexts by touch(), and the active field is
 * read back through the helper's tag, which holds a module key from the companion object. Typing
 * an amount recomputes the fee field when fees are enabled, and confirming sends both values as
 * decimal strings to the caller's listener before dismissing.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.ShopSetEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil

class KeyboardHelperCollectMoneyCash(var mContext: BaseActivity, var account: Account, var onClickListener: OnClickListener) :
    AlertDialog(
        mContext,
        R.style.BottomDialog
    ) {
    private lateinit var helperBase: KeyboardHelper_Base //小键盘帮助类
    private lateinit var llAmount: TouchLinearLayout
    private lateinit var llSaleFeeAmount: TouchLinearLayout
    private lateinit var etAmount: EditText
    private lateinit var etSaleFeeAmount: EditText
    private lateinit var tv_amount_title: TextView
    /**
     * Guards the amount watcher, so prefilling the price in initView() does not overwrite a
     * prefilled service amount.
     */
    private var isAmountChangeListener = true
    /**
     * Must be set before show(), because initView() reads it there to pick the keypad layout and
     * the amount title.
     */
    var isPurchase = false
    /**
     * Read once at construction from the stored shop settings. It is true only when
     * is_show_sell_fee is "1", and false when the settings are absent.
     */
    var isOpenSaleFee =
        "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_show_sell_fee
    /**
     * Works the same way for is_fee_can_change. The fee field accepts touches and keypad focus
     * only when this flag and isOpenSaleFee are both true.
     */
    private val isCanModifyFee =
        "1" == SpUtils.get("sp_shop_settings", ShopSetEntity::class.java)?.is_fee_can_change

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so the views and listeners are rebuilt and setContentView is
        // called again on every show().
        initDialog()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawable(ColorDrawable(0))
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM; clearing it lets the EditTexts take input
            // focus.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        // Hides the soft keyboard first, so only the custom keypad is shown, attached to the
        // amount field.
        touch(MODULE_AMOUNT)
    }

    private fun initDialog() {
        initView()
        initKeyboard()
    }

    private fun initView() {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_keyboard_collect_money_cash, null)
        val ivAccountFlag = view.findViewById<ImageView>(R.id.iv_account_flag)
        val tvAccountName = view.findViewById<TextView>(R.id.tv_account_name)
        val tvSaleFee = view.findViewById<TextView>(R.id.tv_sale_fee)
        llAmount = view.findViewById<TouchLinearLayout>(R.id.ll_amount)
        etAmount = view.findViewById<EditText>(R.id.et_amount)
        tv_amount_title = view.findViewById<TextView>(R.id.tv_amount_title)
        llSaleFeeAmount = view.findViewById<TouchLinearLayout>(R.id.ll_sale_fee_amount)
        etSaleFeeAmount = view.findViewById<EditText>(R.id.et_sale_fee_amount)
        val base = view.findViewById<KeyBoardView_Base>(R.id.keyboard)
        helperBase = KeyboardHelper_Base(mContext, base)
        // Purchase mode uses another keypad layout whose withdraw key confirms and dismisses
        // exactly like onFinish.
        if (isPurchase) {
            helperBase.setXml(R.xml.keyboard_withdraw2)
            helperBase.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
                override fun withDraw() {
                    onClickListener.onConfirm(NumberUtils.toStringDecimal(etAmount.text),
                        NumberUtils.toStringDecimal(etSaleFeeAmount.text))
                    dismiss()
                }
            })
        } else {
            helperBase.setXml(R.xml.keyboard_floor_amount)
        }

        // Both fields share one filter array, configured with setDigits(2).
        val filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        etAmount.filters = filters
        etSaleFeeAmount.filters = filters
        llAmount.setOnTouchListener(object : View.OnTouchListener {

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                touch(MODULE_AMOUNT)
                // Returns false so the touch still reaches the child views.
                return false
            }
        })
        llSaleFeeAmount.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // When the fee is hidden or locked, consuming the touch keeps the keypad from
                // attaching to the fee field.
                if (!isOpenSaleFee || !isCanModifyFee) {
                    return true
                }
                touch(MODULE_SALE_FEE_AMOUNT)

                return false
            }
        })
        etAmount.addTextChangedListener(object : SimpleTextWatcher() {

            override fun onTextChange(s: CharSequence) {
                if (!isAmountChangeListener) {
                    return
                }
                // The fee comes from GoodUtil using the typed amount and account.fee. A negative
                // result is clamped, so a helper result of "-1.5" shows as "0".
                if (isOpenSaleFee) {
                    val fee = GoodUtil.getSaleAccountFee(s.toString(), account.fee)
                    if (NumberUtils.toDouble(fee) >= 0) {
                        etSaleFeeAmount.setText(NumberUtils.toStringDecimal(fee))
                    } else {
                        etSaleFeeAmount.setText("0")
                    }
                }
            }
        })
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener(object : View.OnClickListener{

            override fun onClick(view: View?) {
                dismiss()
            }
        })


        // Types 4 and 7 share one icon, as do 5 and 8. Any other id, including null, falls back to
        // the generic icon.
        val accountTypeId = account.accountTypeId
        val accountFlag = when (accountTypeId) {
            "1" -> R.mipmap.ic_account_type_cash2

            "2" -> R.mipmap.ic_account_type_bank_card2

            "4" -> R.mipmap.ic_account_type_wx_pay2

            "5" -> R.mipmap.ic_account_type_ali2

            "7" -> R.mipmap.ic_account_type_wx_pay2

            "8" -> R.mipmap.ic_account_type_ali2
            else -> R.mipmap.ic_account_type_other2
        }
        ivAccountFlag.setImageResource(accountFlag)
        tvAccountName.text = account.name
        if (isOpenSaleFee) {
            // The fee row shows whenever fees are on, but the rate label shows only for a nonzero
            // rate. For example, a fee of 0.6 reads "手续费率：" followed by the formatted 0.6 and "%".
            tvSaleFee.visibility =
                if (NumberUtils.toDouble(account.fee) != 0.0) View.VISIBLE else View.GONE
            tvSaleFee.text = "手续费率：" + NumberUtils.toStringDecimal(account.fee) + "%"
            llSaleFeeAmount.visibility = View.VISIBLE
            // A zero or unparsable service_amount leaves the fee field empty.
            if (NumberUtils.toDouble(account.service_amount) != 0.0) {
                etSaleFeeAmount.setText(NumberUtils.toStringDecimal(account.service_amount))
            }
        } else {
            llSaleFeeAmount.visibility = View.GONE
        }

        // The fee field is filled before the amount, so the watcher is switched off here to keep
        // that prefilled fee from being replaced by a recomputed one.
        if (NumberUtils.toDouble(account.price) != 0.0) {
            isAmountChangeListener = false
            etAmount.setText(NumberUtils.toStringDecimal(account.price))
            isAmountChangeListener = true
        }
        if (isPurchase) {
            tv_amount_title.text = "付款金额"
        }
        setContentView(view)
    }

    private fun initKeyboard() {
        helperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {

            // The values are passed as decimal strings formatted by NumberUtils, so the caller
            // never receives the raw EditText text.
            override fun onFinish() {
                onClickListener.onConfirm(NumberUtils.toStringDecimal(etAmount.text),
                    NumberUtils.toStringDecimal(etSaleFeeAmount.text))
                dismiss()
            }

            // A minus sign is rejected on the fee field. On the amount field it replaces the text
            // with "-" and then calls setIs_reset_text(false) on the keypad helper.
            override fun onSub() {
                if (MODULE_SALE_FEE_AMOUNT == helperBase.tag) {
                    ToastUtils.show("不支持负数")
                } else {
                    etAmount.setText("-")
                    helperBase.setIs_reset_text(false)
                }
            }

            // Next switches between the two fields. When the fee is hidden or locked, it refocuses
            // the amount field.
            override fun onNext() {
                when (helperBase.tag) {
                    MODULE_AMOUNT -> if (isOpenSaleFee && isCanModifyFee) {
                        touch(MODULE_SALE_FEE_AMOUNT)
                    } else {
                        touch(MODULE_AMOUNT)
                    }
                    MODULE_SALE_FEE_AMOUNT -> touch(MODULE_AMOUNT)
                }
            }

            // The multiply and add keys do nothing in this dialog.
            override fun onMul() {}

            override fun onAdd() {}
        })
    }

    /**
     * Resets both borders first, with a grey fill on the fee row when it is locked, then
     * highlights the chosen row and attaches the keypad. An unknown tag leaves nothing highlighted
     * and the keypad where it was.
     */
    private fun touch(tag: String) {
        llAmount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        if (isOpenSaleFee && isCanModifyFee) {
            llSaleFeeAmount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
        } else {
            llSaleFeeAmount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_f3f4f6_r8)
        }
        when (tag) {
            MODULE_AMOUNT -> {
                llAmount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                helperBase.attachTo(etAmount)
            }

            MODULE_SALE_FEE_AMOUNT -> {
                llSaleFeeAmount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                helperBase.attachTo(etSaleFeeAmount)
            }
        }
    }

    /**
     * Called once per confirmation, just before the dialog dismisses itself.
     */
    interface OnClickListener {
        //amount 金额   serviceAmount 服务费
        fun onConfirm(amount: String, serviceAmount: String)
    }

    /**
     * Compared against helperBase.tag to tell which field the keypad is currently editing.
     */
    companion object {
        private const val MODULE_AMOUNT = "1" //金额
        private const val MODULE_SALE_FEE_AMOUNT = "2" //服务费
    }
}
