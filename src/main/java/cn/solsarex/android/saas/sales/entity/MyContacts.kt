/*
 * One contact's name and phone, plus a select flag that starts false.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MyContacts : Serializable {
    var name: String? = null
    var phone: String? = null
    var select: Boolean = false
}
