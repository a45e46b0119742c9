/*
 * Holds one rating option whose constructor demands grade_id and name and leaves is_grade null.
 */
package cn.solsarex.android.saas.sales.entity

class ArrivalRatingEntity {

    /**
     * The property initializers below run before this body, so the null defaults do not overwrite
     * the values set here.
     */
    constructor(grade_id: String?, name: String?) {
        this.grade_id = grade_id
        this.name=name
    }

    var grade_id: String? = null
    var name: String? = null
    var is_grade: String? = null
}
