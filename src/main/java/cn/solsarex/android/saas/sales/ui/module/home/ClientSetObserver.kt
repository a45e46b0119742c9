/*
 * Saves the client setting from the reply under sp_client_set. A null reply passes null to
 * SpUtils.put.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.ClientSetting
import cn.solsarex.android.saas.sales.util.HttpObserver

/*
客户设置
 */
class ClientSetObserver : HttpObserver<ClientSetting>() {
    override fun onSucceed(t: ClientSetting?) {
        SpUtils.put("sp_client_set", t?.client_set)
    }

}
