/*
 * A data class of ten nullable string properties with no defaults, so every value must be passed,
 * even as null, when built.
 */
package cn.solsarex.android.saas.sales.entity

data class Item(
        var company_id: String?,
        var create_time: String?,
        var diy_field_name: String?,
        var id: String?,
        var print_font: String?,
        var set_field: String?,
        var set_field_name: String?,
        var shop_id: String?,
        var show_state: String?,
        var update_time: String?
)
