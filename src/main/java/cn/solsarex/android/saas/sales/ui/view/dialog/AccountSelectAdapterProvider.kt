/*
 * Supplies a new AccountSelectGridTwoAdapter, built with null, on each invoke, so it can be passed
 * wherever a factory function is expected.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import cn.solsarex.android.saas.sales.ui.widget.AccountSelectGridTwoAdapter

/*
 类说明：生成recycleView的adapter
 */
internal object AccountSelectAdapterProvider : () -> AccountSelectGridTwoAdapter {
    override fun invoke() =
        AccountSelectGridTwoAdapter(
            null
        )
}
