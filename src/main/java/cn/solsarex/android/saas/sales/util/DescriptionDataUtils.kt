/*
 * Supplies fixed help text for statistics and payment screens. Each function builds a new mutable
 * list, usually of CommonDescriptionEntity label/explanation pairs; one builds
 * CommonFilterSelectEntity filter options keyed by the codes "0" to "2". The functions share no
 * state and can be called in any order. Because every call allocates a fresh list, a caller may
 * add, remove or reorder entries without affecting later calls. Each label carries its own
 * trailing colon, so a view can show the first field as is.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.CommonDescriptionEntity
import cn.solsarex.android.saas.sales.entity.CommonFilterSelectEntity

object DescriptionDataUtils {

    /**
     * Lists four categories of customers with outstanding debt, in this order: all debtors,
     * warning, due and overdue.
     */
    fun getCustomLogDescList(): MutableList<CommonDescriptionEntity> {
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("全部欠款客户：","指有欠款的客户，但未达到预警、到期、逾期的客户"))
        list.add(CommonDescriptionEntity("预警客户：","指有欠款销售单已达到所设置的预警条件"))
        list.add(CommonDescriptionEntity("到期客户：","指有欠款销售单已达到所设置的到期条件"))
        list.add(CommonDescriptionEntity("逾期客户：","指有欠款销售单已逾期未核销差"))
        return list
    }


    /**
     * content is the per-transaction fee for early settlement. NumberUtils.toStringDecimal formats
     * it before it is spliced into the second entry, so that text changes per call while the
     * default-settlement entry stays fixed.
     */
    fun getOnlinePayAmountDescList(content: String): MutableList<CommonDescriptionEntity> {
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("默认到账：","资金次日自动到账银行卡，无需任何操作。"))
        list.add(CommonDescriptionEntity("提前结算：","结算后资金秒到账银行卡（实际到账时间取决于收款银行），需手动申请，额外收取结算手续费 ${NumberUtils.toStringDecimal(content)} 元/笔。"))
        return list
    }

    fun getStoreOperatingDescList(): MutableList<CommonDescriptionEntity> {
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("订单金额 : ","订单金额=商品金额-优惠金额"))
        list.add(CommonDescriptionEntity("采购数量 : ","包含已转和未转销售单的商品数量和重量的合计"))
        list.add(CommonDescriptionEntity("退货数量 : ","包含已转和未转销售退货单的商品数量和重量的合计"))
        list.add(CommonDescriptionEntity("差价 : ","包括待付款和已完成的差价单合计"))
        return list
    }

    /**
     * The string codes "0", "1" and "2" pair with the chart metrics in this order: amount/orders,
     * visitors/buyers, and refund amount/refund count.
     */
    fun getStoreOperateTrendTypeList():MutableList<CommonFilterSelectEntity>{
        val list = mutableListOf<CommonFilterSelectEntity>()
        list.add(CommonFilterSelectEntity("0","成交金额/订单数"))
        list.add(CommonFilterSelectEntity("1","访问人数/成交人数"))
        list.add(CommonFilterSelectEntity("2","退款金额/退款笔数"))
        return list
    }

    fun getStoreCustomDetailStatisticsDescList():MutableList<CommonDescriptionEntity>{
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("采购金额和采购笔数 : ","所选日期内，订单优惠后的金额合计和笔数（只统计已完成加已发货的订单），不包含退款和配送费"))
        list.add(CommonDescriptionEntity("已优惠 : ","所选日期内，优惠的合计金额"))
        // Repurchase cycle is the selected duration divided by the purchase count. For example, 30
        // days with 3 purchases reads as 10 days.
        list.add(CommonDescriptionEntity("复购周期 : ","所选时长÷采购次数"))
        list.add(CommonDescriptionEntity("客单价 : ","所选日期内，成交金额÷订单笔数"))
        return list
    }


    fun getStoreDataCenterStatisticsDescList():MutableList<CommonDescriptionEntity>{
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("成交金额和成交笔数：","所选日期内，订单优惠后的金额合计和笔数（只统计已完成加已发货的订单），不包含配送费；"))
        // Here average order value divides by dealing customers, whereas
        // getStoreCustomDetailStatisticsDescList divides by order count.
        list.add(CommonDescriptionEntity("客单价：","所选日期内，成交金额÷成交客户数"))
        list.add(CommonDescriptionEntity("访问人数：","所选日期内，访问店铺主页或商品详情的客户人数"))
        list.add(CommonDescriptionEntity("成交人数：","所选日期内，有效订单的成交人数"))
        list.add(CommonDescriptionEntity("加购人数：","当前已把商品添加到购物车的客户"))
        list.add(CommonDescriptionEntity("浏览次数：","所选日期内，统计访问店铺主页或商品详情的浏览次数"))
        list.add(CommonDescriptionEntity("退款金额和退货笔数：","所选日期内，已退款完成的订单实退金额和笔数"))
        list.add(CommonDescriptionEntity("补差金额和补差笔数：","所选日期内，已完成状态的补差订单金额和笔数"))
        return list
    }

    fun getStoreDataCenterCustomStatisticsDescList():MutableList<CommonDescriptionEntity>{
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("总成交客户数：","所选日期内，有成交记录的客户数"))
        list.add(CommonDescriptionEntity("新客户数：","所选日期内，首次下单的客户人数"))
        list.add(CommonDescriptionEntity("老客户：","首次下单时间不在所选日期内，且所选日期内有购买记录的客户人数"))
        return list
    }

    fun getStoreDataCenterProductStatisticsDescList():MutableList<CommonDescriptionEntity>{
        val list = mutableListOf<CommonDescriptionEntity>()
        list.add(CommonDescriptionEntity("成交商品数：","所选日期内，有成交记录的商品数"))
        list.add(CommonDescriptionEntity("成交金额：","所选日期内，优惠后的金额合计"))
        return list
    }
}
