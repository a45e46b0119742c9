/*
 * Describes one page of a paged response and derives the offset of the next request from it; every
 * list accessor reads getList_(), which defaults to an empty list.
 */
package cn.solsarex.android.common.entity

import java.io.Serializable

/**
 * 分页列表数据的基类: 当前页的偏移量、本页的列表和是否还有下一页
 */
abstract class BaseListData<T> : Serializable {
    abstract fun getPageStart(): Int?

    abstract fun isPageNext(): Boolean

    open fun getList_(): List<T> = emptyList()

    open val list: List<T>
        get() = getList_()

    /**
     * JvmName keeps this getter from clashing on the JVM with the abstract getPageStart() above;
     * list_ below does the same for getList_().
     */
    val pageStart: Int?
        @JvmName("pageStartOrNull") get() = getPageStart()

    val list_: List<T>
        @JvmName("listValue") get() = getList_()

    /**
     * 下一次请求的偏移量: 刷新从0开始, 加载更多接在本页之后
     */
    fun getPageStart(isLoadMore: Boolean): Int {
        // Example: a page at offset 20 holding 10 items gives 30 for load-more, and a missing
        // offset counts as 0.
        return if (!isLoadMore) 0 else (getPageStart() ?: 0) + getList_().size
    }
}
