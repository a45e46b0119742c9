/*
 * Persists the sales module's configuration as one JSON-serialized SalesSettings object in shared
 * preferences, and exposes each option as a Boolean switch. Every read goes through
 * systemSettings, which loads and parses the stored JSON again. Every write goes through its
 * setter, which serializes the whole object back. Setters therefore follow a fixed order: read,
 * change one field, write back, so every other stored field is kept. Flags are stored as the
 * strings "1" and "0", and the checks compare against "1" only, so any other value reads as off.
 */
package cn.solsarex.android.saas.sales.util

import android.text.TextUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.entity.SalesAction
import cn.solsarex.android.saas.sales.entity.SalesSettings

import com.google.gson.Gson

import java.util.ArrayList

class SalesSettingsUtils {
    companion object{
        /**
         * Preference key under which the complete settings JSON is stored. Changing it leaves
         * previously saved settings unread, and every option falls back to the defaults of a new
         * SalesSettings.
         */
        private var SP_SALES_SETTINGS = "sp_sales_settings"
        /**
         * Stored form of an enabled flag. The Boolean checks compare with this exact string, so
         * values such as "true" or " 1" read as disabled.
         */
        private var OPEN = "1"
        /**
         * Stored form of a disabled flag. Only the setters write it; no check compares against it.
         */
        private var CLOSE = "0"
        /**
         * Order state codes. isSalesMode_Open accepts them, and the getSALES_ORDER_STATE_ methods
         * return them to other classes.
         */
        private var SALES_ORDER_STATE_DEFAULT = "0"//普通
        private var SALES_ORDER_STATE_DRAFT = "3"//草稿
        private var SALES_ORDER_STATE_PREPARE = "10"//备货

        /**
         * Returns a new SalesSettings on every read. Missing or empty stored text yields a default
         * instance, which is not saved. Otherwise Gson builds a new object from the JSON. Because
         * each read is a separate object, changing a field on the result is lost unless that
         * object is assigned back to this property.
         */
        var systemSettings: SalesSettings
            get(){
                val string = SpUtils.getString(SP_SALES_SETTINGS)
                return if (TextUtils.isEmpty(string)) {
                    SalesSettings()
                } else Gson().fromJson<SalesSettings>(string, SalesSettings::class.java)
            }
            set(salesSettings) {
                // Replaces the whole stored JSON with the assigned object. Fields are not merged
                // with the previous stored value, so the assigned object must already hold every
                // setting to keep.
                SpUtils.put(SP_SALES_SETTINGS,
                        Gson().toJson(salesSettings))

            }

        @JvmStatic
        val isSetWeightZero: Boolean
            get() = if (systemSettings.`is_set_weight_zero` == OPEN) {
                true
            } else false

        /**
         * 判断指定名称的SalesAction是否开启
         */
        fun isSalesAction_Open(actionName:String) : Boolean {
            // Scans the whole list without stopping early. The result is true if any entry with
            // exactly this name is open, so a duplicate closed entry does not hide an open one. An
            // empty list returns false.
            var isOpen = false
            // systemSettings is read once here, so the loop works on a single parsed snapshot.
            systemSettings.sell_actions.forEach {
                if (it.getAction_name().equals(actionName) && it.is_open().equals(OPEN))
                    isOpen = true;
            }
            return isOpen
        }
        /**
         * 判断指定销售单状态(0销售 3草稿 10预售)的SalesAction是否开启
         */
        fun isSalesMode_Open(state: String): Boolean = when (state) {
            // Maps the order state to a fixed action name. For example, state "10" checks the
            // action named 预售. An unknown state such as "1" returns false without looking at the
            // actions.
            SALES_ORDER_STATE_DRAFT -> isSalesAction_Open("草稿")
            SALES_ORDER_STATE_PREPARE -> isSalesAction_Open("预售")
            SALES_ORDER_STATE_DEFAULT -> isSalesAction_Open("销售")
            else -> false
        }
        /**
         * 获取SalesAction
         */
        fun getSalesAction(list:ArrayList<SalesAction>, name:String) : SalesAction? {
            // Searches the list passed in, not the stored settings. Returns the first entry whose
            // name matches exactly, or null when none does.
            list.forEach {
                if (it.getAction_name().equals(name))
                    return it;
            }
            return null
        }

        /**
         * 自营商品
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenGoodsSelf(value: Boolean){
            // The setter loads the current stored settings, changes one flag, and saves the whole
            // object, so flags saved by earlier calls survive. Every setter below repeats these
            // three steps for its own field.
            val settings = systemSettings
            settings.product_self = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * True only when the stored value is exactly "1". A missing value or "0" reads as false.
         */
        fun isOpenGoodsSelf(): Boolean = systemSettings.product_self == OPEN

        /**
         * 代销商品
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenGoodsAgent(value: Boolean){
            val settings = systemSettings
            settings.product_agent = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isOpenGoodsAgent(): Boolean = systemSettings.product_agent == OPEN

        /**
         * 开单员
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenSellUser(value: Boolean){
            val settings = systemSettings
            settings.sell_user = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isOpenSellUser(): Boolean = systemSettings.sell_user == OPEN

        /**
         * 仓库
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenWarehouse(value: Boolean){
            val settings = systemSettings
            settings.wharehouse = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isOpenWarehouse(): Boolean = systemSettings.wharehouse == OPEN

        /**
         * 销售单 单据样例
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setShowPreview(value: Boolean){
            val settings = systemSettings
            settings.`is_show_preview` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Declared as a property, so Kotlin reads it as isShowPreview and Java calls the getter
         * isShowPreview().
         */
        val isShowPreview: Boolean get() = systemSettings.`is_show_preview` == OPEN

        /**
         * 销售单 包材
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenPlasticBox(value: Boolean){
            val settings = systemSettings
            settings.sell_metarial = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isOpenPlasticBox(): Boolean = systemSettings.sell_metarial == OPEN

        /**
         * 其他费用
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenExtraCharge(value: Boolean){
            val settings = systemSettings
            settings.other_amount = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Like the one-line checks, this parses the stored JSON on each call.
         */
        fun isOpenExtraCharge(): Boolean {
            return systemSettings.other_amount == OPEN
        }

        /**
         * 语音搜索
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenVoiceSearch(value: Boolean){
            val settings = systemSettings
            settings.`is_open_sound_search` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isOpenVoiceSearch(): Boolean = systemSettings.`is_open_sound_search` == OPEN

        /**
         * 默认单品模式
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setDefaultSingleMode(value: Boolean){
            val settings = systemSettings
            settings.`is_single_product` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isDefaultSingleMode(): Boolean = systemSettings.`is_single_product` == OPEN

        /**
         * 先选商品
         */
        fun setGoodsBeforeData(value: Boolean){
            val settings = systemSettings
            settings.`is_choose_product_first` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads the flag written by setGoodsBeforeData.
         */
        val isGoodsBeforeData: Boolean get() = systemSettings.`is_choose_product_first` == OPEN

        /**
         * 销售单 开启商品先进先出
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setGoodsFifo(value: Boolean){
            val settings = systemSettings
            settings.`is_fifo` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isGoodsFifo: Boolean get() = systemSettings.`is_fifo` == OPEN

        /**
         * 商品佣金功能
         */
        fun setGoodsCommission(value: Boolean){
            val settings = systemSettings
            settings.`is_agent_sell_commission` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isGoodsCommission: Boolean get() = systemSettings.`is_agent_sell_commission` == OPEN

        /**
         * 销售单 开启批次先进先出
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setBatchFifo(value: Boolean){
            val settings = systemSettings
            settings.`is_batch_fifo` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isBatchFifo: Boolean get() = systemSettings.`is_batch_fifo` == OPEN

        /**
         * 代销商品重量设置
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setFixAgentWeight(value: Boolean){
            val settings = systemSettings
            settings.`is_fix_agent_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isFixAgentWeight: Boolean
            get() = systemSettings.`is_fix_agent_weight` == OPEN


        /**
         * Writes sell_tare. Both the function isOpenTare() and the property isOpenTare further
         * down read it.
         */
        fun setOpenTare(value: Boolean){
            val settings = systemSettings
            settings.sell_tare = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * 多次称重环境
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setManyWeigh(value: Boolean){
            val settings = systemSettings
            settings.`is_more_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads is_more_weight, the same field that isOpenWeightMore reads.
         */
        val isManyWeigh: Boolean get() = systemSettings.`is_more_weight` == OPEN

        /**
         * 销售单 显示平均重量
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setAverageWeight(value: Boolean){
            val settings = systemSettings
            settings.`is_show_avg_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isAverageWeight: Boolean get() = systemSettings.`is_show_avg_weight` == OPEN

        /**
         * 多皮环境
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenMoreTare(value: Boolean){
            // Writes the same more_tare field as setOpenTareMore, so the two setters are
            // interchangeable. Both isOpenMoreTare and isOpenTareMore read this field.
            val settings = systemSettings
            settings.more_tare = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * 车牌号
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setLicensePlate(value: Boolean){
            val settings = systemSettings
            // Shares the car_number field with setOpenCarCode. isOpenCarCode reports the result of
            // either setter.
            settings.car_number = if (value) OPEN else CLOSE
            systemSettings = settings
        }



        /**
         * 扫描环境
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setOpenScan(value: Boolean){
            val settings = systemSettings
            settings.`is_scan` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isOpenScan: Boolean get() = systemSettings.`is_scan` == OPEN

        fun isOpenTare(): Boolean = systemSettings.sell_tare == OPEN
        val isOpenTare: Boolean @JvmName("isOpenTareValue") get() = isOpenTare()

        fun isOpenMoreTare(): Boolean = systemSettings.more_tare == OPEN

        /**
         * 商品称重后带出上次重量
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setTareCopyLastWeight(value: Boolean){
            val settings = systemSettings
            settings.`is_tare_copy_last_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isTareCopyLastWeight: Boolean
            get() = systemSettings.`is_tare_copy_last_weight` == OPEN

        /**
         * 是否可以更改小计
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setSubtotalsModified(value: Boolean){
            val settings = systemSettings
            settings.`is_can_edit_amount` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * 新建销售单是否自动获取重量
         * @param value 是否开启 true：开启 false：关闭
         */
        fun setAutoWeight(value: Boolean){
            val settings = systemSettings
            settings.`is_auto_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads the flag written by setSubtotalsModified, which decides whether the subtotal can
         * be edited.
         */
        val isSubtotalsModified: Boolean get() = systemSettings.`is_can_edit_amount` == OPEN

        val isAutoWeight: Boolean get() = systemSettings.`is_auto_weight` == OPEN

        /**
         * Reads more_tare, the same field as isOpenMoreTare, so both report the same stored flag.
         */
        val isOpenTareMore: Boolean get() =  systemSettings.more_tare == OPEN

        fun setOpenTareMore(value: Boolean){
            val settings = systemSettings
            settings.more_tare = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads is_more_weight, the same field as isManyWeigh, so both report the same stored
         * flag.
         */
        val isOpenWeightMore: Boolean get() =  systemSettings.`is_more_weight` == OPEN

        fun setOpenDiscount(value: Boolean){
            val settings = systemSettings
            settings.product_discount = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun setQuantityDisplay(value: Boolean){
            val settings = systemSettings
            settings.`is_show_total_package` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun setWeightDisplay(value: Boolean){
            val settings = systemSettings
            settings.`is_show_total_weight` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun setOpenFloorAmount(value: Boolean){
            val settings = systemSettings
            settings.floor_amount = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isOpenDiscount: Boolean get() =  systemSettings.product_discount == OPEN

        /**
         * Reads car_number, which both setLicensePlate and setOpenCarCode write.
         */
        val isOpenCarCode: Boolean get() = systemSettings.car_number == OPEN

        val isVoicePrompt: Boolean get() =  systemSettings.`is_open_sound_tips` == OPEN
        fun setVoicePrompt(value: Boolean){
            val settings = systemSettings
            settings.`is_open_sound_tips` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val isQuantityDisplay: Boolean get() = systemSettings.`is_show_total_package` == OPEN
        val isWeightDisplay: Boolean get() = systemSettings.`is_show_total_weight` == OPEN
        val isDeliveryman: Boolean get() = systemSettings.`is_choose_send_people` == OPEN
        /**
         * Reads floor_amount, written by setOpenFloorAmount.
         */
        val isOpenFloorAmount: Boolean get() = systemSettings.floor_amount == OPEN

        fun setRecommendPrice(value: Boolean){
            val settings = systemSettings
            settings.system_recommend_price = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        val isRecommendPrice: Boolean
            get() = systemSettings.system_recommend_price == OPEN

        /**
         * Stores the flag that isSetWeightZero reads at the top of the companion.
         */
        fun setWeightZero(value: Boolean){
            val settings = systemSettings
            settings.`is_set_weight_zero` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun setOpenCarCode(value: Boolean){
            val settings = systemSettings
            settings.car_number = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun setDeliveryman(value: Boolean){
            val settings = systemSettings
            settings.`is_choose_send_people` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads the tdate field, written by setOpenDate below.
         */
        val isOpenDate: Boolean get() = systemSettings.tdate == OPEN

        fun setOpenDate(value: Boolean){
            val settings = systemSettings
            settings.tdate = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun setDirectPrint(value: Boolean){
            val settings = systemSettings
            settings.`is_direct_print` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun isDirectPrint(): Boolean {
            return systemSettings.`is_direct_print` == OPEN
        }

        fun setOnlyShowSellOrder(value: Boolean){
            val settings = systemSettings
            settings.`is_only_show_sell_order` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun isOnlyShowSellOrder(): Boolean {
            return systemSettings.`is_only_show_sell_order` == OPEN
        }
        fun setOpenRadio(value: Boolean){
            val settings = systemSettings
            settings.`is_open_radio` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun isOpenRadio(): Boolean {
            return systemSettings.`is_open_radio` == OPEN
        }

        /**
         * The getter returns the list inside a freshly parsed object. Adding to or editing that
         * list alone is not saved. Assign the changed list back through the setter, which stores
         * it as the new complete action list and keeps all other settings.
         */
        var salesActionList: ArrayList<SalesAction>
            get() = systemSettings.sell_actions
            set(list) {
                val settings = systemSettings
                settings.sell_actions = list
                systemSettings = settings
            }

        //左侧显示批次
        fun isShowBatchLeft() : Boolean {
            return systemSettings.`is_show_batch_left` == OPEN
        }
        fun setShowBatchLeft(value: Boolean){
            val settings = systemSettings
            settings.`is_show_batch_left` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        //左侧显示品类
        fun isShowCategoryLeft() : Boolean {
            return systemSettings.`is_show_category_left` == OPEN
        }
        fun setShowCategoryLeft(value: Boolean){
            val settings = systemSettings
            settings.`is_show_category_left` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Returns the raw stored string instead of a Boolean. setSellMode writes "1" or "0", but
         * any other stored value is returned unchanged.
         */
        val sellMode: String
            get() = systemSettings.sell_mode

        fun setSellMode(value: Boolean){
            val settings = systemSettings
            settings.sell_mode = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val sellShowTip: String
            get() = systemSettings.`is_show_tip` ?: ""

        fun setSellShowTip(value: Boolean){
            val settings = systemSettings
            settings.`is_show_tip` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        val sellShowCartTip: String
            get() = systemSettings.`is_show_cart_tip` ?: ""

        fun setSellShowCartTip(value: Boolean){
            val settings = systemSettings
            settings.`is_show_cart_tip` = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Reads delivery_status_set, written by setDelivery.
         */
        fun isOpenDelivery(): Boolean = systemSettings.delivery_status_set == OPEN

        fun setDelivery(value: Boolean){
            val settings = systemSettings
            settings.delivery_status_set = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        fun setEntranceNo(value: Boolean){
            val settings = systemSettings
            settings.`is_show_entrance_no` = if (value) OPEN else CLOSE
            systemSettings = settings
        }


        /**
         * 获取salesactionlist当前已开启的数量
         */
        fun getSalesActionListOpenNumber(): Int {
            // Counts open entries. For example, actions 销售 "1", 草稿 "0" and 预售 "1" give 2.
            // TextUtils.equals also accepts a null is_open, which then counts as closed.
            var respNumber = 0
            // salesActionList parses the stored settings once here, so the count comes from one
            // snapshot.
            salesActionList.forEach {
                if (TextUtils.equals(it.is_open(),"1")){
                    respNumber ++
                }
            }
            return respNumber
        }

        /**
         * 获取销售单状态：0
         * @return
         */
        fun getSALES_ORDER_STATE_DEFAULT(): String {
            // Exposes the private state code "0" so other classes can pass it to isSalesMode_Open,
            // which maps it to the action 销售.
            return SALES_ORDER_STATE_DEFAULT
        }

        /**
         * 获取销售单状态：10
         * @return
         */
        fun getSALES_ORDER_STATE_PREPARE(): String {
            // Returns "10", which isSalesMode_Open maps to the action 预售.
            return SALES_ORDER_STATE_PREPARE
        }

        /**
         * 获取销售单状态：3
         * @return
         */
        fun getSALES_ORDER_STATE_DRAFT(): String {
            // Returns "3", which isSalesMode_Open maps to the action 草稿.
            return SALES_ORDER_STATE_DRAFT
        }

        /**
         * Reads the flag written by setEntranceNo.
         */
        fun isOpenEntranceNo(): Boolean = systemSettings.`is_show_entrance_no` == OPEN

        /**
         * Reads sell_commission. The display name for the commission is kept separately in
         * commissionName.
         */
        val isOpenCommission: Boolean get() = systemSettings.sell_commission == OPEN

        fun setOpenCommission(value: Boolean){
            val settings = systemSettings
            settings.sell_commission = if (value) OPEN else CLOSE
            systemSettings = settings
        }

        /**
         * Stores free text instead of a flag. The setter saves whatever name it receives, null
         * included, through the same whole-object write.
         */
        var commissionName: String?
            get() = systemSettings.sell_commission_name
            set(name) {
                val settings = systemSettings
                settings.sell_commission_name = name
                systemSettings = settings
            }

        //显示商品分类
        fun setShowProductCategory(value: Boolean){
            val settings = systemSettings
            settings.`is_show_product_category` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        /**
         * Reads the flag written by setShowProductCategory just above.
         */
        fun isShowProductCategory() : Boolean {
            return systemSettings.`is_show_product_category` == OPEN
        }

        //显示常用商品
        fun setShowUsuallyProduct(value: Boolean){
            val settings = systemSettings
            settings.`is_show_usually_product` = if (value) OPEN else CLOSE
            systemSettings = settings
        }
        fun isShowUsuallyProduct() : Boolean {
            // Each call re-reads and parses the stored JSON, like every other check in this
            // companion.
            return systemSettings.`is_show_usually_product` == OPEN
        }
    }
}
