/*
 * Serializable low and high stock warning thresholds for a warehouse, each threshold with its own
 * unit.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ProductStockWarnEntity : Serializable {
    var warehouse_id: String? = null
    var warehouse_name: String? = null
    var warn_number_low: String? = null
    var warn_number_top: String? = null
    /**
     * The unit fields start with preset values, while the thresholds and warehouse start null.
     */
    var warn_low_unit: String? = "12"
    var low_unit_name: String? = "件"
    var warn_top_unit: String? = "12"
    var top_unit_name: String? = "件"
}
