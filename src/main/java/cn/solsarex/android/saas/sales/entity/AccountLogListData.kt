/*
 * Paged account log result: a ListData of AccountLogGroup entries plus summary totals, each kept
 * as a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * 账户日志列表
 */
class AccountLogListData : ListData<AccountLogGroup>() {
    var total_amount_paid: String? = null
    var total_amount_payable: String? = null
    var total_amount_receivable: String? = null
    var total_amount_received: String? = null
    var total_count: String? = null
    var total_left_amount: String? = null
}
