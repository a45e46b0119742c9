/*
 * Holds one entry tied to a sale by sell_id and sell_order_no: amount, payment type name, remark
 * and tdate, plus isChecked starting false.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

open class AgentCustomSettleOtherEntity : Serializable {
    var amount: String? = null
    var id: String? = null
    var isChecked: Boolean = false
    var payment_type_name: String? = null
    var remark: String? = null
    var sell_id: String? = null
    var sell_order_no: String = ""
    var tdate: String? = null
}
