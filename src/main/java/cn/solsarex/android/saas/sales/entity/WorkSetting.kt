/*
 * Serializable bag of print, work-session and stock settings, mostly strings that default to
 * empty. The print head and foot lines start as empty mutable lists rather than null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

class WorkSetting : Serializable {
    var print_set = ""
    var print_num = ""
    var is_work = false
    var open_id = ""
    var open_date = ""
    var work_long = ""
    var print_commission_set = ""
    var print_price_set = ""
    var print_total_set = ""
    var print_batch_set = ""      // 打印批号开关
    var print_owner_set = ""    // 打印车主
    var print_head_set = ArrayList<String>()     // 打印头
    var print_foot_set = ArrayList<String>()     // 打印尾
    var is_fifo: String = ""   // fifo
    var return_status: Boolean = false  // default false
    var is_merge_goods: String = "" // 是否合并相同商品
    var has_desk = ""
    var stock_set = ""
    var tdate_set = ""
    var is_first = false
    /**
     * Unlike the other string settings, print_serial and print_remark default to null, so readers
     * must handle null.
     */
    var print_serial: String? = null

    var print_remark: String? = null
}
