/*
 * Serializable record of nullable strings pairing a store product with a price between start and
 * end numbers.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class MemberPriceEntity : Serializable{

    var id: String? = null
    var store_product_id: String? = null
    var start_number: String? = null
    var end_number: String? = null
    var price: String? = null
    var summary: String? = null
}
