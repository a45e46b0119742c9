package cn.solsarex.android.saas.sales.entity

/**
 * 首页数据
 */
class HomeEntity {
    /**
     * 数据日期
     */
    var tdate: String? = null

    /**
     * 销售订单笔数
     */
    var sell_count: String? = null

    /**
     * 销售金额
     */
    var sell_amount: String? = null

    /**
     * 收款金额
     */
    var sell_received_amount: String? = null

    /**
     * 欠款金额
     */
    var sell_owed_amount: String? = null

    /**
     * 本期库存资产
     */
    var floor_amount: String? = null

    /**
     * 预收款金额
     */
    var custom_pay_amount: String? = null

    /**
     * 功能
     */
    var user_app: List<AppEntity>? = null
}
