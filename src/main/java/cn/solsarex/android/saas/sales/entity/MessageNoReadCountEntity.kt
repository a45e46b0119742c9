/*
 * Unread message counts, one total and four per-category values, all kept as nullable strings
 * rather than numbers.
 */
package cn.solsarex.android.saas.sales.entity

// 消息未读总数实体类
class MessageNoReadCountEntity {
    var total_no_read_msg_count: String? = null         // 总消息未读
    var no_read_system_msg_count: String? = null        // 系统服务未读
    var no_read_notice_msg_count: String? = null        // 活动公告未读
    var no_read_todo_msg_count: String? = null          // 代办消息的未读和
    var no_read_todo_notice_count : String? = null      // 推送公告未读
}
