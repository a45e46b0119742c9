package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.duomai_order.ScanActivity
import cn.solsarex.android.saas.sales.ui.module.order.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.ModifyFeeDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SaleOperatePop
import cn.solsarex.android.saas.sales.ui.widget.sales.GoodsSalesAdapterNew
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountPrice
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelper_Floor_Amount
import com.afollestad.materialdialogs.MaterialDialog
import io.reactivex.disposables.Disposable
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_sales_order_new.*

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {

    private var action: String? = null
    private var carNumber: String? = null
    var customerId: String? = null
    private var discountPrice: String? = null
    private var floorAmount: Double = 0.0
    private var isCopy: Boolean = false
    private var isRequestAccountList: Boolean = false
    private var precisionType: Int = 0
    private var saleFeeAmount: Double = 0.0
    private var tag: String? = null
    private var timer: Disposable? = null
    var warehouseId: String? = null
    private val productList = ArrayList<GoodsItem>()
    private val roundingType: String
    private val roundingMethod: String
    private val precision: String
    private val isOpenPlasticBox: Boolean
    private val isOpenExtraCharge: Boolean
    private val isOpenFloorAmount: Boolean
    private var agentExtraList: ArrayList<AgentChargeFee>? = null
    private var saleExpensesList: ArrayList<AgentChargeFee>? = null
    private var scanType: Int = 0

    companion object {
        /**
         * Plain entry. It is started for result with request code 4160, like the parallel and
         * designate entries.
         */
        fun startActivity(activity: Activity, action: String) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", action)
            activity.startActivityForResult(intent, 4160)
        }

        fun startActivity(activity: Activity, product_list: List<GoodsItem>) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            // The cart list travels as a Serializable extra under "cart_list" with action
            // "parallel".
            intent.putExtra("cart_list", product_list as Serializable)
            intent.putExtra("action", "parallel")
            activity.startActivityForResult(intent, 4160)
        }

        fun startActivity(activity: Activity, create_time: Long?) {
            val intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "designate")
            intent.putExtra("create_time", create_time as Serializable?)
            activity.startActivityForResult(intent, 4160)
        }

        /**
         * Copy and scan entries use startActivity, so the caller gets no result back.
         */
        fun startActivityForCopy(activity: Activity, salesOrder: SalesOrder) {
            var intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "copy")
            intent.putExtra("salesOrder", salesOrder as Serializable)
            activity.startActivity(intent)
        }

        fun startActivityForScan(activity: Activity) {
            var intent = Intent(activity, SalesOrderActivityNew::class.java)
            intent.putExtra("action", "scan")
            activity.startActivity(intent)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.ll_customer -> {
                //选择客户
                clv.visibility = View.GONE
                CustomerListActivity.start(this, true, warehouseId)
            }

            R.id.ll_sale_man -> {
                //销售员
                tag = "0"
                EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
            }

            R.id.ll_member -> {
                //业务员
                tag = "1"
                EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
            }

            R.id.ll_license_plate -> {
                // Marks the pending pick as a plate choice. The tv_scan path does not set
                // scanType, so it keeps whichever value was set last.
                scanType = 1
                CarNumberSelectActivity.start(this, carNumber)
            }

            R.id.iv_goods_add -> {
                //选择商品
                var json = JsonUtils.toJson(productList)
                JsonCacheUtils.saveJsonToCache(this, "productList.json", json)
                GoodsListActivityNew.startActivity(
                this@SalesOrderActivityNew,
                warehouseId,
                roundingType,
                roundingMethod,
                precision,
                customerId
            )
            }

            R.id.iv_goods_scan -> {
                // Marks the pending scan as a goods scan. Scan results come back under request
                // code 4389.
                scanType = 2
                startActivityForResult(Intent(this, ScanActivity::class.java), 4389)
            }

            R.id.ll_expenses -> {
                // Expenses only load when extra charges are turned on.
                if (!isOpenExtraCharge) {
                    return
                }
                presenter.getPaymentTypeList(true)
            }

            R.id.ll_received_deposit -> {
                if (!isOpenPlasticBox) {
                    return
                }
                // A copied order compares its plastic boxes and refreshes only on the first open;
                // isCopy is then cleared.
                if (isCopy) {
                    comparePlasticBox()
                    UIRefresh()
                    isCopy = false
                }
                showBoxDialog()
            }

            R.id.ll_delivery -> {
                showDeliveryDialog()

            }

            R.id.ll_floor_amount -> {
                //抹零，需开启抹零功能
                if (!isOpenFloorAmount) {
                    return
                }
                // The current order total, with true passed, and the current floor text are handed
                // to the keyboard. A confirmed value replaces floorAmount and totals are
                // recomputed.
                KeyBoardHelper_Floor_Amount().createDialog(this, 0)
                    .setOnClickListener(object : KeyBoardHelper_Floor_Amount.OnClickListener {
                        override fun onConfirm(
                            floor_price: String,
                            floor_price_agent: String
                        ) {
                            floorAmount = NumberUtils.toDouble(floor_price)
                            tv_floor_amount.text = floor_price
                            count()
                        }

                    })
                    .setGoodAttr(
                        NumberUtils.toStringDecimal(getOrderTotalAmount(true)),
                        tv_floor_amount.text.toString()
                    )
                    .show()
            }

            R.id.ll_discounts_price -> {
                //折扣
                var mKeyBoardHelper = KeyBoardHelperDiscountPrice()
                mKeyBoardHelper
                    .createDialog(this, precisionType, GoodUtil.getGoodsTotalPriceNoCommission(false, productList), discountPrice)
                    .setOnClickListener(object : KeyBoardHelperDiscountPrice.OnClickListener {

                        override fun onConfirm(discountPrice: String) {
                            this@SalesOrderActivityNew.discountPrice = discountPrice
                            tv_discounts_price.text = "-¥ %s".format(discountPrice)
                            count()
                        }
                    })
                mKeyBoardHelper.show()
            }

            R.id.ll_sale_fee_amount -> {
                var dialog = ModifyFeeDialog.newInstance(saleFeeAmount.toString())
                dialog.setOnClickListener(object : ModifyFeeDialog.OnClickListener {

                    override fun onConfirm(feeAmount: String) {
                        saleFeeAmount = NumberUtils.toDouble(feeAmount)
                        tv_sale_fee_amount.text = "手续费：¥" + NumberUtils.toStringDecimal(saleFeeAmount)
                        // The shown amount is received plus fee, e.g. 100 received and a 2.5 fee
                        // shows 102.5, matching the tv_prompt text.
                        tv_account_received_amount.text = NumberUtils.toStringDecimal(getReceivedAmount() + saleFeeAmount)
                        setViewSize(tv_account_received_amount)
                    }

                })
                dialog.show(supportFragmentManager, "fee")
            }

            R.id.ll_extra_charge -> {
                //额外费用
                var ids = ""
                var type_ids = ""

                for (item in productList) {
                    ids += item.owner_id + ","
                    type_ids += item.agent_sell_id + ","
                }
                // Drops the trailing comma left by the loop.
                if (ids.isNotEmpty()) {
                    ids = ids.substring(0, ids.length - 1)
                }
                if (type_ids.isNotEmpty()) {
                    type_ids = type_ids.substring(0, type_ids.length - 1)
                }
                AgentExtraChargeActivity.start(this, agentExtraList, ids, type_ids, 1)
            }

            R.id.ll_car_number -> {
                // No car code lookup is made while customerId is "0". A null customerId is still
                // passed on.
                if (customerId == "0")
                    return
                presenter.getCarCodeList(customerId)
            }

            R.id.tv_account -> {
                //收款账户
                if (!ClickUtils.isFastDoubleClick(R.id.tv_account) && !isRequestAccountList) {
                    isRequestAccountList = true
                    presenter.getAccountList()
                }
            }

            R.id.tv_sale_expenses -> {
                SaleExpensesActivity.start(this, saleExpensesList, true)
            }

            R.id.tv_scan -> {
                startActivityForResult(Intent(this, ScanActivity::class.java), 4389)
            }

            R.id.tv_sale_submit -> {
                //可用的提交方式："3"草稿，"10"预售，"0"销售
                val list = ArrayList<String>()
                val pop = SaleOperatePop(this)
                if (SalesSettingsUtils.isSalesAction_Open("草稿")) {
                    list.add("3")
                }
                if (SalesSettingsUtils.isSalesAction_Open("预售")) {
                    list.add("10")
                }
                if (SalesSettingsUtils.isSalesAction_Open("销售")) {
                    list.add("0")
                }
                // Scan-to-pay is only offered when the order total is above zero.
                if (SalesSettingsUtils.isSalesAction_Open("扫码收款") && getOrderTotalAmount() > 0) {
                    list.add("ONLINE_PAY")
                }

                // Several allowed actions open a chooser. A single one is checked and saved at
                // once. With none allowed, the tap does nothing.
                if (list.size > 1) {
                    pop.setActions(list)
                    pop.show(ll_content)
                    pop.setOnClickListener(object : SaleOperatePop.OnClickListener {
                        override fun OnClick(action: String) {
                            if (checkData(action)) {
                                saveOrder(action)
                            }
                        }
                    })
                } else if (list.size == 1) {
                    val action = list[0]
                    if (checkData(action)) {
                        saveOrder(action)
                    }
                }
            }

            R.id.tv_prompt -> {
                MaterialDialog.Builder(this)
                    .title("提示")
                    .content("合计金额=实收金额+手续费")
                    .positiveText("确定")
                    .show()
            }
        }

    }


    private fun setViewSize(tv: TextView) {
        // Shrinks text as the character count grows: 1 to 2 chars use 18sp, 7 chars use 13sp.
        // Empty text and 8 or more chars use 12sp.
        when (tv.length()) {
            1, 2 -> tv.setTextSize(18f)
            3, 4 -> tv.setTextSize(16f)
            5, 6 -> tv.setTextSize(14f)
            7 -> tv.setTextSize(13f)
            else -> tv.setTextSize(12f)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the timer subscription if one was started; a null timer is skipped.
        timer?.dispose()
    }

    //数据适配器
    private val goodsSelfAdapter by lazy {
        GoodsSalesAdapterNew(productList)
    }

    internal val presenter by lazy { SalesOrderActivityNewPresenter(this) }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_sales_order_new
    }

    // super is not called, so nothing goes into outState, not even the view and fragment state the
    // base class would save.
    override fun onSaveInstanceState(outState: Bundle) {
        //不保存页面状态
    }
}
