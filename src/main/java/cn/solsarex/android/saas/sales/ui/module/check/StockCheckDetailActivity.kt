/*
 * Shows one stock count order, loaded by the id passed in the launching Intent, and prints it from
 * a toolbar action. onLoad requests the detail. updateView stores the result in checkDetail,
 * rewrites fixed multi-unit quantities, then fills the header fields and the goods list. Printing
 * reads the saved printer type: "E" and "H" ask the server to print by order id, while every other
 * type must first pass a Bluetooth check, after which only "B" prints locally from checkDetail.
 * Printer connection events are observed only between onStart and onStop, and for type "B" a
 * successful connection retries the print.
 */
package cn.solsarex.android.saas.sales.ui.module.check

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StockCheckDetail
import cn.solsarex.android.saas.sales.entity.StockCheckGoods
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.StockCheckService
import cn.solsarex.android.saas.sales.ui.widget.StockCheckGoodsAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_stock_check_detail.*

class StockCheckDetailActivity : ProgressActivity(), PrinterObserver {
    // Set from the "id" extra in onLoad, so it is null before loading starts; both cloud print
    // requests send whatever value it holds.
    private var checkId: String? = null
    // Null until a detail request succeeds; while it is null, the "B" print path does nothing.
    private var checkDetail: StockCheckDetail? = null

    override fun getContentResId(): Int {
        return R.layout.activity_stock_check_detail
    }

    override fun onInit(state: Bundle?) {
        setToolbarTitle("盘点单")
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
    }

    override fun onLoad() {
        checkId = intent.getStringExtra("id")

        // A successful request that returns null data leaves the screen unchanged.
        StockCheckService.getDetailData(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StockCheckDetail>() {
                override fun showPageView(): IPageView {
                    return this@StockCheckDetailActivity
                }

                override fun onSucceed(data: StockCheckDetail?) {
                    if (data != null) {
                        updateView(data)
                    }
                }
            })
    }

    private fun updateView(check: StockCheckDetail) {
        // Kept so a later print uses this same object, including the quantities swapped below.
        checkDetail = check

        tv_order_number.text = check.order_no
        tv_create_user_name.text = check.create_user_name
        tv_warehouse.text = check.warehouse_name

        // Fixed multi-unit goods: the counted number moves to check_number, the stock before counting becomes number
        for (goods in check.products) {
            if (TransformUtil.isFixedMultiUnit(goods.ifFixed)) {
                for (item in goods.unit_list){
                    // Example: a unit with before_number 10 and number 12 ends with check_number
                    // 12 and number 10; the loop writes into the loaded objects themselves.
                    item.check_number = item.number
                    item.number = item.before_number
                }
            }
        }

        goodsAdapter.setNewData(check.products)

        // Formatting with "%s" turns tdate into text whatever its type.
        tv_date.text = String.format("%s", check.tdate)

        tv_note.text = check.note

        // Counts product lines, not summed unit quantities.
        tv_check_count.text = String.format("已盘商品：%s", check.products.size)
        SpanUtil.setOrderNoDataTextColor(this, tv_diff_total_amount,
                String.format("合计盈亏金额：¥%s", check.total_amount), "¥", R.style
                .tvStyleThree, R.style.tvStyleSeven)
    }

    // Only the adapter's starting data; updateView hands the adapter check.products through
    // setNewData.
    private val goodsList = ArrayList<StockCheckGoods>()
    private val goodsAdapter = StockCheckGoodsAdapter(goodsList)

    // Order matters: "E" and "H" return before any Bluetooth check, so they print without
    // Bluetooth. Every other type must pass checkBluetoothEnable first; after that, only "B"
    // prints, and any other type gets an unsupported-type toast.
    private fun judgementConnection() {

        val printType = SpUtils.getString("sp_printer_type")

        if ("E" == printType) {
            stockPartialCheckXpPrint()
            return
        }
        if ("H" == printType) {
            stockPartialCheckKMPrint()
            return
        }

        val adapter = BluetoothUtil.getBTAdapter()
        val device = BluetoothUtil.getDevice(adapter)
        if (!PrintManyUtil.checkBluetoothEnable(activity, adapter, device)) {
            return
        }
        when (printType) {
            "B" -> {
                val check = checkDetail
                if (check != null) {
                    PrintManyUtil.printCheckOrderDetailRD(activity, check)
                }
            }

            else -> ToastUtils.show("不支持的打印机类型")
        }
    }


    // cloudPrintFlag blocks a second request while one is pending. onFinish clears it, so a later
    // tap can print again. Success shows nothing here.
    private fun stockPartialCheckXpPrint() {
        if (this.cloudPrintFlag) {
            return
        }
        this.cloudPrintFlag = true
        PrintService.stockPartialCheckXpPrint(checkId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(data: Any?) {
                    }
                })
    }

    // Shared by both cloud print methods, so a pending "E" request also blocks an "H" request.
    private var cloudPrintFlag = false

    // Same guard and flow as the "E" path, through the other PrintService call.
    private fun stockPartialCheckKMPrint() {
        if (this.cloudPrintFlag) {
            return
        }
        this.cloudPrintFlag = true
        PrintService.stockPartialCheckKMPrint(checkId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy()).subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(data: Any?) {
                    }
                })
    }

    companion object {
        /**
         * The id goes into the "id" extra that onLoad reads; with a null context nothing is
         * started.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, StockCheckDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID is what onOptionsItemSelected matches to start printing.
        val item = menu.add(0, MENU_ITEM_DEFAULT_ID, 10, "打印")
        item.setIcon(R.mipmap.ic_print_black_flag)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Rapid repeat taps are dropped before they reach the print dispatch.
            MENU_ITEM_DEFAULT_ID -> if (!ClickUtils.isFastDoubleClick()) {
                judgementConnection()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the add in onStart, so no printer callbacks reach this screen while it is
        // stopped.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    // The callback work is posted with runOnUiThread before it touches the UI. Any state other
    // than 1 shows a connection-failure toast, and state 1 runs the print dispatch again.
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        val type = SpUtils.getString("sp_printer_type")
        if (type != "B") {
            return
        }

        runOnUiThread {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                judgementConnection()
            }
        }
    }

    // Data read from the printer is ignored.
    override fun printerReadMsgCallback(p0: PrinterInterface<*>?, p1: ByteArray?) {

    }
}
