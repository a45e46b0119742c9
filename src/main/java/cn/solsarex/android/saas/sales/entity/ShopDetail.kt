/*
 * Holds a shop's address, charge user name and phone as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ShopDetail : Serializable {
    var address: String? = null
    var charge_user_name: String? = null
    var tel: String? = null
}
