/*
 * Pairs a plate id and number with purchase goods parameters, all nullable.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

data class PurchasePlateNumberParams(
    var board_id: String? = null,
    var board_number: String? = null,
    var product: ArrayList<PurchaseGoodItemParams>? = null
)
