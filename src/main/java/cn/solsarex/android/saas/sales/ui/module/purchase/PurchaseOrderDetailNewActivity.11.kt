package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.DensityUtil
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchaseOrderDetailNewActivity : BaseActivity() , PrinterObserver {
    internal lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailNewPresenter
    private var warehouse: Warehouse? = null
    private var supplier: Supplier? = null
    private var employee: Employee? = null
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    internal var isCanChange = false  //是否可以编辑
    internal var isModify = false    //是否可编辑状态
    private var isBoardSelectGood = false  //商品是否是板号内的商品
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var goodsList: ArrayList<GoodsItem> = ArrayList<GoodsItem>()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList<AgentPlateNumberEntity>()
    private var initPlatePosition: Int = 0   //当前点击的是那一块

    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectList.isNotEmpty() && selectList.size > 0) {
                // A new pick replaces the previous pick list, and only the first image is started
                // here; returnUploadImageResult chains the rest.
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0)
            }
        } else if (requestCode == 4167 || requestCode == 4099) {
            if (isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            }
        } else {
            // Results without data go to the RESULT_OK branch below, where each listed code just
            // reloads the order.
            if (data != null) {
                if (requestCode == 4097) {
                    // 选择仓库
                    warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
                    findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
                    findViewById<TextView>(R.id.tv_warehouse_name_input).text = warehouse?.name
                } else if (requestCode == 4131) {
                    // 选择供应商
                    supplier = data.getSerializableExtra("supplier") as Supplier
                    // While editing is allowed, only the editable field shows the supplier, and
                    // the read-only label keeps its old text.
                    if (!isCanChange) {
                        findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
                    }
                    findViewById<ClearEditText>(R.id.et_supplier_name).setText(supplier?.name)
                } else if (requestCode == 4116) {
                    val list = data.getSerializableExtra("selectGoodsList")
                            as ArrayList<GoodsItem>
                    //处理板号出货的数据
                    if (isBoardSelectGood) {
                        // If initPlatePosition is past the end of boardList, the selection is
                        // dropped, but the plate adapter is still refreshed.
                        if (!boardList.isNullOrEmpty() && boardList.size > initPlatePosition) {
                            boardList[initPlatePosition].product.clear()
                            list.forEach {
                                // The picked goods replace the tapped block's products rather than
                                // adding to them, and each takes that block's board number.
                                it.board_number = boardList[initPlatePosition].board_number
                            }
                            boardList[initPlatePosition].product.addAll(list)
                        }
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        //处理常规出货的数据
                        goodsList.clear()
                        goodsList.addAll(list)
                        purchaseOrderGoodAdapter.notifyDataSetChanged()
                    }
                    // Runs after either path so the goods section matches the new lists.
                    initGoodsView()
                } else if (requestCode == 4120) {
                    // 选择采购员
                    employee = data.getSerializableExtra("employee") as Employee
                    findViewById<TextView>(R.id.tv_purchase_user).text = employee?.name
                    findViewById<TextView>(R.id.tv_purchase_user_input).text = employee?.name
                } else if (requestCode == 4195) {
                    //费用数据更新
                    val data1 = data.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>

                    isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
                    // Sharing counts as on if either the charge result or the extra-charge result
                    // enabled it, so both flags are kept and combined on every update.
                    agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    chargeList.clear()
                    chargeList.addAll(data1)
                    // Shared fees are worked out from the new list before count() totals the
                    // order.
                    countShareFee()
                    count()
                } else if (requestCode == 4102) {
                    //额外费用数据更新
                    val data1 = data.getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
                    isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)

                    agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge or isOpenShareFeeExtraCharge)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()

                    //更新前先清空数据
                    extraChargeList.clear()
                    extraChargeList.addAll(data1)
                    // Shared fees are worked out from the new list before count() totals the
                    // order.
                    countShareFee()
                    count()
                }
            } else if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    4179 -> {
                        onLoad()
                    }
                    4357 -> {
                        onLoad()
                    }
                    4421 -> {
                        onLoad()
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        register()
    }

    /**
     * onResume runs on every return to this screen, and EventBus rejects a second registration of
     * the same subscriber, so registration is checked first.
     */
    private fun register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Does nothing if not registered, so onDestroy can call it unconditionally.
     */
    internal fun unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        fun start(context: Context?, objectId: String?) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            context?.startActivity(intent)
        }

        /**
         * Only the modify launch asks for a result, with request 4179; otherwise nothing comes
         * back to the caller.
         */
        fun start(context: Activity?, objectId: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", objectId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The printer observer is attached only between onStart and onStop, so connection
        // callbacks are not handled while the screen is stopped.
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister()
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, bytes: ByteArray?) {

    }

    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        // Only printer type "B" is handled here. Any state other than 1 is reported as a failed
        // connection.
        if (SpUtils.getString("sp_printer_type") != "B") return
        // Printing and toasts are posted to the UI thread, since this callback is not guaranteed
        // to arrive there.
        runOnUiThread {
            if (state == 1) {
                print()
            } else {
                ToastUtils.show("连接失败")
            }
        }
    }

    /**
     * Falls back to the add-goods prompt when cotent is null or empty.
     */
    private fun getEmptyView(cotent: String? = null): View {
        val emptyView = View.inflate(this@PurchaseOrderDetailNewActivity, R.layout.layout_common_empty_view, null)
        val ivEmpty: ImageView = emptyView.findViewById(R.id.iv_empty)
        val layoutParams = ivEmpty.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = DensityUtil.dip2px(this@PurchaseOrderDetailNewActivity, 0f)
        val tvEmpty: TextView = emptyView.findViewById(R.id.tv_msg_empty)

        if (cotent.isNullOrEmpty()) {
            tvEmpty.text = "请添加商品"
        } else {
            tvEmpty.text = cotent
        }
        return emptyView
    }


    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    /**
     * Called once per uploaded image, with index being its position in selectImage. Uploads run
     * one at a time: each result starts the next index until selectImage runs out, so
     * uploadImageList fills in selection order.
     */
    fun returnUploadImageResult(index: Int, t: Map<String, String>) {
        var entity = UploadImageEntity()
        entity.apply {
            path = t["url"]
            url = t["url"]
            localPath = getImagePrimaryPath(index)
            filename = t["filename"] ?: ""
        }
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        // 继续上传下一张图片
        if (selectImage.size > index + 1) {
            purchaseOrderDetailPresenter.uploadImageData(index + 1, getImagePath(index + 1))
        }
    }

    private var ymPrintData: String = ""

    /**
     * Keeps only the latest result and replaces any earlier one.
     */
    fun returnYMPrintResult(t: String) {
        ymPrintData = t
    }

    /**
     * Delivered on the main thread, and only while registered, from onResume until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val address: String = SpUtils.getString("sp_printer_address")
                // With a saved address, it connects first and prints only after the connection
                // succeeds; without one, the printer settings screen opens with request code 4149.
                if (!address.isNullOrEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, getYmPrintData())
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            }
            305 -> {
                // The saved address is cleared before opening settings, so the next print event
                // asks for a printer again instead of reconnecting to the old one.
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    fun returnSellOutResult() {
        onLoad()
    }
}
