/*
 * Tracking data combining path steps, delivery addresses and driver details, each of them
 * nullable.
 */
package cn.solsarex.android.saas.sales.entity

class PathTrackEntity {
    var path_index: String? = null
    var path_track_list: List<PathTrackListEntity>? = null
    var addr_info: List<CarServiceDeliverAddressEntity>? = null
    var driver_info: DriverInfoEntity? = null
}
