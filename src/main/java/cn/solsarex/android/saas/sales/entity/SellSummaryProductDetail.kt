/*
 * Adds a Total block of summary strings to the inherited ListData list of SellSummaryProduct rows;
 * only total_weight gets unit formatting.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.UnitUtils

class SellSummaryProductDetail : ListData<SellSummaryProduct>() {
    var total: Total? = null
    class Total {
        var sell_count : String? = null
        var total_package: String?= null
        var total_weight : String? = null
        var total_amount : String? = null
        fun getTotalWeightWithUnit(): String? {
            return UnitUtils.getWeightWithUnit(total_weight)
        }
    }
}
