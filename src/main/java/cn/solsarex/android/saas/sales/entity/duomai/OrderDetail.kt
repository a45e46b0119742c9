/*
 * Holds one order's id, owner name, pick time, remark and trade status, with its OrderGood lines
 * in dmOrderSkuList.
 */
package cn.solsarex.android.saas.sales.entity.duomai

import java.io.Serializable

open class OrderDetail : Serializable {
    var dmOrderId: String? = null
    var dmOrderSkuList: List<OrderGood>? = null
    var ownerName: String? = null
    var pickTime: String? = null
    var remark: String? = null
    var tradeStatus: String? = null
}
