/*
 * Holds one loan list row: order number, state and state_text, borrower, handler, creator,
 * department and shop ids with names, date, total amount and url, all nullable strings. Unlike
 * LoanDetailEntity it is not Serializable and has no images or account lines.
 */
package cn.solsarex.android.saas.sales.entity

class LoanListEntity {
    var account_name: String? = null
    var borrow_user_id: String? = null
    var borrow_user_name: String? = null
    var create_time: String? = null
    var create_user_id: String? = null
    var create_user_name: String? = null
    var deal_user_id: String? = null
    var deal_user_name: String? = null
    var deal_user_type: String? = null
    var deal_user_type_name: String? = null
    var department_id: String? = null
    var department_name: String? = null
    var id: String? = null
    var order_no: String? = null
    var remark: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var state: String? = null
    var state_text: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var url: String? = null
}
