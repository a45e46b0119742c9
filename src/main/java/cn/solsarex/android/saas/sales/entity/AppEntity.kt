/*
 * Describes one app entry as nullable string fields and turns its app_id into an icon resource
 * through the image getter. Nothing is checked or converted on assignment, so every field stays
 * null until a caller sets it.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.R

class AppEntity {
    /**
     * The only field that image reads, so changing its value changes the icon the entry reports.
     */
    var app_id: String? = null
    var type_id: String? = null
    var name: String? = null
    var description: String? = null
    var key: String? = null
    var state: String? = null
    /**
     * A string rather than a Boolean, so callers compare its text instead of testing it as true or
     * false.
     */
    var is_add: String? = null

    /**
     * Computed on each read by matching app_id as an exact string against a fixed table of ids,
     * each listed once, so branch order does not decide the result. For example, "2" gives
     * ic_home_sell_new and "130020" gives ic_home_store_diff_manage. A null id, an id missing from
     * the table such as "7" or "12", or a padded form such as "02" falls to else and gives 0, so
     * callers must treat 0 as no icon.
     */
    val image: Int
        get() = when (app_id) {
            "1" -> R.mipmap.ic_home_collect_new
            "2" -> R.mipmap.ic_home_sell_new
            "3" -> R.mipmap.ic_home_sell_history_new
            "4" -> R.mipmap.ic_home_sell_return_history_new
            "5" -> R.mipmap.ic_home_box_return_new
            "6" -> R.mipmap.ic_home_sell_summary_new
            "90028" -> R.mipmap.ic_home_client_sell_new
            "90029" -> R.mipmap.ic_home_client_sell_history_new
            "90030" -> R.mipmap.ic_home_client_sale_input_new
            "8" -> R.mipmap.ic_home_purchase_new
            "9" -> R.mipmap.ic_home_purchase_return_history_new
            "60027" -> R.mipmap.ic_home_purchase_history_new
            "10" -> R.mipmap.ic_home_agent_new
            "11" -> R.mipmap.ic_home_agent_history_new
            "161" -> R.mipmap.ic_home_agent_in_order_list
            "20" -> R.mipmap.ic_home_adjust_add_new
            "30027" -> R.mipmap.ic_home_settle_history_new
            "30028" -> R.mipmap.ic_home_loss_new
            "30029" -> R.mipmap.ic_home_give_new
            "21" -> R.mipmap.ic_home_allot_new
            "22" -> R.mipmap.ic_home_split_new
            "30030" -> R.mipmap.ic_home_assembly_order_new
            "30031" -> R.mipmap.ic_home_product_sell_out
            "13" -> R.mipmap.ic_home_custom_log_new
            "130010" -> R.mipmap.ic_home_sell_return_order
            "14" -> R.mipmap.ic_home_supplier_log_new
            "15" -> R.mipmap.ic_home_owner_log_new
            "16" -> R.mipmap.ic_home_account_log_new
            "90031" -> R.mipmap.ic_home_account_type
            "17" -> R.mipmap.ic_home_loan_new
            "90032" -> R.mipmap.ic_home_box_manage
            "90033" -> R.mipmap.ic_home_owner_sell_list
            "18" -> R.mipmap.ic_home_stock_query_new
            "23" -> R.mipmap.ic_home_product_manage_new
            "24" -> R.mipmap.ic_home_custom_manage_new
            "25" -> R.mipmap.ic_home_supplier_manage_new
            "26" -> R.mipmap.ic_home_owner_manage_new
            "90027" -> R.mipmap.ic_home_agent_manage_new
            "19" -> R.mipmap.ic_home_check_new
            "120027" -> R.mipmap.ic_home_collect_money_sumary_new
            "120028" -> R.mipmap.ic_home_replenish_money_new
            "120029" -> R.mipmap.ic_home_replenish_good_new
            "120030" -> R.mipmap.ic_home_allot_report_new
            "120031" -> R.mipmap.ic_home_box_report_new
            "120032" -> R.mipmap.ic_home_mall_product_manage_new
            "120033" -> R.mipmap.ic_home_mall_order_manage_new
            "120034" -> R.mipmap.ic_home_mall_solitaire_manage_new
            "120035" -> R.mipmap.ic_home_quality_inspect_history_new
            "120036" -> R.mipmap.ic_home_complain_history_new
            "120037" -> R.mipmap.ic_home_mall_order_verification
            "130000" -> R.mipmap.ic_home_advance_payment_two_new
            "130001" -> R.mipmap.ic_home_advance_payment_one_new
            "130002" -> R.mipmap.ic_home_delivery_add
            "130003" -> R.mipmap.ic_home_delivery_pending_approval
            "130004" -> R.mipmap.ic_home_delivery_pending_out
            "130005" -> R.mipmap.ic_home_delivery_pending_in
            "130006" -> R.mipmap.ic_home_delivery_history
            "130007" -> R.mipmap.ic_home_quotation
            "130008" -> R.mipmap.ic_home_delivery_intelligent_replenishment
            "130009" -> R.mipmap.ic_home_delivery_product_detail_report
            "130011" -> R.mipmap.ic_home_store_scan_code
            "130012" -> R.mipmap.ic_home_store_order_manage
            "130013" -> R.mipmap.ic_home_store_product_manage
            "130014" -> R.mipmap.ic_home_store_customer_manage
            "130015" -> R.mipmap.ic_home_store_coupon_manage
            "130016" -> R.mipmap.ic_home_store_self_pickup_point_manage
            "130017" -> R.mipmap.ic_home_store_store_manage
            "130018" -> R.mipmap.ic_home_store_operating_statistics
            "130019" -> R.mipmap.ic_home_store_return_manage
            "130020" -> R.mipmap.ic_home_store_diff_manage
            else -> 0
        }
}
