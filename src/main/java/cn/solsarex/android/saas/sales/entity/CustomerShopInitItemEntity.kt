/*
 * Serializable holder of four nullable strings, usable wherever Serializable is required.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomerShopInitItemEntity : Serializable {
    var shop_id: String? = null
    var name: String? = null
    var custom_id: String? = null
    var init_amount: String? = null
}
