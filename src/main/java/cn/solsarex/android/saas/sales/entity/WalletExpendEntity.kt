/*
 * Serializable record of one outgoing wallet transaction, with amounts, fees, status and its
 * payment detail list.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 支出实体类（余额去向明细--》点击支出--》列表--》item实体）
 */
class WalletExpendEntity : Serializable {
    var id: String? = null
    var deal_order_no: String? = null
    var deal_id: String? = null
    var deal_type_id: String? = null
    var order_type: String? = null
    var amount: String? = null
    var receivable_amount: String? = null
    var fees: String? = null
    var status: String? = null
    var create_time: String? = null
    var scene: String? = null
    var remark: String? = null
    var amntcd: String? = null

    var type: String? = null //交易类型
    var deal_user_name: String? = null
    var pay_id: String? = null
    var trade_fee: String? = null //交易总费用
    /**
     * Defaults to "0", while every other field starts null.
     */
    var is_custom_order:String? = "0" //自定义账单

    /**
     * Java serialization of this object also needs each PaymentDetail to be Serializable.
     */
    var order_list:List<PaymentDetail>? = null
}
