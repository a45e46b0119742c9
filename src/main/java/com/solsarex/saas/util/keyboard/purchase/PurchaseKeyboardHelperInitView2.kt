/*
 * Click handler that opens a text-input dialog prefilled with the helper's current source code; on
 * confirm it writes the entered text back to the helper, calls its refresh, and closes the dialog.
 */
package com.solsarex.saas.util.keyboard.purchase

import android.view.View

import cn.solsarex.android.saas.sales.ui.view.dialog.CommonInputDialog

internal class PurchaseKeyboardHelperInitView2 constructor(private val helper: PurchaseKeyboardHelper) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 溯源码输入框，最多 20 个字符
        val dialog = CommonInputDialog.newInstance("输入溯源码", helper.source_code, false, 0, null,
                null, null, "输入溯源码", 20)
        dialog.show(helper.mContext.supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonInputDialog.OnClickListener{
            override fun onConfirm(content: String) {
                // Assigned before the refresh call so that the refresh can read the confirmed
                // text.
                helper.source_code = content
                helper.refreshSourceCode()
                dialog.dismiss()
            }
        })
    }
}
