/*
 * Extends ListData typed to customer deal rank rows, adding one summary.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterCustomDealRankEntity : ListData<DataCenterCustomDealRankListEntity>() {
    var total: DataCenterCustomDealRankTotalEntity? = null
}
