package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class BankInfo : Serializable {
    var bankCode: String? = null
    var bankName: String? = null
}
