/*
 * Holds product-order search filters: a category, a date range and the selected customers.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable
import java.util.ArrayList

class StoreOrderManageByProductSearchEntity : Serializable {

    var cat_id: String? = null
    var cat_name: String? = null
    var end_date: String? = null
    var start_date: String? = null
    /**
     * Starts as an empty list, so it is never null.
     */
    var customerList: ArrayList<StoreCustomerListResultEntity> = ArrayList()

}
