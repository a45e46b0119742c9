package cn.solsarex.android.saas.sales.ui.module.collectmoney

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.dialog.CollectMoneyResultDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SaleResultDialog
import cn.solsarex.android.saas.sales.ui.view.item.MultipleAccountItem3
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperAdvancePayment
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperCollectMoneyCash

class CollectMoneyCashActivity {

    /**
     * Shows the result dialog only when direct print is enabled and the activity is not already
     * finishing; otherwise a success has no visible effect. Closing the dialog returns RESULT_OK
     * and ends the screen.
     */
    class GetPrintSetObserver1 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any?) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        /**
         * Clears cloudPrintFlag when the request ends.
         */
        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    /**
     * Same behaviour as GetPrintSetObserver1.
     */
    class GetPrintSetObserver2 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any?) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object : SaleResultDialog.onFinishListener {
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    /**
     * Same behaviour as GetPrintSetObserver1.
     */
    class GetPrintSetObserver3 internal constructor(private val activity: CollectMoneyCashActivity) : HttpObserver<Any>() {

        override fun onSucceed(data: Any) {

            if (!activity.isFinishing && SalesSettingsUtils.isDirectPrint()) {
                activity.saleResultDialog = SaleResultDialog.newInstance()
                activity.saleResultDialog?.setOnFinishListener(object :SaleResultDialog.onFinishListener{
                    override fun onFinish() {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }

                })
                activity.saleResultDialog?.show(activity.supportFragmentManager, "dialog")
            }
        }

        override fun onFinish() {
            activity.cloudPrintFlag = false
        }
    }

    class SaveOrderResultListener internal constructor(private val dialog: CollectMoneyResultDialog,
                                                       private val order: SalesOrder,
                                                       private val activity: CollectMoneyCashActivity,
                                                       private val isException: Boolean,
                                                       private val title: SalesOrder,
                                                       private val isOnlineOrder: Boolean) : CollectMoneyResultDialog.OnClickListener {

        override fun onClick(type: Int) {

            // Type codes: 0 fetches the print setting, 1 returns RESULT_OK and closes, and 2
            // dismisses the dialog before opening the share choice. Any other value is ignored.
            when (type) {
                0 -> activity.getPrintSet()
                1 -> {
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
                2 -> {
                    dialog.dismiss()
                    activity.showShareTypeDialog(order.sell_id, order.total_amount)
                }
            }
        }
    }

    internal class FloorAmountClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            // Mode 0, capped at the original receivable total, opening with the current floor
            // amount.
            val dialog = KeyboardHelperAdvancePayment(activity, 0, activity.totalOriReceivableAmount, NumberUtils.toStringDecimal(activity.mFloorAmount))
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    // Stores the new floor, refreshes its display, then recomputes the total
                    // before the overall amounts.
                    activity.mFloorAmount = price
                    activity.setFloorAttr()
                    activity.countTotalAmount()
                    activity.countAllAmount()
                }
            })
            dialog.show()
        }
    }

    internal class AdvancePaymentClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            // Suggests the smaller of (receivable − paid) and the available balance, e.g.
            // receivable 100, paid 30, balance 50 gives min(70, 50) = 50.
            var advancePayment = NumberUtils.toStringDecimal(Math.min(NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable), NumberUtils.toDouble(activity.payAmount)),
                    NumberUtils.toDouble(activity.advancePaymentBalance)))
            // A negative suggestion, e.g. receivable 100 and paid 120, opens the keyboard blank
            // rather than at −20.
            advancePayment = if (NumberUtils.toDouble(advancePayment) < 0) "" else advancePayment
            // Mode 1 is limited by the advance balance. The suggestion is used only while no
            // advance amount has been entered; a non-zero entry is kept.
            val dialog = KeyboardHelperAdvancePayment(activity, 1,
                    NumberUtils.toDouble(activity.advancePaymentBalance),
                    if (NumberUtils.toDouble(activity.advancePaymentAmount) == 0.0) advancePayment else activity.advancePaymentAmount)
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    activity.advancePaymentAmount = price
                    val tv = activity.findViewById<TextView>(cn.solsarex.android.saas.sales.R.id.tv_advance_payment_amount)
                    tv.text = formatMoneyText(NumberUtils.toStringDecimal(activity.advancePaymentAmount), false, 0f, false)
                    activity.countAllAmount()
                }
            })
            // Removes the row highlight however the keyboard closes.
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    val clayout_advance_payment = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.rl_advance_payment)
                    clayout_advance_payment.background = null
                }
            })
            dialog.show()

            // Highlight the advance payment row while the keyboard is open
            val clayout_advance_payment = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.rl_advance_payment)
            clayout_advance_payment.setBackgroundResource(cn.solsarex.android.saas.sales.R.drawable.shape_rec_null_str_4_f40c0c_r8)

        }

    }

    internal class PaymentClickListener(private val activity: CollectMoneyCashActivity) : View.OnClickListener {

        override fun onClick(v: View) {

            // Suggests receivable minus advance, e.g. 100 − 40 = 60. A negative result opens
            // blank.
            var payAmount = NumberUtils.toStringDecimal(NumberUtils.sub(NumberUtils.toDouble(activity.amountReceivable), NumberUtils.toDouble(activity.advancePaymentAmount)))
            payAmount = if (NumberUtils.toDouble(payAmount) < 0) "" else payAmount
            // The suggestion is used only while the paid amount is zero; otherwise the existing
            // entry is shown.
            val dialog = KeyboardHelperAdvancePayment(activity, 7, 0.0,
                    if (NumberUtils.toDouble(activity.payAmount) == 0.0) payAmount else activity.payAmount)
            dialog.setOnClickListener(object : KeyboardHelperAdvancePayment.OnClickListener {
                override fun onConfirm(price: String) {

                    activity.payAmount = price
                    val tv = activity.findViewById<TextView>(cn.solsarex.android.saas.sales.R.id.tv_payment_amount)
                    tv.text = formatMoneyText(NumberUtils.toStringDecimal(activity.payAmount), false, 0f, false)
                    // Confirming a payment recalculates only the sale fee.
                    activity.countSaleFee()
                }
            })
            dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    val payment_layout = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.clayout_payment)
                    payment_layout.background = null
                }
            })
            dialog.show()

            // Highlight the payment row while the keyboard is open
            val payment_layout = activity.findViewById<ConstraintLayout>(cn.solsarex.android.saas.sales.R.id.clayout_payment)
            payment_layout.setBackgroundResource(cn.solsarex.android.saas.sales.R.drawable.shape_rec_null_str_4_f40c0c_r8)

        }
    }

    internal class AccountClickListener(private val activity: CollectMoneyCashActivity, private val account: Account, private val accountItem: MultipleAccountItem3) : View.OnClickListener {

        override fun onClick(v: View) {

            // Prefill an empty account with the amount still left to collect
            if (NumberUtils.toDouble(account.price) == 0.0) {
                var payAmount = 0.0
                for (listAccount in activity.accountList) {
                    payAmount += NumberUtils.toDouble(listAccount.price)
                }
                val amount = NumberUtils.sub(NumberUtils.toStringDecimal(activity.amountReceivable), NumberUtils.toString(activity.advancePaymentAmount), payAmount)
                // A zero remainder leaves the account untouched. A negative remainder is still
                // written.
                if (amount != 0.0) {
                    account.price = NumberUtils.toStringDecimal(amount)
                    val price = GoodUtil.getSaleAccountFee(account.price, account.fee)
                    // A negative service fee is stored as "0".
                    account.service_amount = if (price < 0) "0" else NumberUtils.toStringDecimal(price)
                    accountItem.setSaleFeeAmount(activity.isOpenSaleFee, account)
                    activity.countSaleFee()
                }
            }

            // Opens whether or not a prefill happened, so an account that already has a price can
            // still be edited.
            KeyboardHelperCollectMoneyCash(activity, account, object : KeyboardHelperCollectMoneyCash.OnClickListener {
                override fun onConfirm(price: String, saleFee: String) {

                    account.price = price
                    // A negative fee from the keyboard is stored as "0", matching the prefill
                    // path.
                    account.service_amount = if (NumberUtils.toDouble(saleFee) < 0) "0" else saleFee
                    accountItem.setSaleFeeAmount(activity.isOpenSaleFee, account)
                    activity.countSaleFee()
                }
            }).show()

        }
    }

}
