/*
 * Serializable batch record whose identity is batch_number alone; toString shows name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class BatchInfo : Serializable {
    var batch_number: String? = ""
    var shop_id: String? = null
    var count: String = ""
    var name: String = ""

    constructor()

    constructor(batch_number: String?, name: String) {
        this.batch_number = batch_number
        this.name = name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so subclass instances never equal a BatchInfo; two null batch_numbers
        // count as equal.
        if (javaClass != other?.javaClass) return false
        other as BatchInfo
        if (batch_number != other.batch_number) return false
        return true
    }

    override fun hashCode(): Int {
        // A null batch_number hashes to 0, consistent with equals.
        return batch_number?.hashCode() ?: 0
    }

    override fun toString() = name
}
