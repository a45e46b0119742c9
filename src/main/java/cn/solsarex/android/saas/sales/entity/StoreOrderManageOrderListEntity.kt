/*
 * Holds one row of a store order list: amounts, states, customer fields, action strings and
 * product lines, each nullable, with the equality, hashing and copy that a data class generates.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Amounts, weights and counts are all Strings, so callers must parse them before doing arithmetic;
 * owed_amount is the only field with a default, so it alone can be left out when constructing.
 */
data class StoreOrderManageOrderListEntity(
        var actions: List<String>?,
        var after_id: String?,
        var coupon_amount: String?,
        var custom_id: String?,
        var custom_name: String?,
        var custom_user_id: String?,
        var custom_user_name: String?,
        var delay_pay: String?,
        var order_id: String?,
        var order_sn: String?,
        var order_type: String?,
        var paid_amount: String?,
        var pay_state: String?,
        var product_list: List<StoreOrderManageOrderListEntityProduct>?,
        var return_amount: String?,
        var return_state: String?,
        var return_status: String?,
        var sell_order_sn: String?,
        var state: String?,
        var state_text: String?,
        var total_amount: String?,
        var total_package: String?,
        var total_weight: String?,
        var face: String?,
        var payable_amount: String?,
        var owed_amount: String? = null
)
