/*
 * Option-picker listener, shared as a single instance, that ignores every selection.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener

object EmptyOptionsSelectListener : OnOptionsSelectListener {
    // 不处理选项回调
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {}
}
