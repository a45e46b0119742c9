/*
 * One row of adjustment order history: a single product's adjustment with its order number, deal
 * party, creator, type, state, totals, timestamps and warehouse. Every field is a nullable string
 * that defaults to null, so a key missing from the data leaves its field null.
 */
package cn.solsarex.android.saas.sales.entity

class AdjustHistoryEntity {
    // 调整单id
    var rid: String? = null
    // 调整单单号
    var order_no: String? = null
    // 货品名称
    var product_name: String? = null
    var owner_name: String? = null
    // 客户名称
    var custom_name: String? = null
    // 调整日期
    var tdate: String? = null
    // 调整数量
    var number: String? = null
    // 调整总金额
    var total_amount: String? = null
    // 货品对象(客户或供应商)ID
    var other_id: String? = null
    // 货品对象(客户或供应商)姓名
    var deal_user_name: String? = null
    // 制单人ID
    var create_user_id: String? = null
    // 制单人姓名
    var create_user_name: String? = null
    // 调整类型id
    var type_id: String? = null
    // 调整类型名称
    var type_name: String? = null
    // 单据状态
    var state: String? = null
    /**
     * state_type and state_name are separate from the raw state value, so a screen can read the
     * state name without mapping the code.
     */
    var state_type: String? = null
    var state_name: String? = null
    // 创建时间
    var create_time: String? = null
    // 更新时间
    var update_time: String? = null
    // 总框数
    var total_package: String? = null
    // 总重量
    var total_weight: String? = null
    // 仓库ID
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var deal_user_id: String? = null
    var deal_user_type: String? = null
}
