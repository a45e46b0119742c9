package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.BuyPrintSetting
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.SystemConfigService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_purchase_order_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.UnsupportedEncodingException

/**
 * Detail screen for one purchase order. Picker, charge, image and print results come back through
 * onActivityResult, and each is told apart by its request code.
 */
class PurchaseOrderDetailActivity : ProgressActivity() {
    var purchaseId: String? = null
    var isModify = false
    var warehouse: Warehouse? = null
    private var supplier: Supplier? = null
    private var employee: Employee? = null

    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter
    var orderDetail: BuyOrderDetail? = null
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private var isBoardSelectGood = false
    private var initPlatePosition = 0
    private var selectImage = ArrayList<LocalMedia>()
    private var isOpenShareFeeExtraCharge = false
    private var isOpenShareFeeCharge = false
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    override fun onCreateContentResId(): Int {
        return R.layout.activity_purchase_order_detail
    }

    /**
     * Message 296 prints straight away if a printer address is saved, otherwise it opens print
     * settings. Message 305 clears the saved address first, so the user must pick a printer again.
     * Both open settings with request 4149, whose result is handled in onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            296 -> {
                val connected = SpUtils.getString("sp_printer_address")
                if (connected.isNotEmpty()) { //已保存打印机地址则直接连接
                    PrintYMHelper()
                        .connect1(activity, connected, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() { //连接成功回调
                                // Sends whatever returnYMPrintResult last stored, so that call
                                // must happen before this event arrives.
                                PrintYMHelper().print(activity, ymPrintData)
                            }
                        })
                } else {  //未设置打印机，进入打印设置
                    PrintfSettingActivity.startActivity(this, 4149)
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this, 4149)
            }
        }
    }

    var ymPrintData = ""
        private set

    fun returnYMPrintResult(ymPrintData: String) {
        this.ymPrintData = ymPrintData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4120 && data != null) {
            //员工选择
            employee = data.getSerializableExtra("employee") as Employee
            tv_purchase_user.text = employee?.name
        } else if (requestCode == 4131 && data != null) {
            //供应商选择
            supplier = data.getSerializableExtra("supplier") as Supplier
            tv_supplier_name.text = supplier?.name
        } else if (requestCode == 4097 && data != null) {
            //仓库选择
            warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            tv_warehouse_name.text = warehouse!!.name
        } else if (requestCode == 4116 && data != null) {
            //商品添加
            val list = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
            // In plate mode, only the products of the plate at initPlatePosition are replaced, and
            // each new item gets that plate's board_number. Otherwise the whole flat goods list is
            // replaced.
            if (isBoardSelectGood) {
                // The bounds check avoids an IndexOutOfBoundsException when there are no plates or
                // the stored position is stale. In that case the picked goods are dropped.
                if (!boardList.isEmpty() && boardList.size > initPlatePosition) {
                    boardList[initPlatePosition].product.clear()
                    for (item in list) {
                        item.board_number = boardList[initPlatePosition].board_number
                    }
                    boardList[initPlatePosition].product.addAll(list)
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                goodsList.clear()
                goodsList.addAll(list)
                purchaseOrderGoodAdapter.notifyDataSetChanged()
            }
            initGoodsView()
        } else if (requestCode == 4167 || requestCode == 4099) {
            if (isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            }
        } else if (requestCode == 4102 && data != null) {
            val chargeList = data
                .getSerializableExtra("ExtraChargeList") as ArrayList<PurchaseExtraChargeEntity>
            isOpenShareFeeExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
            // Sharing is on if either charge kind enables it. Each result updates only its own
            // flag, so the other screen's choice is kept.
            purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            extraChargeList.clear()
            extraChargeList.addAll(chargeList)
            // Runs after the charge list is replaced, so both recalculations see the new charges.
            countShareFee()
            count()
        } else if (requestCode == 4195 && data != null) {
            val chargeList = data
                .getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>
            isOpenShareFeeCharge = data.getBooleanExtra("isOpenShareFee", false)
            purchaseOrderGoodAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            purchaseOrderGoodAdapter.notifyDataSetChanged()
            agentOrderGoodPlateAdapter.setOpenShareFee(isOpenShareFeeCharge || isOpenShareFeeExtraCharge)
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            // Qualified because the local chargeList shadows this field.
            this@PurchaseOrderDetailActivity.chargeList.clear()
            this@PurchaseOrderDetailActivity.chargeList.addAll(chargeList)
            countShareFee()
            count()
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                // Uploads only the first picked image, at position 0. The previous selection is
                // cleared before this.
                purchaseOrderDetailPresenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4179 && resultCode == RESULT_OK) {
            onLoad()
        } else if (requestCode == 4149) {
            // Prints only if the settings screen reports a printer connecting.
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                print()
            }
        } else if (requestCode == 4357 && resultCode == RESULT_OK) {
            onLoad()
        } else if (requestCode == 4421 && resultCode == RESULT_OK) {
            onLoad()
        }
    }

    override fun onLoad() {}
    private fun initGoodsView() {}

    fun countShareFee() {}
    fun count() {}

    /**
     * Fetches the purchase print settings, then hands them to the presenter. A null settings
     * response prints nothing.
     */
    private fun print() {
        SystemConfigService.getBuyPrintSet()
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<BuyPrintSetting>() {
                @Throws(UnsupportedEncodingException::class)
                override fun onSucceed(t: BuyPrintSetting?) {
                    if (t != null) {
                        purchaseOrderDetailPresenter.print(purchaseId, orderDetail, t)
                    }
                }
            })
    }

    /**
     * position must be a valid index into selectImage. The !! throws if the chosen path is null.
     */
    private fun getImagePath(position: Int): String {
        val it = selectImage[position]
        // 优先取压缩图，其次裁剪图，否则取原图路径
        val picPath = if (it.isCompressed) it.compressPath else if (it.isCut) it.cutPath else it.realPath
        return picPath!!
    }

    /**
     * Unregisters so EventBus stops delivering events to this destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * In modify mode the screen is started for result 4179, so the caller can react to a
         * successful edit. A null context starts nothing.
         */
        fun start(context: Activity?, purchaseId: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", purchaseId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) { //修改时需要返回结果
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        /**
         * Never sets object_boolean and never expects a result.
         */
        fun start(context: Context?, purchaseId: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", purchaseId)
            context?.startActivity(intent)
        }
    }
}
