package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class IncomeExpandRecord : Serializable {
    var amount: String? = null
    var bizName: String? = null
    var bizStatus: String? = null
    var bizType: Int? = null
    var content: String? = null
    var createTime: String? = null
    var isRefund: Int? = null
    var payTypeText: String? = null
    var tradeStatus: String? = null
}
