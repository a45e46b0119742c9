/*
 * Shows a dialog with one decimal amount field per account and returns the entered amounts as new
 * Account objects. Fields sit in a vertical LinearLayout inside a ScrollView, so long account
 * lists scroll. The calls must run in order: createDialog first, then setOnClickListener, then
 * show. Calling show before createDialog fails, because dialog is lateinit and not yet set. On
 * confirm, the listener gets a new list in the same order as the input, built from new Account
 * instances, and this code writes nothing back to the input accounts.
 */
package cn.solsarex.android.saas.sales.util.keyboard

import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account

/**
 * 多账户收款: one amount field per account. Confirm hands back copies of the accounts carrying
 * the typed amounts in price (empty fields leave price null).
 */
class KeyBoardMultipleAccountForCustomerLogPay {

    /**
     * onConfirm gets one entry per account shown, including accounts whose field was left empty.
     */
    interface OnClickListener {
        fun onConfirm(list: ArrayList<Account>)
    }

    private lateinit var dialog: AlertDialog
    private var listener: OnClickListener? = null

    /**
     * A null accountList gives a dialog with no fields, and confirming it delivers an empty list.
     * Returns this so calls can be chained.
     */
    fun createDialog(context: AppCompatActivity, accountList: List<Account>?): KeyBoardMultipleAccountForCustomerLogPay {
        val accounts = accountList.orEmpty()
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // fields[i] belongs to accounts[i]; the confirm handler relies on this index match.
        val fields = accounts.map { account ->
            EditText(context).apply {
                hint = account.name
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Only a non-empty price is prefilled; otherwise the field shows the account name
                // as its hint.
                if (!account.price.isNullOrEmpty()) setText(account.price)
                container.addView(this)
            }
        }
        val scroll = ScrollView(context)
        scroll.addView(container)
        // The positive button uses the builder's plain listener, so any tap closes the dialog; the
        // input is not checked.
        dialog = AlertDialog.Builder(context)
                .setTitle("结算账户")
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    val result = ArrayList<Account>()
                    accounts.forEachIndexed { i, account ->
                        val copy = Account()
                        copy.accountId = account.accountId
                        copy.account_id = account.account_id
                        copy.name = account.name
                        val text = fields[i].text.toString()
                        // An empty field gives null rather than "0"; any other text goes through
                        // NumberUtils.toStringDecimal.
                        copy.price = if (text.isEmpty()) null else NumberUtils.toStringDecimal(text)
                        // service_amount is carried over from the source account unchanged.
                        copy.service_amount = account.service_amount
                        result.add(copy)
                    }
                    // With no listener set, the built list is dropped.
                    listener?.onConfirm(result)
                }
                .create()
        return this
    }

    fun setOnClickListener(listener: OnClickListener): KeyBoardMultipleAccountForCustomerLogPay {
        this.listener = listener
        return this
    }

    fun show() {
        dialog.show()
    }
}
