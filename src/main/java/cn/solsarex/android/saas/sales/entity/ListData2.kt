package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.entity.BaseListData
import java.io.Serializable

/**
 * 说明: 列表顶级封装
 */
open class ListData2<T> : BaseListData<T>(), Serializable {
    private var start: Int = 0
    var list = ArrayList<T>()
    var isLastPage = false

    /**
     * Paging ends only through isLastPage, so an empty list still reports another page.
     */
    public override fun isPageNext(): Boolean {
        return !isLastPage
    }

    fun setStart(start: Int) {
        this.start = start
    }

    override fun getPageStart(): Int {
        return start
    }

    fun getList_(): List<T> {
        return list
    }
}
