/*
 * Groups the ShareLogDetails entries under one date, and either field may be null.
 */
package cn.solsarex.android.saas.sales_only.entity

class ShareLog {

    var date: String? = null
    var list: MutableList<ShareLogDetails>? = null

}
