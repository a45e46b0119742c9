/*
 * Holds one nullable store setting string, null until it is assigned.
 */
package cn.solsarex.android.saas.sales.entity

class StoreConfigEntity {

    /**
     * 开店配置
     */
    var have_store: String? = null
}
