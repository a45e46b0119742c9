/*
 * Base complaint summary with order, date, state, buyer, complainant, creator, supplier and note
 * fields.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Declared open so that ComplainDetailEntity inherits every field here.
 */
open class ComplainListEntity {

    var complain_id: String? = null
    var order_no: String? = null
    var tdate: String? = null
    var state: String? = null
    var state_name: String? = null //投诉状态名称
    var deal_state: String? = null
    var deal_state_name: String? = null //处理状态名称
    var buy_user_id: String? = null
    var buy_user_name: String? = null
    var complain_user_id: String? = null
    var complain_user_name: String? = null
    var create_user_name: String? = null
    var supplier_id: String? = null
    var supplier_name: String? = null
    var note: String? = null
    /**
     * Here the product list is a single string, unlike the typed products list in the detail
     * subclass.
     */
    var product_list: String? = null  //投诉商品列表


}
