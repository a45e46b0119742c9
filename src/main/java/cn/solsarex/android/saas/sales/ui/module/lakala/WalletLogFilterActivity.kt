/*
 * Picks a customer as a filter and returns it, together with the business type it was opened with,
 * to the opener. The state lives in three fields seeded from the intent. The customer picker
 * updates the id and name, clear resets all three, and confirm sends whatever the fields hold, so
 * confirming right after clear returns all nulls.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity

/**
 * Filter for the wallet log lists. The chosen customer (and the business type it was opened
 * with) go back under request code 4403 as "customId", "customName" and "orderType".
 */
class WalletLogFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * The context must be an Activity for the cast below. The opener matches request code 4403
         * to read the result.
         */
        fun start(context: Context?, customId: String?, customName: String?, orderType: String? = null) {
            val intent = Intent(context, WalletLogFilterActivity::class.java)
            intent.putExtra("customId", customId)
            intent.putExtra("customName", customName)
            intent.putExtra("orderType", orderType)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }

    private var customId: String? = null
    private var customName: String? = null
    /**
     * Set only from the intent or by clear; it passes straight through to the result.
     */
    private var orderType: String? = null

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_log_filter)
        customId = intent.getStringExtra("customId")
        customName = intent.getStringExtra("customName")
        orderType = intent.getStringExtra("orderType")
        findViewById<TextView>(R.id.tv_customer_name).text = customName
        findViewById<View>(R.id.ll_customer).setOnClickListener {
            // 0x1000 (4096) is the code onActivityResult matches for the customer pick.
            startActivityForResult(Intent(this, CustomerListActivity::class.java), 0x1000)
        }
        findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            customId = null
            customName = null
            // Clear also drops orderType, so the result no longer carries the type the screen was
            // opened with.
            orderType = null
            findViewById<TextView>(R.id.tv_customer_name).text = null
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val data = Intent()
            data.putExtra("customId", customId)
            data.putExtra("customName", customName)
            data.putExtra("orderType", orderType)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the current customer unchanged.
        if (requestCode == 0x1000 && resultCode == Activity.RESULT_OK && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            customId = customer.custom_id
            customName = customer.name
            findViewById<TextView>(R.id.tv_customer_name).text = customName
        }
    }
}
