/*
 * Pairs the inherited paged list of delivery history rows with one totals summary.
 */
package cn.solsarex.android.saas.sales.entity

class DeliveryHistoryListEntity : ListData<DeliveryHistoryEntity>() {
    var listTotalRes: DeliveryHistoryTotalEntity? = null
}
