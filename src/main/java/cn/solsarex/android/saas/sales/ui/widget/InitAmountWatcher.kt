/*
 * Copies each text change of an input field into the item's init_amount as raw text. Nothing is
 * stored when the item is null.
 */
package cn.solsarex.android.saas.sales.ui.widget

import cn.solsarex.android.saas.sales.entity.CustomerShopInitItemEntity
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher

/**
 * 期初余额输入监听器
 */
class InitAmountWatcher(private val item: CustomerShopInitItemEntity?) : SimpleTextWatcher() {
    override fun onTextChange(text: CharSequence?) {
        item?.init_amount = text.toString()
    }
}
