/*
 * Carries one row of delivery history: order numbers, customer and warehouse, planned and actually
 * delivered totals, and its product lines. Status fields come in pairs, a raw code and a display
 * text, so the _text fields can be shown as they are without mapping the codes. Unlike the detail
 * entity, it does not implement Serializable.
 */
package cn.solsarex.android.saas.sales.entity

class DeliveryHistoryEntity {

    var delivery_id: String? = null
    var order_no: String? = null
    var sell_order_no: String? = null
    var delivery_method: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var tdate: String? = null
    var delivery_tdate: String? = null
    var custom_id: String? = null
    var custom_name: String? = null
    //送货结果字段
    //实际送货数量
    var total_out_package: String? = null
    var total_out_weight: String? = null
    var total_out_amount: String? = null
    //是否多送
    var is_more: String? = null
    var is_part: String? = null

    //商品件数
    var total_package: String? = null
    //商品数量(kg/件等等)
    var total_weight: String? = null
    //总计的金额
    var total_amount: String? = null
    var delivery_amount: String? = null
    var total_received_package: String? = null
    var total_received_weight: String? = null
    /**
     * This is a separate text form of the total kept beside total_amount, and neither is derived
     * from the other here.
     */
    var total_amount_show: String? = null

    //单据状态
    var state: String? = null
    //付款状态
    var pay_status: String? = null
    //状态  用于显示
    var state_text: String? = null
    //付款状态  用于显示
    var pay_status_text: String? = null
    var type: String? = null
    var sender: String? = null

    // 客户地址
    var address: String? = null
    //备注
    var note: String? = null
    //创建人姓名
    var create_user_name: String? = null
    //其他费用
    var other_amount: String? = null
    //商品明细
    var products: MutableList<DeliveryHistoryProductEntity>? = null

}
