/*
 * Extends ListData with StockLog rows and adds one TotalBean summary holding weight and package
 * figures for the init, out, in and left groups, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class StockDetailEntity : ListData<StockLog>() {
    var total: TotalBean? = null

    /**
     * Being inner, each TotalBean holds a reference to its enclosing StockDetailEntity.
     */
    open inner class TotalBean {
        var init_weight: String? = null
        var init_package: String? = null
        var out_weight: String? = null
        var out_package: String? = null
        var in_weight: String? = null
        var in_package: String? = null
        var left_weight: String? = null
        var left_package: String? = null
        var package_unit_name: String? = null

        /**
         * The _show fields are separate strings alongside the raw package values above.
         */
        var init_package_show: String? = null
        var out_package_show: String? = null
        var in_package_show: String? = null
        var left_package_show: String? = null


    }
}
