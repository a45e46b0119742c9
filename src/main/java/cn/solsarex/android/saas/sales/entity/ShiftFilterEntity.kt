/*
 * Holds one shift record's id, creator and start and end times, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

class ShiftFilterEntity {
    var duty_id: String? = null
    var create_user_id: String? = null
    var duty_start_time: String? = null
    var duty_end_time: String? = null
    var create_user_name: String? = null
}
