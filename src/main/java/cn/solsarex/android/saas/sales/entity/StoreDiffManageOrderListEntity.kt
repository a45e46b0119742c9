/*
 * Wraps one list result: count, nullable items and a totals object.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDiffManageOrderListEntity(
    var count: String? = null,
    var list: List<StoreDiffManageOrderListEntityItem>? = null,
    var total: StoreDiffManageOrderListEntityTotal? = null
)
