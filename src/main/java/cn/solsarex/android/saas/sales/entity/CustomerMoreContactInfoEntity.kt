/*
 * Holds one extra contact: name, phone, tel, email, address and area name, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class CustomerMoreContactInfoEntity : Serializable {
    var address: String? = null
    var area_name: String? = null
    var email: String? = null
    var name: String? = null
    var phone: String? = null
    var tel: String? = null
}
