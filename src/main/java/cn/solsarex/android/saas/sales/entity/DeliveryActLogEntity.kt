/*
 * Implements Serializable, so any added field must also be serializable. All of the current fields
 * are nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 配送单物流信息
 */
class DeliveryActLogEntity : Serializable {
    var create_time: String? = null

    var state: String? = null

    var state_name: String? = null

    var act_user_name: String? = null

    var note: String? = null
}
