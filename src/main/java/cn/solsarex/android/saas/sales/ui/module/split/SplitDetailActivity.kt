/*
 * Shows one disassembly order, loaded by the id passed to start, as a read-only screen, and lets
 * the user revoke it, toggle its sold-out state, copy it into a new order, or print it. onInit
 * reads the id, builds the presenter and wires the two lists, and onLoad asks the presenter for
 * the detail. The loaded order arrives through returnSplitDetailData, which stores it in
 * orderDetail and fills the views. Sell-out, copy and Bluetooth printing all read orderDetail, so
 * before a load succeeds they do nothing or send a null id. Printing goes either to a cloud
 * service by splitId or to a Bluetooth printer, and the activity registers as a printer observer
 * only between onStart and onStop.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.service.OrderNewService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.split.SplitSelectInAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitSelectOutAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_split_detail.*

/**
 * 拆卸单详情
 */
class SplitDetailActivity : ProgressActivity(), PrinterObserver {

    // Guards both cloud print paths against overlapping requests: it is set before the request and
    // cleared only in onFinish, so an XP print still in flight also blocks a KM print.
    private var cloudPrintFlag: Boolean = false
    private lateinit var splitDetailPresenter: SplitDetailPresenter
    private var splitId: String? = null
    // Stays null until returnSplitDetailData receives a non-null order.
    private var orderDetail: SplitOrderDetail? = null
    // The adapters below wrap these exact list instances, so refreshes must clear and refill them
    // in place rather than reassign them.
    private var outList = arrayListOf<SplitSelectedGoods>()
    private var inList = arrayListOf<SplitSelectedGoods>()
    private var outAdapter = SplitSelectOutAdapter(outList)
    private var inAdapter = SplitSelectInAdapter(inList)
    private lateinit var viewToolbar: View
    // Checked and unchecked markers for the two batch options, sized in onInit because
    // setCompoundDrawables draws a drawable with whatever bounds it already has.
    lateinit var drawableSelect: Drawable
    lateinit var drawableUnSelect: Drawable
    companion object {
        /**
         * detailId may be null; the extra key must match the one read in onInit.
         */
        fun start(activity: Activity, detailId: String?) {
            Intent(activity, SplitDetailActivity::class.java)
                    .apply {
                        putExtra("object_id", detailId)
                    }
                    .run { activity.startActivity(this) }
        }
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_split_detail
    }

    override fun onInit(savedInstanceState: Bundle?) {
        initToolBarView()
        // Bounds are set to the drawable's minimum size, since without bounds it would draw with
        // zero size when passed to setCompoundDrawables.
        drawableSelect = resources.getDrawable(R.mipmap.ic_button_select_02)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)

        drawableUnSelect = resources.getDrawable(R.mipmap.ic_button_select_01)
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)
        // Caps the note at 100 characters and runs EmojiInputFilter on input, although the field
        // is disabled once data arrives.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        splitId = intent.getStringExtra("object_id")
        splitDetailPresenter = SplitDetailPresenter(this)

        rv_parent.layoutManager = LinearLayoutManager(this)
        rv_parent.adapter = outAdapter
        // Nested scrolling is turned off so the list does not take part in nested scrolling with
        // its parent.
        rv_parent.isNestedScrollingEnabled = false

        rv_child.layoutManager = LinearLayoutManager(this)
        rv_child.adapter = inAdapter
        rv_child.isNestedScrollingEnabled = false

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }
        // Asks the server first; the confirmation dialog opens from the response in
        // checkSellOutAjax.
        tv_sell_out.setOnClickListener {
            checkSellOutAjax()
        }
        // Cancelling sold-out skips the server check and opens the dialog directly.
        tv_sell_out_cancel.setOnClickListener {
            showSellOutDialog()
        }
        
    }

    override fun onLoad() {
        // Also called after a successful sold-out update, so the whole screen is rebuilt from
        // fresh data.
        splitDetailPresenter.getSplitDetail(splitId)
    }

    private fun initToolBarView() {
        // Inflated with no parent and kept in a field because showOperatorPop anchors its popup to
        // it.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById<TextView>(R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivMenu = viewToolbar.findViewById<ImageView>(R.id.iv_function)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)
        tvTitle.text = "拆卸单详情"
        ivPrint.visibility = View.VISIBLE
        ivMenu.visibility = View.VISIBLE
        vNewFunction.visibility = View.GONE
        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        ivPrint.setOnClickListener {
            // The double-click guard stops one tap from starting two prints.
            if (!ClickUtils.isFastDoubleClick()){
                print()
            }
        }
        ivMenu.setOnClickListener { showOperatorPop() }
        setToolbarContainer(viewToolbar, false)
    }

    // A null order returns early and leaves whatever the screen showed before.
    fun returnSplitDetailData(t: SplitOrderDetail?) {
        if (t == null) {
            return
        }

        orderDetail = t

        // Hints are cleared and the note disabled because this screen only displays a saved order.
        tv_warehouse_out.hint = null
        tv_date.hint = null
        et_note.hint = null
        et_note.isEnabled = false

        //配置状态图片
        val drawable: Drawable? = if (t.state == "0") {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
        } else if (t.state == "3") {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
        }
        // is_same_batch "1" wins over is_new_batch. The board number is appended after two spaces,
        // e.g. batch "B01" with board "7" shows "B01  板号:7", and an empty board leaves "B01  ".
        if (t.is_same_batch == "1") {  //使用原批次
            view_batch.visibility = View.VISIBLE
            etv_batch_number.setText(t.batch_number + "  ${if (t.board_number.isNullOrEmpty()) "" else "板号:" + t.board_number}")
            tv_batch_same.setCompoundDrawables(drawableSelect, null, null, null)
            tv_batch_new.setCompoundDrawables(drawableUnSelect, null, null, null)
            inAdapter.isShowSuggestPrice = true
        } else {  //新批号
            if(t.is_new_batch == "1") {
                view_batch.visibility = View.VISIBLE
                etv_batch_number.setText(t.batch_number)
                tv_batch_same.setCompoundDrawables(drawableUnSelect, null, null, null)
                tv_batch_new.setCompoundDrawables(drawableSelect, null, null, null)
                inAdapter.isShowSuggestPrice = true
            }else{
                // With neither flag set, the batch row is hidden and the derived list hides its
                // suggested price.
                view_batch.visibility = View.GONE
                inAdapter.isShowSuggestPrice = false
            }
        }

        tv_order_state.text = t.getStateName()
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        tv_order_no.text = "单号：${t.order_no}"

        //原品仓库
        val listOut: List<SplitSelectedGoods>? = t.original_products
        // A null list keeps the old rows; an empty list clears them but leaves the previous
        // warehouse text.
        if (listOut != null) {
            outList.clear()
            outList.addAll(listOut)
            outAdapter.notifyDataSetChanged()

            if (listOut.size > 0)
                // The warehouse is taken from the first original product only.
                tv_warehouse_out.text = listOut[0].warehouse_name
        }

        //衍生品
        val listIn: List<SplitSelectedGoods>? = t.derive_products
        if (listIn != null) {
            inList.clear()
            inList.addAll(listIn)
            inAdapter.notifyDataSetChanged()
        }

        //制单日期
        tv_date.text = t.tdate
        tv_create_time.text = t.create_time
        tv_update_time.text = t.update_time

        //备注
        et_note.setText(t.note)

        //配置按钮显示
        val actions = t.actions
        // When actions is null, the revoke button keeps its current visibility.
        if (actions != null) {
            // Revoke shows only if the server allows "REVOKE" and the order is not marked finished
            // ("1").
            if (actions.contains("REVOKE") && t.is_finish != "1") {
                btn_revoke.visibility = View.VISIBLE
            } else {
                btn_revoke.visibility = View.GONE
            }
        }

        //售罄按钮显示
        if (t.state == "0" && t.is_new_batch == "1" && !t.is_finish.isNullOrEmpty()) {
            ll_bottom.visibility = View.VISIBLE
            if (t.is_finish == "1") {
                tv_sell_out.visibility = View.GONE
                tv_sell_out_cancel.visibility = View.VISIBLE
            } else {
                tv_sell_out.visibility = View.VISIBLE
                tv_sell_out_cancel.visibility = View.GONE
            }
        } else {

            // Otherwise the bottom bar is shown only when it holds a visible revoke button.
            if (btn_revoke.visibility == View.GONE) {
                ll_bottom.visibility = View.GONE
            } else {
                ll_bottom.visibility = View.VISIBLE
            }
        }
    }

    //撤销
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    splitDetailPresenter.revokeSplitOrder(splitId)
                }
                .show()
    }


    fun showSellOutDialog(isHasStock: Boolean = false, errMsg: String? = null) {
        // is_finish "0" with stock shows the server message (or blank), is_finish "0" without
        // stock shows the fixed warning, and anything else, including no loaded order, asks to
        // cancel sold-out.
        val content: String? = when {
            orderDetail?.is_finish == "0" -> {
                if (isHasStock) errMsg ?: ""
                else "售罄之后不可再出库，请确定是否售罄！"
            }
            else -> {
                "请确定是否取消售罄？"
            }
        }
        val dialog = CommonConfirmDialog.newInstance("", content, true)

        dialog.show(supportFragmentManager, "common")
        // The listener is attached after show but before any tap, so onConfirm still fires.
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // Sends 1 when the order is currently "0" (mark sold out) and 0 otherwise (undo).
                updateSelloutState(if (orderDetail?.is_finish == "0") 1 else 0)
                dialog.dismiss()
            }
        })
    }

    private fun checkSellOutAjax() {
        OrderNewService.checkSellOutAjax(orderDetail?.assemble_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        showSellOutDialog()
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        // Code 200 arriving as an API exception carries a stock message, which
                        // becomes the dialog text; other failures open no dialog.
                        if (code == 200)
                            showSellOutDialog(true, errMsg)

                    }

                    override fun showToast(): Boolean = false
                })
    }

    private fun updateSelloutState(is_finish: Int) {
        OrderNewService.updateAssembleFinishState(orderDetail?.assemble_id, is_finish)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {

                    override fun onSucceed(t: Any?) {
                        // Reloading refreshes is_finish, which swaps the sell-out and cancel
                        // buttons.
                        onLoad()
                    }
                })
    }

    //弹出操作按钮
    private fun showOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setSplitOrder(true)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                // 0 opens a blank add screen, 1 copies the loaded order (ignored until one is
                // loaded); both close this screen.
                when (state) {
                    0 -> {
                        SplitAddActivity.start(this@SplitDetailActivity)
                        finish()
                    }
                    1 -> {
                        if (orderDetail != null) {
                            SplitAddActivity.startForCopy(this@SplitDetailActivity,orderDetail)
                            finish()
                        }
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning with request code 4149 and the "intent_printer_connecting" flag set retries
        // the print.
        if (requestCode == 4149 && data != null
                && data.getBooleanExtra("intent_printer_connecting", false)) {
            print()
        }
    }

    // SUNMI mode blocks all printing. Types "E" and "H" print through the cloud by splitId without
    // Bluetooth. Every other type first passes the Bluetooth check; then "C" and "B" print
    // orderDetail, and the rest show a toast.
    private fun print() {

        val printerType = SpUtils.getString("sp_printer_type")

        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }

        if ("E" == printerType) {
            assembleXpPrint()
            return
        }

        if ("H" == printerType) {
            assembleKMPrint()
            return
        }


        val btAdapter = BluetoothUtil.getBTAdapter()
        val printerDevice = BluetoothUtil.getDevice(btAdapter)

        if (PrintManyUtil.checkBluetoothEnable(this@SplitDetailActivity, btAdapter, printerDevice)) {
            if (printerType == "C") {
                // Before the detail loads, orderDetail is null and nothing is printed.
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetail(this@SplitDetailActivity, 1, it, "C")
                }
            } else if (printerType == "B") {
                orderDetail?.let {
                    PrintManyUtil.printSplitOrderDetailRD(this@SplitDetailActivity, 1, it)
                }
            } else {
                ToastUtils.show("暂不支持打印！")
            }
        }
    }

    //Xp云打印
    private fun assembleXpPrint() {

        // A second tap while a cloud request is pending is dropped silently.
        if (cloudPrintFlag)
            return

        cloudPrintFlag = true

        PrintService.assembleXpPrint(splitId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    // Success has no visible effect here; onFinish clears the guard.
                    override fun onSucceed(t: Any?) {
                    }
                })
    }

    //KM云打印
    private fun assembleKMPrint() {

        if (cloudPrintFlag)
            return

        cloudPrintFlag = true

        PrintService.assembleKMPrint(splitId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    // Clearing in onFinish rather than onSucceed re-enables printing after
                    // failures too.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(t: Any?) {
                    }
                })
    }


    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        // Only the "B" printer type reacts to connection changes.
        if (SpUtils.getString("sp_printer_type") != "B") {
            return
        }
        // The callback may arrive off the main thread, so toasts and printing are posted to the UI
        // thread; state 1 starts printing and any other state reports a failed connection.
        this.runOnUiThread(Runnable {
            if (state != 1) {
                ToastUtils.show("连接失败")
            } else {
                print()
            }
        })
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {
    }

    override fun onStop() {
        super.onStop()
        // Removing the observer here, paired with adding it in onStart, limits printer callbacks
        // to the time the screen is visible.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }
}
