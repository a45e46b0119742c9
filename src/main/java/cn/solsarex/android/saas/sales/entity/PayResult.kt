/*
 * Holds the outcome of a payment or refund as nullable text fields with no logic; because the
 * class is Serializable, every field value is kept when an instance is serialized.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class PayResult : Serializable {
    /**
     * payment_no : 6208E6357894030409334613037493
     * pay_status : 0
     * amount : 3.31
     * custom_name :
     * order_id : 759
     * deal_order_no : null
     * pay_time : 2021-04-03 09:33:46
     * pay_type : 4
     * result_msg : 退款成功!
     */

    var payment_no: String? = null
    var pay_status: String? = null
    var amount: String? = null
    var custom_name: String? = null
    var order_id: String? = null
    var deal_order_no: String? = null
    var pay_time: String? = null
    var pay_type: String? = null
    var result_msg: String? = null
}
