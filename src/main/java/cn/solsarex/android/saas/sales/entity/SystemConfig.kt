package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * Switches are string codes, so compare against the text "0" or "1", not booleans; null means the
 * value was not sent.
 */
class SystemConfig : Serializable {
    var sell_tare: String? = null       //销售默认毛重 0:可修改 1:禁止修改
    var commission: String? = null           //佣金 0关 1开
    var sell_metarial: String? = null          //销售是否有配货功能 0关 1开
    /**
     * Unit fields default to "0" instead of null, so an absent value falls back to the first
     * listed unit.
     */
    var sell_weight_unit: String = "0"           //销售默认单位 0斤 1千克 2盎司 3米 4平方 5码
    var is_settle_price: String? = null     //是否有结价功能 0关 1开
    var buy_weight_unit: String = "0"            //默认采购单位 {0 斤 1 千克 2盎司 3米 4平方 5码}
    var agent_weight_unit: String = "0"        //代销默认单位 {0 斤 1 千克 2盎司 3米 4平方 5码}
    var buy_metarial: String? = null              //采购是否有配货功能 0关 1开
    var more_tare: String? = null                 //销售皮重规则 0出库行使用统一皮重 1出库行使用各自皮重
    /**
     * These three settings together decide how stock and sales amounts are rounded.
     */
    var rounding_type: String? = null             //进销存舍入方式 0四舍五入 1向上取整 2向下取整
    var rounding_method: String? = null           //进销存舍入规则 0货品行分别取整 1合计行统一取整
    var precision: String? = null                 //进销存舍入精度 0整数 1保留1位小数 2保留2位小数
    var is_can_edit_amount: String? = null        //是否允许客户回单修改金额 0否 1是
    var stock_batch_merge: String? = null        //开启库存合批 0关 1开
    var is_open_board: String? = null               //开启牌号 0关 1开 is_open_board
    var is_online_pay: String? = null          //  是否启用线上对账 0关闭 1开启
    var agent_other_amount_open: String? = null //  代销单据其他费用是否启用 0关 1开
    var sell_template_set: String? = null //是否自定义销售喊货模板 0关 1开
    var sell_template_id: String? = null //销售喊货模板ID
    var is_open_buy_complain: String? = null // 是否允许客户采购订单回执信息投诉 0关 1开
    var is_agent_product_auto_weight: String? = null // 是否开启代销自动称重 0关 1开
    var is_agent_other_amount_change: String? = null // 代销单据其他费用运费是否可修改 0关 1开
    var sell_return_auto_loss: String? = null // 销售退货自动扣损 0关 1开
    var is_open_tax: String? = null // 是否开启采购税码 0关 1开
    var tax_rounding_method: String? = null // 税码系统舍入规则 0舍去 1进位
    /**
     * Unlike the on/off switches, this holds decimal codes such as 0.3 or 0.2.
     */
    var tax_precision: String? = null // 税码系统舍入精度 0.3大厅精度 0.2小票精度
    var market_id :String? = null //批发市场id
    var is_agent_rebate :String? = null //是否开启代销预返款
    var is_agent_and_self :String? = null //  是否启用自销加代销
    var custom_shop_auto_assignment :String? = null  //客户档案是否按位置自动分配客户号
    var  is_open_fixed_weight :String? = null  //代销货位管控
    var delivery_out_unit :String? = null  //销售计费公斤
    var delivery_price_unit :String? = null  //销售计价公斤(斤)
    var  is_quotation_edit  :String? = null  //是否允许回传单据修改产品
    var delivery_auto_loss :String? = null // 销售配送自动扣损 0关 1开
    var is_agent_product_split :String? = null // 是否开启代销分货 0关 1开
    var is_agent_product_split_payment :String? = null  //是否开启代销分车款 0关 1开
    var is_overcharge_to_init :String? = null  //是否在超额时默认为当前单据结余额 0关 1开
    var  is_assemble_return_stock :String? = null  //是否开启组装转拆分产品退回入库   0 为原组合产品  1为拆分产品
}
