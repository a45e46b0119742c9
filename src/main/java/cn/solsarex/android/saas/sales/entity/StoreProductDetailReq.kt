/*
 * Plain data holder for the editable attributes of a store product, covering text, images, video,
 * stock, weight, sorting, pricing and delivery. Every field is nullable and defaults to null, so a
 * caller can set only the fields it needs.
 */
package cn.solsarex.android.saas.sales.entity

/**
 * Yes/no style fields such as is_limit_stock and is_open_tiered_price are strings, not booleans.
 * Tiered prices sit in step_price_items and per-customer-level entries in level_list, beside the
 * single price.
 */
data class StoreProductDetailReq (

      var content: String? = null,
      var custom_product_id: String? = null,
      var descript: String? = null,
      var img_url: ArrayList<UploadImageParams>? = null,
      var is_limit_stock: String? = null,
      var price_unit: String? = null,
      var shop_product_name: String? = null,
      var sold_package: String? = null,
      var spec: String? = null,
      var status: String? = null,
      var stock: String? = null,
      var store_category_id: String? = null,
      var tags: List<String>? = null,
      var video_url: String? = null,
      var package_weight: String? = null,
      var weight_unit: String? = null,
      var sort: String? = null,
      var product_id: String? = null,
      var is_open_tiered_price:String? = null,
      var price:String? = null,
      var step_price_items: ArrayList<LevelItem>? = null,
      var is_pricing_by_customer_type:String? = null,
      var level_list: ArrayList<StoreLevelListEntity>? = null,
      var is_lock_inventory: String? = null,
      var delivery_mode: String? = null
)
