/*
 * Describes one payment type and finds its payment_type_id within ExtraCharge or Advance lists.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * type: 0:(服务)订单 1：采购单 2：客户自定义1 3：客户自定义2 4：退款
 */
class PaymentType : Serializable {
    var payment_type_id: String? = null
    var type_id: String? = null
    var name: String? = null
    var display_order: String? = null
    var note: String? = null
    var is_system: String? = null
    var state: String? = null
    var choose: String? = null
    var type: String? = null

    fun queryIndexFromOtherList(list: List<ExtraCharge>): Int {
        // Scans the whole list and keeps the last matching index, so the result is 0 both when
        // nothing matches (or the list is empty) and when the only match is at position 0.
        var index = 0
        for (i in list.indices) {
            if (list[i].payment_type == payment_type_id) {
                index = i
            }
        }
        return index
    }

    fun queryIndexFromAdvanceList(list: List<Advance>): Int {
        // Uses the same last-match scan as above, over Advance items.
        var index = 0
        for (i in list.indices) {
            if (list[i].payment_type == payment_type_id) {
                index = i
            }
        }
        return index
    }
}
