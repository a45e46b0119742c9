/*
 * Shows the result of a service-fee payment. start() puts orderId, amount and isProcessing into
 * the Intent, and initView reads them back to choose the status icon and text and to show the
 * amount. It also sets up two buttons. "Complete" only closes the screen. "Look order" opens
 * BuyRecordDetailActivity for the same orderId and then finishes, so pressing back from the detail
 * page skips this screen.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

/**
 * 服务费的支付结果
 */
class ServicePayStatusActivity :ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_pay_status)

        setToolbarTitle("支付结果")

        initView()
    }

    private fun initView() {
        // A missing extra reads as false, so a launch without the flag shows the success state.
        val isProcessing:Boolean = intent.getBooleanExtra("isProcessing",false)
        //设置状态图
        val ivStatus:ImageView = findViewById(R.id.iv_status)
        ivStatus.setImageResource(if (isProcessing) R.mipmap.icon_pay_processing

        else R.mipmap.icon_pay_success)
        //设置支付状态
        val tvPayStatus:TextView = findViewById(R.id.tv_pay_status)
        tvPayStatus.text=if (isProcessing) "支付处理中" else "支付成功"
        //设置支付金额
        val tvTotalAmount:TextView = findViewById(R.id.tv_total_amount)
        // The amount string is shown as start() passed it, formatted by formatMoneyText without
        // the currency symbol.
        tvTotalAmount.text=intent.getStringExtra("amount").formatMoneyText(isShowSymbol = false)
        
        val tvComplete:RoundTextView = findViewById(R.id.tv_complete)
        val tvLookOrder:RoundTextView = findViewById(R.id.tv_look_order)
        tvComplete.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvLookOrder.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The orderId is read from this screen's Intent at click time and is the same
                // extra start() stored.
                BuyRecordDetailActivity.start(this@ServicePayStatusActivity,intent.getStringExtra("orderId"))
                finish()
            }
        })
    }

    companion object{
        /**
         * When context is null the safe call skips startActivity and nothing opens.
         */
        fun start(context: Context?, orderId: String?, amount: String?,isProcessing:Boolean) {
            context?.startActivity(Intent(context,ServicePayStatusActivity::class.java).apply {
                putExtra("orderId",orderId)
                putExtra("amount",amount)
                putExtra("isProcessing",isProcessing)
            })
        }
    }
}
