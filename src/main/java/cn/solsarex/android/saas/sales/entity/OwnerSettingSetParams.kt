/*
 * Parameters that set one state for several owner ids, with optional paging of the returned list.
 */
package cn.solsarex.android.saas.sales.entity

class OwnerSettingSetParams {
    var state: String? = null// 字段状态 0关闭1打开
    var owner_ids: List<String>? = null
    var return_list: Int? = null
    var return_start: Int? = null // 开始行
    var return_limit: Int? = null // 单页行数
}
