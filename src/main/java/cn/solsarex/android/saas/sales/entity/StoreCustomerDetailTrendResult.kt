/*
 * Gives ListData the trend entity as its element type and adds no members.
 */
package cn.solsarex.android.saas.sales.entity

class StoreCustomerDetailTrendResult : ListData<StoreCustomerDetailTrendResultEntity>()
