/*
 * Holds four store totals (amount, customers, count and views) as nullable strings, with no
 * parsing.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreStatisticsResult : Serializable {
    var total_amount: String? = null
    var total_custom: String? = null
    var total_num: String? = null
    var total_view: String? = null
}
