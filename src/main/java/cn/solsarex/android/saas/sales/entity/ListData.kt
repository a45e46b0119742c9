/*
 * Generic page wrapper over BaseListData that reports another page whenever list is non-empty.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.entity.BaseListData
import java.io.Serializable

/**
 * 说明: 返回数组的Entity
 */
open class ListData<T> : BaseListData<T>(), Serializable {
	var start: Int = 0
		/**
		 * Renames the generated setter so it does not clash on the JVM with the explicit
		 * setStart(Int) below.
		 */
		@JvmName("setStartValue") set
	override var list = ArrayList<T>()
	var data = ArrayList<T>()
	var totalCount: Int? = null

	public override fun isPageNext(): Boolean {
		return !list.isEmpty()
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
