/*
 * Current and prior-period income and expense totals over a start/end date range, with a
 * separately typed breakdown for each side.
 */
package cn.solsarex.android.saas.sales.entity

class DataCenterInOutExpensesEntity {
    var in_amount: String? = null//总计
    var out_amount: String? = null//总计
    var in_data: InExpensesEntity? = null//收入支出
    var out_data: OutExpensesEntity? = null
    var last_in_amount: String? = null//收入总计上期
    var last_out_amount: String? = null//支出总计上期
    var start_date: String? = null//开始时间
    var end_date: String? = null//结束时间

}
