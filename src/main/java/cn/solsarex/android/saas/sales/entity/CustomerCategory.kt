/*
 * A customer type with an id and a display name, whose identity is only its type_id: equals and
 * hashCode both use it, and toString returns the name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class CustomerCategory : Serializable {
    var type_id = ""
    var name: String = ""

    constructor() {}

    constructor(type_id: String, name: String) {
        this.type_id = type_id
        this.name = name
    }

    override fun toString(): String {
        return this.name
    }

    /**
     * Two categories with the same type_id but different names count as equal, and the class check
     * stops a subclass instance from matching a base one.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as CustomerCategory?

        return !(type_id != that!!.type_id)
    }

    override fun hashCode(): Int {
        return type_id.hashCode()
    }
}
