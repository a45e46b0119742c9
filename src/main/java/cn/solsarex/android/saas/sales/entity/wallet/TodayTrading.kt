/*
 * Serializable summary of six nullable strings. Counts such as incomeNums stay text, so any
 * arithmetic on them needs parsing first.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class TodayTrading : Serializable {
    var apply_id: String? = null
    var apply_status: String? = null
    var income: String? = null
    var incomeNums: String? = null
    var settledAmount: String? = null
    var state: String? = null
}
