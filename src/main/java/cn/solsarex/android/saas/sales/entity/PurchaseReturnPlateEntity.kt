/*
 * Serializable plate record whose returned goods list starts empty, while id and number start
 * null.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

data class PurchaseReturnPlateEntity(
    var board_id:String?=null,
    var board_number:String?=null,
    var product:ArrayList<GoodsBuyReturnItem> = arrayListOf()
):Serializable
