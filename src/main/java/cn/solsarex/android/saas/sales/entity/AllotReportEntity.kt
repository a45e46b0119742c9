package cn.solsarex.android.saas.sales.entity

/**
 * 调拨单

 */
data class AllotReportEntity(var allot_id: String? = null,
                             var out_warehouse_id: String? = null,
                             var in_warehouse_id: String? = null,
                             var order_no: String? = null,    //调拨单号
                             var create_user_id: String? = null,
                             var tdate: String? = null,
                             var price: String? = null,    //售价
                             var cost_price: String? = null,
                             var batch_number: String? = null,    //批次
                             var define_name: String? = null,
                             var weight_text : String? = null,    //调拨重量
                             var package_text: String? = null,    //包装数
                             var create_user_name: String? = null,
                             var in_warehouse_name: String? = null,
                             var out_warehouse_name: String? = null,
                             var board_number: String? = null,
                             var cat_name: String? = null,
                             var before_cost: String? = null,
                             var cost: String? = null,
                             var adjust_price: String? = null,
                             var adjust_cost: String? = null,
                             var belong_user_name : String? = null
)
