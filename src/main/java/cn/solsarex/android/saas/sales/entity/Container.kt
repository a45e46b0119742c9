/*
 * Models a turnover container. It can be built empty or from a number and a name, and its equality
 * and hash use only container_no.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 周转箱
 */
class Container() : Serializable {
    var container_no: String = ""
    var name: String = ""
    var count: String = ""
    var agent_sell_id: String = ""

    constructor(container_no: String, name: String) : this() {
        this.container_no = container_no
        this.name = name
    }

    /**
     * Two containers with the same container_no are equal even when their name, count or
     * agent_sell_id differ, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        var container = other as Container

        if (container_no != container.container_no) return false

        return true
    }

    override fun hashCode(): Int {
        return container_no.hashCode()
    }

    /**
     * Returns only name, so any view that shows items through toString displays the name.
     */
    override fun toString(): String {
        return name
    }


}
