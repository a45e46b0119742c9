/*
 * Shows a dialog for entering payment amounts across several accounts, skipping the account whose
 * accountTypeId is "more". Each remaining account gets one decimal field, stacked in a ScrollView.
 * The calls must run in order: createDialog, then a listener setter, then show. Calling show first
 * fails on the lateinit dialog. On confirm, the listener gets a list of new Account objects
 * carrying the ids, name and the typed price. service_amount is not carried over, unlike
 * KeyBoardMultipleAccountForCustomerLogPay.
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
 * 多账户付款 (货主/供应商): one amount field per account, the "more" entry left out. Confirm hands
 * back copies of the accounts carrying the typed amounts in price (empty fields leave price null).
 */
class KeyBoardMultipleAccountLog {

    /**
     * The list has one entry per displayed account, in display order, including entries with a
     * null price.
     */
    interface OnClickListener {
        fun onConfirm(accounts: ArrayList<Account>)
    }

    private lateinit var dialog: AlertDialog
    private var listener: OnClickListener? = null

    fun createDialog(context: AppCompatActivity, accountList: List<Account>?): KeyBoardMultipleAccountLog {
        // The filter runs before fields are built, so "accounts" and "fields" stay the same length
        // and index-aligned. For example, three accounts where one is "more" give two fields.
        val accounts = accountList.orEmpty().filter { it.accountTypeId != "more" }
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val fields = accounts.map { account ->
            EditText(context).apply {
                hint = account.name
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // The field is prefilled only when the price is non-empty; otherwise the hint
                // shows the account name.
                if (!account.price.isNullOrEmpty()) setText(account.price)
                container.addView(this)
            }
        }
        val scroll = ScrollView(context)
        scroll.addView(container)
        // The plain positive-button listener closes the dialog on every tap, without checking
        // input.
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
                        // An empty field becomes a null price; "8.5" is passed through
                        // NumberUtils.toStringDecimal.
                        copy.price = if (text.isEmpty()) null else NumberUtils.toStringDecimal(text)
                        result.add(copy)
                    }
                    listener?.onConfirm(result)
                }
                .create()
        return this
    }

    fun setOnClickListener(listener: OnClickListener): KeyBoardMultipleAccountLog {
        this.listener = listener
        return this
    }

    /**
     * Same as setOnClickListener; it simply delegates to it.
     */
    fun setOnClickListener_2(listener: OnClickListener): KeyBoardMultipleAccountLog = setOnClickListener(listener)

    fun show() {
        dialog.show()
    }
}
