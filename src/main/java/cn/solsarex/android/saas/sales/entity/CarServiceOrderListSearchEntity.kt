/*
 * List filters: a date range, a time type and a platform type, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarServiceOrderListSearchEntity : Serializable {
    var end_date: String? = null
    var platform_type: String? = null
    var start_date: String? = null
    var time_type: String? = null
}
