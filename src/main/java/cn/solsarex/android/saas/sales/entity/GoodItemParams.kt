/*
 * Holds one goods line of a sales order request, renaming package, is_fixed and is_sell for Gson.
 * init fills it from a GoodsItem field by field. It then picks either the calibration fields or
 * the item's commissions, based on the sell template setting and the item's fixed flag.
 */
package cn.solsarex.android.saas.sales.entity

import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 功能：商品项item
 */
class GoodItemParams : Serializable {
    var id: String? = null            //商品项ID
    var product_id: String? = null    //商品ID
    var name: String? = null          //商品名称
    var agent_sell_id: String? = null //物品ID
    @SerializedName("is_fixed")
    var ifFixed: String? = null       //1按标准   2按普通
    var weight: String? = null        //重量
    var price: String? = null         //单价
    var amount: String? = null        //总价
    var settle_price: String? = null  //结算单价
    var custom_commission: String? = null       // 客户佣金

    var sell_commission: String? = null         // 赁金
    var tare: String? = null                    // 皮重
    var remark: String? = null                  // (新)备注
    var batch_number: String? = null            // 批次
    /**
     * Unlike most fields, this one is non-null with a default of "0"; init replaces it with the
     * item's value.
     */
    var is_batch_sell: String = "0"             // 批次出售
    var tax: String? = null                     // 税点
    var rebate_price: String? = null            // 返佣单价

    // 标准
    var fixed_weight: String? = null                    // 标准出库标重量

    // 普通出库
    @SerializedName("package")
    var packageValue: String? = null                   // 纸箱 件数
    @SerializedName("is_sell")
    var ifSell: String? = null                     // 是否有库存

    var unit_id: String? = null                   // 单位ID
    var product_level_id: String? = null                   // 规格ID
    var board_id: String? = null                   //看版ID
    var owner_id: String? = null                    //货主ID

    // 标定出库 ------->
    var sales_number: String? = null //标定总数
    var sales_price: String? = null //售价单价
    var compute_price_unit_id: String? = null //售价单位ID
    // <------

    fun init(item: GoodsItem) {
        this.id = item.id
        this.product_id = item.product_id
        this.name = item.name
        this.agent_sell_id = item.agent_sell_id
        this.batch_number = item.batch_number
        this.ifFixed = item.ifFixed
        this.fixed_weight = item.fixed_weight
        this.is_batch_sell = item.is_batch_sell
        this.ifSell = item.ifSell
        this.packageValue = item.packageValue
        this.weight = item.weight
        this.tare = item.tare
        this.price = item.price
        this.amount = item.amount
        this.custom_commission_unit = item.custom_commission_unit
        this.custom_commission_unit_price = item.custom_commission_unit_price
        this.settle_price = item.settle_price
        this.remark = item.remark
        this.unit_id = item.unit_id
        this.product_level_id = item.product_level_id
        this.board_id = item.board_id
        this.owner_id = item.owner_id
        // Calibration needs the sell template id to equal "2" and TransformUtil.isCalibration to
        // accept ifFixed. For example, template "2" with an ifFixed value that check rejects takes
        // the else branch, and any template other than "2" always does.
        if ("2" == SystemSettingsUtils.getSellTemplateId() && TransformUtil.isCalibration(item.ifFixed)) { // 标定
            this.custom_commission = "0"  //标定标重 佣金默认为0
            this.sell_commission = "0"
            this.is_need_sales = "1"
            this.compute_price_unit_id = item.compute_price_unit_id
            this.sales_number = item.sales_number //标定总数
            this.sales_price = item.sales_price //售价单价
        } else { // 制单
            this.custom_commission = item.custom_commission
            this.sell_commission = item.sell_commission
            // This branch leaves compute_price_unit_id, sales_number and sales_price unassigned,
            // so they keep any earlier value, which is null on a new object.
            this.is_need_sales = "0"
        }
        this.tax = item.tax
        this.rebate_price = item.rebate_price
    }

    /**
     * Set only by init: "1" in the calibration branch and "0" otherwise; it stays null until init
     * runs.
     */
    var is_need_sales: String? = null        //是否需要标定

    var custom_commission_unit: String? = null        //客户佣金 单位

    var custom_commission_unit_price: String? = null  //客户佣金单价 单位
}
