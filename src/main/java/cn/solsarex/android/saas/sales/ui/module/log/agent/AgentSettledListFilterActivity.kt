/*
 * Edits a date-range filter for the agent settled list and hands it back to the screen that opened
 * it. The caller passes an AgentSettledListSearchEntity under "intent_search_entity", and initView
 * copies it into search before any label is drawn. The start and end date pickers write each
 * chosen date into both its label and search. Clear swaps in an empty entity and redraws the
 * labels. Confirm returns search under the same key with RESULT_OK, which the caller receives with
 * request code 4168.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledListSearchEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class AgentSettledListFilterActivity : ToolbarActivity() {

    companion object {
        /**
         * The context must be an Activity, or the cast throws ClassCastException; the edited
         * entity comes back in that activity's onActivityResult.
         */
        fun start(context: Context, search: AgentSettledListSearchEntity) {
            val intent = Intent(context, AgentSettledListFilterActivity::class.java)
            intent.putExtra("intent_search_entity", search)
            (context as Activity).startActivityForResult(intent, 4168)
        }
    }

    /**
     * Holds the criteria being edited; clear replaces it with a new object and confirm sends it
     * back to the caller.
     */
    var search = AgentSettledListSearchEntity()

    override fun getToolbarTitle(): CharSequence = "筛选"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_list_filter)
        initView()
    }

    private fun initView() {
        // The cast expects start() to have supplied the extra; without it the null result fails
        // the non-null cast.
        search = intent.getSerializableExtra("intent_search_entity") as AgentSettledListSearchEntity
        findViewById<RoundTextView>(R.id.tv_start_date).setOnClickListener {
            DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
                    .showDateDialog(search.start_date, object : DateSelectUtils2.Listener {
                        // The label and the entity are both set here, so confirm returns the
                        // picked date without a redraw through updateView.
                        override fun onConfirm(date: String?) {
                            findViewById<RoundTextView>(R.id.tv_start_date).text = date
                            search.start_date = date
                        }
                    })
        }
        findViewById<RoundTextView>(R.id.tv_end_date).setOnClickListener {
            DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
                    .showDateDialog(search.end_date, object : DateSelectUtils2.Listener {
                        override fun onConfirm(date: String?) {
                            findViewById<RoundTextView>(R.id.tv_end_date).text = date
                            search.end_date = date
                        }
                    })
        }
        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // A new entity is built instead of each field being reset, so confirming after clear
            // returns empty criteria.
            search = AgentSettledListSearchEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            // The result uses the same extra key as the request, so the caller reads it the same
            // way it sent it.
            intent.putExtra("intent_search_entity", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Shows the dates passed in by the caller, or blanks if they are unset.
        updateView()
    }

    private fun updateView() {
        findViewById<RoundTextView>(R.id.tv_start_date).text = search.start_date
        findViewById<RoundTextView>(R.id.tv_end_date).text = search.end_date
    }

}
