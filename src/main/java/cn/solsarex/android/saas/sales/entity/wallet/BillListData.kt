/*
 * A ListData page of IncomeExpandRecord rows, plus nullable expenditure and income strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import cn.solsarex.android.saas.sales.entity.ListData

open class BillListData : ListData<IncomeExpandRecord>() {
    var expenditure: String? = null
    var income: String? = null
}
