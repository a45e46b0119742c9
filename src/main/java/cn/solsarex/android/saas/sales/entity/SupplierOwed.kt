/*
 * Carries one nullable amount_payable string and nothing else.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SupplierOwed : Serializable {
    var amount_payable: String? = null
}
