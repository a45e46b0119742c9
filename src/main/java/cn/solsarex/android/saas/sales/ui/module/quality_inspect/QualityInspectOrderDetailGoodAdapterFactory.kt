/*
 * Builds a new QualityInspectGoodAdapter with null each time it is invoked as a no-argument
 * function.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import cn.solsarex.android.saas.sales.ui.widget.QualityInspectGoodAdapter

internal object QualityInspectOrderDetailGoodAdapterFactory : Function0<QualityInspectGoodAdapter> {
    override fun invoke(): QualityInspectGoodAdapter {
        return QualityInspectGoodAdapter(null)
    }
}
