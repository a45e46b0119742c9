/*
 * Print settings for a transfer order, with one nullable string per printable item: header fields,
 * warehouses, creator, cost and sale price, package, total, weight, cost and note.
 */
package cn.solsarex.android.saas.sales.entity

class AllotPrintSettingEntity {

    var title_set : String? = null //标题
    var print_time_set : String? = null //打印时间

    var order_no_set : String? = null //订单编号
    var tdate_set : String? = null  //单据日期
    var in_warehouse_set : String? = null //入库
    var out_warehouse_set : String? = null // 出库
    var create_user_set : String? = null //制单员

    var cost_price_set : String? = null
    var price_set : String? = null
    var package_set : String? = null
    var total_set : String? = null
    var weight_set : String? = null

    var cost_set : String? = null
    var note_set : String? = null
}
