/*
 * Describes one collection or payment transaction as nullable text fields plus an optional list of
 * linked orders; both the class and its nested Order are Serializable, which Java serialization
 * needs before the order list can be written with its owner.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 收付款详情
 *
 *
 * "is_custom_order":"1"//"0","1"
 */
class PaymentDetail : Serializable {


    /**
     * transaction_id : 40
     * type : 0
     * deal_type : 7
     * deal_id : 123760
     * amount : 5
     * tdate : 2018-04-20 11:23:33
     * deal_user_name :
     * note :
     * deal_type_name : 收款
     * deal_order_no : X1804200000001
     * pay_type_name : 现金
     * pay_id : null
     * pay_type : 0
     */

    var transaction_id: String? = null
    var type: String? = null
    var deal_type: String? = null
    var deal_id: String? = null
    var amount: String? = null
    var tdate: String? = null
    var deal_user_name: String? = null
    var note: String? = null
    var deal_type_name: String? = null
    var deal_order_no: String? = null
    var pay_type_name: String? = null
    var pay_id: String? = null
    var pay_type: String? = null
    /**
     * Starts as "0" rather than null, so this flag has a value even when it is never set.
     */
    var is_custom_order: String? = "0"
    var order: List<Order>? = null
    var shop_name: String? = null

    class Order : Serializable {
        var deal_id: String? = null
        var deal_order_no: String? = null
    }
}
