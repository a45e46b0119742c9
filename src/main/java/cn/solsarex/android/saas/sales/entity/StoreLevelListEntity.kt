/*
 * Holds a level entry as nullable strings plus an optional LevelItem list; is_open_tiered_price
 * defaults to "0", every other field to null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

data class StoreLevelListEntity(

	var id: String? = null,

	var product_id: String? = null,

	var is_default: String? = null,

	var is_open_tiered_price: String? = "0", //是否开启阶梯价格

	var items: ArrayList<LevelItem>? = null,

	var name: String? = null,

	var price: String? = null,

	var level_id: String? = null

) : Serializable
