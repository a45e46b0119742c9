/*
 * Shows a bottom-anchored dialog for editing a product's settlement weight or unit price, or a
 * sales fee unit price, with a custom keyboard. The sale value is shown beside it for reference.
 * Each show() first shows the dialog, then inflates a new content view and a new
 * KeyboardHelper_Base through initView. It then pins the window to the bottom and hides the system
 * soft keyboard. Only etChange is bound to the keyboard. When the keyboard's withDraw callback
 * fires, that field's text goes through NumberUtils.toStringDecimal to onConfirm, and the dialog
 * closes.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import cn.solsarex.android.saas.sales.util.FloorValueFilter

/**
 * type is compared against the companion constants. sell and change prefill the two fields, and
 * unit labels both. order_type "4" together with type_weight switches etChange to a different
 * filter and attach call, and pre-signs the change value negative.
 */
class KeyboardHelperProductAmount(
    var mContext: BaseActivity,
    var type: String,
    var sell: String,
    var change: String,
    var unit: String,
    var order_type: String? = "0",
    var onClickListener: OnClickListener
) : AlertDialog(mContext, R.style.BottomDialog) {

    /**
     * Assigned only inside initView, so reading it before the first show() would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var helperBase: KeyboardHelper_Base

    init {
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun show() {
        // The content view is built only after super.show(), so the dialog's window exists by the
        // time the window attributes below are changed.
        super.show()

        initDialog()

        window?.let {
            // 贴近底部
            it.setGravity(Gravity.BOTTOM)

            // 设置宽高
            it.setLayout(-1, -2)
            // 去除自带的背景色
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 允许窗口与输入法交互
            it.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
    }

    private fun initDialog() {
        initView()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_keyboard_product_amount, null)

        val tvHint = view.findViewById<TextView>(R.id.tv_hint)

        val llSell = view.findViewById<TouchLinearLayout>(R.id.ll_sell)
        val tvSellTitle = view.findViewById<TextView>(R.id.tv_sell_title)
        val etSell = view.findViewById<EditText>(R.id.et_sell)
        val tvSellUnit = view.findViewById<TextView>(R.id.tv_sell_unit)

        val llChange = view.findViewById<TouchLinearLayout>(R.id.ll_change)
        val tvChangeTitle = view.findViewById<TextView>(R.id.tv_change_title)
        val etChange = view.findViewById<EditText>(R.id.et_change)
        etSell.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // For order_type "4" weight edits, the change field gets setDigitsReturn(true) instead of
        // the two-digit setDigits(2) used everywhere else.
        if (order_type == "4" && type == KeyboardHelperProductAmount.type_weight) {
            etChange.filters = arrayOf<InputFilter>(FloorValueFilter().setDigitsReturn(true))
        } else {
            etChange.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        }

        val tvChangeUnit = view.findViewById<TextView>(R.id.tv_change_unit)

        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            dismiss()
        }

        //开始自绘键盘
        val keyboardContainer = view.findViewById<KeyBoardView_Base>(R.id.frame_keyboard_container)
        helperBase = KeyboardHelper_Base(mContext, keyboardContainer)
        helperBase.setXml(R.xml.keyboard_withdraw2) //配置键盘布局
        if (order_type == "4" && type == KeyboardHelperProductAmount.type_weight) {
            helperBase.attachTo2(etChange)  //绑定一个输入框
        }else{
            helperBase.attachTo(etChange)  //绑定一个输入框
        }
        helperBase.setOnWithDrawListener(object : KeyboardHelper_Base.onWithDrawListener {
            override fun withDraw() {
                // Only the change field is returned; edits typed into etSell are never read back.
                onClickListener.onConfirm(NumberUtils.toStringDecimal(etChange.text))
                dismiss()
            }
        })  //设置回调方法
        // If type matches none of the three constants, no texts are filled and the rows keep their
        // layout defaults.
        when (type) {
            type_weight -> {
                tvHint.text = "销售重量：实际销售的重量，影响销售账单及库存流水\n结算重量：给货主的代卖货品结算重量，只影响结算单"
                llSell.visibility = View.VISIBLE
                tvSellTitle.text = "销售重量"
                etSell.setText(sell)
                tvSellUnit.text = unit

                llChange.visibility = View.VISIBLE
                tvChangeTitle.text = "结算重量"
                // Forces a negative settlement weight for order_type "4". For example, "1.5" is
                // shown as "-1.5", while "0" and "-1.5" are shown unchanged.
                if (order_type == "4" && NumberUtils.toDouble(change) != 0.0 && !change.contains("-")) {
                    etChange.setText("-$change")
                } else {
                    etChange.setText(change)
                }
                tvChangeUnit.text = unit
            }
            type_price -> {
                tvHint.text = "销售单价：实际销售的单价，影响销售账单及库存流水\n结算单价：给货主的代卖货品结算单价，只影响结算单"
                llSell.visibility = View.VISIBLE
                tvSellTitle.text = "销售单价"
                etSell.setText(sell)
                tvSellUnit.text = unit

                llChange.visibility = View.VISIBLE
                tvChangeTitle.text = "结算单价"
                etChange.setText(change)
                tvChangeUnit.text = unit
            }
            // The fee case hides both the hint and the sell row, leaving just the change field.
            type_other_price -> {

                tvHint.visibility = View.GONE

                llSell.visibility = View.GONE

                llChange.visibility = View.VISIBLE
                tvChangeTitle.text = "销售费用单价"
                etChange.setText(change)
                tvChangeUnit.text = unit
            }
        }
        setContentView(view)
    }

    /**
     * Plain String values matched by equality in the when block above and in the order_type
     * checks.
     */
    companion object {
        val type_weight = "weight"
        val type_price = "price"
        val type_other_price = "other_price"
    }

    interface OnClickListener {
        /**
         * Receives the settlement value as formatted by NumberUtils.toStringDecimal.
         */
        fun onConfirm(change: String)
    }
}
