/*
 * A Serializable record of one customer deal document. It holds the order number, the state and
 * payment status codes, the amounts, names, times, and its product and child lists. Nearly every
 * value is a nullable string, amounts included, so callers must parse numbers themselves. The
 * sample in the class comment shows amounts arriving as text such as 270.00.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomerDoc : Serializable {


    /**
     * deal_id : 1
     * deal_order_no : devDO207237
     * state : 1
     * pay_state : 2
     * pay_state_id : 1
     * deal_type_id : 2
     * deal_type_name : 零售
     * custom_id : 2
     * discount_amount : 0.00
     * amount_received : 0.00
     * amount_payable : 0.00
     * amount_paid : 0.00
     * amount_receivable : 270.00
     * amount_owed : 270.00
     * amount : 270.00
     * account_id : 0
     * account_name :
     * payment_type : 0
     * payment_type_name :
     * total_package : 1.00
     * total_weight : 1.00
     * pay_type : 0
     * pay_status : 0
     * order_amount : null
     * pay_amount : 0.00
     * expire_time : 0000-00-00 00:00:00
     * is_online_order : 0
     * start : 1
     * id : 20190407175607238256009G6OB
     * tdate : 2019-04-07
     * atime : 2019-04-07 17:56:07
     * borrow_user_name :
     * receipt_user_name :
     * receipt_id :
     * prepare_receipt_amount : 0.00
     * payed_amount : 0.00
     * isChecked : true
     */
    var deal_id: String? = null
    var deal_order_no: String? = null
    var state: String? = null
    var pay_state: String? = null
    var pay_state_id: String? = null
    var deal_type_id: String? = null
    var deal_type_name: String? = null
    var custom_id: String? = null
    var custom_name: String? = null
    /**
     * These amount fields hold decimal text rather than numbers, so any sum or comparison needs an
     * explicit parse that can fail on null or malformed values.
     */
    var discount_amount: String? = null
    var amount_received: String? = null
    var amount_payable: String? = null
    var amount_paid: String? = null
    var amount_receivable: String? = null
    /**
     * This field is separate from owed_amount on the next line, and each is set on its own, so
     * reading one says nothing about the other.
     */
    var amount_owed: String? = null
    var owed_amount: String? = null
    var create_user_name: String? = null
    var product_name: String? = null
    var amount: String? = null
    var account_id: String? = null
    var account_name: String? = null
    var payment_type: String? = null
    var payment_type_name: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var pay_type: String? = null
    var pay_status: String? = null
    var order_amount: String? = null
    var pay_amount: String? = null
    var expire_time: String? = null
    var is_online_order: String? = null
    /**
     * Unlike the other text fields, start has a non-null default of "4", which stays until a value
     * replaces it.
     */
    var start = "4"
    var id: String? = null
    var tdate: String? = null
    var atime: String? = null
    var shop_name: String? = null
    var borrow_user_name: String? = null
    var receipt_user_name: String? = null
    var receipt_id: String? = null
    var prepare_receipt_amount: String? = null
    var payed_amount: String? = null
    /**
     * This is the only Boolean field, and it starts false on every new instance.
     */
    var isChecked: Boolean = false
    /**
     * The document's line items, which are null when not supplied, so callers must check before
     * iterating.
     */
    var products: List<CustomerDocProductEntity>? = null
    /**
     * Nested entries of type Child, which can be null in the same way as products.
     */
    var child: List<Child>? = null
}
