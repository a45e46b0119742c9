/*
 * Attaches one shared "no data" layout as the empty view of any list adapter.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Context
import android.view.LayoutInflater
import cn.solsarex.android.saas.sales.R
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 列表适配器的公共设置
 */
object AdapterUtils {

    /**
     * 给适配器设上"暂无数据"的空视图
     */
    @JvmStatic
    fun bindEmpty(context: Context?, adapter: BaseQuickAdapter<*, *>) {
        // The view is inflated without a parent and not attached, so the adapter can add it
        // itself.
        adapter.setEmptyView(LayoutInflater.from(context).inflate(R.layout.common_empty_view, null, false))
    }
}
