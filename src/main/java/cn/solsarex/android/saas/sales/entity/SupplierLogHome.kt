/*
 * Summarises one supplier: id, name, amount to pay and is_shop_init_amount.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierLogHome : Serializable {
    var amount_topay: String? = null
    var name: String? = null
    var supplier_id: String? = null
    var is_shop_init_amount: String? = null
}
