/*
 * Holds one product line of an agent in-order as a Gson-mapped record. Every field is a nullable
 * String, so numeric amounts arrive as text and keys missing from the JSON stay null.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class AgentInOrderProductEntity {

    var id: String? = null
    var agent_deliver_id: String? = null
    var company_id: String? = null
    var product_id: String? = null
    var weight: String? = null
    /**
     * The JSON key package is a Kotlin keyword, so this annotation lets Gson fill packageValue
     * from it.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var price: String? = null
    var price_unit: String? = null
    var quantity: String? = null
    var received_weight: String? = null
    var received_package: String? = null
    var received_quantity: String? = null
    var custom_commission: String? = null
    var custom_commission_unit: String? = null
    var owner_commission: String? = null
    var owner_commission_unit: String? = null
    var owner_commission_unit_name: String? = null
    var agent_rebate_commission_unit: String? = null
    var is_fixed: String? = null
    var fixed_weight: String? = null
    var cost_price: String? = null
    var unit_id: String? = null
    var unit_level: String? = null
    var define_name: String? = null
    var package_unit_name: String? = null
    var weight_unit_name: String? = null
}
