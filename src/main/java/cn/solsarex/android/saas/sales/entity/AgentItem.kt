package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentItem : Serializable {
    var baseIndexTag: String? = null
    var client_id: String? = null
    var name: String? = null
    var phone: String? = null
}
