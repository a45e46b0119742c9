/*
 * Shows an existing give order, loaded from the server by its id, and lets the user print it.
 * start puts the id under the "object_id" extra and onInit reads it back. onLoad then fetches the
 * detail and hands it to updateView, which fills the header, goods, note and images and copies the
 * customer, warehouse and applicant into inherited fields. The loaded order is kept in detail for
 * Bluetooth printing, while the id alone drives the cloud print requests and buildGiveOrder. The
 * print menu item leads to judgementConnection, which picks a route from the saved printer type.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.GiveOrder
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

class GiveOrderDraftActivity : GiveOrderActivity() {

    /**
     * Order id taken from the "object_id" extra. It is null if the activity was started without
     * that extra, and the detail and print requests then receive null.
     */
    private var sellGiveId: String? = null
    /**
     * Last loaded order. It stays null until onLoad succeeds, and Bluetooth printing does nothing
     * while it is null.
     */
    private var detail: SalesOrder? = null

    /**
     * Set while a cloud print request is running, so repeated taps do not send a second request.
     * Each request clears it in its onFinish.
     */
    private var cloudPrintFlag = false

    companion object {
        /**
         * The "object_id" key must match the one read in onInit.
         */
        fun start(context: Context, sellGiveId: String) {
            val intent = Intent(context, GiveOrderDraftActivity::class.java)
            intent.putExtra("object_id", sellGiveId)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item id 11 is the id that onOptionsItemSelected checks, so changing one means changing
        // the other.
        menu.add(0, 11, 0, "打印").setIcon(R.mipmap.ic_print_black_flag).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Fast double taps are dropped before printing, and the call still falls through to super
        // either way.
        if (item.itemId == 11 && !ClickUtils.isFastDoubleClick()) {
            judgementConnection()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)

        sellGiveId = intent.getStringExtra("object_id")

        // Makes the header block visible before any data arrives.
        val vgHeader = findViewById<LinearLayout>(R.id.vg_header)
        vgHeader.visibility = View.VISIBLE
    }

    override fun onLoad() {
        super.onLoad()

        // The request is bound to the lifecycle, so bindUntilDestroy drops the result once the
        // activity is destroyed. A null body leaves both the views and detail untouched.
        SalesOrderService
                .detailGiveOrder(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun onSucceed(t: SalesOrder?) {
                        t?.let {
                            detail = it
                            updateView(it)
                        }
                    }

                    override fun showPageView(): IPageView {
                        return this@GiveOrderDraftActivity
                    }
                })
    }

    /**
     * Writes a loaded order into the views and into inherited state, and it can run again on a
     * later load.
     */
    private fun updateView(t: SalesOrder) {
        val tvOrderState = findViewById<TextView>(R.id.tv_order_state)
        tvOrderState.text = getStateText(t.state)
        // A state outside the three known constants leaves the status icon as it was, while
        // getStateText shows "未知".
        if (t.state == Constant.Give.ORDER_STATE_DEFAULT) {
            findViewById<ImageView>(R.id.img_status).setImageResource(R.mipmap.ic_sales_status)
        } else if (t.state == Constant.Give.ORDER_STATE_DRAFT) {
            findViewById<ImageView>(R.id.img_status).setImageResource(R.mipmap.ic_draft_status)
        } else if (t.state == Constant.Give.ORDER_STATE_REVOKE) {
            findViewById<ImageView>(R.id.img_status).setImageResource(R.mipmap.ic_revoke_status)
        }

        val tvOrderNo = findViewById<TextView>(R.id.tv_order_no)
        tvOrderNo.text = String.format("单号：%s", t.order_no)

        val tvCreateUserName = findViewById<TextView>(R.id.tv_create_user_name)
        tvCreateUserName.text = t.create_user_name

        // customer, warehouse and applicantId are inherited fields. Rebuilding them from the order
        // keeps the base class state in step with what is displayed.
        val customer = Customer()
        customer.custom_id = t.custom_id
        customer.name = t.custom_name
        this.customer = customer
        val tvCustomerValue = findViewById<TextView>(R.id.tv_customer_value)
        tvCustomerValue.text = t.custom_name

        val warehouse = Warehouse(t.warehouse_id, t.warehouse_name)
        this.warehouse = warehouse
        val tvWarehouseValue = findViewById<TextView>(R.id.tv_warehouse_value)
        tvWarehouseValue.text = t.warehouse_name

        if (t.products.isNotEmpty()) {
            val rvGoods = findViewById<RecyclerView>(R.id.rv_goods)
            rvGoods.visibility = View.VISIBLE
            // Clearing first makes a second load replace the list instead of appending to it.
            goodsList.clear()

            goodsList.addAll(t.products)
            // Only the exact string "1" turns cost price display on; null or any other value turns
            // it off.
            goodsAdapter.isShowCostPriceAuth = t.cost_price_show == "1"
            goodsAdapter.notifyDataSetChanged()

            if (goodsList.isEmpty()) {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            }

            val tvGiveCount = findViewById<TextView>(R.id.tv_give_count)
            // Example: three products give "赠送商品：3".
            tvGiveCount.text = String.format("赠送商品：%s", goodsList.size)

            val tvTotalAmount = findViewById<TextView>(R.id.tv_total_amount)
            // The total comes from total_product_cost, not from summing goodsList.
            SpanUtil.setOrderNoDataTextColor(
                    this,
                    tvTotalAmount,
                    String.format("合计金额：¥%s", NumberUtils.toStringDecimal(t.total_product_cost)),
                    "¥",
                    R.style.tvStyleThree,
                    R.style.tvStyleSeven
            )

            initGoodsView()
        } else {
            // With no products, the count, total and initGoodsView steps are skipped, so those
            // views keep whatever they showed before.
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
        }

        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = t.tdate

        val tvApplicant = findViewById<TextView>(R.id.tv_applicant)
        tvApplicant.text = t.applicant_user_name

        applicantId = t.applicant_id

        val etNote = findViewById<EditText>(R.id.et_note)
        etNote.setText(t.note)

        // 有图片或状态为 3 时显示图片区域，状态为 3 时可编辑并显示提示
        uploadImageList.clear()
        // Example: no images with state "1" hides both views, while no images with state "3" still
        // shows the empty area and the tip with editing on.
        if (t.images.isNullOrEmpty() && t.state != "3") {
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pic_tips).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
            t.images?.let {
                // Each server image gets its url copied into path and its localPath cleared before
                // it joins uploadImageList.
                it.forEach { entity ->
                    entity.path = entity.url
                    entity.localPath = ""
                    uploadImageList.add(entity)
                }
            }
            // The adapter may be null, and then the list is filled but not refreshed here.
            uploadImageAdapter?.run {
                this.isEdit = t.state == "3"
                this.notifyDataSetChanged()
            }
            findViewById<TextView>(R.id.tv_pic_tips).visibility = if (t.state == "3") View.VISIBLE else View.GONE
        }
    }

    /**
     * Maps the three state constants to labels; null or any other value gives "未知".
     */
    private fun getStateText(state: String?): String {
        return when (state) {
            Constant.Give.ORDER_STATE_DEFAULT -> {
                "已赠送"
            }
            Constant.Give.ORDER_STATE_DRAFT -> {
                "草稿"
            }
            Constant.Give.ORDER_STATE_REVOKE -> {
                "已撤销"
            }
            else -> {
                "未知"
            }
        }
    }

    /**
     * Takes the order the parent builds and stamps it with sellGiveId.
     */
    override fun buildGiveOrder(): GiveOrder {
        val order = super.buildGiveOrder()
        order.sell_give_id = sellGiveId
        return order
    }

    /**
     * Routes by the saved "sp_printer_type". "E" and "H" go to server print requests with no
     * Bluetooth check. Every other value must first pass checkBluetoothEnable, and then "B" and
     * "C" print the loaded detail while anything else shows the unsupported toast. Example: type
     * "C" with the Bluetooth check failing prints nothing, and this method shows no toast.
     */
    private fun judgementConnection() {
        val filter = SpUtils.getString("sp_printer_type")
        if ("E" == filter) {
            sellGiveXpPrint()
        } else if ("H" == filter) {
            sellGiveKMPrint()
        } else {
            val btAdapter = BluetoothUtil.getBTAdapter()
            val btDevice = BluetoothUtil.getDevice(btAdapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, btAdapter, btDevice)) {
                if ("B" == filter) {
                    detail?.run {
                        PrintManyUtil.printGiveOrderRD(activity, this)
                    }
                } else if ("C" == filter) {
                    detail?.run {
                        PrintManyUtil.printGiveOrder(activity, this, filter)
                    }
                } else {
                    ToastUtils.show("不支持的打印机类型")
                }

            }
        }
    }

    private fun sellGiveXpPrint() {
        // Returns at once while a request is in flight; otherwise marks one as in flight.
        if (cloudPrintFlag) return else cloudPrintFlag = true
        PrintService.sellGiveXpPrint(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Nothing is done on success, and the flag is reset in onFinish.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    private fun sellGiveKMPrint() {
        // Uses the same guard as sellGiveXpPrint and shares cloudPrintFlag, so a request in flight
        // on either route blocks the other.
        if (cloudPrintFlag) return else cloudPrintFlag = true
        PrintService.sellGiveKMPrint(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    override fun onBackPressed() {
        // Closes the screen directly instead of running the parent's back handling.
        finish()
    }

    /**
     * Returns false to turn off the base class's resume-load switch.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
