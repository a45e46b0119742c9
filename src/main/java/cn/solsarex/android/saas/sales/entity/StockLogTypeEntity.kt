/*
 * Pairs a stock log type id with its name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockLogTypeEntity : Serializable {
    var type_id: String? = null
    var type_name: String? = null
}
