/*
 * Extends ListData of Stock_New with a Total summary.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class StockList_New : ListData<Stock_New>() {

    var total: Total? = null

    open inner class Total {
        var amount : String? = null
        /**
         * package is a Kotlin keyword, so the annotation maps that JSON key onto package_.
         */
        @SerializedName("package")
        var package_ : String? = null
        var weight : String? = null
        var product_count : String? = null
    }


}
