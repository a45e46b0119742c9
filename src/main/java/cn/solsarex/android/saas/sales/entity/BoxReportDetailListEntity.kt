package cn.solsarex.android.saas.sales.entity

/**
 * 包材报表
 */
data class BoxReportDetailListEntity(
    var row_id: String? = null,
    var jump_type: String? = null,
    var deal_type: String? = null,
    var type: String? = null,
    var deal_id: String? = null,
    var deal_user_id: String? = null,
    var metarial_id: String? = null,
    var shop_id: String? = null,
    var name: String? = null,
    var tdate: String? = null,
    var order_no: String? = null,
    var shop_name: String? = null,
    var deal_user_name: String? = null,
    var count: String? = null,
    var amount: String? = null,
    var return_count: String? = null,
    var return_amount: String? = null,
    var create_time: String? = null,
    var remark: String? = null,
    var type_name: String? = null,
)
