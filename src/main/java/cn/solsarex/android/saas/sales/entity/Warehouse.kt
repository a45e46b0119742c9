/*
 * Serializable warehouse record identified by warehouse_id alone: equals and hashCode ignore every
 * other field, and toString shows only the name, or empty text when the name is null.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Warehouse : Serializable {

    var warehouse_id: String? = null
    var name: String? = null
    var weight: String? = null
    var cost_price: String? = null
    var charge_user_id: String? = null
    var charge_user_name: String? = null
    /**
     * package is a Kotlin keyword, so the JSON key "package" is mapped to packageValue.
     */
    @SerializedName("package")
    var packageValue: String? = null
    var shop_id: String? = null
    var shop_name: String? = null
    var note: String? = null
    var state: String? = null
    var display_order: String? = null

    constructor() {}
    constructor(warehouse_id: String?, name: String?) {
        this.warehouse_id = warehouse_id
        this.name = name
    }

    override fun toString(): String {
        return if (name == null) "" else name!!
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val warehouse = other as Warehouse
        return warehouse_id == warehouse.warehouse_id
    }

    override fun hashCode(): Int {
        // A null warehouse_id hashes to 0 and equals another null id, so all warehouses without an
        // id count as one.
        return warehouse_id.hashCode()
    }
}
