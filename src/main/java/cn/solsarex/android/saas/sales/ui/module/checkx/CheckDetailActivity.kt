/*
 * A read-only detail screen for one stock-check order, built on CheckAddActivity's layout, lists
 * and adapters. onInit reads the order id from the launching intent, hides the draft and save
 * buttons, and shows a print button. For this exact class it also disables the editing controls
 * and binds the goods lists to non-editable adapters. onLoad fetches the order, and updateView
 * refills the four goods lists and keeps the products in checkData for Bluetooth printing.
 * requestPrint picks a printer path from the saved printer type; the RT Bluetooth path may finish
 * later in printerObserverCallback once a connection attempt reports back.
 */
package cn.solsarex.android.saas.sales.ui.module.checkx

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.checkx.CheckDetail
import cn.solsarex.android.saas.sales.service.CheckService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsGroupNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.checkx.CheckGoodsNotEditAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.observer.PrinterObserver

import java.io.UnsupportedEncodingException

/**
 * Implements PrinterObserver so that RT printer connection results arrive in
 * printerObserverCallback, which can finish a print that requestPrint could not start because the
 * printer was not yet connected.
 */
open class CheckDetailActivity : CheckAddActivity(), PrinterObserver {

    /**
     * Read from the "checkId" extra in onInit and passed unchanged, even if null, to the detail
     * request and to every server print request.
     */
    var checkId: String? = null
    /**
     * Set when an "E" or "H" print request starts and cleared in that request's onFinish, so taps
     * made while one is still running are ignored.
     */
    private var cloudPrintFlag: Boolean = false

    override fun getToolbarTitle() = "盘点单明细"

    companion object {
        /**
         * Stores the id under "checkId", the same key onInit reads back.
         */
        fun start(activity: Activity, checkId: String?) {
            val intent = Intent(activity, CheckDetailActivity::class.java)
            intent.putExtra("checkId", checkId)
            activity.startActivity(intent)
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // The base setup runs first so its views, lists and adapters exist before this method
        // hides buttons and replaces adapters.
        super.onInit(savedInstanceState)
        checkId = intent.getStringExtra("checkId")
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE
        // The exact-class check lets subclasses keep the base class's editable checker, warehouse
        // and goods sections; only this class is locked down.
        if (this.javaClass == CheckDetailActivity::class.java) {
            findViewById<LinearLayout>(R.id.vg_checker).isEnabled = false
            findViewById<TextView>(R.id.tv_checker).setHint("")
            findViewById<ImageView>(R.id.iv_check_arrow).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vg_warehouse).isEnabled = false
            findViewById<TextView>(R.id.tv_warehouse).setHint("")
            findViewById<ImageView>(R.id.iv_warehouse_arrow).visibility = View.GONE
            //***********************自动盘点******************************
            groupAdapter = CheckGoodsGroupNotEditAdapter(groupList)
            // updateView notifies groupAdapter after refilling groupList, so the adapter set here
            // must wrap that same list instance.
            findViewById<RecyclerView>(R.id.rv_auto).adapter = groupAdapter
            findViewById<TextView>(R.id.tv_auto_header).visibility = View.INVISIBLE
            // INVISIBLE hides the header text but keeps its space, and the height is set to 16dp.
            findViewById<TextView>(R.id.tv_auto_header).layoutParams.height = UiUtils.dp2px(16f)
            //**********************手工盘点*******************************
            findViewById<LinearLayout>(R.id.vg_manual).visibility = View.GONE
            //******************代销商品*************************
            findViewById<LinearLayout>(R.id.vg_manual_agent_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_agent_arrow).visibility = View.GONE
            // The three manual sections reuse the base class lists but get non-editable adapters,
            // and their add rows are disabled with the arrows hidden.
            agentSelectedAdapter = CheckGoodsNotEditAdapter(agentSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_agent_goods).adapter = agentSelectedAdapter
            //******************调价批次*************************
            findViewById<LinearLayout>(R.id.vg_manual_self_batch_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_self_batch_arrow).visibility = View.GONE
            selfBatchSelectedAdapter = CheckGoodsNotEditAdapter(selfBatchSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_self_batch_goods).adapter = selfBatchSelectedAdapter
            //*******************非调价批次*************************
            findViewById<LinearLayout>(R.id.vg_manual_self_add).isEnabled = false
            findViewById<LinearLayout>(R.id.vg_manual_self_arrow).visibility = View.GONE
            selfSelectedAdapter = CheckGoodsNotEditAdapter(selfSelectedList)
            findViewById<RecyclerView>(R.id.rv_manual_self_goods).adapter = selfSelectedAdapter
        }
        // Draft and save are hidden in every case, subclasses included, so print is the only
        // action button this method shows.
        findViewById<Button>(R.id.btn_draft).visibility = View.GONE
        findViewById<Button>(R.id.btn_save).visibility = View.GONE
        findViewById<Button>(R.id.btn_print).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_print).setOnClickListener {
            requestPrint()
        }
    }


    /**
     * Returns true without calling super or inflating anything, so no menu items are added.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * 请求盘点单
     */
    override fun onLoad() {
        // The order is fetched by checkId, and pageView supplies the page view that HttpObserver
        // uses for this load.
        CheckService.getDetail(checkId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<CheckDetail>() {
                override fun showPageView(): IPageView {
                    return pageView
                }

                // A null result leaves the screen as it was.
                override fun onSucceed(t: CheckDetail?) {
                    if (t != null) {
                        updateView(t)
                    }
                }
            })
    }

    private fun updateView(detail: CheckDetail) {
        findViewById<TextView>(R.id.tv_order_state).text = detail.getStateName()
        findViewById<TextView>(R.id.tv_order_no).text = String.format("单号：%s", detail.order_no)
        // checker and warehouse are stored in the base class fields; a null warehouse id or name
        // becomes an empty string.
        checker = Employee(detail.create_user_id, detail.create_user_name)
        findViewById<TextView>(R.id.tv_checker).text = detail.check_user_name
        warehouse = Warehouse(detail.warehouse_id ?: "", detail.warehouse_name ?:"")
        findViewById<TextView>(R.id.tv_date).text = detail.tdate
        findViewById<TextView>(R.id.tv_warehouse).text = detail.warehouse_name
        groupList.clear()
        // A null products or auto field leaves groupList empty after the clear.
        detail.products?.auto?.let {
            groupList.addAll(it)
        }
        for (group in groupList) {
            for (goods in group.products) {
                // For fixed multi-unit goods each unit's number moves to check_number and
                // before_number moves into number; for example, number 8 and before_number 10
                // become check_number 8 and number 10. The lists are cleared and refilled from the
                // new response first, so a reload does not shift units twice.
                if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                    for (i in 0 until goods.unit_list.size) {
                        val unit = goods.unit_list[i]
                        unit.check_number = unit.number
                        unit.number = unit.before_number
                    }
                }
            }
        }
        // Notified only after the unit values are moved, so rows are bound with the shifted
        // values.
        groupAdapter.notifyDataSetChanged()
        agentSelectedList.clear()
        // Agent goods from the manual section go through the same clear, fill, shift and notify
        // steps as the auto groups.
        detail.products?.manual?.agent?.products?.let {
            agentSelectedList.addAll(it)
        }
        for (goods in agentSelectedList) {
            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                for (i in 0 until goods.unit_list.size) {
                    val unit = goods.unit_list[i]
                    unit.check_number = unit.number
                    unit.number = unit.before_number
                }
            }
        }
        agentSelectedAdapter.notifyDataSetChanged()
        selfBatchSelectedList.clear()
        // Goods from the manual self_batch section follow the same steps.
        detail.products?.manual?.self_batch?.products?.let {
            selfBatchSelectedList.addAll(it)
        }
        for (goods in selfBatchSelectedList) {
            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                for (i in 0 until goods.unit_list.size) {
                    val unit = goods.unit_list[i]
                    unit.check_number = unit.number
                    unit.number = unit.before_number
                }
            }
        }
        selfBatchSelectedAdapter.notifyDataSetChanged()
        selfSelectedList.clear()
        // Goods from the manual self section follow the same steps.
        detail.products?.manual?.self?.products?.let {
            selfSelectedList.addAll(it)
        }
        for (goods in selfSelectedList) {
            if (TransformUtil.isFixedMultiUnit(goods.is_fixed)) {
                for (i in 0 until goods.unit_list.size) {
                    val unit = goods.unit_list[i]
                    unit.check_number = unit.number
                    unit.number = unit.before_number
                }
            }
        }
        selfSelectedAdapter.notifyDataSetChanged()
        // checkData is what the RT Bluetooth path prints, both directly and from
        // printerObserverCallback. The no-argument updateView is then called last.
        checkData = detail.products
        updateView()
    }

    /**
     * 打印
     */
    private fun requestPrint() {
        // In SUNMI mode printing is refused before any printer type is checked.
        if(Constant.SUNMI_MODE){
            ToastUtils.show("暂不支持打印！")
            return
        }
        // The printer type is read from the "sp_printer_type" preference; an empty value sends the
        // user to the printer settings screen.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this)
        } else if (SpUtils.getString("sp_printer_type") == "A") {
            // Type "A": the order's print content comes back as a string and is handed to
            // PrintYMHelper with this activity. Unlike the other requests in this file, it is not
            // passed through ResponseTransformer.
            CheckService.printOrder(checkId)
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<String>() {

                    override fun onSucceed(t: String?) {
                            PrintYMHelper().print(activity, t)
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
        } else if (SpUtils.getString("sp_printer_type") == "B") {

            // rt打印
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            // If Bluetooth is switched off, the user is sent to printer settings and nothing is
            // printed.
            if (!bluetoothAdapter.isEnabled) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(this)
                return
            }
            // The device found on the adapter is kept in device; when none is found, the user is
            // told to pair again.
            device = BluetoothUtil.getDevice(bluetoothAdapter)
            if (device == null) {
                Toast.makeText(baseContext, "重新匹配蓝牙!", Toast.LENGTH_LONG).show()
                PrintfSettingActivity.startActivity(this)
                return
            }
            // If the RT printer is already connected, the order prints at once with argument 1.
            // Otherwise only a connection is started, and printing happens in
            // printerObserverCallback when the state arrives.
            if (ConnectStateEnum.Connected == SaasSalesApp.getRtPrinter().connectState) {
                // 打印
                PrintRTHelper.getInstance().printInventory(this, checkData, 1)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(this, device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    startActivity(Intent(this, PrintfSettingActivity::class.java))
                }

            }
        } else if (SpUtils.getString("sp_printer_type") == "E") {
            // Types "E" and "H" send a print request to the server by checkId; cloudPrintFlag
            // stops a second request while one is running.
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.stockPartialCheckXpPrint(checkId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The response body is not used; only onFinish matters, to release the flag.
                    override fun onSucceed(t: Any?) {}

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
        } else if (SpUtils.getString("sp_printer_type") == "H") {
            if (cloudPrintFlag) {
                return
            }
            cloudPrintFlag = true
            PrintService.stockPartialCheckKMPrint(checkId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // As with "E", the result is ignored and the flag is released in onFinish.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                })
        } else {
            ToastUtils.show("暂不支持打印")
        }
    }

    /**
     * Acts only when the saved printer type is "B". The work is posted to the UI thread; state 1
     * prints checkData with argument 1, and any other state shows a connection-failed toast.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if (SpUtils.getString("sp_printer_type") == "B") {
            runOnUiThread {
                if (state != 1) {
                    ToastUtils.show("连接失败")
                } else {
                    PrintRTHelper.getInstance().printInventory(this@CheckDetailActivity, checkData, 1)
                }
            }
        }
    }

    /**
     * Data read back from the printer is ignored.
     */
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

}
