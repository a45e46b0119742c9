/*
 * Shows one box-return record, fetched by the id passed to start, with its returned boxes, totals
 * and images, and lets the user revoke or print it. onInit wires the lists and buttons and binds
 * the printing service, onLoad requests the detail, and updateView fills the screen. Printing
 * starts in judgementConnection, which picks a path from the saved printer type: a second detail
 * fetch routed by a type code through getShopDetail, a server print call guarded by
 * cloudPrintFlag, or server-made text sent over Bluetooth through PrintYMHelper. Enabling
 * Bluetooth, EventBus events and printer observer callbacks all lead back into this flow, and
 * printYMData keeps the last text so it can be printed again after a connection.
 */
package cn.solsarex.android.saas.sales.ui.module.home

import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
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
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.ReturnBoxDetail
import cn.solsarex.android.saas.sales.entity.ShopDetail
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.ReturnBoxNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SMPrintfHelper
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import cn.solsarex.android.saas.sales.util.sunmi.SunmiUtil
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_plastic_box_return_detail_new.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import woyou.aidlservice.jiuiv5.IWoyouService

class PlasticBoxReturnDetailActivity : ProgressActivity(), PrinterObserver {

    companion object {
        /**
         * Puts the id under the "id" extra, which onInit reads back; with a null context nothing
         * is started.
         */
        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PlasticBoxReturnDetailActivity::class.java)
            intent.putExtra("id", id)
            context?.startActivity(intent)
        }
    }

    /**
     * Set to true while a server print request is pending and cleared in onFinish, so repeated
     * taps send nothing until the current request completes, whether it succeeds or fails.
     */
    private var cloudPrintFlag = false;

    /**
     * Read from the intent in onInit and used by the detail fetch, the revoke call and every
     * server print request.
     */
    var returnBoxId: String? = null
    /**
     * Shared with boxAdapter; updateView refills this same list and then notifies the adapter, so
     * the adapter never needs a new list.
     */
    private val boxList = ArrayList<PlasticBox>()
    private val boxAdapter = ReturnBoxNewAdapter(boxList);
    /**
     * Set and cleared by the service connection in initSunMi; it stays null until the bind
     * completes, and the type 1 print path passes it to SunmiUtil as it stands.
     */
    var woyouService: IWoyouService? = null
    /**
     * Holds the text from the last getPrintBoxReturn response, so the print can resume after
     * Bluetooth is enabled in onActivityResult or after event 296; it is empty until the first
     * such response.
     */
    var printYMData: String = ""

    override fun getToolbarTitle() = "退筐详情"
    override fun getContentResId() = R.layout.activity_plastic_box_return_detail_new

    override fun onInit(savedInstanceState: Bundle?) {
        returnBoxId = intent.getStringExtra("id")
        rv_box.layoutManager = LinearLayoutManager(this)
        rv_box.adapter = boxAdapter

        tv_revoke.setOnClickListener {
            // On success the screen closes; bindUntilDestroy ties the subscription to this
            // activity's lifetime.
            FinanceService.revoke(returnBoxId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<Any>() {
                        override fun onSucceed(t: Any?) {
                            this@PlasticBoxReturnDetailActivity.finish()
                        }

                        override fun showPageView(): IPageView {
                            return this@PlasticBoxReturnDetailActivity
                        }
                    })
        }
        tv_print.setOnClickListener {
            judgementConnection()
        }
        // Binds the printing service once per onInit, before any print tap can need woyouService.
        initSunMi()

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Only views registered here reach the child click listener below.
        uploadImageAdapter?.addChildClickViewIds(cn.solsarex.android.saas.sales.R.id.image_plus, cn.solsarex.android.saas.sales.R.id.image_delete)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == cn.solsarex.android.saas.sales.R.id.image_plus){
                // Hands the shared list to UploadImageUtils, which receives the same instance the
                // adapter shows.
                UploadImageUtils.showPermissionDialog(this, uploadImageList)
            }else if (view.id == cn.solsarex.android.saas.sales.R.id.image_delete){
                // Removes by adapter position and then redraws the whole grid, because every later
                // position shifts down by one.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { _, view, position ->
            val mainImageList: ArrayList<LocalMedia?> = ArrayList()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()){
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    mainImageList.add(localMedia)
                }
            }
            // The preview list skips entries with no path, so the tapped entry's index is mapped
            // onto it. Taps on an entry without a path open nothing.
            val previewIndex = uploadImageList.take(position).count { !it.path.isNullOrEmpty() }
            if (!uploadImageList.getOrNull(position)?.path.isNullOrEmpty()){
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(previewIndex, false,mainImageList )
            }

        }
    }

    override fun onLoad() {
        getReturnBoxDetail(0)
    }

    /**
     * The type code decides what happens with the fetched detail: 0 fills the screen, 1 and 2
     * fetch the shop detail and then print, and any other value does nothing. A null detail is
     * ignored.
     */
    private fun getReturnBoxDetail(type: Int) {
        FinanceService.getReturnBoxDetail(returnBoxId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReturnBoxDetail>() {
                    override fun onSucceed(t: ReturnBoxDetail?) {
                        t?.let {
                            when (type) {
                                0 -> {
                                    updateView(it)
                                }
                                1 -> {
                                    try {
                                        getShopDetail(type,it)
                                    } catch (e: Exception) {}
                                }
                                2 -> {
                                    getShopDetail(type,it)
                                }
                            }
                        }
                    }

                    override fun showPageView(): IPageView = this@PlasticBoxReturnDetailActivity
                })
    }
    /**
     * The shop id comes from the "sp_shop_id" preference. Type 1 builds bytes with SMPrintfHelper
     * and sends them through woyouService, and any other type goes to printLocal.
     */
    private fun getShopDetail(type: Int ,detail:ReturnBoxDetail) {
        FinanceService.getShopDetail(SpUtils.getString("sp_shop_id"))
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShopDetail>() {
                    override fun onSucceed(t: ShopDetail?) {
                        t?.let {
                            if (type == 1){
                                val bs: ByteArray = SMPrintfHelper.printBoxReturnDetail(detail, it)
                                SunmiUtil().sendData(woyouService, bs)
                            }else{
                                printLocal(detail,it)
                            }
                        }
                    }
                })
    }
    /**
     * Runs only for type 0 fetches, so printing never redraws the screen.
     */
    private fun updateView(t: ReturnBoxDetail) {

        tv_order_no.text = String.format("单号: %s", t.order_no)
        tv_creater.text = t.create_user_name
        tv_customer.text = t.custom_name

        boxList.clear()
        boxList.addAll(t.metarials)
        boxAdapter.notifyDataSetChanged()
        // State "0" shows the revoke and print buttons, "7" hides them, and any other state leaves
        // them as the layout or an earlier call set them.
        if (t.state == "0") {
            tv_order_state.text = "已退筐"
            tv_revoke.visibility = View.VISIBLE
            tv_print.visibility = View.VISIBLE
        } else if (t.state == "7") {
            tv_order_state.text = "已撤销"
            tv_revoke.visibility = View.GONE
            tv_print.visibility = View.GONE
        }
        // Each count is parsed with NumberUtils.toInt and summed, e.g. counts "2" and "3" give 5;
        // the price line sums totalPrice as doubles, e.g. 1.5 and 2.0 show "3.5".
        tv_box_total_count.text = "${boxList.sumBy { NumberUtils.toInt(it.count) }}"
        tv_box_total_price.text = "${boxList.sumByDouble { it.totalPrice }}"
        tv_pay.text = t.paid_amount
        tv_account.text = t.account_name
        tv_tdate.text = t.tdate
        tv_note.text = t.note

        // Cleared on every call, so a reload never duplicates images.
        uploadImageList.clear()
        // The grid is hidden only when there are no images and the state is not "3". State "3"
        // shows it even when empty, turns editing on and shows the tips.
        if (t.images.isNullOrEmpty() && t.state != "3"){
            rv_pic.visibility = View.GONE
            tv_pic_tips.visibility = View.GONE
        }else{
            rv_pic.visibility = View.VISIBLE
            t.images?.forEach {
                // Copies the remote url into path and clears localPath, so the adapter and the
                // preview builder in onInit both read the url.
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.isEdit = t.state == "3"
            uploadImageAdapter?.notifyDataSetChanged()
            tv_pic_tips.visibility = if (t.state == "3") View.VISIBLE else View.GONE
        }
    }


    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The same list instance is shared by the adapter, UploadImageUtils, the preview builder and
     * updateView.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 0x1044 is the request code judgementConnection uses when it asks the system to enable
        // Bluetooth.
        if (requestCode == 0x1044) { // 打开蓝牙
            if (resultCode == RESULT_OK) {// 用户打开
                val mBtAddress = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(mBtAddress)) {
                    // With a saved address it connects first and prints printYMData only from the
                    // success callback; without one the user picks a printer in settings.
                    PrintYMHelper().connect1(this@PlasticBoxReturnDetailActivity.activity,mBtAddress,true,object :PrintYMHelper.ConnectSuccessListener{
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity,printYMData)
                        }
                    })
                } else { // 未说明具体蓝牙地址，进入到选择页面
                    PrintfSettingActivity.startActivity(this)
                }
            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }

    /**
     * SUNMI_MODE is checked first and overrides any saved printer type. After that, "E" and "H"
     * ask the server to print, "A" fetches text to print over Bluetooth, and any other non-empty
     * type goes through getReturnBoxDetail(2) to printLocal, which acts only on "B" and "C". An
     * empty or missing type shows a toast and opens printer settings.
     */
    private fun judgementConnection() {
        if (Constant.SUNMI_MODE == true) {
            getReturnBoxDetail(1)
            return
        }
        val printMode = SpUtils.getString("sp_printer_type")
        if (printMode != null && "" != printMode) {
            if ("E" == printMode) {
                metarialReturnXpPrint()
            } else if ("H" == printMode) {
                metarialReturnKMPrint()
            } else if ("A" == printMode) {
                // This call has no ResponseTransformer and gets a String, which is kept in
                // printYMData before printing.
                PrintService.getPrintBoxReturn(returnBoxId)
                        .compose(bindUntilDestroy<String>())
                        .subscribe(object : HttpObserver<String>() {
                            override fun onSucceed(t: String?) {
                                if (t != null) {
                                    printYMData = t
                                    val mBluetoothAdapter: BluetoothAdapter = BluetoothUtil.getBTAdapter()
                                    // If Bluetooth is on it prints at once; otherwise it asks the
                                    // system to enable Bluetooth, and onActivityResult resumes the
                                    // print.
                                    if (mBluetoothAdapter.isEnabled()) {// 蓝牙可用
                                        PrintYMHelper().print(activity,t)
                                    } else {//蓝牙不可用,打开蓝牙
                                        val enableBtIntent = Intent(
                                                BluetoothAdapter.ACTION_REQUEST_ENABLE)
                                        this@PlasticBoxReturnDetailActivity.startActivityForResult(enableBtIntent,
                                                0x1044)
                                    }
                                }
                            }

                            // Gives HttpObserver this activity as the context for its progress
                            // dialog.
                            override fun showProgressDialog(): Context {
                                return this@PlasticBoxReturnDetailActivity.activity
                            }

                        })
            } else {
                getReturnBoxDetail(2)
            }
        } else {
            ToastUtils.showShort("请选择打印机")
            PrintfSettingActivity.startActivity(this)
        }
    }
    /**
     * Binds by package and action with an explicit intent, starting the service first and then
     * binding with BIND_AUTO_CREATE; the connection callbacks alone set and clear woyouService.
     */
    private fun initSunMi() {
        fun connectService() {
            val conn = object : ServiceConnection {
                override fun onServiceDisconnected(name: ComponentName) {
                    woyouService = null
                }

                override fun onServiceConnected(name: ComponentName, service: IBinder) {
                    woyouService = IWoyouService.Stub.asInterface(service)
                }
            }
            val intent = Intent()
            intent.`package` = "woyou.aidlservice.jiuiv5"
            intent.action = "woyou.aidlservice.jiuiv5.IWoyouService"
            startService(intent)
            bindService(intent, conn, Context.BIND_AUTO_CREATE)
        }

        connectService()
    }

    /**
     * Reads the printer type again at the time the shop detail arrives. "B" uses the RD variant,
     * "C" passes the mode through, and any other type prints nothing.
     */
    private fun printLocal(detail: ReturnBoxDetail,shopDetail: ShopDetail) {
        val printMode = SpUtils.getString("sp_printer_type")
        if ("B" == printMode) {
            PrintManyUtil.printBoxReturnDetailRD(this, detail, shopDetail)
        } else if ("C" == printMode) {
            PrintManyUtil.printBoxReturnDetail(this,detail, printMode, shopDetail)
        }
    }

    /**
     * 云打印退筐单.
     */
    private fun metarialReturnXpPrint() {
        // Returns at once while any server print is pending, including a pending request from
        // metarialReturnKMPrint.
        if(cloudPrintFlag){
            return
        }else{
            cloudPrintFlag = true
            PrintService.metarialReturnXpPrint(returnBoxId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Nothing is shown on success; the request's only visible effect is clearing
                    // the flag in onFinish.
                    override fun onSucceed(t: Any?) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
        }

    }


    /**
     * Shares cloudPrintFlag with metarialReturnXpPrint, so a pending request from either one
     * blocks both.
     */
    private fun metarialReturnKMPrint() {
        if(cloudPrintFlag){
            return
        }else{
            cloudPrintFlag = true
            PrintService.metarialReturnKMPrint(returnBoxId)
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

    }

    /**
     * Delivered on the main thread. Message 305 clears the saved printer address and opens
     * settings; 296 reconnects to the saved address and prints printYMData after the connection
     * succeeds. Any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
            296 -> {
                val mBtAddress = SpUtils.getString("sp_printer_address")
                if (!TextUtils.isEmpty(mBtAddress)) {
                    PrintYMHelper().connect1(this@PlasticBoxReturnDetailActivity.activity,mBtAddress,true,object :PrintYMHelper.ConnectSuccessListener{
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity,printYMData)
                        }
                    })
                } else { // 未说明具体蓝牙地址，进入到选择页面
                    PrintfSettingActivity.startActivity(this)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so printer state callbacks stop once the
        // screen is hidden.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        // Callbacks are ignored unless the saved printer type is "B".
        if(TextUtils.isEmpty(SpUtils.getString("sp_printer_type"))){
            return
        }
        if("B" != SpUtils.getString("sp_printer_type")){
            return
        }
        // The toasts and the print flow run on the UI thread. On success, judgementConnection
        // takes the "B" path through the detail and shop fetches to printLocal.
        runOnUiThread {
            // 1 表示连接成功
            if (state == 1) {
                ToastUtils.show("连接成功！")
                judgementConnection()
            }else {
                ToastUtils.show("连接失败")
            }
        }
    }
    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }
}
