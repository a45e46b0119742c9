/*
 * Serializable record of one complained-about product, with its reason, batch, names and
 * fixed-weight details.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class ComplainGoodEntity: Serializable {

    var reason: String? = null
    var id: String? = null
    var product_id: String? = null
    var batch_number: String? = null
    var define_name: String? = null
    /**
     * The fixed flag and the weight are both strings, so a caller must parse them before doing
     * arithmetic.
     */
    var is_fixed: String? = null
    var fixed_weight: String? = null
    var name: String? = null
}
