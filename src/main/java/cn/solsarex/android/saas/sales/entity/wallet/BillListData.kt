package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BillListData : Serializable {
    var expenditure: String? = null
    var income: String? = null
    var start: Int? = null
}
