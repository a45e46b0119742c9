/*
 * Extends ListData of adjustment rows with a total_list summary of weights and package counts.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class AgentSellAdjustData: ListData<AgentSellAdjust>() {
    var total_list: Total? = null

    class Total {
        var weight: String? = null
        /**
         * Gson reads the JSON key package into this field.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var sold_weight: String? = null
        var sold_package: String? = null
    }
}
