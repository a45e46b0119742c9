/*
 * Serializable subset of a shop's id, name and renewal amount and text, used as a parameter
 * object.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CompanyShopParams : Serializable {
    var id: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var renew_amount: String? = null
    var renew_text: String? = null
}
