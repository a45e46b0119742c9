/*
 * Holds search filters for product sales detail as name and id pairs. Implementing Serializable
 * lets it go through Java serialization, for example when passed between Android components.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class SalesStatisticsProductDetailSearchEntity : Serializable {
    /**
     * cat_name :
     * product_name :
     * order_no :
     * sell_type_name :
     * create_user_name :
     * custom_name :
     */
    var cat_name: String? = null
    var product_name: String? = null
    var order_no: String? = null
    var sell_type_name: String? = null
    var create_user_name: String? = null
    var custom_name: String? = null
    /**
     * Each id here pairs with a name field above. All fields start null, so every filter is unset
     * by default.
     */
    var cat_id: String? = null
    var product_id: String? = null
    var create_user_id: String? = null
    var custom_id: String? = null
    var sell_type_id: String? = null
}
