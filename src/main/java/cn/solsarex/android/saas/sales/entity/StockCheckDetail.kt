/*
 * Holds a stock check order: its ids, names, times, note, images, total amount and checked goods.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class StockCheckDetail : Serializable {
    var actions: String? = null
    var check_user_name: String? = null
    var create_time: String? = null
    var images: ArrayList<UploadImageEntity>? = null
    var check_id: String? = null
    var create_user_name: String? = null
    var filter_stock_text: String? = null
    var note: String? = null
    var order_no: String? = null
    /**
     * products starts as an empty list, not null, so a fresh instance can be iterated without a
     * null check.
     */
    var products: ArrayList<StockCheckGoods> = ArrayList()
    var state: String? = null
    var tdate: String? = null
    var total_amount: String? = null
    var warehouse_id: String? = null
    var warehouse_name: String? = null
}
