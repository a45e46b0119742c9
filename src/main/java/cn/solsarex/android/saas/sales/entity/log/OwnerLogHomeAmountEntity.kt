/*
 * Adds to a ListData of OwnerLogHomeEntity items a Statistics block of counts and amounts held as
 * nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.ListData
import com.google.gson.annotations.SerializedName

class OwnerLogHomeAmountEntity : ListData<OwnerLogHomeEntity>() {
    /**
     * Gson fills this from the JSON key stat, not from statistics.
     */
    @SerializedName("stat")
    var statistics: Statistics? = null

    class Statistics {
        var total_count: String? = null
        var total_pay_count: String? = null
        var owed_amount: String? = null
        var owed_count: String? = null
    }


}
