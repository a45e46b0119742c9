package cn.solsarex.android.saas.sales.entity

/**
 * 往来分析表
 */
class CustomAnalysisEntity {
    //日期
    var date: String? = null
    //购买总额
    var sell_amount: String? = null
    //购买数量
    var sell_num: String? = null
    //欠款总额
    var owed_amount: String? = null
    //欠款数量
    var owed_num: String? = null
    //还款总额
    var payback_amount: String? = null
    //还款数量
    var payback_num: String? = null
}
