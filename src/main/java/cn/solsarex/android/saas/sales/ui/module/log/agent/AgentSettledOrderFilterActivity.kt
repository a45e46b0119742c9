/*
 * Edits filter criteria for agent settled orders, with three layouts chosen by the "type" extra.
 * Type 1 adds a customer picker and a product level text field, type 2 adds a client picker and a
 * batch picker, and type 3 adds a conversion batch picker. Each picker opens another screen, and
 * its reply is routed by request code in onActivityResult into search and the matching label.
 * Confirm copies the typed level name when type is 1, then returns search under
 * "intent_search_entity" with RESULT_OK for request code 4403.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.log.AgentCustomSettledOrderFilterEntity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellBatchListActivity
import cn.solsarex.android.saas.sales.ui.module.order.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class AgentSettledOrderFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * A type other than 1, 2 or 3 shows none of the optional rows, leaving only clear and
         * confirm.
         */
        fun start(context: Context, search: AgentCustomSettledOrderFilterEntity,type:Int) {
            val intent = Intent(context, AgentSettledOrderFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            intent.putExtra("type",type)
            (context as Activity).startActivityForResult(intent, 4403)
        }
    }

    /**
     * Changed in place by onActivityResult and replaced as a whole by clear.
     */
    private var search = AgentCustomSettledOrderFilterEntity()

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_order_filter)
        initView()
    }

    private fun initView() {
        search = intent.getSerializableExtra("intent_search_entity") as AgentCustomSettledOrderFilterEntity
        // Defaults to 0 when the extra is absent, so no optional row appears.
        val type = intent.getIntExtra("type",0)
        if (type==1){
            findViewById<LinearLayout>(R.id.ll_customer).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_custom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_good_level).visibility = View.VISIBLE
            // onActivityResult handles request code 0x1000 and expects a Customer under
            // "intent_customer".
            findViewById<LinearLayout>(R.id.ll_customer).setOnClickListener { startActivityForResult(Intent(this, CustomerListActivity::class.java), 0x1000) }
        }else if (type==2){
            findViewById<LinearLayout>(R.id.ll_client).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_client).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_batch_number).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_client).setOnClickListener {
                val intent = Intent(this, ClientSelectActivity::class.java)
                startActivityForResult(intent, 0x1114)
            }
            findViewById<LinearLayout>(R.id.ll_batch_number).setOnClickListener {
                // onActivityResult stores a "BatchNumber" extra that arrives with request code
                // 4145 as client_batch.
                ClientSellBatchListActivity.start(this)
            }
        }else if (type==3){
            findViewById<LinearLayout>(R.id.ll_convert_batch_number).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_convert_batch_number).setOnClickListener {
                // A "BatchNumber" extra arriving with request code 0x1021 is stored as
                // convert_batchs.
                ConvertBatchSelectActivity.start(this)
            }
        }
        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // Also clears fields that belong to hidden rows, so any values the caller passed for
            // them are dropped as well.
            search = AgentCustomSettledOrderFilterEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            if (type==1){
                // The level name is typed rather than picked, so it is read only at confirm time;
                // for other types any value passed in is kept unchanged.
                search.product_level_name = findViewById<EditText>(R.id.et_good_level_name).text.toString()
            }
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    /**
     * Fills every row, including hidden ones, so all fields of the entity show no matter which
     * type is active.
     */
    private fun updateView() {
        findViewById<TextView>(R.id.tv_customer_name).text = search.customer_name
        findViewById<EditText>(R.id.et_good_level_name).setText(search.product_level_name)
        findViewById<TextView>(R.id.tv_client_name).text = search.client_name
        findViewById<TextView>(R.id.tv_batch_number).text = search.client_batch
        findViewById<TextView>(R.id.tv_convert_batch_number).text = search.convert_batchs
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves search and the labels unchanged.
        if (resultCode != Activity.RESULT_OK) return
        // Only this branch checks data for null first; the other branches skip a null intent
        // through data?.let.
        if (requestCode == 0x1000 && data != null) {
            // The cast fails if the picker returns no "intent_customer" extra.
            val customer = data.getSerializableExtra("intent_customer") as Customer
            search.customer_id = customer.custom_id
            search.customer_name = customer.name
            findViewById<TextView>(R.id.tv_customer_name).text = search.customer_name
        } else if (requestCode == 0x1114) {
            data?.let {
                search.client_id = it.getStringExtra("client_id")
                search.client_name = it.getStringExtra("name")
                findViewById<TextView>(R.id.tv_client_name).text = search.client_name
            }
        } else if (requestCode == 4145) {
            data?.let {
                search.client_batch = it.getStringExtra("BatchNumber")
                findViewById<TextView>(R.id.tv_batch_number).text = search.client_batch
            }
        }else if (requestCode == 0x1021) {
            data?.let {
                search.convert_batchs = it.getStringExtra("BatchNumber")
                findViewById<TextView>(R.id.tv_convert_batch_number).text = search.convert_batchs
            }
        }
    }
}
