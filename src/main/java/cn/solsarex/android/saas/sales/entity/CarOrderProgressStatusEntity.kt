/*
 * Holds a single nullable id and nothing else.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CarOrderProgressStatusEntity : Serializable {
    var id: String? = null
}
