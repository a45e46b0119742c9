/*
 * Works as a plain factory: each call builds a new HomeCommonAppAdapter with null as its only
 * argument.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import cn.solsarex.android.saas.sales.ui.widget.HomeCommonAppAdapter

/*
  app应用适配器
 */
internal object HomeCommonAppAdapterProvider : () -> HomeCommonAppAdapter {
    override fun invoke(): HomeCommonAppAdapter {
        return HomeCommonAppAdapter(null)
    }
}
