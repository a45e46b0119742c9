/*
 * One tracking step; isShow starts true, so a step is shown unless it is cleared.
 */
package cn.solsarex.android.saas.sales.entity

class PathTrackListEntity {
    var create_time: String? = null
    var content: String? = null
    var isShow: Boolean = true
}
