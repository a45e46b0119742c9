/*
 * Carries one page of SupplierLogDetail rows through ListData, plus an optional Stat block of
 * summary figures, each kept as a nullable String that callers must parse.
 */
package cn.solsarex.android.saas.sales.entity

class SupplierLogDetailEntity : ListData<SupplierLogDetail>() {
    /**
     * Null when no summary is present, so read it with a null check.
     */
    var stat: Stat? = null

    class Stat {
        var total_count: String? = null //笔数
        var amount_payable: String? = null //应付金额
        var amount_paid: String? = null //已付金额
        var amount_topay: String? = null //待付金额
        var total_amount_topay: String? = null //总待付
        var discount_amount: String? = null //优惠
        var init_amount: String? = null //初始化金额
        var buy_return_deposit: String? = null  //采购退货
        var buy_deposit: String? = null //采购
        var un_used_prepare_amount :String? = null //未用预收款金额
        var un_used_prepare_count :String? = null //未用预收款总数
    }
}
