/*
 * Serializable balance summary that nests Profit and Rebate, each with total, ratio and yesterday
 * figures as strings. isShowProfit and isShowRebate are nullable Ints, so a missing value stays
 * distinct from zero.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class Balance : Serializable {
    var isShowProfit: Int? = null
    var isShowRebate: Int? = null
    var pendingAmount: String? = null
    var profit: Profit? = null
    var rebate: Rebate? = null
    var settledAmount: String? = null

    /**
     * 返利
     */
    open class Rebate : Serializable {
        var allRebate: String? = null
        var rebateRatio: String? = null
        var yesterdayRebate: String? = null
    }

    /**
     * 收益
     */
    open class Profit : Serializable {
        var allProfit: String? = null
        var profitRatio: String? = null
        var yesterdayProfit: String? = null
    }
}
