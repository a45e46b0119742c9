/*
 * Print settings held as strings, each defaulting to "1". Per the field comments, "0" skips a
 * section and "1" prints it.
 */
package cn.solsarex.android.saas.sales.entity

class DailyReportPrintSettingsEntity {
    /**
     * Values other than "0" and "1" are not checked anywhere in this class.
     */
    var in_out_total_set: String = "1"//收支合计(0-不打印,1-打印,默认1)
    var in_out_check_set: String = "1"//收款记录(0-不打印,1-打印,默认1)
    var other_in_set: String = "1"//其它收入(0-不打印,1-打印,默认1)
    var other_out_set: String = "1"//其它支出(0-不打印,1-打印,默认1)
    var new_owed_set: String = "1"//应收账款新增(0-不打印,1-打印,默认1)
    var income_owed_set: String = "1"//应收款收入(0-不打印,1-打印,默认1)
    var sell_product_set: String = "1"//售货商品明细(0-不打印,1-打印,默认1)
    var stock_product_set: String = "1"//进货商品明细(0-不打印,1-打印,默认1)
    var metarial_set: String = "1"//物料消费(0-不打印,1-打印,默认1)
    var business_set: String = "1"//营业额(0-不打印,1-打印,默认1)
}
