package cn.solsarex.android.saas.sales.entity

/**
 * 包材报表
 */
data class BoxReportListEntity(
    var metarial_id: String? = null,
    var name: String? = null,
    var count: String? = null,
    var amount: String? = null,
    var return_count: String? = null,
    var return_amount: String? = null,
    var url: String? = null,
    var left_count: String? = null,
    var left_amount: String? = null,
    var type_name: String? = null,
)
