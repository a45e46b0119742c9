/*
 * Holds one payment record as nullable text fields, plus isChecked, a selection flag that starts
 * false; can_delete is kept as text, not as a Boolean.
 */
package cn.solsarex.android.saas.sales.entity

class PaymentListEntity {
    var id: String? = null
    var amount: String? = null
    var deal_id: String? = null
    var deal_type_id: String? = null
    var payment_type: String? = null
    var deal_user_name: String? = null
    var deal_user_id: String? = null
    var deal_user_type: String? = null
    var tdate: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var order_no: String? = null
    var payment_type_name: String? = null
    var can_delete: String? = null
    var batch_number: String? = null
    var isChecked = false
}
