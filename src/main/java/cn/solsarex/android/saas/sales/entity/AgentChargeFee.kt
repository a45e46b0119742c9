package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentChargeFee : Serializable {
    var account_name: String? = null
    var amount: String? = null
    var canEdit: Boolean = false
    var id: String = ""
    var is_can_delete: Boolean = false
    var is_pay: Int? = null
    var payment_type_name: String? = null
    var remark: Double? = null
    var voucher_image: String = ""
}
