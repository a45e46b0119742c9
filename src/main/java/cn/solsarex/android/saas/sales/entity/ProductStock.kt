/*
 * Holds a product's stock, with its numeric-looking values kept as strings.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

class ProductStock {
    var product_id: String = ""
    var name: String = ""
    var props_name: String = ""
    var is_fixed: String = ""
    var suggest_price: String = ""
    var warehouse_id: String = ""
    /**
     * Starts as an empty list rather than null.
     */
    var batch_number_list: ArrayList<ProductStockNumber> = ArrayList()
}
