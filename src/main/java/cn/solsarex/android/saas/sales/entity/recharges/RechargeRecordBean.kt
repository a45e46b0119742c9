/*
 * Serializable record of order_id, pay_amount, pay_status and total_amount, all nullable strings
 * defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity.recharges

import java.io.Serializable

open class RechargeRecordBean : Serializable {
    var order_id: String? = null
    var pay_amount: String? = null
    var pay_status: String? = null
    var total_amount: String? = null
}
