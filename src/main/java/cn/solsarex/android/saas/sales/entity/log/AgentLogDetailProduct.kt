/*
 * Holds one product row of an agent log detail as Gson-mapped JSON. Every scalar value arrives as
 * a nullable string, so a key missing from the payload stays null and callers must parse numbers
 * themselves. Unit names and relations sit in the nested Unit_Info, and the sale breakdown sits in
 * one AgentLogDetailProductSellDetail object. Every class in the graph implements Serializable, so
 * the whole product can be written out with Java serialization.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson builds this through the no-argument constructor, so the initializers run and fields absent
 * from the JSON end up null.
 */
class AgentLogDetailProduct : Serializable {
    var agent_rebate_amount: String? = null
    var agent_sell_id: String? = null
    var avg_price: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var cost_price_text: String? = null
    var define_name: String? = null
    var disassemble_in_first_number: String? = null
    var disassemble_in_second_number: String? = null
    var disassemble_out_first_number: String? = null
    var disassemble_out_second_number: String? = null
    var disassemble_package_in: String? = null
    var disassemble_package_out: String? = null
    var disassemble_weight_in: String? = null
    var disassemble_weight_out: String? = null
    var give_first_number: String? = null
    var give_package: String? = null
    var give_second_number: String? = null
    var give_weight: String? = null
    var in_number: String? = null
    var in_package: String? = null
    var in_weight: String? = null
    var is_assemble: String? = null
    var is_fixed: String? = null
    var is_original: String? = null
    var last_number: String? = null
    var left_number: String? = null
    var left_package: String? = null
    var left_weight: String? = null
    var loss_first_number: String? = null
    var loss_package: String? = null
    var loss_second_number: String? = null
    var loss_weight: String? = null
    var original_package: String? = null
    var original_package_num: String? = null
    var original_total_amount: String? = null
    var original_weight: String? = null
    var other_package: String? = null
    var other_weight: String? = null
    var owner_commission: String? = null
    var owner_compensation_loss_package: String? = null
    var owner_compensation_loss_weight: String? = null
    var owner_name: String? = null
    var owner_pull_package: String? = null
    var owner_pull_weight: String? = null
    var owner_test_eat_package: String? = null
    var owner_test_eat_weight: String? = null
    var package_unit_name: String? = null
    var product_id: String? = null
    var product_key: String? = null
    var product_level_name: String? = null
    var replenishment_package: String? = null
    var replenishment_weight: String? = null
    var sell_amount: String? = null
    var sell_package: String? = null
    var sell_number: String? = null
    var settle_amount: String? = null
    var settle_weight: String? = null
    var source_code: String? = null
    var weight: String? = null
    /**
     * package is a Kotlin keyword, so the property has a trailing underscore and the annotation
     * maps it back to the JSON key "package". Without the annotation Gson would look for
     * "package_" and leave this null.
     */
    @SerializedName("package")
    var package_: String? = null

    /**
     * Gson's default field naming matches these camelCase names exactly as written, so the payload
     * keys must be spelled otherFirstNumber and so on, unlike the snake_case keys above.
     */
    var otherFirstNumber: String? = null
    var otherSecondNumber: String? = null

    var sell_first_number: String? = null
    var sell_second_number: String? = null

    var leftFirstNumber: String? = null
    var leftSecondNumber: String? = null

    var lastFirstNumber: String? = null
    var lastSecondNumber: String? = null
    var unit_info: Unit_Info? = null

    /**
     * Despite the list-like name, this holds a single object. The JSON value must therefore be an
     * object, and an array here makes Gson fail the whole parse.
     */
    var sell_detail_list: AgentLogDetailProductSellDetail? = null

    /**
     * This is a nested class rather than an inner one, so it holds no reference to the outer
     * product. It must stay Serializable because the outer object holds it.
     */
    class Unit_Info : Serializable {
        var first_relation_value: String? = null
        var first_unit_name: String? = null
        var second_relation_value: String? = null
        var second_unit_name: String? = null
        /**
         * This is declared as the MutableList interface, for which Gson creates an ArrayList. Java
         * serialization of the outer object works only if every ProductMultiUnitItemEntity in the
         * list is serializable too.
         */
        var unit_list: MutableList<ProductMultiUnitItemEntity>? = null
    }
}
