/*
 * Describes one visitor entry: customer user id, name, phone and avatar, plus create_time and
 * day_text, all nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StoreVisitorEntity : Serializable {
    var avatar: String? = null
    var create_time: String? = null
    var custom_user_id: String? = null
    var customer_name: String? = null
    var day_text: String? = null
    var phone: String? = null
}
