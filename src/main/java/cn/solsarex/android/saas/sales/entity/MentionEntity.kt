/*
 * Records one pickup point with its location, contact, time range and photos; phone and charge_man
 * are non-null and start empty.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class MentionEntity : Serializable {
    var address_name: String? = null
    var charge_man: String = ""
    var end: String? = null
    var lat: String? = null
    var lon: String? = null
    var mention_id: String? = null
    var mention_name: String? = null
    var name: String? = null
    var phone: String = ""
    /**
     * Non-null and initially empty, like storefront_photos, so callers may iterate or add without
     * a null check.
     */
    var pickup_time_range: ArrayList<StoreTimeRangeEntity> = ArrayList()
    /**
     * Defaults to an empty string but is typed nullable, so it can still hold null once
     * reassigned.
     */
    var shop_id: String? = ""
    var shop_name: String? = null
    var start: String? = null
    var state: String? = null
    var storefront_photos: ArrayList<UploadImageParams> = ArrayList()
}
