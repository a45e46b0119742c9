/*
 * One employee row with name, phone and user_id; checked is a nullable String, not a Boolean.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class PrintCloudAssignEmployeeEntity : Serializable {
    var checked: String? = null
    var name: String? = null
    var phone: String? = null
    var user_id: String? = null
}
