/*
 * Plain holder pairing a unit's id and name with the company id.
 */
package cn.solsarex.android.saas.sales.entity

class SalesPriceUnitManagementEntity {

    var company_id: String? = null
    var unit_id: String? = null
    var unit_name: String? = null
}
