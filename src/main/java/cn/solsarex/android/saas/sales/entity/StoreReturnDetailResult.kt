/*
 * Serializable return-detail result grouping customer, return info and returned products; each
 * part defaults to null and may stay null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class StoreReturnDetailResult(
        var customer: StoreReturnDetailResultCustomer? = null,
        var info: StoreReturnDetailResultInfo? = null,
        var productList: List<StoreReturnDetailResultProduct>? = null
): Serializable
