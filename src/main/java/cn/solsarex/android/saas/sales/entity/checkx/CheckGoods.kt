/*
 * Describes one product row in a stock check. It holds the pre-check quantities sent by the query,
 * the counted weight and package kept locally, and unit and board data. Gson fills it from JSON,
 * and it implements Serializable. Row identity rests on four key fields only, so the same row can
 * be matched across lists regardless of its counts.
 */
package cn.solsarex.android.saas.sales.entity.checkx

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.entity.ProductMultiUnitItemEntity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 盘点商品
 */
class CheckGoods : Serializable {

    /**
     * 查询的商品ID
     */
    var product_id: String? = null

    /**
     * 查询的代卖人ID
     */
    var agent_sell_id: String? = null

    /**
     * 批次号
     */
    var batch_number: String? = null

    /**
     * 保存容器的唯一编码,代表容器
     */
    var container_no: String? = null
    var is_manual: String? = null   //是否人工 1是人工
    var name: String? = null    //商品名称
    var sku: String? = null //编号

    var is_fixed: String? = null    //是否定重 1是
    var fixed_weight: String? = null  //定重重量
    var before_weight: String? = null   //未盘点前连重量 查询下发
    var before_package: String? = null  //未盘点前连件数 查询下发
    var cat_name: String? = null    //品类名称 查询下发
    var weight: String? = null  //这个是保存时发现盘点的重量(本地维护相关计算信息)
    /**
     * Gson reads and writes this field under the JSON key "package".
     */
    @SerializedName("package")
    var packageValue
        : String? = null   //这个是保存时发现盘点的包装(本地维护相关计算信息)
    var owner_name: String? = null   // 查询列表，设置的集合名称
    var is_board: String? = null //是否板块

    /**
     * 是否卖货的商品 1 是
     */
    @SerializedName("is_sell")
    var ifSell: String? = ""
    /**
     * True when ifSell equals "1", or when NumberUtils.toInt of agent_sell_id is above 0. For
     * example, ifSell "0" with agent_sell_id "12" gives true. A null ifSell just compares unequal.
     */
    fun isAgent(): Boolean {
        return ifSell.equals("1") || NumberUtils.toInt(agent_sell_id) > 0
    }

    /**
     * Defaults to 0, so any row that is never assigned a position sorts together with the first
     * one.
     */
    var pos // 实体的数据位置，便于排序
            = 0
    var change_package: String? = null //下面是盘点数量
    var change_weight: String? = null

    //-----------------单位相关---------------
    var second_number //辅助单位1数量
            : String? = null
    var first_number //辅助单位2数量
            : String? = null

    var board_id: String? = null
    var board_number: String? = null
    var package_unit_name: String? = null //件单位名称
    /**
     * Starts empty rather than null, and the first entry is treated as the base unit.
     */
    var unit_list = ArrayList<ProductMultiUnitItemEntity>()// 多单位列表，首位为基础单位


    /**
     * Compares only product_id, agent_sell_id, batch_number and container_no. Two rows with the
     * same keys but different weights, packages or pos count as equal and collapse in sets and map
     * keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CheckGoods) return false

        if (product_id != other.product_id) return false
        if (agent_sell_id != other.agent_sell_id) return false
        if (batch_number != other.batch_number) return false
        if (container_no != other.container_no) return false

        return true
    }

    /**
     * Hashes exactly the fields equals compares, using the 31 multiplier, and a null field adds 0.
     * Keep it in step with equals or hash lookups break.
     */
    override fun hashCode(): Int {
        var result = product_id?.hashCode() ?: 0
        result = 31 * result + (agent_sell_id?.hashCode() ?: 0)
        result = 31 * result + (batch_number?.hashCode() ?: 0)
        result = 31 * result + (container_no?.hashCode() ?: 0)
        return result
    }

    /**
     * Leaves out unit, board and category fields.
     */
    override fun toString(): String {
        return "CheckGoods(product_id=$product_id, agent_sell_id=$agent_sell_id, batch_number=$batch_number, container_no=$container_no, is_manual=$is_manual, name=$name, sku=$sku, is_fixed=$is_fixed, fixed_weight=$fixed_weight, before_weight=$before_weight, before_package=$before_package, weight=$weight, packageValue=$packageValue, owner_name=$owner_name, pos=$pos, change_package=$change_package, change_weight=$change_weight)"
    }
}
