/*
 * Describes one price level with nullable string fields plus a local selection flag, and is
 * Serializable for Java object serialization.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

/**
 * isCheck is the only non-null field and defaults to false, so new instances start unselected.
 */
data class StorePriceLevelEntity(
        //优惠等级创建日期
        var create_time: String? = null,
        //优惠等级id
        var id: String? = null,
        //是否默认等级
        var is_default: String? = null,
        //优惠等级名称
        var name: String? = null,
        //更新时间
        var update_time: String? = null,
        var isCheck: Boolean = false,
        var description: String?=null,
        var sort: String?=null,
        var user_count: String?=null

) : Serializable
