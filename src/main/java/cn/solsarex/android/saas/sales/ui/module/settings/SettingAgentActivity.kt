/*
 * Shows the agent-sale settings menu as two rows: one starts SettingAgentSettleActivity with a
 * plain intent, and the other goes through AgentBatchRuleActivity.start, which builds its own
 * launch.
 */
package cn.solsarex.android.saas.sales.ui.module.settings

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.saas.sales.R

class SettingAgentActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_agent)
        toolbarTitle = "代卖设置"

        findViewById<LinearLayout>(R.id.ll_agent_settle_setting).setOnClickListener {
            startActivity(Intent(this, SettingAgentSettleActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_agent_batch_rule).setOnClickListener {
            // The batch-rule screen is started through its companion helper rather than an
            // explicit Intent here.
            AgentBatchRuleActivity.start(this)
        }
    }

}
