/*
 * Each call of this function object builds and returns a new charts adapter, passing null to its
 * constructor.
 */
package cn.solsarex.android.saas.sales.ui.module.store

internal object ChartsAdapterCreator : () -> StoreCustomerDetailActivity.TheChartsAdapter {
    override fun invoke(): StoreCustomerDetailActivity.TheChartsAdapter =
            StoreCustomerDetailActivity.TheChartsAdapter(null)
}
