package cn.solsarex.android.saas.sales.ui.widget

import android.content.Context
import android.widget.BaseAdapter

/**
 * Base of the ListView adapters: keeps the context and the (shared, not copied) row list;
 * subclasses build the rows in getView.
 */
abstract class BaseListViewAdapter<T>(protected val mContext: Context, protected val mList: MutableList<T>) : BaseAdapter() {

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): T = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
