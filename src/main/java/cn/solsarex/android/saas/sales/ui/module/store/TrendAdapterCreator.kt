/*
 * Each call of this function object builds and returns a new trend adapter, passing null to its
 * constructor.
 */
package cn.solsarex.android.saas.sales.ui.module.store

internal object TrendAdapterCreator : () -> StoreCustomerDetailActivity.TrendAdapter {
    override fun invoke(): StoreCustomerDetailActivity.TrendAdapter =
            StoreCustomerDetailActivity.TrendAdapter(null)
}
