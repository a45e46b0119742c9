/*
 * One fee line; the flags are non-null, so unset canEdit and is_can_delete read as false and
 * is_pay reads as 0, while the other fields start null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AgentChargeFee : Serializable {
    var account_id: String? = null
    var account_name: String? = null
    var agent_sell_id: String? = null
    var container_no: String? = null
    var amount: String? = null
    var canEdit: Boolean = false
    var id: String? = null
    var is_can_delete: Boolean = false
    var is_pay: Int = 0
    var payment_type: String? = null
    var payment_type_name: String? = null
    var remark: String? = null
    var tdate: String? = null
    var voucher_image: ArrayList<UploadImageEntity>? = null
}
