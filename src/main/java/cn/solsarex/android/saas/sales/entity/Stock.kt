/*
 * Holds one stock record, filled either by Gson, whose SerializedName keys such as is_fixed and
 * package map onto the differently named properties, or by copying from a Stock_New through init.
 * Flags arrive as "0"/"1" strings and are read through boolean helpers that treat only the exact
 * text "1" as true. The agent test in isAgent decides the sale mode, and the list lookups use that
 * mode to pick the key they compare: container_no for agent stock, batch_number for self-run
 * stock. In init, the fields isAgent reads must be set before it is called.
 */
package cn.solsarex.android.saas.sales.entity

import android.text.TextUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Stock : Serializable {

    var product_id: String = ""
    var name: String = ""
    var product_name: String = ""
    var cat_id: String = ""
    var board_number: String? = null // 配货单号

    var container_no: String = ""
    var board_id: String? = null

    @SerializedName("is_fixed")
    var ifFixed: String = "0"// 是否固定重量
    fun isFixed(): Boolean {
        return ifFixed == "1"
    }

    @SerializedName("is_tare")
    var ifTare: String = "0" // 皮重
    fun isTare(): Boolean {
        return ifTare == "1"
    }

    @SerializedName("is_sell")
    var ifSell: String = "0" // 拆零
    fun isAgent(): Boolean {
        // A record counts as agent stock when either signal is present, for example ifSell "0"
        // with agent_sell_id "12" still gives true because 12 > 0.
        return ifSell == "1" || NumberUtils.toInt(agent_sell_id) > 0
    }

    fun isAgentFifo(): Boolean {
        // Needs agent_sell_id to be exactly "0"; with the default empty agent_sell_id, ifSell "1"
        // alone returns false here while isAgent returns true.
        return ifSell == "1" && agent_sell_id == "0"
    }

    fun isSelfFifo(): Boolean {
        // True only when is_batch_sell holds exactly "1"; the default "0" gives false.
        return !TextUtils.isEmpty(is_batch_sell) && is_batch_sell == "1"
    }

    var stock_package_show: String? = null
    var fixed_weight: String = "0"

    fun getFixedWeightWithUnit(): String {
        return UnitUtils.getWeightWithUnit(fixed_weight)
    }


    fun getWeightWithUnit(): String {
        return UnitUtils.getWeightWithUnit(weight)
    }

    fun getWeightBuyWithUnit(): String {
        return UnitUtils.getWeightBuyWithUnit(weight)
    }

    fun getWeightAgentWithUnit(): String {
        return UnitUtils.getWeightAgentWithUnit(weight)
    }

    fun isBindMetarial(): Boolean {
        // False when there is no metarial_info or its id is null, and also when the id is empty;
        // any other id text means bound.
        if (metarial_info?.metarial_id == null)
            return false
        return metarial_info?.metarial_id != ""
    }

    var sku: String = ""
    var price_unit: String = ""
    var img_url: String = ""
    // 重量单位不是千克时换算为斤
    fun displayWeight(): Float {
        // Blank weight yields 0; non-blank text that is not a number makes toFloat throw
        // NumberFormatException.
        return if (StringUtils.isNotBlank(weight)) {
            // With WEIGHT_UNIT 1 the stored value is returned as is, otherwise it is doubled, so
            // weight "2.5" displays as 5.0.
            if (Constant.WEIGHT_UNIT == 1) weight.toFloat() else weight.toFloat() * 2
        } else 0f
    }

    var price: String = "0"
    var create_time: String = ""
    var owner_name: String = ""
    var agent_sell_id: String = ""
    var first_number: String? = null
    var second_number: String? = null
    var quantity: String = ""
    var weight: String = ""
    var props_name: String = ""
    var pic_urls: String = ""
    var warn_number_low: String = ""
    var area_id: String = ""
    var category_id: String = ""
    var amount: String = ""

    fun isStockWarning(): Boolean {
        return ifStockWarning == "1"
    }

    var cost_price: String = ""
    @SerializedName("package")
    var packageValue: String = "0" //商品默认规格

    var total_stock: String = ""
    var total_weight: String = ""

    @SerializedName("is_stock_warning")
    var ifStockWarning: String = "0"

    var warn_number_top: String = ""

    var buy_commission: String = ""

    var is_commission: String = ""
    var sell_commission: String = ""

    var batch_number: String = ""
        get() = field ?: ""
    var is_batch_sell: String = "0"
    var cat_name: String = ""
    var owner_id: String = ""

    var is_finish: String = "0"

    var is_agent_and_self: String? = null // 全部模式或搜索关键字匹配默认销售方式 1=自营，2=代销

    var custom_commission: String? = null // 自定义佣金

    var custom_commission_unit: String? = null // 自定义佣金单位 1=千克 2=斤

    var package_unit_name: String? = null // 包装单位名字

    var multi_unit_name: String? = null // 辅助单位名字

    var unit_list: ArrayList<ProductMultiUnitItemEntity> = ArrayList<ProductMultiUnitItemEntity>()

    var product_level: ArrayList<GoodLevelEditEntity> = ArrayList<GoodLevelEditEntity>()

    var product_level_id: String? = null

    var product_level_name: String? = null

    var product_level_price: String? = null

    var product_level_state: String? = null

    var product_history_price: String? = null

    var product_history_price_unit: String? = null

    var metarial_info: MetarialInfo? = null
    var judge_stock_is_empty: String? = null
    var lower_warning_limit_out: String? = null

    var cost_warning_price: String? = null
    var cost_warning_percent: String? = null
    var cost_warning_type: String? = null
    var is_cost_warning: String? = null
    var stock_list: List<StockWarehouse>? = null
    var specifications: String? = null
    var useExternalSuggestPrice = false
    var suggest_price: String? = null

    var rebate_price: String? = null
    var share_ratio: String? = null
    var tax: String? = null
    var source_code: String? = null
    var define_name: String? = null
    var settle_price: String? = null


    var default_sell_unit: String? = null
    var is_board: String? = null



    /**
     * Only entries with the same product_id and the same agent mode as this stock are compared:
     * agent pairs by container_no, self pairs by batch_number. Later matches overwrite earlier
     * ones, so the last match wins, and -1 means none matched.
     */
    fun queryIndexFormItemList(list: List<GoodsItem>): Int {
        var index = -1
        list.filter { it.product_id == product_id }.forEach {
            if (it.isAgent && isAgent()) {
                if (it.container_no == container_no)
                    // The position comes from list.indexOf, so it is the first element equal to
                    // the match as GoodsItem defines equality.
                    index = list.indexOf(it)
            } else if (!it.isAgent && !isAgent()) {
                if (it.batch_number == batch_number)
                    index = list.indexOf(it)
            }
        }
        return index
    }

    /**
     * Same rule as the GoodsItem lookup, with both sides using isAgent(). Stock does not override
     * equals, so indexOf finds the matching object by identity.
     */
    fun queryIndexFormStockList(list: List<Stock>): Int {
        var index = -1
        list.filter { it.product_id == product_id }.forEach {
            if (it.isAgent() && isAgent()) {
                if (it.container_no == container_no)
                    index = list.indexOf(it)
            } else if (!it.isAgent() && !isAgent()) {
                if (it.batch_number == batch_number)
                    index = list.indexOf(it)
            }
        }
        return index
    }

    /**
     * Ignores sale mode and batch: returns the position of the last entry sharing this product_id,
     * or -1.
     */
    fun queryIndexFormItemList_Buy(list: List<GoodsItem>): Int {
        var index = -1
        list.filter { it.product_id == product_id }.forEach {
            index = list.indexOf(it)
        }
        return index
    }

    var isChecked = false

    /**
     * name and product_name both take define_name.
     */
    fun init(stock: Stock_New) {
        product_id = stock.product_id
        weight = stock.weight
        packageValue = stock.package_
        cost_price = stock.cost_price
        agent_sell_id = stock.agent_sell_id
        owner_id = stock.owner_id
        sku = stock.sku
        product_name = stock.define_name
        name = stock.define_name
        img_url = stock.img_url
        ifFixed = stock.if_fixed
        owner_name = stock.owner_name
        // ifSell and agent_sell_id are both copied before the isAgent() check below, which reads
        // them; checking earlier would route the batch using the previous values.
        ifSell = stock.ifSell
        // The incoming batch_number becomes container_no for agent stock and batch_number for self
        // stock, which are the keys the queryIndex methods compare for each mode.
        if (isAgent()) {
            container_no = stock.batch_number
        } else {
            batch_number = stock.batch_number
        }
    }
}
