/*
 * Each invocation of this function object builds a fresh AgentSettledDetailOtherAdapter with mType
 * 0, where the other-amount factory uses 1.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import cn.solsarex.android.saas.sales.ui.widget.AgentSettledDetailOtherAdapter

object AgentSellLogDetailOwnerAmountAdapterFactory : () -> AgentSettledDetailOtherAdapter? {
    override fun invoke(): AgentSettledDetailOtherAdapter {
        return AgentSettledDetailOtherAdapter(mType = 0)
    }

}
