/*
 * Holds latitude and longitude as nullable, unparsed strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class LatLonEntity : Serializable {
    var lat: String? = null
    var lon: String? = null
}
