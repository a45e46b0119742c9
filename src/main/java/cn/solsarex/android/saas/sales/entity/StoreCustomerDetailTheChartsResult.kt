/*
 * Extends ListData over chart items and adds an optional total that defaults to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCustomerDetailTheChartsResult(
    var total: StoreCustomerDetailTheChartsResultTotal? = null
) : ListData<StoreCustomerDetailTheChartsResultItem>()
