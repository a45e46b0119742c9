/*
 * Has the same three string fields as Balance.Rebate, but in a separate top-level class.
 */
package cn.solsarex.android.saas.sales.entity.wallet

import java.io.Serializable

open class RebateHeadEntity : Serializable {
    var allRebate: String? = null
    var rebateRatio: String? = null
    var yesterdayRebate: String? = null
}
