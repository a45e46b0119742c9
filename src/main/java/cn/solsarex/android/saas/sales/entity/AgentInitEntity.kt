/*
 * Wraps either a section title or one AgentInit, so a sectioned adapter list can mix both row
 * kinds.
 */
package cn.solsarex.android.saas.sales.entity

import com.chad.library.adapter.base.entity.SectionEntity

class AgentInitEntity : SectionEntity {

    var agentInit: AgentInit? = null
    var header: String? = null

    constructor(header: String?) {
        this.header = header
    }

    constructor(agentInit: AgentInit) {
        this.agentInit = agentInit
    }

    /**
     * A null or empty header makes this an item row, even when built by the header constructor.
     */
    override val isHeader: Boolean
        get() = !header.isNullOrEmpty()
}
