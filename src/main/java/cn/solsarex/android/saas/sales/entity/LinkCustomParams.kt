/*
 * Groups a custom_id and name with init-amount settings and per-shop ShopInitAmount entries.
 */
package cn.solsarex.android.saas.sales.entity

class LinkCustomParams {
	var name: String? = null
	var custom_id: String? = null
	var is_shop_init_amount:String? = null
	var init_amount:String? = null
	var shop_init_data:List<ShopInitAmount>? = null
}
