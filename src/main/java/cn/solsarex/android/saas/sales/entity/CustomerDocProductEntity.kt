/*
 * Holds one product line with amounts, weight and price as text; is_show is a non-null Boolean
 * that starts true.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerDocProductEntity : Serializable {
    var amount: String? = null
    var is_fixed: String? = null
    var is_show: Boolean = true
    var name: String? = null
    var out_unit_name: String? = null
    var packageValue: String? = null
    var package_unit_name: String? = null
    var price: String? = null
    var product_amount: String? = null
    var weight: String? = null
}
