/*
 * Sends each change in the goods search box to GoodsSearchHandler as a Message holding the text,
 * delayed by Constant.TEXT_CHANGE_TIME_SPAN.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.os.Message
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.util.Constant

/**
 * 商品搜索输入框文本变化监听器
 */
class GoodsSearchTextWatcher(private val handler: GoodsSearchHandler) : SimpleTextWatcher() {

    override fun onTextChange(s: CharSequence?) {
        val msg = Message.obtain()
        msg.obj = "$s"
        handler.sendMessageDelayed(msg, Constant.TEXT_CHANGE_TIME_SPAN)
    }
}
