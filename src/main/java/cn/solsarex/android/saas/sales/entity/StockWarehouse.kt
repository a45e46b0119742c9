/*
 * Holds one warehouse's package and weight totals with the Sell entries under it, each Sell
 * carrying its own order number, package value and weight.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockWarehouse : Serializable {
    var packageValue: String? = null
    /**
     * Typed non-null and starts empty, unlike the nullable fields beside it.
     */
    var sell_list: ArrayList<StockWarehouse.Sell> = ArrayList()
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var weight: String? = null

    open class Sell : Serializable {
        var agent_sell_order_no: String? = null
        var packageValue: String? = null
        var weight: String? = null
    }

}
