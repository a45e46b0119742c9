/*
 * Holds one notification's content, creation time, read flag and seller name as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MallOrderNotifyEntity : Serializable {
    var content: String? = null
    var create_time: String? = null
    var if_read: String? = null
    var sell_user_name: String? = null
}
