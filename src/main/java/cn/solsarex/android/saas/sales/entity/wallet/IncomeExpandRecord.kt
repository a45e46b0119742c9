/*
 * Serializable bill record whose fields are all nullable. Several codes come with a ready text
 * companion, such as bizType with bizTypeText and payType with payTypeText, and the Int codes stay
 * null when absent. Amounts and times are kept as strings.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class IncomeExpandRecord : Serializable {
    /**
     * Private, and paired only with the getId below, so code outside the class can read id but
     * cannot assign it.
     */
    private var id: String? = null
    var agingText: String? = null
    var amount: String? = null
    var bizName: String? = null
    var bizStatus: String? = null
    var bizStatusText: String? = null
    var bizType: Int? = null
    var bizTypeText: String? = null
    var content: String? = null
    var createTime: String? = null
    var currentRefundId: String? = null
    var currentRefundStatusText: String? = null
    var finishedAt: String? = null
    var isRefund: Int? = null
    var oldRateAmountText: String? = null
    var oldRateText: String? = null
    var orderNo: String? = null
    var originallyId: String? = null
    var payType: Int? = null
    var payTypeText: String? = null
    var productTypeName: String? = null
    var rate: String? = null
    var rateAmount: String? = null
    var rateAmountText: String? = null
    var rateText: String? = null
    var receivedMoney: String? = null
    var refundReason: String? = null
    var remark: String? = null
    var storeName: String? = null
    var successAt: String? = null
    var tradeId: String? = null
    var tradeStatus: String? = null
    var tradeUserId: String? = null
    var tradeUserName: String? = null
    var tradeUserNameHead: String? = null
    var tradeUserRemark: String? = null

    /**
     * Read-only access to the private id; it returns null until serialization or code inside the
     * class sets it.
     */
    fun getId(): String? = id
}
