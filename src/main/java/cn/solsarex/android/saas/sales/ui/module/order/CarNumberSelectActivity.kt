/*
 * Pre-fills the plate from the launch extra, and on confirm requires that the plate or the ticket
 * number is non-empty after trimming, then returns both trimmed values. The ticket field always
 * starts empty.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R

/**
 * Enters the vehicle of an order: its plate (starting from the current one) and its entrance
 * ticket number (进场单号). Either is enough; both go back under request code 4406 as "carNumber"
 * and "orderNo".
 */
class CarNumberSelectActivity : ProgressActivity() {

    override fun onCreateContentResId(): Int = R.layout.activity_car_number_select

    override fun getToolbarTitle(): CharSequence = "选择车辆"

    override fun onInit(savedInstanceState: Bundle?) {
        val etCarNumber = findViewById<EditText>(R.id.et_car_number)
        val etOrderNo = findViewById<EditText>(R.id.et_order_no)
        // A null extra leaves the plate field empty.
        etCarNumber.setText(intent.getStringExtra("carNumber"))
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Trimming makes whitespace-only input count as empty in the check below.
            val carNumber = etCarNumber.text.toString().trim()
            val orderNo = etOrderNo.text.toString().trim()
            if (carNumber.isEmpty() && orderNo.isEmpty()) {
                ToastUtils.show("请输入车牌号或进场单号")
                return@setOnClickListener
            }
            // Both extras are always present; a field left unfilled comes back as an empty string,
            // not null.
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("carNumber", carNumber)
                putExtra("orderNo", orderNo)
            })
            finish()
        }
    }

    companion object {
        /**
         * The caller's onActivityResult must match request code 4406 to read "carNumber" and
         * "orderNo".
         */
        fun start(activity: Activity, carNumber: String?) {
            val intent = Intent(activity, CarNumberSelectActivity::class.java)
            intent.putExtra("carNumber", carNumber)
            activity.startActivityForResult(intent, 4406)
        }
    }
}
