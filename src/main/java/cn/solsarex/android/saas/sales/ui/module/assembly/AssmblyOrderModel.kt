/*
 * Serializable assembly template row with a selection flag, rendered by AssmblyOrderModelAdapter.
 */
package cn.solsarex.android.saas.sales.ui.module.assembly

import java.io.Serializable

class AssmblyOrderModel : Serializable {

    var template_id: String? = null
    var assemble_id: String? = null
    var template_name: String? = null
    var original_batch_number: String? = null

    var isSelected: Boolean = false
}
