/*
 * Groups an open id, a date string and a shop id for a shift submission.
 */
package cn.solsarex.android.saas.sales.entity

class ShiftSubmitBody {
    var open_id: String? = null
    var tdate: String? = null
    var shop_id: String? = null
}
