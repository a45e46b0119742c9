package cn.solsarex.android.saas.sales.entity

/**
 * 收入支出实体类
 */
class InExpensesEntity {
    /**
     * 销售全款 收入
     */
    var sell: InOutExpensesChildEntity? = null

    /**
     * 销售收款 收入
     */
    var sell_receive: InOutExpensesChildEntity? = null

    /**
     * 预收款增加 收入
     */
    var deposit_recive: InOutExpensesChildEntity? = null

    /**
     * 采购退货 退款给客户 收入
     */
    var buy_return: InOutExpensesChildEntity? = null

    /**
     * 外部收入 外部收入
     */
    var other_in: InOutExpensesChildEntity? = null
}
