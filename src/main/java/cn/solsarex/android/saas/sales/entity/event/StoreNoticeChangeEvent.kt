package cn.solsarex.android.saas.sales.entity.event

/**
 * 客户公告状态改变
 */
class StoreNoticeChangeEvent
