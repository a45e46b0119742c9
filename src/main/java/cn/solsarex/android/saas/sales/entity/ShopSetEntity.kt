/*
 * Holds a shop's settings as nullable string flags, grouped by feature. Three methods toggle the
 * trade-record visibility flags in place.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ShopSetEntity : Serializable {
    /**
     * The three toggle methods treat only "1" as on.
     */
    var shop_id: String? = null

    var is_show_rebate: String? = null

    //连续开单
    var is_sell_open_pay_other: String? = null
    var is_sell_open_agent_other: String? = null

    //费用
    var fee_type: String? = null
    var is_show_sell_fee: String? = null
    var is_fee_can_change: String? = null

    //商品排序
    var is_open_fifo: String? = null

    //进货上架
    var is_hides_non_batch_product: String? = null

    //智能检索
    var is_only_seller_history: String? = null

    //进货单取消分裂
    var no_batch_cancel_stock: String? = null

    //去皮 双去皮
    var is_tare: String? = null
    var is_multiple_tare: String? = null

    //销售历史
    var is_show_sell_history: String? = null

    //净重计价
    var is_net_weight: String? = null

    //交易记录隐藏
    var is_show_risk_amount: String? = null //风险金

    var is_show_payment_days: String? = null //账期

    var is_show_owed_amount: String? = null //当前欠款


    /**
     * Turns "1" into "0"; any other value, including null or "0", becomes "1".
     */
    fun reverseRiskAmount() {
        is_show_risk_amount = if (is_show_risk_amount == "1") "0" else "1"
    }

    /**
     * Uses the same rule as reverseRiskAmount, so a null flag turns on.
     */
    fun reversePaymentDays() {
        is_show_payment_days = if (is_show_payment_days == "1") "0" else "1"
    }

    /**
     * Uses the same rule, so calling it twice on a null flag leaves "0", not null.
     */
    fun reverseOwedAmount() {
        is_show_owed_amount = if (is_show_owed_amount == "1") "0" else "1"
    }
}
