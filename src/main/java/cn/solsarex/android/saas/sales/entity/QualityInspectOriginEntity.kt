/*
 * Origin-order data: batch, car and origin order number, parent date, supplier, and a nullable
 * category list of goods.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectOriginEntity : Serializable {
    var batch_number: String? = null
    var car_number: String? = null
    var category: ArrayList<QualityInspectGoodEntity>? = null
    var origin_order_no: String? = null
    var parent_tdate: String? = null
    var supplier_name: String? = null
}
