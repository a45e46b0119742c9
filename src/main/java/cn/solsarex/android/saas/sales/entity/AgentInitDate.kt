/*
 * Groups AgentInit records under one tdate value; either may be null.
 */
package cn.solsarex.android.saas.sales.entity

class AgentInitDate {

    var tdate: String? = null
    var list: List<AgentInit>? = null

}
