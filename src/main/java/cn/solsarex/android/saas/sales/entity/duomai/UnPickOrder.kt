package cn.solsarex.android.saas.sales.entity.duomai

/**
 * All counts are strings; convert them before comparing writtenOffCount with allCount.
 */
class UnPickOrder {
    /**
     * zmdOrderNo : 60032017120100000014
     * default : true
     * writtenOffCount : 1
     * allCount : 1
     * noWrittenOffCount : 1
     * batchNo : 52
     */
    var zmdOrderNo: String? = null
    var default: String? = null
    // 已核销数量
    var writtenOffCount: String? = null
    // 订单总数
    var allCount: String? = null
    // 未核销数量
    var noWrittenOffCount: String? = null
    var batchNo: String? = null
}
