/*
 * Carries one goods item's parameters as nullable strings. These include price, owner and custom
 * commission amounts with their units, rebate, cost, total and shared fee. Being a data class, it
 * takes equality and copy from every field.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

data class AgentGoodItemParams (
        var id: String? = null,
        var product_id: String? = null,
        @SerializedName("package")
        var packageValue: String? = null,
        var weight: String? = null,
        var price: String? = null,
        var custom_commission: String? = null,
        var custom_commission_unit: String? = null,
        var owner_commission: String? = null,
        var owner_commission_unit: String? = null,
        var source_code: String? = null,
        var board_id: String? = null,
        var agent_rebate_commission_unit: String? = null,
        var agent_rebate_commission_price: String? = null,
        var unit_id: String? = null,
        var cost_price: String? = null,
        var total_amount: String? = null,
        var share_fee: String? = null)
