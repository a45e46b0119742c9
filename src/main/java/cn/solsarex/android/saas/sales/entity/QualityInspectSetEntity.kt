/*
 * Wraps a single nullable quality_testing_set string.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectSetEntity : Serializable {
    var quality_testing_set: String? = null
}
