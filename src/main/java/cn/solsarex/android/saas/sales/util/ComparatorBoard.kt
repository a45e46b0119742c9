/*
 * Sorting board numbers "10", "", "A", "2" gives 2, 10, A, and then the empty one.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.saas.sales.entity.GoodsItem

/**
 * 商品按板号排序: 没有板号的在后; 纯数字板号在前并按数字大小, 其余按文字
 */
class ComparatorBoard : Comparator<GoodsItem> {
    override fun compare(o1: GoodsItem?, o2: GoodsItem?): Int {
        val b1 = o1?.board_number
        val b2 = o2?.board_number
        // This gives 1 when only b1 is missing, -1 when only b2 is, and 0 when both are.
        if (b1.isNullOrEmpty() || b2.isNullOrEmpty()) return (if (b1.isNullOrEmpty()) 1 else 0) - (if (b2.isNullOrEmpty()) 1 else 0)
        val n1 = b1.toLongOrNull()
        val n2 = b2.toLongOrNull()
        return if (n1 != null && n2 != null) n1.compareTo(n2) else if (n1 != null) -1 else if (n2 != null) 1 else b1.compareTo(b2)
    }
}
