/*
 * Fetches the usual accounts and, on success, shows a dialog titled with receivable minus
 * discount. The dialog has one decimal field per account in a scrollable column. fields is mapped
 * from accounts, so index i in both lists refers to the same account, and the confirm handler
 * relies on that pairing. Accounts left blank are left out of the result.
 */
package cn.solsarex.android.saas.sales.util

import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.MultiAccount
import cn.solsarex.android.saas.sales.service.BuyService

/**
 * 多账户收付款: loads the usual accounts and asks for the part of the amount (receivable less
 * discount) that each account takes. Confirm hands back one MultiAccount per account with an
 * amount typed in.
 */
class MultiAccountHelper {

    interface OnClickListener {
        fun onOkClick(list: MutableList<MultiAccount>)
    }

    fun receipts(activity: BaseActivity, listener: OnClickListener, receivable: String?, discount: String?, isCollect: Boolean) {
        // The request is composed with activity.bindUntilDestroy(), and the dialog is shown only
        // from onSucceed.
        BuyService.getUsuallyAccountList().compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        // A null list shows a dialog with no fields. For example, receivable "100"
                        // and discount "5.5" give a total of 94.5.
                        show(activity, t.orEmpty(), listener, NumberUtils.sub(receivable, discount), isCollect)
                    }
                })
    }

    private fun show(activity: BaseActivity, accounts: List<Account>, listener: OnClickListener, total: Double, isCollect: Boolean) {
        val container = LinearLayout(activity)
        container.orientation = LinearLayout.VERTICAL
        // map keeps the account order, and each field is also added to the container here.
        val fields = accounts.map { account ->
            EditText(activity).apply {
                hint = account.name
                // This is a decimal keypad only; the number of places is not limited.
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                container.addView(this)
            }
        }
        val scroll = ScrollView(activity)
        scroll.addView(container)
        AlertDialog.Builder(activity)
                .setTitle((if (isCollect) "收款金额：¥" else "付款金额：¥") + NumberUtils.toStringDecimal(total))
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    val result = ArrayList<MultiAccount>()
                    // Blank fields are skipped, but "0" is not blank and still produces an entry.
                    accounts.forEachIndexed { i, account ->
                        val text = fields[i].text.toString()
                        if (text.isNotEmpty()) {
                            val item = MultiAccount()
                            // accountId is used when it is set, and account_id otherwise.
                            item.account_id = account.accountId ?: account.account_id
                            // The typed text is passed through toStringDecimal before it is stored
                            // as the price.
                            item.price = NumberUtils.toStringDecimal(text)
                            result.add(item)
                        }
                    }
                    // The listener is called even when no amount was typed, and then it receives
                    // an empty list.
                    listener.onOkClick(result)
                }
                .show()
    }
}
