/*
 * Holds three summary strings shown with the delivery history list.
 */
package cn.solsarex.android.saas.sales.entity

class DeliveryHistoryTotalEntity {
    var total_need_audit_show: String? = null
    var total_need_out_show: String? = null
    var total_need_receive_show: String? = null
}
