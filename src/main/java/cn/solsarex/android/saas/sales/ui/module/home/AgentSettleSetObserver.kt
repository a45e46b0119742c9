/*
 * Passes a non-null agent settlement settings response to
 * AgentSettleSettingsUtils.setAgentSettleSettings. A null response leaves whatever was stored
 * before.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class AgentSettleSetObserver : HttpObserver<AgentSettleSettingsEntity>() {

    override fun onSucceed(t: AgentSettleSettingsEntity?) {
        t?.run {
            AgentSettleSettingsUtils.setAgentSettleSettings(this)
        }
    }

}
