/*
 * Holds a list of further Area objects, so instances nest into a tree.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class Area : Serializable {
    var c: List<Area>? = null
    var k: String? = null
    var n: String? = null
}
