/*
 * Owed-amount ranking built on ListData, reusing the deal rank summary type.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterOwedRankEntity : ListData<DataCenterOwedRankListEntity>() {
    var total: DataCenterCustomDealRankTotalEntity? = null
}
