/*
 * Holds one order: customer and company, order date and type, receiving contact and address,
 * remark, coupon and total amounts, and two Product lists, ordinary and given, where each line
 * carries a name, fixed flag, package, weight, price text and amount.
 */
package cn.solsarex.android.saas.sales.entity.lujia

import java.io.Serializable

open class OrderData : Serializable {
    var company_name: String? = null
    var coupon_amount: String? = null
    var custom_data: CustomData? = null
    var custom_name: String? = null
    var give_product_list: ArrayList<Product>? = null
    var order_tdate: String? = null
    var order_type: String? = null
    var product_list: ArrayList<Product>? = null
    /**
     * The only non-null field of the outer class; it starts as an empty string.
     */
    var receipt_address: String = ""
    var received_address_detail: String? = null
    var received_user_name: String? = null
    var received_user_phone: String? = null
    var remark: String? = null
    var total_amount: String? = null

    class CustomData : Serializable {
        var name: String? = null
    }

    class Product : Serializable {
        var product_name: String? = null
        var ifFixed: String? = null
        var packageValue: String? = null
        var weight: String? = null
        var price_text: String? = null
        var amount: String? = null
    }
}
