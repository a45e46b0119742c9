/*
 * A mutable record for one debt document. Every plain field is a nullable String, and the record
 * also holds a table, repayment children, voucher images and settlement totals. The table is
 * described by title for the headers and by owed_rows for the cells. Title and OwedRow both carry
 * an index, and nothing here checks that the two line up.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class AccountDebt {
    /**
     * 金额
     */
    var amount: String? = null

    /**
     * 单据创建时间
     */
    var create_time: String? = null

    /**
     * 单据创建人
     */
    var create_user_name: String? = null

    var deal_user_id: String? = null

    /**
     * 往来单位
     */
    var deal_user_name: String? = null

    /**
     * 财务单id
     */
    var financial_log_id: String? = null

    /**
     * 是否为店铺初始金额
     */
    var is_shop_init_amount: String? = null

    /**
     * 备注
     */
    var note: String? = null

    /**
     * 单据编号
     */
    var order_no: String? = null

    /**
     * 其他应收单id
     */
    var other_receivable_id: String? = null

    /**
     * 单据表格
     */
    var title: ArrayList<Title>? = null

    /**
     * This is a list of lists of OwedRow. The size of each inner list is not tied to the size of
     * title.
     */
    var owed_rows: ArrayList<ArrayList<OwedRow>>? = null

    /**
     * 单据id
     */
    var receipt_id: String? = null

    /**
     * 单据编号
     */
    var receipt_order_no: String? = null

    /**
     * 回款信息（子列表）
     */
    var child: List<Child>? = null

    /**
     * 单据类型
     */
    var type: String? = null

    var shop_id: String? = null

    /**
     * 单据日期
     */
    var tdate: String? = null

    /**
     * 店铺名称
     */
    var shop_name: String? = null

    /**
     * 图片单据信息
     */
    var voucher_image: List<UploadImageEntity>? = null

    var settle_info: SettleInfo? = null

    data class Title(var index: String? = null, var title: String? = null)

    data class OwedRow(var index: String? = null, var value: String? = null)

    /**
     * Unlike the other nested types, Child takes non-null constructor values with no defaults, so
     * every field must be supplied.
     */
    data class Child(
        val amount: String,
        val note: String,
        val payment_type_id: String,
        val payment_type_name: String
    )

    /**
     * Settled and unsettled amounts stay as Strings, so any sum or comparison needs them parsed
     * first.
     */
    class SettleInfo {
        var un_settle_amount: String? = null
        var settle_amount: String? = null
    }
}
