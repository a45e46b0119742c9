/*
 * Entry whose id is a non-null Int starting at 0, with a nullable name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class AreaItem : Serializable {
    var id: Int = 0
    var name: String? = null
}
