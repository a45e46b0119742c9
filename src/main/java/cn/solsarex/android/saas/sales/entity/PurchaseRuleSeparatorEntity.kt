/*
 * An optional name plus an integer type that every construction must supply.
 */
package cn.solsarex.android.saas.sales.entity

data class PurchaseRuleSeparatorEntity(
    var name: String? = null,
    var type: Int
)
