/*
 * Holds a metarial_id, a name and a nullable Int state.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CommonPlasticBasketEntity : Serializable {
    var metarial_id: String? = null
    var name: String? = null
    var state: Int? = null
}
