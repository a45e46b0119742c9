/*
 * Shows a screen for adjusting the settlement figures of one product line in an agent's
 * settlement, opened through start with the product passed as an intent extra. initView fills a
 * header from that product and builds up to five editable or read-only rows in dataList, which
 * SettledSetPriceAdapter shows in a two-column grid. Tapping an editable row opens
 * KeyboardHelperProductAmount; confirming writes the value back with setValueByType and recomputes
 * the amount with countSettleAmount. The confirm button checks the amount, then sends one of three
 * requests chosen by order_type, and on success posts AdjustAmountEvent and closes. dataList is
 * the shared state that every reader and writer reaches by row type, so a row left out of the list
 * reads back as "".
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.decoration.dp.GridSpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsLevelEntity
import cn.solsarex.android.saas.sales.entity.log.AgentSettledSetPriceBody
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceProductReq
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.SettledSetPriceAdapter
import cn.solsarex.android.saas.sales.util.AdjustAmountEvent
import cn.solsarex.android.saas.sales.util.BigDecimalUtils
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelperProductAmount

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

//加盟商对账 设置结算数据
class SettledSetPriceActivity : ToolbarActivity() {

    companion object {
        /**
         * The extra keys must match the ones initView reads. The product is read back with
         * getSerializableExtra and a safe cast, so a null or mismatched item leaves product null
         * and every field read later null.
         */
        fun start(context: Activity, agentSellId: String?, item: AgentSettledProductDetailsLevelEntity?) {
            val intent = Intent(context, SettledSetPriceActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("PRODUCT", item)
            context.startActivity(intent)
        }
    }

    var adapter: SettledSetPriceAdapter? = null
    private var product: AgentSettledProductDetailsLevelEntity? = null
    private var agentSellId: String? = null

    /**
     * Copied from the product in initView and never changed afterwards. They are sent back as-is
     * in the conversion and client request bodies.
     */
    var roundingType: String? = null
    var roundingMethod: String? = null
    var precision: String? = null
    /**
     * Derived once from rounding type and precision, then passed to GoodUtil.getDiscountValue each
     * time the amount is recomputed.
     */
    private var precisionType = 0

    override fun getToolbarTitle(): CharSequence {
        return "调整结算数据"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settled_set_price)

        initView()
    }

    private fun initView() {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        // Because of the safe cast, a missing extra gives null rather than a crash. Null fields
        // then concatenate as the text "null" in the header strings below.
        product = intent.getSerializableExtra("PRODUCT") as? AgentSettledProductDetailsLevelEntity

        roundingType = product?.rounding_type
        roundingMethod = product?.rounding_method
        precision = product?.precision
        precisionType = GoodUtil.getPrecisionType(roundingType, precision)

        // All five rows are built up front and only added to dataList further down, after the
        // order type and product kind decide which ones appear. Quantity and amount are always
        // read-only; weight starts editable.
        val itemPackage = SettledSetPriceAdapter.Item()
        itemPackage.title = "结算数量"
        itemPackage.type = SettledSetPriceAdapter.type_settle_num
        itemPackage.canEdit = false

        val itemWeight = SettledSetPriceAdapter.Item()
        itemWeight.title = "结算重量"
        itemWeight.type = SettledSetPriceAdapter.type_settle_weight
        itemWeight.canEdit = true

        val itemPrice = SettledSetPriceAdapter.Item()
        itemPrice.title = "结算单价"
        itemPrice.type = SettledSetPriceAdapter.type_settle_price
        itemPrice.canEdit = true

        val itemAmount = SettledSetPriceAdapter.Item()
        itemAmount.title = "结算金额"
        itemAmount.type = SettledSetPriceAdapter.type_settle_amount
        itemAmount.canEdit = false
        itemAmount.unit = "(元)"


        val itemSellAmount = SettledSetPriceAdapter.Item()
        itemSellAmount.title = "销售费用单价"
        itemSellAmount.type = SettledSetPriceAdapter.type_settle_sell_amount
        itemSellAmount.canEdit = true
        itemSellAmount.unit = "(元)"

        // One array instance is shared by the price row and the sales fee row, so both get the
        // same FloorValueFilter configured with setDigits(2).
        val valueFilters = arrayOfNulls<InputFilter>(1)
        valueFilters[0] = FloorValueFilter().setDigits(2)
        itemPrice.valueFilters = valueFilters
        itemSellAmount.valueFilters = valueFilters


        //产品信息栏  商品名称
        findViewById<TextView>(R.id.tv_product_name).text = product?.product_name

        // Order type "3" shows only the business date. Every other type also shows the customer
        // name in front of it.
        if (product?.order_type == "3") {
            findViewById<TextView>(R.id.tv_custom_and_date).text = "业务日期:" + product?.tdate
        } else {
            findViewById<TextView>(R.id.tv_custom_and_date).text =
                "客户:" + product?.custom_name + "   |  业务日期:" + product?.tdate
        }

        // The sales fee unit price row is left out for order types "2" and "3". Because of that,
        // getValueByType returns "" for it when those types build their request bodies.
        var showSellAmount = true
        //订单类型 2、3 不显示销售费用单价
        if (product?.order_type == "2") {
            showSellAmount = false
        } else if (product?.order_type == "3") {
            showSellAmount = false
        }

        // showKuanTitle controls the quantity row and showPricePiKuanTitle controls the weight
        // row. Multi-unit fixed is tested before plain fixed, so a product matching both takes the
        // first branch.
        var showKuanTitle = true
        var showPricePiKuanTitle = true
        //多单位、标准、散装
        if (TransformUtil.isFixedMultiUnit(product?.is_fixed)) {
            findViewById<LinearLayout>(R.id.ll_sell_weight).visibility = View.GONE
            showPricePiKuanTitle = false
        } else if (TransformUtil.isFixed(product?.is_fixed)) {
            // For plain fixed products the weight header is kept only when the fixed-weight
            // setting is on. The weight row is dropped from the list either way.
            if (!SystemSettingsUtils.isOpenFixedWeight) {
                findViewById<LinearLayout>(R.id.ll_sell_weight).visibility = View.GONE
            }
            showPricePiKuanTitle = false
        } else if (TransformUtil.isBulk(product?.is_fixed)) {
            findViewById<LinearLayout>(R.id.ll_sell_package).visibility = View.GONE
            showKuanTitle = false
        }

        // For order types "2" and "3" the weight row becomes read-only, so onItemChildClick
        // ignores taps on it.
        if (product?.order_type == "2") {
            //客户订单 结算重量不可编辑
            itemWeight.canEdit = false
        } else if (product?.order_type == "3") {
            //转换商品 结算重量不可编辑
            itemWeight.canEdit = false
        }


        findViewById<TextView>(R.id.tv_weight_unit).text = SystemSettingsUtils.getWeightUnit()
        itemWeight.unit = "(" + SystemSettingsUtils.getWeightUnit() + ")"


        // Calibration products show a package count with the package unit. All other kinds show
        // quantity with unit_name, both in the header and in the read-only quantity row.
        if (TransformUtil.isCalibration(product?.is_fixed)) {
            findViewById<TextView>(R.id.tv_package).text = NumberUtils.toStringDecimal(product?.packageX)
            findViewById<TextView>(R.id.tv_package_unit).text = product?.package_unit_name

            itemPackage.value = NumberUtils.toStringDecimal(product?.packageX)
            itemPackage.unit = "(" + product?.package_unit_name + ")"
        } else {

            findViewById<TextView>(R.id.tv_package_unit).text = product?.unit_name
            findViewById<TextView>(R.id.tv_package).text = NumberUtils.toStringDecimal(product?.quantity)

            itemPackage.value = NumberUtils.toStringDecimal(product?.quantity)
            itemPackage.unit = "(" + product?.unit_name + ")"

        }
        // The header shows the original weight while the editable row starts from settle_weight.
        // showKeyboard later reads this header text as the reference value.
        findViewById<TextView>(R.id.tv_weight).text = NumberUtils.toStringDecimal(product?.weight)

        itemWeight.value = NumberUtils.toStringDecimal(product?.settle_weight)

        findViewById<TextView>(R.id.tv_sell_amount).text = NumberUtils.toStringDecimal(product?.sell_amount)

        findViewById<TextView>(R.id.tv_sell_price).text = NumberUtils.toStringDecimal(product?.price)
        // Price units are always per unit_name, even when the amount is computed from weight in
        // countSettleAmount.
        findViewById<TextView>(R.id.tv_sell_price_unit).text = "元/" + product?.unit_name

        itemPrice.unit = "(元/" + product?.unit_name + ")"
        itemSellAmount.unit = "(元/" + product?.unit_name + ")"
        itemPrice.value = NumberUtils.toStringDecimal(product?.settle_price)

        itemAmount.value = NumberUtils.toStringDecimal(product?.settle_amount)

        //销售费用单价
        itemSellAmount.value = NumberUtils.toStringDecimal(product?.sold_price)

        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {

            // The save is blocked and a toast is shown whenever GoodUtil.isBeyond returns false
            // for the current amount row value.
            if (!GoodUtil.isBeyond(NumberUtils.toDouble(getValueByType(SettledSetPriceAdapter.type_settle_amount)))) {
                ToastUtils.show("结算金额已超出数值范围！")
                return@setOnClickListener
            }
            // Type "3" goes to the conversion endpoint and type "2" to the client endpoint. Every
            // other type goes through saveSettlePrice.
            if (product?.order_type == "3") {
                //转换商品
                setConversionSettleAmount()
            } else if (product?.order_type == "2") {
                setClientSettleAmount()
            } else {
                saveSettlePrice()
            }
        }



        // The adapter holds the same list instance that the rows are appended to below. That is
        // why the single notifyDataSetChanged at the end is enough, and why adapter positions
        // equal dataList indices.
        adapter = SettledSetPriceAdapter(dataList)
        findViewById<RecyclerView>(R.id.rv_data_settledSetPriceActivity).adapter = adapter
        findViewById<RecyclerView>(R.id.rv_data_settledSetPriceActivity).layoutManager =
            GridLayoutManager(this, 2)

        findViewById<RecyclerView>(R.id.rv_data_settledSetPriceActivity).addItemDecoration(
            GridSpaceItemDecoration(
                8f,
                8f
            )
        )

        adapter?.addChildClickViewIds(R.id.tv_content_settledSetPriceItem)
        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // The click index i is used directly as a dataList index. Rows with canEdit false,
                // and editable types with no keyboard mapping, do nothing.
                if (dataList.get(i).canEdit) {
                    val type = dataList.get(i).type
                    if (type == SettledSetPriceAdapter.type_settle_weight) {
                        showKeyboard(KeyboardHelperProductAmount.type_weight)
                    } else if (type == SettledSetPriceAdapter.type_settle_price) {
                        showKeyboard(KeyboardHelperProductAmount.type_price)
                    } else if (type == SettledSetPriceAdapter.type_settle_sell_amount) {
                        showKeyboard(KeyboardHelperProductAmount.type_other_price)
                    }
                }
            }
        })

        // Rows are added in the order quantity, weight, price, amount, sales fee, with hidden ones
        // skipped. A bulk product, for example, starts with weight at position 0, so positions
        // must never be hard-coded.
        if (showKuanTitle)
            dataList.add(itemPackage)
        if (showPricePiKuanTitle)
            dataList.add(itemWeight)
        dataList.add(itemPrice)
        dataList.add(itemAmount)
        if (showSellAmount)
            dataList.add(itemSellAmount)
        adapter?.notifyDataSetChanged()

    }

    /**
     * Initialised when the activity is constructed, so it already exists when onCreate calls
     * initView even though it is declared below it.
     */
    var dataList = ArrayList<SettledSetPriceAdapter.Item>()

    /**
     * For calibration and bulk products the amount is price × settle weight; otherwise it is price
     * × product.quantity, taken from the product rather than any row. Example: price "12.5" and
     * weight "3" give 37.5, which is then rounded by GoodUtil.getDiscountValue with precisionType.
     */
    fun countSettleAmount() {
        var amount: String
        if (TransformUtil.isCalibration(product?.is_fixed) ||
            TransformUtil.isBulk(product?.is_fixed)
        ) {
            amount = BigDecimalUtils.mul(getValueByType(SettledSetPriceAdapter.type_settle_price), getValueByType(SettledSetPriceAdapter.type_settle_weight)).toString()

            // Order type "4" keeps a negative or zero product as computed. For other types,
            // anything ≤ 0 becomes "0" before rounding; for example, price "-2" × weight "3" is
            // stored as the rounded value of "0".
            if (product?.order_type == "4") {
                setValueByType(
                    SettledSetPriceAdapter.type_settle_amount,
                    GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(amount))
                )
            } else {
                setValueByType(
                    SettledSetPriceAdapter.type_settle_amount,
                    GoodUtil.getDiscountValue(
                        precisionType,
                        if (BigDecimalUtils.lessOrEqualsOther(amount, 0)) "0" else NumberUtils.toString(amount)
                    )
                )
            }


        } else {
            amount = BigDecimalUtils.mul(getValueByType(SettledSetPriceAdapter.type_settle_price), product?.quantity).toString()
            if (product?.order_type == "4") {
                setValueByType(
                    SettledSetPriceAdapter.type_settle_amount,
                    GoodUtil.getDiscountValue(precisionType, NumberUtils.toString(amount))
                )
            } else {
                setValueByType(
                    SettledSetPriceAdapter.type_settle_amount,
                    GoodUtil.getDiscountValue(
                        precisionType,
                        if (BigDecimalUtils.lessOrEqualsOther(amount, 0)) "0" else NumberUtils.toString(amount)
                    )
                )
            }
        }

    }

    //转换商品设置结算金额
    private fun setConversionSettleAmount() {
        // Sends the row values exactly as entered, without the unit inverse conversion that
        // saveSettlePrice applies. No settle weight is sent, because that row is read-only for
        // this type.
        val body = AgentSettledSetPriceBody()

        body.id = product?.id
        body.settle_price = getValueByType(SettledSetPriceAdapter.type_settle_price)
        body.settle_amount = getValueByType(SettledSetPriceAdapter.type_settle_amount)
        body.sold_price = getValueByType(SettledSetPriceAdapter.type_settle_sell_amount)
        body.rounding_type = (product?.rounding_type)
        body.rounding_method = (product?.rounding_method)
        body.precision = (product?.precision)
        // Null whenever SystemSettingsUtils.getConfig() returns null, because of the safe call.
        body.sell_weight_unit = (SystemSettingsUtils.getConfig()?.sell_weight_unit)

        LogService.setConversionSettleAmount(
            body
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {

                // Posts AdjustAmountEvent on the default EventBus before finishing, so subscribers
                // are told about the change while this screen closes. bindUntilDestroy ties the
                // request to this activity's lifetime.
                override fun onSucceed(t: Any?) {
                    EventBus.getDefault().post(AdjustAmountEvent())
                    ToastUtils.show("设置成功!")
                    finish()
                }

            })
    }

    //客户订单设置结算金额
    private fun setClientSettleAmount() {

        // Same body as the conversion request plus settle_weight. Since order type "2" also hides
        // the sales fee row, sold_price is "" here.
        val body = AgentSettledSetPriceBody()

        body.id = product?.id
        body.settle_price = getValueByType(SettledSetPriceAdapter.type_settle_price)
        body.settle_amount = getValueByType(SettledSetPriceAdapter.type_settle_amount)
        body.sold_price = getValueByType(SettledSetPriceAdapter.type_settle_sell_amount)
        body.settle_weight = getValueByType(SettledSetPriceAdapter.type_settle_weight)
        body.rounding_type = (product?.rounding_type)
        body.rounding_method = (product?.rounding_method)
        body.precision = (product?.precision)
        body.sell_weight_unit = (SystemSettingsUtils.getConfig()?.sell_weight_unit)

        LogService.setClientSettleAmount(
            body
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {

                override fun onSucceed(t: Any?) {
                    EventBus.getDefault().post(AdjustAmountEvent())
                    ToastUtils.show("设置成功!")
                    finish()
                }

            })
    }

    /**
     * Builds a save request holding a one-element product list identified by sell_id, product id,
     * agent sell id and batch number. The computed amount row is not sent.
     */
    private fun saveSettlePrice() {
        val req = SettlePriceSaveReq()
        req.sell_id = product?.sell_id
        req.order_type = product?.order_type

        var list = ArrayList<SettlePriceProductReq>()
        var settleReq = SettlePriceProductReq()

        settleReq.id = product?.id
        settleReq.product_id = product?.product_id
        settleReq.agent_sell_id = agentSellId
        settleReq.batch_number = product?.batch_number

        // The entered weight is converted back from the display unit by UnitUtils before sending.
        settleReq.settle_weight =
            UnitUtils.getWeightWithUnitInverse(getValueByType(SettledSetPriceAdapter.type_settle_weight))

        val settle_price = UnitUtils.getPriceWithUnitInverse(
            TransformUtil.isFixed(product?.is_fixed) || TransformUtil.isFixedMultiUnit(
                product?.is_fixed
            ),
            getValueByType(SettledSetPriceAdapter.type_settle_price)
        )
        // Despite its name, this local holds the converted sales fee unit price and is sent as
        // sold_price. Both price conversions pass true for fixed and fixed multi-unit products.
        val settle_amount = UnitUtils.getPriceWithUnitInverse(
            TransformUtil.isFixed(product?.is_fixed) || TransformUtil.isFixedMultiUnit(
                product?.is_fixed
            ),
            getValueByType(SettledSetPriceAdapter.type_settle_sell_amount)
        )

        settleReq.settle_price = settle_price
        settleReq.sold_price = settle_amount
        settleReq.order_type = product?.order_type

        list.add(settleReq)
        req.products = list

        SalesOrderService.saveSettlePrice(
            req
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {

                override fun onSucceed(t: Any?) {
                    EventBus.getDefault().post(AdjustAmountEvent())
                    ToastUtils.show("设置成功!")
                    finish()
                }

                // Only this request supplies a context for a progress dialog.
                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * Gathers the reference value, current value and unit text for the chosen field, then shows
     * the keyboard. The sales fee field has no reference value, so oldValue stays "".
     */
    fun showKeyboard(type: String) {
        var oldValue = ""
        var value = ""
        var units = ""

        if (type == KeyboardHelperProductAmount.type_weight) {
            oldValue = findViewById<TextView>(R.id.tv_weight).text.toString()
            value = getValueByType(SettledSetPriceAdapter.type_settle_weight)
            units = SystemSettingsUtils.getWeightUnit()

        } else if (type == KeyboardHelperProductAmount.type_price) {
            oldValue = findViewById<TextView>(R.id.tv_sell_price).text.toString()
            value = getValueByType(SettledSetPriceAdapter.type_settle_price)
            units = "元/" + product?.unit_name
        } else if (type == KeyboardHelperProductAmount.type_other_price) {
            value = getValueByType(SettledSetPriceAdapter.type_settle_sell_amount)
            units = "元/" + product?.unit_name
        }else{
            // Any other keyboard type returns without showing anything.
            return
        }

        val view = KeyboardHelperProductAmount(
            this,
            type,
            oldValue,
            value,
            units,
            product?.order_type,
            object : KeyboardHelperProductAmount.OnClickListener {
                // Every confirmed edit, including the sales fee, triggers countSettleAmount, which
                // updates the amount row right away.
                override fun onConfirm(change: String) {
                    if (type == KeyboardHelperProductAmount.type_weight) {
                        setValueByType(SettledSetPriceAdapter.type_settle_weight, change)
                    } else if (type == KeyboardHelperProductAmount.type_price) {
                        setValueByType(SettledSetPriceAdapter.type_settle_price, change)
                    } else if (type == KeyboardHelperProductAmount.type_other_price) {
                        setValueByType(SettledSetPriceAdapter.type_settle_sell_amount, change)
                    }

                    countSettleAmount()
                }
            })

        view.show()

    }

    /**
     * Linear scan that returns the first row of that type. It returns "" when the row was left out
     * of dataList, such as weight for multi-unit fixed products.
     */
    fun getValueByType(type: String): String {
        for (item in dataList) {
            if (item.type == type) {
                return item.value
            }
        }
        return ""
    }

    /**
     * position counts in step with the loop, so it matches the adapter position and only the
     * changed row is redrawn. If no row of that type exists, nothing changes and no notification
     * is sent.
     */
    fun setValueByType(type: String, value: String) {
        var position = 0
        for (item in dataList) {
            if (item.type == type) {
                item.value = value
                adapter?.notifyItemChanged(position)
                break
            }
            position++
        }
    }
}
