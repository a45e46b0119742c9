package cn.solsarex.android.saas.sales.util.pritf

/**
 * 打印相关的事件 (EventBus), [msg] 为事件号
 */
class Event(@JvmField val msg: Int)
