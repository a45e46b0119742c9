package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.entity.AgentSettleSettingsEntity
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

class AgentSettleSetObserver : HttpObserver<AgentSettleSettingsEntity>() {
    override fun onSucceed(t: AgentSettleSettingsEntity?) {
        // A null response leaves the stored agent settlement settings unchanged.
        t?.run {
            AgentSettleSettingsUtils.setAgentSettleSettings(this)
        }

    }

}
