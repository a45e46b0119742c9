/*
 * Same page shape as ListData, but paging stops on the isLastPage flag rather than on an empty
 * list, so an empty page still reports more.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.entity.BaseListData
import java.io.Serializable

/**
 * 说明: 列表顶级封装
 */
open class ListData2<T> : BaseListData<T>(), Serializable {
    var start: Int = 0
        @JvmName("setStartValue") set
    override var list = ArrayList<T>()
    var isLastPage = false

    public override fun isPageNext(): Boolean {
        // With isLastPage at its default false, this returns true until the flag is set.
        return !isLastPage
    }

    fun setStart(start: Int) {
        this.start = start
    }

    override fun getPageStart(): Int {
        return start
    }

    override fun getList_(): List<T> {
        return list
    }
}
