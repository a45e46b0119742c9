/*
 * Shows one saved purchase order read-only, reusing the input screen of its parent
 * BuyOrderActivity with every field disabled and the add buttons hidden. onInit builds the toolbar
 * and locks the widgets. onLoad then fetches the order through BuyService, and updateView fills
 * the labels, lists, images and action buttons from it. The order is held twice: detail is set
 * only by onLoad and serves return and copy, while buyOrderDetail is set in updateView and serves
 * sell-out and printing. Sell-out runs checkSellOut, then showSellOutDialog, then requestSellOut,
 * and finally onLoad. The EventBus registration made in onInit is released in onDestroy.
 */
package cn.solsarex.android.saas.sales.ui.module.buy

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments
import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.ShareExtensionEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.OrderAdvanceNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderBoxNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsBuyNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.OrderOtherNotEditAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.kyleduo.switchbutton.SwitchButton
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import de.greenrobot.event.EventBus

import java.util.Calendar

/**
 * Open so it can be subclassed; updateView compares the runtime class name, so the state-"0"
 * button rules apply only to this exact class and never to a subclass.
 */
open class BuyOrderDetailActivity : BuyOrderActivity() {
    companion object {

        /**
         * The "buyId" extra written here is the key onInit reads back, and every later request
         * depends on it.
         */
        fun start(context: Context, buyId: String) {
            context.startActivity(Intent(context, BuyOrderDetailActivity::class.java).apply {
                putExtra("buyId", buyId)
            })
        }

        private val MENU_ITEM_NEW_ID = 60
        private val MENU_ITEM_COPY_ID = 61 // 复制
        private val MENU_ITEM_REVOKE_ID = 62// 撤销
        private val MENU_ITEM_RETURN_ID = 63// 退货
    }

    /**
     * Empty until onInit copies the extra; all BuyService, PrintService and share requests send
     * it.
     */
    var buyId: String = ""
    /**
     * Set only when onLoad succeeds; the return button throws if it is still null, while the menu
     * return and copy entries do nothing in that case.
     */
    private var detail: BuyOrderDetail? = null
    /**
     * Assigned in updateView; sell-out and printer types B and C read it and throw when it is
     * null.
     */
    var buyOrderDetail: BuyOrderDetail? = null
    //蓝牙打印begin
    var printText: String = ""
    var device: BluetoothDevice? = null
    //蓝牙打印end
    private lateinit var viewToolbar: View
    /**
     * These three views are assigned in initToolBarView, which onInit calls before any of them is
     * touched.
     */
    lateinit var ivMore: ImageView
    lateinit var tvTitle: TextView
    lateinit var vNewFunction: View

    @SuppressLint("SetTextI18n")
    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // Registration lets onEventMainThread receive printer Events for as long as the screen
        // lives; onDestroy removes it.
        EventBus.getDefault().register(this)
        initToolBarView()
        // The id comes from start and must be present before initDetail and onLoad use it.
        buyId = intent.getStringExtra("buyId")
        findViewById<LinearLayout>(R.id.vg_header).visibility = View.VISIBLE
        // Runs after the toolbar is built, so every widget is locked before data arrives.
        initDetail()
    }

    /**
     * Inflates a custom toolbar and installs it in place of the default one; only back, more and
     * the new-function marker stay active.
     */
    private fun initToolBarView() {

        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        tvTitle = viewToolbar.findViewById<View>(R.id.tv_title) as TextView
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        ivMore = viewToolbar.findViewById<View>(R.id.iv_more) as ImageView
        vNewFunction = viewToolbar.findViewById(R.id.v_new_function)


        tvTitle.text = "采购明细"


        // The toolbar print icon stays hidden; printing is reached through btn_printing, wired in
        // initDetail.
        ivPrint.visibility = View.GONE
        ivMore.visibility = View.VISIBLE
        vNewFunction.visibility = View.VISIBLE
        viewToolbar.findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The more icon opens the action popup, anchored on viewToolbar.
        ivMore.setOnClickListener { showShareExtensionPop() }
        //新功能按钮
        vNewFunction.setOnClickListener {
        }

        setToolbarContainer(viewToolbar, false)
    }

    /**
     * Turns the inherited editor into a viewer. It disables the inputs and clears their hints so
     * that empty fields show blank, hides the add, discount, zero and arrow controls, and wires
     * the return, sell-out, modify and print buttons.
     */
    fun initDetail() {
        // 批号
        findViewById<EditText>(R.id.et_batch_number).isEnabled = false
        findViewById<EditText>(R.id.et_batch_number).hint = ""
        // The revoke button stays hidden, so revoking is reached only through option 5 of the
        // popup.
        findViewById<Button>(R.id.btn_revoke).visibility = View.GONE

        // 供应商+供应商负责人
        findViewById<LinearLayout>(R.id.vg_supplier).isEnabled = false
        findViewById<LinearLayout>(R.id.vg_employee).isEnabled = false
        findViewById<TextView>(R.id.tv_employee_value).hint = ""
        findViewById<TextView>(R.id.tv_supplier).hint = ""
        findViewById<ImageView>(R.id.iv_supplier_arrow).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_employee_arrow).visibility = View.GONE

        // 仓库
        findViewById<LinearLayout>(R.id.vg_warehouse).isEnabled = false
        findViewById<TextView>(R.id.tv_warehouse).hint = ""
        findViewById<ImageView>(R.id.iv_warehouse_arrow).visibility = View.GONE

        // 商品
        view<TextView>(R.id.tv_goods_add).visibility = View.GONE
        view<Button>(R.id.btn_discount).visibility = View.GONE


        // 包材
        view<TextView>(R.id.tv_box_add).visibility = View.GONE

        // 预付款
        view<TextView>(R.id.tv_advance_add).visibility = View.GONE
        // 其他费用
        view<TextView>(R.id.tv_other_add).visibility = View.GONE
        view<Button>(R.id.btn_zero).visibility = View.GONE // 抹零

        // 订单金额
        findViewById<ClearEditText>(R.id.et_order_amount).isEnabled = false
        findViewById<ClearEditText>(R.id.et_order_amount).hint = ""
        findViewById<Button>(R.id.btn_total_amount).visibility = View.GONE
        // 账户
        findViewById<LinearLayout>(R.id.vg_account).isEnabled = false
        findViewById<TextView>(R.id.tv_account).hint = ""
        findViewById<ImageView>(R.id.iv_account_arrow).visibility = View.GONE
        // 时间
        findViewById<LinearLayout>(R.id.vg_date).isEnabled = false
        findViewById<TextView>(R.id.tv_date).hint = ""
        findViewById<ImageView>(R.id.iv_date_arrow).visibility = View.GONE
        // 打印
        findViewById<Button>(R.id.btn_printing).visibility = View.VISIBLE

        // 备注
        findViewById<EditText>(R.id.et_note).isEnabled = false
        findViewById<EditText>(R.id.et_note).hint = ""
        findViewById<Button>(R.id.btn_buy).visibility = View.GONE
        findViewById<Button>(R.id.btn_draft).visibility = View.GONE

        // Uses detail from onLoad, so a tap before the first load completes throws.
        findViewById<Button>(R.id.btn_return)
                .setOnClickListener {
                    detail?.let { it1 ->
                        BuyReturnOrderActivity.start(this, it1)
                    } ?: throw NullPointerException()
                }
        // 售罄
        findViewById<Button>(R.id.btn_sell_out).setOnClickListener {
            // Drops a repeated tap on this button id, so a second tap cannot start a second
            // sell-out request.
            if (ClickUtils.isFastDoubleClick(R.id.btn_sell_out)) return@setOnClickListener
            // An unfinished order ("0") first asks the server about stock. A finished one goes
            // straight to the cancel confirmation without a server check.
            if (buyOrderDetail?.is_finish == "0") {
                checkSellOut()
            } else {
                showSellOutDialog(false)
            }
        }

        // 修改
        findViewById<Button>(R.id.btn_modify).setOnClickListener {
            // Passes only buyId; the modify screen receives no loaded data from here.
            BuyOrderModifyActivity.start(this, buyId)
        }

        findViewById<Button>(R.id.btn_printing).setOnClickListener {
            // Guarded against repeated taps so that one print job is not sent twice.
            if (ClickUtils.isFastDoubleClick(R.id.btn_printing)) return@setOnClickListener
            print()
        }
        //图片
        view<TextView>(R.id.tv_image_max).visibility = View.GONE
    }

    //是否在近一周内
    fun isLatestWeek(addTime: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -7)//增加-7天
        val time = calendar.time
        return time.time < addTime
    }

    /**
     * Runs on first show and again after sell-out and copy; each success overwrites detail and
     * redraws through updateView.
     */
    override fun onLoad() {
        super.onLoad()
        // bindUntilDestroy ends the subscription with the activity, and pageView supplies the
        // loading and error states for this request.
        BuyService.detail(buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<BuyOrderDetail>() {
                    override fun onSucceed(t: BuyOrderDetail?) {
                        // A null body throws here, so updateView never sees a null order.
                        detail = t ?: throw NullPointerException()
                        updateView(detail = t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    /**
     * Called with each fresh order. It reads goodsList, boxList, advanceList and otherList as they
     * stand after super.updateView, and rebuilds all four adapters every time instead of updating
     * them.
     */
    override fun updateView(detail: BuyOrderDetail) {
        super.updateView(detail)

        // Triggers onCreateOptionsMenu again, which adds nothing and returns true.
        invalidateOptionsMenu()
        buyOrderDetail = detail
        findViewById<TextView>(R.id.tv_order_state).text = detail.getStateText()
        view<TextView>(R.id.tv_order_no).text = detail.order_no
        view<TextView>(R.id.tv_create_user_name).text = detail.create_user_name

        // A blank batch number hides the batch row and clears batchOn. A set batch number hides
        // the switch but keeps it checked and shows the number. batchOn then drives the goods
        // adapter and the state-"0" buttons below.
        if (StringUtils.isBlank(detail.batch_number)) {
            view<LinearLayout>(R.id.vg_batch_number).visibility = View.GONE
            batchOn = false
        } else {
            view<SwitchButton>(R.id.cb_batch_number).visibility = View.GONE
            view<SwitchButton>(R.id.cb_batch_number).isChecked = true
            view<LinearLayout>(R.id.vg_batch_number).visibility = View.VISIBLE
            view<EditText>(R.id.et_batch_number).setText(detail.batch_number)
            batchOn = true
        }

        // Only "1" shows the return history row, which opens the return list for this buyId.
        if (detail.have_return == "1") {
            findViewById<LinearLayout>(R.id.vg_return_history).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.vg_return_history).setOnClickListener { BuyReturnListActivity.start(this, buyId) }
        } else {
            findViewById<LinearLayout>(R.id.vg_return_history).visibility = View.GONE
        }

        // When a goods line has a positive before_price, the price actually paid is moved to
        // buy_temporary_price and before_price is shown as price. Example: price "8" with
        // before_price "10" gives buy_temporary_price "8" and price "10"; before_price "0" leaves
        // the line unchanged.
        goodsList.forEach {
            if (NumberUtils.toDouble(it.before_price) > 0) {
                it.buy_temporary_price = it.price
                it.price = it.before_price
            }
        }


        // The read-only adapters receive batchOn before they are attached, so batch columns match
        // the order.
        goodsAdapter = OrderGoodsBuyNotEditAdapter(goodsList)
        goodsAdapter.batchOn = batchOn
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter

        boxAdapter = OrderBoxNotEditAdapter(boxList)
        findViewById<RecyclerView>(R.id.rv_box).adapter = boxAdapter

        advanceAdapter = OrderAdvanceNotEditAdapter(advanceList)
        findViewById<RecyclerView>(R.id.rv_advance).adapter = advanceAdapter

        otherAdapter = OrderOtherNotEditAdapter(otherList)
        findViewById<RecyclerView>(R.id.rv_other).adapter = otherAdapter

        // Existing images are shown from their server url: path takes the url and localPath is
        // emptied. The list is cleared first so a reload does not duplicate entries, and a null
        // images list throws.
        uploadImageList.clear()
        detail.images!!.forEach {
            it.path = it.url
            it.localPath = ""
            uploadImageList.add(it)
        }
        // Switches the image grid to view mode and redraws it with the new list.
        uploadImageAdapter!!.isEdit = false
        uploadImageAdapter!!.notifyDataSetChanged()
        // The label follows is_finish: "1" offers cancelling the sell-out, and any other value
        // offers selling out.
        if (detail.is_finish == "1") {
            findViewById<Button>(R.id.btn_sell_out).text = "取消售罄"
        } else {
            findViewById<Button>(R.id.btn_sell_out).text = "售罄"
        }
        // The modify button appears only when the server's action list contains MODIFY; a null
        // list hides it.
        if (detail.getActions()?.contains("MODIFY") == true) {
            findViewById<Button>(R.id.btn_modify).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.btn_modify).visibility = View.GONE
        }


        // Applies only to this exact class and state "0". Without a batch, return appears if
        // RETURN is allowed and sell-out is hidden; with a batch, sell-out is shown. Other states
        // keep the current visibility.
        if (javaClass.name == BuyOrderDetailActivity::class.java.name && detail.state == "0") {
            if (!batchOn) {
                if (detail.getActions()?.contains("RETURN") == true) {
                    findViewById<Button>(R.id.btn_return).visibility = View.VISIBLE
                }
                findViewById<Button>(R.id.btn_sell_out).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.btn_sell_out).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 检查售罄
     */
    private fun checkSellOut() {
        // Requires a loaded order with a warehouse_id, otherwise it throws before sending.
        val detail = buyOrderDetail
        BuyService.checkSellOut(buyId, detail?.warehouse_id
                ?: throw NullPointerException())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // No conflict reported, so the plain confirmation opens.
                    override fun onSucceed(t: Any?) {
                        showSellOutDialog(false)
                    }

                    override fun onApiException(context: Context?, code: Int?, errMsg: String?, t: Any?) {
                        super.onApiException(context, code, errMsg, t)
                        // Code 100 opens the dialog variant with isHasStock true; any other error
                        // goes only to the base handler.
                        if (code == 100) {
                            showSellOutDialog(true)
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@BuyOrderDetailActivity
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * 售罄提示对话框
     */
    private fun showSellOutDialog(isHasStock: Boolean) {
        // The wording depends on is_finish and isHasStock: unfinished orders get one of two
        // sell-out prompts, and finished ones get the cancel prompt. Only the positive button
        // sends a request.
        val content: String = if (buyOrderDetail?.is_finish == "0") {
            if (isHasStock) {
                "其它仓仍有库存，售罄之后不可再出库，请确定是否售罄？"
            } else {
                "售罄之后不可再出库，请确定是否售罄！"
            }
        } else {
            "请确定是否取消售罄？"
        }
        MaterialDialog.Builder(this)
                .title("提示")
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    requestSellOut()
                }
                .show()
    }

    /**
     * 确认售罄
     */
    private fun requestSellOut() {
        val detail = buyOrderDetail ?: throw NullPointerException()
        // Toggles the flag: is_finish "0" sends "1", and any other value sends "0". Example: a
        // finished order ("1") sends "0" to cancel the sell-out.
        BuyService.sellOut(buyId, if (detail.is_finish == "0") "1" else "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Reloads so that the button label and is_finish reflect the new state.
                        onLoad()
                    }

                    override fun showProgressDialog(): Context? {
                        return this@BuyOrderDetailActivity
                    }
                })
    }

    /**
     * 撤销单据对话框
     */
    private fun showRevokeDialog() {
        // A guard against repeated taps keeps a double press on the confirm button from sending
        // two revoke requests.
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销该订单？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    if (!ClickUtils.isFastDoubleClick()) {
                        requestRevoke()
                    }
                }
                .show()
    }

    /**
     * 撤销单据
     */
    private fun requestRevoke() {
        BuyService.revoke(buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // The screen closes once the order has been revoked.
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * Builds the purchase-order variant of the menu and handles options 0, 1, 3, 4 and 5 by their
     * state number.
     */
    private fun showShareExtensionPop() {
        val select = SalesMenuSelectPop(this)
        select.setPurchaseOrder( true)
        select.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                // 选项:0=新增,1=复制,3=分享,4=退货,5=撤单
                when (state) {
                    0 -> {
                        //新建采购单
                        val intent = Intent(activity, BuyOrderActivity::class.java)
                        startActivity(intent)
                        // Closes the detail screen so that only the new blank order remains.
                        finish()
                    }
                    1   -> {
                        /**
                         * 复制采购单的数据，重新采购商品的时候，清空旧的批号，重新生成
                         */
                        val detail = detail
                        // This clears id, batch_number and source_code on the products of the held
                        // detail itself, not a copy. The detail is reloaded after the copy starts.
                        if (detail != null) {
                            detail.products?.forEach {
                                it.id = null
                                it.batch_number = ""
                                it.source_code = null
                            }
                        }

                        // The copy screen gets the same detail object whose product ids and batch
                        // numbers were just cleared.
                        detail?.let { BuyOrderActivity.startForCopy(activity, it) }
                        onLoad()
                    }
                    3   -> {
                        shareShareExtension()
                    }
                    4   -> {
                        // Unlike the return button, this returns silently when detail has not
                        // loaded.
                        detail?.let { BuyReturnOrderActivity.start(this@BuyOrderDetailActivity, it) }
                    }
                    5   -> {
                        showRevokeDialog()
                    }
                }


            }
        })
        select.show(viewToolbar)
    }

    /**
     * 分享下单提成
     */
    private fun shareShareExtension() {
        // Asks the server for share content for this order; a null result throws instead of
        // opening the dialog.
        SalesOrderService.shareShareExtension("5", null, buyId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareExtensionEntity>() {
                    override fun onSucceed(t: ShareExtensionEntity?) {
                        showExtensionDialog(share = t ?: throw NullPointerException())
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    /**
     * 下单提成 对话框
     */
    @SuppressLint("InflateParams")
    fun showExtensionDialog(share: ShareExtensionEntity) {
        // Shows a bottom sheet whose tapped view picks the share platform. Each choice copies
        // summary, title, url and img_url into a ShareOwedOrder and shares it with share_id, then
        // dismisses. Cancel only dismisses, and other views do nothing.
        DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)))
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener({ plus, view ->
                    val order = ShareOwedOrder()
                    order.content = share.summary
                    order.title = share.title
                    order.url = share.url
                    order.img_url = share.img_url
                    when (view.id) {
                        R.id.tv_wx_circle -> {
                            order.platformName = WechatMoments.NAME
                            ShareUtil.shareExtension(this as BaseActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_wx_friend -> {
                            order.platformName = Wechat.NAME
                            ShareUtil.shareExtension(this as BaseActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_wx_qq -> {
                            order.platformName = QQ.NAME
                            ShareUtil.shareExtension(this as BaseActivity, order, share.share_id)
                            plus.dismiss()
                        }
                        R.id.tv_cancel -> {
                            plus.dismiss()
                        }
                    }
                })
                .create()
                .show()
    }

    /**
     * Stops in SUNMI_MODE. Otherwise Bluetooth must pass checkBluetoothEnable, and the saved
     * printer type picks the path: "A" prints server text, "B" and "C" print the loaded order
     * locally, and any other value shows a toast. The local device shadows the field of the same
     * name.
     */
    private fun print() {
        var flag = true
        /**********************************商米**************************************/
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            flag = false
        }
        if (flag) {
            val adapter = BluetoothUtil.getBTAdapter()//获取手机可用的蓝牙设备
            val device = BluetoothUtil.getDevice(adapter)
            if (PrintManyUtil.checkBluetoothEnable(activity, adapter, device)) {
                // Read on every call, so a type changed in settings takes effect on the next
                // print.
                var type = SpUtils.getString("sp_printer_type")
                if (type == "A") {
                    PrintService.printBuy(buyId)
                            .compose(bindUntilDestroy())
                            .subscribe(object : cn.solsarex.android.saas.sales.util.HttpObserver<String>() {

                                override fun onSucceed(t: String?) {
                                    // The fetched text is kept in printText so that event 296 can print
                                    // it again after a reconnect.
                                    printText = t.run { this ?: throw NullPointerException() }

                                    // When the adapter is null or disabled, the print call is
                                    // skipped.
                                    if (adapter == null || !adapter!!.isEnabled()) {
                                        return
                                    }
                                    // Prints the fetched text through a new helper instance.
                                    PrintYMHelper().print(activity, t)
                                }

                                override fun showProgressDialog(): Context? {
                                    return activity
                                }
                            })
                } else if (type == "B") {
                    // Type "B" prints through printBuyDetailRD and needs the loaded order.
                    val detail = buyOrderDetail ?: throw NullPointerException()
                    PrintManyUtil.printBuyDetailRD(this, detail)
                } else if (type == "C") {
                    val detail = buyOrderDetail ?: throw NullPointerException()
                    PrintManyUtil.printBuyDetail(this, detail, type)
                } else {
                    ToastUtils.show("暂不支持打印")
                }
            }
        }
    }

    /**
     * The account picker result sets and shows the chosen account. Request 4149 returns from
     * printer settings and retries printing whatever the resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.REQUEST_CODE_ACCOUNT_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                setAccount(data!!.getSerializableExtra("account") as Account)
                view<TextView>(R.id.tv_account).text = getAccount()?.name
            }
        } else if (requestCode == 4149) {
            print()
        }
    }

    /**
     * greenrobot EventBus delivers events on the main thread to methods with this name; only msg
     * 296 and 305 are handled.
     */
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // Without a saved printer address, the settings screen opens with request 4149. With
            // one, the app connects and prints the last fetched printText.
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (address == null || "" == address) {
                    PrintfSettingActivity.startActivity(this, 4149)
                } else {
                    // Connects to the saved address and, in the callback, prints the text kept
                    // from the last type "A" fetch.
                    PrintYMHelper().connect1(activity, address, true) { PrintYMHelper().print(activity, printText) }
                }
            }
            // Clears the saved address before opening settings, so a later 296 also opens settings
            // until a new address is stored.
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so that no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Returns true without inflating anything, so the system menu stays empty; all actions live in
     * the custom toolbar popup.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
