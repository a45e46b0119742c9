/*
 * Serializable holder of a product's preview data, with text fields as nullable strings plus tags,
 * images and text-and-image items.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreProductPreviewEntity : Serializable {
    var shop_product_name: String? = null
    var price_unit: String? = null
    var descript: String? = null
    var stock: String? = null
    var less_buy: String? = null
    var video_url: String? = null
    var tags: ArrayList<String>? = null/*标签*/
    /**
     * Starts empty, not null, unlike tags and imageList.
     */
    var textAndImageList: ArrayList<StoreProductTextAndImageEntity> = ArrayList()
    var delivery_mode: String? = null /**配送方式 */

    var imageList: ArrayList<UploadImageEntity>? = null
    /**
     * Price range bounds, kept as strings like the other values.
     */
    var min_price: String? = null
    var max_price: String? = null
    var package_weight: String? = null
    var sold_num: String? = null
}
