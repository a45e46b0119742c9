/*
 * Forwards a dialog's dismissal to the onGoodsKeyClickListener it was built with, without using
 * the dialog argument.
 */
package cn.solsarex.android.saas.sales.util

import android.content.DialogInterface

class GoodsDismissListener(val onGoodsKeyClickListener: SellKeyboardUtils.OnGoodsKeyClickListener) :DialogInterface.OnDismissListener{
    override fun onDismiss(di: DialogInterface) {
        onGoodsKeyClickListener.onDismiss()
    }
}
