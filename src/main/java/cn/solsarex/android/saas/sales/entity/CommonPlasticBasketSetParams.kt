/*
 * Mutable request parameters for setting common plastic baskets. Every field is nullable.
 */
package cn.solsarex.android.saas.sales.entity

class CommonPlasticBasketSetParams {
    /**
     * Each field starts as null, so a caller fills in only the ones it needs.
     */
    var state: String? = null
    var metarial_ids: List<String>? = null
    var return_list: Int? = null
    var return_start: Int? = null
    var return_limit: Int? = null
}
