/*
 * Gathers the fields for adding a product as mutable properties that all start as null, so a
 * caller sets only the ones it has. Almost every value is a nullable string, including flags,
 * counts and prices. Three fields hold lists of other entity types instead.
 */
package cn.solsarex.android.saas.sales.entity

class ProductAddParams {
    var area_id: String? = null
    var bar_code: String? = null
    var buy_commission: String? = null
    var cat_id: String? = null
    var category_code: String? = null
    var category_id: String? = null
    var cost_warning_percent: String? = null
    var cost_warning_price: String? = null
    var cost_warning_type: String? = null
    var default_sell_unit: String? = null
    var define_name: String? = null
    var fixed_weight: String? = null
    /**
     * The is_ flags are strings, not Booleans, so their exact values are whatever the caller puts
     * in them.
     */
    var is_cost_warning: String? = null
    var is_fixed: String? = null
    var is_qa_warning: String? = null
    var is_stock_warning: String? = null
    var is_warehouse_warning: String? = null
    var judge_stock_is_empty: String? = null
    var lower_warning_limit_out: String? = null
    var metarial_id: String? = null
    var package_unit_id: String? = null
    var pic_urls: String? = null
    var product_id: String? = null
    /**
     * A typed list, unlike most fields here; null and an empty list remain distinct values.
     */
    var product_level: List<GoodLevelEditEntity>? = null
    var product_level_state: String? = null
    var qa_days: String? = null
    var qa_warn_days: String? = null
    var sell_commission: String? = null
    var share_ratio: String? = null
    var short_name: String? = null
    var sku: String? = null
    var specifications: String? = null
    var status: String? = null
    /**
     * A single string, whereas unit_list and warehouse_warn_list below hold typed lists.
     */
    var stock_list: String? = null
    var suggest_price: String? = null
    var unit_list: List<ProductMultiUnitItemEntity>? = null
    var warehouse_warn_list: List<ProductStockWarnEntity>? = null
    var warn_low_unit: String? = null
    var warn_number_low: String? = null
    var warn_number_top: String? = null
    var warn_top_unit: String? = null
}
