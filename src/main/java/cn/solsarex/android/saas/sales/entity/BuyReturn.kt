/*
 * Describes one purchase return document with its supplier, warehouse, batch, amount and audit
 * data, all as nullable Strings. The class is open so that BuyReturnDetail can extend it.
 */
package cn.solsarex.android.saas.sales.entity

open class BuyReturn {
    var account_id: String? = null
    var audit_time: String? = null
    var audit_user_id: String? = null
    var batch_number: String? = null
    var buy_id: String? = null
    var buy_user_name: String? = null
    var company_id: String? = null
    var create_time: String? = null
    var create_user_id: String? = null
    var define_reason: String? = null
    var is_deleted: String? = null
    var note: String? = null
    var order_no: String? = null
    var reason_id: String? = null
    var received_amount: String? = null
    var return_id: String? = null
    var shop_name: String? = null
    /**
     * stateText maps this code to a label: 0 is returned, 1 is a return awaiting review, 3 is a
     * draft, 7 is revoked and 8 is a revocation awaiting review. Any other value, null included,
     * shows as unknown.
     */
    var state: String? = null
    var supplier_id: String? = null
    var supplier_name: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var total_package: String? = null
    var total_reduce_amount: String? = null
    var total_weight: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    /**
     * 单据状态
     */
    val stateText: String
        get() = when (state) {
            "0" -> "已退货"
            "1" -> "退货待审核"
            "3" -> "草稿单"
            "7" -> "已撤销"
            "8" -> "撤销待审核"
            else -> "未知"
        }
}
