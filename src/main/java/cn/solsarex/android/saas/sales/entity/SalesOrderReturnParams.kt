/*
 * Carries the editable fields of a sales return, each nullable and null at start. images and
 * materials use UploadImageParams and PlasticBoxParams, while products reuses GoodsReturnItem.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class SalesOrderReturnParams : Serializable {
    var account_id: String? = null
    var custom_id: String? = null
    var define_reason: String? = null
    var images: List<UploadImageParams>? = null
    var materials: List<PlasticBoxParams>? = null
    var note: String? = null
    var paid_amount: String? = null
    var products: List<GoodsReturnItem>? = null
    var reason_id: String? = null
    var return_id: String? = null
    var sell_id: String? = null
    var state: String? = null
    var tdate: String? = null
    var warehouse_id: String? = null
}
