/*
 * Ties the generic ListData type to overview trend entities.
 */
package cn.solsarex.android.saas.sales.entity

class StoreDataCenterOverviewTrendResult : ListData<StoreDataCenterOverviewTrendResultEntity>()
