/*
 * Carries search filters: a type, an owed-amount filter and a min–max owed range, all as nullable
 * strings.
 */
package cn.solsarex.android.saas.sales.entity.log

import java.io.Serializable

/**
 * Implements java.io.Serializable, which works because every field is a String.
 */
data class OwnerLogHomeSearchEntity(
    /**
     * 类型 id
     */
    var type_id: String? = null,
    /**
     * 类型名称
     */
    var type_name: String? = null,
    /**
     * 积欠
     */
    var filter_owed: String? = null,

    /**
     * 积欠最小额度
     */
    var min_owed: String? = null,

    /**
     * 积欠最大额度
     */
    var max_owed: String? = null
) : Serializable
