/*
 * Scrolls the order screen to a goods row that has just been added. It reaches the activity
 * through succeed.owner.owner.owner, then finds the row index with queryIndexFromItemListByNumber
 * using sgl and its product_id. The target y is the section top plus the container top plus that
 * row's top.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import cn.solsarex.android.saas.sales.R

/**
 * 商品添加后滚动到该商品在列表中的位置
 */
class GoodsScrollRunnable(private val succeed: GoodsSucceedCallback) : Runnable {
    override fun run() {
        val activity = succeed.owner.owner.owner

        val y = (activity.findViewById(R.id.vg_goods) as LinearLayout).top + (activity.findViewById(R.id.vg_goods_container) as RelativeLayout).top + (activity.findViewById(R.id.rv_goods) as RecyclerView).getChildAt(activity.queryIndexFromItemListByNumber(activity.goodsList, succeed.owner.sgl.product_id, succeed.owner.sgl)).top
        (activity.findViewById(R.id.scroll) as ScrollView).smoothScrollTo(0, y)
    }
}
