/*
 * Carries one transfer order in summary form: its source and destination warehouses, totals held
 * as strings, a numeric state code plus a ready-made state label, the document date, the creator,
 * and its goods lines.
 */
package cn.solsarex.android.saas.sales.entity

class AllotOrder {
    /**
     * 调拨单ID
     */
    var allot_id: String? = null

    /**
     * 调拨单号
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
     * 总数量
     */
    var total_weight: String? = null

    /**
     * 件数
     */
    var total_package: String? = null

    /**
     * 状态：3草稿0已调拨7已撤销8撤销待审核
     */
    var state: String? = null

    /**
     * 状态说明
     */
    var state_text: String? = null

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
     * Goods lines here use GoodsItem, while the detail class uses AllotOrderGoods.
     */
    var products: List<GoodsItem>? = null
}
