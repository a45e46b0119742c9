/*
 * Carries a goods item's previous quality check, with its ids, weighing rule, grade, state,
 * display texts and selected quality options.
 */
package cn.solsarex.android.saas.sales.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson reads and writes packageValue under the JSON key package, because package is a Kotlin
 * keyword. Every other property uses its own name as the key.
 */
class QualityInspectGoodEntity : Serializable {
    //上次质检id
    var quality_testing_id: String? = null
    var quality_testing_category_id: String? = null
    var category_id: String? = null
    //上次称重规则
    var check_package: String? = null
    //上次品质id
    var grade_id: String? = null
    //质检状态
    var check_state: String? = null
    /**
     * Reuses QualityDescriptionEntity's option type, so a saved check keeps the same option and
     * child shape as a category.
     */
    var quality: List<QualityDescriptionEntity.QualityEntity>? = null
    //重量
    var weight: String? = null
    //上次折扣
    var discount_amount: String? = null
    //上次品质text
    var grade_text: String? = null
    //上次可用性text
    var check_state_text: String? = null
    //上次质量描述text
    var quality_text: String? = null
    //到货品质
    var arrival_quality: String? = null
    //件数
    @SerializedName("package")
    var packageValue: String? = null
    var cat_id: String? = null
    var category_name: String? = null
    var note: String? = null
}
