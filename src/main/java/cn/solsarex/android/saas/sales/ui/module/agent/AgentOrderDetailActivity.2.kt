package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.module.adjust.AdjustAddActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledRecordActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectCreateActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver
import kotlinx.android.synthetic.main.activity_agent_order_detail.*
import org.greenrobot.eventbus.EventBus

class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    private var agentId: String? = null
    private var isModify: Boolean = false

    private var btAdapter: BluetoothAdapter? = null

    private var agentOrderDetail:AgentOrderDetail? = null

    private var owner: Owner? = null
    /**
     * Starts from the global warehouse until the user picks another one.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()

    /**
     * This one list backs both agentOrderGoodAdapter and jointOrderGoodAdapter. Any change to it
     * shows in whichever list is displayed.
     */
    private var goodsList = ArrayList<GoodsItem>()
    private var boardList = ArrayList<AgentPlateNumberEntity>()

    private var uploadImageAdapter: UploadImageCommonAdapter?=null
    private var uploadImageList=ArrayList<UploadImageEntity>()

    private var mType: Int = 0
    private var isCanChange=false

    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew

    private var isBoardSelectGood = false
    private var initPlatePosition = 0

    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter

    private var agentExtraList: ArrayList<AgentChargeFeeEntity>?=null
    private var ownExtraList: ArrayList<AgentChargeFeeEntity>?=null

    private var isOpenShareFeeAgentExtraCharge:Boolean=false
    private var isOpenShareFeeOwnExtraCharge:Boolean=false
    companion object {
        /**
         * Only modify mode expects a result, using request code 4179. Viewing or creating an order
         * starts the screen without one.
         */
        fun start(context: Activity, id: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        // Returns null on devices without Bluetooth.
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        agentId = intent.getStringExtra("object_id")
        isModify = intent.getBooleanExtra("object_boolean", false)

        initToolBarView()
        val inputFilter= arrayOf<InputFilter>(EmojiInputFilter())
        et_container_no.filters = inputFilter//柜号
        et_real_container_no.filters = inputFilter//实际柜号
        et_car_number.filters = inputFilter//车牌号
        et_note.filters = inputFilter//备注
        // The commission may be negative. Input is limited to digits, '.' and '-', and
        // FloorValueFilter keeps at most two decimal places.
        et_commission.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        et_commission.filters = arrayOf(FloorValueFilter().setDigits(2))
        SpanUtil.setTextColorSpan(tv_warehouse_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_owner_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_container_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_rate_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        agentOrderDetailPresenter = AgentOrderDetailPresenter(this)

        tv_settled_history.setOnClickListener {
            AgentSettledRecordActivity.start(this, agentId)
        }

        tv_quality_history.setOnClickListener {
            QualityInspectHistoryActivity.start(this, agentOrderDetail?.order_no)
        }

        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(
                this,
                false,
                warehouse?.warehouse_id
            )
        }

        //商家
        ll_owner.setOnClickListener {
            OwnerSelectActivity.start(
                this, true, owner?.owner_id
            )
        }

        tv_rate_label.setOnClickListener { //分润比例
            // The dialog explains that the merchant's actual profit is the batch profit times this
            // percentage. For example, a profit of 1000 at 30% gives 300.
            var dialog = CommonConfirmDialog.newInstance("", "分润比例：指联营批次的利润占比\n商家实际利润=批次的利润*分润百分比", false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onClickRight() {
                    dialog.dismiss()
                }
            })
        }

        tv_product_add.setOnClickListener {
            isBoardSelectGood = false
            GoodsListAgentActivity.start(
                this,
                warehouse?.warehouse_id ?: "",
                mType, goodsList, sv_cabinet.isChecked,isModify,owner?.owner_id,getProductSize(true)
            )
        }

        //选择板号
        ll_board.setOnClickListener {
            // Turning board mode off needs no confirmation when boardProductList is null or empty.
            // In that case the boards are dropped straight away. Otherwise the user must confirm
            // in a dialog first.
            if (sv_board.isChecked) {
                if (boardProductList.isNullOrEmpty()) {
                    sv_board.isChecked = false
                    ll_board_goods.visibility = View.GONE
                    this.boardList?.clear()
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                } else {
                    showCloseBoardDialog()
                }
            } else {
                sv_board.isChecked = true
                ll_board_goods.visibility = View.VISIBLE
            }
        }

        sv_cabinet.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }

            // mType 1 drives the agent goods and board adapters. Any other value drives the joint
            // adapter, so only the adapters in use get the cabinet flag.
            if (mType == 1) {
                agentOrderGoodPlateAdapter.setCabinet(b)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()

                agentOrderGoodAdapter.setCabinet(b)
                agentOrderGoodAdapter.notifyDataSetChanged()
            } else {
                jointOrderGoodAdapter.setCabinet(b)
                jointOrderGoodAdapter.notifyDataSetChanged()
            }
        }

        //选择板号选择货品
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        ll_agent.setOnClickListener { //选择代卖人
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        ll_date.setOnClickListener (DateClickListener(this))
        rv_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodAdapter = AgentOrderGoodAdapter(goodsList)
        rv_goods.adapter = agentOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false


        rv_joint_goods.layoutManager = LinearLayoutManager(this)
        jointOrderGoodAdapter = JointOrderGoodAdapter(goodsList)
        rv_joint_goods.adapter = jointOrderGoodAdapter
        rv_joint_goods.isNestedScrollingEnabled = false

        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapterNew(boardList)
        rv_board_goods.isNestedScrollingEnabled = false
        rv_board_goods.adapter = agentOrderGoodPlateAdapter

        agentOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isCanChange and ((isModify and (agentOrderDetail?.is_settled!="1")).not())) {
                return@setOnItemClickListener
            }

            goodsList[position].let {
                showGoodEditDialog(it, -1, position)
            }
        }
        agentOrderGoodAdapter.addChildClickViewIds(R.id.iv_delete)
        agentOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    // A parentPosition of -1 marks an item from goodsList rather than from a
                    // board.
                    showDeleteDialog(-1, position)
                }
            }
        }

        jointOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isCanChange and ((isModify and (agentOrderDetail?.is_settled!="1")).not())) {
                return@setOnItemClickListener
            }

            goodsList[position].let {
                showGoodEditDialog(it, -1, position)
            }
        }
        jointOrderGoodAdapter.addChildClickViewIds(R.id.iv_delete)
        jointOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    showDeleteDialog(-1, position)
                }
            }
        }
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.iv_clear, R.id.iv_copy_board, R.id.iv_remove, R.id.tv_add_good)
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange and ((isModify and (agentOrderDetail?.is_settled!="1")).not())) {
                return@setOnItemChildClickListener
            }

            // This is recorded for every action on the board row, before the tapped view is
            // checked.
            this.initPlatePosition = position

            val item: AgentPlateNumberEntity? = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.iv_clear -> {//清空板号
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_remove -> {
                    showDeleteBoardDialog(position)
                }
                R.id.iv_copy_board -> {
                    item?.let {
                        // The copy drops board_id and every product id, so it carries no ids from
                        // the source board. It is inserted directly after the source board.
                        var newBean = CloneObjectUtils.cloneObject(it)
                        newBean.board_id = null
                        for (it in newBean.product) {
                            it.id = null
                        }
                        boardList.add(position + 1, newBean)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                R.id.tv_add_good -> {//添加货品
                    // Goods can only be added to a board that already has a board number.
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    // Flags that the goods picker was opened for a board, so this board's product
                    // list is passed in instead of goodsList. The same flag is reset to false when
                    // goods are added to the main list.
                    isBoardSelectGood = true
                    item?.product?.let {
                        GoodsListAgentActivity.start(
                            this, warehouse?.warehouse_id ?: "", mType,it, sv_cabinet.isChecked,isModify,owner?.owner_id,getProductSize(false)
                        )
                    }

                }
            }
        }

        // Handles the goods rows nested inside a board. parentPosition is the board's index in
        // boardList, and position is the goods index inside that board.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapterNew.OnItemChildClickListener {
            override fun onDelete(parentPosition: Int, position: Int) {
                showDeleteDialog(parentPosition, position)
            }

            override fun onClick(parentPosition: Int, position: Int) {
                if (!isCanChange and (isModify and (agentOrderDetail?.is_settled!="1")).not()) {
                    return
                }
                boardList[parentPosition].getProduct().get(position).let {
                    showGoodEditDialog(it, parentPosition, position)
                }
            }

        })


        rv_split_goods.layoutManager = LinearLayoutManager(this)
        ll_agent_extra.setOnClickListener {
            // Type 1 opens the agent extra charges and type 0 the owner's. Both are editable when
            // isCanChange or isModify is true.
            AgentExtraChargeActivity.start(this,1, agentExtraList,isOpenShareFeeAgentExtraCharge,isCanChange or isModify,isModify,agentId)
        }
        ll_owner_extra.setOnClickListener {
            AgentExtraChargeActivity.start(this,0, ownExtraList,isOpenShareFeeOwnExtraCharge,isCanChange or isModify,isModify,agentId)
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Images are shown in a three-column grid.
        rcy_image.layoutManager = GridLayoutManager(this,3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_remove, R.id.iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            }else if (view.id==R.id.iv_remove){
                // Removes the image entry by its adapter position and redraws the whole grid.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val list=ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()){
                    val media=LocalMedia()
                    media.path=it.path
                    list.add(media)
                }

            }
            // The preview list skips images without a path. A tap whose position falls outside
            // that list opens nothing.
            if (position<list.size){
                PictureSelector.create(this as AppCompatActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, list)
            }
        }
        tv_related_order_no.setOnClickListener {
            AgentInOrderDetailActivity.start(this,agentOrderDetail?.agent_deliver_id)
        }

        btn_quality_create.setOnClickListener {
            QualityInspectCreateActivity.start(this,agentId, false)
        }
        btn_delete.setOnClickListener {
            showDeleteOrderDialog()
        }
        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

        btn_replenishment.setOnClickListener {
            //代卖补货

            val adjustDetail= AdjustDetail()
            adjustDetail.deal_user_id=agentOrderDetail?.owner_id
            adjustDetail.deal_user_name=agentOrderDetail?.owner_name
            adjustDetail.type_name="代卖补货"
            adjustDetail.warehouse_id=agentOrderDetail?.warehouse_id
            adjustDetail.warehouse_name=agentOrderDetail?.warehouse_name

            val products=ArrayList<GoodsItem>()
            // Board goods are only included when is_open_board is "1". They come before the
            // order's own products. Each item loses its package and weight and takes the order's
            // container number (empty if none).
            if (agentOrderDetail?.is_open_board=="1"){
                agentOrderDetail?.board_list?.forEach {
                    it.product.forEach {
                        it.packageValue = null
                        it.weight = null
                        it.container_no = agentOrderDetail?.container_no ?: ""
                        // is_agent_and_self is only ever set to "1" here, never cleared.
                        if (agentOrderDetail?.is_agent_and_self == "1") {
                            it.is_agent_and_self = "1"
                        }
                        products.add(it)
                    }
                }
            }
            agentOrderDetail?.products?.forEach {
                it.packageValue = null
                it.weight = null
                it.container_no = agentOrderDetail?.container_no ?: ""
                if (agentOrderDetail?.is_agent_and_self == "1") {
                    it.is_agent_and_self = "1"
                }
            }
            agentOrderDetail?.products?.let { products.addAll(it) }

            adjustDetail.products=products
            // The business date comes from the stored sp_tdate value, not from this order.
            adjustDetail.tdate = SpUtils.getString("sp_tdate")
            AdjustAddActivity.start(this,adjustDetail, 1)
        }

        btn_draft.setOnClickListener {
            if (checkData("3")) {
                agentOrderDetailPresenter.submitAgentOrder(buildBody("3"))
            }
        }

        // Opens a fresh copy of this screen in modify mode for the same order, so it returns a
        // result.
        btn_modify.setOnClickListener {
            AgentOrderDetailActivity.start(
                this,
                agentId ?: "",
                true
            )
        }
        btn_submit.setOnClickListener {//保存
            // A new order is checked and submitted with status "0". A modified order passes null
            // instead. Drafts use "3".
            if (checkData(if (isModify) null else "0")) {
                if (isModify) {
                    agentOrderDetailPresenter.modifyAgentOrder(buildBody(if (isModify) null else "0"))
                } else {
                    agentOrderDetailPresenter.submitAgentOrder(buildBody("0"))
                }
            }
        }

        btn_settled.setOnClickListener {//结账
            AgentSettledDetailActivity.start(this,agentId,null,null,owner?.owner_id)
        }

    }

}
