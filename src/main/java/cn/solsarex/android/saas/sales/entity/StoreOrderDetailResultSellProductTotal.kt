/*
 * Holds amount, package and weight strings with their unit names; backticks allow the Kotlin
 * keyword package as a field name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class StoreOrderDetailResultSellProductTotal(
        var amount: String? = null,
        var `package`: String? = null,
        var package_unit_name: String? = null,
        var weight: String? = null,
        var weight_unit_name: String? = null
): Serializable
