/*
 * Holds order search filters: begin and end dates, an order_status and a search word, all
 * nullable.
 */
package cn.solsarex.android.saas.sales.entity.lujia

import java.io.Serializable

open class OrderFilterParam : Serializable {
    var beginDate: String? = null
    var endDate: String? = null
    var order_status: String? = null
    var word: String? = null
}
