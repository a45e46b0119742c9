/*
 * Holds the overall result of a settled product detail lookup: totals, unit names, title and link
 * fields and display texts, with per-product entries nested in list.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

class AgentSettledProductDetailsEntity : Serializable {
    /**
     * Defaults to null rather than an empty list, so callers must null-check before iterating.
     */
    var list: MutableList<AgentSettledProductDetailsProductEntity>? = null
    var count: String? = null
    var total_package: String? = null
    var total_weight: String? = null
    var is_fixed: String? = null
    var sell_amount: String? = null
    var settle_amount: String? = null
    var settle_price: String? = null
    var settle_avg_price: String? = null
    var total_text: String? = null
    var total_settle_text: String? = null
    var title: String? = null
    var summary: String? = null
    var img_url: String? = null
    var url: String? = null
    var is_show_remark: String? = null
    var package_unit_name: String? = null
    var weight_unit_name: String? = null
}
