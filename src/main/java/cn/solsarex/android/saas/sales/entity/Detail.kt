/*
 * Holds one custom field setting; as a data class, equality covers all four values.
 */
package cn.solsarex.android.saas.sales.entity

data class Detail (
        var id : String?, var diy_field_name :String?, var print_font:String? ,var show_state :String?
)
