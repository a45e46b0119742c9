/*
 * Stores sales-app entity lists and a few selections in the SpUtils key-value store. Each list is
 * saved as one JSON string under its own key and parsed again from that string on every read. A
 * missing or empty string reads back as a new empty list. The default warehouse and the default
 * account are kept as ids beside their lists and are looked up in the stored list when read.
 * setAccountList clears a saved account id that the new list no longer contains. A push-message
 * counter is kept as a decimal string; it goes up once per message and resets with the user data.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Container
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.entity.Warehouse

object SpEntityUtil {
    fun setParallelOrderList(orderList: List<ParallelOrder>) {
        // Replaces the whole stored list. Each read parses fresh objects, so editing a list you
        // got from the getter changes nothing in storage.
        SpUtils.put("sp_designates_list", JsonUtils.toJson(orderList))
    }

    val parallelOrderList: List<ParallelOrder>
        get() {
            val json = SpUtils.getString("sp_designates_list")
            return if (TextUtils.isEmpty(json)) {
                arrayListOf()
            } else {
                JsonUtils.parseList(
                    json,
                    ParallelOrder::class.java
                )
            }
        }

    fun setWarehouseList(warehouseList: List<Warehouse>) {
        SpUtils.put("sp_warehouse_list", JsonUtils.toJson(warehouseList))
    }

    /**
     * Computed property: every reference reads and parses the stored JSON again, so
     * globalWarehouse parses it once for each use inside its loop.
     */
    private val warehouseList: List<Warehouse>
        get() {
            val json = SpUtils.getString("sp_warehouse_list")
            return if (TextUtils.isEmpty(json)) {
                arrayListOf()
            } else {
                JsonUtils.parseList(json, Warehouse::class.java)
            }
        }

    /**
     * The id and name are stored separately, so a default can still be rebuilt when the id is
     * missing from the cached warehouse list.
     */
    fun setGlobalWarehouse(warehouse_id: String, name: String) {
        SpUtils.put("sp_global_warehouse_id", warehouse_id)
        SpUtils.put("sp_global_warehouse_name", name)
    }

    fun getGlobalWarehouse(): Warehouse? = globalWarehouse

    val globalWarehouse: Warehouse?
        @JvmName("globalWarehouse")
        get() {
            var warehouse: Warehouse? = null
            // Three outcomes. A listed warehouse whose id equals the stored id is returned as it
            // is. A non-empty list with no match gives a Warehouse built from the stored id and
            // name. An empty list gives a default Warehouse(). Example: stored id "7" and list ids
            // "3" and "5" give Warehouse("7", stored name).
            if (warehouseList.isNotEmpty()) {
                for (i in warehouseList.indices) {
                    if (SpUtils.getString("sp_global_warehouse_id") == warehouseList[i]
                            .warehouse_id
                    ) {
                        return warehouseList[i]
                    }
                    warehouse = Warehouse(
                        SpUtils.getString("sp_global_warehouse_id"),
                        SpUtils.getString("sp_global_warehouse_name")
                    )
                }
            } else {
                warehouse = Warehouse()
            }
            return warehouse
        }

    fun setAccountList(accountList: List<Account>) {
        SpUtils.put("sp_account_list", JsonUtils.toJson(accountList))
        // Must run after the put above, because setGlobalAccount reads the list back from storage.
        setGlobalAccount()
    }

    val accountList: List<Account>
        get() {
            val json = SpUtils.getString("sp_account_list")
            return if (TextUtils.isEmpty(json)) {
                arrayListOf()
            } else {
                JsonUtils.parseList(json, Account::class.java)
            }
        }

    /**
     * 默认账号
     */
    val globalAccount: Account?
        get() {
            var account: Account? = null
            // Unlike the warehouse getter, a missing match gives an empty Account(), not one
            // rebuilt from the stored id. This getter therefore never returns null.
            if (accountList.isNotEmpty()) {
                for (i in accountList.indices) {
                    if (SpUtils.getString(Constant.SP_GLOBAL_ACCOUNT_ID) == accountList[i].accountId) {
                        return accountList[i]
                    }
                    account = Account()
                }
            } else {
                account = Account()
            }
            return account
        }

    /**
     * Sets the stored default account id to "" when no account in the stored list carries it,
     * including when the list is empty.
     */
    private fun setGlobalAccount() {
        var globalAccount = false
        if (accountList.isNotEmpty()) {
            for (account in accountList) {
                if (SpUtils.getString(Constant.SP_GLOBAL_ACCOUNT_ID) == account.accountId) {
                    globalAccount = true
                    break
                }
            }
        }
        if (!globalAccount) {
            SpUtils.put(Constant.SP_GLOBAL_ACCOUNT_ID, "")
        }
    }

    /**
     * 清除用户数据
     */
    fun putUserInfoClear() {
        SpUtils.put("sp_auth", "")
        SpUtils.put("sp_phone", "")
        SpUtils.put("sp_company_id", "")
        SpUtils.put("sp_company_face", "")
        SpUtils.put("sp_company_name", "")
        SpUtils.put("sp_user_id", "")
        SpUtils.put("sp_user_name", "")
        SpUtils.put("sp_shop_name", "")
        SpUtils.put("sp_shop_id", "")
        // Also resets the push-message counter along with the user keys above.
        setPushOrderClear()
    }

    fun setBatchInfoList(batchInfoList: List<BatchInfo>) {
        // An empty list is ignored, so the previously stored batch list stays; this setter cannot
        // clear it.
        if (batchInfoList.isEmpty()) {
            return
        }
        SpUtils.put("sp_batch_info_list", JsonUtils.toJson(batchInfoList))
    }

    val batchInfoList: List<BatchInfo>
        get() {
            val json = SpUtils.getString("sp_batch_info_list")
            return if (TextUtils.isEmpty(json)) {
                arrayListOf()
            } else {
                JsonUtils.parseList(json, BatchInfo::class.java)
            }
        }

    /**
     * 存储容器数据
     */
    fun setContainerList(containerInfoList: List<Container>) {
        // Same rule as setBatchInfoList: an empty list leaves the stored container list untouched.
        if (containerInfoList.isEmpty()) {
            return
        }
        SpUtils.put("sp_container_list", JsonUtils.toJson(containerInfoList))
    }

    val containerList: List<Container>
        get() {
            val json = SpUtils.getString("sp_container_list")
            return if (TextUtils.isEmpty(json)) {
                arrayListOf()
            } else {
                JsonUtils.parseList(json, Container::class.java)
            }
        }

    /**
     * 推送消息
     */
    fun setPushOrderList() {
        // Reads, increments and writes back the string counter: a stored "3" becomes "4". A
        // non-numeric stored value makes Integer.valueOf throw NumberFormatException.
        SpUtils.put(
            Constant.SP_PUSH_MESSAGE_NUM,
            (Integer.valueOf(pushOrderList) + 1).toString() + ""
        )
    }

    fun setPushOrderClear() {
        // Writes only when the count is above zero, so a counter already at zero is not stored
        // again.
        if (Integer.valueOf(pushOrderList) > 0) {
            SpUtils.put(Constant.SP_PUSH_MESSAGE_NUM, "0")
        }
    }

    val pushOrderList:String
        @JvmName("pushOrderList")
        get() {
            // Returns "0" when the key is absent, so counting starts from zero.
            return SpUtils.getString(Constant.SP_PUSH_MESSAGE_NUM, "0")
        }

    fun getPushOrderList(): String = pushOrderList
}
