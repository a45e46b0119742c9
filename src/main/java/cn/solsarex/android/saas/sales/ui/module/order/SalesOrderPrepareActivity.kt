/*
 * Shows an existing presale order read-only, building on SalesOrderDraftActivity: after the
 * parent's setup, onInit turns off customer and warehouse selection, hides the goods add and
 * delete controls, puts a non-editable adapter on the goods list and leaves only the pre and sales
 * buttons visible. Tapping a goods row calls the inherited requestUpdateStock with type 1, and
 * showDialogForGoods narrows the parent's goods dialog. The options menu offers share, new, copy
 * and print, and it adds revoke only when the loaded order's actions contain REVOKE. Revoke asks
 * for confirmation before calling the service, and a successful revoke closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Dialog

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Stock
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.listener.OnNoRepeatItemClickListener
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsNotEditAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter

open class SalesOrderPrepareActivity : SalesOrderDraftActivity() {

    override fun onInit(savedInstanceState: Bundle?) {
        // The parent must run first, because every view looked up below and the goodsList and
        // goodsAdapter fields come from its layout and setup; the changes here then replace its
        // defaults.
        super.onInit(savedInstanceState)

        val vgCustomer = findViewById<LinearLayout>(R.id.vg_customer)
        vgCustomer.isEnabled = false
        val vgWarehouse = findViewById<LinearLayout>(R.id.vg_warehouse)
        vgWarehouse.isEnabled = false
        val ivWarehouseArrow = findViewById<ImageView>(R.id.iv_warehouse_arrow)
        ivWarehouseArrow.visibility = View.GONE

        // Both the flag and the views are switched off; hiding the button alone would leave the
        // flag at the parent's value.
        on_custom_search_enable = false
        val btnCustomerValue = findViewById<Button>(R.id.btn_customer_value)
        btnCustomerValue.visibility = View.GONE
        val etCustomerValue = findViewById<EditText>(R.id.et_customer_value)
        etCustomerValue.isEnabled = false

        on_custom_action_enable = false
        val ivDelete = findViewById<ImageView>(R.id.iv_delete)
        ivDelete.visibility = View.GONE
        val tvGoodsAdd = findViewById<TextView>(R.id.tv_goods_add)
        tvGoodsAdd.visibility = View.INVISIBLE

        // Builds a new adapter over the same goodsList, so the rows show the same data but cannot
        // be edited in place; clicks go through OnNoRepeatItemClickListener.
        goodsAdapter = OrderGoodsNotEditAdapter(goodsList)
        goodsAdapter.setOnItemClickListener(object : OnNoRepeatItemClickListener() {
            override fun onNoRepeatItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Passes the tapped row position and a fixed type of 1 to the inherited stock
                // request.
                requestUpdateStock(position, 1)
            }
        })
        val rvGoods = findViewById<RecyclerView>(R.id.rv_goods)
        // Without reattaching, the RecyclerView would keep using whatever adapter the parent set.
        rvGoods.adapter = goodsAdapter

        val btnPrint = findViewById<Button>(R.id.btn_print)
        btnPrint.visibility = View.GONE
        val btnReturn = findViewById<Button>(R.id.btn_return)
        btnReturn.visibility = View.GONE
        val btnDelete = findViewById<Button>(R.id.btn_delete)
        btnDelete.visibility = View.GONE
        val btnDraft = findViewById<Button>(R.id.btn_draft)
        btnDraft.visibility = View.GONE
        val btnPre = findViewById<Button>(R.id.btn_pre)
        btnPre.visibility = View.VISIBLE
        val btnSales = findViewById<Button>(R.id.btn_sales)
        btnSales.visibility = View.VISIBLE
    }

    /**
     * Takes the parent's goods dialog, locks its count and weight fields, and forces the tare
     * group and field to be visible, so only tare stays editable here. The dialog returned is the
     * same instance the parent built.
     */
    override fun showDialogForGoods(salesOrderItem: GoodsItem, stock: Stock, type: Int): Dialog {
        val dialog = super.showDialogForGoods(salesOrderItem, stock, type)
        val etCount = dialog.findViewById<EditText>(R.id.et_count)
        val etWeight = dialog.findViewById<EditText>(R.id.et_weight)

        val vgTare = dialog.findViewById<ViewGroup>(R.id.vg_tare)
        val etTare = dialog.findViewById<EditText>(R.id.et_tare)
        etCount.isEnabled = false
        etWeight.isEnabled = false
        vgTare.visibility = View.VISIBLE
        etTare.visibility = View.VISIBLE

        return dialog
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item ids 60, 61, 62 and 65 are raw numbers matched again in onOptionsItemSelected; only
        // revoke uses a named constant.
        menu.add(0, 65, 0, "分享").setIcon(R.mipmap.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // Revoke is added only when an order is loaded and its actions list contains REVOKE;
        // otherwise the menu has no revoke entry.
        if (salesOrder != null && salesOrder?.actions != null && salesOrder?.actions?.contains("REVOKE")!!) {
            menu.add(0, MENU_ITEM_REVOKE_ID, 0, "撤销")
        }
        menu.add(0, 60, 0, "新建销售单")
        menu.add(0, 61, 0, "复制销售单")
        menu.add(0, 62, 0, "打印预售单")
        return true
    }

    /**
     * Sends the revoke for sellId, with the observer's progress dialog shown on this activity. On
     * success the screen finishes without reading the returned order. No onFailed is overridden
     * here, so failures go to HttpObserver's own handling.
     */
    private fun requestRevoke() {
        SalesOrderService.revoke(sellId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    override fun onSucceed(salesOrder: SalesOrder?) {
                        finish()
                    }
                })
    }

    /**
     * Only the positive button has a callback, so requestRevoke runs only after the user confirms.
     */
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销该预售单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        requestRevoke()
                    }
                })
                .show()
    }

    /**
     * Every branch, including unknown ids, ends by returning true, so no selection is handed on to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }

            60 -> {
                // Opens a blank SalesOrderActivity and finishes this one, so pressing back does
                // not return here.
                startActivity(Intent(this, SalesOrderActivity::class.java))
                finish()
            }

            61 -> {
                // Copy does nothing while the order has not loaded yet.
                if (salesOrder != null) {
                    SalesOrderActivity.startActionForCopy(this, salesOrder!!)
                }
            }

            62 -> {
                judgePrintNum()
            }

            65 -> {
                shareOrder()
            }

            MENU_ITEM_REVOKE_ID -> {
                showRevokeDialog()
            }
            else -> {
            }
        }
        return true
    }

    companion object {
        private const val MENU_ITEM_REVOKE_ID = 110

        /**
         * The extras use string keys that the opened activity reads back, so the exact key
         * spellings must stay as they are.
         */
        fun start(context: Context, orderId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val starter = Intent(context, SalesOrderPrepareActivity::class.java)
            starter.putExtra("object_id", orderId)
            starter.putExtra("onject_is_new", isNews)
            starter.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(starter)
        }

        /**
         * Differs from start only in adding the intent_action extra set to success.
         */
        fun startActionForSuccess(context: Context, orderId: String, isNews: Boolean, isHistoryEntry: Boolean) {
            val starter = Intent(context, SalesOrderPrepareActivity::class.java)
            starter.putExtra("object_id", orderId)
            starter.putExtra("intent_action", "success")
            starter.putExtra("onject_is_new", isNews)
            starter.putExtra("object_is_history_entry", isHistoryEntry)
            context.startActivity(starter)
        }
    }
}
