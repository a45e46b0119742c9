package cn.solsarex.android.saas.sales.ui.module.order

import android.text.TextUtils
import android.view.View
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.ExtraCharge
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemDictUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.sale.KeyboardHelper_Sale_New
import cn.solsarex.android.saas.sales.util.keyboard.sale_customized.KeyboardHelperSaleCustomized
import cn.solsarex.android.saas.sales.util.keyboard.sale_fifo.KeyboardHelper_Sale_New_FIFO
import cn.solsarex.android.saas.sales.util.keyboard.sale_multi_unit.KeyBoardHelperMultiUnit
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_sales_order_new.*

class SalesOrderActivityNew : ProgressActivity(), View.OnClickListener {
    var customerId: String? = null
    var customerName: String? = null
    var warehouseId: String? = null
    var onCustomSearchEnable = false
    private var action: String? = null

    private var account: Account? = null
    private var isMultipleAccount: Boolean = false

    private val productList = ArrayList<GoodsItem>()
    private val otherList = ArrayList<ExtraCharge>()

    private var floorAmount: Double = 0.0

    private var keyBoardHelperMultiUnit: KeyBoardHelperMultiUnit? = null
    private var keyboardHelperSaleCustomized: KeyboardHelperSaleCustomized? = null
    private var keyboardHelperSaleNew: KeyboardHelper_Sale_New? = null

    // Rounding settings are read once when the activity is created. Later changes apply only to a
    // new instance.
    private val roundingType = UnitUtils.getRoundingType()
    private val roundingMethod = UnitUtils.getRoundingMethod()
    private val precision = UnitUtils.getPrecision()

    // Feature switches are captured at creation and do not follow setting changes while the screen
    // is open.
    private val isOpenPlasticBox = SystemDictUtils.openPlasticBox()
    private val isOpenExtraCharge = SystemDictUtils.openExtraCharge()
    private val isOpenFloorAmount = SystemSettingsUtils.isOpenFloor()
    private val isOpenSaleFee = SystemDictUtils.openSalesFee()
    private val isOpenFeeChange = SalesSettingsUtils.isOpenFeeChange()

    public override fun onLoad() {
        showSettingView()
    }

    private fun showSettingView() {
        freshCarCodeVisibility()

        // Each section stays visible while its feature is off if the order already holds boxes or
        // extra charges, so existing entries are never hidden.
        ll_setting_attr.visibility = if (isOpenPlasticBox || isOpenExtraCharge || getBoxList().isNotEmpty() || otherList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ll_plastic_basket.visibility = if (isOpenPlasticBox || getBoxList().isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        ll_advance_charge.visibility = if (isOpenExtraCharge || otherList.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A non-zero floorAmount keeps the floor row visible even when the floor setting is off.
        vg_floor.visibility = if (isOpenFloorAmount || floorAmount != 0.0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (isOpenSaleFee) {
            view_sales_fee.visibility = View.VISIBLE
            ll_sales_fee.visibility = View.VISIBLE
            // The fee can be modified only with fee change on, a single non-credit account and a
            // non-empty account id. Any other case hides the icon.
            img_modify_fee.visibility = if (isOpenFeeChange && !isMultipleAccount && account?.accountTypeId != "credit" && !account?.accountId.isNullOrEmpty()) View.VISIBLE else View.GONE
            ll_bottom_total_amount.visibility = View.GONE
            ll_account_received_amount.visibility = View.VISIBLE
        } else {
            view_sales_fee.visibility = View.GONE
            ll_sales_fee.visibility = View.GONE
            ll_bottom_total_amount.visibility = View.VISIBLE
            ll_account_received_amount.visibility = View.GONE
        }
    }

    /**
     * 显示搜索的客户列表
     */
    fun showCustomerList(list: List<Customer>) {
        // Only a single result whose name exactly matches the typed text counts as a selection.
        // Anything else shows the list for the user to pick from.
        if (list.size == 1 && list[0].name == et_customer_value.text.toString()) {
            val text = et_customer_value.text
            // setText fires text-change callbacks, so the flag is cleared while the text is
            // rewritten and restored afterwards.
            onCustomSearchEnable = false
            et_customer_value.setText(text)
            // setText leaves the cursor at the start, so it is moved back to the end of the text.
            et_customer_value.setSelection(et_customer_value.length())
            onCustomSearchEnable = true
            customerId = list[0].custom_id
            customerName = list[0].name
            freshCarCodeVisibility()
            clv.visibility = View.GONE
            // The overdue check runs only once a customer is fixed. Credit data is requested in
            // both branches.
            CustomerService.checkCustomOverdue(customerId, warehouseId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : CustomOverdueSubscriber(this, list) {})
            getCustomCreditData()
        } else {
            // Scrolls to the customer field so the result list below it is on screen.
            scroll_view.scrollTo(0, vg_customer.top)
            clv.visibility = View.VISIBLE
            clv.setData(list)
            getCustomCreditData()
        }
    }

    private fun showDeletePlateDialog(boardId: String) {
        MaterialDialog.Builder(this).title("提示").content("删除此板号，里面的商品也会同时删除，确定删除？")
            .positiveText("确定").negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    // Removal goes through the iterator so the list can shrink while it is being
                    // walked.
                    val it = productList.iterator()
                    while (it.hasNext()) {
                        val goodsItem = it.next()
                        // Items without a board_id are never removed by a board delete.
                        if (!TextUtils.isEmpty(goodsItem.board_id)) {
                            if (goodsItem.board_id.equals(boardId)) {
                                it.remove()
                            }
                        }
                    }
                    UIRefresh()
                }
            }).show()
    }

    /**
     * 编辑商品
     */
    private fun showKeyboard(isFirstLevel: Boolean, position: Int) {
        val goodsItem = productList[position];
        // The level picker opens only on first-level edits of items that have levels and a
        // product_level_state of "0". Every other case goes straight to the keyboard.
        if (isFirstLevel && goodsItem.product_level.isNotEmpty() && goodsItem.product_level.size > 0 && !TextUtils.isEmpty(goodsItem.product_level_state) && goodsItem.product_level_state == "0") {
            showProductLevelPopup(position, goodsItem)
        } else {
            showProductEditDialog(position, goodsItem)
        }
    }
    private fun showProductLevelPopup(initPosition: Int,goodsItem: GoodsItem) {
        val spinner_pop = ProductMultiUnitSelectPop(this);
        val adapter = ProductLevelSelectAdapter(goodsItem.product_level)
        adapter.setSelectLevelId(goodsItem.product_level_id)
        adapter.setOnItemClickListener { adapter, view, position ->
            val levelInfo = adapter.getItem(position) as GoodLevelEditEntity?
            if (TextUtils.isEmpty(goodsItem.product_level_id) && !goodsItem.isAgent && TextUtils.isEmpty(goodsItem.batch_number) && goodsItem.is_batch_sell == "0" && NumberUtils.toDouble(levelInfo?.price) > 0.0) {
                goodsItem.price = levelInfo?.price
                // The amount is recomputed with the same rounding settings passed to the
                // keyboards.
                goodsItem.amount = "${UnitUtils.getSubTotalAmount(roundingType, roundingMethod, precision, goodsItem.totalAmount)}"
            }
            // The level id and name are updated even when the price is left unchanged.
            goodsItem.product_level_id = levelInfo?.level_id
            goodsItem.product_level_name = levelInfo?.name
            replaceProduct(initPosition,goodsItem)
            spinner_pop.dismiss()
        }
        spinner_pop.setAdapter(adapter)
        spinner_pop.setTitle(goodsItem.name)
        spinner_pop.show(ll_bottom)
    }

    private fun showProductEditDialog(initPosition: Int,goodsItem: GoodsItem) {
        // The branches are checked in order, so a calibrated item under sell template "2" uses the
        // customized keyboard even if other flags also match.
        if (TransformUtil.isCalibration(goodsItem.ifFixed) && "2" == SystemSettingsUtils.getSellTemplateId()) {
            keyboardHelperSaleCustomized = KeyboardHelperSaleCustomized()
            keyboardHelperSaleCustomized?.createDialog(this, goodsItem,
                SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId, roundingType, roundingMethod, precision)?.show()
            keyboardHelperSaleCustomized?.setOnClickListener(object : KeyboardHelperSaleCustomized.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(goodsItem: GoodsItem) {
                }

            })

        } else if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
            keyBoardHelperMultiUnit = KeyBoardHelperMultiUnit()
            keyBoardHelperMultiUnit?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId, roundingType, roundingMethod, precision,customerId)?.show()
            keyBoardHelperMultiUnit?.setOnClickListener(object : KeyBoardHelperMultiUnit.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }
            })
        } else if (goodsItem.isAgentFifo) {
            // Unlike the other keyboards, the FIFO helper is kept only in this local variable.
            val keyboardHelperSaleNewFifo = KeyboardHelper_Sale_New_FIFO()
            keyboardHelperSaleNewFifo.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId, roundingType, roundingMethod, precision,customerId).show()
            keyboardHelperSaleNewFifo.setOnClickListener(object : KeyboardHelper_Sale_New_FIFO.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(entity: GoodsItem) {

                }

            })
        } else {
            keyboardHelperSaleNew = KeyboardHelper_Sale_New()
            keyboardHelperSaleNew?.createDialog(this, goodsItem, SalesSettingsUtils.isSubtotalsModified(), 0, warehouseId, roundingType,roundingMethod, precision,customerId)?.show()
            keyboardHelperSaleNew?.setOnClickListener(object : KeyboardHelper_Sale_New.OnClickListener {
                override fun onConfirm(entity: GoodsItem) {
                    replaceProduct(initPosition, entity)
                }

                override fun remove(goodsItem: GoodsItem) {

                }

            })
        }
    }
}
