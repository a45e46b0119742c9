package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SoftKeyboardUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_sales_order.*
import java.math.BigDecimal

/**
 * Open with protected state so subclasses can share the order amount, discount and delivery
 * handling.
 */
@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var action: String? = null
    protected var isChangeCustomer = false
    private var tvDialogOrderTotalPrice: TextView? = null
    private var etDialogOrderAmount: EditText? = null
    protected var orderOriginalTotalAmount: Double = 0.0
    private var account: Account? = SpEntityUtil.getGlobalAccount()
    private var tvDialogZero: TextView? = null
    private var oldOrderTotalAmount: String? = null

    private var selectDeliveryDialogIndex = 0
    private var deliveryState: String = "0"

    private fun initOrderAmount() {
        tv_order_total_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Acts only when the text really differs from the last one seen, so setting the
                // same total again does not overwrite what the user typed in the paid field.
                if (oldOrderTotalAmount != s.toString()) {
                    oldOrderTotalAmount = s.toString()
                    // For the walk-in customer the paid amount follows the total. For any other
                    // customer it is reset to 0, but only right after a customer change.
                    if (et_customer_value.text.toString() == "顾客") {
                        et_order_amount.setText( NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
                        et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
                        // The dialog field may not exist yet, so it is mirrored null-safely.
                        etDialogOrderAmount?.setText(et_order_amount.text)
                        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
                    } else  if(isChangeCustomer){
                        et_order_amount.setText("0")
                        et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
                        etDialogOrderAmount?.setText("0")
                        etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
                    }

                    tv_debt.text = "本单欠款：¥%s".format(num2str(debt))
                    tv_bottom_total_amount.text = "¥%s".format(num2str(orderTotalAmount))
                }
            }
        })

        // The discount button is shown only when that setting is on. Its click handler is attached
        // either way.
        if (SalesSettingsUtils.isOpenFloorAmount()) { // 设置了抹零
            btn_zero.visibility = View.VISIBLE
        } else {
            btn_zero.visibility = View.GONE
        }

        btn_zero.setOnClickListener { initZeroDialog() }

        et_order_amount.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                orderAmount = NumberUtils.toDouble(s)
                tv_debt.text = "本单欠款：¥%s".format(num2str(debt))
                // Rounds to 2 places before comparing, so a tiny floating-point residue of the
                // subtraction does not raise the overpay toast.
                if(BigDecimal(debt).setScale(2,BigDecimal.ROUND_HALF_UP).toDouble() < 0){
                    ToastUtils.show("本单实收不能大于本单金额")
                }
            }
        })
        btn_total_amount.setOnClickListener {
            et_order_amount.setText(NumberUtils.toString(orderTotalAmount, Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text?.length ?: 0)
        }

        vg_account.setOnClickListener {
            val intent = Intent(this, AccountListMultipleActivity::class.java)
            intent.putExtra("type", 1)
            startActivityForResult(intent, Constant.REQUEST_CODE_ACCOUNT_LIST)
        }

        tv_account.text = account?.name

        setEtOrderAmountStatus(et_order_amount, btn_total_amount)
    }

    private fun initOrderAmountView() {
        // Cleared before the total text is set, so the watcher this triggers does not reset the
        // paid amount to 0.
        isChangeCustomer = false
        tv_order_total_amount.text = "¥%s".format(num2str(orderTotalAmount))
    }

    private fun initZeroDialog() {
        val view = View.inflate(this, R.layout.dialog_sales_order_zero, null)
        val etDialogZero = view.findViewById<EditText>(R.id.et_zero)
        val tvTotalAmount = view.findViewById<TextView>(R.id.tv_total_amount)
        var zero = 0.0
        etDialogZero.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(sequence: CharSequence?) {
                zero = NumberUtils.toDouble(sequence)
                tvTotalAmount.text = "本单金额：¥%s".format(num2str(orderOriginalTotalAmount - zero))
            }
        })

        // 默认抹去小数部分
        orderOriginalTotalAmount.let{
            // Defaults to the fractional part, e.g. 123.45 gives 0.45 and the dialog shows 123.00.
            zero = it - Math.floor(it)
            // For a whole total the field stays empty and zero stays 0.0, so the label shows the
            // full total.
            if(zero != 0.0 ){
                etDialogZero.setText(NumberUtils.toString(zero, Constant.DEFAULT_SCALE))
                etDialogZero.setSelection(etDialogZero.text.length)
            }
        }
        SoftKeyboardUtils.showSoftInput(etDialogZero)
        tvTotalAmount.text = "本单金额：¥%s".format(num2str(orderOriginalTotalAmount - zero))
        MaterialDialog.Builder(this)
                .title("抹零")
                .customView(view, true)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    isChangeCustomer = false
                    // The edited value reaches the activity only on confirm, so cancelling keeps
                    // the earlier amount. isChangeCustomer is cleared first so the total-change
                    // watcher keeps the paid amount.
                    this.zero = zero
                    tv_order_total_amount.text = "¥%s".format(num2str(orderTotalAmount))

                    tvDialogOrderTotalPrice?.text = "¥%s".format(num2str(orderTotalAmount))
                    if (this.zero != 0.0) {
                        tv_zero.visibility = View.VISIBLE
                        tvDialogZero?.visibility = View.VISIBLE
                        tv_zero.text = "已抹零：¥%s".format(num2str(this.zero))
                        tvDialogZero?.text = "已抹零：¥%s".format(num2str(this.zero))
                    } else {
                        tv_zero.visibility = View.GONE
                        tvDialogZero?.visibility = View.GONE
                    }
                }
                .show()
    }

    protected fun getSelectDeliveryDialogIndex(): Int {
        return selectDeliveryDialogIndex
    }

    protected fun setSelectDeliveryDialogIndex(selectDeliveryDialogIndex: Int) {
        this.selectDeliveryDialogIndex = selectDeliveryDialogIndex
    }

    protected fun getDeliveryState(): String {
        return deliveryState
    }

    protected fun setDeliveryState(deliveryState: String) {
        this.deliveryState = deliveryState
    }

    private fun initInfo() {
        if (SalesSettingsUtils.isOpenDelivery()) {
            vg_delivery.visibility = View.VISIBLE
        } else {
            vg_delivery.visibility = View.GONE
        }
        vg_delivery.setOnClickListener(DeliveryClickListener(this))
        tv_date.text = SpUtils.getString("sp_tdate")
        iv_date_arrow.visibility = View.GONE
    }


}
