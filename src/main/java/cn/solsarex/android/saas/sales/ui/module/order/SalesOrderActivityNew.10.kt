package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.json.JSONObject

/**
 * Sales order entry screen. It holds the chosen products, customer, staff and fee lists, and takes
 * results back from the pickers it launches.
 */
class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    private var tag: String? = null
    var customerId: String? = null
    var customerName: String? = null
    private var employeeSellId: String? = null
    private var employeeSellName: String? = null
    private var employeeDeliveryManId: String? = null
    private var employeeDeliveryManName: String? = null
    private var carNumber: String? = null
    private var isCopy = false
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null
    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    var onCustomSearchEnable = false
    private val productList = ArrayList<GoodsItem>()
    private val isOpenPlasticBox: Boolean
    private val isOpenExtraCharge: Boolean
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()
    private var agentExtraList = ArrayList<AgentChargeFee>()
    private var saleExpensesList = ArrayList<AgentChargeFee>()
    private var scanType = 0

    /**
     * Both checks run before either one stops the order, so a missing product and a missing
     * customer each get their own toast.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_order_new) {
            var valid = true
            if (productList.isEmpty()) {
                valid = false
                ToastUtils.showShort("请先选择商品")
            }

            val isCustomerIdNull = customerId.isNullOrEmpty()
            val customerTV = findViewById<ClearEditText>(R.id.et_customer_value)
            // A customer passes if there is either typed text or a chosen id. Only an empty field
            // with no id is rejected.
            if (customerTV.text.isNullOrEmpty() && isCustomerIdNull) {
                ToastUtils.show("请选择客户")
                valid = false
            }

            // The double-click guard is keyed by the menu id. If checkCustomer("5") fails, the
            // method returns false without calling super.
            if (valid && !ClickUtils.isFastDoubleClick(R.id.menu_order_new)) {
                if (!checkCustomer("5")) {
                    return false
                }
                getMenuSelectedResult()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /*
      检查相册权限
      */
    private fun showPermissionDialog() {
        // A stored agreement skips the dialog. Without one, only a confirm of type 2 goes on to
        // the permission check.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            getPresenter().judgePermission(uploadImageList)
        } else {
            val permissionDialog =
                PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            permissionDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        getPresenter().judgePermission(getUploadImageList())
                    }
                }
            })
            permissionDialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            customerId = customer.custom_id
            customerName = customer.name

            val customer_Tv = findViewById<ClearEditText>(R.id.et_customer_value)
            // The search flag is off only while the chosen name is written in, so code that checks
            // onCustomSearchEnable does not treat this as typed input. The flag ends up true
            // whatever it was before.
            onCustomSearchEnable = false
            customer_Tv.setText(customerName)
            customer_Tv.setSelection(customer_Tv.length())
            onCustomSearchEnable = true

            val carCodeTV = findViewById<TextView>(R.id.tv_car_code_value)
            // A new customer clears the car code shown for the previous one.
            carCodeTV.text = null
            freshCarCodeVisibility()
            getCustomCreditData()
        } else if (requestCode == 4116 || requestCode == 4105) {
            if (resultCode == Activity.RESULT_OK) {
                isCopy = false
                // Boxes are removed by index while productList still has its old entries. This has
                // to happen before clear(), or the indices would no longer match.
                var i = 0
                val n = productList.size
                while (i < n) {
                    removeProductBox(i)
                    i++
                }
                productList.clear()
                // 从缓存中取出以前选择的商品
                val jsonArray =
                    JsonCacheUtils.loadJsonFromCache(this, "productList.json")
                val lists = JsonUtils.parseList(jsonArray, GoodsItem::class.java) as MutableList<GoodsItem>?
                if (lists != null) {
                    productList.addAll(lists)
                }
                // The cache file is deleted once it is read, so a later result cannot reload the
                // same selection.
                JsonCacheUtils.deleteJsonFromCache(this, "productList.json")
                getGoodsSelfAdapter().notifyDataSetChanged()

                // 添加装箱布局
                var j = 0
                val len = productList.size
                while (j < len) {
                    addProductBox(j)
                    j++
                }
                UIRefresh()
            }
        } else if (requestCode == 4161) {
            showSettingView()
        } else if (requestCode == 4120 && data != null) {
            // tag decides which field the picked employee fills: "0" is the seller and "1" is the
            // delivery man. Any other value drops the result.
            if (tag == "0") {
                val employee = data.getSerializableExtra("employee") as Employee
                employeeSellId = employee.user_id
                employeeSellName = employee.name
                val sellerTv = findViewById<TextView>(R.id.tv_seller_value)
                sellerTv.text = employeeSellName
            } else if (tag == "1") {
                val employee = data.getSerializableExtra("employee") as Employee
                employeeDeliveryManId = employee.user_id
                employeeDeliveryManName = employee.name
                val deliveryManTv = findViewById<TextView>(R.id.tv_delivery_man_value)
                deliveryManTv.text = employeeDeliveryManName
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            // Old boxes are dropped before getBoxList() fetches fresh ones. Nothing happens when
            // plastic boxes are off.
            if (isOpenPlasticBox) {
                var i = 0
                val n = productList.size
                while (i < n) {
                    removeProductBox(i)
                    i++
                }
                getPresenter().getBoxList()
            }
        } else if (requestCode == 4468 && resultCode == Activity.RESULT_OK) {
            if (isOpenExtraCharge) {
                getPresenter().getPaymentTypeList(false)
            }
        } else if (requestCode == 188) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // An empty selection keeps the images picked earlier.
            if (selectList.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            // Only the first non-null keyboard helper receives the board, in the order standard,
            // multi-unit, customized.
            if (keyboardHelperSaleNew != null) {
                keyboardHelperSaleNew?.setBoardId(boardId, boardNumber)
            } else if (keyBoardHelperMultiUnit != null) {
                keyBoardHelperMultiUnit?.setBoardId(boardId, boardNumber)
            } else {
                keyboardHelperSaleCustomized?.setBoardId(boardId, boardNumber)
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 4389 && data != null) {
            try {
                val scanResult = data.getStringExtra("result")
                // scanType 1 writes the raw text to both fields. Any other type expects JSON with
                // a "code" key. A null result, bad JSON or a missing key all end in the toast for
                // the current scanType.
                if (scanType == 1) {
                    val purchaseTv = findViewById<TextView>(R.id.tv_code)
                    purchaseTv.text = scanResult
                    val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
                    carNumber_Tv.text = scanResult
                } else {
                    val scanObj = JSONObject(scanResult)
                    val vin = scanObj.getString("code")
                    val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
                    carNumber_Tv.text = vin
                }
            } catch (e: Exception) {
                if (scanType == 1) {
                    ToastUtils.show("未能识别到采购码")
                } else {
                    ToastUtils.show("未能识别到车次码")
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4437 && data != null) {
            val tAgentExtraList = data.getSerializableExtra("datas") as ArrayList<AgentChargeFee>
            agentExtraList.clear()
            agentExtraList.addAll(tAgentExtraList)
            calculateAgent()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4406 && data != null) {
            carNumber = data.getStringExtra("carNumber")
            val orderNo = data.getStringExtra("orderNo")
            freshCarCodeVisibility()
            val carCodeTV = findViewById<TextView>(R.id.tv_code)
            // When carNumber is null or empty, the code field shows orderNo instead.
            carCodeTV.text = if (carNumber.isNullOrEmpty()) orderNo else carNumber
            val carNumber_Tv = findViewById<TextView>(R.id.tv_car_entrance_no)
            carNumber_Tv.text = orderNo
        } else if (requestCode == 4485 && resultCode == Activity.RESULT_OK && data != null) {
            val tSaleExpensesList = data.getSerializableExtra("saleExpenses") as ArrayList<AgentChargeFee>
            saleExpensesList.clear()
            saleExpensesList.addAll(tSaleExpensesList)
            calculateSaleExpenses()
        }
    }

    /**
     * Adds up the agent extra fees. For example, amounts 10 and 2.5 give 12.5, which is shown
     * after "¥".
     */
    private fun calculateAgent() {
        var additionAmount = 0.0
        for (item in agentExtraList) {
            additionAmount += NumberUtils.toDouble(item.amount)
        }
        val agentExtraTv = findViewById<TextView>(R.id.tv_agent_extra_amount)
        // A zero total clears the text instead of showing ¥0.
        if (additionAmount == 0.0) {
            agentExtraTv.text = null
        } else {
            agentExtraTv.text = "¥" + NumberUtils.toStringDecimal(additionAmount)
        }
    }

    /**
     * Adds up the sales expense amounts the same way calculateAgent does. A zero total leaves the
     * field empty.
     */
    private fun calculateSaleExpenses() {
        var fixedFeeAmount = 0.0
        for (item in saleExpensesList) {
            fixedFeeAmount += NumberUtils.toDouble(item.amount)
        }
        val salesExpensesTv = findViewById<TextView>(R.id.tv_sales_expenses_amount)
        if (fixedFeeAmount == 0.0) {
            salesExpensesTv.text = null
        } else {
            salesExpensesTv.text = "¥" + NumberUtils.toStringDecimal(fixedFeeAmount)
        }
    }

}
