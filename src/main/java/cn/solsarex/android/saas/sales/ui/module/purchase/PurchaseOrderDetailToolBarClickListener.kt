/*
 * A shared click handler that does nothing. The private constructor leaves INSTANCE as the only
 * object.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View

class PurchaseOrderDetailToolBarClickListener private constructor() : View.OnClickListener {

    override fun onClick(view: View?) {
        // Intentionally does nothing
    }

    companion object {
        /**
         * Exposes INSTANCE as a static field to Java callers.
         */
        @JvmField
        val INSTANCE = PurchaseOrderDetailToolBarClickListener()
    }
}
