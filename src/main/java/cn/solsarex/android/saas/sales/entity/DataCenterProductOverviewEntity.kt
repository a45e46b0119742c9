/*
 * Holds product counts for a range from start_date to end_date. Each current count has a matching
 * last_ field for comparison, and every value is a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterProductOverviewEntity {

    var all_product_num: String? = null

    var end_date: String? = null

    var last_all_product_num: String? = null

    var last_new_product_num: String? = null

    var last_sell_product_num: String? = null

    var new_product_num: String? = null

    var sell_product_num: String? = null

    var start_date: String? = null
}
