package cn.solsarex.android.saas.sales.entity.log

// 代销点详情 -> 进行清单编辑的结果
data class AgentSettledSetReusltEntity (
    var settle_id :String? = null
)
