/*
 * Describes one stock check order, with its number, warehouse, creator and checker, and a string
 * state whose codes run from 0 to 5 as listed on that field.
 */
package cn.solsarex.android.saas.sales.entity

class StockCheck {
    var order_no: String? = null
    var tdate: String? = null

    /**
     * 盘点后数据状态 0未生成,
     * 2已完成盘点,
     * 1确认盘点中,
     * 3已作废,
     * 4已作废-规格变更,
     * 5已作废-下单销售
     */
    var state: String? = null
    var create_user_name: String? = null
    var create_user_id: String? = null
    var warehouse_id: String? = null
    var create_time: String? = null
    var warehouse_name: String? = null
    var check_id: String? = null
    var check_user_name: String? = null
}
