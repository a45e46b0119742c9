package cn.solsarex.android.saas.sales.entity.event

/**
 * 客户状态改变
 */
class CustomerChange
