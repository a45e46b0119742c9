/*
 * Reuses the adjustment screen in a read-only mode to show one saved adjustment batch. The record
 * arrives as the "history" extra written by start. onInit fills a header and totals section, hides
 * the owner, warehouse and goods pickers, loads the batch's containers into the inherited list,
 * and turns off editing in the adapter. The confirm button becomes a "re-adjust" action that
 * reopens AgentSellAdjustActivity with this record.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.GoodUtil

class AgentSellAdjustDetailActivity : AgentSellAdjustActivity() {

    private var history: AgentSellAdjustHistory? = null

    /**
     * Returns true without calling super, so the parent's menu setup is skipped.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun getToolbarTitle(): CharSequence? {
        return "批量调整批次详情"
    }


    override fun onInit(savedInstanceState: Bundle?) {
        // The parent's setup runs first, so the view, list and adapter changes below override
        // whatever it did to the same views.
        super.onInit(savedInstanceState)
        history = intent.getSerializableExtra("history") as AgentSellAdjustHistory
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE

        GoodUtil.setGoodFix(this, history?.is_fixed, findViewById<RoundTextView>(R.id.tv_goods_fixed))

        findViewById<TextView>(R.id.tv_header_product_name).text = history?.product_name
        findViewById<TextView>(R.id.tv_header_owner_name).text = history?.owner_name
        findViewById<TextView>(R.id.tv_header_no).text = history?.order_no
        findViewById<TextView>(R.id.tv_header_date).text = String.format("调整日期：%s", history?.tdate)

        // Read-only view: hide the selection sections
        findViewById<LinearLayout>(R.id.vg_owner).visibility = View.GONE
        findViewById<LinearLayout>(R.id.vg_warehouse).visibility = View.GONE
        findViewById<LinearLayout>(R.id.vg_goods).visibility = View.GONE

        list.clear()
        // A null container list leaves the screen with no rows.
        history?.container_list?.let { list.addAll(it) }

        // Turns off editing in the inherited adapter, so the rows can't be changed here.
        adapter.isEdit = false

        findViewById<LinearLayout>(R.id.vg_total).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_total_sold_package).text = history?.total?.sold_package
        findViewById<TextView>(R.id.tv_total_package).text = history?.total?.packageValue
        findViewById<TextView>(R.id.tv_total_adjust_package).text = history?.total?.real_sold_package

        findViewById<Button>(R.id.btn_confirm).setText("再次调整")
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Starts the editable screen with this record, then finishes this one so the read-only
            // view isn't left on the back stack.
            AgentSellAdjustActivity.start(this, history!!)
            finish()
        }

    }


    companion object {
        /**
         * The record goes in under "history", the key onInit reads it back from, so
         * AgentSellAdjustHistory must be Serializable.
         */
        fun start(activity: Activity, history: AgentSellAdjustHistory) {
            val intent = Intent(activity, AgentSellAdjustDetailActivity::class.java)
            intent.putExtra("history", history)
            activity.startActivity(intent)
        }
    }
}
