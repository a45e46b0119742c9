/*
 * Holds one agent-sale order as a mutable value holder. Every property is a nullable var that
 * defaults to null, so an instance can start empty and be filled step by step, and nothing here
 * checks or converts values. Flags, ids, amounts and dates are all strings, so allowed values such
 * as the 0/1 board setting are kept only by the code that sets and reads them.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, and lists are
 * compared element by element. Changing a var after using the instance as a hash key changes its
 * hash. copy is shallow, so the copy shares the same list objects.
 */
data class AgentOrderBody(var agent_sell_id: String? = null,//销售单号
                          var agent_deliver_id: String? = null,//发货单号
                          var warehouse_id: String? = null,//部门id
                          var owner_id: String? = null,//寄售商id
                          var container_no: String? = null,//藩次号
                          var note: String? = null,//备注
                          var state: String? = null,//状态
                          var products: List<AgentGoodItemParams>? = null,
                          var car_number: String? = null,//车牌号
                          var tdate: String? = null,//开单日期
                          var real_container_no: String? = null,//实际藩次号
                          var del_products: ArrayList<String>? = null,//删除的商品
                          var images: ArrayList<UploadImageParams>? = null,//上传的图片
                          var owner_commission_compute_type: String? = null,//结算方式id（1、每袋分佣/2、按毛利比例分佣）
                          var container_owner_commission: String? = null,//藩次分佣
                          var is_open_board: String? = null,//是否开板设置（0、开启/1、不开启）
                          var board_list: List<AgentPlateNumberParams>? = null,//板设置
                          var agent_user_id: String? = null,//代卖操作人id
                          var modify_order_content: String? = null,//调整原因
                          var is_agent_and_self: String? = null,//是否自卖代卖并存1为是 0为否
                          var profit_ratio: String? = null,//下方三个（和商品无关），需要的字段
                          var is_share_owner_amount: String? = null,//按是、否分摊货主费用
                          var owner_amount: List<AgentChargeFeeEntity>? = null,//货主费用信息
                          var is_share_agent_amount: String? = null,//按是、否分摊杂费金额
                          var other_amount: List<AgentChargeFeeEntity>? = null,//杂费金额比例
                          var derive_products: List<AgentGoodItemParams>? = null // 衍生品列表
)
