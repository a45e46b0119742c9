/*
 * Shows one stock-transfer order between two warehouses and lets the user edit it, save it, delete
 * it, revoke it or print it. onLoad asks the presenter for the price permission and the order
 * detail. The presenter answers through returnCheckAllotPriceAuthResult and
 * returnAllotDetailResult, which fill the view fields and the goods list. Warehouse, goods and
 * board picks come back through onActivityResult. Save and submit send a body built by buildBody
 * from the current fields and goods. Printing uses one of two printer paths chosen by a saved
 * printer type, and connection results arrive later through the printer observer or EventBus
 * events.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderGoodParams
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.enumerate.ConnectStateEnum
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_allot_order_detail_new.*

import java.io.UnsupportedEncodingException

class AllotOrderDetailNewActivity : ProgressActivity(), PrinterObserver {
    /**
     * Created in onInit before any click can reach it; all network calls go through it, and its
     * answers come back to the public return... methods below.
     */
    private lateinit var presenter: AllotOrderDetailNewPresenter
    private var allotId: String? = null
    private var isModify: Boolean = false         // 是否在修改
    private lateinit var viewToolbar: View
    /**
     * Filled from the loaded detail and changed by the warehouse pickers; checkData needs the out
     * and in ids to be non-empty and different.
     */
    private var warehouseOutId: String? = null
    private var warehouseInId: String? = null

    private var isAllotPriceEnable: Boolean = false         // 是否允许修改价格
    private var orderDetail: AllotOrderDetail? = null

    /**
     * Backing list of the goods RecyclerView; count() and buildBody read their totals and request
     * lines from this list.
     */
    private var selectedList: ArrayList<AllotOrderGoods> = arrayListOf()
    /**
     * Holds the goods edit dialog that is open, so the board-pick result (4356) and the delete
     * confirmation can reach it after it was created.
     */
    private var keyboardHelper: KeyboardHelperAllot? = null
    private var selectedAdapter: AllotGoodsNewAdapter = AllotGoodsNewAdapter(selectedList)
    /**
     * True only when the loaded order is a draft (state "3"); it gates the warehouse, date, note
     * and goods editing.
     */
    private var isCanChange: Boolean = false

    private var btAdapter: BluetoothAdapter? = null

    var device: BluetoothDevice? = null
    /**
     * Last print payload from the presenter, kept so the 296 reconnect event can print it again.
     */
    var printText = ""

    override fun onCreateContentResId() = R.layout.activity_allot_order_detail_new

    override fun onInit(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; onEventMainThread receives printer events only
        // while registered.
        EventBus.getDefault().register(this)
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        presenter = AllotOrderDetailNewPresenter(this)
        allotId = intent.getStringExtra("object_id")
        isModify = intent.getBooleanExtra("object_boolean", false)

        ll_warehouse_out.setOnClickListener {
            // Request code 4137 marks the out-warehouse result in onActivityResult, where choosing
            // a different warehouse empties the goods list.
            WarehouseListActivity.start(this, 4137)
        }

        ll_warehouse_in.setOnClickListener {
            WarehouseListActivity.startForAll(this, 4144)
        }

        tv_product_add.setOnClickListener {
            // Goods are listed for the out warehouse, so one must be chosen first; the elvis below
            // only satisfies the nullable type, because this check already rules out null and
            // empty.
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(this, warehouseOutId
                    ?: "", selectedList, isAllotPriceEnable)
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = selectedAdapter
        rv_goods.isNestedScrollingEnabled = false
        // Rows can be edited only for drafts or in modify mode; for other orders a tap does
        // nothing.
        selectedAdapter.setOnItemClickListener { adapter, _, position ->
            if (isCanChange || isModify) {
                val goods = adapter.getItem(position) as AllotOrderGoods
                showGoodEditDialog(goods, position)
            }
        }

        ll_date.setOnClickListener {
            // The picker opens at the date already shown and writes the picked value back to
            // tv_date, and buildBody later reads it from there.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        btn_delete.setOnClickListener {
            showDeleteOrderDialog()
        }

        btn_draft.setOnClickListener {
            // 草稿
            if (!checkData()) return@setOnClickListener
            // State "3" saves the order as a draft. ClickUtils drops a second fast tap, so one
            // press sends one request.
            if (!ClickUtils.isFastDoubleClick(2131296350)) {
                presenter.requestAllotOrderSave(buildBody("3"))
            }
        }

        btn_revoke.setOnClickListener {
            // 撤销
            showRevokeDialog()
        }

        btn_submit.setOnClickListener {
            if (!checkData()) return@setOnClickListener
            if (!ClickUtils.isFastDoubleClick(2131296385)) {
                // Modify mode sends a null state to modifyAllotOrder; a new or draft order is
                // saved with state "0" (published).
                if (isModify) {
                    presenter.modifyAllotOrder(buildBody(null))
                } else {
                    presenter.requestAllotOrderSave(buildBody("0"))
                }
            }
        }

        btn_modify.setOnClickListener {
            // Opens a second instance of this screen in modify mode for result 4179; when it
            // returns RESULT_OK, onActivityResult here calls onLoad again.
            start(this, allotId ?: "", true)
        }
    }

    override fun onLoad() {
        // Both requests run on every load; the price flag matters only once the user adds or edits
        // goods, after both answers have usually arrived.
        presenter.checkAllotPriceAuth()
        presenter.getAllotDetail(allotId)
    }

    /**
     * Called from returnAllotDetailResult rather than onInit, because the print icon depends on
     * isCanChange, which is only known once the detail arrives. A new toolbar view is inflated on
     * every detail load.
     */
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)

        val tvTitle = viewToolbar.findViewById<View>(R.id.tv_title) as TextView
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        val ivMore = viewToolbar.findViewById<View>(R.id.iv_more) as ImageView
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function) as View

        tvTitle.text = if (isModify) "修改调拨单" else "调拨单详情"
        // Printing is offered only for a saved, non-draft order viewed outside modify mode.
        ivPrint.visibility = if (isModify || isCanChange) View.GONE else View.VISIBLE
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = View.GONE

        (viewToolbar.findViewById<View>(R.id.iv_goback) as ImageView).setOnClickListener {
            finish()
        }

        ivPrint.setOnClickListener {
            requestPrint()
        }

        ivMore.setOnClickListener {
            showTopRightPop()
        }
        this.setToolbarContainer(viewToolbar, false)
    }

    fun returnCheckAllotPriceAuthResult(enable: Boolean) {
        isAllotPriceEnable = enable
    }

    /**
     * Maps the order state to a label and icon, enables editing only for drafts, loads the goods
     * and totals, and shows the bottom buttons the server lists in actions. Example: state "3"
     * gives the label 草稿, the draft icon, clickable warehouse and date rows and a visible
     * add-goods button; "0" and "7" leave all of these read-only.
     */
    fun returnAllotDetailResult(detail: AllotOrderDetail) {
        orderDetail = detail
        isCanChange = "3" == detail.state
        val state = when (detail.state) {
            "0" -> "已调拨"
            "3" -> "草稿"
            "7" -> "已撤销"
            else -> "未知"
        }

        tv_order_state.text = state

        // Modify mode always shows the sales icon. Any state other than "0" or "3", including
        // unknown ones, gets the revoke icon.
        val stateDrawable = if (isModify || detail.state == "0") {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
        } else if (detail.state == "3") {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
        } else ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)

        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(stateDrawable, null, null, null)

        tv_order_no.text = "单号：${detail.order_no}"

        val arrowRight = if (isCanChange) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right_small) else null

        warehouseOutId = detail.out_warehouse_id
        warehouseInId = detail.in_warehouse_id

        ll_warehouse_out.isEnabled = isCanChange
        ll_warehouse_in.isEnabled = isCanChange
        tv_warehouse_out.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null)
        tv_warehouse_in.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null)

        tv_warehouse_out.text = detail.out_warehouse_name
        tv_warehouse_in.text = detail.in_warehouse_name

        tv_product_add.visibility = if (isCanChange) View.VISIBLE else View.GONE

        // The list is cleared before refilling, so a reload after 4179 replaces the goods rather
        // than appending to them.
        selectedList.clear()
        detail.products?.let { selectedList.addAll(it) }
        val priceShow = "1" == detail.price_show
        // A draft always shows the price, cost and adjust columns; other orders show each one only
        // when its *_show flag is "1".
        selectedAdapter.setShowPrice(isCanChange || priceShow && !isCanChange)
        selectedAdapter.setShowCostPrice(isCanChange || "1" == detail.cost_price_show && !isCanChange)
        selectedAdapter.setShowAdjustPrice(isCanChange || "1" == detail.adjust_price_show && !isCanChange)
        selectedAdapter.notifyDataSetChanged()
        // The header totals here come from the server's total_package and total_weight; after
        // local edits, count() recomputes them from selectedList.
        tv_total_quantity.text = String.format("数量：%s件", NumberUtils.toStringDecimal(detail.total_package))
        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(detail.total_weight)), SystemSettingsUtils.getWeightUnit())


        val rightArrow = if (isCanChange) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right) else null
        ll_date.isEnabled = isCanChange
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrow, null)
        tv_date.text = detail.tdate

        et_note.isEnabled = isCanChange
        if (isCanChange) {
            et_note.hint = "请输入备注信息"
        } else {
            et_note.hint = null
        }
        et_note.setText(detail.note)

        if (!isModify) {
            // The bottom bar is hidden when the server sends no actions. Otherwise each button
            // appears only if its action name (DELETE, REVOKE, DRAFT, MODIFY, PUBLISH) is in the
            // list.
            ll_bottom.visibility = if (null == detail.actions || detail.actions!!.isEmpty()) View.GONE else View.VISIBLE
            if (detail.actions != null) {
                btn_delete.visibility = if (detail.actions!!.contains("DELETE")) View.VISIBLE else View.GONE
                btn_revoke.visibility = if (detail.actions!!.contains("REVOKE")) View.VISIBLE else View.GONE
                btn_draft.visibility = if (detail.actions!!.contains("DRAFT")) View.VISIBLE else View.GONE
                btn_modify.visibility = if (detail.actions!!.contains("MODIFY")) View.VISIBLE else View.GONE
                btn_submit.visibility = if (detail.actions!!.contains("PUBLISH")) View.VISIBLE else View.GONE
            }
        } else {
            // In modify mode only submit is set visible here; the other buttons keep the
            // visibility they already had.
            ll_bottom.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
        }
        initToolBarView()
    }

    /**
     * Shows the list and total row only when goods exist, then recomputes the totals.
     */
    private fun initGoodView() {
        if (selectedList.isNotEmpty()) {
            rv_goods.visibility = View.VISIBLE
            ll_goods_total.visibility = View.VISIBLE
        } else {
            rv_goods.visibility = View.GONE
            ll_goods_total.visibility = View.GONE
        }
        count()
    }

    /**
     * Example: goods with packageValue "2" and "3" give 5 件. Weights are summed after unit
     * conversion, and goods that are fixed (isFixed, or fixed multi-unit per TransformUtil) are
     * left out of the weight total.
     */
    private fun count() {
        var totalCount = 0
        var totalWeight = 0.0
        for (good in selectedList) {
            totalCount += NumberUtils.toInt(good.packageValue)
        }
        for (good in selectedList) {
            if (!(good.isFixed || TransformUtil.isFixedMultiUnit(good.ifFixed))) {
                totalWeight += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(good.weight))
            }
        }
        tv_total_quantity.text = String.format("数量：%s件", NumberUtils.toStringDecimal(totalCount))
        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())
    }

    /**
     * A new KeyboardHelperAllot is made for each edit, replacing the one held before.
     */
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        keyboardHelper = KeyboardHelperAllot()
        val canEditPrice: Boolean
        if (isModify) {
            // The price can be edited in the dialog only in modify mode, and only when the loaded
            // order has can_edit_price "1".
            canEditPrice = orderDetail?.can_edit_price == "1"
        } else {
            canEditPrice = false
        }
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, warehouseOutId, true, isAllotPriceEnable, canEditPrice, isModify)?.apply {
            setOnClickListener(object : KeyboardHelperAllot.OnClickListener {
                override fun onConfirm(goods: AllotOrderGoods) {
                    // The edited copy replaces the row at the same index, so the list keeps its
                    // order and size.
                    selectedList.removeAt(position)
                    selectedList.add(position, goods)
                    selectedAdapter.notifyDataSetChanged()
                    count()
                }

                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }
            })
        }
        keyboardHelper?.show()
    }

    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    selectedAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    initGoodView()
                }.show()
    }

    private fun showDeleteOrderDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否删除该调拨单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    presenter.requestDeleteAllotOrder(allotId)
                }.show()
    }

    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销该调拨单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    presenter.requestRevokeAllotOrder(allotId)
                }.show()
    }

    /**
     * orderState is "3" for a draft, "0" for publish and null for modify. Example: in modify mode
     * each line carries only its existing id; otherwise it carries product_id, batch_number and
     * agent_sell_id so the server can create new lines.
     */
    private fun buildBody(orderState: String?): AllotOrderSaveBody {
        val body = AllotOrderSaveBody()
        body.allot_id = allotId
        body.out_warehouse_id = warehouseOutId
        body.in_warehouse_id = warehouseInId
        if (isModify) {
            body.can_edit_price = orderDetail?.can_edit_price
            // In modify mode sell_weight_unit is always sent as "0".
            body.sell_weight_unit = "0"
        }

        val products = arrayListOf<AllotOrderGoodParams>()

        for (good in selectedList) {
            val goodParams = AllotOrderGoodParams()
            goodParams.packageValue = good.packageValue
            goodParams.weight = good.weight
            goodParams.price = good.price
            if (isModify) {
                goodParams.id = good.id
            } else {
                goodParams.product_id = good.product_id
                goodParams.batch_number = good.batch_number
                goodParams.agent_sell_id = good.agent_sell_id
            }
            // board_id is sent only when the board setting is on.
            if (SystemSettingsUtils.isOpenBoard()) {
                goodParams.board_id = good.board_id
            }
            products.add(goodParams)
        }

        body.products = products
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = orderState
        // The price-permission flag is sent as 1 or 0 rather than as a boolean.
        body.have_auth = if (isAllotPriceEnable) 1 else 0

        return body
    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: out warehouse, in
     * warehouse, different warehouses, at least one goods line.
     */
    private fun checkData(): Boolean {
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择调出仓库")
            return false
        }
        if (warehouseInId.isNullOrEmpty()) {
            ToastUtils.show("请选择调入仓库")
            return false
        }
        if (warehouseOutId == warehouseInId) {
            ToastUtils.show("请选择不同的仓库")
            return false
        }
        if (selectedList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results 4137, 4144 and 4116 are handled whenever an intent came back; they do not check
        // resultCode.
        if (requestCode == 4137 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId != warehouse?.warehouse_id) {
                warehouseOutId = warehouse?.warehouse_id
                tv_warehouse_out.text = warehouse?.name
                selectedList.clear()
                selectedAdapter.notifyDataSetChanged()
                initGoodView()
            }
        } else if (requestCode == 4144 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId == warehouse?.warehouse_id) {
                ToastUtils.show("请选择不同仓库")
                return
            }
            warehouseInId = warehouse?.warehouse_id
            tv_warehouse_in.text = warehouse?.name
        } else if (requestCode == 4116 && data != null) {
            // The returned list replaces the whole selection rather than merging with it.
            val goodsList = data.getSerializableExtra("goodsList") as java.util.ArrayList<AllotOrderGoods>
            selectedList.clear()
            selectedList.addAll(goodsList)
            selectedAdapter.notifyDataSetChanged()
            initGoodView()

        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            data.apply {
                val boardId = getStringExtra("BoardId")
                val boardNumber = getStringExtra("BoardNumber")
                val costPrice = getStringExtra("CostPrice")
                // Passes the picked board id, number and cost price to the edit dialog that is
                // still open.
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        } else if (requestCode == 4179 && resultCode == RESULT_OK) {
            // A successful modify screen (started by start with isModify true) makes this screen
            // reload both the permission and the detail.
            onLoad()
        }
    }

    private fun showTopRightPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setAllotOrder(true)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            // Choice 0 opens a blank new order; choice 1 copies the loaded order. Both close this
            // screen, and choice 1 does nothing until the detail has loaded.
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        AllotOrderAddNewActivity.start(this@AllotOrderDetailNewActivity, null)
                        finish()
                    }
                    1 -> {
                        orderDetail?.let {
                            AllotOrderAddNewActivity.startForCopy(this@AllotOrderDetailNewActivity, it)
                            finish()
                        }
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    //----------打印----------
    private fun requestPrint() {
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }
        // The saved printer type picks the path: empty opens settings, "A" fetches print text from
        // the presenter, "B" prints the loaded detail over Bluetooth, and any other value is not
        // supported.
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this)
        } else if ("A" == SpUtils.getString("sp_printer_type")) {
            presenter.getPrintYMData(allotId)
        } else if ("B" == SpUtils.getString("sp_printer_type")) {
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (!mBluetoothAdapter.isEnabled) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(this)
                return
            }
            if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
                ToastUtils.show("请选择打印机")
                PrintfSettingActivity.startActivity(this)
                return
            }
            device = BluetoothUtil.getDevice(mBluetoothAdapter)
            if (device == null) {
                Toast.makeText(baseContext, "重新匹配蓝牙!", Toast.LENGTH_LONG).show()
                PrintfSettingActivity.startActivity(this)
                return
            }
            // When the printer is already connected it prints at once. Otherwise it only connects
            // here, and the print starts later in printerObserverCallback when state 1 arrives.
            if (ConnectStateEnum.Connected === SaasSalesApp.rtPrinter.connectState) {
                printRDAllotDetail()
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
        } else {
            ToastUtils.show("暂不支持打印")
        }
    }
    /**
     * The payload is kept in printText before printing so a later reconnect (event 296) can print it
     * again.
     */
    fun returnGetPrintYMDataResult(t: String) {
        // The text is saved first so the 296 event can reprint it even when printing is sent off
        // to the enable-Bluetooth request here.
        this.printText = t
        if (null == btAdapter) {
            // Device does not support Bluetooth
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, 4164)
            return
        }
        if (null != btAdapter) {
            if (btAdapter!!.isEnabled) {
                PrintYMHelper().print(activity, t)
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, 4164)
            }
        }
    }

    //润唐打印方法
    private fun printRDAllotDetail() {
        // Prints nothing until the order detail has loaded.
        orderDetail?.let {
            PrintRTHelper.getInstance().printAllocation(this, it)
        }
    }

    /**
     * Called by the printer observer, which is registered only between onStart and onStop. It acts
     * only for printer type "B", then switches to the UI thread. State 1 prints the loaded detail;
     * any other state shows a connection-failed toast.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        if (TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))) {
            return
        }
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        runOnUiThread {
            when (state) {
                1 -> printRDAllotDetail()
                else -> ToastUtils.show("连接失败")
            }
        }
    }

    /**
     * EventBus delivers this on the main thread by its onEventMainThread naming rule. Event 296
     * reconnects to the saved address and reprints printText; event 305 clears the saved address and
     * sends the user to printer settings.
     */
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            val numStr = SpUtils.getString("sp_print_num")
                            // The saved copy count is parsed as an integer; a count above 1 prints
                            // that many copies, otherwise one copy is printed.
                            val num = Integer.parseInt(numStr)
                            if (num > 1) {
                                PrintYMHelper().print(activity, printText, num)
                            } else {
                                PrintYMHelper().print(activity, printText)
                            }

                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {
                // Blanking the saved address means the next 296 event goes to settings instead of
                // reconnecting.
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Removed in onStop and added in onStart, so printer state changes reach this screen only
        // while it is visible.
        PrinterObserverManager.getInstance().remove(this)

    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns false to the base class hook; the reloads shown here happen through onLoad.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * Modify mode starts for result 4179 so the caller can reload after a successful edit;
         * view mode starts without a result.
         */
        fun start(context: Activity, allotId: String?, isModify: Boolean) {
            val intent = Intent(context, AllotOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", allotId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
