/*
 * Holds one editable product-level row as mutable properties, mostly nullable strings, with no
 * behavior of its own. Only product_level, unit_list, manyTareChange and useExternalSuggestPrice
 * start non-null, so readers of every other property must handle null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class GoodLevelEditEntity : Serializable {
    var agent_sell_id: String? = null
    var batch_number: String? = null
    var board_id: String? = null
    var board_number: String? = null
    var cat_id: String? = null
    var can_delete: String? = null
    var code: String? = null
    var container_no: String? = null
    var define_name: String? = null
    var fixed_weight: String? = null
    var id: String? = null
    var ifFixed: String? = null
    var img_url: String? = null
    var is_batch_sell: String? = null
    var is_empty: String? = null
    var level_id: String? = null
    /**
     * Unlike manyWeighChange below, this flag is non-null and starts false.
     */
    var manyTareChange: Boolean = false
    var manyTareCounter: String? = null
    /**
     * Nullable, so it can be null, true or false; it starts null, so checks must not assume a
     * value.
     */
    var manyWeighChange: Boolean? = null
    var manyWeighCounter: String? = null
    var name: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var package_unit_name: String? = null
    var price: String? = null
    var product_id: String? = null
    /**
     * Elements are typed as Any, so callers cast each one to whatever they expect.
     */
    var product_level: ArrayList<Any> = ArrayList()
    var product_level_id: String? = null
    var product_level_name: String? = null
    var product_level_state: String? = null
    var state: String? = null
    var suggest_price: String? = null
    /**
     * Kept as one string that defaults to empty rather than null.
     */
    var unit_list: String = ""
    var useExternalSuggestPrice: Boolean = false
    var value: String? = null
}
