package cn.solsarex.android.saas.sales.entity

/**
 * One page of store customers with the totals of the whole filter.
 */
class StoreCustomerListResult : ListData<StoreCustomerListResultEntity>() {
    var total: StoreCustomerListResultTotal? = null
}
