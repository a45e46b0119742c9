/*
 * Four nullable id and name fields start null, while is_only_show_empty is non-null and starts as
 * an empty string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MallProductManageSearchEntity : Serializable {
    var attributes_id: String? = null
    var attributes_name: String? = null
    var category_id: String? = null
    var category_name: String? = null
    var is_only_show_empty: String = ""
}
