package cn.solsarex.android.saas.sales.ui.listener

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Item click listener that ignores a second click within [MIN_INTERVAL] ms.
 */
abstract class OnNoRepeatItemClickListener : OnItemClickListener {
    private var lastClickTime = 0L

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < MIN_INTERVAL) return
        lastClickTime = now
        onNoRepeatItemClick(adapter, view, position)
    }

    abstract fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

    companion object {
        const val MIN_INTERVAL = 800L
    }
}
