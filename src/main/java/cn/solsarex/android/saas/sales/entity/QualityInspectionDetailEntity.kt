/*
 * Inspection results for one category. child and inspection are lists of rows, each row holding a
 * list of columns.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

open class QualityInspectionDetailEntity : Serializable {
    var cat_id: String? = null
    var category_name: String? = null
    /**
     * child and inspection share the row type InspectionItemEntity, and both start null.
     */
    var child: ArrayList<InspectionItemEntity>? = null
    var have_inspection: String? = null
    var inspection: ArrayList<InspectionItemEntity>? = null
    var quality_testing_category_id: String? = null

    open class InspectionItemEntity : Serializable {
        /**
         * Nullable and starts null, so a row may carry no column list at all.
         */
        var item: ArrayList<InspectionEntity>? = null

        /** One inspection column of a row: line "1" takes a number, other lines take text. */
        open class InspectionEntity : Serializable {
            var inspection_id: String? = null
            var name: String? = null
            var line: String? = null
            var note: String? = null
        }
    }

}
