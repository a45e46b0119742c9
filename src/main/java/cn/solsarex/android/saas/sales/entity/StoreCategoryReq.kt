/*
 * Describes a store category, where name is the only non-null field and every other field defaults
 * to null.
 */
package cn.solsarex.android.saas.sales.entity

data class StoreCategoryReq(

    var category_id: String?=null,

    /**
     * 分类名
     */
    var name: String="",
    /**
     * 分类序号
     */
    var display_order: String?=null,

    /**
     * 状态
     */
    var state: String? = null,

    /**
     * 分类图片
     */
    var img_url:String?=null,
)
