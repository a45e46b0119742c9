package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.greenrobot.eventbus.EventBus

@Suppress("DEPRECATION")
class PurchaseOrderDetailActivity : ProgressActivity() {
    /**
     * These purchase settings are read once, when the activity instance is created. Changes made
     * while it is open are not picked up.
     */
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()

    /**
     * Both flags start false and are passed on to the extra-charge and charge screens.
     */
    private var isOpenShareFeeExtraCharge: Boolean = false // 开启共享批次 - 额外费用
    private var isOpenShareFeeCharge: Boolean = false // 开启共享批次 - 杂费

    var purchaseId: String? = null

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter

    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter

    private var isModify = false
    private var isCanChange = false

    private var isBatchOn: Boolean = false
    private var isCanEditAmount: Boolean = false

    private var isBoardSelectGood: Boolean = false // 判断是否得板选择商品

    // 当前操作的板号位置
    private var initPlatePosition = 0

    var orderDetail: BuyOrderDetail? = null
    var warehouse: Warehouse? = null
    private var goodsList = java.util.ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()

    private val box_list = ArrayList<PlasticBox>()//入库塑料箱流水
    private val retreatBoxList: ArrayList<PlasticBox> = arrayListOf()//出库塑料箱流水
    private val extraChargeList: ArrayList<PurchaseExtraChargeEntity> = arrayListOf()//额外费用
    private val chargeList:ArrayList<PurchaseChargeEntity> = arrayListOf()//杂费


    override fun onInit(savedInstanceState: Bundle?) {
        // The activity subscribes to the default EventBus as its first step in onInit.
        EventBus.getDefault().register(this)

        initSunMi()
        purchaseOrderDetailPresenter = PurchaseOrderDetailPresenter(this)
        purchaseId = intent.getStringExtra("object_id")
        // object_boolean is read only when it was supplied, so isModify stays false for callers
        // using the two-argument start.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        initToolBarView()

        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            SupplierListActivity.start(this@PurchaseOrderDetailActivity, true)
        }
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@PurchaseOrderDetailActivity)
        }

        // 新增商品
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            val wareHouse = warehouse?.warehouse_id
            // Goods cannot be added until a warehouse is chosen. The picker gets the warehouse id
            // and the current list.
            if (TextUtils.isEmpty(wareHouse)) {
                ToastUtils.showShort("请先选择仓库")
            } else {
                // The flat goods list is the target of this pick, not a board.
                isBoardSelectGood = false
                GoodsListPurchaseActivity.start(
                    this@PurchaseOrderDetailActivity,
                    warehouse?.warehouse_id ?: "",
                    goodsList,
                    isBatchOn(),
                    isCanEditAmount()
                    ,
                    getProductSize(true)
                )
            }
        }
        // 退货记录
        findViewById<TextView>(R.id.tv_return_history).setOnClickListener {
            BuyReturnListActivity.start(this@PurchaseOrderDetailActivity, purchaseId)
        }

        // 质检报告
        findViewById<TextView>(R.id.tv_quality_history).setOnClickListener {
            QualityInspectHistoryActivity.start(
                this@PurchaseOrderDetailActivity
                , orderDetail?.order_no
            )
        }

        //订单日期
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            showDateDialog()
        }

        // 车牌号和提单号
        val etCarNumber: EditText = findViewById(R.id.et_car_number)
        // Only emoji are filtered here; length is not limited.
        etCarNumber.filters = arrayOf(EmojiInputFilter())
        val etContainerNo: EditText = findViewById(R.id.et_container_no)
        // The container number also blocks emoji and is limited to 20 characters.
        etContainerNo.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))
        val batchNumber: EditText = findViewById(R.id.et_batch_number)
        batchNumber.filters = arrayOf(EmojiInputFilter())

        // 新增板号
        findViewById<TextView>(R.id.tv_board_add).setOnClickListener {
            showBoardAddDialog()
        }
        findViewById<TextView>(R.id.tv_board_add_top).setOnClickListener {
            showBoardAddDialog()
        }

        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        findViewById<RecyclerView>(R.id.rv_goods).adapter = purchaseOrderGoodAdapter
        // Nested scrolling is off, so this list scrolls together with the outer NestedScrollView.
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false

        findViewById<RecyclerView>(R.id.rv_board_goods).layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.setPurchase(true)
        findViewById<RecyclerView>(R.id.rv_board_goods).adapter = agentOrderGoodPlateAdapter
        findViewById<RecyclerView>(R.id.rv_board_goods).isNestedScrollingEnabled = false
        // 编辑商品信息
        purchaseOrderGoodAdapter.setOnItemClickListener { _, _, i ->
            if (isCanChange || isModify) {
                val goodsItem = goodsList[i]
                // Holds every goods item except the one being edited, and is passed along with it
                // to the edit dialog.
                val goodsSelectedListExclude = ArrayList<GoodsItem>()
                goodsSelectedListExclude.addAll(goodsList)
                goodsSelectedListExclude.removeAt(i)
                showGoodEditDialog(goodsItem, -1, i, goodsSelectedListExclude)
            }

        }

        // 板号信息操作
        agentOrderGoodPlateAdapter.addChildClickViewIds(
            R.id.tv_plate_number,
            R.id.tv_board_add,
            R.id.tv_delete,
            R.id.tv_board_select_good
        )
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view1, position ->
            if (isCanChange || isModify) {
                // Records which board row the last child click came from.
                initPlatePosition = position
                val item = adapter.getItem(position) as AgentPlateNumberEntity?
                when (view1.id) {
                    R.id.tv_board_add -> {
                        if (item != null) {
                            // The copy drops board_id and every product id, so it carries no
                            // identifiers from the source board. It is inserted right after the
                            // board it was copied from.
                            val itemNew = CloneObjectUtils.cloneObject(item)
                            itemNew.board_id = null
                            itemNew.product.forEach {
                                it.id = null
                            }
                            boardList.add(position + 1, itemNew)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_plate_number -> {
                        if (item != null) {
                            // Only the plate number is cleared. The row is then redrawn so it
                            // shows empty.
                            item.board_number = null
                        }
                        adapter.notifyItemChanged(position)
                    }
                    R.id.tv_delete -> {
                        showDeleteBoardDialog(position)
                    }
                    R.id.tv_board_select_good -> {
                        // A plate number and a warehouse are both required before goods can be
                        // picked for a board.
                        if (TextUtils.isEmpty(item?.board_number)) {
                            ToastUtils.showShort("请先输入板号")
                        } else if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                            ToastUtils.showShort("请先选择仓库")
                        } else {
                            // Marks the pending goods pick as belonging to a board rather than to
                            // the flat goods list. The flag is set before the picker starts. The
                            // flat-list button sets it back to false.
                            isBoardSelectGood = true
                            item?.product?.let { product ->
                                GoodsListPurchaseActivity.start(
                                    this@PurchaseOrderDetailActivity,
                                    warehouse?.warehouse_id ?: ""
                                    ,
                                    product,
                                    isBatchOn(), isCanEditAmount(), getProductSize(false)
                                )
                            }
                        }
                    }
                }
            }
        }

        // 编辑商品信息
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object :
            AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                if (isCanChange || isModify) {
                    val goodsItem = boardList[parentPosition].product[position]
                    // Same as the flat list: the board's products minus the tapped one.
                    // parentPosition picks the board, and position picks the product inside it.
                    val goodsSelectedListExclude = ArrayList<GoodsItem>()
                    goodsSelectedListExclude.addAll(boardList[parentPosition].product)
                    goodsSelectedListExclude.removeAt(position)
                    showGoodEditDialog(goodsItem, parentPosition, position, goodsSelectedListExclude)
                }
            }
        })

        //整单折扣
        findViewById<TextView>(R.id.tv_discount).setOnClickListener {
            purchaseOrderDetailPresenter.showDiscountDialog()
        }

        //塑料箱
        findViewById<LinearLayout>(R.id.ll_plastic_box).setOnClickListener {
            // Infix `or` and `and` have the same precedence and group left to right, so this reads
            // as (isCanChange or isModify) and isOpenMetarial. Neither one short-circuits.
            // Editable orders load the box list; all others open a read-only merged view.
            if (isCanChange or isModify and isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                val plasticBoxDetailList = ArrayList<PlasticBoxDetailEntity>()
                //入库箱子
                for (item: PlasticBox in box_list) {
                    val data = PlasticBoxDetailEntity()
                    data.metarial_id = item.metarial_id
                    data.name = item.name
                    data.count = item.count
                    // Starts at "0" and is overwritten below when a matching returned box is
                    // found.
                    data.reCount = "0"
                    data.deposit = item.deposit
                    data.deposit_subtotal = item.deposit_subtotal
                    plasticBoxDetailList.add(data)
                }
                //出库箱子
                for (remtreatItem: PlasticBox in retreatBoxList) {
                    // The first branch runs only when no incoming boxes were listed. Then every
                    // returned box becomes its own row with an incoming count of 0.
                    if (plasticBoxDetailList.isEmpty() || plasticBoxDetailList.size <= 0) {
                        val data = PlasticBoxDetailEntity()
                        data.metarial_id = remtreatItem.metarial_id
                        data.name = remtreatItem.name
                        data.count = "0"
                        data.reCount = remtreatItem.count
                        data.deposit = remtreatItem.deposit
                        data.deposit_subtotal = remtreatItem.deposit_subtotal
                        plasticBoxDetailList.add(data)
                    } else {
                        //塑料箱id相同，设置退箱数量
                        var isExist = false
                        // A returned box with the same metarial_id as an incoming row sets that
                        // row's reCount. For example, incoming A×5 with returns A×2 and B×1 gives
                        // rows A(5 in, 2 back) and B(0 in, 1 back).
                        for (boxDetail in plasticBoxDetailList) {
                            if (remtreatItem.metarial_id == boxDetail.metarial_id) {
                                boxDetail.reCount = remtreatItem.count
                                isExist = true
                                break
                            }
                        }
                        if (!isExist) {
                            val data = PlasticBoxDetailEntity()
                            data.metarial_id = remtreatItem.metarial_id
                            data.name = remtreatItem.name
                            data.count = "0"
                            data.reCount = remtreatItem.count
                            data.deposit = remtreatItem.deposit
                            data.deposit_subtotal = remtreatItem.deposit_subtotal
                            plasticBoxDetailList.add(data)
                        }
                    }
                }
                BoxDetailActivity.start(this, plasticBoxDetailList)
            }
        }
        //额外费用
        findViewById<LinearLayout>(R.id.ll_extra_charge).setOnClickListener {
            // The editable flag passed here is (isCanChange or isModify) and isOpenExtraCharge,
            // evaluated left to right.
            PurchaseExtraChargeActivity.start(
                this,
                extraChargeList,
                isCanChange or isModify and isOpenExtraCharge,
                isBatchOn(),
                isOpenShareFeeExtraCharge
            )
        }
        //杂费
        findViewById<LinearLayout>(R.id.ll_charge).setOnClickListener {
            // The editable flag is (isCanChange or isModify) and isOpenCharge. isModify is also
            // passed on its own.
            PurchaseChargeActivity.start(
                this,
                chargeList,
                isCanChange or isModify and isOpenCharge,
                isModify,
                isBatchOn(),
                isOpenShareFeeCharge
            )
        }

        //上传图片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // The images are shown in a three-column grid.
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.tv_delete, R.id.iv_image)
        uploadImageAdapter?.setOnItemChildClickListener { _, view1, position ->
            if (view1.id == R.id.iv_image) {
                showPermissionDialog()
            } else if (view1.id == R.id.tv_delete) {
                // The entry is removed by adapter position, and the whole grid is then redrawn.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList: ArrayList<LocalMedia> = ArrayList()
            for (item: UploadImageEntity in uploadImageList) {
                if (!TextUtils.isEmpty(item.path)) {
                    val localMedia = LocalMedia()
                    localMedia.path = item.path
                    selectList.add(localMedia)
                }
            }
            // Entries without a path are left out of the preview list, so the tapped position can
            // exceed its size. In that case no preview is opened.
            if (position < selectList.size) {
                PictureSelector.create(this@PurchaseOrderDetailActivity).openPreview().setImageEngine(
                    GlideEngine.createGlideEngine()).startActivityPreview(position, false, selectList)
            }
        }

        //采购员
        findViewById<LinearLayout>(R.id.ll_purchase_user).setOnClickListener {
            EmployeeListActivity.start(
                this,
                SpUtils.getString("sp_shop_id")
            )
        }
        //备注
        val etRemark: EditText = findViewById(R.id.et_note)
        etRemark.filters = arrayOf(EmojiInputFilter())

        //铺位
        findViewById<LinearLayout>(R.id.ll_floor).setOnClickListener {
            purchaseOrderDetailPresenter.getFloorList()
        }

        //账户
        findViewById<LinearLayout>(R.id.ll_account).setOnClickListener {
            purchaseOrderDetailPresenter.getAccountList()
        }

        findViewById<Button>(R.id.btn_operate).setOnClickListener {
            saveOrder()
        }


        findViewById<NestedScrollView>(R.id.nsv_view).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->

            val isBoardSwitchOn = isModify or isCanChange and ((boardList.isNotEmpty()
                    or SystemSettingsUtils.isOpenBoard()) and isBatchOn())
            if (isBoardSwitchOn) {
                // Once the scroll passes the bottom edge of the board section, the pinned copy at
                // the top takes over. INVISIBLE keeps the original's layout space, so the content
                // below does not jump while the pinned copy is shown.
                if (scrollY > findViewById<LinearLayout>(R.id.ll_board_goods).top + findViewById<LinearLayout>(
                        R.id.ll_board_goods
                    ).height
                ) {
                    findViewById<LinearLayout>(R.id.ll_board_goods_top).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_board_goods).visibility = View.INVISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.ll_board_goods_top).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_board_goods).visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Only the modify path starts for a result with request code 4179. The read-only path
         * starts normally.
         */
        fun start(activity: Activity?, objectId: String?, isModify: Boolean) {
            val intent = Intent(activity, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", objectId)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                activity?.startActivityForResult(intent, 4179)
            } else {
                activity?.startActivity(intent)
            }

        }

        /**
         * This entry point sends no object_boolean, so the screen opens with isModify false.
         */
        fun start(context: Context?, objectId: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", objectId)
            context?.startActivity(intent)
        }
    }
}
