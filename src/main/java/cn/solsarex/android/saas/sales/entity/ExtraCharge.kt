/*
 * Serializable model for one expense line; init copies a chosen payment type's id and name into it
 * and takes the deduction date from stored preferences.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.SpUtils
import java.io.Serializable

class ExtraCharge : Serializable {
    /**
     * account_id : 支出流水ID，新增单据时传 0
     * amount : 支出金额
     * amount_paid：是否现款（0：欠款，1：现款）
     * create_user_name:经手人,新增单据时传  “” 空字符串
     * is_pay：状态（0：草稿，1：单据）
     * payment_type : 结算方式 ID
     * payment_type_name : 结算方式名称
     * tdate : 扣款时间
     */

    var account_id: String? = null
    var amount: String? = null

    var is_pay: String? = null
    var amount_paid: String? = null     //是否现款（0：否，1：是）
    var create_user_name: String? = null
    var payment_type: String? = null
    var payment_type_name: String? = null
    var tdate: String? = null

    /**
     * Leaves account_id, amount and the status fields unchanged; tdate becomes whatever SpUtils
     * holds under sp_tdate.
     */
    fun init(type: PaymentType) {
        payment_type = type.payment_type_id
        payment_type_name = type.name
        tdate = SpUtils.getString("sp_tdate")
    }

}
