package cn.solsarex.android.saas.sales.ui.module.order

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.ui.view.ClearTextView
import cn.solsarex.android.common.util.BeanUtils
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.SalesOrderReturn
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderDialogGoodsSearchSglAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil

@SuppressLint("InflateParams")
class SalesOrderActivity : ProgressActivity() {

    private var action: String? = null

    /**
     * Defaults to the stored user. It is replaced when an existing order is loaded into the view.
     */
    private var employee: Employee? = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))

    private var customer = Customer()

    /**
     * Starts from the global warehouse and is replaced by the order's warehouse when one is
     * loaded.
     */
    private var warehouse: Warehouse? = SpEntityUtil.globalWarehouse

    private var goodsList: ArrayList<GoodsItem> = ArrayList()

    private var goodsTempList: ArrayList<GoodsItem> = ArrayList()

    private var goodsAdapter: OrderGoodsAdapter = OrderGoodsAdapter(goodsList)

    private var boxList: ArrayList<PlasticBox> = ArrayList()

    private val boxAdapter = OrderBoxAdapter(boxList)

    private val otherList: ArrayList<ExtraCharge> = ArrayList()

    private val otherAdapter = OrderOtherAdapter(otherList)

    private var discountPercent = 0.0

    private lateinit var discountTypePercent: String

    private lateinit var discountType: String

    private var discountPrice = 0.0

    private var zero = 0.0

    private var orderAmount = 0.0

    private var selectDeliveryDialogIndex = 0

    private var goodsSearchAdapter: OrderDialogGoodsSearchSglAdapter? = null

    private var goodsDialogAdapter: OrderDialogGoodsAdapter? = null

    private var createTime: Long? = null

    private var is_old = 0

    private lateinit var customList: ArrayList<Customer>

    private var on_custom_action_enable = false

    private var tvDialogZero: TextView? = null

    private var goodsOriginalTotalPrice = 0.0

    private var orderOriginalTotalAmount = 0.0

    private lateinit var deliveryState: String

    private var orderOriginalTotalTempAmount = 0.0

    private fun initAction() {
        action = intent.getStringExtra("action")
        when (action) {
            // 挂单跳转
            "parallel" -> {
                createTime = intent.getLongExtra("createTime", 0)
                for (parallelOrder in SpEntityUtil.parallelOrderList) {
                    // A missing createTime reads as 0. Every stored order with a matching
                    // createTime is applied in turn, so the last match wins.
                    if (createTime != null && parallelOrder.createTime == createTime) {
                        updateView(JsonUtils.parse(parallelOrder.salesOrderJson, SalesOrder::class.java))
                    }
                }
            }
            // 扫码跳转
            "scan" -> {
                is_old = 0
                // With no warehouse selected, an empty id is passed to the scanner.
                ScanActivity.start(this, warehouse?.warehouse_id ?: "", goodsList)
            }
            // 复制销售单跳转
            "copy" -> {
                // A copied order keeps its goods and parties, but its discount fields are reset
                // before display so it starts without the old discount.
                val copySalesOrder = intent.getSerializableExtra("salesOrder") as SalesOrder
                copySalesOrder.discountValue = 0.0
                copySalesOrder.discount_amount = ""
                copySalesOrder.discount_type = "1"
                copySalesOrder.discount_value = "0"
                updateView(copySalesOrder)
            }
            // 复制退货单跳转
            "copyReturn" -> {
                is_old = 0
                updateView(intent.getSerializableExtra("salesOrderReturn") as SalesOrderReturn)
            }
        }
    }

    /**
     * Only the products are taken from a return order. The customer, warehouse, discount and other
     * charges stay as they were.
     */
    private fun updateView(salesOrderReturn: SalesOrderReturn?) {
        if (salesOrderReturn != null) {
            val btn_pre = findViewById<Button>(R.id.btn_pre)
            btn_pre.visibility = View.VISIBLE
            goodsList.clear()
            for (goods in salesOrderReturn.products) {
                val item = GoodsItem()
                BeanUtils.copyProperties(goods, item)
                goodsList.add(item)
            }
            goodsAdapter.notifyDataSetChanged()
            // 同步选择弹窗的勾选状态
            val purchaseList = ArrayList<Stock>()
            for (item in goodsList) {
                val purchase = Stock()
                BeanUtils.copyProperties(item, purchase)
                purchaseList.add(purchase)
            }
            if (goodsDialogAdapter != null) {
                goodsDialogAdapter!!.setCheckStates(purchaseList)
            }
            if (goodsSearchAdapter != null) {
                goodsSearchAdapter!!.setCheckState(purchaseList)
            }

        }
    }

    private fun updateView(salesOrder: SalesOrder?) {
        if (salesOrder != null) {
            // 购货销售人员
            val vg_employee = findViewById<LinearLayout>(R.id.vg_employee)
            vg_employee.visibility = View.VISIBLE
            employee = Employee(salesOrder.sell_user_id, salesOrder.sell_user_name)
            val tv_employee_value = findViewById<ClearTextView>(R.id.tv_employee_value)
            tv_employee_value.text = employee?.name
            // 客户
            customer = Customer()
            customer.custom_id = salesOrder.custom_id
            customer.name = salesOrder.custom_name
            customList.add(customer)
            // The licence plate row is shown only when the car code setting is on and the customer
            // is not the one named "顾客".
            if (SalesSettingsUtils.isOpenCarCode() && "顾客" != customer.name) {
                val vg_license_plate = findViewById<LinearLayout>(R.id.vg_license_plate)
                vg_license_plate.visibility = View.VISIBLE
                val tv_license_plate = findViewById<TextView>(R.id.tv_license_plate)
                tv_license_plate.text = salesOrder.car_number
            }
            // The flag is off only while the customer name is written in code, so anything that
            // checks it can tell this write apart from typing.
            on_custom_action_enable = false
            findViewById<EditText>(R.id.et_customer_value).setText(customer.name)
            findViewById<EditText>(R.id.et_customer_value).setSelection(findViewById<EditText>(R.id.et_customer_value).text.length)
            on_custom_action_enable = true

            // 入库信息
            val btn_pre = findViewById<Button>(R.id.btn_pre)
            btn_pre.visibility = View.VISIBLE
            warehouse = Warehouse()
            warehouse?.warehouse_id = salesOrder.warehouse_id
            warehouse?.name = salesOrder.warehouse_name
            val tv_warehouse_value = findViewById<TextView>(R.id.tv_warehouse_value)
            tv_warehouse_value.text = warehouse?.name
            // 销售商品
            goodsList.clear()
            // The order's own GoodsItem objects are added here, unlike the return path, which
            // copies each one into a new GoodsItem.
            for (goods in salesOrder.products) {
                goodsList.add(goods)
            }
            goodsAdapter.notifyDataSetChanged()
            // 同步选择弹窗的勾选状态
            val purchaseList = ArrayList<Stock>()
            for (item in goodsList) {
                val purchase = Stock()
                BeanUtils.copyProperties(item, purchase)
                purchaseList.add(purchase)
            }
            if (goodsDialogAdapter != null) {
                goodsDialogAdapter!!.setCheckStates(purchaseList)
            }
            if (goodsSearchAdapter != null) {
                goodsSearchAdapter!!.setCheckState(purchaseList)
            }

            // 优惠信息
            if (discountType == discountTypePercent) {
                discountPercent = NumberUtils.toDouble(salesOrder.discount_value)
                // Worked example: an original goods total of 200 and discount_value 90 give 200 *
                // (100 - 90) / 100 = 20, so the stored value is a percentage and discountPrice
                // becomes an amount.
                discountPrice = getGoodsOriginalTotalPrice() * (100.0 - discountPercent) / 100
            } else {
                discountPrice = NumberUtils.toDouble(salesOrder.discount_value)
            }

            // A positive discount hides the discount button. A zero or negative one leaves it as
            // it was.
            if (discountPrice > 0) {
                val btn_discount = findViewById<Button>(R.id.btn_discount)
                btn_discount.visibility = View.GONE
            }

            // 优惠信息视图
            initDiscountInfoView()
            initGoodsView()
            // goodsTempList holds the goods as they were loaded, taken after initGoodsView has
            // run.
            goodsTempList.clear()
            goodsTempList.addAll(goodsList)
            // 销售包材
            boxList.clear()
            boxList.addAll(salesOrder.metarials)
            boxAdapter.notifyDataSetChanged()
            initBoxView()
            if (!boxList.isEmpty()) {
                val vg_box = findViewById<LinearLayout>(R.id.vg_box)
                vg_box.visibility = View.VISIBLE
            }
            // 销售其他费用
            otherList.clear()
            otherList.addAll(salesOrder.otherAmount)
            otherAdapter.notifyDataSetChanged()
            initOtherView()
            if (!otherList.isEmpty()) {
                val vg_other = findViewById<LinearLayout>(R.id.vg_other)
                vg_other.visibility = View.VISIBLE
            }
            // 抹零信息
            zero = NumberUtils.toDouble(salesOrder.floor_amount)
            val tv_order_total_amount = findViewById<TextView>(R.id.tv_order_total_amount)
            tv_order_total_amount.text = String.format(num2str(getOrderTotalAmount()))
            // The rounding label is shown for any non-zero value, but btn_zero is only made
            // visible for a positive one and is never hidden here.
            if (zero != 0.0) {
                val tv_zero = findViewById<TextView>(R.id.tv_zero)
                tv_zero.visibility = View.VISIBLE
                if (tvDialogZero != null) {
                    tvDialogZero!!.visibility = View.VISIBLE
                }
                val tv_zero_value = findViewById<TextView>(R.id.tv_zero)
                tv_zero_value.text = String.format("已抹零：¥%s", num2str(zero))
                if (tvDialogZero != null) {
                    tvDialogZero!!.text = String.format("已抹零：¥%s", num2str(zero))
                }
            } else {
                val tv_zero = findViewById<TextView>(R.id.tv_zero)
                tv_zero.visibility = View.GONE
                if (tvDialogZero != null) {
                    tvDialogZero!!.visibility = View.GONE
                }
            }
            if (zero > 0) {
                val btn_zero = findViewById<Button>(R.id.btn_zero)
                btn_zero.visibility = View.VISIBLE
            }
            // 实收金额和欠款金额
            orderAmount = NumberUtils.toDouble(salesOrder.received_amount)
            // For custom_id "0" the received field is forced to the full order total and the debt
            // shows 0, whatever received_amount the order carried.
            if (salesOrder.custom_id == "0") {
                val et_order_amount = findViewById<ClearEditText>(R.id.et_order_amount)
                et_order_amount.setText(String.format("%.2f", getOrderTotalAmount()))
                val tv_debt = findViewById<TextView>(R.id.tv_debt)
                tv_debt.text = "本单欠款：0"
            } else {
                val tv_debt = findViewById<TextView>(R.id.tv_debt)
                tv_debt.text = String.format("本单欠款：¥%s", num2str(getDebt()))
                val et_order_amount = findViewById<ClearEditText>(R.id.et_order_amount)
                et_order_amount.setText(NumberUtils.toString(orderAmount, Constant.DEFAULT_SCALE))
            }
            // 出库信息
            val vg_delivery = findViewById<LinearLayout>(R.id.vg_delivery)
            vg_delivery.visibility = View.VISIBLE
            deliveryState = salesOrder.delivery_status
            // Maps delivery_status to the delivery dialog index: "2" goes to 1, "1" goes to 2, and
            // anything else goes to 0.
            selectDeliveryDialogIndex = if (salesOrder.delivery_status == "2") {
                1
            } else {
                if (salesOrder.delivery_status == "1") {
                    2
                } else {
                    0
                }
            }
            val tv_delivery = findViewById<TextView>(R.id.tv_delivery)
            tv_delivery.text = salesOrder.deliveryStatusText
            // 销售日期
            val tv_date = findViewById<TextView>(R.id.tv_date)
            tv_date.text = salesOrder.tdate
            // 备注
            val et_note = findViewById<EditText>(R.id.et_note)
            et_note.setText(salesOrder.note)
            orderOriginalTotalTempAmount = 0.0
            orderOriginalTotalTempAmount = orderOriginalTotalAmount
        }
    }
}
