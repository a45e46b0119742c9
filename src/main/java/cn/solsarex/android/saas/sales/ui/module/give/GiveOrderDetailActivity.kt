/*
 * Shows one gift order read-only, loaded by the id passed in the launching intent, and offers
 * revoke and printing. onInit locks every form field and wires the goods and image lists. onLoad
 * fetches the order, and updateView fills the views and keeps the result in detail, which the
 * Bluetooth print reads. The toolbar print item routes by the saved printer type either to a
 * server print request guarded by cloudPrintFlag, or to a Bluetooth print of detail. While the
 * screen is started it is registered as a printer observer, so a connection callback for type "B"
 * retries the print.
 */
package cn.solsarex.android.saas.sales.ui.module.give

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.SalesOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsGiveNotEditAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_give_order.*

class GiveOrderDetailActivity :ProgressActivity(),PrinterObserver {

    // Set while a server print request is in flight and cleared in onFinish, so repeated taps send
    // only one request at a time.
    private var cloudPrintFlag: Boolean = false
    // Read from the "object_id" extra in onInit; every request on this screen passes it, so it
    // stays null if the screen is opened without that extra.
    private var sellGiveId: String? = null
    var goodsList = ArrayList<GoodsItem>()
    // The adapter holds this same list instance, so updateView refills goodsList in place and only
    // notifies the adapter rather than replacing its data.
    val goodsAdapter = OrderGoodsGiveNotEditAdapter(goodsList)
    // Backing list of the image grid; the adapter wraps this instance, so the tap handlers can
    // index into it by adapter position.
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private var selectImage = ArrayList<LocalMedia>()
    // Last order returned by onLoad; while it is null the Bluetooth print branches do nothing.
    private var detail:SalesOrder? = null

    companion object {

        /**
         * Opens this screen for one gift order; the id goes under the same "object_id" key that
         * onInit reads back.
         */
        fun start(context: Context, sellGiveId: String) {
            val intent = Intent(context, GiveOrderDetailActivity::class.java)
            intent.putExtra("object_id", sellGiveId)
            context.startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a single always-visible print action under MENU_ITEM_DEFAULT_ID, the id
        // onOptionsItemSelected matches.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "打印")
                .setIcon(R.mipmap.ic_print_black_flag)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Fast double taps are dropped so one press starts one print path.
            if(!ClickUtils.isFastDoubleClick()){
                judgementConnection()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_give_order
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("赠送单详情")
        sellGiveId = intent.getStringExtra("object_id")

        // Pickers and arrows are hidden or emptied because the detail is read-only; their values
        // are filled later by updateView.
        vg_header.visibility = View.VISIBLE
        tv_customer_value.hint = ""
        iv_customer_arrow.visibility = View.GONE
        tv_warehouse_value.hint = ""
        iv_warehouse_arrow.visibility = View.GONE

        tv_product_add.visibility = View.GONE
        btn_scan.visibility = View.GONE
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter

        // 表单锁定
        tv_date.hint = ""
        iv_date_arrow.visibility = View.GONE
        tv_applicant.hint = null
        iv_applicant_arrow.visibility = View.GONE

        // 都不能编辑
        et_note.isEnabled = false
        et_note.hint = ""
        // The revoke button starts hidden; updateView shows it only when the server lists REVOKE
        // among the order's actions.
        btn_revoke.visibility = View.GONE
        btn_draft.visibility = View.GONE
        btn_give.visibility = View.GONE

        btn_revoke.setOnClickListener { showRevokeDialog() }

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Registering both child ids routes their taps into the child click listener: the upload
        // panel opens the permission dialog, and delete removes the entry at that position.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.vt_upload_panel)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.vt_upload_panel) {
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                // Removing by adapter position works because the adapter wraps uploadImageList, so
                // both share indexes.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        // Tapping an image builds a preview list from the entries that have a path and opens the
        // previewer at the tapped image.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val list = java.util.ArrayList<LocalMedia>()
            for (item in uploadImageList) {
                if (!item.path.isNullOrEmpty()) {
                    list.add(com.luck.picture.lib.entity.LocalMedia().apply { path = item.path })
                }
            }
            // The preview list skips entries with an empty path, so it can be shorter than
            // uploadImageList. The tapped entry's index is mapped onto the preview list.
            val previewIndex = uploadImageList.take(position).count { !it.path.isNullOrEmpty() }
            // For example, with paths [a, empty, b] and a tap at position 2, take(2) holds one
            // non-empty path, so the preview opens at index 1, which is b. A tap on an entry with
            // no path opens nothing.
            if (position < uploadImageList.size && !uploadImageList[position].path.isNullOrEmpty()) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(previewIndex, false, list)
            }
        }
    }

    // Created in onInit; the field is nullable, hence the safe calls on it.
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    // Fetches the order, unwraps the response and binds the request to the activity's lifetime;
    // only a non-null result reaches updateView.
    override fun onLoad() {
        SalesOrderService.detailGiveOrder(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {

                    // Hands this activity to HttpObserver as the page view for this request.
                    override fun showPageView(): IPageView {
                        return this@GiveOrderDetailActivity
                    }

                    override fun onSucceed(t: SalesOrder?) {
                        if (t != null) {
                            // 赠送单详情反显
                            detail = t
                            updateView(t)
                        }
                    }

                })
    }

    // Fills every view from the loaded order. It can run again after a reload, so the goods and
    // image lists are cleared before they are refilled.
    private fun updateView(t: SalesOrder) {
        tv_order_state.text = getStateText(t.state)
        // States other than the three known constants leave the status image unchanged.
        if (t.state == Constant.Give.ORDER_STATE_DEFAULT) {
            img_status.setImageResource(R.mipmap.ic_sales_status)
        } else if (t.state == Constant.Give.ORDER_STATE_DRAFT) {
            img_status.setImageResource(R.mipmap.ic_draft_status)
        } else if (t.state == Constant.Give.ORDER_STATE_REVOKE) {
            img_status.setImageResource(R.mipmap.ic_revoke_status)
        }

        tv_order_no.text = String.format("单号：%s",t.order_no)
        tv_create_user_name.text = t.create_user_name
        tv_customer_value.text = t.custom_name
        tv_warehouse_value.text = t.warehouse_name
        // With no products the goods list is hidden, and the count and total texts keep whatever
        // they held before.
        if(!t.products.isEmpty()){
            rv_goods.visibility = View.VISIBLE
            goodsList.clear()
            goodsList.addAll(t.products)
            // Cost prices show only when the server sends cost_price_show as "1".
            goodsAdapter.isShowCostPriceAuth = t.cost_price_show == "1"
            goodsAdapter.notifyDataSetChanged()
            tv_give_count.text = String.format("赠送商品：%s",goodsList.size)
            // The total is formatted by NumberUtils, then SpanUtil gets the "¥" marker and two
            // text styles to apply.
            SpanUtil.setOrderNoDataTextColor(
                    this,
                    tv_total_amount,
                    String.format("合计金额：¥%s",NumberUtils.toStringDecimal(t.total_product_cost)),
                    "¥",
                    R.style.tvStyleThree,
                    R.style.tvStyleSeven
            )
        }else{
            rv_goods.visibility = View.GONE
        }
        // 赠送单
        tv_date.text = t.tdate
        tv_applicant.text = t.applicant_user_name

        et_note.setText(t.note)
        if (t.actions.contains("REVOKE")) {
            btn_revoke.visibility = View.VISIBLE
        }


        uploadImageList.clear()
        // The image area hides only when there are no images and the state is not "3". When the
        // state is "3", the grid stays visible even if empty, becomes editable and shows the tip.
        if (t.images.isNullOrEmpty() && t.state != "3") {
            rv_pic.visibility = View.GONE
            tv_pic_tips.visibility = View.GONE
        } else {
            rv_pic.visibility = View.VISIBLE
            t.images?.let {
                for(entity in it){
                    // Server images take their url as path and clear localPath; the grid and
                    // preview read path, so they show the remote copy.
                    entity.path = entity.url
                    entity.localPath = ""
                    uploadImageList.add(entity)
                }
            }
            uploadImageAdapter?.isEdit = t.state == "3"
            uploadImageAdapter?.notifyDataSetChanged()
            tv_pic_tips.visibility = if (t.state == "3") View.VISIBLE else View.GONE
        }
    }

    // Asks for confirmation first; only the positive button sends the revoke request.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("确定撤销吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    requestRevoke()
                }
                .show()
    }

    private fun requestRevoke() {
        // Revokes the order on the server, with a progress dialog shown over this activity.
        SalesOrderService.cancelGiveOrder(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SalesOrder>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    // A null result reloads this screen instead of reopening it with an empty id.
                    override fun onSucceed(t: SalesOrder?) {
                        if (t == null) {
                            onLoad()
                            return
                        }
                        // On success the screen restarts on the id the server returns and closes
                        // itself, so the new state comes from a fresh load.
                        start(activity, t.sell_give_id.orEmpty())
                        finish()
                    }

                })
    }

    // Maps the three known state constants to labels; any other state, or null, gives the unknown
    // label.
    private fun getStateText(state: String?): String {
        return if (state == Constant.Give.ORDER_STATE_DEFAULT) {
            "已赠送"
        } else if (state == Constant.Give.ORDER_STATE_DRAFT) {
            "草稿"
        } else if (state == Constant.Give.ORDER_STATE_REVOKE) {
            "已撤销"
        } else {
            "未知"
        }
    }
    // 判断是云打印机还是蓝牙打印机
    private fun judgementConnection(){
        // The saved printer type picks the path: "E" and "H" send a server print request, and any
        // other type goes through Bluetooth.
        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType){
            sellGiveXpPrint()
        }else if ("H" == printerType) {
            sellGiveKMPrint()
        }else{
            // 蓝牙打印机
            val adapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(adapter)
            // 连接了蓝牙后再打印
            if(PrintManyUtil.checkBluetoothEnable(activity,adapter,device)){
                when(printerType){
                    // RD
                    "B" -> {
                        detail?.let { PrintManyUtil.printGiveOrderRD(activity,it) }
                    }
                    // 一般的
                    "C" -> {
                        detail?.let { PrintManyUtil.printGiveOrder(activity,it,"C") }
                    }
                    else ->{
                        ToastUtils.show("不支持的打印机类型")
                    }
                }

            }
        }
    }

    // Server print for type "E". The flag blocks a second request until onFinish clears it.
    private fun sellGiveXpPrint(){
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
        PrintService.sellGiveXpPrint(sellGiveId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The response body is not used.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    // Same guarded request as sellGiveXpPrint, for type "H". Both share cloudPrintFlag, so only
    // one of the two can be in flight at a time.
    private fun sellGiveKMPrint(){
        if (cloudPrintFlag) {
            return
        }
        cloudPrintFlag = true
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

    // Callbacks are ignored unless the saved type is "B". The work is posted with runOnUiThread
    // because it shows toasts and may start a print.
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if ("B" != SpUtils.getString("sp_printer_type")) return

        runOnUiThread {
            // 1 表示连接成功
            if (state != 1) {
                ToastUtils.show("连接失败")
                return@runOnUiThread
            }
            // 连接上后再判断是什么打印机
            judgementConnection()
        }
    }

    // Data read from the printer is not used on this screen.
    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, msg: ByteArray?) {
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the add in onStart, so a stopped screen receives no printer callbacks.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so printerObserverCallback can retry a print only while
        // this screen is visible.
        PrinterObserverManager.getInstance().add(this)
    }
}
