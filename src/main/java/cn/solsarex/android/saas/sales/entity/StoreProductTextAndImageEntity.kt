/*
 * Serializable product description entry: a type string, defaulting to empty, plus optional text
 * and image URL.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * 商品描述
 */
class StoreProductTextAndImageEntity : Serializable {
    var type: String = ""
    var desc: String? = null
    var imgUrl: String? = null
}
