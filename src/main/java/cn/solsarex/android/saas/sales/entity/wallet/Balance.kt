package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class Balance : Serializable {
    var pendingAmount: String? = null
    var settledAmount: String? = null
}
