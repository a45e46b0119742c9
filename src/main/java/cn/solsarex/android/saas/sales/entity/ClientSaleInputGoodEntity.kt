/*
 * Carries one product line's package count, weight, price, amount and unit choices, all as
 * nullable strings, for serialization with Gson.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the JSON key package to packageValue, since package is a reserved Kotlin keyword.
 */
data class ClientSaleInputGoodEntity(

        /**
         * 件数
         */
        @SerializedName("package")
        var packageValue: String? = null,
        var weight: String? = null,
        var price: String? = null,
        var amount: String? = null,
        var is_fixed: String? = null,
        var unit_list: List<ProductMultiUnitItemEntity>? = null,
        var unit_id: String? = null,
        var unit_name: String? = null,
        var unit_level: String? = null,
        var board_id: String? = null,
        var board_number: String? = null,
        var package_unit_name: String? = null

)
