package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager

import kotlinx.android.synthetic.main.activity_agent_order_detail_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Detail screen for an agent order. It also registers as a PrinterObserver so that printer
 * connection changes can start printing.
 */
class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    private var agentOrderDetail: AgentOrderDetail? = null
    /**
     * Starts from the global warehouse. The warehouse picker (4097) can replace it.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew
    private var goodsList: ArrayList<GoodsItem?> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()
    private lateinit var agentOrderDetailPresenter : AgentOrderDetailPresenter

    private var agentUserId: String? = null
    private var selectImage = ArrayList<LocalMedia>()
    private var isModify = false
    private var agentId: String? = null
    private var btAdapter: BluetoothAdapter? = null

    //蓝牙打印结果
    private var str: String? = ""
    private val REQUEST_ENABLE_BT = 0
    private var cloudPrintFlag = false
    private var initPlatePosition = 0
    private var isBoardSelectGood = false
    private var owner: Owner? = null
    private var mType: Int = 0
    private var agentExtraList = ArrayList<AgentChargeFeeEntity>()
    private var ownExtraList = ArrayList<AgentChargeFeeEntity>()
    private var isOpenShareFeeOwnExtraCharge = false
    private var isOpenShareFeeAgentExtraCharge = false

    override fun onCreateContentResId(): Int = R.layout.activity_agent_order_detail_new

    override fun isOpenResumeLoad(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 4097 && data != null -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                warehouse?.let {
                    // Swaps the warehouse only when the id changes, so picking the same warehouse
                    // leaves the shown name untouched.
                    if (this.warehouse?.warehouse_id != it.warehouse_id) {
                        this.warehouse = it
                        tv_warehouse_name.text = this.warehouse?.name
                    }
                }
            }
            requestCode == 4132 && data != null -> {
                val owner = data.getSerializableExtra("owner") as Owner?
                owner?.let {
                    this.owner = owner
                    tv_owner_name.text = this.owner?.name
                }
            }
            requestCode == 4450 && data != null -> {
                val ownerId = data.getStringExtra("ownerId")
                val ownerName = data.getStringExtra("ownerName")
                // Builds the owner from the id and name extras rather than from a serialized Owner
                // as 4132 does.
                owner = Owner(ownerId, ownerName)
                tv_owner_name.text = this.owner?.name
            }
            requestCode == 4116 && data != null -> {
                // The selected goods replace the current list rather than being appended.
                val goodsDatas = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                if (isBoardSelectGood) {
                    // Guards the index before replacing that plate's products, so a stale
                    // initPlatePosition is ignored.
                    if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                        boardList[initPlatePosition].product.clear()
                        for (item in goodsDatas) {
                            // Each selected item is stamped with the plate's board_number so it
                            // stays tied to the plate it was picked for.
                            item.board_number = boardList[initPlatePosition].board_number
                        }
                        boardList[initPlatePosition].product.addAll(goodsDatas)
                    }
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                } else {
                    goodsList.clear()
                    goodsList.addAll(goodsDatas)
                    // mType 1 shows goods through agentOrderGoodAdapter, and any other value uses
                    // jointOrderGoodAdapter.
                    if (mType == 1){
                        agentOrderGoodAdapter.notifyDataSetChanged()
                    } else {
                        jointOrderGoodAdapter.notifyDataSetChanged()
                    }
                }
                initGoodsView()
            }
            requestCode == 188 -> {
                val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                if (result.isNotEmpty() && result.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(result)
                    // Starts the upload with the first selected image, index 0.
                    agentOrderDetailPresenter.uploadImageData(0,getImagePath(0))
                }
            }
            requestCode == 4179 && resultCode == Activity.RESULT_OK -> {
                onLoad()
            }
            // This follows the Bluetooth enable prompt. If a printer address is saved, it
            // reconnects and prints. If none is saved, it opens printer settings.
            requestCode == 4164 -> {
                if (resultCode == RESULT_OK) {
                    val address = SpUtils.getString("sp_printer_address")
                    if (address.isNotEmpty()) {
                        PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                val printYMHelper = PrintYMHelper()
                                printYMHelper.print(activity, getStr())
                            }
                        })
                    } else {
                        PrintfSettingActivity.startActivity(this)
                    }
                } else {
                    ToastUtils.show(R.string.open_bt_faile)
                }
            }
            requestCode == 4149 -> {
                // Prints only when settings report that a printer is connecting.
                if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                    print()
                }
            }
            requestCode == 4196 -> {
                onLoad()
            }
            requestCode == 4421 && resultCode == Activity.RESULT_OK -> {
                onLoad()
            }
            requestCode == 4120 -> {
                if (data != null) {
                    val employee = data.getSerializableExtra("employee") as Employee
                    agentUserId = employee.user_id
                    tv_agent_name.text = employee.name
                }
            }
            // 额外费用处理
            requestCode == 4437 && resultCode == RESULT_OK && data != null -> {
                val chargeFeeList = data.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>
                val shareFee = data.getBooleanExtra("isOpenShareFee", false)
                val type = data.getIntExtra("mType", 0)
                val isRefresh = data.getBooleanExtra("isRefresh", false)
                // Type 0 carries owner extra charges. Any other value carries agent extra charges.
                if (type == 0) {
                    isOpenShareFeeOwnExtraCharge = shareFee
                    ownExtraList.clear()
                    ownExtraList.addAll(chargeFeeList)
                    calculateOwnerExtraAmount()
                } else {
                    isOpenShareFeeAgentExtraCharge = shareFee
                    agentExtraList.clear()
                    agentExtraList.addAll(chargeFeeList)
                    calculateAgentExtraAmount()
                }
                // Must run after the flag above is updated. Sharing is shown when either the owner
                // or the agent list has it turned on.
                jointOrderGoodAdapter.setOpenShareFee(isOpenShareFeeAgentExtraCharge or isOpenShareFeeOwnExtraCharge)
                countShareFee()
                // Passes RESULT_OK back to the caller so it can reload.
                if (isRefresh) setResult(Activity.RESULT_OK)
            }
        }
    }

    companion object {
        fun start(context: Activity, objectId: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java).apply {
                putExtra("object_id", objectId)
                putExtra("object_boolean", isModify)
            }
            // Only modify mode waits for a result (4179), so the caller can refresh after edits.
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * 处理打印相关事件
     * @param event 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // Event 296 prints the stored text to the saved printer address. An empty address
            // sends the user to printer settings.
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (address.isNotEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            val printYMHelper = PrintYMHelper()
                            printYMHelper.print(activity, getStr())
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            // Event 305 clears the saved address, so the next print has to pick a printer again.
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
            else -> {
            }
        }
    }

    /**
     * Keeps the print text in str before any Bluetooth enable request, so it is still held when
     * the prompt returns.
     */
    fun returnYMPrintResult(t: String) {
        this.str = t
        val bluetoothAdapter = btAdapter
        // A null adapter and a disabled adapter both lead to the enable request. Printing happens
        // only when the adapter is enabled.
        if (bluetoothAdapter == null) {
            val enableBT = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBT, REQUEST_ENABLE_BT)
        } else if (bluetoothAdapter.isEnabled) {
            val printYMHelper = PrintYMHelper()
            printYMHelper.print(activity, t)
        } else {
            val enableBT = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBT, REQUEST_ENABLE_BT)
        }
    }

    /**
     * Order matters here. Sunmi mode blocks all printing, and types E and H print in the cloud, so
     * they return before any Bluetooth device check.
     */
    private fun print() {
        val type = SpUtils.getString("sp_printer_type")
        if (Constant.SUNMI_MODE){
            ToastUtils.show("暂不支持打印！")
            return
        }
        if ("E" == type) {
            agentSellAgentXpPrint()
            return
        }
        if ("H" == type) {
            agentSellAgentKMPrint()
            return
        }
        val bluetoothAdapter = BluetoothUtil.getBTAdapter()
        val blueDevice = BluetoothUtil.getDevice(bluetoothAdapter)
        // Only the local Bluetooth types A, B and C reach this check. Printing stops here if the
        // check fails.
        if (PrintManyUtil.checkBluetoothEnable(this, bluetoothAdapter, blueDevice)) {
            when (type) {
                "A" -> agentOrderDetailPresenter.printSellAgent(agentId)
                "B" -> {
                    agentOrderDetail?.let {
                        PrintManyUtil.printAgentDetailRD(this, it)
                    }
                }
                "C" -> {
                    agentOrderDetail?.let {
                        PrintManyUtil.printAgentDetail(this, it, type)
                    }
                }
                else -> ToastUtils.show("暂不支持打印！")
            }
        }
    }

    private fun agentSellAgentXpPrint() {
        // cloudPrintFlag lets only one cloud print request run at a time. onFinish resets it.
        if (cloudPrintFlag){
            return
        }
        cloudPrintFlag = true
        PrintService.agentSellAgentXpPrint(agentId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Any>()).subscribe(object : HttpObserver<Any>() {
            public override fun onSucceed(data: Any) {
            }

            protected override fun onFinish() {
                cloudPrintFlag = false
            }
        })
    }

    private fun agentSellAgentKMPrint() {
        // Same single-request guard as the E path, with the same cloudPrintFlag.
        if (cloudPrintFlag){
            return
        }
        cloudPrintFlag = true
        PrintService.agentSellAgentKMPrint(agentId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy<Any>()).subscribe(object : HttpObserver<Any>() {
            public override fun onSucceed(data: Any) {
            }

            protected override fun onFinish() {
                cloudPrintFlag = false
            }
        })
    }

    override fun printerReadMsgCallback(obj: PrinterInterface<*>, p1: ByteArray?) {
    }

    override fun printerObserverCallback(obj: PrinterInterface<*>, state: Int) {
        // Only type B printers act on connection state changes. Other types print through their
        // own paths.
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        // The callback switches to the UI thread before it prints or shows a toast.
        runOnUiThread {
            when (state) {
                // 1：连接成功
                1 -> {
                    // State 1 means connected, so printing starts as soon as the connection is
                    // made.
                    print()
                }
                else -> ToastUtils.show("连接失败")
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes this observer while the screen is hidden, so connection events no longer trigger
        // printing. onStart adds it back.
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onRestart() {
        super.onRestart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onDestroy() {
        // Unsubscribes from EventBus and clears the printer observers before the activity is torn
        // down.
        EventBus.getDefault().unregister(this)
        PrinterObserverManager.getInstance().clear()
        super.onDestroy()
    }
}
