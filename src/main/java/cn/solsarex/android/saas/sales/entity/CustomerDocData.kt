package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName

class CustomerDocData : ListData<CustomerDoc>() {
    /**
     * "total_count": 10, //总方数
     * "amount_owed": 46178.07, //已欠金额
     * "amount": 57216.73, //列表合计总额
     * "discount_amount": 0//
     */

    var amount: String? = null


    var last_share_time: String? = null


    /**
     * total : 430
     * owed : 406
     * return : 0
     */
    @SerializedName("metarial")
    var box: Box? = null


    /**
     * total_count : 1478
     * amount_owed : 676240.86
     * amount_prepare : 0.00
     * amount_receivable : 1030292.99
     * total_amount_owed : 676240.86
     * link_custom_type :
     * amount_received : 0.00
     * discount_amount : 0.00
     */

    @SerializedName("stat")
    var statistics: Statistics? = null


    /**
     * deal_id : 1
     * state : 1
     * discount_amount : 0.00
     * amount_received : 0.00
     * expire_time : 0000-00-00 00:00:00
     * order_amount : 66.50
     * deal_type_name : 零售
     * id : 20190509162337272256009HQ11
     * deal_order_no : devDO019443
     * payment_type_name :
     * sale_amount : 0.00
     * deal_type_id : 2
     * custom_id : 18
     * amount : 0.00
     * total_package : 0.00
     * weight_total : 10.000
     * sale_num : 0.000
     */

    @SerializedName("init")
    var init: CustomerDoc? = null

    /**
     * Filled from the JSON key "metarial" through the box property, so renaming the property is
     * harmless but the annotation key must match the payload.
     */
    class Box {
        var total: String? = null
        var owed: String? = null
        /**
         * The key "return" is a Kotlin keyword, so it maps to returnX here.
         */
        @SerializedName("return")
        var returnX: String? = null
    }

    /**
     * Filled from the "stat" key; totals such as 676240.86 arrive as strings.
     */
    class Statistics {
        var total_count: String? = null
        var amount_owed: String? = null
        var amount_prepare: String? = null
        var amount_receivable: String? = null
        var total_amount_owed: String? = null
        var link_custom_type: String? = null
        var amount_received: String? = null
        var discount_amount: String? = null
    }
}
