/*
 * Each invocation of this function object builds a fresh AgentSettledDetailOtherAdapter with mType
 * 1, where the owner-amount factory uses 0.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.saas.sales.ui.widget.AgentSettledDetailOtherAdapter

object AgentSellLogDetailOtherAmountAdapterFactory : () -> AgentSettledDetailOtherAdapter? {
    override fun invoke(): AgentSettledDetailOtherAdapter {
        return AgentSettledDetailOtherAdapter(mType = 1)
    }
}
