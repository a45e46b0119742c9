/*
 * Maps the numeric deal-type codes of account records to the detail screen for each record. jump
 * switches on the code string and starts that screen with the record id, mostly through each
 * screen's own start helper. isCanJump answers whether jump has a branch for a code, so a caller
 * can check it before calling jump. The two methods keep separate lists of the same codes, so a
 * code added to one must also be added to the other.
 */
package cn.solsarex.android.saas.sales.util

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.solsarex.android.saas.sales.ui.module.accountlog.AccountLogDetailActivity
import cn.solsarex.android.saas.sales.ui.module.customer.BorrowingDetailsActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.AccountDebtDetailActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.home.PlasticBoxReturnDetailActivity
import cn.solsarex.android.saas.sales.ui.module.loan.LoanDetailActivity
import cn.solsarex.android.saas.sales.ui.module.log.owner.OwnerLogPaySuccessActivity
import cn.solsarex.android.saas.sales.ui.module.log.supplier.OtherPayableDetailActivity
import cn.solsarex.android.saas.sales.ui.module.log.supplier.SupplierLogPaySuccessActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.BuyReturnDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.ReplenishMoneyDetailActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity

object OrderJumpUtils {

    /**
     * Codes are compared as strings, so "01" or " 1" matches nothing. Codes 7 to 11 have constants
     * but no branch in jump.
     */
    val DEAL_TYPE_BUY = "1"   //进货单
    val DEAL_TYPE_SELL = "2"   //销货单
    val DEAL_TYPE_BUY_RETURN = "3"   //进货退货单
    val DEAL_TYPE_SELL_RETURN = "4"   //销货退货单
    val DEAL_TYPE_PAYMENT = "5"   //付款
    val DEAL_TYPE_RECEIVE = "6"   //收款
    val DEAL_TYPE_AGENT_SELL_GOODS_RECEIVE = "7"   //代销销货收款
    val DEAL_TYPE_AGENT_SELL_GOODS_PAYMENT = "8"   //代销销货结款
    val DEAL_TYPE_AGENT_SELL_COMMISION_RECEIVE = "9"   //代销佣金收款
    val DEAL_TYPE_AGENT_SELL_COMMISION_PAYMENT = "10"   //代销佣金结款
    val DEAL_TYPE_DEPOSIT_RECEIVE = "11"   //周转箱借款
    val DEAL_TYPE_DEPOSIT_RETURN = "12"   //周转箱还款
    val DEAL_TYPE_DEFINE_PAYMENT = "13"   //自定义支付
    val DEAL_TYPE_DEFINE_RECEIVE = "14"   //自定义收款
    val DEAL_TYPE_OWNER_PAYMENT = "15"   //暂估货款结款
    val DEAL_TYPE_BORROW_SUPPLIER = "21"   //供应商借款
    val DEAL_TYPE_BORROW = "22"   //客户预支
    val DEAL_TYPE_LOAN_SUPPLIER = "25"   //给供应商准备金
    val DEAL_TYPE_LOAN_OWNER = "26"   //给货主预存款
    val DEAL_TYPE_LOAN_CUSTOMER = "24"   //客户周转筐借款
    val DEAL_TYPE_BORROW_OWNER = "23"   //货主借款
    val DEAL_TYPE_COMPESATION = "30"   //货款补款单
    val DEAL_TYPE_OTHER_PAYABLE = "41"   //其他应付
    val DOC_TYPE_OTHER_RECEIVABLE = "44"   //其他应收

    /**
     * Compares type by string equality against the constants. A null type, or a code with no
     * branch such as "7", falls through the when, which has no else, so nothing starts. id is
     * passed on unchanged, even when null.
     */
    fun jump(context: Context, type: String?, id: String?) {
        when (type) {
            DEAL_TYPE_BUY -> PurchaseOrderDetailNewActivity.start(context, id)
            DEAL_TYPE_SELL -> SalesDetailActivity.startActivity(context, id, true)
            DEAL_TYPE_BUY_RETURN -> {
                // The buy-return screen is started directly: the id travels under the extra key
                // "returnId", and that screen must read it back with the same key.
                val intent = Intent(context, BuyReturnDetailActivity::class.java)
                intent.putExtra("returnId", id)
                context.startActivity(intent)
            }
            DEAL_TYPE_SELL_RETURN -> SalesReturnOrderDetailActivity.start(context, id)
            DEAL_TYPE_RECEIVE -> CustomerReceiptsDetailNewActivity.start(context, id)
            DEAL_TYPE_DEPOSIT_RETURN -> PlasticBoxReturnDetailActivity.start(context, id)
            // Custom payment and custom receipt share one screen and pass their own code so it can
            // tell them apart. These branches cast context to Activity?, so callers must pass an
            // Activity for these codes.
            DEAL_TYPE_DEFINE_PAYMENT -> AccountLogDetailActivity.start(context as Activity?, DEAL_TYPE_DEFINE_PAYMENT, id)
            DEAL_TYPE_DEFINE_RECEIVE -> AccountLogDetailActivity.start(context as Activity?, DEAL_TYPE_DEFINE_RECEIVE, id)
            DEAL_TYPE_BORROW -> BorrowingDetailsActivity.start(context, id)
            DEAL_TYPE_PAYMENT -> SupplierLogPaySuccessActivity.start(context, id)
            DEAL_TYPE_OWNER_PAYMENT -> OwnerLogPaySuccessActivity.start(context, id)
            // Supplier and owner borrowing both open the loan detail screen with only the id, as
            // do the three loan codes further down.
            DEAL_TYPE_BORROW_SUPPLIER,
            DEAL_TYPE_BORROW_OWNER -> LoanDetailActivity.start(context, id)
            // The other-payable screen receives a fixed 0 before the id.
            DEAL_TYPE_OTHER_PAYABLE -> OtherPayableDetailActivity.start(context, 0, id)
            DOC_TYPE_OTHER_RECEIVABLE -> AccountDebtDetailActivity.start(context, id)
            DEAL_TYPE_COMPESATION -> ReplenishMoneyDetailActivity.start(context, id)
            DEAL_TYPE_LOAN_SUPPLIER,
            DEAL_TYPE_LOAN_OWNER,
            DEAL_TYPE_LOAN_CUSTOMER -> LoanDetailActivity.start(context, id)

        }
    }

    /**
     * Returns true for exactly the codes jump has a branch for. For example, "41" gives true and
     * "7" gives false. Unlike jump, type here cannot be null.
     */
    fun isCanJump(type: String): Boolean {
        return type == DEAL_TYPE_BUY ||
                type == DEAL_TYPE_SELL ||
                type == DEAL_TYPE_SELL_RETURN ||
                type == DEAL_TYPE_RECEIVE ||
                type == DEAL_TYPE_DEPOSIT_RETURN ||
                type == DEAL_TYPE_DEFINE_PAYMENT ||
                type == DEAL_TYPE_DEFINE_RECEIVE ||
                type == DEAL_TYPE_OWNER_PAYMENT ||
                type == DEAL_TYPE_BORROW_OWNER ||
                type == DEAL_TYPE_PAYMENT ||
                type == DEAL_TYPE_BORROW_SUPPLIER ||
                type == DEAL_TYPE_BORROW ||
                type == DEAL_TYPE_BUY_RETURN ||
                type == DEAL_TYPE_LOAN_SUPPLIER ||
                type == DEAL_TYPE_LOAN_SUPPLIER ||
                type == DEAL_TYPE_LOAN_OWNER ||
                type == DEAL_TYPE_LOAN_CUSTOMER ||
                type == DEAL_TYPE_COMPESATION ||
                type == DEAL_TYPE_OTHER_PAYABLE ||
                type == DOC_TYPE_OTHER_RECEIVABLE
    }
}
