/*
 * Turns a successful agent-list response into the sectioned rows the activity shows. The agents
 * are sorted and copied into mDatas, with one header row ahead of each run of equal baseIndexTag
 * values, and the adapter redraws. The index bar then gets the same sorted list and an
 * AgentIndexPressedListener that scrolls to those header rows.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentItem
import cn.solsarex.android.saas.sales.entity.AgentListItemEntity
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IndexBar

import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelperImpl

class AgentListObserver(val activity: AgentManageListActivity) : HttpObserver<ListData<AgentItem>>() {
    override fun onSucceed(listData: ListData<AgentItem>?) {
        val datas: List<AgentItem>? = listData?.list

        IndexBarDataHelperImpl().sortSourceDatas(datas)
        // A null response list leaves mDatas empty, so the list shows no rows.
        activity.mDatas.clear()

        var tag = ""
        // For tags A, A, B the rows become header A, item, item, header B, item. This relies on
        // equal tags being adjacent after the sort.
        datas?.forEach { item ->
            if (item.baseIndexTag != tag) {
                tag = item.baseIndexTag
                activity.mDatas.add(AgentListItemEntity(tag))
            }
            activity.mDatas.add(AgentListItemEntity(item))
        }
        activity.mAdapter.notifyDataSetChanged()

        activity.findViewById<IndexBar>(R.id.index_bar).setNeedRealIndex(true)
        // The list was already sorted above, so the index bar is told not to sort it again.
        activity.findViewById<IndexBar>(R.id.index_bar).setSourceDatasAlreadySorted(true)
        activity.findViewById<IndexBar>(R.id.index_bar).setmSourceDatas(datas)
        activity.findViewById<IndexBar>(R.id.index_bar).invalidate()

        activity.findViewById<IndexBar>(R.id.index_bar).setmOnIndexPressedListener(AgentIndexPressedListener(this))
    }
}
