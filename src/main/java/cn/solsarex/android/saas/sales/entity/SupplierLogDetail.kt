/*
 * Holds one supplier deal record: order number, deal type, payable, paid, discount, outstanding
 * and prepared amounts, creator and date.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierLogDetail : Serializable {
    var amount_paid: String? = null
    var amount_payable: String? = null
    var amount_topay: String? = null
    /**
     * batch_number and isChecked are non-null with defaults ("" and false), unlike the nullable
     * fields around them.
     */
    var batch_number: String = ""
    var create_user_name: String? = null
    var deal_id: String? = null
    var deal_order_no: String? = null
    var deal_type_id: String? = null
    var deal_type_name: String? = null
    var discount_amount: String? = null
    var id: String? = null
    var isChecked: Boolean = false
    var prepare_pay_amount: String? = null
    var tdate: String? = null
}
