/*
 * Pairs an owner type_id with its name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity.owner

import java.io.Serializable

open class OwnerType : Serializable {
    var name: String? = null
    var type_id: String? = null
}
