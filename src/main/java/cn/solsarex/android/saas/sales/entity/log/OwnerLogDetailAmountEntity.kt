/*
 * Extends ListData of OwnerLogDetailEntity with a nested Statistics block of money totals and
 * counts, all kept as nullable strings.
 */
package cn.solsarex.android.saas.sales.entity.log

import cn.solsarex.android.saas.sales.entity.ListData
import com.google.gson.annotations.SerializedName

class OwnerLogDetailAmountEntity : ListData<OwnerLogDetailEntity>() {
    /**
     * Gson fills this from the JSON key "stat" rather than the field name.
     */
    @SerializedName("stat")
    var statistics: Statistics? = null

    class Statistics {
        //货款总计
        var amount_payable: String? = null
        //实收金额
        var amount_paid: String? = null
        //未付
        var amount_owed: String? = null
        //抹零金额
        var discount_amount: String? = null
        //记录数
        var total_count: String? = null
        //前期欠款
        var init_amount: String? = null
        //合计
        var total_owed_amount: String? = null

        //预付-总额
        var un_used_prepare_amount: String? = null
        /**
         * Private, so Kotlin callers must go through the two functions below; Gson still reads it
         * by its field name.
         */
        private var is_have_prepare: String? = null

        fun is_have_prepare(): String? {
            return is_have_prepare
        }

        fun set_have_prepare(is_have_prepare: String?) {
            this.is_have_prepare = is_have_prepare
        }
    }
}
