/*
 * Adds total_ fields and unit names beside the inherited amount, package and weight, which stay
 * null unless set.
 */
package cn.solsarex.android.saas.sales.entity

class DealCustomResultTotalForStore(
    var total_amount: String? = null,
    var total_package: String? = null,
    var total_weight: String? = null,
    var package_unit_name: String? = null,
    var weight_unit_name: String? = null
) : DealCustomResultTotal()
