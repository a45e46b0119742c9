package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.util.BeanUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.JsonCacheUtils
import cn.solsarex.android.saas.sales.util.NumberUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import java.util.ArrayList

class PurchaseOrderDetailActivity : ProgressActivity() {
    private var orderDetail: BuyOrderDetail? = null
    private var purchaseId: String? = null
    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    private lateinit var viewToolbar: View

    private fun showShareExtensionPop() {
        val shareExtensionPop = SalesMenuSelectPop(this)
        shareExtensionPop.isPurchaseOrder = true
        // Creating sales, allot or client-sell documents is offered only for state "0". Allot and
        // client-sell also require is_finish() to be other than "1", and client-sell needs the
        // "sp_client_set" flag to be "1".
        shareExtensionPop.isCreateSaleOrderShow = "0" == orderDetail?.state
        shareExtensionPop.isCreateAllotShow =
            "0" == orderDetail?.state && "1" != orderDetail?.is_finish()
        shareExtensionPop.isCreateClientShow =
            "0" == orderDetail?.state && SpUtils.getString(
                "sp_client_set"
            ) == "1" && "1" != orderDetail?.is_finish()
        shareExtensionPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    // Only options 0 and 1 close this screen. Option 1 does nothing when the
                    // detail is null.
                    0 -> PurchaseOrderActivity.start(this@PurchaseOrderDetailActivity)
                            .also { finish() }
                    1 -> if (orderDetail != null) {
                        PurchaseOrderActivity.startForCopy(this@PurchaseOrderDetailActivity, orderDetail)
                        finish()
                    }
                    2 -> print()
                    3 ->  // 扩散分享
                        purchaseOrderDetailPresenter.shareShareExtension("2", null, purchaseId)
                    6 -> AllotOrderAddActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
                    7 -> if (orderDetail != null) {
                        val data = ClientSellDetailEntity()
                        data.warehouse_id = orderDetail?.warehouse_id
                        data.warehouse_name = orderDetail?.warehouse_name
                        val list: MutableList<ClientSellGoodEntity> = ArrayList()
                        val dataList =
                            orderDetail?.products
                        if (dataList != null) {
                            for (i in dataList) {
                                list.add(buildClientSellGoodData(i))
                            }
                        }
                        val boards =
                            orderDetail?.board_list
                        if (boards != null) {
                            for (board in boards) {
                                val productList = board.product
                                for (product in productList) {
                                    val tempData =
                                        buildClientSellGoodData(product)
                                    // Only products inside a board carry board_id and
                                    // board_number. Loose products are added without them.
                                    tempData.board_id = board.board_id
                                    tempData.board_number = board.board_number
                                    list.add(tempData)
                                }
                            }
                        }
                        data.products = list
                        ClientSellAddActivity.startForCopy(this@PurchaseOrderDetailActivity, data)
                    }
                    8 -> {
                        // This returns from OnClick, so nothing happens while the detail is not
                        // yet loaded.
                        val orderDetail = orderDetail ?: return
                        val salesOrder = SalesOrder()
                        val mSalesOrderGoodItems = ArrayList<GoodsItem>()
                        val products = orderDetail.products
                        if (products != null) {
                            for (tempData in products) {
                                mSalesOrderGoodItems.add(getSalesOrderGoodItem(tempData))
                            }
                        }
                        val boards = orderDetail.board_list
                        if (boards != null) {
                            for (board in boards) {
                                for (tempData in board.product) {
                                    mSalesOrderGoodItems.add(getSalesOrderGoodItem(tempData))
                                }
                            }
                        }
                        salesOrder.products = mSalesOrderGoodItems
                        // The copied sales order always gets customer id "0" with the fixed name
                        // 顾客.
                        salesOrder.custom_id = "0"
                        salesOrder.custom_name = "顾客"
                        salesOrder.warehouse_id = orderDetail.warehouse_id
                        salesOrder.warehouse_name = orderDetail.warehouse_name
                        // The new sales screen is opened in "copy" mode and reads this order from
                        // "salesOrder.json", so the cache must be written before it starts.
                        JsonCacheUtils.saveJsonToCache(
                            this@PurchaseOrderDetailActivity,
                            "salesOrder.json",
                            JsonUtils.toJson(salesOrder)
                        )
                        SalesOrderActivityNew.startActivity(this@PurchaseOrderDetailActivity, "copy")
                    }
                    else -> {
                    }
                }
            }
        })
        shareExtensionPop.show(viewToolbar)
    }

    private fun getSalesOrderGoodItem(good: GoodsItem): GoodsItem {
        val goodItem = GoodsItem()
        BeanUtils.copyProperties(good, goodItem)
        // These assignments run after the bean copy and overwrite whatever it set for the same
        // fields.
        goodItem.fixed_weight = good.fixed_weight
        // The new sales line uses the suggested sale price, not the purchase price, and its amount
        // is derived from it.
        goodItem.price = good.suggest_price
        goodItem.is_cost_warning = good.is_cost_warning()
        goodItem.cost_warning_type = good.cost_warning_type
        goodItem.cost_warning_percent = good.cost_warning_percent
        goodItem.cost_warning_price = good.cost_warning_price
        goodItem.lower_warning_limit_out = good.lower_warning_limit_out
        goodItem.set_board(good.is_board())
        goodItem.board_id = good.board_id
        goodItem.board_number = good.board_number
        goodItem.tax = good.tax
        goodItem.rebate_price = good.rebate_price
        goodItem.img_url = good.img_url
        if (TransformUtil.isFixedMultiUnit(good.ifFixed)) {
            val list = good.unit_list
            // unit_list must be non-empty here; an empty list throws on this index. The last entry
            // carries the ratios used to convert everything to the smallest unit.
            val lastUnit =
                list[list.size - 1]
            // 折算为最小单位数量
            var lastNum = NumberUtils.mul(
                NumberUtils.toDouble(good.stock_package),
                NumberUtils.toDouble(lastUnit.relation_master)
            )
            // With more than two units: total = package × relation_master + first × relation_value
            // + second. For example, 2 × 12 + 1 × 6 + 2 = 32. With two units, first_number is
            // added directly.
            lastNum = if (list.size > 2) {
                lastNum + NumberUtils.mul(
                    NumberUtils.toDouble(good.stock_first_number),
                    NumberUtils.toDouble(lastUnit.relation_value)
                ) + NumberUtils.toDouble(good.stock_second_number)
            } else {
                lastNum + NumberUtils.toDouble(good.stock_first_number)
            }
            // The smallest-unit total is converted back to the unit named by unit_level. Level "1"
            // divides by relation_master and rounds (32 / 12). The last unit's level keeps 32. Any
            // other level divides by relation_value (32 / 6).
            goodItem.packageValue = NumberUtils.toStringDecimal(
                if ("1" == good.unit_level) NumberUtil.toDouble(
                    NumberUtils.div(
                        NumberUtils.toDouble(lastNum),
                        NumberUtils.toDouble(lastUnit.relation_master)
                    ),
                    UnitUtils.getRoundingPrecision("2"),
                    1
                ) else if (lastUnit.level == good.unit_level) NumberUtils.toDouble(
                    lastNum
                ) else NumberUtils.div(
                    NumberUtils.toDouble(lastNum),
                    NumberUtils.toDouble(lastUnit.relation_value)
                )
            )
            // Multi-unit and fixed goods are priced per package, so amount = packageValue × price.
            // The last branch prices by weight instead.
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.packageValue,
                    NumberUtils.toString(goodItem.price)
                )
            )
        } else if (TransformUtil.isFixed(good.ifFixed)) {
            goodItem.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            goodItem.weight = NumberUtils.toStringDecimal(good.stock_weight)
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.packageValue,
                    NumberUtils.toString(goodItem.price)
                )
            )
        } else {
            goodItem.packageValue = NumberUtils.toStringDecimal(good.stock_package)
            goodItem.weight = NumberUtils.toStringDecimal(good.stock_weight)
            goodItem.amount = NumberUtils.toStringDecimal(
                NumberUtils.mul(
                    goodItem.weight,
                    NumberUtils.toString(goodItem.price)
                )
            )
        }
        return goodItem
    }

    private fun buildClientSellGoodData(goodItem: GoodsItem): ClientSellGoodEntity {
        val goodData = ClientSellGoodEntity()
        goodData.product_id = goodItem.product_id
        // isBulk is checked before isFixed. The fallback branch fills both package and weight.
        if (TransformUtil.isFixedMultiUnit(goodItem.ifFixed)) {
            // Multi-unit goods take total_return_package; the other branches take the max_return
            // values.
            goodData.packageValue =
                NumberUtils.toStringDecimal(NumberUtil.toDouble(NumberUtils.toDouble(goodItem.total_return_package), 0, 1))
            goodData.client_commission_unit = Constant.PACKAGE_
        } else if (TransformUtil.isBulk(goodItem.ifFixed)) {
            goodData.weight =
                goodItem.max_return_weight
            goodData.client_commission_unit = Constant.KG
        } else if (TransformUtil.isFixed(goodItem.ifFixed)) {
            goodData.packageValue =
                goodItem.max_return_package
            goodData.client_commission_unit = Constant.PACKAGE_
        } else {
            goodData.packageValue =
                goodItem.max_return_package
            goodData.weight =
                goodItem.max_return_weight
            goodData.client_commission_unit = Constant.PACKAGE_
        }
        goodData.name = goodItem.name
        goodData.is_fixed = goodItem.ifFixed
        // Copied client-sell lines always start with agent_sell_id "0".
        goodData.agent_sell_id = "0"
        goodData.cat_name = goodItem.cat_name
        goodData.category_id = goodItem.category_id
        goodData.batch_number = goodItem.batch_number
        return goodData
    }

    private var goodsList: ArrayList<GoodsItem> = ArrayList()

    /**
     * isBoardProductSize 是否是计算板子中的商品数量
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        //如果是计算板子产品的数量
        return if (isBoardProductSize) {
            // Sums product counts across all boards; with no boards this gives 0.
            var totalNum = 0.0
            for (item in boardList) {
                totalNum += NumberUtils.toDouble(item.product.size)
            }
            totalNum.toInt()
        } else {
            goodsList.size
        }
    }

    /**
     * 是否有相册权限并弹出弹框
     */
    private fun showPermissionDialog() {
        // Once album permission is recorded as agreed, the dialog is skipped. Otherwise only a
        // confirm of type 2 proceeds, and any other type does nothing.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            purchaseOrderDetailPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        purchaseOrderDetailPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    companion object {
        @JvmStatic
        fun start(context: Activity?, purchaseId: String?, isModify: Boolean) {
            run {
                val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
                // The receiving screen reads these extras by the keys "object_id" and
                // "object_boolean".
                intent.putExtra("object_id", purchaseId)
                intent.putExtra("object_boolean", isModify)
                // Edit mode starts for a result with request code 4179 so the caller can react. A
                // null context starts nothing.
                if (isModify) {
                    context?.startActivityForResult(intent, 4179)
                } else {
                    context?.startActivity(intent)
                }
            }
        }

        @JvmStatic
        fun start(context: Context?, purchaseId: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", purchaseId)
            context?.startActivity(intent)
        }
    }
}
