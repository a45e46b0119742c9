/*
 * Builds a bottom dialog in which a product's outbound weight or its price-difference amount is
 * entered on a built-in number keyboard, and the related fields are recalculated from it. The
 * product's image, summary and stored weights and amounts are filled in first. Two text watchers
 * then keep the fields consistent using the product's unit price, and the shared isAutoCount flag
 * stops them from triggering each other in a loop. The keyboard helper is attached to one of the
 * two editable fields at a time. Confirming passes the weight difference and difference amount to
 * the caller's listener.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.graphics.Color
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
import androidx.constraintlayout.widget.Group

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.store.StoreSetDiffActivity
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.TouchLinearLayout
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.bumptech.glide.Glide

/**
 *@description: 出库重量差与差价录入的键盘弹框
 */
class KeyBoardHelperStoreDiff(var mContext: BaseActivity, var productDetail: StoreSetDiffActivity.Product, var onClickListener: OnClickListener) : AlertDialog(mContext, R.style.BottomDialog) {

    /**
     * Container rows that receive touches to pick which field the keyboard types into; touch()
     * also swaps their highlight backgrounds.
     */
    private lateinit var ll_sell_weight: TouchLinearLayout//出库重量
    private lateinit var ll_diff_amount: TouchLinearLayout//差异金额

    private lateinit var et_sell_weight: EditText//出库重量
    private lateinit var et_order_weight: EditText//订单重量
    /**
     * Calculated from sell minus order weight, or from difference amount divided by price; it has
     * no watcher of its own.
     */
    private lateinit var et_diff_weight: EditText//出库 = 差异 +订单

    private lateinit var et_sell_amount: EditText//出库金额
    private lateinit var et_order_amount: EditText//订单金额
    private lateinit var et_diff_amount: EditText//差异金额

    private lateinit var group_weight: Group

    private lateinit var helperBase: KeyboardHelper_Base

    /**
     * Set to true just before a programmatic setText that will reach the other watcher. That
     * watcher resets it to false and returns without recalculating, so each user edit causes only
     * one round of derived updates.
     */
    var isAutoCount = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    /**
     * The content view is inflated and the keyboard is wired inside show, after super.show, so the
     * views are rebuilt on every call. The system soft keyboard is hidden afterward because input
     * goes through the keyboard view in the layout.
     */
    override fun show() {
        super.show()
        initDialog()
        window?.setGravity(Gravity.BOTTOM) //要显示在底部
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Clears this input-method flag so the dialog's EditTexts can act as input targets.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
    }

    private fun initDialog() {
        initView()
        initKeyboard()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.keyboard_store_diff, null)
        //MARK - 1、初始化商品信息
        val ivProduct = view.findViewById<View>(R.id.iv_product) as ImageView
        Glide.with(context)
                .load(productDetail.image)
                .error(R.mipmap.ic_product_default)
                .placeholder(R.mipmap.ic_product_default)
                .into(ivProduct)
        val tvName = view.findViewById<View>(R.id.tv_name) as TextView
        tvName.text = productDetail.name
        val tvSummary = view.findViewById<View>(R.id.tv_summary) as TextView
        // A price_unit of "1" means the summary counts by weight with the configured weight unit;
        // any other value counts pieces using the package field.
        val quantityText = if (productDetail.price_unit == "1") {
            NumberUtils.toStringDecimal(productDetail.weight) + UnitUtils.getWeightUnit()
        } else {
            NumberUtils.toStringDecimal(productDetail.`package`) + "件"
        }
        tvSummary.text = "共$quantityText，小计:" + NumberUtils.toStringDecimal(productDetail.amount).formatMoneyText(false) + "元"


        //MARK - 2、初始化重量信息
        group_weight = view.findViewById<View>(R.id.group_weight) as Group
        // Fixed and fixed-multi-unit products have no editable weight, so the weight rows are
        // hidden. Later steps check this visibility to decide whether field "1" can be selected.
        if (TransformUtil.isFixedMultiUnit(productDetail.is_fixed) || TransformUtil.isFixed(productDetail.is_fixed)) {
            group_weight.visibility = View.GONE
        } else {
            group_weight.visibility = View.VISIBLE
        }
        ll_sell_weight = view.findViewById<View>(R.id.ll_sell_weight) as TouchLinearLayout

        et_sell_weight = view.findViewById<View>(R.id.et_sell_weight) as EditText
        et_order_weight = view.findViewById<View>(R.id.et_order_weight) as EditText
        et_diff_weight = view.findViewById<View>(R.id.et_diff_weight) as EditText

        if (!TransformUtil.isFixedMultiUnit(productDetail.is_fixed)) {
            if (!TransformUtil.isFixed(productDetail.is_fixed)) {
                et_sell_weight.setText(NumberUtils.toStringDecimal(productDetail.sell_weight))
                et_order_weight.setText(NumberUtils.toStringDecimal(productDetail.order_weight))
                et_diff_weight.setText(NumberUtils.toStringDecimal(productDetail.diff_weight))
            }
        }
        et_sell_weight.setText(NumberUtils.toStringDecimal(productDetail.sell_weight))
        et_order_weight.setText(NumberUtils.toStringDecimal(productDetail.order_weight))
        et_diff_weight.setText(NumberUtils.toStringDecimal(productDetail.diff_weight))
        val tvSellWeightTitle = view.findViewById<View>(R.id.tv_sell_weight_title) as TextView
        tvSellWeightTitle.text = "出库重量(" + UnitUtils.getWeightUnit() + ")"
        val tvOrderWeightTitle = view.findViewById<View>(R.id.tv_order_weight_title) as TextView
        tvOrderWeightTitle.text = "订单重量(" + UnitUtils.getWeightUnit() + ")"
        val tvDiffWeightTitle = view.findViewById<View>(R.id.tv_diff_weight_title) as TextView
        tvDiffWeightTitle.text = "重量差(" + UnitUtils.getWeightUnit() + ")"

        //MARK - 3、初始化金额信息
        ll_diff_amount = view.findViewById<View>(R.id.ll_diff_amount) as TouchLinearLayout

        et_sell_amount = view.findViewById<View>(R.id.et_sell_amount) as EditText
        et_order_amount = view.findViewById<View>(R.id.et_order_amount) as EditText
        et_diff_amount = view.findViewById<View>(R.id.et_diff_amount) as EditText

        et_sell_amount.setText(NumberUtils.toStringDecimal(productDetail.sell_amount))
        et_order_amount.setText(NumberUtils.toStringDecimal(productDetail.order_amount))
        et_diff_amount.setText(NumberUtils.toStringDecimal(productDetail.diff_amount))

        // The same filter is applied only to the two fields the user edits; the other fields are
        // filled only by code.
        val filter = FloorValueFilter().setDigits(2)
        val filters = arrayOf<InputFilter>(filter)
        et_sell_weight.filters = filters
        et_diff_amount.filters = filters

        val ivClose = view.findViewById<View>(R.id.iv_close) as ImageView
        ivClose.setOnClickListener {
            dismiss()
        }

        val base = view.findViewById<View>(R.id.kbv_base) as KeyBoardView_Base
        helperBase = KeyboardHelper_Base(mContext, base)

        // Returns false so the touch still reaches the row's children after the keyboard is
        // switched over.
        ll_sell_weight.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch("1")
                return false
            }
        })

        ll_diff_amount.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                touch("2")
                return false
            }
        })

        // Selects weight entry first when weights are shown; otherwise the difference amount is
        // the only editable field.
        if (group_weight.visibility == View.VISIBLE) {
            touch("1")
        } else {
            touch("2")
        }
        setContentView(view)

        //MARK - 初始化重量的监听事件
        val watcherSellWeight = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (isAutoCount) {
                    isAutoCount = false
                    return
                }
                // For example, sell 10.5 and order 10 give a difference of 0.5. et_diff_weight has
                // no watcher, so the flag is set only after this line.
                et_diff_weight.setText(NumberUtils.toStringDecimal(NumberUtils.sub(et_sell_weight.text.toString(), et_order_weight.text.toString())))//重量差 = 出库重量 - 订单重量

                isAutoCount = true

                // With price 20, the difference amount becomes 0.5 × 20 = 10. This setText fires
                // the amount watcher, which finds the flag set, clears it and returns.
                et_diff_amount.setText(NumberUtils.toStringDecimal(NumberUtils.mul(NumberUtils.toDouble(et_diff_weight.text), NumberUtils.toDouble(productDetail.price))))
                // The sell amount is the order amount plus the difference, for example 200 + 10 =
                // 210.
                et_sell_amount.setText(NumberUtils.toStringDecimal(NumberUtils.add(et_order_amount.text.toString(), et_diff_amount.text.toString())))
            }
        }
        et_sell_weight.addTextChangedListener(watcherSellWeight)

        //MARK - 初始化金额的监听事件
        val watcherDiffAmount = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence) {
                if (isAutoCount) {
                    isAutoCount = false
                    return
                }
                isAutoCount = true

                // The sell amount and difference weight have no watchers. Only the sell-weight
                // update below consumes the flag.
                et_sell_amount.setText(NumberUtils.toStringDecimal(NumberUtils.add(et_order_amount.text.toString(), et_diff_amount.text.toString())))
                // A zero price would make the division impossible, so the difference weight is set
                // to "0" in that case. Otherwise, for example, 10 ÷ 20 gives 0.5.
                et_diff_weight.setText(if (NumberUtils.toDouble(productDetail.price) == 0.0) "0" else NumberUtils.toStringDecimal(NumberUtils.div(NumberUtils.toDouble(et_diff_amount.text), NumberUtils.toDouble(productDetail.price))))
                // The sell weight is the order weight plus the difference, for example 10 + 0.5 =
                // 10.5. This fires the sell-weight watcher, which clears the flag and returns.
                et_sell_weight.setText(NumberUtils.toStringDecimal(NumberUtils.add(NumberUtils.toDouble(et_diff_weight.text), NumberUtils.toDouble(et_order_weight))))
            }
        }
        et_diff_amount.addTextChangedListener(watcherDiffAmount)

    }

    /**
     * Tag "1" selects the outbound weight field and tag "2" selects the difference amount field.
     * The selected row gets the highlighted background, the other row gets the plain one, and the
     * keyboard layout is changed before the helper is attached to the chosen field.
     */
    private fun touch(tag: String) {
        when (tag) {
            "1" -> {//出库重量
                ll_sell_weight.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
                ll_diff_amount.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)

                helperBase.setXml(R.xml.keyboardnumber2)
                helperBase.attachTo(et_sell_weight)
            }
            "2" -> {//差异金额
                ll_sell_weight.setBackgroundResource(R.drawable.shape_rec_str_2_e5e7eb_r8)
                ll_diff_amount.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)

                helperBase.setXml(R.xml.keyboardnumber4)
                helperBase.attachTo(et_diff_amount)
            }
        }
    }


    private fun initKeyboard() {
        helperBase.onClickListener = object : KeyboardHelper_Base.OnClickListener {
            // Replaces the current field's content with "-" so a negative value can be typed. For
            // the weight field this setText also fires the sell-weight watcher.
            override fun onSub() {
                //CLICK： Keyboard - 求差

                if (helperBase.tag == "1") {
                    et_sell_weight.setText("-")
                } else {
                    et_diff_amount.setText("-")
                }
                helperBase.setIs_reset_text(false)

            }

            // Branches on the helper's tag, using the same codes as touch. Moving on from the
            // amount field returns to the weight field only when the weight rows are visible;
            // otherwise the amount field stays selected.
            override fun onNext() {
                //CLICK： Keyboard - 切换
                when (helperBase.tag) {
                    "1" -> {
                        touch("2")
                    }
                    "2" -> {
                        if (group_weight.visibility == View.VISIBLE) {
                            touch("1")
                        } else {
                            touch("2")
                        }
                    }
                }
            }

            override fun onAdd() {
                //CLICK： Keyboard - 求和
            }

            override fun onMul() {
                //CLICK： Keyboard - 乘法
            }

            // A zero difference amount is rejected with a toast and leaves the dialog open.
            // Otherwise both difference values are formatted and passed to the listener before the
            // dialog is dismissed.
            override fun onFinish() {
                //CLICK：Keyboard - 完成
                if (NumberUtils.toDouble(et_diff_amount) == 0.0) {
                    ToastUtils.show("差价不能为0")
                    return
                }
                onClickListener.onConfirm(NumberUtils.toStringDecimal(et_diff_weight.text.toString()), NumberUtils.toStringDecimal(et_diff_amount.text.toString()))
                dismiss()
            }
        }
    }


    /**
     * Receives the weight difference and difference amount as formatted decimal strings when the
     * user confirms.
     */
    interface OnClickListener {
        fun onConfirm(diff_weight: String, diff_amount: String)
    }

}
