/*
 * Models a statistics payload read with Gson. The outer class holds totals and lists for sales,
 * returns, income, outcome, payments, account checks, stock and metarial (box) figures, almost all
 * as nullable strings. The nested classes model each row and total type. Only a few getters
 * compute anything: the time elapsed since last_signout_time, weights and prices formatted through
 * UnitUtils, and product display names built from name, batch, owner and board fields. Each getter
 * reads its own fields, plus the clock or the board setting from SystemSettingsUtils.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StatisticsDetail {
    var amountReceivable: String? = null
    var amountReceivedTotal: String? = null
    var cash_deposit: CashDeposit? = null

    /**
     * The JSON key sellProductList is read into productList. The Kotlin name can change freely,
     * but editing the annotation changes which key is read.
     */
    @SerializedName("sellProductList")
    var productList: List<Product>? = null
    var productSum: String? = null
    var weightSum: String? = null
    var packageSum: String? = null
    var total: String? = null
    var is_need_check: Boolean? = null
    var is_account_check: String? = null

    var sell_return_out_total: String? = null
    var sell_return_total: String? = null

    /**
     * Reads the incomeDetail key. Keep it separate from incomeTotal, which is a different object.
     */
    @SerializedName("incomeDetail")
    var incomeList: List<Income>? = null
    var incomeAmountTotal: String? = null
    var incomeTotal: IncomeTotal? = null
    var outcomeAmountTotal: String? = null

    var outcomeList: List<Outcome>? = null
    var outcomeTotal: String? = null

    var last_signout_time: String? = null

    var paymentTotal: PaymentTotal? = null
    var paymentList: List<Payment>? = null

    // Time elapsed since the last sign-out, as days / hours / minutes
    val lastSingOutDurationStr: String
        get() {
            // A null or blank sign-out time yields an empty string rather than a zero duration.
            if (StringUtils.isBlank(last_signout_time)) {
                return ""
            }

            // The parsed value is subtracted from System.currentTimeMillis(), so DateUtils.toLong
            // must return epoch milliseconds for the result to be meaningful.
            val signOutTime = DateUtils.toLong(last_signout_time)
            val diff = System.currentTimeMillis() - signOutTime
            // Each unit removes the larger units already counted. For example, diff = 90,061,000
            // ms gives day = 1, hour = 25 - 24 = 1 and min = 1501 - 1440 - 60 = 1. The constants
            // fit in Int, and diff is a Long, so the divisions are done in Long.
            val day = diff / (1000 * 60 * 60 * 24)
            val hour = diff / (1000 * 60 * 60) - day * 24
            val min = diff / (1000 * 60) - day * 24 * 60 - hour * 60

            // The positional arguments 1, 2 and 3 fill the day, hour and minute slots in that
            // order.
            return String.format("%1\$s天%2\$s小时%3\$s分", day, hour, min)
        }

    var shop: Shop? = null

    var sellCount: String? = null
    var customSum: String? = null
    var historySum: String? = null
    var owedTotal: String? = null
    var metarialQtySum: String? = null
    var metarialAmountSum: String? = null
    var inComeTotalSum: String? = null
    var incomeOwedSum: String? = null
    var outcomeTotalSum: String? = null

    var floor_amount: String? = null
    var cash_amount: String? = null

    var otherAmount: String? = null

    var cash_d_value: String? = null
    var cash_check_amount: String? = null
    var before_cash: String? = null
    var sellProductSum: String? = null
    var sellProductWeightSum: String? = null
    var sellProductPackageSum: String? = null

    /**
     * Recomputed on every read from sellProductWeightSum. Nothing is cached, so a later change to
     * the sum shows up at once.
     */
    val sellProductWeightSumWithUnit: String?
        get() = UnitUtils.getWeightWithUnit(sellProductWeightSum)

    /**
     * All three lists share the AccountInOut row type. Their totals arrive separately in
     * in_out_total_total and in_out_total_top_total.
     */
    var check_in_out_total: ArrayList<AccountInOut>? = null
    var in_out_total: ArrayList<AccountInOut>? = null
    var in_out_total_top: ArrayList<AccountInOut>? = null

    var accountCheckTotal: AccountCheckTotal? = null

    var inComeStatistics: List<IncomeStatistic>? = null
    var outComeStatistics: List<OutcomeStatistic>? = null

    var sell_amount: String? = null

    /**
     * The annotation repeats the property name, so the key stays fixed even if the property is
     * renamed.
     */
    @SerializedName("metarialStatistics")
    var metarialStatistics: List<Box>? = null

    var in_out_total_total: AccountInOutTotal? = null
    var in_out_total_top_total: AccountInOutTotal? = null

    var accountCheckList: ArrayList<AccountCheck>? = null

    var newOwedSum: String? = null

    var new_owed_detail_list: List<NewOwedDetail>? = null
    var income_discount_amount_sum: String? = null
    @SerializedName("incomeOwedList")
    var incomeOwedList: List<IncomeOwed>? = null

    var sell_return_list: List<ProductReturn>? = null
    var sell_return_out_list: List<SellReturn>? = null
    var stockProductList: List<ProductStock>? = null
    var new_owed_detail_sum: String? = null

    var stockProductTotal: ProductStockTotal? = null
    var metarialTotal: BoxTotal? = null

    var open_data: OpenData? = null

    //region OpenData
    class OpenData{
        var tdate:String?=null
        var open_time_long:String?=null
        var is_close:Boolean?=null
        var open_id:String?=null
        var return_status:Boolean?=null
        var is_can_close:Boolean?=null
        var is_can_search:Boolean?=null
        var end_date:String?=null
        var have_duty:String?=null
    }
    //endregion

    //region AccountInOut
    class AccountInOut : Serializable {
        /**
         * Every field is a String, so the whole row can go through Java serialization along with
         * the Serializable marker.
         */
        var account_id:String?=null
        var account_name:String?=null
        var sell :String?=null
        var recome:String?=null
        var other:String?=null
        var in_total:String?=null
        var buy :String?=null
        var buy_pay :String?=null
        var out_other :String?=null
        var out_total :String?=null
        var d_value :String?=null
        var check :String?=null
        var check_d_value :String?=null
        /**
         * Unlike the other fields, this one is non-null. It keeps "0" when the JSON omits the key,
         * because the no-argument constructor runs its initializers.
         */
        var is_crash_account :String = "0" //默认0
    }
    //endregion

    //region AccountInOutTotal
    class AccountInOutTotal {
        var buy:String?=null
        var buy_pay :String?=null
        var check :String?=null
        var check_d_value :String?=null
        var d_value :String?=null
        var in_total :String?=null
        var other :String?=null
        var out_other :String?=null
        var out_total :String?=null
        var recome :String?=null
        var sell :String?=null
    }
    //endregion

    //region SellReturn
    class SellReturn{
        var account_name:String?=null
        var amount:String?=null
    }
    //endregion

    //region IncomeStatistic
    class IncomeStatistic {
        var amount: String? = null
        var paymentName: String? = null
    }
    //endregion

    //region OutcomeStatistic
    class OutcomeStatistic {
        var amount: String? = null
        var paymentName: String? = null
    }
    //endregion

    //region Shop
    class Shop {
        var shop_id: String? = null
        var company_id: String? = null
        var name: String? = null
        var charge_user_id: String? = null
        var time: String? = null
        /**
         * Starts as an empty string rather than null, so readers can use it without a null check
         * unless the JSON sets it.
         */
        var person = ""
        var is_need_change_duty: String? = null
    }
    //endregion

    //region Payment
    class Payment {
        var name: String? = null
        var income: String? = null
        var outcome: String? = null
        var surplus: String? = null
    }
    //endregion

    //region PaymentTotal
    class PaymentTotal {
        var incomeTotal: String? = null
        var outcomeTotal: String? = null
        var surplusTotal: String? = null
    }
    //endregion

    //region Income
    class Income {
        var name: String? = null
        var sellIncome: String? = null
        var owedIncome: String? = null
        var otherIncome: String? = null
        var total: String? = null
    }
    //endregion
    //region IncomeTotal
    class IncomeTotal {
        var sellSum: String? = null
        var otherSum: String? = null
        var owedSum: String? = null
        var incomeSum: String? = null
    }
    //endregion

    //region CashDeposit
    class CashDeposit : Serializable {
        /**
         * All fields are Strings, which keeps this class serializable together with its
         * Serializable marker.
         */
        var deposit_id: String? = null
        var amount: String? = null
        var deposit: String? = null
        var left_amount: String? = null
    }
    //endregion

    //region AccountCheck
    class AccountCheck : Serializable {
        var check_id: String? = null
        var account_id: String? = null
        var before_amount: String? = null
        var amount: String? = null
        var change_amount: String? = null
        var account_name: String? = null
    }

    /**
     * Holds the totals matching the AccountCheck rows in accountCheckList; the two are parsed
     * independently.
     */
    class AccountCheckTotal {
        var before_amount_total: String? = null
        var amount_total: String? = null
        var change_amount_total: String? = null
    }

    //endregion

    //region Outcome
    class Outcome {

        var paymentName: String? = null
        var amount: String? = null
    }
    //endregion

    //region NewOwed
    class NewOwed{
        var customName:String?=null
        var amount:String?=null
        var custom_type_name:String?=null
    }
    //endregion

    //region NewOwedDetail
    class NewOwedDetail{
        var custom_name:String?=null
        var deal_user_id:String?=null
        var deal_type_id:String?=null
        var deal_id:String?=null
        var amount:String?=null
        var deal_type_name:String?=null
        var trace_no:String?=null
    }
    //endregion

    //region IncomeOwed
    class IncomeOwed{
        var deal_user_name:String?=null
        var amount:String?=null
        var custom_type_name:String?=null
        var discount_amount:String?=null
    }
    //endregion

    //region Product
    class Product {
        var product_id: String? = null
        var amount: String? = null
        var weight: String? = null
        /**
         * The JSON key "package" is a Kotlin keyword, so the value is stored under packageValue.
         */
        @SerializedName("package")
        var packageValue: String? = null
        var productName: String? = null

        var agent_sell_id: String? = null
        var container_no: String? = null

        var batch_number: String? = null

        var price: String? = null
        var is_fixed: String? = null

        var catName: String? = null
        var ownerName: String? = null

        var board_number: String? = null
        var total_commission: String? = null

        /**
         * True only for the exact string "1". Null or any other value, such as "true", gives
         * false.
         */
        val isFixed: Boolean
            get() = "1" == is_fixed

        /**
         * Formats weight through UnitUtils each time it is read.
         */
        val weightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(weight)

        /**
         * Passes the fixed flag and the raw price together, so UnitUtils can choose how the price
         * is labelled.
         */
        val priceWithUnit: String
            get() = UnitUtils.getPriceWithUnit(isFixed, price)

        /**
         * The row counts as agent-sold only when NumberUtils.toInt turns agent_sell_id into a
         * number greater than zero.
         */
        val isAgent: Boolean
            get() = NumberUtils.toInt(agent_sell_id) > 0

        //产品名称拼接
        fun getFullName(): String {
            // The name comes first, then either the agent details or the batch, then the board
            // number. StringBuilder appends the text "null" if productName is null.
            val sb = StringBuilder()
            sb.append(productName?.trim())
            // Agent rows show the agent label and use container_no as their batch, plus the owner.
            // Non-agent rows show batch_number instead, so a row never shows both batch fields.
            if (isAgent) {
                sb.append("  代卖")
                if (StringUtils.isNotBlank(container_no)) {
                    sb.append("  批次：$container_no")
                }
                if (StringUtils.isNotBlank(ownerName)) {
                    sb.append("  货主：$ownerName")
                }
            } else if (StringUtils.isNotBlank(batch_number)) {
                sb.append("  批次：$batch_number")
            }

            // The board number is added only when the global board setting is on and the value is
            // non-empty. Other rows render the same either way.
            if (SystemSettingsUtils.isOpenBoard() && !board_number.isNullOrEmpty()) {
                sb.append("  板号：$board_number")
            }

            return sb.toString()
        }
    }
    //endregion

    //region ProductReturn
    class ProductReturn{
        var total_package:String?=null
        var total_weight:String?=null
        var total_amount:String?=null
        var product_id:String?=null
        var is_fixed:String? = null
        var agent_sell_id: String? = null
        var batch_number:String?=null
        var cat_name:String?=null
        var fixed_name:String?=null
        var product_type:String?=null
        var owner_name:String?=null
        var batch:String?=null
        var product_name:String?=null

        val isFixed: Boolean
            get() = "1" == is_fixed

        val isAgent: Boolean
            get() = NumberUtils.toInt(agent_sell_id) > 0

        val weightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(total_weight)

        val fullName: String
            get() {
                // Unlike Product, this name always carries a fixed or loose suffix and never a
                // board number.
                val sb = StringBuilder()
                sb.append(product_name?.trim())
                // A null or unknown is_fixed falls into the loose suffix, because isFixed is false
                // for anything but "1".
                if (isFixed) {
                    sb.append(" (定)")
                } else {
                    sb.append(" (散)")
                }
                // Agent return rows use batch_number, not a container field, followed by
                // owner_name. Non-agent rows show batch_number followed by cat_name.
                if (isAgent) {
                    sb.append("  代卖")
                    if (StringUtils.isNotBlank(batch_number)) {
                        sb.append("  批次：$batch_number")
                    }
                    if (StringUtils.isNotBlank(owner_name)) {
                        sb.append("  货主：$owner_name")
                    }
                } else {
                    if (StringUtils.isNotBlank(batch_number)) {
                        sb.append("  批次：$batch_number")
                    }
                    if (StringUtils.isNotBlank(cat_name)) {
                        sb.append("  分类：$cat_name")
                    }
                }
                return sb.toString()
            }

    }
    //endregion


    //region ProductStock
    class ProductStock{
        var product_id :String?=null
        var product_name :String?=null
        var is_fixed :String?=null
        var fixed_name :String?=null
        var type :String?=null
        var batch :String?=null
        var before_package :String?=null
        var before_weight :String?=null
        var agent_sell_id :String?=null
        var batch_number :String?=null
        var container_no :String?=null
        var in_package :String?=null
        var out_package :String?=null
        var in_weight :String?=null
        var out_weight :String?=null
        var before_check_package :String?=null
        var before_check_weight :String?=null
        var d_value :String?=null
        var package_d_value :String?=null
        var weight_d_value :String?=null

        /**
         * These lists start empty rather than null, so code reading them can iterate without a
         * null check unless the JSON sets them to null.
         */
        var before_package_arr_show = ArrayList<String>()
        var in_package_arr_show = ArrayList<String>()
        var out_package_arr_show = ArrayList<String>()
        var before_check_package_arr_show = ArrayList<String>()
        var package_d_value_arr_show = ArrayList<String>()

        var board_number: String? = null

        val fullName: String
            get() {
                val sb = StringBuilder()
                sb.append(product_name?.trim())
                // Agent status here comes from the type text matching the agent label exactly, not
                // from agent_sell_id as in Product and ProductReturn. A row may have one without
                // the other.
                if ("代卖" == type) {
                    if (StringUtils.isNotBlank(container_no)) {
                        // Agent stock rows show container_no as the batch. Non-agent rows fall
                        // back to batch_number below.
                        sb.append("  批次：$container_no")
                    }
                    if (StringUtils.isNotBlank(owner_name)) {
                        sb.append("  货主：$owner_name")
                    }
                } else {
                    if (StringUtils.isNotBlank(batch_number)) {
                        sb.append("  批次：$batch_number")
                    }
                }

                // Uses the same board-setting gate as Product.getFullName, so the two names stay
                // consistent when the setting changes.
                if (SystemSettingsUtils.isOpenBoard() && !board_number.isNullOrEmpty()) {
                    sb.append("  板号：$board_number")
                }

                return sb.toString()
            }

        /**
         * Declared after fullName, but the getter reads it at call time, so its position in the
         * class does not matter.
         */
        var owner_name:String?=null
        var package_unit_name:String?=null

        //region sbWeightUnit
        val beforeWeightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(before_weight)

        val inWeightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(in_weight)

        val outWeightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(out_weight)

        val checkBeforeWeightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(before_check_weight)

        /**
         * Formats weight_d_value. The package difference and the plain d_value remain unformatted
         * strings.
         */
        val dWeightWithUnit: String?
            get() = UnitUtils.getWeightWithUnit(weight_d_value)
        //endregion


    }
    //endregion
    //region ProductStockTotal
    class ProductStockTotal{
        /**
         * "package" and "in" are Kotlin keywords, so these JSON keys are mapped to packageValue
         * and inValue.
         */
        @SerializedName("package")
        var packageValue :String?=null
        @SerializedName("in")
        var inValue :String?=null
        var out :String?=null
        var d_value :String?=null
    }
    //endregion

    //region Box
    class Box{
        var name :String?=null
        var deposit :String?=null
        /**
         * "return" is a Kotlin keyword, so this key is read into returnValue.
         */
        @SerializedName("return")
        var returnValue :String?=null
        var dValue :String?=null
        var price :String?=null
        var amount :String?=null
        var deposit_amount:String?=null
        var return_amount:String?=null
    }
    //endregion
    //region BoxTotal
    class BoxTotal{
        /**
         * Holds the summary matching the Box rows in metarialStatistics. The sums arrive as
         * strings and are not recomputed from the rows.
         */
        var depositSum :String?=null
        var returnSum :String?=null
        var dValueSum :String?=null
        var total :String?=null
        var deposit_amount_sum:String?=null
        var return_amount_sum:String?=null
    }
    //endregion
}
