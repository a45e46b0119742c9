/*
 * Groups a nullable list of TraceList entries under one custom_name.
 */
package cn.solsarex.android.saas.sales.entity

class MergeTraceList {
    var custom_name: String? = null
    var sell_list: List<TraceList>? = null
}
