/*
 * Three nullable strings, amount, name and rate, with no logic.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class InOutExpensesChildEntity : Serializable {
    var amount: String? = null
    var name: String? = null
    var rate: String? = null
}
