/*
 * Carries a single count of new reminder messages, kept as a nullable string.
 */
package cn.solsarex.android.saas.sales.entity

class OrderRemindStatusEntity {
    /**
     * [num] 新短信提示提醒数量
     *
     */
    var num: String? = null
}
