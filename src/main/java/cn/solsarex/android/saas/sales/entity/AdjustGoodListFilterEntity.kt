/*
 * Serializable category filter for the adjustment goods list: category id and display name.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 调整单货品列表筛选参数
 */
class AdjustGoodListFilterEntity : Serializable {
    var cat_id: String? = null
    var cat_name: String? = null
}
