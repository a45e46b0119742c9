/*
 * Scrolls the agent list so the header row for a pressed index letter lands at the top.
 * onIndexPressed searches the activity's mDatas, which AgentListObserver fills with header rows,
 * and smooth-scrolls the activity's rv to that row.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller

import cn.solsarex.android.saas.sales.entity.AgentListItemEntity
import cn.solsarex.android.saas.sales.util.IndexBar

import kotlinx.android.synthetic.main.activity_agent_manage_list.*

class AgentIndexPressedListener(private val observer: AgentListObserver): IndexBar.onIndexPressedListener {
    override fun onMotionEventEnd() {

    }

    override fun onIndexPressed(index: Int, header: String?) {
        // Stays 0 when no header matches, so an unknown letter scrolls to the first row.
        var sectionIndex = 0
        // The loop never breaks, so if two header rows share a name, the later one is used.
        observer.activity.mDatas.forEachIndexed { position, agentListItemEntity: AgentListItemEntity ->
            if (agentListItemEntity.isHeader && agentListItemEntity.header == header) {
                sectionIndex = position
            }
        }
        val smoothScroller = object : LinearSmoothScroller(observer.activity) {
            override fun getVerticalSnapPreference(): Int {
                //控制置顶
                return SNAP_TO_START
            }
        }
        smoothScroller.targetPosition = sectionIndex
        (observer.activity.rv.layoutManager as LinearLayoutManager).startSmoothScroll(smoothScroller)
    }

}
