/*
 * Wraps one nullable string, client_set, that starts null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class ClientSetting : Serializable {
    var client_set: String? = null
}
