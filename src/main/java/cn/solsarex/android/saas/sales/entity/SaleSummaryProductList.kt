/*
 * Paged product sales summary: ListData of SaleSummaryProduct rows with one totals object over the
 * whole result.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class SaleSummaryProductList: ListData<SaleSummaryProduct>() {
    var total: Total? = null

    open inner class Total {
        var amount: String? = null
        var cat_count: String? = null
        var margin_profit: String? = null
        var margin_profit_rate: String? = null
        /**
         * The property cannot be named package, a Kotlin keyword, so Gson is told to use that key
         * for package_.
         */
        @SerializedName("package")
        var package_: String? = null
        var sell_count: String? = null
        var weight: String? = null
        var weight_unit_str: String? = null
    }
}
