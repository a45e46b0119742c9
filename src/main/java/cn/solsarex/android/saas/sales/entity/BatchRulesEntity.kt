/*
 * Serializable data class holding batch rule parts as nullable strings; equality and hashCode
 * compare all five fields.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

data class BatchRulesEntity(var prefix: String? = null,
                            var date: String? = null,
                            var underonline: String? = null,
                            var start_number: String? = null,
                            var suffix_number: String? = null
) : Serializable
