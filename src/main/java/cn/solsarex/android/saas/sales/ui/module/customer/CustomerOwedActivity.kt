/*
 * Shows a customer's opening debt, read only, from the CustomerDetail passed as "detail"; it sends
 * no request of its own. The record button opens InitAmountRecordListActivity for the same
 * customer.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerDetail

import kotlinx.android.synthetic.main.activity_customer_owed.*

/**
 * 期初欠款: the opening balance of a customer as the detail screen loaded it, with the way to
 * its adjustment records.
 */
class CustomerOwedActivity : ProgressActivity() {

    override fun onCreateToolbarTitle(): CharSequence = "期初欠款"

    override fun onInit(savedInstanceState: Bundle?) {
        val detail = intent.getSerializableExtra("detail") as CustomerDetail?
        tv_name.text = detail?.name
        // The amount is formatted through NumberUtils.toStringDecimal; the date and note show as
        // empty when they are null.
        tv_init_amount.text = String.format("期初欠款：%s元", NumberUtils.toStringDecimal(detail?.init_amount))
        tv_date.text = String.format("期初日期：%s", detail?.tdate ?: "")
        tv_note.text = String.format("备注：%s", detail?.init_note ?: "")
        tv_record.setOnClickListener {
            // Passes the customer id, which is null if the detail extra was missing.
            InitAmountRecordListActivity.start(this, detail?.custom_id, 1)
        }
        showContentView()
    }

    override fun onLoad() {
    }

    override fun getContentResId() = R.layout.activity_customer_owed

    companion object {
        fun start(activity: Activity, detail: CustomerDetail?) {
            val intent = Intent(activity, CustomerOwedActivity::class.java)
            intent.putExtra("detail", detail)
            // Started without a request code, since this screen returns nothing.
            activity.startActivity(intent)
        }
    }
}
