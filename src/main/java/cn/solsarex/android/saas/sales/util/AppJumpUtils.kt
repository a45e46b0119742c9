/*
 * Routes a string app id from a function menu to the matching screen, but only while the stored
 * working flag is on; otherwise it hands control to a caller-supplied callback. Some ids first
 * pass a default-warehouse check. That check opens a confirm dialog and blocks navigation when no
 * warehouse id is stored. Ids with no branch, including null, show a "feature in development"
 * toast. A separate predicate marks the ten store ids, "130011" through "130020", which jump sends
 * to store screens.
 */
package cn.solsarex.android.saas.sales.util

import android.content.Intent
import android.text.TextUtils

import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.entity.OrderPushSuccessEvent
import cn.solsarex.android.saas.sales.entity.ParallelOrder
import cn.solsarex.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeManageActivity
import cn.solsarex.android.saas.sales.ui.module.adjust.AdjustAddActivity
import cn.solsarex.android.saas.sales.ui.module.adjust.AgentSellAdjustActivity
import cn.solsarex.android.saas.sales.ui.module.advance_payment.AdvancePaymentOrderActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentHistoryActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentInOrderListActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentManageListActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentOrderActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentProductListActivity
import cn.solsarex.android.saas.sales.ui.module.allot.AllotOrderAddActivity
import cn.solsarex.android.saas.sales.ui.module.assembly.AssemblyOrderActivity
import cn.solsarex.android.saas.sales.ui.module.box.BoxManageActivity
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerManageListActivity
import cn.solsarex.android.saas.sales.ui.module.cargo.sell.OwnerSellListActivity
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckAddActivity
import cn.solsarex.android.saas.sales.ui.module.check.StockCheckNewActivity
import cn.solsarex.android.saas.sales.ui.module.checkx.CheckAddActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSaleInputActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellAddActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSellListActivity
import cn.solsarex.android.saas.sales.ui.module.collection_money.CollectionMoneySumaryActivity
import cn.solsarex.android.saas.sales.ui.module.collectmoney.HomeActivity
import cn.solsarex.android.saas.sales.ui.module.complain.ComplainListActivity
import cn.solsarex.android.saas.sales.ui.module.custom_new.CustomerManagerListActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.DeliveryAddActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.DeliveryHistoryActivity
import cn.solsarex.android.saas.sales.ui.module.delivery.quotation.QuotationHistoryActivity
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerAmountsActivity
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerAmountsNewActivity
import cn.solsarex.android.saas.sales.ui.module.give.GiveOrderActivity
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxReturnActivity
import cn.solsarex.android.saas.sales.ui.module.loan.LoanActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledListActivity
import cn.solsarex.android.saas.sales.ui.module.log.owner.OwnerLogHomeActivity
import cn.solsarex.android.saas.sales.ui.module.log.product_sell_out.ProductSellOutLogActivity
import cn.solsarex.android.saas.sales.ui.module.log.supplier.SupplierLogHomeActivity
import cn.solsarex.android.saas.sales.ui.module.loss.StockLossAddActivity
import cn.solsarex.android.saas.sales.ui.module.mall.order.OrderListActivity
import cn.solsarex.android.saas.sales.ui.module.mall.product.ProductManageActivity
import cn.solsarex.android.saas.sales.ui.module.mall.scan.ScanActivity
import cn.solsarex.android.saas.sales.ui.module.mall.solitaire.SolitaireManagerActivity
import cn.solsarex.android.saas.sales.ui.module.order.DesignatesActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderActivityNew
import cn.solsarex.android.saas.sales.ui.module.order.SalesOrderListActivity
import cn.solsarex.android.saas.sales.ui.module.order.brevity.SalesBrevityGoodListActivity
import cn.solsarex.android.saas.sales.ui.module.order_new.good.GoodsListActivityNew
import cn.solsarex.android.saas.sales.ui.module.product.ProductListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyOrderListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyReturnListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderNewActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishGoodActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishMoneyActivity
import cn.solsarex.android.saas.sales.ui.module.report.allot.AllotReportActivity
import cn.solsarex.android.saas.sales.ui.module.report.box.BoxReportActivity
import cn.solsarex.android.saas.sales.ui.module.report.sale.GoodReportActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnGoodListActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderListActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitAddNewActivity
import cn.solsarex.android.saas.sales.ui.module.stock.StockHomeActivity_New
import cn.solsarex.android.saas.sales.ui.module.store.StoreCouponManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreCustomerManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreDiffManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOperatingStatisticsActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreProductManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreReturnManageActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreScanActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreSelfPickupPointManageActivity
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierManagerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonChooseDialog

import org.greenrobot.eventbus.EventBus

/**
 * Stateless apart from the single onWorkCheck callback, so one instance can serve repeated jump
 * calls once the callback is set.
 */
class AppJumpUtils {
    
    /**
     * Runs in place of any navigation when the working flag is off. While it is null, jump in that
     * state simply does nothing.
     */
    var onWorkCheck: (() -> Unit)? = null

    /**
     * The var already produces a JVM setter named setOnWorkCheck taking the same function type.
     * Renaming this method for the JVM avoids a signature clash, and Java callers see it as
     * setOnWorkCheckListener.
     */
    @JvmName("setOnWorkCheckListener")
    fun setOnWorkCheck(check: () -> Unit) {
        // Replaces any earlier callback, so only the last one set is kept.
        onWorkCheck = check
    }
    
    /**
     * Order of gates: working flag first, then (for guarded ids only) the warehouse check, then
     * the screen start. For example, id "3" with working on and no default warehouse shows the
     * dialog and does not open the order list.
     */
    fun jump(activity: BaseActivity, appId: String?) {
        // A missing "sp_working" key reads as false, so a user who never set it is treated as off
        // duty.
        if (!SpUtils.getBoolean("sp_working", false)) {
            // 未处于上班状态
            onWorkCheck?.invoke()
            // Returning here skips the warehouse check, the push-order clearing for id "1" and the
            // unknown-id toast.
            return
        }

        // 未设置默认仓库时弹窗提示去选择仓库，返回 true 表示已拦截
        fun checkWarehouse(jumpType: Int): Boolean {
            // Passes only when a global warehouse exists and its warehouse_id is neither null nor
            // "". A stored warehouse with an empty id still falls through to the dialog.
            if (SpEntityUtil.getGlobalWarehouse() != null) {
                val globalWarehouse = SpEntityUtil.getGlobalWarehouse()
                // isNullOrEmpty treats both a null id and an empty string as "not set".
                if (!globalWarehouse?.warehouse_id.isNullOrEmpty()) {
                    // false means "not intercepted": the caller's branch goes on to open its
                    // screen.
                    return false
                }
            }
            // Built fresh on each blocked call; the text asks whether to set a default warehouse.
            val dialog = CommonChooseDialog.newInstance("该功能需要设置默认仓库，\n是否设置默认仓库？")
            // Only the right button gets a listener here. Any other way of closing the dialog
            // leaves the user on the current activity with nothing opened.
            dialog.setRightListener(object : CommonChooseDialog.PositiveListener {
                override fun OnClick() {
                    // jumpType is forwarded unchanged. Each guarded id passes its own number: 1
                    // for "2", 2 for "3", 3 for "4", 4 for "19", 5 for "21", 6 for "30028", 7 for
                    // "30029", 8 for "100", 9 for "101".
                    WarehouseListActivity.startFilterWarehouseForJump(activity, jumpType)
                }
            })
            // Shown through the activity's support fragment manager with the tag "dialog".
            dialog.show(activity.supportFragmentManager, "dialog")
            // true tells the caller the request was intercepted, so the target screen is not
            // started on this call.
            return true
        }

        // Only ids "2", "3", "4", "19", "21", "100", "101", "30028" and "30029" go through
        // checkWarehouse; all others start their screen at once. Delivery ids "130003", "130004"
        // and "130005" open the same history screen with "1", "0" and "4", and "130006" opens it
        // with no extra argument.
        when (appId) {
            "1" -> {
                // The pushed-order count is stored as a string and parsed. When it is above zero,
                // say "3", the stored list is cleared and an OrderPushSuccessEvent(true) is
                // posted; at "0" both steps are skipped.
                if (Integer.parseInt(SpEntityUtil.getPushOrderList())>0){
                    // Clearing happens before the event is posted, so by the time it is posted the
                    // stored push list has already been cleared.
                    SpEntityUtil.setPushOrderClear()
                    EventBus.getDefault().post(OrderPushSuccessEvent(true))
                }
                // HomeActivity opens whether or not there were pushed orders.
                activity.startActivity(Intent(activity, HomeActivity::class.java))
            }
            "2" -> {
                // Everything below runs only when a default warehouse id is stored.
                if (!checkWarehouse(1)) {
                    // A sellMode of exactly "0" picks the brief goods list. Any other value, null
                    // included, goes down the parallel-order path.
                    if (SalesSettingsUtils.sellMode.equals("0")) {
                        // In this mode the saved parallel orders are not consulted at all.
                        SalesBrevityGoodListActivity.startActivity(activity)
                    } else {
                        // With no saved parallel orders, the new goods list opens directly.
                        if (SpEntityUtil.parallelOrderList.isEmpty()) {
                            // Reached only when the saved list has no entries.
                            GoodsListActivityNew.startActivity(activity)
                        } else {
                            // Only the first saved entry is inspected. TextUtils.isEmpty is true
                            // for both null and "" goodNames, and either leads to the reset below.
                            // A first entry with names opens DesignatesActivity, whatever the
                            // later entries hold.
                            if (TextUtils.isEmpty(SpEntityUtil.parallelOrderList.get(0).goodNames)) {
                                // The saved list is overwritten with an empty one, so the next
                                // call takes the isEmpty branch above without looking at entries.
                                val list = ArrayList<ParallelOrder>()
                                // The list is newly created, so it is already empty before this
                                // call.
                                list.clear()
                                // Persisted before the screen starts, so the goods list opens with
                                // no saved parallel orders.
                                SpEntityUtil.setParallelOrderList(list)
                                // Same target as the empty-list case, reached after the stored
                                // entry without goods names was discarded.
                                GoodsListActivityNew.startActivity(activity)
                            } else activity.startActivity(Intent(activity, DesignatesActivity::class.java))
                        }
                    }
                }
            }
            "3" -> if (!checkWarehouse(2)) activity.startActivity(Intent(activity, SalesOrderListActivity::class.java))
            "4" -> if (!checkWarehouse(3)) activity.startActivity(Intent(activity, SalesReturnOrderListActivity::class.java))
            "5" -> activity.startActivity(Intent(activity, PlasticBoxReturnActivity::class.java))
            "6" -> activity.startActivity(Intent(activity, GoodReportActivity::class.java))
            "8" -> PurchaseOrderNewActivity.start(activity)
            "9" -> activity.startActivity(Intent(activity, BuyReturnListActivity::class.java))
            "10" -> activity.startActivity(Intent(activity, AgentOrderActivity::class.java))
            "11" -> activity.startActivity(Intent(activity, AgentHistoryActivity::class.java))
            "13" -> if (SpUtils.getBoolean("sp_is_new_custom_log_version", true)) {
                // Id "13" reads "sp_is_new_custom_log_version" with a default of true, so a
                // missing key opens the new customer-amounts screen.
                CustomerAmountsNewActivity.start(activity)
            } else {
                // Reached only when that flag has been stored as false.
                CustomerAmountsActivity.start(activity)
            }
            "14" -> activity.startActivity(Intent(activity, SupplierLogHomeActivity::class.java))
            "15" -> OwnerLogHomeActivity.start(activity)
            "16" -> AccountLogAddNewActivity.start(activity,"2")
            "17" -> activity.startActivity(Intent(activity, LoanActivity::class.java))
            "18" -> activity.startActivity(Intent(activity, StockHomeActivity_New::class.java))
            "19" -> if (!checkWarehouse(4)) activity.startActivity(Intent(activity, StockCheckNewActivity::class.java))
            "20" -> AdjustAddActivity.start(activity)
            "21" -> if (!checkWarehouse(5)) AllotOrderAddActivity.start(activity, null)
            "22" -> SplitAddNewActivity.start(activity)
            "23" -> activity.startActivity(Intent(activity, ProductListActivity::class.java))
            "24" -> activity.startActivity(Intent(activity, CustomerManagerListActivity::class.java))
            "25" -> activity.startActivity(Intent(activity, SupplierManagerListActivity::class.java))
            "26" -> activity.startActivity(Intent(activity, OwnerManageListActivity::class.java))
            "100" -> if (!checkWarehouse(8)) activity.startActivity(Intent(activity, StockCheckAddActivity::class.java))
            "101" -> if (!checkWarehouse(9)) SalesOrderActivityNew.startActivityForScan(activity)
            "102" -> activity.startActivity(Intent(activity, AgentProductListActivity::class.java))
            "103" -> activity.startActivity(Intent(activity, AgentSellAdjustActivity::class.java))
            "104" -> activity.startActivity(Intent(activity, CheckAddActivity::class.java))
            "161" -> AgentInOrderListActivity.start(activity)
            "30027" -> AgentSettledListActivity.start(activity)
            "30028" -> if (!checkWarehouse(6)) activity.startActivity(Intent(activity, StockLossAddActivity::class.java))
            "30029" -> if (!checkWarehouse(7)) activity.startActivity(Intent(activity, GiveOrderActivity::class.java))
            "30030" -> activity.startActivity(Intent(activity, AssemblyOrderActivity::class.java))
            "30031" -> ProductSellOutLogActivity.start(activity)
            "60027" -> activity.startActivity(Intent(activity, BuyOrderListActivity::class.java))
            "90027" -> activity.startActivity(Intent(activity, AgentManageListActivity::class.java))
            "90028" -> activity.startActivity(Intent(activity, ClientSellAddActivity::class.java))
            "90029" -> ClientSellListActivity.start(activity)
            "90030" -> ClientSaleInputActivity.start(activity, null)
            "90031" -> activity.startActivity(Intent(activity, AccountsTypeManageActivity::class.java))
            "90032" -> activity.startActivity(Intent(activity, BoxManageActivity::class.java))
            "90033" -> activity.startActivity(Intent(activity, OwnerSellListActivity::class.java))
            "120027" -> activity.startActivity(Intent(activity, CollectionMoneySumaryActivity::class.java))
            "120028" -> activity.startActivity(Intent(activity, ReplenishMoneyActivity::class.java))
            "120029" -> activity.startActivity(Intent(activity, ReplenishGoodActivity::class.java))
            "120030" -> AllotReportActivity.start(activity)
            "120031" -> BoxReportActivity.start(activity)
            "120032" -> activity.startActivity(Intent(activity, ProductManageActivity::class.java))
            "120033" -> activity.startActivity(Intent(activity, OrderListActivity::class.java))
            "120034" -> activity.startActivity(Intent(activity, SolitaireManagerActivity::class.java))
            "120035" -> QualityInspectHistoryActivity.start(activity)
            "120036" -> ComplainListActivity.start(activity)
            "120037" -> activity.startActivity(Intent(activity, ScanActivity::class.java))
            "130000" -> AdvancePaymentOrderActivity.start(activity, null, false)
            "130001" -> AdvancePaymentOrderActivity.start(activity, null, true)
            "130002" -> DeliveryAddActivity.start(activity)
            "130003" -> DeliveryHistoryActivity.start(activity, "1")
            "130004" -> DeliveryHistoryActivity.start(activity, "0")
            "130005" -> DeliveryHistoryActivity.start(activity, "4")
            "130006" -> DeliveryHistoryActivity.start(activity)
            "130007" -> QuotationHistoryActivity.start(activity)
            "130008" -> {}
            "130009" -> {}
            "130010" -> SalesReturnGoodListActivity.start(activity)
            "130011" -> StoreScanActivity.start(activity)
            "130012" -> StoreOrderManageActivity.star(activity)
            "130013" -> StoreProductManageActivity.star(activity)
            "130014" -> StoreCustomerManageActivity.start(activity)
            "130015" -> StoreCouponManageActivity.star(activity)
            "130016" -> StoreSelfPickupPointManageActivity.star(activity)
            "130017" -> StoreManageActivity.star(activity)
            "130018" -> StoreOperatingStatisticsActivity.star(activity)
            "130019" -> StoreReturnManageActivity.star(activity)
            "130020" -> StoreDiffManageActivity.star(activity)
            else -> ToastUtils.show("功能正在开发中，敬请期待......")
        }
    }

    /**
     * 是否为店铺相关应用
     */
    fun isStoreApp(app_id: String?): Boolean {
        // Matches exactly "130011" to "130020", the ids that jump sends to store screens. null and
        // every other id give false. It checks neither the working flag nor the warehouse, so a
        // true result does not mean jump will navigate.
        return when (app_id) {
            "130011",
            "130012",
            "130013",
            "130014",
            "130015",
            "130016",
            "130017",
            "130018",
            "130019",
            "130020" -> true
            else -> false
        }
    }
}
