package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UpdatePayBody
import cn.solsarex.android.saas.sales.service.PayService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.TerminalUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.activity_sales_order.*

@SuppressLint("InflateParams")
open class SalesOrderActivity : ProgressActivity() {

    private var customer: Customer = Customer()

    /**
     * 选择客户后置为true
     */
    private var isChangeCustomer = false

    private var payType: String = ""

    private var customList: ArrayList<Customer> = ArrayList()

    private var on_custom_search_enable = false

    fun save(salesOrder: SalesOrder) {
        val saveOrderAction = { order: SalesOrder -> sellSave(order) }
        val zeroWeightName = ArrayList<String?>()
        val isNeedCheckZero = "3" != salesOrder.state
        // 状态为"3"且开启了重量可为0的设置时不校验重量
        if (isNeedCheckZero || !SalesSettingsUtils.isSetWeightZero()) {
            for (i in 0 until salesOrder.products.size) {
                val goods = salesOrder.products[i]
                // Bulk goods need a positive gross weight and a positive net weight (weight minus
                // tare). The first failing product aborts the whole save.
                if (TransformUtil.isBulk(goods.ifFixed)) {
                    if (NumberUtils.toDouble(goods.weight) <= 0.0) {
                        com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "重量不能为0")
                        return
                    }
                    when {
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) == 0.0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为0")
                            return
                        }
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) < 0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为负数")
                            return
                        }
                    }
                } else if (TransformUtil.isCalibration(goods.ifFixed)) {
                    when {
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) == 0.0 -> zeroWeightName.add(goods.name)
                        NumberUtils.toDouble(goods.weight) - NumberUtils.toDouble(goods.tare) < 0 -> {
                            com.blankj.utilcode.util.ToastUtils.showShort(goods.name!! + "净重不能为负数")
                            return
                        }
                    }
                }
            }
        }
        when {
            // State "3" saves at once even if zero-net names were collected, which can happen when
            // the weight-zero setting is off.
            zeroWeightName.isEmpty() || "3" == salesOrder.state -> saveOrderAction.invoke(salesOrder)
            else -> {
                val builder = StringBuilder()
                for (i in zeroWeightName.indices) {
                    builder.append(zeroWeightName[i])
                    // Names are joined with commas and the last one is followed by a space, e.g.
                    // ["A","B"] gives "A,B 净重为0，是否继续操作？".
                    if (i != zeroWeightName.size - 1) builder.append(",") else builder.append(" ")
                }
                builder.append("净重为0，是否继续操作？")
                MaterialDialog.Builder(ActivityUtils.getTopActivity())
                        .content(builder.toString())
                        .positiveText("是")
                        .negativeText("否")
                        .onPositive { _, _ -> saveOrderAction.invoke(salesOrder) }
                        .show()
            }
        }
    }

    fun sellSave(salesOrder: SalesOrder) {
        SalesOrderService.sellSave(salesOrder)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Only POS and FUIOUS go to the terminal after saving. Other pay types
                        // open the detail screen directly.
                        if (payType == Constant.PAY_TYPE_POS || payType == Constant.PAY_TYPE_FUIOUS) {
                            startPay(salesOrder)
                        } else {
                            // A missing sell_id is passed as an empty string.
                            SalesOrderDetailActivity.startActionForSuccess(activity, salesOrder.sell_id ?: "", false, isHistoryEntry())
                            finish()
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    fun startPay(salesOrder: SalesOrder) {
        val totalAmount = Math.round(NumberUtils.toDouble(salesOrder.received_amount) * 100)
        var payment = TerminalUtils.Type.Null
        if (payType == Constant.PAY_TYPE_POS) {
            payment = TerminalUtils.Type.Card//刷卡
        } else if (payType == Constant.PAY_TYPE_FUIOUS) {
            payment = TerminalUtils.Type.Scan//扫码
        }
        TerminalUtils.purchase(this@SalesOrderActivity, totalAmount, payment, object : TerminalUtils.OnResultListener {
            override fun onSucceed(result: Bundle?) {
                updatePayForIcbc(salesOrder, result)
            }

            override fun onFailed(result: Bundle?) {
                // When this fails, the sale has already been saved by sellSave and the activity
                // stays open. A missing DESCRIPTION shows an empty dialog body.
                val tip = result?.getString("DESCRIPTION") ?: ""
                MaterialDialog.Builder(activity)
                        .title("提醒")
                        .content(tip)
                        .positiveText("确定")
                        .show()
            }
        })
    }

    private fun updatePayForIcbc(salesOrder: SalesOrder, result: Bundle?) {
        val updatePayBody = buildUpdatePayBody(salesOrder, result)
        // Bound to the activity's lifetime, so the pay update subscription is dropped if the
        // screen is destroyed first.
        PayService.updatePayForIcbc(updatePayBody)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(result: Any?) {
                        SalesOrderDetailActivity.startActionForSuccess(activity, salesOrder.sell_id ?: "", false, isHistoryEntry())
                        finish()
                    }
                })
    }

    private fun buildUpdatePayBody(salesOrder: SalesOrder, result: Bundle?): UpdatePayBody {
        // A successful terminal call with no result bundle cannot be turned into a pay body, so it
        // throws here.
        if (result == null) throw NullPointerException()
        return UpdatePayBody().apply {
            sell_id = salesOrder.sell_id
            account_id = salesOrder.account_id
            charge_type = 1
            // Bundle.getLong yields 0 and getString yields null for absent keys, so missing
            // terminal fields are sent as 0 or null.
            result_code = result.getLong("RESULT")
            pay_type = result.getString("PAY_TYPE")
            trans_sequence = result.getLong("TRANS_SEQUENCE")
            card_name = result.getString("CARD_NAME")
            shilded_pan = result.getString("SHILDED_PAN")
            pan = result.getString("PAN")
            trans_time = result.getString("TRANS_TIME")
            term_no = result.getString("TERM_NO")
            cust_name = result.getString("CUST_NAME")
            description =result.getString("DESCRIPTION")
            card_org = result.getString("CARD_ORG")
            card_issuer = result.getString("CARD_ISSUER")
            ret_amt = result.getLong("RET_AMT")
            fee_amt = result.getLong("FEE_AMT")
            ref_no = result.getString("REF_NO")
            cust_no = result.getString("CUST_NO")
            input_mode = result.getLong("INPUT_MODE")
            amount = result.getLong("AMOUNT")
            qrcode_order = result.getString("QRCODE_ORDER")
        }
    }

    private var etDialogOrderAmount: EditText? = null

    private var isHistoryEntry = false

    open fun handleAddCustomerResult(data: Intent) {
        isChangeCustomer = true
        customer = data.getSerializableExtra("intent_customer") as Customer
        // The search flag is off while the field is filled in from code, so the change is not
        // handled as typed input.
        on_custom_search_enable = false
        et_customer_value.setText(customer.name)
        et_customer_value.setSelection(et_customer_value.getText().length)
        on_custom_search_enable = true
        btn_pre.visibility=View.VISIBLE
        customList.add(customer)
        // The default customer "顾客" or a blank name gets the order total. Any other customer gets
        // 0.
        setOrderAmountChange(customer.name.equals("顾客") || TextUtils.isEmpty(customer.name))
    }

    open fun handleCustomerResult(data: Intent) {
        isChangeCustomer = true
        customer= data.getSerializableExtra("intent_customer") as Customer
        on_custom_search_enable = false
        et_customer_value.setText(customer.name)
        et_customer_value.setSelection(et_customer_value.getText().length)
        if(SalesSettingsUtils.isOpenCarCode()){
            // A null name renders as "null" here, so it shows the plate group.
            if("${customer.name}"=="顾客"){
                vg_license_plate.visibility=View.GONE
            }else{
                vg_license_plate.visibility=View.VISIBLE
            }
        }
        btn_pre.visibility=View.VISIBLE
        // With warehouses enabled, the warehouse choice comes before the goods dialog.
        if(SalesSettingsUtils.isOpenWarehouse()){
            getWarehouseListToDialog()
        }else{
            initGoodsDialog()
        }

        // Every pick is appended, so the same customer can appear more than once.
        customList.add(customer)
        on_custom_search_enable = true
        setOrderAmountChange(customer.name.equals("顾客") || TextUtils.isEmpty(customer.name))
    }

    private fun setOrderAmountChange(isDefault: Boolean) {
        if (isDefault) {
            et_order_amount.setText(NumberUtils.toString(getOrderTotalAmount(), Constant.DEFAULT_SCALE))
            et_order_amount.setSelection(et_order_amount.text!!.length)
            // The dialog field is null until the dialog exists. When present, it mirrors the main
            // amount field.
            etDialogOrderAmount?.setText(et_order_amount.text)
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
        } else {
            et_order_amount.setText("0")
            et_order_amount.setSelection(et_order_amount.text!!.length)
            etDialogOrderAmount?.setText("0")
            etDialogOrderAmount?.setSelection(etDialogOrderAmount?.text?.length ?: 0)
        }
        setEtOrderAmountStatus(et_order_amount, btn_total_amount)
    }

    private fun setEtOrderAmountStatus(editText: EditText, btnTotalAmount: Button) {
        // This checks only the field text against "顾客", so a blank-named customer gets the total
        // filled in but the amount stays editable.
        editText.isEnabled = et_customer_value.text.toString() != "顾客"
        btnTotalAmount.visibility = if (et_customer_value.text.toString() != "顾客") View.VISIBLE else View.GONE
    }


}
