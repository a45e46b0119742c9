/*
 * Carries one nullable return_id string and nothing else.
 */
package cn.solsarex.android.saas.sales.entity.lujia

import java.io.Serializable

open class ServiceOrderData : Serializable {
    var return_id: String? = null
}
