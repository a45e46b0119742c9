/*
 * Serializable holder of two nullable strings, level_id and level_id_text, both null until set.
 */
package cn.solsarex.android.saas.sales.entity

import java.io.Serializable

class StoreDealCustomSearchEntity: Serializable {

    var level_id: String? = null
    var level_id_text: String? = null
}
