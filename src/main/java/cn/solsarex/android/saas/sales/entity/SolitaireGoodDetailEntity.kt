/*
 * Holds one product's orders and a total. Each order_list row gives a customer, phone, quantity,
 * amount, unit and time, and Total holds an overall amount and number.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SolitaireGoodDetailEntity : Serializable {
    var order_list: ArrayList<OrderList>? = null
    var relay_product_name: String? = null
    var total: Total? = null
    var unit_name: String? = null

    /**
     * The nested classes are Serializable themselves because serializing the outer instance also
     * serializes its total and its list elements.
     */
    open class Total : Serializable {
        var amount: String? = null
        var number: String? = null
    }

    open class OrderList : Serializable {
        var amount: String? = null
        var create_time: String? = null
        var custom_name: String? = null
        var number: String? = null
        var phone: String? = null
        var unit_name: String? = null
    }

}
