package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 广告entity
 */
data class StoreAdvertisementEntity(
        var advert_id: String? = null,
        var company_id: String? = null,
        var create_time: String? = null,
        var custom_store_id: String? = null,
        var display_order: String? = null,
        var end_time: String? = null,
        var image: String? = null,
        var img: String? = null,
        var is_deleted: String? = null,
        var jump_id: String? = null,
        var jump_text: String? = null,
        var start_time: String? = null,
        var title: String? = null,
        var type: String? = null,
        var update_time: String? = null
) : Serializable
