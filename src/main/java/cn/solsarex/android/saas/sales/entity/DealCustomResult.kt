/*
 * A data class, so equals, hashCode and copy cover both nullable properties.
 */
package cn.solsarex.android.saas.sales.entity

data class DealCustomResult(
    var list: List<DealCustomResultItem>? = null,
    var total: DealCustomResultTotal? = null
)
