/*
 * Marks offline payment as chosen by swapping the icons of the two shared ImageView refs and
 * clearing the shared flag that PayTypeConfirmClickListener reads.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import android.widget.ImageView
import cn.solsarex.android.saas.sales.R
import kotlin.jvm.internal.Ref

/**
 * 选中线下支付
 */
internal class OfflinePayClickListener(val iv_select_online: Ref.ObjectRef<*>, val iv_select_offline: Ref.ObjectRef<*>, val isOnlinePay: Ref.BooleanRef) : View.OnClickListener {

    override fun onClick(v: View) {
        (iv_select_online.element as ImageView).setImageResource(R.mipmap.ic_button_select_01)
        (iv_select_offline.element as ImageView).setImageResource(R.mipmap.ic_button_select_02)
        // False means offline, the only case in which the confirm listener sends a change request.
        isOnlinePay.element = false
    }
}
