/*
 * Each invocation of this function object builds a fresh AgentSettledDetailAdapter, passing null
 * to its constructor.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.saas.sales.ui.widget.AgentSettledDetailAdapter

object AgentLogDetailAdapterFactory : () -> AgentSettledDetailAdapter? {
    override fun invoke(): AgentSettledDetailAdapter {
        return AgentSettledDetailAdapter(null)
    }
}
