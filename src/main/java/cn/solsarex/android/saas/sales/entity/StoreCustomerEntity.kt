/*
 * Groups a count, custom orders and Data. The constructor has no defaults, so all three must be
 * passed.
 */
package cn.solsarex.android.saas.sales.entity

import java.util.ArrayList

data class StoreCustomerEntity(
        var count: String?,
        var custom_order_list: ArrayList<CustomOrder>?,
        var data: Data?
)
