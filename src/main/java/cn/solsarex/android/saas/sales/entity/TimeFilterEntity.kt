/*
 * Pairs an id with a name, both nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class TimeFilterEntity : Serializable {
    var id: String? = null
    var name: String? = null
}
