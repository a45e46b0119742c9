/*
 * Holds the full detail of one transfer order and is Serializable. Besides warehouses, weight
 * totals and the state code, it carries the settlement party, flags for price editing and display,
 * extra charges, the allowed actions and the attachments. getStateText turns the state code into a
 * label.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class AllotOrderDetail : Serializable {
    /**
     * 调拨单ID
     */
    var allot_id: String? = null

    /**
     * 调拨单编号
     */
    var order_no: String? = null

    /**
     * 出库仓库ID
     */
    var out_warehouse_id: String? = null

    /**
     * 出库仓库名称
     */
    var out_warehouse_name: String? = null

    /**
     * 入库仓库ID
     */
    var in_warehouse_id: String? = null

    /**
     * 入库仓库名称
     */
    var in_warehouse_name: String? = null

    /**
     * 总重量
     */
    var total_weight: String? = null

    /**
     * 皮重
     */
    var total_tare: String? = null

    /**
     * 公斤数
     */
    var total_net_weight: String? = null

    /**
     * 件数
     */
    var total_package: String? = null

    /**
     * 状态：3草稿0已调拨7已撤销8撤销待审核
     */
    var state: String? = null

    /**
     * 单据日期
     */
    var tdate: String? = null

    /**
     * 创建时间
     */
    var create_time: String? = null

    /**
     * 创建人ID
     */
    var create_user_id: String? = null

    /**
     * 创建人
     */
    var create_user_name: String? = null

    /**
     * 结款方ID
     */
    var account_id: String? = null

    /**
     * 结款方
     */
    var account_name: String? = null

    /**
     * 是否可编辑价格：0不可编辑1可编辑
     */
    var can_edit_price: String? = null
        /**
         * Fields with a private setter can only be assigned inside this class or by
         * reflection-based deserialisation such as Gson. Callers can read them but cannot change
         * them.
         */
        private set

    /**
     * 是否展示单价：0不展示1展示
     */
    var price_show: String? = null
        private set

    /**
     * 是否展示成本价：0不展示1展示
     */
    var cost_price_show: String? = null
        private set

    /**
     * 是否展示调价：0不展示1展示
     */
    var adjust_price_show: String? = null
        private set

    /**
     * 商品明细
     */
    var products: List<AllotOrderGoods>? = null
        private set

    /**
     * 备注
     */
    var note: String? = null

    /**
     * 合计金额
     */
    var total_amount: String? = null

    /**
     * 其它收入/费用
     */
    var other_amount: String? = null

    /**
     * 其它金额
     */
    var otherAmount: List<ExtraCharge>? = null
        /**
         * Itemised extra charges, kept apart from the other_amount total string above.
         */
        private set

    /**
     * 可执行的操作
     */
    var actions: List<String>? = null

    /**
     * 附件列表
     */
    var images: List<UploadImageEntity>? = null

    /**
     * Builds the label from the state code itself instead of using a stored text. For example, "0"
     * gives 已调拨 and "8" gives 撤销待审核. Null or any code not listed gives 未知.
     */
    fun getStateText(): String {
        return when (state) {
            "0" -> "已调拨"
            "3" -> "草稿"
            "7" -> "已撤销"
            "8" -> "撤销待审核"
            else -> "未知"
        }
    }
}
