/*
 * Holds a serializable shop record with id, name, phone, manager name and a selection flag.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class Shop : Serializable {
    var shop_id: String? = null
    var name: String? = null
    var select: Boolean = false
    var tel: String? = null
    var charge_user_name: String? = null

    constructor()

    constructor(shop_id: String?, name: String?) {
        this.shop_id = shop_id
        this.name = name
    }

    /**
     * Returns the name, or an empty string when it is null, so converting a shop to a string never
     * yields "null".
     */
    override fun toString(): String {
        return name ?: ""
    }
}
