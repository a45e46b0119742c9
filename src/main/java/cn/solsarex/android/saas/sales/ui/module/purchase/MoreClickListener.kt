/*
 * Shows the "more" menu for the purchase-order detail screen and carries out the chosen entry.
 * onClick decides which entries PurchaseMenuSelectPop shows. It uses the order's state and finish
 * flag, the edit flags, a stored client setting and the user's actions, then anchors the popup on
 * tv_more. MenuClickListener gets the selected position and either restarts the order flow, shares
 * or prints, or builds data from the loaded order detail to open the allot, client-sale,
 * sales-order or quality-inspection screen.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectCreateActivity
import cn.solsarex.android.saas.sales.ui.view.pop.PurchaseMenuSelectPop
import cn.solsarex.android.saas.sales.util.JsonCacheUtils

internal class MoreClickListener(private val activity: PurchaseOrderDetailNewActivity)
    : View.OnClickListener {

    override fun onClick(v: View) {
        val pop = PurchaseMenuSelectPop(activity)
        pop.apply {
            // The second flag is true only when the screen is neither in modify mode nor
            // changeable.
            setPurchaseOrder(true, !activity.isModify && !activity.isCanChange)
            // Allot creation needs state "0" and an is_finish other than "1". A null orderDetail
            // fails the state check, so the entry stays hidden.
            val isCreateAllotShow = "0" == activity.orderDetail?.state && "1" != activity.orderDetail?.is_finish
            setCreateAllotShow(isCreateAllotShow)
            setCreateSaleOrderShow("0" == activity.orderDetail?.state)
            // Client-sale creation also needs the stored "sp_client_set" setting to equal "1".
            val isCreateClientShow = "0" == activity.orderDetail?.state &&
                    SpUtils.getString("sp_client_set") == "1" && "1" != activity.orderDetail?.is_finish
            setCreateClientShow(isCreateClientShow)
            setQualityInspectionShow(activity.actions.contains("QUALITY_CREATE"))
            setOnClickListener(MenuClickListener(this@MoreClickListener))
        }
        pop.show(activity.findViewById(R.id.tv_more) as TextView)
    }

    internal class MenuClickListener(private val listener: MoreClickListener)
        : PurchaseMenuSelectPop.OnClickListener {
        override fun OnClick(position: Int) {
            val activity = listener.activity
            // A position with no branch here, such as 2, 5 or 6, does nothing.
            when (position) {
                0 -> {
                    // Positions 0 and 1 call unregister, start the new-order screen and then
                    // finish this activity, so the detail screen leaves the back stack.
                    activity.unregister()
                    PurchaseOrderNewActivity.start(activity)
                    activity.finish()
                }
                1 -> { //复制
                    activity.unregister()
                    PurchaseOrderNewActivity.startForCopy(activity, activity.orderDetail!!)
                    activity.finish()
                }
                3 -> {
                }
                4 -> { //分享
                    activity.purchaseOrderDetailPresenter.shareShareExtension("2", null, activity.purchaseId)
                }
                7 -> { //录入到货信息
                    activity.unregister()
                    // Reopens this same screen for the same purchase with the flag set to true. A
                    // null purchaseId is passed as an empty string, and the current screen is not
                    // finished.
                    PurchaseOrderDetailNewActivity.start(activity, activity.purchaseId ?:"" , true)
                }
                8 -> //打印
                    activity.print()
                9 ->//新建调拨
                    AllotOrderAddActivity.start(activity, activity.purchaseId)
                10 -> {//新建客户销售
                    val detail = activity.orderDetail
                    if (detail != null) {
                        val data = ClientSellDetailEntity()
                        data.warehouse_id = detail.warehouse_id
                        data.warehouse_name = detail.warehouse_name
                        val list = ArrayList<ClientSellGoodEntity>()
                        // Loose products come first, then the products of each board. For example,
                        // 2 loose products and one board holding 3 give 5 entries in that order.
                        detail.products
                                ?.mapTo(list) { activity.buildClientSellGoodData(it) }
                        val boardList = detail.board_list
                        if (boardList != null) {
                            for (boardEntity in boardList) {
                                for (product in boardEntity.product) {
                                    val good = activity.buildClientSellGoodData(product)
                                    // Board products also carry their board's id and number, while
                                    // loose products get no board data here.
                                    good.board_id = boardEntity.board_id
                                    good.board_number = boardEntity.board_number
                                    list.add(good)
                                }
                            }
                        }
                        data.products = list
                        ClientSellAddActivity.startForCopy(activity, data)
                    }
                }
                11 -> {//新建销售订单
                    val detail = activity.orderDetail
                    if (detail != null) {
                        val data = SalesOrder()
                        val products = ArrayList<GoodsItem>()
                        // The sales-order list is built in the same order as the client-sale one:
                        // loose products first, then each board's products.
                        detail.products
                                ?.mapTo(products) { activity.getSalesOrderGoodItem(it) }
                        val boardList = detail.board_list
                        if (boardList != null) {
                            for (board in boardList) {
                                for (good in board.product) {
                                    products.add(activity.getSalesOrderGoodItem(good))
                                }
                            }
                        }
                        data.products = products
                        // The new sales order gets a fixed customer id "0" and a fixed customer
                        // name, and takes its warehouse from the purchase order.
                        data.custom_id = "0"
                        data.custom_name = "顾客"
                        data.warehouse_id = detail.warehouse_id
                        data.warehouse_name = detail.warehouse_name
                        val json = JsonUtils.toJson(data)
                        // The order is serialized and saved to the "salesOrder.json" cache before
                        // the sales screen is started with "buySales".
                        JsonCacheUtils.saveJsonToCache(activity, "salesOrder.json", json)
                        SalesOrderActivityNew.startActivity(activity, "buySales")
                    }
                }
                // This entry is shown only when the user's actions contain "QUALITY_CREATE", and
                // it opens inspection for the current purchase id.
                12 -> QualityInspectCreateActivity.start(activity, activity.purchaseId, true)
            }
        }
    }
}
