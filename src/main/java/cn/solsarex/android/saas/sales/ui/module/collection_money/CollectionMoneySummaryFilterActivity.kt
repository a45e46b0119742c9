/*
 * Edits a CollectionMoneySummaryFilterEntity on a screen that is opened for a result, then hands
 * the edited entity back to the caller. start puts the current filter and typeId into the intent,
 * and onCreate reads them back. onCreate then wires the employee-picker row and the clear and
 * confirm buttons, and draws the entity. The searchEntity field is the one piece of state shared
 * by the click handlers, the picker result and updateView. Confirm returns whatever that field
 * holds at the moment it is tapped.
 */
package cn.solsarex.android.saas.sales.ui.module.collection_money

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CollectionMoneySummaryFilterEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView

class CollectionMoneySummaryFilterActivity : ToolbarActivity() {
    private var searchEntity = CollectionMoneySummaryFilterEntity()
    var typeId: String? = "0"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_money_summary_filter)
        setToolbarTitle("筛选")
        // getStringExtra returns null when no "typeId" extra was sent, so the "0" default does not
        // survive a launch without one.
        typeId = intent.getStringExtra("typeId")
        // The non-null cast needs a "searchEntity" extra, which start always supplies; opening
        // this screen without one throws here.
        searchEntity = intent.getSerializableExtra("searchEntity") as CollectionMoneySummaryFilterEntity
        findViewById<RelativeLayout>(R.id.rl_deal_user).setOnClickListener {
            // The picker is given the shop id stored under "sp_shop_id" and the currently selected
            // deal_user_id.
            EmployeeListActivity.start(this@CollectionMoneySummaryFilterActivity, SpUtils.getString("sp_shop_id"), searchEntity.deal_user_id)
        }
        findViewById<RoundTextView>(R.id.tv_clear).setOnClickListener {
            // Clearing swaps in a new default entity rather than resetting fields one by one, so
            // the label is redrawn from that entity's default name.
            searchEntity = CollectionMoneySummaryFilterEntity()
            updateView()
        }
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("searchEntity", searchEntity)
            setResult(RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    private fun updateView() {
        findViewById<TextView>(R.id.tv_deal_user_name).text = searchEntity.deal_user_name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the employee picker
            4120 -> when (resultCode) {
                RESULT_OK -> {
                    // A non-OK result or a null intent leaves the current selection and label
                    // unchanged.
                    if (data != null) {
                        val employee = data.getSerializableExtra("employee") as Employee
                        // Both id and name are copied so that the returned filter and the visible
                        // label stay in step.
                        searchEntity.deal_user_id = employee.user_id
                        searchEntity.deal_user_name = employee.name
                        findViewById<TextView>(R.id.tv_deal_user_name).text = searchEntity.deal_user_name
                    }
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity?, typeId: String?, search: CollectionMoneySummaryFilterEntity) {
            val intent = Intent(activity, CollectionMoneySummaryFilterActivity::class.java)
            intent.putExtra("searchEntity", search)
            intent.putExtra("typeId", typeId)
            // Request code 4403 is the value CollectionSummaryFragment.onActivityResult matches
            // when it reads the returned filter.
            activity?.startActivityForResult(intent, 4403)
        }
    }
}
