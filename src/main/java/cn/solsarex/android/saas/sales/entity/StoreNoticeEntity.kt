/*
 * Holds one store notice; every field is a nullable string starting at null.
 */
package cn.solsarex.android.saas.sales.entity

class StoreNoticeEntity {
    var notice_id: String? = null
    var is_show: String? = null
    var content: String? = null
    var create_time: String? = null
}
