/*
 * Holds sales totals as nullable strings next to a per-product list, and is Serializable so the
 * whole result can travel as one serialized object.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class SellProductRet : Serializable {
    var total_in_number: String? = null  //拍卖数量
    var total_sell_number: String? = null    //已售数量
    var total_left_number: String? = null    //剩余数量
    var total_weight: String? = null //数量
    var in_package: String? = null    //件数
    var left_package: String? = null    //剩余件数
    var total_package: String? = null    //已售件数
    var in_weight: String? = null    //重
    var left_weight: String? = null    //可售重
    var received_reduce: String? = null    //暂扣

    var total_owner_commission: String? = null    //合计佣金
    var total_product_settle_amount: String? = null
    var total_profit_amount: String? = null

    /**
     * Serializing this object also serializes this list, so each AgentLogDetailProduct in it must
     * itself be serializable.
     */
    var sell_list: java.util.ArrayList<AgentLogDetailProduct>? = null
    /**
     * As with every total here, it is kept as text, so any arithmetic must parse it first.
     */
    var total_amount: String? = null
    var total_settle_amount: String? = null

}
