/*
 * Plain holder for one compensation record with its order and complaint numbers, amounts, account,
 * supplier, operator and products, all as strings.
 */
package cn.solsarex.android.saas.sales.entity

class ReplenishMoneyItem {
    var compensation_id: String? = null
    var complain_id: String? = null
    var order_no: String? = null
    var complain_order_no: String? = null
    var note: String? = null
    var tdate: String? = null
    var shop_id: String? = null
    var user_id: String? = null // 操作员
    var total_amount: String? = null
    var receive_amount: String? = null
    var account_id: String? = null
    /**
     * Each state code has its text in the _name field that follows it.
     */
    var state: String? = null
    var state_name: String? = null
    var compensation_state: String? = null
    var compensation_state_name: String? = null
    var supplier_id: String? = null
    var supplier_name: String? = null
    var account_name: String? = null
    var user_name: String? = null
    /**
     * Products come both as a parsed list and as product_list, a plain string.
     */
    var products: List<GoodsItem>? = null
    var product_list: String? = null
}
