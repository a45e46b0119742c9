/*
 * Gathers the header fields of a store sales order, its product rows and an optional list of
 * chosen history items into one request object, with the choose key mapped for Gson.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class StoreOrderSellReq {

    /**
     * These required header strings default to empty rather than null, so Gson, which skips nulls
     * by default, still writes them.
     */
    var order_id: String = ""
    var custom_id: String = ""//客户ID
    var warehouse_id: String = ""//仓库ID
    var sell_user_id: String = ""//导购员ID
    var sell_date: String = ""
    var sell_note: String = ""
    var account_id: String? = null//结算账户 订单金额非零时必填
    var account_type_id : String ?= null
    var moreAccountFlag : String ?= null
    var total_amount: String? = null//不含服务费的金额合计
    var received_amount: String? = null//实收金额 传0表示全部为欠款
    var floor_amount: String? = null
    var state: String = ""// 订单状态 1:已出库  2:待出库 3.待发货 4.已发货 5.待提货 6:已提货
    var is_online_order: String? = null   // 是否来自微商城：0否，1是
    var total_service_amount: String? = null
    var total_prepare_used_amount: String? = null
    var weight_unit: String? = null


    /**
     * Starts as an empty list, so rows can be added without a null check.
     */
    var products: ArrayList<StoreOrderSellReqProduct> = arrayListOf()
    /**
     * Gson reads and writes this list under the JSON key choose instead of the property name.
     */
    @SerializedName(value = "choose")
    var chooseList: MutableList<SalesOrder.Choose>? = mutableListOf()  // 来自（历史单）的产品

}
