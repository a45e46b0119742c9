/*
 * Holds an amount and a payment type name, both nullable text.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class Child : Serializable {
    var amount: String? = null
    var payment_type_name: String? = null
}
