/*
 * Extends ListData typed on per-customer rows, adding one nullable total record.
 */
package cn.solsarex.android.saas.sales.entity

class SalesStatisticsCustomListEntity : ListData<SalesStatisticsCustomEntity>() {
    var total: cn.solsarex.android.saas.sales.entity.SalesStatisticsProductTotalEntity? = null
}
