/*
 * Holds one purchase order record: ids, totals, dates, state and pay-state codes with their
 * display names, and batch and warehouse details.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Every property has a null default, so a no-argument constructor exists, and totals and flags
 * such as is_finish stay unparsed text.
 */
data class PurchaseHistoryOrder(
    var buy_id: String? = null,
    var create_time: String? = null,
    var supplier_id: String? = null,
    var warehouse_id: String? = null,
    var total_amount: String? = null,
    var total_package: String? = null,
    var total_weight: String? = null,
    var state: String? = null,
    var order_no: String? = null,
    var tdate: String? = null,
    var batch_number: String? = null,
    var warehouse_name: String? = null,
    var supplier_name: String? = null,
    var return_log: String? = null,
    var is_finish: String? = null,
    var product_name: String? = null,
    var pay_state: String? = null,
    var pay_state_name: String? = null
)
