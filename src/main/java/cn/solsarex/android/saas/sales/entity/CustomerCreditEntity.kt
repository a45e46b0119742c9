/*
 * Serializable credit terms for a customer, with each value kept as a nullable string rather than
 * a number.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomerCreditEntity : Serializable {

    /**
     * 预占可用额度
     */
    var owed_amount: String? = null
    /**
     * 允许赊欠天数
     */
    var payment_days: String? = null
    /**
     * 最大允许赊欠金额
     */
    var risk_amount: String? = null

}
