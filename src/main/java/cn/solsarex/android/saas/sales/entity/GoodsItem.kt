/*
 * Models one goods line on a sales or purchase order, where every quantity, price and commission
 * is kept as a string and parsed to Double only when a total is computed. An item is usually
 * seeded with init(stock), which copies stock data and picks a starting price; after that, one of
 * the init overloads or initMultiUnit/initCustomized records what was entered. The computed
 * properties and getTotalSaleAmount then derive totals from shared state. Whether a line is
 * agent-sold (ifSell, agent_sell_id), fixed (ifFixed) or multi-unit chooses, in each calculation,
 * between package count and net weight and between custom_commission and sell_commission.
 */
package cn.solsarex.android.saas.sales.entity

import android.text.TextUtils

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Open and Serializable; the flags below are all compared as the strings "0"/"1" rather than
 * booleans, so a blank or any other value reads as false everywhere.
 */
open class GoodsItem : Serializable {
    var id: String? = null
    var name: String? = null
    var short_name: String? = null
    var product_level_id: String? = null
    var product_level_state: String? = null
    var product_level_name: String? = null
    var product_level_price: String? = null
    var product_level: ArrayList<GoodLevelEditEntity> = ArrayList()

    /**
     * Read from the JSON key "is_fixed"; isFixed is true only for "1", and
     * TransformUtil.isFixedMultiUnit inspects the same raw value to detect the multi-unit case.
     */
    @SerializedName("is_fixed")
    var ifFixed: String? = null  //标品
    /**
     * Filled from the stock's weight by init(stock); maxWeightWithUnit reports it doubled unless
     * kilograms are enabled.
     */
    var maxWeight: Double = 0.0//最大重量
    /**
     * Filled from the stock's package count by init(stock), which then clears packageValue so the
     * entered quantity starts empty.
     */
    var maxPackageValue: Double = 0.0//最大件数
    var price: String? = null   //售出单价
    var weight: String? = null  //售出重量
    /**
     * Mapped to the JSON key "package", a word Kotlin reserves as a keyword and so cannot use as
     * the property name.
     */
    @SerializedName("package")
    var packageValue: String? = null// 件数
    var tare: String? = null //皮重
    var amount: String? = null  //售出金额
    var cost_amount: String? = null  //采购成本金额
    var stock_first_number: String? = null  //库存第一单位数量
    var stock_second_number: String? = null  //库存第二单位数量
    var diff_amount: String? = null  //差值

    var img_url: String? = null

    var max_return_weight: String? = null

    var max_return_package: String? = null

    var max_return_sales_number: String? = null

    var max_return_amount: String? = null

    var category_name: String? = null

    var category_id: String? = null

    var market_value: String? = null

    /**
     * A value of "1" alone makes isAgent true, whatever agent_sell_id holds.
     */
    @SerializedName("is_sell")
    var ifSell: String? = ""// : 是否上架（ 0：未上架；1：上架）

    var owner_id: String? = ""// : 所属货主
    var owner_name: String? = null// : 所属货主名称
    var agent_sell_id: String? = null// ：是否代销（0：非代销；1：代销）
    var stock_weight: String? = null//代销重量
    var stock_package: String? = null// 代销件数
    var stock_package_show: String? = null// 代销剩余件数
    /**
     * Non-null because equals and hashCode call hashCode on it without a null check; it forms part
     * of the item's identity with product_id and container_no.
     */
    var batch_number: String = ""// : 批次号
    var container_no: String = ""// : 集装箱号

    var remark: String? = ""// : 备注

    var agent_rebate_commission_unit: String? = null//代销佣金类型（1：单件；2：单斤；3：金额百分比）
    var agent_rebate_commission_price: String? = null// 代销佣金

    var discount_value: String? = null// 优惠额度（小于100即为折扣比）

    var discount_amount: String? = null// 折扣后暂估售价
    var amount_have_tax_without_discount: String? = null// 不含税价格（按原单价计算）
    var amount_have_tax: String? = null// 不含税价格（按折后单价计算）

    var rebate_price: String?= null // 返点后单价

    var rebate_amount: String? = null// 返点后金额

    var tax:String? = null // 税率

    var tax_amount: String? = null // 税额：（返点后）

    var can_delete: String? = null// : 1：可以删除，0：不可以删除； （1：新增，0：修改）
    var unit_id: String? = null// : 售出单位
    var unit_name: String? = null// : 单位值
    var unit_level: String? = null// : 1：基础单位，2：辅助单位
    var first_number: String? = null
    var second_number: String? = null
    var suggest_price: String = "" //推荐售价
    var unit_list: ArrayList<ProductMultiUnitItemEntity> = ArrayList() //商品多价格单位
    /**
     * Only "1" turns on isSelfFifo; the default "0" keeps single-batch selling off.
     */
    var is_batch_sell: String = "0"// : 是否启用单批次销售（ 0：否；1：是）
    var area_name: String? = null// : 产地名称
    var is_commission: String? = null //是否开启佣金功能
    var owner_commission: String? = null //货主佣金
    var owner_commission_unit: String? = null //货主佣金档位（1：代销；2：非代销）
    var sell_commission: String? = null //下单佣金
    var buy_commission: String? = null// 本地下单佣金
    /**
     * In totalCommission, "1" charges per net weight, "2" per package and "3" a percentage of the
     * line value; any other value, blank included, gives zero commission for agent items.
     */
    var custom_commission_unit: String? = ""// : 货主自定义佣金档位（1：按重量；2：按件；3：金额百分比）
    var custom_commission: String? = ""// : 货主自定义下单佣金

    var share_fee: String? = null// 分成费用
    var share_ratio: String? = null// 分成比例

    var total_commission: String? = null// 总佣金
    var custom_commission_unit_price: String? = null// 佣金单价

    var in_cost_price: String? = null// 成本单价
    var is_cost_warning: String? = null// : 是否设置成本提醒（0：否；1：是）
    var cost_warning_type: String? = null// : 成本提醒方式：1：成本百分比；2：成本金额
    var cost_warning_percent: String? = null// : 成本百分比
    var cost_warning_price: String? = null// : 成本金额
    var lower_warning_limit_out: String? = null// : 最低售出单价（0：否；1：是）
    var cost_price: String? = null// : 成本单价
    var cost_price_adjust: String? = null// : 成本调整
    var total_cost_amount: String? = null
    var total_return_package: String? = null
    var is_need_sales: String? = null// : 1：开启定制商品（被定制的商品），0：未开启定制商品
    var fixed_weight: String? = null// : 定重商品重量
    var compute_price_unit_id: String? = null// : 定制商品计价单位id
    var compute_price_unit_name: String? = null// : 定制商品计价单位名称
    var sales_number: String? = null// : 定制商品用量（套餐用量）
    var sales_price: String? = null// : 定制商品单价（套餐售价）
    var total_net_weight: String? = null// : 定制商品总净重
    var total_amount: String? = null// : 定制商品金额（总金额）
    //规格
    var product_id: String? = null// : 商品ID
    var is_board: String? = null// : 0：没有规格，1：多规格
    var board_id: String? = null// : 规格ID
    var board_number: String? = null// : 规格编号（用来收录商品）
    var source_code: String? = null// : 商品条码（用来收录商品）
    var warehouse_id: String? = null// : 仓库ID
    var is_agent_and_self: String? = null// : 是否启用同时代销本批（0：否；1：是）

    var cat_name: String? = null// : 套餐类型
    var metarial_info: MetarialInfo? = null


    var define_name: String? = null// : 自定义字段名称
    var judge_stock_is_empty: String? = null// : 是否允许负库存售出  (0：是；1：否）
    //编辑规格
    var package_unit_name: String? = null
    /**
     * 默认售出单位
     */
    var default_sell_unit: String? = null

    /**
     * 小票备注
     */
    var print_remark: String? = null

    var return_unit_list: List<ProductMultiUnitItemEntity>? = null

    var settle_id: String? = null // : 结算ID（数据核对改价使用）

    var settle_price: String? = null // : 护对售出单位（数据核对改价使用）
    var sold_price: String? = null // : 护对售出单位（数据核对改价使用）
    var type: String? = ""

    //带批次  编辑规格 保存之后返回的信息
    var before_price: String? = null
    var buy_temporary_price: String? = null //临时采购价格
    var manyWeighCounter: String? = null // 小周转
    var manyTareCounter: String? = null //小皮重
    var manyWeighChange: Boolean? = null
    var manyTareChange: Boolean? = null
    var isAmountChange: String? = null // 是否修改了金额
    var isWeightChange: String? = null// 是否修改了重量
    var isPackageChange: String? = null// 是否修改了件数
    var isTareChange: String? = null// 是否修改了皮重
    var isPriceChange: String? = null// 是否修改了销售单价
    var isSuggestPriceChange: String? = null// 是否修改了推荐售价
    var isManyWeighChange = false //是否修改了小周转
    var isManyTareChange = false //是否修改了小皮重
    var isCommissionChange: String? = null //是否修改了佣金
    var isAgentCommissionChange: String? = null// 是否修改了结算佣金
    var isSellCommissionChange: String? = null// 是否修改了下单佣金
    var isSourceChange: String? = null// 是否修改了条码
    var useExternalSuggestPrice = false
    var multi_unit_name: String? = null // 多规格商品返回多单位名称

    /**
     * True only when metarial_info is present and its metarial_id is neither null nor empty.
     */
    val isBindMetarial: Boolean
        get() = if (metarial_info == null) {
            false
        } else metarial_info?.metarial_id != null && metarial_info?.metarial_id != ""

    //以下为代销信息
    val isAgent: Boolean
        get() = ifSell == "1" || NumberUtils.toInt(agent_sell_id) > 0

    /**
     * Narrower than isAgent: it needs ifSell "1" and agent_sell_id exactly "0", while isAgent also
     * accepts any agent_sell_id that parses above zero.
     */
    val isAgentFifo: Boolean//是否代销 先进先出
        get() = ifSell == "1" && agent_sell_id == "0"

    /**
     * True only for is_batch_sell "1"; an empty value is ruled out before comparing.
     */
    val isSelfFifo: Boolean//是否本地 先进先出
        get() = !TextUtils.isEmpty(is_batch_sell) && is_batch_sell == "1"

    /**
     * Each total below branches on this: fixed goods multiply package count by price, others use
     * gross weight minus tare.
     */
    val isFixed: Boolean
        get() = ifFixed == "1"

    /**
     * The *WithUnit properties pass the raw strings to UnitUtils together with isFixed, so the
     * same price formats differently for fixed and weighed goods.
     */
    val priceSettleWithUnit: String
        get() = UnitUtils.getPriceWithUnit(isFixed, settle_price)

    val priceSoldWithUnit: String
        get() = UnitUtils.getPriceWithUnit(isFixed, sold_price)

    val priceWithUnit: String
        get() = UnitUtils.getPriceWithUnit(isFixed, price)

    val suggestPriceWithUnit: String
        get() = UnitUtils.getPriceWithUnit(isFixed, suggest_price)

    val priceBuyWithUnit: String
        get() = UnitUtils.getPriceBuyWithUnit(isFixed, price)

    //代销单价
    val priceAgentWithUnit: String
        get() = UnitUtils.getPriceAgentWithUnit(isFixed, price)

    val suggestPriceBuyWithUnit: String
        get() = UnitUtils.getPriceBuyWithUnit(isFixed, suggest_price)

    val weightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(weight)

    val weightBuyWithUnit: String
        get() = UnitUtils.getWeightBuyWithUnit(weight)

    //代销合计重量
    val weightAgentWithUnit: String
        get() = UnitUtils.getWeightAgentWithUnit(weight)

    /**
     * Example: maxWeight 10.0 gives 10.0 when kilograms are on and 20.0 otherwise.
     */
    val maxWeightWithUnit: Double
        get() = if (SystemSettingsUtils.isOpenKg()) maxWeight else maxWeight * 2

    val tareWithUnit: String
        get() = UnitUtils.getWeightWithUnit(tare)

    val fixedWeightWithUnit: String
        get() = UnitUtils.getWeightWithUnit(fixed_weight)

    val fixedWeightBuyWithUnit: String
        get() = UnitUtils.getWeightBuyWithUnit(fixed_weight)

    //是否开启佣金功能
    fun OpenCommission(): Boolean {
        // Agent items are judged by custom_commission and others by sell_commission, the same
        // split that setCommission and the commission property keep.
        return if (isAgent) {
            NumberUtils.toDouble(custom_commission) > 0
        } else {
            NumberUtils.toDouble(sell_commission) > 0
        }
    }

    //总佣金
    val totalCommission: Double
        get() {
            // Agent lines follow custom_commission_unit; non-agent lines always charge
            // sell_commission per package, even for weighed goods.
            val total: Double
            if (isAgent) {
                // Example: weight 12, tare 2 and custom_commission 0.5 give (12 - 2) * 0.5 = 5.0.
                total = if (custom_commission_unit == "1") {
                    val weightParam = NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)
                    weightParam * NumberUtils.toDouble(
                        custom_commission
                    )
                } else if (custom_commission_unit == "2") {
                    NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(
                        custom_commission
                    )
                } else if (custom_commission_unit == "3") {
                    // Percentage mode: fixed goods use package * price, weighed goods use net
                    // weight * price; e.g. 4 packages at 25 with 2 percent give 4 * 25 * 2 / 100 =
                    // 2.0.
                    if (isFixed) {
                        NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(price) * NumberUtils.toDouble(
                            custom_commission
                        ) / 100
                    } else {
                        (NumberUtils.toDouble(weight) - NumberUtils.toDouble(tare)) * NumberUtils.toDouble(
                            price
                        ) * NumberUtils.toDouble(custom_commission) / 100
                    }
                } else {
                    0.0
                }
            } else {
                total = NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(sell_commission)
            }
            return total
        }

    val totalBuyCommission: Double
        get() {
            return NumberUtils.toInt(packageValue) * NumberUtils.toDouble(buy_commission)
        }

    //净重
    val netWeightWithUnit: String
        get() {
            // The local weight and tare shadow the fields; the difference is formatted from its
            // Double string form.
            val weight = NumberUtils.toDouble(weight)
            val tare = NumberUtils.toDouble(tare)
            return UnitUtils.getWeightWithUnit((weight - tare).toString())
        }

    //成本单价
    val costPriceWithUnit: String
        get() = UnitUtils.getPriceWithUnit(
            isFixed, cost_price
        )

    /**
     * Identity is product_id + batch_number + container_no, so lines of the same product from
     * different batches or containers stay distinct; the javaClass check means a subclass instance
     * never equals a plain GoodsItem.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val goodsItem = other as GoodsItem
        if (product_id != goodsItem.product_id) return false
        return if (batch_number != goodsItem.batch_number) false else container_no == goodsItem.container_no

    }

    /**
     * Uses the same three fields as equals, so equal items hash alike; changing any of them while
     * the item is a key in a hash set or map breaks lookup.
     */
    override fun hashCode(): Int {
        var result = if (product_id != null) product_id!!.hashCode() else 0
        result = 31 * result + batch_number.hashCode()
        result = 31 * result + container_no.hashCode()

        return result
    }

    /**
     * Unlike getTotalSaleAmount, it has no multi-unit branch and applies no rounding.
     */
    fun getTotalAmount(): Double {
        var total = 0.0
        if (isFixed) {
            val packageCount = NumberUtils.toString(packageValue)
            total = NumberUtils.mul(
                packageCount,
                NumberUtils.toDouble(price)
            ) + totalCommission
        } else {
            val grossWeight = NumberUtils.toDouble(weight)
            val tareWeight = NumberUtils.toDouble(tare)
            total = NumberUtils.mul(
                grossWeight - tareWeight,
                NumberUtils.toDouble(price)
            ) + totalCommission
        }
        return total
    }

    /**
     * Computes the line's sale total, then rounds it to two places and, when per-line rounding is
     * set, again by the configured method and precision.
     */
    fun getTotalSaleAmount(): Double {
        var total = 0.0
        // Multi-unit lines multiply package by price and add GoodUtil's multi-unit commission only
        // for unit_level "1"; totalCommission is not used in this branch.
        if (TransformUtil.isFixedMultiUnit(ifFixed)) {
            val multiTotal =
                NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(price)
            //多计量单位佣金
            val multiUnitCommission =
                if (!unit_level.isNullOrEmpty() && unit_level == "1") GoodUtil.getMultiUnitCommission(
                    this
                ) else 0.0
            total = multiTotal + multiUnitCommission
        } else if (isFixed) {
            val packageCount = NumberUtils.toInt(packageValue)
            total = NumberUtils.mul(
                packageCount,
                NumberUtils.toDouble(price)
            ) + totalCommission
        } else {
            // Example: weight 10.5, tare 0.5, price 3 and zero commission give (10.5 - 0.5) * 3 =
            // 30.0 before rounding.
            val grossWeight = NumberUtils.toDouble(weight)
            val tareWeight = NumberUtils.toDouble(tare)

            total = NumberUtils.mul(
                grossWeight - tareWeight,
                NumberUtils.toDouble(price)
            ) + totalCommission
        }

        // 进行取舍
        total = NumberUtils.toDouble(total, 2)
        // Only with detail rounding on is the system method applied: "0" half-up, "1" away from
        // zero, "2" toward zero; any other method keeps the two-decimal value.
        if (SystemSettingsUtils.isRoundTypeDetail()) {
            when (SystemSettingsUtils.getRoundingMethod()) {
                "0" ->                    // 四舍五入
                    total = NumberUtil.toDouble(
                        total,
                        SystemSettingsUtils.getRoundingPrecision(),
                        java.math.BigDecimal.ROUND_HALF_UP
                    )

                "1" ->                    // 向上取舍
                    total = NumberUtil.toDouble(
                        total,
                        SystemSettingsUtils.getRoundingPrecision(),
                        java.math.BigDecimal.ROUND_UP
                    )

                "2" ->                    // 向下取舍
                    total = NumberUtil.toDouble(
                        total,
                        SystemSettingsUtils.getRoundingPrecision(),
                        java.math.BigDecimal.ROUND_DOWN
                    )
            }
        }

        return total
    }

    /**
     * Same total as the no-argument form, but rounding comes from the arguments rather than
     * SystemSettingsUtils.
     */
    fun getTotalSaleAmount(
        rounding_type: String?,
        rounding_method: String?,
        precision: String?
    ): Double {
        // round_type=1 表示按单规则，此时前端没有计算
        // round_type=2 表示按品规则，此时前端需要计算
        if (TextUtils.isEmpty(rounding_type) || TextUtils.isEmpty(rounding_method) || TextUtils.isEmpty(
                precision
            )
        ) {
            // If any of the three arguments is null or empty, it uses the settings-driven
            // overload.
            return getTotalSaleAmount()
        }

        var total = 0.0
        if (TransformUtil.isFixedMultiUnit(ifFixed)) {
            total = NumberUtils.toDouble(packageValue) * NumberUtils.toDouble(price)
            //多计量单位佣金
            val multiUnitCommission =
                if (unit_level == "1") GoodUtil.getMultiUnitCommission(this) else 0.0
            total += multiUnitCommission
        } else if (isFixed) {
            val packageCount = NumberUtils.toInt(packageValue)
            total = NumberUtils.mul(
                packageCount,
                NumberUtils.toDouble(price)
            ) + totalCommission
        } else {
            val grossWeight = NumberUtils.toDouble(weight)
            val tareWeight = NumberUtils.toDouble(tare)
            total = NumberUtils.mul(
                grossWeight - tareWeight,
                NumberUtils.toDouble(price)
            ) + totalCommission
        }

        // Precision codes map inversely: "0" means 2 decimals, "1" means 1 and "2" means 0; an
        // unknown code also means 0 decimals.
        var newPrecision = 0
        when (precision) {
            "0" -> newPrecision = 2
            "1" -> newPrecision = 1
            "2" -> newPrecision = 0
        }

        // 进行取舍
        total = NumberUtil.toDouble(total, 2, java.math.BigDecimal.ROUND_HALF_UP)
        // Example: 123.456 becomes 123.46 by the half-up step; with rounding_type "2", method "2"
        // and precision "2" it then rounds down to 123.0. Any rounding_type other than "2" returns
        // the two-decimal value.
        if (rounding_type == "2") {
            when (rounding_method) {
                "0" ->                    // 四舍五入
                    total = NumberUtil.toDouble(
                        total,
                        newPrecision,
                        java.math.BigDecimal.ROUND_HALF_UP
                    )

                "1" ->                    // 向上取舍
                    total = NumberUtil.toDouble(
                        total,
                        newPrecision,
                        java.math.BigDecimal.ROUND_UP
                    )

                "2" ->                    // 向下取舍
                    total = NumberUtil.toDouble(
                        total,
                        newPrecision,
                        java.math.BigDecimal.ROUND_DOWN
                    )
            }
        }

        return total
    }

    //重量*单价
    val totalBuyAmount: Double
        get() {

            val total: Double
            // Purchase side: fixed and multi-unit lines both use package * price, and the
            // commission added is totalBuyCommission, never totalCommission.
            if (isFixed || TransformUtil.isFixedMultiUnit(ifFixed)) {
                total = NumberUtils.mul(
                    NumberUtils.toDouble(packageValue),
                    NumberUtils.toDouble(price)
                ) + totalBuyCommission

            } else {
                val weight = NumberUtils.toDouble(weight)
                val tare = NumberUtils.toDouble(tare)
                val netWeight = weight - tare
                total = NumberUtils.mul(
                    netWeight,
                    NumberUtils.toDouble(price)
                ) + totalBuyCommission
            }
            return total
        }

    //代销单价总金额
    val totalAgentAmount: Double
        get() {
            val total: Double
            if (TransformUtil.isFixedMultiUnit(ifFixed)) {
                total =
                    NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price))
            } else if (isFixed) {
                total =
                    NumberUtils.mul(NumberUtils.toInt(packageValue), NumberUtils.toDouble(price))
            } else {
                // Weighed agent lines multiply the gross weight by price with no tare subtracted,
                // and no commission is added in any branch.
                total = NumberUtils.mul(NumberUtils.toDouble(weight), NumberUtils.toDouble(price))
            }
            return total
        }

    /**
     * Same package-or-net-weight split as the sale totals, but priced at cost_price and without
     * commission.
     */
    val totalCostAmount: Double
        get() {
            var total = 0.0
            if (TransformUtil.isFixedMultiUnit(ifFixed)) {
                total = NumberUtils.mul(
                    NumberUtils.toDouble(packageValue),
                    NumberUtils.toDouble(cost_price)
                )
            } else if (isFixed) {
                total = NumberUtils.mul(
                    NumberUtils.toDouble(packageValue),
                    NumberUtils.toDouble(cost_price)
                )
            } else {
                val weight = NumberUtils.toDouble(weight)
                val tare = NumberUtils.toDouble(tare)
                total =
                    NumberUtils.mul(weight - tare, NumberUtils.toDouble(cost_price))
            }
            return total
        }

    /**
     * The getter and setter are renamed for the JVM because a default setter would clash with the
     * explicit setCommission(Double) below; reading returns custom_commission for agent items and
     * sell_commission otherwise.
     */
    var commission: Double
        @JvmName("commissionValue") get() = NumberUtils.toDouble(if (isAgent) custom_commission else sell_commission)
        @JvmName("commissionValue") set(value) = setCommission(value)

    /** Property form of getTotalSaleAmount() that the Kotlin callers read. */
    val totalSaleAmount: Double
        /**
         * Renamed for the JVM so this getter does not share a signature with the explicit
         * getTotalSaleAmount() function.
         */
        @JvmName("totalSaleAmountValue") get() = getTotalSaleAmount()

    /**
     * Writes the field that matches isAgent at call time and sets the other to "", so only one
     * commission field stays filled; set the agent flags before calling this.
     */
    fun setCommission(commission: Double) {
        if (isAgent) {
            custom_commission = NumberUtils.toString(commission)
            sell_commission = ""
        } else {
            custom_commission = ""
            sell_commission = NumberUtils.toString(commission)
        }
    }

    //下单佣金
    val commissionWithUnit: String
        get() {
            // Only agent lines charged by weight (unit "1") get UnitUtils price formatting; other
            // agent units and all non-agent lines return the raw string, or "" when it is null.
            if (isAgent) {
                return if (custom_commission_unit == "1") {
                    UnitUtils.getPriceWithUnit(custom_commission)
                } else {
                    custom_commission ?: ""
                }
            }
            return if (sell_commission != null) {
                sell_commission!!
            } else {
                ""
            }
        }

    /**
     * The four commission labels below assert non-null with !!, so both the unit field and the
     * commission field must be set before they are read, or they throw a NullPointerException.
     */
    val customCommissionWithUnit: String
        get() = UnitUtils.getCustomCommissionWithUnit(
            custom_commission_unit!!,
            custom_commission!!
        )

    val ownerCommissionWithUnit: String
        get() = UnitUtils.getOwnerCommissionWithUnit(
            owner_commission_unit!!,
            owner_commission!!
        )


    val customCommissionAgentWithUnit: String
        get() = UnitUtils.getCustomCommissionAgentWithUnit(
            custom_commission_unit!!, custom_commission!!
        )

    val ownerCommissionAgentWithUnit: String
        get() = UnitUtils.getOwnerCommissionAgentWithUnit(
            owner_commission_unit!!,
            owner_commission!!
        )

    /**
     * Seeds a new line from a stock record: a BeanUtils copy, limits taken from stock quantities,
     * cleared entry fields, then a price selected by unit and batch rules.
     */
    fun init(stock: Stock) {
        BeanUtils.copyProperties(stock, this)
        maxPackageValue = NumberUtils.toDouble(
            stock.packageValue
        )
        // weight and packageValue are nulled after maxWeight and maxPackageValue are filled, so
        // the copied stock quantities serve as limits rather than as the entered amounts.
        maxWeight = NumberUtils.toDouble(stock.weight)

        weight = null
        packageValue = null

        fixed_weight = stock.fixed_weight

        // Only multi-unit stock runs the unit_list lookups; every other stock starts at its
        // suggest_price.
        price = if (TransformUtil.isFixedMultiUnit(stock.ifFixed)) {
            // This branch covers stock with no batch number that is neither single-batch sold nor
            // agent goods.
            if (stock.batch_number.isNullOrEmpty() && "1" != stock.is_batch_sell && !TransformUtil.isAgent(
                    stock.agent_sell_id,
                    stock.ifSell
                )
            ) {
                val itemTemp =
                    stock.unit_list.firstOrNull { it.unit_id == stock.default_sell_unit }
                // A missing default unit counts as level "1", so the stock's own suggest_price is
                // used; a default unit of another level supplies its own suggest_price, or "0".
                if (itemTemp?.level ?: "1" == "1") {
                    stock.suggest_price
                } else {
                    stock.unit_list.firstOrNull { it.unit_id == stock.default_sell_unit }?.suggest_price
                        ?: "0"
                }
            } else {
                // With an external suggested price, it is divided by the default unit's
                // relation_master (missing means "1"); e.g. suggest_price 100 and relation_master
                // 4 give 25.
                if (stock.useExternalSuggestPrice) {
                    val itemTemp =
                        stock.unit_list.firstOrNull { it.unit_id == stock.default_sell_unit }
                    val relation_master = (itemTemp?.relation_master ?: "1")

                    // A ratio of zero skips the division and leaves price as it stood after the
                    // BeanUtils copy.
                    if (NumberUtils.toDouble(relation_master) != 0.0) {
                        NumberUtils.toStringDecimal(
                            NumberUtils.div(
                                NumberUtils.toString(stock.suggest_price),
                                NumberUtils.toString(relation_master)
                            )
                        )
                    } else {
                        // 换算比例为0时保留原单价
                        price
                    }
                }else{
                    // Without an external price, batch or agent multi-unit stock takes the default
                    // unit's suggest_price, falling back to "0" when no unit matches.
                    stock.unit_list.firstOrNull { it.unit_id == stock.default_sell_unit }?.suggest_price
                        ?: "0"
                }

            }
        } else {
            stock.suggest_price
        }

        // These fields are assigned explicitly after the copy, so they always end up equal to the
        // stock's values.
        is_batch_sell = stock.is_batch_sell
        is_cost_warning = stock.is_cost_warning
        cost_warning_type = stock.cost_warning_type
        cost_warning_percent = stock.cost_warning_percent
        cost_warning_price = stock.cost_warning_price
        lower_warning_limit_out = stock.lower_warning_limit_out

        is_board = stock.is_board
        board_id = stock.board_id
        board_number = stock.board_number
        tax = stock.tax
        rebate_price = stock.rebate_price
        img_url = stock.img_url
        multi_unit_name = stock.multi_unit_name
    }

    /**
     * Records a weighed or fixed entry with its board: package, weight and tare are normalised
     * through NumberUtils, price and amount through numberDeal2.
     */
    fun init(
        boardId: String?,
        boardIdNumber: String?,
        package_: String,
        weight: String,
        tare: String,
        price: String,
        commission: String,
        commission_unit: String?,
        amount: String,
        rebatePrice: String?,
        rebateAmount: String?,
        tax: String?,
        taxAmount: String?,
        amountHaveTax: String?
    ) {
        board_id = boardId
        board_number = boardIdNumber
        this.packageValue = NumberUtils.toStringDecimal(package_)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        // isAgent is evaluated now, so the agent flags must already be set (for example by
        // init(stock)) for the commission to land in the right field.
        if (!isAgent) {
            sell_commission = commission
        } else {
            custom_commission = commission
            custom_commission_unit = commission_unit
        }

        this.rebate_price = rebatePrice
        this.rebate_amount = rebateAmount

        this.tax = tax
        this.tax_amount = taxAmount
        this.amount_have_tax = amountHaveTax
    }

    /**
     * Same as the board variant but leaves board fields unchanged and also takes is_batch_sell.
     */
    fun init(
        package_: String,
        weight: String,
        tare: String,
        price: String,
        commission: String,
        commission_unit: String?,
        amount: String,
        is_batch_sell: String,
        rebatePrice: String?,
        rebateAmount: String?,
        tax: String?,
        taxAmount: String?,
        amountHaveTax: String?
    ) {
        this.packageValue = NumberUtils.toStringDecimal(package_)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        // is_batch_sell is stored only for non-agent lines; agent lines keep their existing value.
        if (!isAgent) {
            sell_commission = commission
            this.is_batch_sell = is_batch_sell
        } else {
            custom_commission = commission
            custom_commission_unit = commission_unit
        }

        this.rebate_price = rebatePrice
        this.rebate_amount = rebateAmount

        this.tax = tax
        this.tax_amount = taxAmount
        this.amount_have_tax = amountHaveTax
    }

    /**
     * Multi-unit entry: stores the chosen unit and its level instead of weight and tare, and
     * getTotalSaleAmount adds multi-unit commission only when unit_level is "1".
     */
    fun initMultiUnit(
        boardId: String?,
        boardIdNumber: String?,
        package_: String,
        unit_id: String,
        unit_name: String,
        unit_level: String,
        price: String,
        commission: String,
        commission_unit: String?,
        amount: String,
        rebatePrice: String?,
        rebateAmount: String?,
        tax: String?,
        taxAmount: String?,
        amountHaveTax: String?
    ) {
        board_id = boardId
        board_number = boardIdNumber
        this.packageValue = NumberUtils.toStringDecimal(package_)
        this.price = NumberUtil.numberDeal2(price)
        this.amount = NumberUtil.numberDeal2(amount)
        this.unit_id = unit_id
        this.unit_name = unit_name
        this.unit_level = unit_level
        if (!isAgent) {
            sell_commission = commission
        } else {
            custom_commission = commission
            custom_commission_unit = commission_unit
        }

        this.rebate_price = rebatePrice
        this.rebate_amount = rebateAmount

        this.tax = tax
        this.tax_amount = taxAmount
        this.amount_have_tax = amountHaveTax
    }

    /**
     * Customised-goods entry: it sets no price or commission, and stores the amount as given
     * instead of recomputing it.
     */
    fun initCustomized(
        boardId: String?,
        boardIdNumber: String?,
        package_: String,
        weight: String,
        tare: String,
        computePriceUnitId: String,
        computePriceUnitName: String,
        salesNumber: String,
        salesPrice: String,
        amount: String
    ) {
        board_id = boardId
        board_number = boardIdNumber
        this.packageValue = NumberUtils.toStringDecimal(package_)
        this.weight = NumberUtils.toString(weight, 3)
        this.tare = NumberUtils.toString(tare, 3)
        // Marks the line as a customised item so the compute_price_unit and sales_* fields below
        // apply.
        is_need_sales = "1"
        compute_price_unit_id = computePriceUnitId
        compute_price_unit_name = computePriceUnitName
        sales_number = NumberUtils.toStringDecimal(salesNumber)
        sales_price = NumberUtils.toStringDecimal(salesPrice)
        this.amount = NumberUtils.toStringDecimal(amount)
    }
}
