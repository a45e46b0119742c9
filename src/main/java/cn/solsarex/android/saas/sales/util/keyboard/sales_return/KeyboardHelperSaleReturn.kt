/*
 * Builds an AlertDialog over a copy of one returned-goods row and recomputes the amount label on
 * every keystroke in the three fields. Callers chain initDialog and then show. Calling show before
 * initDialog does nothing, because dialog is still null. Each initDialog call replaces the stored
 * dialog. The confirm handler is attached in the show listener, so a failed limit check can toast
 * and keep the dialog open. Only a passing check writes the fields back to the copy, dismisses the
 * dialog and notifies the listener.
 */
package cn.solsarex.android.saas.sales.util.keyboard.sales_return

import android.app.Activity
import android.app.Dialog
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsReturnItem
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Edit dialog of one returned goods row: packages, weight and unit price; the amount is weight x
 * price when a weight is given, else packages x price. A return against a sell order
 * (isFromOrder) may not exceed what that order still allows (max_return_package /
 * max_return_weight). The edited copy goes to onClickListener.onConfirm; the given item is left
 * untouched. A revoked order (state "7") is shown read-only.
 */
class KeyboardHelperSaleReturn {

    interface OnClickListener {
        fun onConfirm(goodsItem: GoodsReturnItem)
    }

    @set:JvmName("assignOnClickListener") // the setter below keeps the name setOnClickListener
    var onClickListener: OnClickListener? = null
    /**
     * Built by initDialog and shown by show.
     */
    private var dialog: Dialog? = null

    fun initDialog(activity: Activity, isFromOrder: Boolean, item: GoodsReturnItem, state: String? = null): KeyboardHelperSaleReturn {
        // All edits go to this copy. The caller sees them only through the item passed to
        // onConfirm.
        val entity = copy(item)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sale_return_keyboard, null)
        val etPackage = view.findViewById<EditText>(R.id.et_package)
        val etWeight = view.findViewById<EditText>(R.id.et_weight)
        val etPrice = view.findViewById<EditText>(R.id.et_price)
        val tvAmount = view.findViewById<TextView>(R.id.tv_amount)
        view.findViewById<TextView>(R.id.tv_name).text = entity.name
        etPackage.setText(entity.packageValue)
        etWeight.setText(entity.weight)
        etPrice.setText(entity.price)
        // State "7" disables the fields and, further down, leaves out the confirm button.
        val readOnly = state == "7"
        listOf(etPackage, etWeight, etPrice).forEach { it.isEnabled = !readOnly }
        val refresh = object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Example: packages 10, empty weight and price 3.5 give 35.00. Weight 12.5 at the
                // same price gives 43.75.
                tvAmount.text = amount(etPackage, etWeight, etPrice).toPlainString()
            }
        }
        // The fields were filled before the watcher was added, so the initial amount has to be set
        // here by hand.
        tvAmount.text = amount(etPackage, etWeight, etPrice).toPlainString()
        listOf(etPackage, etWeight, etPrice).forEach { it.addTextChangedListener(refresh) }
        val builder = AlertDialog.Builder(activity).setView(view).setNegativeButton("取消", null)
        // A null listener keeps AlertDialog from dismissing on its own. The real handler is
        // attached once the dialog is shown.
        if (!readOnly) builder.setPositiveButton("确定", null)
        val d = builder.create()
        d.setOnShowListener {
            // In read-only mode there is no positive button, so getButton returns null and the ?.
            // skips the handler.
            d.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                val pkg = num(etPackage)
                val weight = num(etWeight)
                // Packages are checked before weight, so only the first exceeded limit is
                // reported. Example: max_return_package "5" with 6 entered shows the packages
                // toast. A value equal to the limit passes.
                if (isFromOrder && exceeds(pkg, entity.max_return_package)) {
                    ToastUtils.show("退货件数不能大于可退件数${entity.max_return_package}")
                } else if (isFromOrder && exceeds(weight, entity.max_return_weight)) {
                    ToastUtils.show("退货重量不能大于可退重量${entity.max_return_weight}")
                } else {
                    // Empty or unparsable fields are stored as 0, as returned by num.
                    entity.packageValue = pkg.toPlainString()
                    entity.weight = weight.toPlainString()
                    entity.price = num(etPrice).toPlainString()
                    // Recomputed from the fields rather than read from the label.
                    entity.amount = amount(etPackage, etWeight, etPrice).toPlainString()
                    d.dismiss()
                    // The dialog is dismissed before the callback runs.
                    onClickListener?.onConfirm(entity)
                }
            }
        }
        dialog = d
        return this
    }

    fun setOnClickListener(listener: OnClickListener) {
        onClickListener = listener
    }

    fun show() {
        dialog?.show()
    }

    /**
     * Empty text or text that is not a number, such as "1.2.3", counts as zero.
     */
    private fun num(et: EditText): BigDecimal = et.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO

    private fun exceeds(value: BigDecimal, max: String?): Boolean {
        // A missing or unparsable limit means there is no limit.
        val limit = max?.toBigDecimalOrNull() ?: return false
        return value > limit
    }

    private fun amount(etPackage: EditText, etWeight: EditText, etPrice: EditText): BigDecimal {
        val weight = num(etWeight)
        // Any non-zero weight is used, including a negative one. Packages are used only when the
        // weight is zero or empty.
        val base = if (weight.signum() != 0) weight else num(etPackage)
        // Rounded half up to two decimals, so 2.345 becomes 2.35.
        return base.multiply(num(etPrice)).setScale(2, RoundingMode.HALF_UP)
    }

    /** A deep copy through serialization, so a cancelled edit leaves the row as it was. */
    private fun copy(item: GoodsReturnItem): GoodsReturnItem {
        val bytes = ByteArrayOutputStream()
        // GoodsReturnItem and every field it holds must be serializable, or writeObject throws and
        // initDialog fails.
        ObjectOutputStream(bytes).use { it.writeObject(item) }
        return ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as GoodsReturnItem }
    }
}
