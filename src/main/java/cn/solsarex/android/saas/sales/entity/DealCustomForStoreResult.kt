/*
 * Extends ListData with store rows and adds a nullable total summary.
 */
package cn.solsarex.android.saas.sales.entity

class DealCustomForStoreResult : ListData<DealCustomResultItemForStore>() {

    var total: DealCustomResultTotalForStore? = null
}
