/*
 * Keeps the goods-selection state in shared singleton maps that the order screens read and change
 * through the getters. saveGoodsData writes all four maps as Gson JSON into SharedPreferences
 * under a key ending in the warehouse id. restoreGoodsData swaps in the stored maps, or new empty
 * ones. Save the current warehouse before restoring another. Restore replaces the map objects, so
 * references taken from earlier getter calls stop following the state.
 */
package cn.solsarex.android.saas.sales.util

import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.Stock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 开单选货时选中的状态: 自营和代卖的商品 (按左侧分组的 key, 再按商品 key), 批次, 代卖批次 (柜号).
 * 换仓库时 saveGoodsData 把当前仓库的选择存下, restoreGoodsData 取回新仓库上次的选择.
 */
object DataUtils {

    /**
     * Warehouse "12" is stored under this prefix followed by "12".
     */
    private const val SP_KEY = "sp_goods_check_states_"

    private var goodsSelfTotalCheckStates = LinkedHashMap<String, LinkedHashMap<String, Stock>>()
    private var goodsAgentTotalCheckStates = LinkedHashMap<String, LinkedHashMap<String, Stock>>()

    /** 选中的批次, 按批次名 */
    @get:JvmName("batchInfoCheckStates")
    @set:JvmName("batchInfoCheckStates")
    var batchInfoCheckStates = LinkedHashMap<String, BatchInfo>()

    /** 选中的代卖批次, 按名称 */
    @get:JvmName("containerCheckStates")
    @set:JvmName("containerCheckStates")
    var containerCheckStates = LinkedHashMap<String, Container>()

    @JvmStatic
    fun getGoodsSelfTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> = goodsSelfTotalCheckStates

    @JvmStatic
    fun getGoodsAgentTotalCheckStates(): LinkedHashMap<String, LinkedHashMap<String, Stock>> = goodsAgentTotalCheckStates

    /**
     * The properties' JVM getters are renamed so they don't clash with this function's JVM name.
     */
    @JvmStatic
    fun getBatchInfoCheckStates(): LinkedHashMap<String, BatchInfo> = batchInfoCheckStates

    @JvmStatic
    fun getContainerCheckStates(): LinkedHashMap<String, Container> = containerCheckStates

    /** 一个仓库的全部选择 (存取用) */
    private class Saved(
            val self: LinkedHashMap<String, LinkedHashMap<String, Stock>>?,
            val agent: LinkedHashMap<String, LinkedHashMap<String, Stock>>?,
            val batch: LinkedHashMap<String, BatchInfo>?,
            val container: LinkedHashMap<String, Container>?
    )

    /** 存下当前的选择, 记在仓库 [warehouseId] 下 */
    @JvmStatic
    fun saveGoodsData(warehouseId: String?) {
        /**
         * Without a warehouse id, nothing is saved.
         */
        if (warehouseId.isNullOrEmpty()) return
        val saved = Saved(goodsSelfTotalCheckStates, goodsAgentTotalCheckStates, batchInfoCheckStates, containerCheckStates)
        SpUtils.put(SP_KEY + warehouseId, Gson().toJson(saved))
    }

    /** 换成仓库 [warehouseId] 上次存下的选择; 没有时清空 */
    @JvmStatic
    fun restoreGoodsData(warehouseId: String) {
        val json = SpUtils.getString(SP_KEY + warehouseId)
        // Missing or unreadable JSON is treated as no saved state, which clears all four maps.
        val saved: Saved? = if (json.isNullOrEmpty()) null else try {
            Gson().fromJson(json, object : TypeToken<Saved>() {}.type)
        } catch (e: Exception) {
            null
        }
        // Each map falls back on its own, so a saved entry missing one map gets an empty map
        // there.
        goodsSelfTotalCheckStates = saved?.self ?: LinkedHashMap()
        goodsAgentTotalCheckStates = saved?.agent ?: LinkedHashMap()
        batchInfoCheckStates = saved?.batch ?: LinkedHashMap()
        containerCheckStates = saved?.container ?: LinkedHashMap()
    }
}
