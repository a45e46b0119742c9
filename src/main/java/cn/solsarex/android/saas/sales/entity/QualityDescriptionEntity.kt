/*
 * Describes one goods category and its quality options as a two-level tree in which each option
 * may list child options. Every level is Serializable, so the whole tree serializes together.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class QualityDescriptionEntity : Serializable {
    var category_id: String? = null
    var category_name: String? = null
    var quality: ArrayList<QualityEntity>? = null

    class QualityEntity : Serializable {
        //质量选项id
        var quality_id: String? = null
        //质量选项名称
        var name: String? = null
        //质量选项子选项
        var child: List<QualityChildEntity>? = null
        //质量选项类型
        var type: String? = null
        //质量选项默认备注
        var note: String? = null
        //质量选项备注名称
        var note_name: String? = null

        /**
         * Nested rather than inner, so it holds no reference to its enclosing option and
         * serializes on its own.
         */
        class QualityChildEntity : Serializable {
            //质量选项子选项id
            var quality_id: String? = null
            //质量选项子选项名称
            var name: String? = null
        }
    }
}
