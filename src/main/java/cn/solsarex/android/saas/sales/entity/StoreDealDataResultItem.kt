/*
 * Element type that StoreDealDataResult passes to ListData: a product's id and name with total
 * amount, package and weight, the package and weight unit names held as separate strings, all
 * nullable and defaulting to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreDealDataResultItem(
        var custom_product_id: String? = null,
        var package_unit_name: String? = null,
        var product_name: String? = null,
        var total_amount: String? = null,
        var total_package: String? = null,
        var total_weight: String? = null,
        var weight_unit_name: String? = null
)
