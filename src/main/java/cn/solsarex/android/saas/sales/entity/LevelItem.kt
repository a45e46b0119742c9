/*
 * Holds a price with min and max quantity bounds under a level_id, all as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class LevelItem(
		var id: String? = null,
		var is_deleted: String? = null,
		var level_id: String? = null,
		var max_quantity: String? = null,
		var min_quantity: String? = null,
		var price: String? = null
) : Serializable
