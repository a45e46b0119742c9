/*
 * Wraps a single CityCarNewEntity vehicle, null when none is set.
 */
package cn.solsarex.android.saas.sales.entity

class VehicleRecommendEntity {
    var vehicle:CityCarNewEntity?=null
}
