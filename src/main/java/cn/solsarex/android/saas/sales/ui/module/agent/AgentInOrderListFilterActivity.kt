/*
 * Edits the date range of an AgentInOrderListFilterEntity and hands it back to the caller. start
 * opens this screen for a result with request code 4168 and the current filter. initView reads
 * that filter and lets two date pickers and a clear button change it, and updateView copies the
 * dates onto the labels after every change. The search button returns the filter as RESULT_OK
 * under the same extra key the list screen reads.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInOrderListFilterEntity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

class AgentInOrderListFilterActivity : ToolbarActivity() {

    companion object {
        fun start(activity: Activity, search: AgentInOrderListFilterEntity) {
            val intent = Intent(activity, AgentInOrderListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            activity.startActivityForResult(intent, 4168)
        }
    }

    /**
     * Working filter; replaced from the intent in initView and again by the clear button.
     */
    var search = AgentInOrderListFilterEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_in_order_list_filter)

        initView()
    }

    private fun initView() {
        setToolbarTitle("筛选")
        search = intent.getSerializableExtra("intent_search_entity") as AgentInOrderListFilterEntity
        findViewById<RoundTextView>(R.id.tv_start_date).setOnClickListener {
            // The picker opens on the label's current text and writes the picked date into
            // start_date.
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    search.start_date = date
                    updateView()
                }
            }, findViewById<RoundTextView>(R.id.tv_start_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            DatePickerDialogUtils.show(this, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    // The end date is stored in the field end_eate, which is the field the list
                    // screen sends as its end date.
                    search.end_eate = date
                    updateView()
                }
            }, findViewById<RoundTextView>(R.id.tv_end_date).text.toString())
        }

        findViewById<RoundTextView>(R.id.btn_clear).setOnClickListener {
            // Clearing swaps in a fresh entity and leaves the screen open; the list keeps its old
            // filter until search is pressed.
            search = AgentInOrderListFilterEntity()
            updateView()
        }

        findViewById<RoundTextView>(R.id.btn_search).setOnClickListener {
            val intent = Intent()
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Shows the incoming dates once the listeners are in place.
        updateView()
    }

    fun updateView() {
        findViewById<RoundTextView>(R.id.tv_start_date).text = search.start_date
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.end_eate
    }

}
