/*
 * Holds billing and printing configuration as mutable fields: work-session dates, printer type,
 * receipt print options and business-flow switches. Every field starts null except the Booleans,
 * which start false, and the two print lists. Most option switches are kept as strings, so callers
 * compare their text rather than test a Boolean.
 */
package cn.solsarex.android.saas.sales.entity

class OpenFileWork {
    var open_id: String? = null
    var open_date: String? = null
    var work_long: String? = null
    var last_open_date: String? = null
    var next_should_open_date: String? = null
    var is_work: Boolean = false
    var return_status: Boolean = false
    var printer_type: String? = null
    var is_first: Boolean = false
    var is_fifo: String? = null

    /*打印设置选择项*/
    var print_set: String? = null // 单据抬头
    /**
     * Starts as an empty list rather than null, and print_foot_set does the same, so reading
     * either yields no entries until it is replaced.
     */
    var print_head_set: List<String>? = ArrayList() // 单据标题
    var print_foot_set: List<String>? = ArrayList() // 单据结尾
    var print_source_set: String? = null // 下单来源
    var print_owner_set: String? = null// 经手人
    var print_batch_set: String? = null // 提单
    var print_price_set: String? = null // 价格
    var print_tare_set: String? = null // 皮重
    var print_commission_set: String? = null // 佣金
    var print_level_set: String? = null // 等级
    var print_total_set: String? = null // 合计
    var print_num: String? = null // 单据打印份数
    var print_serial: String? = null // 打印流水号
    var print_remark: String? = null // 单据备注

    /*业务流程设置*/
    /* 合并收款 */
    var is_merge_cash: String? = null
    /* 简洁模式仍合并下单 */
    var is_merge_goods: String? = null
    /* 小票是否显示商品简称 */
    var is_show_product_short_name: String? = null
    /* 商品成本及开单毛利 */
    var is_show_profit: String? = null
    var is_can_open: Boolean = false
}
