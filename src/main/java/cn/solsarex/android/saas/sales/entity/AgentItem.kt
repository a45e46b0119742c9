/*
 * Agent list row for the index bar, where getTarget gives the base class the name, so a null name
 * yields a null target.
 */
package cn.solsarex.android.saas.sales.entity

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean

import java.io.Serializable

open class AgentItem : BaseIndexPinyinBean(), Serializable {
    var client_id: String? = null
    var name: String? = null
    var phone: String? = null
    var state: String? = null

    override fun getTarget(): String? = name
}
