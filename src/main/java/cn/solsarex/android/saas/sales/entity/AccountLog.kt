/*
 * A mutable record of one account log entry, with every field nullable. It holds party, account,
 * amount, payment and state details as Strings, plus the linked OrderInfo entries. Flags such as
 * can_delete and state are also plain Strings, so callers compare text rather than booleans or
 * enums.
 */
package cn.solsarex.android.saas.sales.entity

class AccountLog {
    var id: String? = null
    var param: String? = null
    var param_value: String? = null
    var deal_id: String? = null
    var deal_user_type: String? = null
    var deal_user_name: String? = null
    var account_name: String? = null
    var tdate: String? = null
    var atime: String? = null
    var amount: String? = null
    var url: String? = null
    var note: String? = null
    var payment_type_name: String? = null
    var create_user_name: String? = null
    var type: String? = null
    var can_delete: String? = null
    var order_list: List<OrderInfo>? = null
    var batch_number: String? = null
    var deal_type_id: String? = null
    var deal_order_no: String? = null
    var amount_received: String? = null
    var amount_receivable: String? = null
    var amount_paid: String? = null
    var amount_payable: String? = null
    var payment_type: String? = null
    var state: String? = null
    var state_name: String? = null

    /**
     * Pairs a sell_id with its order_no for one linked order.
     */
    class OrderInfo {
        var sell_id: String? = null
        var order_no: String? = null
    }
}
