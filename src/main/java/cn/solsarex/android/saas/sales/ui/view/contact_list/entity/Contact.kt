/*
 * Serializable contact holding a display name, a pinyin string whose first letter groups it, and
 * any attached object.
 */
package cn.solsarex.android.saas.sales.ui.view.contact_list.entity

import java.io.Serializable

open class Contact : Serializable {
    var contactName: String? = null
    var obj: Any? = null
    var pinyin: String? = null
}
