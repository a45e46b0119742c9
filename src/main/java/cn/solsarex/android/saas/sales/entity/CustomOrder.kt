/*
 * A data class holding one order's fields, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

data class CustomOrder(var create_time: String?, var order_id: String?, var product_count: String?, var product_name: String?, var image:String?, var total_amount: String?)
