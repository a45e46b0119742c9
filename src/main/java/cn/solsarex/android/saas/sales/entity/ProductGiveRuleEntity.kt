/*
 * Plain holder for one give rule; every field is a nullable String, so callers must parse
 * quantities before using them as numbers.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ProductGiveRuleEntity : Serializable {


    var id: String? = null
    var store_product_id: String? = null
    var buy_number: String? = null
    var give_store_product_id: String? = null
    var give_number: String? = null
    var give_store_product_name: String? = null
    var give_store_product_is_fixed: String? = null
}
