/*
 * Mirror of OfflinePayClickListener: shows the online icon as selected and sets the shared flag to
 * true.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.view.View
import android.widget.ImageView
import cn.solsarex.android.saas.sales.R
import kotlin.jvm.internal.Ref

/**
 * 选中网上支付
 */
internal class OnlinePayClickListener(val iv_select_online: Ref.ObjectRef<*>, val iv_select_offline: Ref.ObjectRef<*>, val isOnlinePay: Ref.BooleanRef) : View.OnClickListener {

    override fun onClick(v: View) {
        (iv_select_online.element as ImageView).setImageResource(R.mipmap.ic_button_select_02)
        (iv_select_offline.element as ImageView).setImageResource(R.mipmap.ic_button_select_01)
        // With the flag true, PayTypeConfirmClickListener sends no request and only dismisses the
        // dialog.
        isOnlinePay.element = true
    }
}
