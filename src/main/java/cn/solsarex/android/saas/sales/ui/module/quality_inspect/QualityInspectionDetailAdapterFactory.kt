/*
 * Builds a new QualityInspectionDetailAdapter with null every time it is invoked as a no-argument
 * function.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import cn.solsarex.android.saas.sales.ui.widget.QualityInspectionDetailAdapter

internal object QualityInspectionDetailAdapterFactory : Function0<QualityInspectionDetailAdapter> {
    override fun invoke(): QualityInspectionDetailAdapter {
        return QualityInspectionDetailAdapter(null)
    }
}
