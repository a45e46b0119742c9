/*
 * Presents the print settings menu, in which each of five text rows opens the settings screen for
 * one kind of printout. onCreate sets the content view before initView looks the rows up, because
 * findViewById needs the layout in place first.
 */
package cn.solsarex.android.saas.sales.ui.module.printf

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

/**
 *  打印设置
 */
class PrintfSettingsActivity : ToolbarActivity() {

    /**
     * Supplies the toolbar title through the base class hook instead of setting it from onCreate.
     */
    override fun onCreateToolbarTitle(): CharSequence {
        return "打印设置"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printf_settings)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_daily_report_setting).setOnClickListener {
            startActivity(
                Intent(
                    this@PrintfSettingsActivity,
                    DailyReportPrintSettingActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.tv_sale_order_setting).setOnClickListener {
            startActivity(
                Intent(
                    this@PrintfSettingsActivity,
                    SaleOrderPrintSettingActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.tv_buy_order_setting).setOnClickListener {
            startActivity(
                Intent(
                    this@PrintfSettingsActivity,
                    BuyOrderPrintSettingActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.tv_allot_print_setting).setOnClickListener {
            startActivity(
                Intent(
                    this@PrintfSettingsActivity,
                    AllotPrintSettingActivity::class.java
                )
            )
        }
        // Unlike the four rows above, which build an explicit Intent here, this row goes through
        // the target screen's own start helper.
        findViewById<TextView>(R.id.tv_customer_amount_print_setting).setOnClickListener {
            CustomerAmountPrintSettingActivity.start(this@PrintfSettingsActivity)
        }
     }

}
