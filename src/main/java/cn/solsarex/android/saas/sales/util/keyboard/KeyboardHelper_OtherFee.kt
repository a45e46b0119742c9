/*
 * Shows a bottom-sheet dialog with one editable amount row per payment type, driven by a custom
 * numeric keyboard instead of the system one. createDialog must run before show, because it sets
 * the activity, views, keyboard helper and dialog that the other methods use. createDialog builds
 * the rows, prefills them from earlier charges, and wires row touches to selection and text edits
 * to the running total. The keyboard's Next key moves the highlight and keyboard to the next row.
 * Finish turns the positive amounts into ExtraCharge objects and passes them to the listener. All
 * of this shares the highlighted row index, the total and the payment-type list, whose indices
 * match the row order in llOtherFee.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.PaymentType
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeAddActivity
import cn.solsarex.android.saas.sales.ui.module.settings.PpaymentAdvanceActivity
import cn.solsarex.android.saas.sales.ui.view.item.OtherFeeItem
import cn.solsarex.android.saas.sales.ui.view.keyboard_new.KeyBoardView_Base
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

class KeyboardHelper_OtherFee {

    private lateinit var mContext: AppCompatActivity

    private lateinit var dialog: DialogPlus
    private lateinit var keyboardHelperBase: KeyboardHelper_Base

    private val list: ArrayList<PaymentType> = ArrayList()

    private var onClickListener: OnClickListener? = null

    /**
     * Index of the highlighted row, or -1 before any row has been selected; select_item uses it to
     * clear the previous row's border.
     */
    private var position = -1
    /**
     * Total from the last count() call; onFinish reports this value, not its own sum.
     */
    private var sum: Double = 0.0

    private lateinit var llOtherFee: LinearLayout
    private lateinit var svOtherFee: ScrollView
    private lateinit var tvAmount: TextView

    interface OnClickListener {
        fun onConfirm(list: List<ExtraCharge>, amount: Double?)
    }

    /**
     * Finds the row at this index in llOtherFee, so the index must be valid for both list and the
     * row container.
     */
    private fun getAmount(position: Int): Double {
        val child = llOtherFee.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
        return NumberUtils.toDouble(child.findViewById<EditText>(R.id.et_value))
    }

    private fun clear_item(position: Int) {
        llOtherFee.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root).setBackgroundResource(R.drawable.shape_str_e5e7eb_r8)
    }

    private fun select_item(position: Int, is_move: Boolean) {
        // Resets only the previously selected row's border, so exactly one row shows the highlight
        // border.
        if (this.position != -1) clear_item(this.position)
        this.position = position
        val child = llOtherFee.getChildAt(position).findViewById<ViewGroup>(R.id.vg_root)
        val tvText: TextView = child.findViewById(R.id.tv_text)
        val etValue: EditText = child.findViewById(R.id.et_value)
        etValue.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // Moves the shared numeric keyboard onto this row's field, so later key presses edit this
        // row.
        keyboardHelperBase.attachTo(etValue)
        child.setBackgroundResource(R.drawable.shape_str_f40c0c_r8)
        tvText.setTextColor(mContext.resources.getColor(R.color.color_text_dark))
        // Scroll so the selected row stays in view
        if (is_move) {
            if (position == 1) {
                svOtherFee.smoothScrollTo(0, 0)
            } else {
                // Scrolls so the selected row sits about one and a half rows below the top, using
                // 54dp per row; for position 3 the target is (3 - 1.5) * 54dp = 81dp.
                svOtherFee.smoothScrollTo(0, ((position - 1.5) * UiUtils.dp2px(54f)).toInt())
            }
        }
    }

    private fun select_next_item() {
        // Wraps from the last row back to the first, so Next cycles through the rows without end.
        if (position == list.size - 1) {
            select_item(0, true)
        } else {
            select_item(position + 1, true)
        }
    }

    private fun count() {
        sum = 0.0
        run {
            var i = 0
            val size = list.size
            while (i < size) {
                sum += getAmount(i)
                i++
            }
        }
        // Refreshes the total label after every recount.
        tvAmount.text = NumberUtils.toStringDecimal(sum).formatMoneyText(isShowUnit = false)
    }

    fun createDialog(context: AppCompatActivity, list_: List<PaymentType>, select_list: List<ExtraCharge>?): KeyboardHelper_OtherFee {
        this.mContext = context
        this.list.addAll(list_)

        val contentView = LayoutInflater.from(context).inflate(R.layout.view_keyboard_other_fee, null)
        svOtherFee = contentView.findViewById(R.id.sv_other_fee)
        llOtherFee = svOtherFee.findViewById(R.id.ll_other_fee)
        tvAmount = contentView.findViewById(R.id.tv_amount)

        run {
            var i = 0
            val size = list.size
            while (i < size) {
                val item = OtherFeeItem(context)
                item.setData(list[i])
                // Prefills the row from any earlier charge with the same payment type; if several
                // match, the last one wins.
                select_list?.forEach {
                    if (list[i].payment_type_id == it.payment_type) {
                        item.setAmount(it.amount)
                    }
                }
                // Keeps a fixed copy of the loop index so each row's touch listener selects its
                // own row.
                val index = i
                item.setOnTouchListener { _, _ ->
                    select_item(index, false)
                    // Returns false so the touch is not consumed and the row still handles it
                    // normally.
                    false
                }
                item.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable) {
                        // Any edit to any row recomputes the total at once.
                        count()
                    }

                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                })
                llOtherFee.addView(item)
                i++
            }
        }
        val numericKeyboard = contentView.findViewById<KeyBoardView_Base>(R.id.numericKeyboard)
        keyboardHelperBase = KeyboardHelper_Base(context, numericKeyboard)
        keyboardHelperBase.setOnClickListener(object : KeyboardHelper_Base.OnClickListener {
            override fun onNext() {
                select_next_item()
            }

            override fun onFinish() {
                if (onClickListener != null) {
                    // Adds up the rows again for the range check; if GoodUtil.isBeyond returns
                    // false, a toast appears and the dialog stays open.
                    var total = 0.0
                    for (i in list.indices) {
                        total += getAmount(i)
                    }
                    if (!GoodUtil.isBeyond(total)) {
                        ToastUtils.show("已超出数值范围！")
                        return
                    }
                    val result: MutableList<ExtraCharge> = ArrayList()
                    for (i in list.indices) {
                        // Only rows above zero become charges; for rows holding 5, 0 and 2.5, two
                        // ExtraCharge objects are returned.
                        if (getAmount(i) > 0) {
                            val item = ExtraCharge()
                            item.init(list[i])
                            item.amount = getAmount(i).toString()
                            result.add(item)
                        }
                    }
                    onClickListener?.onConfirm(result, NumberUtils.toDouble(sum, 2))
                }
                // Closes the dialog even when no listener has been set.
                dialog.dismiss()
            }

            override fun onAdd() {}
            override fun onMul() {}
            override fun onSub() {}
        })

        dialog = DialogPlus.newDialog(context)
                .setContentHolder(ViewHolder(contentView))
                .setGravity(Gravity.BOTTOM)
                .setInAnimation(R.anim.actionsheet_dialog_in)
                .setOutAnimation(R.anim.actionsheet_dialog_out)
                .setOnBackPressListener { _ -> dialog.dismiss() }
                .setBackgroundColorResId(context.resources.getColor(R.color.color_transparent))
                .setCancelable(false)
                .setOnClickListener { dialog, view ->
                    when (view.id) {
                        R.id.tv_add -> {
                            AccountsTypeAddActivity.start(mContext, 1, null)
                            dialog.dismiss()
                        }
                        R.id.tv_upper -> {
                            val intent = Intent(mContext, PpaymentAdvanceActivity::class.java)
                            // The result comes back through the host activity's onActivityResult
                            // with request code 4468; this dialog closes first.
                            mContext.startActivityForResult(intent, 4468)
                            dialog.dismiss()
                        }
                        R.id.tv_cancel -> dialog.dismiss()
                    }
                }
                .create()
        return this
    }

    /**
     * Recounts first so the total label includes the prefilled amounts. Then it hides the system
     * keyboard and selects row 0 without scrolling.
     */
    fun show() {
        count()
        KeyboardHelper_Base.hideSoftKeyboard(mContext)
        dialog.show()
        select_item(0, false)
    }

    /**
     * Can be set before or after createDialog, because onFinish reads the field only when Finish
     * is pressed.
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }
}
