/*
 * Adds a nullable total summary to ListData paging of LoanListEntity rows.
 */
package cn.solsarex.android.saas.sales.entity

class LoanListDataEntity : ListData<LoanListEntity>() {
    var total: TotalBean? = null

    class TotalBean {
        val total_amount: String? = null
    }

}
