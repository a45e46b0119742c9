/*
 * Holds one product record as nullable strings plus an isChecked flag starting false; being
 * Serializable, its fields must stay serializable.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class StoreImportProductListResult(

	var define_name: String? = null,

	var descript: String? = null,

	var img_url: String? = null,

	var is_fixed: String? = null,

	var price: String? = null,

	var price_unit: String? = null,

	var product_id: String? = null,

	var spec: String? = null,

	var unit_id: String? = null,

	var isChecked: Boolean = false

) : Serializable
