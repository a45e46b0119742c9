/*
 * Shows one agent-sell arrival order and, depending on the launch flag and the order's state, lets
 * the user edit and resubmit it. onInit wires the views and listeners, onLoad asks
 * AgentOrderDetailPresenter for the order, and returnAgentOrderDetailResult binds the reply into
 * goodsList, boardList, splitGoodsList, the two fee lists and the mode flags isModify, isCanChange
 * and mType. Edits made in dialogs and in picker screens come back through listeners and
 * onActivityResult, which change those lists in place and then refresh totals, shared fees and
 * cost prices. buildBody turns the current lists and form fields into the request body; when
 * modifying, it also adds a readable change log and the ids of deleted products. Printing runs
 * either as a server request or through Bluetooth printer helpers, and the printer observer,
 * EventBus events and the Bluetooth-enable prompt can each start it.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdjustDetail
import cn.solsarex.android.saas.sales.ui.module.adjust.AdjustAddActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledDetailActivity
import cn.solsarex.android.saas.sales.ui.module.log.agent.AgentSettledRecordActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectCreateActivity
import cn.solsarex.android.saas.sales.ui.module.quality_inspect.QualityInspectHistoryActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import kotlinx.android.synthetic.main.activity_agent_order_detail.*
import org.greenrobot.eventbus.EventBus
import android.view.LayoutInflater
import android.graphics.Typeface
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import android.view.Gravity
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberParams
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserverManager
import kotlinx.android.synthetic.main.activity_agent_order_detail_new.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Agent order detail screen. Holds the companion launcher and the state of the
 * screen: the adapters, lists, views, flags and the current order data.
 *
 * Shows one agent order, either read-only or in modify mode depending on isModify.
 *
 * Detail screen for an agent order, switching between read-only, directly editable (state "3") and
 * modify layouts.
 *
 * Detail screen for an agent order. It also registers as a PrinterObserver so that printer
 * connection changes can start printing.
 */
class AgentOrderDetailActivity : ProgressActivity(), PrinterObserver {

    /**
     * Created in onInit before onLoad can use it. Every server call here goes through it: loading,
     * saving, modifying, deleting, revoking, uploading images, checking permissions and fetching
     * print data.
     */
    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter
    /**
     * Shows goodsList when mType is 1. Its item and delete clicks are wired in onInit, and its
     * isCabinet and canEdit flags are set again on each bind.
     */
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    /**
     * Lists boardList, and each board row carries its own product list. Taps and deletes on
     * products nested in a board come back through the adapter's own OnItemChildClickListener,
     * with the board index as parentPosition.
     */
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew
    /**
     * Built on the same goodsList as agentOrderGoodAdapter and shown instead of it when mType is
     * 2. Its isOpenShareFee flag follows the two fee-sharing switches.
     */
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    /**
     * Filled from the detail's owner_id and owner_name on bind and replaced by the results for
     * request codes 4132 and 4450. checkData refuses to save while its owner_id is empty.
     */
    private var owner: Owner? = null
    /**
     * 源单据的id
     */
    private var agentId: String? = null
    /**
     * Taken from the bound detail and replaced when an employee comes back with request code 4120.
     * buildBody sends it as agent_user_id.
     */
    private var agentUserId: String? = null
    /**
     * Index of the board row last tapped in the board adapter. A goods result (4116) with
     * isBoardSelectGood set writes into boardList at this index, and is dropped if the index is no
     * longer inside the list.
     */
    private var initPlatePosition = 0
    /**
     * This reads the global warehouse once, when the activity object is built. Later changes to
     * the global value do not update this field.
     *
     * Starts from the global warehouse until the user picks another one.
     *
     * Starts as the global warehouse and is then overwritten with the order's warehouse once a
     * detail is bound.
     *
     * Defaults to the global warehouse; checkData rejects the order if no warehouse id is set.
     *
     * Starts from the global warehouse. The warehouse picker (4097) can replace it.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * Goods that are not on a board. Both list adapters were constructed with this list, and
     * buildBody sends it as products. When modifying, its ids are compared with the loaded order's
     * products to find deletions and additions.
     */
    private var goodsList = ArrayList<GoodsItem>()
    /**
     * Boards and their products. On bind, and again when goods are picked for a board, each
     * product gets its board's board_number copied onto it.
     */
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    /**
     * Decides where a goods result (4116) goes. The main add button sets it to false, so the goods
     * replace goodsList. A board's add button sets it to true, so the goods replace the products
     * of the board at initPlatePosition.
     */
    private var isBoardSelectGood = false
    /**
     * Created the first time an order with derive_products is bound for mType 1 and reused on
     * later binds. splitJointGoodAdapter does the same for mType 2.
     */
    private var splitGoodAdapter: AgentOrderGoodAdapter? = null
    private var splitJointGoodAdapter: JointOrderGoodAdapter? = null
    /**
     * Filled from derive_products on bind and edited through the goods dialog. countSplitGood
     * totals it, and buildBody sends it as derive_products. initGoodsView does not count it in the
     * main totals.
     */
    private var splitGoodsList = ArrayList<GoodsItem>()
    /**
     * 是否是修改单据
     */
    private var isModify = false
    /**
     * True only when the bound order's state is "3". Together with isModify it decides whether
     * fields, goods, images and fees can be edited.
     */
    private var isCanChange = false
    private lateinit var tvTitle: TextView
    private lateinit var ivMore: ImageView
    private lateinit var viewToolbar: View
    /**
     * Its isEdit flag is set to isCanChange or isModify on each bind.
     */
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Images already on the server. On bind each entry gets its url as path. Each finished upload
     * adds one entry. buildBody sends only entries that have a filename.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Holds the images last picked in the selector (result 188). returnUploadImageResult uploads
     * them one after another by index.
     */
    private var selectImage = ArrayList<LocalMedia>()
    /**
     * Snapshot of the bound order; it stays null until the first bind. buildBody reads
     * agent_deliver_id and is_open_board from it and uses its products and boards as the baseline
     * for the change log. The copy, print and replenishment actions also read it.
     */
    private var agentOrderDetail: AgentOrderDetail? = null
    //打印机锁
    private var cloudPrintFlag: Boolean = false
    //蓝牙打印结果
    var printText: String = ""

    //检测蓝牙必须
    private var btAdapter: BluetoothAdapter? = null

    /**
     * Request code for the system Bluetooth-enable prompt. onActivityResult handles it together
     * with 4164: it connects to the stored printer and prints printText.
     */
    private val REQUEST_ENABLE_BT = 0x124

    // 杂费总额分摊-分摊代采商杂费
    private var isOpenShareFeeAgentExtraCharge = false
    /**
     * 是否开启共享费用
     */
    // 杂费总额分摊-分摊自营杂费
    private var isOpenShareFeeOwnExtraCharge = false

    /**
     * 0 until a detail is bound, then 1 for a plain agent order or 2 for an agent-and-self order.
     */
    // 1: 显示rv_goods，其他: 显示rv_joint_goods
    private var mType = 1

    /**
     * Agent-side extra fees loaded from other_amount. countShareFee adds their sum to the shared
     * amount only while isOpenShareFeeAgentExtraCharge is on.
     */
    private var agentExtraList = ArrayList<AgentChargeFeeEntity>()
    /**
     * Own-side extra fees loaded from owner_amount. buildBody sends them as owner_amount only when
     * creating, never when modifying.
     */
    private var ownExtraList = ArrayList<AgentChargeFeeEntity>()

    companion object {
        const val TYPE_CREATE = 0  //新建
        // buildBody compares mType with this value, so its agent-and-self branch runs exactly when
        // mType is 2.
        const val TYPE_AGENT_SELL_COMPLETE = 2 //代卖完成

        /**
         * Only modify mode expects a result, using request code 4179. Viewing or creating an order
         * starts the screen without one.
         */
        // In modify mode the screen starts for a result with request code 4179, so the caller can
        // refresh when it returns. Otherwise it starts with plain startActivity and sends nothing
        // back.
        fun start(context: Activity, id: String?, isModify: Boolean) {
            val intent = Intent(context, AgentOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // In modify mode the caller waits for a result
            if (isModify) {
                context.startActivityForResult(intent, 4179)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * The intent extras are read before initToolBarView because the toolbar title and the more
     * button both depend on isModify.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy; posted events arrive in onEventMainThread
        // on the main thread.
        EventBus.getDefault().register(this)

        // getDefaultAdapter returns null on a device without Bluetooth. returnYMPrintResult treats
        // a null adapter like a disabled one and asks for Bluetooth to be enabled.
        btAdapter = BluetoothAdapter.getDefaultAdapter()

        agentId = intent.getStringExtra("object_id")
        isModify = intent.getBooleanExtra("object_boolean", false)

        initToolBarView()
        // One filter array is shared by the container number, real container number, car number
        // and note fields, so all four drop whatever EmojiInputFilter rejects.
        val inputFilter= arrayOf<InputFilter>(EmojiInputFilter())
        et_container_no.filters = inputFilter//柜号
        et_real_container_no.filters = inputFilter//实际柜号
        et_car_number.filters = inputFilter//车牌号
        et_note.filters = inputFilter//备注
        // The key listener accepts only digits, '.' and '-', so a negative commission can be
        // typed. The FloorValueFilter set just below is applied on top of this.
        et_commission.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        et_commission.filters = arrayOf(FloorValueFilter().setDigits(2))
        SpanUtil.setTextColorSpan(tv_warehouse_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_owner_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_container_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_rate_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // Must exist before onLoad runs and before any listener below can call it.
        agentOrderDetailPresenter = AgentOrderDetailPresenter(this)

        tv_settled_history.setOnClickListener {
            AgentSettledRecordActivity.start(this, agentId)
        }

        tv_quality_history.setOnClickListener {
            QualityInspectHistoryActivity.start(this, agentOrderDetail?.order_no)
        }

        // The current warehouse id is passed along. onActivityResult later takes the chosen
        // warehouse from the intent_warehouse extra of the 4097 result.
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

        // Tapping the ratio label only shows an explanation dialog whose single button closes it.
        tv_rate_label.setOnClickListener { //分润比例
            var dialog = CommonConfirmDialog.newInstance("", "分润比例：指联营批次的利润占比\n商家实际利润=批次的利润*分润百分比", false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }

        // Clearing isBoardSelectGood sends the picked goods (4116) into goodsList. The call passes
        // the current goodsList, the cabinet switch, isModify and the owner id, together with
        // getProductSize(true), which counts the products on all boards.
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
            // Acts as the board switch. Turning it off with no boards just hides the board
            // section. With boards present it asks first, because closing clears them. Turning it
            // on only shows the section and adds no board.
            if (sv_board.isChecked) {
                if (boardList.isNullOrEmpty()) {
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

        // Also fires when returnAgentOrderDetailResult sets isChecked from
        // owner_commission_compute_type. It shows or hides the commission row and pushes the flag
        // into the adapters for the current mType so their rows redraw.
        sv_cabinet.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }

            if (mType == 1) {
                agentOrderGoodPlateAdapter.isCabinet = b
                agentOrderGoodPlateAdapter.notifyDataSetChanged()

                agentOrderGoodAdapter.isCabinet = b
                agentOrderGoodAdapter.notifyDataSetChanged()
            } else {
                jointOrderGoodAdapter.isCabinet = b
                jointOrderGoodAdapter.notifyDataSetChanged()
            }
        }

        //选择板号选择货品
        tv_board_add.setOnClickListener {
            // Each confirmed number becomes a new, empty board appended to boardList.
            showBoardAddDialog()
        }

        ll_agent.setOnClickListener { //选择代卖人
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        ll_date.setOnClickListener (AgentOrderDetailDateClickListener(this))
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

        // Taps are ignored unless the order is in state "3", or is being modified and is_settled
        // is not "1". For example, a fully settled order opened in modify mode stays read-only
        // here.
        agentOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isCanChange and ((isModify and (agentOrderDetail?.is_settled!="1")).not())) {
                return@setOnItemClickListener
            }

            // -1 tells showGoodEditDialog that the item lives in goodsList, not on a board.
            goodsList[position].let {
                showGoodEditDialog(it, -1, position)
            }
        }
        // The delete icon opens a confirmation. On confirm the item is removed from goodsList by
        // this position, and totals are refreshed.
        agentOrderGoodAdapter.addChildClickViewIds(R.id.iv_delete)
        agentOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_delete -> {
                    showDeleteDialog(-1, position)
                }
            }
        }

        // The same edit check as the rv_goods list, applied to the joint list used for mType 2.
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
        // Board rows expose clear, copy, remove and add-goods buttons, and all four pass through
        // the same edit check as the goods lists.
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.iv_clear, R.id.iv_copy_board, R.id.iv_remove, R.id.tv_add_good)
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange and ((isModify and (agentOrderDetail?.is_settled!="1")).not())) {
                return@setOnItemChildClickListener
            }

            // Recorded before the switch so that a later 4116 result from tv_add_good knows which
            // board to fill.
            this.initPlatePosition = position

            val item: AgentPlateNumberEntity? = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.iv_clear -> {//清空板号
                    // Clears only the number; the board and its products stay. Adding goods to
                    // this board is then refused until a number is entered again.
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_remove -> {
                    showDeleteBoardDialog(position)
                }
                R.id.iv_copy_board -> {
                    item?.let {
                        // The copy is inserted right after the source board. Its board_id and
                        // every product id are cleared, so buildBody sends it as a new board with
                        // new products. For example, copying board A at position 0 gives [A, copy
                        // of A, …].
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
                    // A board must have a number before goods can be added to it.
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    // Setting the flag makes the 4116 result fill the board at initPlatePosition.
                    // The board's current product list is passed with getProductSize(false), which
                    // is the size of goodsList.
                    isBoardSelectGood = true
                    item?.product?.let {
                        GoodsListAgentActivity.start(
                            this, warehouse?.warehouse_id ?: "", mType,it, sv_cabinet.isChecked,isModify,owner?.owner_id,getProductSize(false)
                        )
                    }

                }
            }
        }

        // A second listener on the board adapter, through its own interface, for the product rows
        // nested inside each board.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapterNew.OnItemChildClickListener {
            override fun onDelete(parentPosition: Int, position: Int) {
                showDeleteDialog(parentPosition, position)
            }

            override fun onClick(parentPosition: Int, position: Int) {
                // The same edit check as the other lists, here guarding taps on a product inside a
                // board.
                if (!isCanChange and (isModify and (agentOrderDetail?.is_settled!="1")).not()) {
                    return
                }
                boardList[parentPosition].product.get(position).let {
                    showGoodEditDialog(it, parentPosition, position)
                }
            }

        })


        // Only the layout manager is set here. The adapter is attached on bind, because which one
        // is used depends on mType.
        rv_split_goods.layoutManager = LinearLayoutManager(this)
        ll_agent_extra.setOnClickListener {
            // Type 1 opens the agent-side fee list and type 0 the own-side list, editable when
            // isCanChange or isModify. Changes return with request code 4437, whose mType extra
            // picks the list to update using the same 0/1 split.
            AgentExtraChargeActivity.start(this,1, agentExtraList,isOpenShareFeeAgentExtraCharge,isCanChange or isModify,isModify,agentId)
        }
        ll_owner_extra.setOnClickListener {
            AgentExtraChargeActivity.start(this,0, ownExtraList,isOpenShareFeeOwnExtraCharge,isCanChange or isModify,isModify,agentId)
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this,3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_remove, R.id.iv_add)
        // iv_add starts the permission flow before picking images. iv_remove only drops the entry
        // from uploadImageList, so buildBody no longer sends it.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            }else if (view.id==R.id.iv_remove){
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview list holds only entries with a non-empty path. A tap whose position is
        // beyond that list opens nothing.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val list=ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()){
                    val media=LocalMedia()
                    media.path=it.path
                    list.add(media)
                }

            }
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

        // Builds an adjust document prefilled with the order's owner and warehouse and all its
        // products, board products first. Each product object of agentOrderDetail is changed in
        // place: packageValue and weight are cleared, container_no is set from the order, and
        // is_agent_and_self becomes "1" for agent-and-self orders.
        btn_replenishment.setOnClickListener {
            //代卖补货

            val adjustDetail= AdjustDetail()
            adjustDetail.deal_user_id=agentOrderDetail?.owner_id
            adjustDetail.deal_user_name=agentOrderDetail?.owner_name
            adjustDetail.type_name="代卖补货"
            adjustDetail.warehouse_id=agentOrderDetail?.warehouse_id
            adjustDetail.warehouse_name=agentOrderDetail?.warehouse_name

            val products=ArrayList<GoodsItem>()
            // Board products are included only when the order had boards opened.
            if (agentOrderDetail?.is_open_board=="1"){
                agentOrderDetail?.board_list?.forEach {
                    it.product.forEach {
                        it.packageValue = null
                        it.weight = null
                        it.container_no = agentOrderDetail?.container_no ?: ""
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
            // The date comes from the sp_tdate preference, not from the order.
            adjustDetail.tdate = SpUtils.getString("sp_tdate")
            AdjustAddActivity.start(this,adjustDetail, 1)
        }

        // Saves with state "3" after the same checks as a normal submit.
        btn_draft.setOnClickListener {
            if (checkData("3")) {
                agentOrderDetailPresenter.submitAgentOrder(buildBody("3"))
            }
        }

        // Opens a second instance of this screen in modify mode, started for result 4179. When
        // that instance returns RESULT_OK, this screen reloads.
        btn_modify.setOnClickListener {
            AgentOrderDetailActivity.start(
                this,
                agentId ?: "",
                true
            )
        }
        // In modify mode the body carries a null state and goes to modifyAgentOrder. Otherwise it
        // is submitted with state "0".
        btn_submit.setOnClickListener {//保存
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

    /**
     * Requests the order by agentId. The 4179, 4196 and 4421 branches of onActivityResult call
     * this again to reload.
     */
    override fun onLoad() {
        agentOrderDetailPresenter.getAgentOrderDetail(agentId)
    }

    /**
     * Inflates a custom toolbar and hands it to setToolbarContainer. The print icon and the
     * new-function dot are always hidden here. viewToolbar is kept as the anchor for the more
     * menu.
     */
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this@AgentOrderDetailActivity).inflate(R.layout.view_toolbar_sales_detail, null)
        tvTitle = viewToolbar.findViewById(R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        ivMore = viewToolbar.findViewById(R.id.iv_more)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        tvTitle.text = if (isModify) "修改代卖到货单" else "代卖到货单详情"
        ivPrint.visibility = View.GONE
        // The "more" menu is only offered when viewing, not when modifying
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
        ivMore.setOnClickListener { showMoreOperatorPop() }

        setToolbarContainer(viewToolbar, false)
    }

    /**
     * 返回
     */
    fun returnAgentOrderDetailResult(detail: AgentOrderDetail) {
        // The snapshot is taken with CloneObjectUtils.cloneObject(detail), while goodsList,
        // boardList and splitGoodsList below are filled from detail itself. buildBody compares
        // those lists against this snapshot.
        agentOrderDetail = CloneObjectUtils.cloneObject(detail)
        // mType 2 selects the joint list, the profit ratio and the fee rows. mType 1 selects the
        // plain list and the board section.
        mType = if ("1" == detail.is_agent_and_self) {
            2
        } else {
            1
        }
        findViewById<TextView>(R.id.tv_order_state).text = detail.getStateName()
        isCanChange = "3" == detail.state
        // Modify mode shows only the save button. In view mode, the server's actions list decides
        // which buttons appear.
        if (isModify) {
            findViewById<RelativeLayout>(R.id.ll_state).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_create_info).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.btn_submit).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.btn_submit).text = "保存"
            findViewById<RoundTextView>(R.id.btn_quality_create).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_revoke).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_replenishment).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_settled).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_delete).visibility = View.GONE
            findViewById<RoundTextView>(R.id.btn_draft).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.ll_state).visibility = View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_create_info).visibility = View.VISIBLE
            // Hidden only when actions is empty and either the state is not "0", or the order is
            // fully settled while the sp_quality_inspectHistory_config preference is not "1".
            // Because && binds tighter than ||, state "0" with is_settled "0" and no actions gives
            // VISIBLE.
            findViewById<LinearLayout>(R.id.ll_bottom).visibility =
                if (detail.actions.isNullOrEmpty() && ("0" != detail.state || "1" == detail.is_settled && "1" != SpUtils.getString(
                        "sp_quality_inspectHistory_config"
                    ))
                ) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Settlement is offered only for a state "0" order that is not fully settled.
            findViewById<RoundTextView>(R.id.btn_settled).visibility =
                if ("1" != detail.is_settled && "0" == detail.state) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // With a null actions list these six buttons keep whatever visibility they already
            // had.
            detail.actions?.apply {
                findViewById<RoundTextView>(R.id.btn_delete).visibility =
                    if (contains("DELETE")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_revoke).visibility =
                    if (contains("REVOKE")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_replenishment).visibility =
                    if (contains("REPLENISHMENT")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_draft).visibility =
                    if (contains("DRAFT")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_modify).visibility =
                    if (contains("MODIFY")) View.VISIBLE else View.GONE
                findViewById<RoundTextView>(R.id.btn_submit).visibility =
                    if (contains("PUBLISH")) View.VISIBLE else View.GONE
            }
            // Creating a quality inspection needs state "0" and quality_auth "1".
            findViewById<RoundTextView>(R.id.btn_quality_create).visibility =
                if ("0" == detail.state && "1" == detail.quality_auth) View.VISIBLE else View.GONE
        }
        // Either editable mode swaps the read-only block for the editable one, shows the
        // extra-info section, and replaces the note text with the note field.
        if (isModify || isCanChange) {
            findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_can_edit).visibility =
                View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_extra_info).visibility =
                View.VISIBLE
            findViewById<EditText>(R.id.et_note).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_note).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_no_edit).visibility =
                View.VISIBLE
            findViewById<RoundLinearLayout>(R.id.ll_can_edit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_extra_info).visibility = View.GONE
            findViewById<EditText>(R.id.et_note).visibility = View.GONE
            findViewById<TextView>(R.id.tv_note).visibility = View.VISIBLE
        }
        // Shown when the order is fully settled ("1"), or when it is partly settled ("2") and in
        // state "0"; && binds tighter than ||.
        findViewById<TextView>(R.id.tv_settled_history).visibility =
            if ("1" == detail.is_settled || "2" == detail.is_settled && "0" == detail.state) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // The flag image needs state "0" plus a settled value. The picture is chosen just below:
        // "1" gives the settled icon, "2" the partly settled one.
        findViewById<ImageView>(R.id.img_settle_flag).visibility =
            if ("0" == detail.state && ("1" == detail.is_settled || "2" == detail.is_settled)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        if ("1" == detail.is_settled) {
            findViewById<ImageView>(R.id.img_settle_flag).setImageResource(R.mipmap.icon_settled)
        } else if ("2" == detail.is_settled) {
            findViewById<ImageView>(R.id.img_settle_flag).setImageResource(R.mipmap.icon_part_settle)
        }
        if (NumberUtils.toDouble(detail.quality_log) > 0 && "1" == detail.quality_auth) {
            findViewById<TextView>(R.id.tv_quality_history).visibility =
                View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_quality_history).visibility =
                View.GONE
        }
        // INVISIBLE keeps the row's space when neither history link is shown.
        findViewById<LinearLayout>(R.id.ll_history).visibility =
            if (findViewById<TextView>(R.id.tv_settled_history).visibility == View.VISIBLE || findViewById<TextView>(
                    R.id.tv_quality_history
                ).visibility == View.VISIBLE
            ) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        // 商品信息
        if (isCanChange || isModify && "1" != detail.is_settled) {
            // The editable styling applies when the state is "3", or when modifying an order that
            // is not fully settled. The same condition also keeps the goods block visible with no
            // products, so goods can still be added.
            findViewById<TextView>(R.id.tv_product_info_label).visibility =
                View.VISIBLE
            findViewById<View>(R.id.view_line_product_info).visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_product_label).text = "商品*"
            SpanUtil.setTextColorSpan(
                findViewById<TextView>(R.id.tv_product_label),
                ContextCompat.getColor(this, R.color.color_ff0000),
                "*"
            )
            findViewById<TextView>(R.id.tv_product_label).textSize = 16f
            findViewById<TextView>(R.id.tv_product_label).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_product).visibility = View.GONE
            findViewById<TextView>(R.id.tv_split_good_labels).text = "拆卸商品"
            findViewById<TextView>(R.id.tv_split_good_labels).textSize = 16f
            findViewById<TextView>(R.id.tv_split_good_labels).typeface =
                Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<View>(R.id.view_line_split_goods).visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.tv_product_info_label).visibility =
                View.GONE
            findViewById<View>(R.id.view_line_product_info).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_product_label).text = "商品信息"
            findViewById<TextView>(R.id.tv_product_label).textSize = 18f
            findViewById<TextView>(R.id.tv_product_label).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<RoundTextView>(R.id.tv_product_add).visibility = View.GONE
            findViewById<View>(R.id.view_line_product).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_split_good_labels).text = "拆卸商品信息"
            findViewById<TextView>(R.id.tv_split_good_labels).textSize = 18f
            findViewById<TextView>(R.id.tv_split_good_labels).typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<View>(R.id.view_line_split_goods).visibility =
                View.VISIBLE
        }

        // 商品
        findViewById<RoundLinearLayout>(R.id.ll_goods).visibility =
            if (!detail.products.isNullOrEmpty() || isCanChange || isModify && "1" != detail.is_settled) {
                View.VISIBLE
            } else {
                View.GONE
            }

        //图片
        findViewById<TextView>(R.id.tv_image_max).visibility = if (isCanChange || isModify) {
            View.VISIBLE
        } else {
            View.GONE
        }
        uploadImageAdapter?.isEdit = isCanChange || isModify
        findViewById<TextView>(R.id.tv_order_no).text =
            "单据编号:" + detail.order_no
        // Writes the order's warehouse into the existing warehouse object instead of replacing it.
        // If that field is null, nothing is stored, and checkData later asks for a warehouse.
        warehouse?.warehouse_id = detail.warehouse_id
        warehouse?.name = detail.warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_name).text = detail.warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_name2).text = detail.warehouse_name.toTransform()
        // An order tied to an arrival (agent_deliver_id set and not "0") locks the owner: the row
        // is disabled, its arrow icon is removed, and the related order number is shown.
        if (!detail.agent_deliver_id.isNullOrEmpty() && "0" != detail.agent_deliver_id) {
            findViewById<LinearLayout>(R.id.ll_owner).isEnabled = false
            findViewById<TextView>(R.id.tv_owner_name).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            findViewById<LinearLayout>(R.id.ll_related_order_no).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_related_order_no).text = detail.deliver_order_no
        } else {
            findViewById<LinearLayout>(R.id.ll_related_order_no).visibility = View.GONE
        }
        owner = Owner(detail.owner_id, detail.owner_name)
        findViewById<TextView>(R.id.tv_owner_name).text = detail.owner_name
        findViewById<TextView>(R.id.tv_owner_name2).text = detail.owner_name.toTransform()
        findViewById<EditText>(R.id.et_container_no).setText(detail.container_no)
        findViewById<TextView>(R.id.tv_container_no2).text = detail.container_no.toTransform()
        findViewById<EditText>(R.id.et_real_container_no).setText(detail.real_container_no)
        findViewById<TextView>(R.id.tv_real_container_no2).text =
            detail.real_container_no.toTransform()
        // Setting isChecked here can trigger the cabinet listener set in onInit, which also
        // updates the adapters.
        findViewById<Switch>(R.id.sv_cabinet).isChecked =
            "1" == detail.owner_commission_compute_type
        findViewById<LinearLayout>(R.id.ll_cabinet_commission).visibility =
            if (findViewById<Switch>(R.id.sv_cabinet).isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<EditText>(R.id.et_commission).setText(detail.container_owner_commission)

        // 是否打开了板号
        if (mType == 1) {
            // Boards apply only to mType 1. For mType 2 the board views are not touched on bind.
            if ("1" == detail.is_open_board) {
                // The board switch row appears only for state "3". In modify mode, existing boards
                // stay editable through isCanEdit but cannot be switched off.
                findViewById<LinearLayout>(R.id.ll_board).visibility = if (isCanChange) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                findViewById<Switch>(R.id.sv_board).isChecked = true
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility =
                    if (!detail.board_list.isNullOrEmpty() || isCanChange || isModify && "1" != detail.is_settled) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                if (isCanChange || isModify && "1" != detail.is_settled) {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_board).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 16f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                } else {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.GONE
                    findViewById<View>(R.id.view_line_board).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品信息"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 18f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.BOLD)
                }
                // Each product is tagged with its board's number, which buildBody's change log
                // reads later.
                boardList.clear()
                detail.board_list?.forEach {
                    it.product.forEach { product ->
                        product.board_number = it.board_number
                    }
                    boardList.add(it)
                }
                // Board rows are editable under the same condition as the goods labels above.
                agentOrderGoodPlateAdapter.isCanEdit =
                    isCanChange || isModify && "1" != detail.is_settled
                agentOrderGoodPlateAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                findViewById<Switch>(R.id.sv_board).isChecked = false
                // When the loaded order has boards off, the switch row appears only if boards are
                // enabled in system settings and the order is in state "3".
                findViewById<LinearLayout>(R.id.ll_board).visibility =
                    if (!SystemSettingsUtils.isOpenBoard() || !isCanChange) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = View.GONE
                if (SystemSettingsUtils.isOpenBoard() && isCanChange) {
                    findViewById<RoundTextView>(R.id.tv_board_add).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_line_board).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_board_label).text = "板号商品"
                    findViewById<TextView>(R.id.tv_board_label).textSize = 16f
                    findViewById<TextView>(R.id.tv_board_label).typeface =
                        Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
        }



        //商品数据
        goodsList.clear()
        // Cleared and refilled in place. The list adapters were constructed with this same list in
        // onInit.
        detail.products?.run { goodsList.addAll(this) }
        if (mType == 1) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
            agentOrderGoodAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
            // Goods rows are editable in either editable mode, whether or not the order is
            // settled.
            agentOrderGoodAdapter.canEdit = isModify || isCanChange
            agentOrderGoodAdapter.notifyDataSetChanged()
            findViewById<LinearLayout>(R.id.ll_share_rate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_share_rate2).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).visibility = View.GONE
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.VISIBLE
            jointOrderGoodAdapter.isCabinet = findViewById<Switch>(R.id.sv_cabinet).isChecked
            jointOrderGoodAdapter.canEdit = isModify || isCanChange
            findViewById<LinearLayout>(R.id.ll_share_rate).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_rate2).text =
                NumberUtils.toStringDecimal(detail.profit_ratio) + "%"
            // The agent-side fee row is shown only for states "0" and "7". The own-side row is
            // always shown for mType 2.
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).visibility =
                if ("0" == detail.state || detail.state == "7") {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_share_rate2).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_rate).setText(
                NumberUtils.toStringDecimal(
                    detail.profit_ratio
                )
            )

            // Each fee list is reloaded, and the calculate calls refresh the amount shown in its
            // row; their returned sums are not used here.
            isOpenShareFeeAgentExtraCharge =
                "1" == detail.is_share_agent_amount

            agentExtraList.clear()
            detail.other_amount?.run { agentExtraList.addAll(this) }
            calculateAgentExtraAmount()

            isOpenShareFeeOwnExtraCharge =
                "1" == detail.is_share_owner_amount

            ownExtraList.clear()
            detail.owner_amount?.run { ownExtraList.addAll(this) }
            calculateOwnerExtraAmount()

            //成本价
            if ("3" == detail.state)
                // For a state "3" order with either kind of fee sharing on, cost prices are
                // recomputed from the loaded total_amount and share_fee. Share fees themselves are
                // not redistributed here.
                if (isOpenShareFeeAgentExtraCharge || isOpenShareFeeOwnExtraCharge) {
                    calCostAmount()
                }

            jointOrderGoodAdapter.isOpenShareFee =
                isOpenShareFeeAgentExtraCharge || isOpenShareFeeOwnExtraCharge

            jointOrderGoodAdapter.notifyDataSetChanged()
        }
        //拆卸商品
        if (detail.derive_products.isNullOrEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_split_goods).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_split_goods).visibility = View.VISIBLE
            splitGoodsList.clear()
            detail.derive_products?.run { splitGoodsList.addAll(this) }

            // The split adapters are built once and reused, but their click listener is set again
            // on every bind. Their canEdit follows isModify only, while taps are also accepted for
            // state "3".
            if (mType == 1) {
                if (splitGoodAdapter == null) {
                    splitGoodAdapter = AgentOrderGoodAdapter(splitGoodsList)
                }
                splitGoodAdapter?.isSplitGood = true
                splitGoodAdapter?.canEdit = isModify
                findViewById<RecyclerView>(R.id.rv_split_goods).adapter = splitGoodAdapter
                splitGoodAdapter?.run {
                    // Opens the dialog with isSplitGoodEdit true, so only the split list is
                    // redrawn after a confirm.
                    setOnItemClickListener { _, _, position ->
                        if (isCanChange || isModify && "1" != agentOrderDetail?.is_settled) {
                            showGoodEditDialog(splitGoodsList[position], -1, position, true)
                        }
                    }
                }
            } else {
                if (splitJointGoodAdapter == null) {
                    splitJointGoodAdapter = JointOrderGoodAdapter(splitGoodsList)
                }
                splitJointGoodAdapter?.isSplitGood = true
                splitJointGoodAdapter?.canEdit = isModify
                findViewById<RecyclerView>(R.id.rv_split_goods).adapter = splitJointGoodAdapter
                splitJointGoodAdapter?.run {
                    setOnItemClickListener { _, _, position ->
                        if (isCanChange || isModify && "1" != agentOrderDetail?.is_settled) {
                            showGoodEditDialog(splitGoodsList[position], -1, position, true)
                        }
                    }
                }
            }
            countSplitGood()
        }
        // Run after goodsList and boardList are both filled, because the totals read both.
        initGoodsView()
        agentUserId = detail.agent_user_id
        findViewById<TextView>(R.id.tv_agent_name).text = detail.agent_user_name
        findViewById<TextView>(R.id.tv_agent_name2).text = detail.agent_user_name.toTransform()
        findViewById<TextView>(R.id.tv_create_user_name).text = detail.create_user_name
        findViewById<TextView>(R.id.tv_create_time).text = detail.create_time
        findViewById<EditText>(R.id.et_car_number).setText(detail.car_number)
        findViewById<TextView>(R.id.tv_car_number2).text = detail.car_number.toTransform()
        findViewById<TextView>(R.id.tv_date).text = detail.tdate
        findViewById<TextView>(R.id.tv_date2).text = detail.tdate.toTransform()
        findViewById<TextView>(R.id.tv_note).text = detail.note.toTransform()
        findViewById<EditText>(R.id.et_note).setText(detail.note)
        uploadImageList.clear()
        detail.images?.forEach {
            // Server images use their url as the display path and get an empty localPath.
            it.path = it.url
            it.localPath = ""
            uploadImageList.add(it)
        }
        uploadImageAdapter?.notifyDataSetChanged()
        // The image grid is hidden only when the screen is read-only and there are no images.
        if (!isCanChange && !isModify && uploadImageList.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
        }
    }

    /**
     * Hides each list when it is empty, and the total block when both are. Count and net weight
     * are summed across every board's products plus goodsList. For example, one board totalling 3
     * pieces and loose goods totalling 5 show 8. The weight is labelled with the system weight
     * unit.
     */
    private fun initGoodsView() {
        if (goodsList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
        } else {
            if (mType == 1) {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.rv_goods).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_joint_goods).visibility = View.VISIBLE
            }
        }
        if (boardList.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rv_board_goods).visibility = View.VISIBLE
        }

        if (goodsList.isEmpty() && boardList.isEmpty()) {
            findViewById<RoundLinearLayout>(R.id.ll_goods_total).visibility = View.GONE
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_goods_total).visibility = View.VISIBLE
        }

        var quantity = 0.0
        var weight = 0.0
        boardList.forEach {
            quantity += NumberUtils.toDouble(GoodUtil.getTotalCount(it.product))
            weight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(it.product))
        }

        quantity += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
        weight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))

        findViewById<TextView>(R.id.tv_total_quantity).text =
                String.format("合计数量 %s件", NumberUtils.toStringDecimal(quantity))
        findViewById<TextView>(R.id.tv_total_weight).text =
                String.format("合计重量 %s%s",
                        NumberUtils.toStringDecimal(weight),
                        SystemSettingsUtils.getWeightUnit())
    }

    /**
     * Totals for the derived goods only, shown apart from the main totals.
     */
    private fun countSplitGood() {
        val count = NumberUtils.toDouble(GoodUtil.getTotalCount(splitGoodsList))
        val weight = NumberUtils.toDouble(GoodUtil.getTotalNetWeight(splitGoodsList))
        findViewById<TextView>(R.id.tv_split_goods_total_quantity).text =
                String.format("合计数量 %s件", NumberUtils.toStringDecimal(count))
        findViewById<TextView>(R.id.tv_split_goods_total_weight).text =
                String.format("合计重量 %s%s",
                        NumberUtils.toStringDecimal(weight),
                        SystemSettingsUtils.getWeightUnit())
    }

    /**
     * Spreads the enabled extra-fee totals over goodsList in proportion to each item's
     * total_amount. For example, fees of 100 over items of 30 and 70 give shares of 30 and 70.
     * With no goods it returns at once, and board products take no share.
     */
    private fun countShareFee() {
        if (goodsList.isEmpty()) return

        var amount = 0.0
        // The calculate calls also refresh the fee rows on screen as a side effect.
        if (isOpenShareFeeAgentExtraCharge) amount += calculateAgentExtraAmount()
        if (isOpenShareFeeOwnExtraCharge) amount += calculateOwnerExtraAmount()
        var totalAmount = 0.0
        goodsList.forEach {
            totalAmount += NumberUtils.toDouble(it.total_amount)
        }
        goodsList.forEach {
            if (totalAmount == 0.0) {
                it.share_fee = "0"
            } else {
                val ratio = NumberUtils.div(NumberUtils.toString(it.total_amount), totalAmount)
                it.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(amount, ratio))
            }
        }

        // 分摊后的误差计入最后一个商品
        var totalShareFee = 0.0
        goodsList.forEach {
            totalShareFee += NumberUtils.toDouble(it.share_fee)
        }
        // Any rounding gap is moved onto the last item so the shares add up to the amount. For
        // example, three rounded shares summing to 99.99 against 100 give the last one 0.01 more.
        // When every total_amount is 0, each share starts as "0", so the last item takes the whole
        // amount.
        if (totalShareFee > amount) {
            goodsList[goodsList.size - 1].share_fee =
                    NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee) - (totalShareFee - amount))
        } else if (totalShareFee < amount) {
            goodsList[goodsList.size - 1].share_fee =
                    NumberUtils.toStringDecimal(amount - totalShareFee + NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee))
        }

        // Cost prices depend on the new share fees, so they are recomputed before the joint list
        // redraws.
        calCostAmount()
        jointOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * Each item's total cost is total_amount plus share_fee. The unit cost divides that by
     * packageValue for fixed and fixed-multi-unit items, or by weightWithUnit otherwise, then
     * converts it with getPriceWithUnitInverse. For example, 200 plus 20 over 10 packages gives 22
     * before conversion. A zero quantity sets in_cost_price to "0".
     */
    private fun calCostAmount() {
        goodsList.forEach { item ->
            val costAmount = NumberUtils.toDouble(item.total_amount) + NumberUtils.toDouble(item.share_fee)
            item.total_cost_amount = NumberUtils.toStringDecimal(costAmount)

            var quantity: String = if (TransformUtil.isFixedMultiUnit(item.ifFixed)
                    || TransformUtil.isFixed(item.ifFixed)
            ) {
                NumberUtils.toString(item.packageValue)
            } else {
                NumberUtils.toStringDecimal(item.weightWithUnit)
            }
            if (NumberUtils.toDouble(quantity) == 0.0) {
                item.in_cost_price = "0"
                return@forEach
            }
            val costPrice = NumberUtils.div(costAmount, quantity)
            item.in_cost_price = UnitUtils.getPriceWithUnitInverse(
                    TransformUtil.isFixed(item.ifFixed)
                            || TransformUtil.isFixedMultiUnit(item.ifFixed), NumberUtils.toString(costPrice)
            )

        }
    }

    /**
     * On confirm, turns the board switch off and clears every board together with its products;
     * goodsList is kept.
     */
    private fun showCloseBoardDialog() {
        val dialog = CommonConfirmDialog.newInstance(
                "提示",
                "关闭板号后，已选商品将会清空，确定关闭?"
        )
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                //关闭板号开关
                findViewById<Switch>(R.id.sv_board).isChecked = false
                findViewById<RoundLinearLayout>(R.id.ll_board_goods).visibility = View.GONE
                boardList.clear()
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
                dialog.dismiss()
            }

        })
    }

    /**
     * The new board has no products and no board_id, so buildBody sends it as a new board.
     */
    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                val entity = AgentPlateNumberEntity()
                entity.board_number = plateNumber
                boardList.add(entity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }
        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * A parentPosition of -1 means the item is in goodsList, or in splitGoodsList when
     * isSplitGoodEdit is set. Otherwise parentPosition indexes boardList and position indexes that
     * board's products.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int, isSplitGoodEdit: Boolean = false) {
        // isAdd is true for an item without an id. In modify mode it is also true for a saved item
        // whose can_delete is "1". It is passed to the dialog or-ed with isCanChange.
        val isAdd = !goodsItem?.can_delete.isNullOrEmpty() && goodsItem?.can_delete == "1" && isModify && !goodsItem?.id.isNullOrEmpty() || goodsItem?.id.isNullOrEmpty()
        AgentGoodEditDialog().showDialogForAgent(this, goodsItem, findViewById<Switch>(R.id.sv_cabinet).isChecked, isAdd || isCanChange, mType, false, null, isModify, isOpenShareFeeAgentExtraCharge or isOpenShareFeeOwnExtraCharge, isSplitGoodEdit)
                .setOnClickListener(object : AgentGoodEditDialog.OnClickListener {
                    override fun onDelete() {
                        if (parentPosition != -1) {
                            boardList[parentPosition].product.removeAt(position)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            if (mType == 1) agentOrderGoodAdapter.remove(position)
                            else jointOrderGoodAdapter.remove(position)
                        }
                        initGoodsView()
                        if (mType == 2) countShareFee()
                    }

                    override fun onConfirm(count: String, weight: Double, costPrice: String, subTotal: String, shareFee: String, price: Double, agentCom: String, agentComUnit: String, sellCom: String, sellComUnit: String, agentRebatePrice: String, agentRebateUnit: String, sourceCode: String, unitId: String?, unitLevel: String?, unitName: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isSuggestPriceChange: String?, isAgentCommissionChange: String?, isSellCommissionChange: String?) {
                        goodsItem?.let {
                            // 小计变动且分摊费未改时，重新分摊费用
                            val isCountShareFee = NumberUtils.toDouble(subTotal) != NumberUtils.toDouble(goodsItem.total_amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem.share_fee)
                            goodsItem.packageValue = count//数量
                            goodsItem.weight = NumberUtils.toString(weight)
                            if (mType == 2) {
                                goodsItem.cost_price = costPrice
                                // total_amount is set before countShareFee runs, so the
                                // redistribution uses the new subtotal.
                                goodsItem.total_amount = subTotal
                                if (isCountShareFee) countShareFee()
                                else {
                                    goodsItem.share_fee = shareFee
                                    calCostAmount()
                                }
                            }
                            goodsItem.price = NumberUtils.toString(price)

                            goodsItem.owner_commission = agentCom
                            goodsItem.owner_commission_unit = agentComUnit
                            goodsItem.custom_commission = sellCom
                            goodsItem.custom_commission_unit = sellComUnit

                            goodsItem.agent_rebate_commission_unit = agentRebateUnit
                            goodsItem.agent_rebate_commission_price = agentRebatePrice


                            goodsItem.source_code = sourceCode
                            //多单位才有这几个字段
                            if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                                // Only fixed-multi-unit items take the unit fields back from the
                                // dialog.
                                goodsItem.unit_id = unitId
                                goodsItem.unit_level = unitLevel
                                goodsItem.unit_name = unitName
                            }
                            // The change flags are stored only in modify mode. buildBody reads
                            // them to decide which loaded values go into the change log.
                            if (isModify) {
                                goodsItem.isSourceChange = isSourceChange
                                goodsItem.isPackageChange = isPackageChange
                                goodsItem.isWeightChange = isWeightChange
                                goodsItem.isSuggestPriceChange = isSuggestPriceChange
                                goodsItem.isAgentCommissionChange = isAgentCommissionChange
                                goodsItem.isSellCommissionChange = isSellCommissionChange
                            }
                            // Only the list that holds the item is redrawn, and the totals are
                            // refreshed afterwards.
                            if (parentPosition != -1) {
                                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                            } else {
                                if (isSplitGoodEdit) {
                                    if (mType == 1) splitGoodAdapter?.notifyDataSetChanged()
                                    else splitJointGoodAdapter?.notifyDataSetChanged()
                                } else {
                                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged()
                                    else jointOrderGoodAdapter.notifyDataSetChanged()
                                }
                            }
                            initGoodsView()
                        }
                    }
                }).show()
    }

    /**
     * A board product is removed only if its board index is still inside boardList. For a loose
     * item in mType 2, share fees are redistributed, which also redraws the joint list.
     */
    private fun showDeleteDialog(parentPosition: Int, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (parentPosition != -1) {
                    if (boardList.size > parentPosition) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }
                } else {
                    goodsList.removeAt(position)
                    initGoodsView()
                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged()
                    else countShareFee()
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * Removes the board and its products through the adapter. If the board was saved before,
     * buildBody logs the board and all its products as deleted.
     */
    private fun showDeleteBoardDialog(position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "删除此板号，里面的商品也会同时删除，确定删除？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
                dialog.dismiss()
            }
        })
    }

    /**
     * The picked image's own path, stored as localPath on the uploaded entry.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * Picks the file to upload. A cut, uncompressed image gives cutPath, a compressed one gives
     * compressPath, and anything else gives the original path.
     */
    private fun getImagePath(position: Int): String {
        return when {
            selectImage[position].isCut && !selectImage[position].isCompressed -> selectImage[position].cutPath
            !selectImage[position].isCompressed && selectImage[position].isCut -> if (selectImage[position].isCompressed) selectImage[position].compressPath else selectImage[position].path
            selectImage[position].isCompressed -> selectImage[position].compressPath
            else -> selectImage[position].path
        }
    }

    /**
     * Handles the finished upload of the image at this index. The returned url becomes both path
     * and url, and a missing filename becomes empty, which buildBody then skips. It then uploads
     * the next picked image, so images go one at a time in pick order and the chain ends after the
     * last index.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        // 上传成功后插入到列表中
        val entity = UploadImageEntity()
        entity.path = t["url"]
        entity.url = t["url"]
        entity.localPath = getImagePrimaryPath(position)
        entity.filename = t["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()

        // 上传成功后上传下一张
        if (selectImage.size > position + 1) {
            agentOrderDetailPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /**
     * Checks in order and stops at the first failure with a toast: warehouse, owner, container
     * number, at least one good, each board's number and products, and finally the car number.
     */
    private fun checkData(state: String?): Boolean {

        if (warehouse?.warehouse_id.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (owner?.owner_id.isNullOrEmpty()) {
            ToastUtils.show("请选择货主")
            return false
        }
        if (findViewById<EditText>(R.id.et_container_no).text.isNullOrEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        }


        // Goods on boards alone are enough; an empty goodsList with one board holding a product
        // passes.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        for (i in 0 until boardList.size) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.show("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.show("请添加板号下对应的商品")
                return false
            }
        }
        // An empty car number is allowed; only a filled one must pass isInputLimit.
        if (!findViewById<EditText>(R.id.et_car_number).text.isNullOrEmpty() and !RegularUtils.isInputLimit(findViewById<EditText>(R.id.et_car_number).text.toString())) {
            ToastUtils.show("车牌号只允许输入中文、字母或阿拉伯数字")
            return false
        }

        return true
    }

    /**
     * Warns that a product with zero quantity will have no stock. Confirming modifies with a null
     * state in modify mode, or submits with the given state otherwise.
     */
    private fun showTipDialog(content: String, state: String?) {
        val dialog = ConfirmCommonDialog.newInstance(Gravity.CENTER, "${content}商品数量为0，开单后为无库存商品")
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isModify) {
                    agentOrderDetailPresenter.modifyAgentOrder(buildBody(null))
                } else {
                    agentOrderDetailPresenter.submitAgentOrder(buildBody(state))
                }
            }
        })
        dialog.show(supportFragmentManager, "commonDialog")
    }

    /**
     * 根据表单、原单据以及编辑后的商品、板号、费用构造提交的请求体
     */
    private fun buildBody(state: String?): AgentOrderBody {
        val body = AgentOrderBody()
        // Read from the snapshot, so it is null until an order has been bound.
        body.agent_deliver_id = agentOrderDetail?.agent_deliver_id
        body.agent_sell_id = agentId
        // null in modify mode, "0" for a submit, "3" for a draft.
        body.state = state

        body.warehouse_id = warehouse?.warehouse_id
        //货主
        body.owner_id = owner?.getOwner_id()
        // 柜号
        val etCarNumber = findViewById<EditText>(R.id.et_container_no)
        // Whitespace anywhere in the container numbers is removed, so "AB 12" is sent as "AB12".
        body.container_no = etCarNumber.text.replace("\\s".toRegex(), "")
        // 实际柜号
        val etRealCarNumber = findViewById<EditText>(R.id.et_real_container_no)
        body.real_container_no = etRealCarNumber.text.replace("\\s".toRegex(), "")
        // 是否柜上费用(柜上授信)："1":开启，其他默认："0":不开启
        body.owner_commission_compute_type = if (findViewById<Switch>(R.id.sv_cabinet).isChecked) "1" else "0"
        // 是否开板(货主扣款)："1":开启，其他默认："0":不开启
        body.is_open_board = if (agentOrderDetail?.is_open_board == "1") "1" else if (findViewById<Switch>(R.id
                .sv_board).isChecked) "1" else "0"
        // is_open_board stays "1" once the loaded order had boards, whatever the switch now shows.
        // Boards are sent whenever any exist, with each product converted by initGoodParams.
        if (boardList.isNotEmpty()) {
            val boardParamsList = ArrayList<AgentPlateNumberParams>()
            boardList.forEach {
                val agentOrderBoard = AgentPlateNumberParams()
                agentOrderBoard.board_id = it.board_id
                agentOrderBoard.board_number = it.board_number

                val agentProductParams = ArrayList<AgentGoodItemParams>()
                it.product.forEach {
                    val agentProduct = initGoodParams(it)
                    agentProductParams.add(agentProduct)
                }
                agentOrderBoard.product = agentProductParams
                boardParamsList.add(agentOrderBoard)
            }
            body.board_list = boardParamsList
        }
        if (goodsList.isNotEmpty()) {
            val agentOrderProductParams = ArrayList<AgentGoodItemParams>()
            goodsList.forEach {
                val product = initGoodParams(it)
                agentOrderProductParams.add(product)
            }
            body.products = agentOrderProductParams
        }
        if (splitGoodsList.isNotEmpty()) {
            val agentOrderSplitGoodsParams = ArrayList<AgentGoodItemParams>()
            splitGoodsList.forEach {
                val product = initGoodParams(it)
                agentOrderSplitGoodsParams.add(product)
            }
            body.derive_products = agentOrderSplitGoodsParams
        }
        // With the cabinet switch on, an empty commission field is sent as "0". With it off, no
        // commission is sent.
        if (findViewById<Switch>(R.id.sv_cabinet).isChecked) { //开启柜上费用
            val etCarCommission = findViewById<EditText>(R.id.et_commission)
            body.container_owner_commission = etCarCommission.text.toString()
            val carCommission = body.container_owner_commission
            if (carCommission == null || carCommission.isEmpty()) {
                body.container_owner_commission = "0"
            }
        }

        //代卖商
        body.agent_user_id = this.agentUserId

        //车牌号
        val etCarNo = findViewById<EditText>(R.id.et_car_number)
        body.car_number = etCarNo.text.toString()

        //代卖日期
        val tvDate = findViewById<TextView>(R.id.tv_date)
        body.tdate = tvDate.text.toString()

        //代卖备注
        val etNote = findViewById<EditText>(R.id.et_note)
        body.note = etNote.text.toString()

        //图片上传
        if (uploadImageList.isNotEmpty()) {
            // Only entries with a filename are sent; each carries its filename and url.
            val images = java.util.ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val image = UploadImageParams()
                    image.filename = it.filename
                    image.url = it.url
                    images.add(image)
                }
            }
            body.images = images
        }

        // mType 2 orders send the profit ratio and both sharing flags. The own-side fee list is
        // sent only when creating, and a remark of "-" is sent as empty.
        if (mType == TYPE_AGENT_SELL_COMPLETE) { //代卖完成
            body.is_agent_and_self = "1"
            //代卖利润分成率
            val etRate = findViewById<EditText>(R.id.et_rate)
            body.profit_ratio = etRate.text.toString()
            body.is_share_owner_amount = if (isOpenShareFeeOwnExtraCharge) "1" else "0"

            if (!isModify && ownExtraList.isNotEmpty()) {
                val agentOwnChargeFeeList: ArrayList<AgentChargeFeeEntity> = ArrayList()
                ownExtraList.forEach {
                    val item = AgentChargeFeeEntity()
                    item.payment_type = it.payment_type
                    item.remark = if ("-" == it.remark) "" else it.remark
                    item.tdate = it.tdate
                    item.amount = it.amount
                    item.deal_company = it.deal_company
                    agentOwnChargeFeeList.add(item)
                }
                body.owner_amount = agentOwnChargeFeeList
            }

            body.is_share_agent_amount = if (isOpenShareFeeAgentExtraCharge) "1" else "0"
        } else {
            body.is_agent_and_self = "0"
        }

        //构造修改内容
        if (isModify) {
            // The change log is plain text built in this order: deleted loose goods, added loose
            // goods, changed loose goods, board deletions, goods added to boards, renamed boards,
            // then changed board goods. Each entry ends with ";".
            val mModifyOrderContent = StringBuilder()

            val delGoodsList = ArrayList<String>() //删除商品ID
            val delGoodsNameList = ArrayList<String>() //删除商品名称


            // A loose product of the loaded order counts as deleted when no item in goodsList has
            // its id. Its id goes to del_products and its name to the log. For example, loaded ids
            // 1 and 2 against a goodsList holding only id 1 log the name of 2 and add "2" to
            // del_products.
            agentOrderDetail?.products?.forEach {
                var isExist = false
                goodsList.forEach { g ->
                    if (!g.id.isNullOrEmpty() && g.id == it.id) { //存在
                        isExist = true
                    }
                }
                if (!isExist) { //删除
                    delGoodsList.add(it.id ?: "")
                    delGoodsNameList.add(it.name ?: "")
                }
            }

            if (delGoodsNameList.isNotEmpty()) { //删除商品
                mModifyOrderContent.append("删除商品")
                // Names are joined with "、", and the last one is followed by ";".
                delGoodsNameList.forEachIndexed { index, it ->
                    mModifyOrderContent.append(String.format("【%s】", it))
                    if (index != delGoodsNameList.size - 1) {
                        mModifyOrderContent.append("、")
                    } else {
                        mModifyOrderContent.append(";")
                    }
                }

            }

            val addGoodsList = ArrayList<String>() //新增商品名称
            val updateGoodsList = ArrayList<GoodsItem>() //修改商品
            // Items without an id are new. Items with an id are compared field by field against
            // the loaded products below.
            goodsList.forEach {
                if (it.id.isNullOrEmpty()) { //新增
                    addGoodsList.add(it.name ?: "")
                } else { //修改
                    updateGoodsList.add(it)
                }
            }

            if (addGoodsList.isNotEmpty()) { // 新增商品
                mModifyOrderContent.append("新增商品")
                addGoodsList.forEachIndexed { index, it ->
                    mModifyOrderContent.append(String.format("【%s】", it))
                    if (index != addGoodsList.size - 1) {
                        mModifyOrderContent.append("、")
                    } else {
                        mModifyOrderContent.append(";")
                    }
                }
            }

            if (updateGoodsList.isNotEmpty()) { // 修改商品
                val mbuildString = ArrayList<String>()

                // Each saved item is matched by id to a loaded product. A field is logged only
                // when its change flag from the dialog is "1" and the value really differs, and
                // the log records the loaded value, not the new one.
                updateGoodsList.forEach {
                    agentOrderDetail?.products?.forEach { product ->
                        val sbNewVale = StringBuilder()

                        if (it.id == product.id) {
                            val priceUnit: String?
                            val priceValue: String
                            // Units depend on the item's kind. Multi-unit items use their
                            // unit_name for both price and count. Fixed items use "件" for both.
                            // Bulk and other kinds show the price converted by getPriceWithUnit
                            // against the system weight unit, with "件" as the count unit.
                            val unitName: String?
                            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                                priceUnit = it.unit_name // 元/件
                                priceValue = NumberUtils.toStringDecimal(product.price)
                                unitName = it.unit_name
                            } else if (TransformUtil.isBulk(it.ifFixed)) {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, product.price)) // 元/斤
                                unitName = "件"
                            } else if (TransformUtil.isFixed(it.ifFixed)) { // 定件
                                priceUnit = "件"
                                priceValue = NumberUtils.toStringDecimal(product.price)
                                unitName = "件"
                            } else {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, product.price)) // 元/斤
                                unitName = "件"
                            }
                            if ("1" == it.isSourceChange && it.source_code != product.source_code) {
                                sbNewVale.append("溯源码：")
                                sbNewVale.append(String.format("%s", product.source_code))
                            }

                            if ("1" == it.isPackageChange &&
                                NumberUtils.toDouble(it.packageValue) != NumberUtils.toDouble(product.packageValue)) {
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("数量：")
                                sbNewVale.append(String.format("%s%s", NumberUtils.toStringDecimal(product.packageValue), unitName))
                            }

                            if ("1" == it.isWeightChange && NumberUtils.toDouble(it.weight) != NumberUtils.toDouble(product.weight)) {
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("重量：")
                                sbNewVale.append(String.format("%s%s", NumberUtils.toStringDecimal(product.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }

                            if ("1" == it.isSuggestPriceChange && NumberUtils.toDouble(it.price) != NumberUtils.toDouble(product.price)) {
                                if (sbNewVale.isNotEmpty()) {
                                    sbNewVale.append(",")
                                }
                                sbNewVale.append("销售指导价：")
                                sbNewVale.append(String.format("%s元/%s", NumberUtils.toStringDecimal(priceValue), priceUnit))
                            }

                            // An agent commission counts as changed when either its unit or its
                            // amount differs. Unit "3" logs the raw amount with its unit string;
                            // other units log ownerCommissionWithUnit as a price per unit.
                            if ("1" == it.isAgentCommissionChange) { //代卖佣金
                                var isCommissionChanged = false
                                if (it.owner_commission_unit != product.owner_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(it.owner_commission) != NumberUtils.toDouble(product.owner_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (sbNewVale.isNotEmpty()) {
                                        sbNewVale.append(",")
                                    }
                                    if ("3" == product.owner_commission_unit) {
                                        sbNewVale.append(String.format("代卖佣金：%s%s", product.owner_commission,
                                            UnitUtils.getComUnitString(product.owner_commission_unit, product.ifFixed, product.package_unit_name)))
                                    } else {
                                        sbNewVale.append(String.format("代卖佣金：%s元/%s", product.ownerCommissionWithUnit,
                                            UnitUtils.getComUnitString(product.owner_commission_unit, product.ifFixed, product.package_unit_name)))
                                    }
                                }
                            }

                            // The same rule as the agent commission, applied to the sell
                            // commission fields.
                            if ("1" == it.isSellCommissionChange) { //销售佣金
                                var isCommissionChanged = false
                                if (it.custom_commission_unit != product.custom_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(it.custom_commission) != NumberUtils.toDouble(product.custom_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (sbNewVale.isNotEmpty()) {
                                        sbNewVale.append(",")
                                    }
                                    if ("3" == product.custom_commission_unit) {
                                        sbNewVale.append(String.format("销售佣金：%s%s", product.custom_commission,
                                            UnitUtils.getComUnitString(product.custom_commission_unit, product.ifFixed, product.package_unit_name)))
                                    } else {
                                        sbNewVale.append(String.format("销售佣金：%s元/%s", product.customCommissionWithUnit,
                                            UnitUtils.getComUnitString(product.custom_commission_unit, product.ifFixed, product.package_unit_name)))
                                    }
                                }
                            }
                            if (sbNewVale.isNotEmpty()) {
                                mbuildString.add(String.format("修改商品【%s】，原数据：%s;", product.name, sbNewVale))
                            }
                        }
                    }
                }

                if (mbuildString.isNotEmpty()) { //修改商品
                    mbuildString.forEach {
                        mModifyOrderContent.append(it)
                    }
                }
            }



            // 新板号：新增商品按板号归组，已有商品单独收集
            val mEntityList_new = ArrayList<AgentPlateNumberEntity>()
            // Splits board products. New ones (no id) stay grouped under a copy of their board,
            // while saved ones go into one flat list to be compared with the loaded board
            // products.
            val mEntityList_productAll_new = ArrayList<GoodsItem>()// 放所有已有的product
            boardList.forEach {
                val board = AgentPlateNumberEntity()
                val merGoodsListone_NEW = ArrayList<GoodsItem>()
                it.product.forEach { merGoods ->
                    if (merGoods.id.isNullOrEmpty()) {
                        merGoodsListone_NEW.add(merGoods)
                    } else {
                        mEntityList_productAll_new.add(merGoods)
                    }
                }
                board.product = merGoodsListone_NEW //New
                board.board_id = it.board_id
                board.board_number = it.board_number
                mEntityList_new.add(board)
            }

            val mEntityList = ArrayList<GoodsItem>()// 放所有原板号的product
            val mEntityListbuildString = ArrayList<String>()
            // Each loaded board's products are flattened and tagged with its number. A new-board
            // copy with the same board_id takes the loaded number, so its "added" entries show
            // that number.
            agentOrderDetail?.board_list?.forEach {
                it.product.forEach { merGood ->
                    merGood.board_number = it.board_number
                    mEntityList.add(merGood)
                }
                // 新板号沿用原板号
                mEntityList_new.forEach { new ->
                    if (it.board_id == new.board_id) {
                        new.board_number = it.board_number
                    }
                }

                // 查找对应的新板号
                val matchedBoard = boardList.firstOrNull { entity -> it.board_id == entity.board_id }

                // Boards are matched by board_id. A loaded board missing from boardList logs all
                // its products as deleted and adds their ids to del_products.
                if (matchedBoard != null) {
                    val CacheList = java.util.ArrayList<String>()
                    // Within a kept board, a loaded product counts as deleted when the matching
                    // board no longer holds an item with its id.
                    it.product.forEach { merGoods ->
                        var isExist = false
                        matchedBoard.product.forEach { merNew ->
                            if (!merNew.id.isNullOrEmpty()) {
                                if (merGoods.id == merNew.id) { //存在
                                    isExist = true
                                }
                            }
                        }
                        if (!isExist) { //删除
                            delGoodsList.add(merGoods.id ?: "")
                            CacheList.add(merGoods.name ?: "")
                        }
                    }

                    if (CacheList.isNotEmpty()) { //删除商品
                        mModifyOrderContent.append("删除板号商品【" + it.board_number + "】")
                        CacheList.forEachIndexed { index, show ->
                            if (index == 0) {
                                mModifyOrderContent.append("【")
                            }
                            mModifyOrderContent.append(show)
                            if (index == CacheList.size - 1) {
                                mModifyOrderContent.append("】;")
                            } else {
                                mModifyOrderContent.append("、")
                            }
                        }
                    }
                    // A renamed board is logged with the new number first and the loaded number
                    // after it.
                    if (it.board_number != matchedBoard.board_number) {
                        mEntityListbuildString.add("修改板号【" + matchedBoard.board_number + "】，原数据：板号:" + it.board_number + ";")
                    }

                } else {
                    //不存在，代表删除
                    mModifyOrderContent.append("删除板号【" + it.board_number + "】")
                    it.product.forEachIndexed { index, show ->
                        if (index == 0) {
                            mModifyOrderContent.append("【")
                        }
                        delGoodsList.add(show.id ?: "")
                        mModifyOrderContent.append(show.name)
                        if (index == it.product.size - 1) {
                            mModifyOrderContent.append("】;")
                        } else {
                            mModifyOrderContent.append("、")
                        }
                    }
                }
            }
            // Each board that has new products logs them as one group; boards without new products
            // log nothing.
            mEntityList_new.forEach { entity ->
                entity.product.forEachIndexed { index, merge ->
                    if (index == 0) {
                        mModifyOrderContent.append("新增板号商品【" + entity.board_number + "】【")
                    }
                    mModifyOrderContent.append(merge.name)
                    if (index == entity.product.size - 1) {
                        mModifyOrderContent.append("】;")
                    } else {
                        mModifyOrderContent.append("、")
                    }
                }
            }
            mEntityListbuildString.forEach {
                mModifyOrderContent.append(it)
            }
            // ----------修改板号商品
            if (mEntityList_productAll_new.isNotEmpty()) {
                val double_mEntityListbuildString = ArrayList<String>()
                // Applies the same per-field comparison as for loose goods, matching by id against
                // all loaded board products; each entry also names the board.
                mEntityList_productAll_new.forEach { merge ->
                    mEntityList.forEach {
                        val changeCache = StringBuilder()

                        if (merge.id == it.id) { // 修改的逻辑
                            val priceUnit: String?
                            val priceValue: String
                            val unitName: String?
                            if (TransformUtil.isFixedMultiUnit(merge.ifFixed)) {
                                priceUnit = merge.unit_name // 元/件
                                priceValue = NumberUtils.toStringDecimal(it.price)
                                unitName = merge.unit_name
                            } else if (TransformUtil.isBulk(merge.ifFixed)) {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, it.price)) // 元/斤
                                unitName = "件"
                            } else if (TransformUtil.isFixed(merge.ifFixed)) { // 定件
                                priceUnit = "件"
                                priceValue = NumberUtils.toStringDecimal(it.price)
                                unitName = "件"
                            } else {
                                priceUnit = SystemSettingsUtils.getWeightUnit()
                                priceValue = NumberUtils.toStringDecimal(UnitUtils.getPriceWithUnit(false, it.price)) // 元/斤
                                unitName = "件"
                            }

                            if ("1" == merge.isSourceChange && merge.source_code != it.source_code) {
                                changeCache.append("溯源码：")
                                changeCache.append(String.format("%s", it.source_code))
                            }

                            if ("1" == merge.isPackageChange &&
                                NumberUtils.toDouble(merge.packageValue) != NumberUtils.toDouble(it.packageValue)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("数量：")
                                changeCache.append(String.format("%s%s", NumberUtils.toStringDecimal(it.packageValue), unitName))
                            }

                            if ("1" == merge.isWeightChange && NumberUtils.toDouble(merge.weight) != NumberUtils.toDouble(it.weight)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("重量：")
                                changeCache.append(String.format("%s%s", NumberUtils.toStringDecimal(it.weightWithUnit), SystemSettingsUtils.getWeightUnit()))
                            }

                            if ("1" == merge.isSuggestPriceChange && NumberUtils.toDouble(merge.price) != NumberUtils.toDouble(it.price)) {
                                if (changeCache.isNotEmpty()) {
                                    changeCache.append(",")
                                }
                                changeCache.append("销售指导价：")
                                changeCache.append(String.format("%s元/%s", NumberUtils.toStringDecimal(priceValue), priceUnit))
                            }

                            if ("1" == merge.isAgentCommissionChange) { //代卖佣金
                                var isCommissionChanged = false
                                if (merge.owner_commission_unit != it.owner_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(merge.owner_commission) != NumberUtils.toDouble(it.owner_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (changeCache.isNotEmpty()) {
                                        changeCache.append(",")
                                    }
                                    if ("3" == it.owner_commission_unit) {
                                        changeCache.append(String.format("代卖佣金：%s%s", it.owner_commission,
                                            UnitUtils.getComUnitString(it.owner_commission_unit, it.ifFixed, it.package_unit_name)))
                                    } else {
                                        changeCache.append(String.format("代卖佣金：%s元/%s", it.ownerCommissionWithUnit,
                                            UnitUtils.getComUnitString(it.owner_commission_unit, it.ifFixed, it.package_unit_name)))
                                    }
                                }
                            }

                            if ("1" == merge.isSellCommissionChange) { //销售佣金
                                var isCommissionChanged = false
                                if (merge.custom_commission_unit != it.custom_commission_unit) {
                                    isCommissionChanged = true
                                }
                                if (NumberUtils.toDouble(merge.custom_commission) != NumberUtils.toDouble(it.custom_commission)) {
                                    isCommissionChanged = true
                                }
                                if (isCommissionChanged) {
                                    if (changeCache.isNotEmpty()) {
                                        changeCache.append(",")
                                    }
                                    if ("3" == it.custom_commission_unit) {
                                        changeCache.append(String.format("销售佣金：%s%s", it.custom_commission,
                                            UnitUtils.getComUnitString(it.custom_commission_unit, it.ifFixed, it.package_unit_name)))
                                    } else {
                                        changeCache.append(String.format("销售佣金：%s元/%s", it.customCommissionWithUnit,
                                            UnitUtils.getComUnitString(it.custom_commission_unit, it.ifFixed, it.package_unit_name)))
                                    }
                                }
                            }
                            if (changeCache.isNotEmpty()) {
                                double_mEntityListbuildString.add(String.format("修改板号商品【%s，板号%s】，原数据：%s;", it.name, it.board_number, changeCache))
                            }
                        }
                    }
                }
                // 放入数据
                double_mEntityListbuildString.forEach {
                    mModifyOrderContent.append(it)
                }
            }

            // Left unset when nothing changed. del_products is always set in modify mode, even
            // when it is empty.
            if (mModifyOrderContent.isNotEmpty()) {
                body.modify_order_content = mModifyOrderContent.toString()
            }
            body.del_products = delGoodsList
        }

        return body
    }

    /**
     * Copies one item's editable fields into request params, for loose, board and derived goods
     * alike.
     */
    private fun initGoodParams(item: GoodsItem): AgentGoodItemParams {
        val params = AgentGoodItemParams()
        params.id = item.id
        params.product_id = item.product_id
        params.packageValue = item.packageValue
        // A zero weight is sent as null for calibration items when automatic agent weight is on in
        // system settings; otherwise the weight is sent as it is.
        params.weight = if (NumberUtils.toDouble(item.weight) == 0.0 && TransformUtil.isCalibration(item.ifFixed) && SystemSettingsUtils.isAgentProductAutoWeight()) null else item.weight
        params.price = item.price

        params.custom_commission = item.custom_commission
        params.custom_commission_unit = item.custom_commission_unit
        params.owner_commission = item.owner_commission
        params.owner_commission_unit = item.owner_commission_unit

        params.agent_rebate_commission_price = item.agent_rebate_commission_price
        params.agent_rebate_commission_unit = item.agent_rebate_commission_unit

        params.source_code = item.source_code

        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        // Cost price, subtotal and share fee are sent only for mType 2.
        if ( mType == 2) {
            params.cost_price = item.cost_price
            params.total_amount = item.total_amount
            params.share_fee = item.share_fee
        }
        return params
    }

    /**
     * After confirmation, deletion is left to the presenter, keyed by agentId.
     */
    private fun showDeleteOrderDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否删除代卖到货单")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderDetailPresenter.deleteAgentOrder(agentId)
                dialog.dismiss()
            }
        })
    }

    private fun showRevokeDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否撤销代卖到货单?")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object: CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderDetailPresenter.revokeAgentOrder(agentId)
                dialog.dismiss()
            }
        })
    }

    /**
     * true sums the product counts of all boards, going through a double and then truncating;
     * false returns goodsList.size. For example, boards with 2 and 3 products give 5.
     */
    private fun getProductSize(isBoardProductSize: Boolean): Int {
        return if (!isBoardProductSize) {
            goodsList.size
        } else {
            var size = 0.0
            for (item in boardList) {
                size += NumberUtils.toDouble(item.product.size)
            }
            size.toInt()
        }
    }

    /**
     * Board products come first, then loose goods.
     */
    private fun getAllProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (item in boardList) {
            list.addAll(item.product)
        }
        list.addAll(goodsList)
        return list
    }

    private fun getBoardProductList(): ArrayList<GoodsItem> {
        val list = ArrayList<GoodsItem>()
        for (item in boardList) {
            list.addAll(item.product)
        }
        return list
    }

    /**
     * An earlier agreement stored in sp_is_album_permission_agree skips the explanation dialog.
     * Otherwise only a confirm with type 2 goes on to the presenter's permission check.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            agentOrderDetailPresenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object: PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        agentOrderDetailPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * Returns the sum of agentExtraList amounts and updates the fee row. With no fees, the row is
     * enabled only when editable and shows a hint. Otherwise it is always enabled and shows the
     * total; for example, amounts "10" and "5.5" give 15.5.
     */
    private fun calculateAgentExtraAmount(): Double {
        var agentExtraAmount = 0.0
        if (agentExtraList?.isNullOrEmpty() != false) {
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).isEnabled = isCanChange or isModify
            findViewById<TextView>(R.id.tv_agent_extra_amount).text = null
            if (isCanChange or isModify) {
                findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
                findViewById<TextView>(R.id.tv_agent_extra_amount).hint = "¥ 0.00"
            } else {
                findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextView>(R.id.tv_agent_extra_amount).hint = "暂无费用"
            }
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_agent_extra).isEnabled = true
            for (item in agentExtraList!!) {
                agentExtraAmount += NumberUtils.toDouble(item.amount)
            }
            findViewById<TextView>(R.id.tv_agent_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
            findViewById<TextView>(R.id.tv_agent_extra_amount).text = "¥ ${NumberUtils.toStringDecimal(agentExtraAmount)}"
        }
        return agentExtraAmount
    }

    /**
     * Works like calculateAgentExtraAmount, but over ownExtraList and its row.
     */
    private fun calculateOwnerExtraAmount(): Double {
        var ownerExtraAmount = 0.0
        if (ownExtraList?.isNullOrEmpty() != false) {
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).isEnabled = isCanChange or isModify
            findViewById<TextView>(R.id.tv_owner_extra_amount).text = null
            if (isCanChange or isModify) {
                findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
                findViewById<TextView>(R.id.tv_owner_extra_amount).hint = "¥ 0.00"
            } else {
                findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                findViewById<TextView>(R.id.tv_owner_extra_amount).hint = "暂无费用"
            }
        } else {
            findViewById<RoundLinearLayout>(R.id.ll_owner_extra).isEnabled = true
            for (item in ownExtraList!!) {
                ownerExtraAmount += NumberUtils.toDouble(item.amount)
            }
            findViewById<TextView>(R.id.tv_owner_extra_amount).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right_new, 0)
            findViewById<TextView>(R.id.tv_owner_extra_amount).text = "¥ ${NumberUtils.toStringDecimal(ownerExtraAmount)}"
        }
        return ownerExtraAmount
    }

    /**
     * Menu choices: 0 opens the order list and closes this screen, 1 copies the order into a new
     * one, and 2 prints.
     */
    private fun showMoreOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setAgentOrder(true)
        pop.setOnClickListener(object: SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        startActivity(Intent(this@AgentOrderDetailActivity, AgentOrderActivity::class.java))
                        finish()
                    }
                    1 -> {
                        // Copying an agent-and-self order is refused while that feature is off in
                        // system settings.
                        if (!SystemSettingsUtils.isAgentAndSelf() && agentOrderDetail?.is_agent_and_self ?: null == "1") {
                            ToastUtils.show("代卖联营功能已关闭，暂不支持复制联营单据")
                            return
                        }
                        if (agentOrderDetail != null) {
                            AgentOrderActivity.startForCopy(this@AgentOrderDetailActivity, agentOrderDetail)
                            finish()
                        }
                    }
                    2 -> {
                        print()
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    override fun onCreateContentResId(): Int = R.layout.activity_agent_order_detail_new

    override fun isOpenResumeLoad(): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A returned warehouse replaces the current one only when its id differs.
            requestCode == 4097 && data != null -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                warehouse?.let {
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
            // Builds a new Owner from the ownerId and ownerName extras, either of which may be
            // null.
            requestCode == 4450 && data != null -> {
                val ownerId = data.getStringExtra("ownerId")
                val ownerName = data.getStringExtra("ownerName")
                owner = Owner(ownerId, ownerName)
                tv_owner_name.text = this.owner?.name
            }
            requestCode == 4116 && data != null -> {
                // Replaces either the tapped board's products or all of goodsList, depending on
                // isBoardSelectGood. Board products are tagged with that board's number. For
                // example, picking 2 goods for the board at index 1 clears its list and adds both.
                val goodsDatas = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                if (isBoardSelectGood) {
                    if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                        boardList[initPlatePosition].product.clear()
                        for (item in goodsDatas) {
                            item.board_number = boardList[initPlatePosition].board_number
                        }
                        boardList[initPlatePosition].product.addAll(goodsDatas)
                    }
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                } else {
                    goodsList.clear()
                    goodsList.addAll(goodsDatas)
                    if (mType == 1){
                        agentOrderGoodAdapter.notifyDataSetChanged()
                    } else {
                        jointOrderGoodAdapter.notifyDataSetChanged()
                    }
                }
                initGoodsView()
            }
            // Handles picks from the image selector. A non-empty result replaces selectImage and
            // starts uploading from index 0; returnUploadImageResult carries the chain on.
            requestCode == 188 -> {
                val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                if (result.isNotEmpty() && result.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(result)
                    agentOrderDetailPresenter.uploadImageData(0,getImagePath(0))
                }
            }
            // The modify-mode instance saved and returned RESULT_OK, so the order is reloaded.
            requestCode == 4179 && resultCode == Activity.RESULT_OK -> {
                onLoad()
            }
            // After the Bluetooth prompt or request 4164 succeeds, connects to the stored printer
            // address and prints printText once connected. With no stored address, the printer
            // settings screen opens instead.
            requestCode == 4164 || requestCode == REQUEST_ENABLE_BT -> {
                if (resultCode == RESULT_OK) {
                    val address = SpUtils.getString("sp_printer_address")
                    if (address.isNotEmpty()) {
                        PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                            override fun OnSuccess() {
                                val printYMHelper = PrintYMHelper()
                                printYMHelper.print(activity, printText)
                            }
                        })
                    } else {
                        PrintfSettingActivity.startActivity(this)
                    }
                } else {
                    ToastUtils.show(R.string.open_bt_faile)
                }
            }
            // Printing resumes only when the result reports intent_printer_connecting as true.
            requestCode == 4149 -> {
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
                    // The chosen employee becomes the agent user sent by buildBody.
                    val employee = data.getSerializableExtra("employee") as Employee
                    agentUserId = employee.user_id
                    tv_agent_name.text = employee.name
                }
            }
            // 额外费用处理
            requestCode == 4437 && resultCode == RESULT_OK && data != null -> {
                // Type 0 replaces the own-side fees and any other type replaces the agent-side
                // ones, then share fees are redistributed over goodsList. When the fee screen
                // reports isRefresh, RESULT_OK is set so that the caller reloads after this screen
                // closes.
                val chargeFeeList = data.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>
                val shareFee = data.getBooleanExtra("isOpenShareFee", false)
                val type = data.getIntExtra("mType", 0)
                val isRefresh = data.getBooleanExtra("isRefresh", false)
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
                jointOrderGoodAdapter.isOpenShareFee = isOpenShareFeeAgentExtraCharge or isOpenShareFeeOwnExtraCharge
                countShareFee()
                if (isRefresh) setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * 处理打印相关事件
     * @param event 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        // Message 296 connects to the stored printer and prints printText. Message 305 clears the
        // stored address and opens printer settings. Other messages are ignored.
        when (event.msg) {
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (address.isNotEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            val printYMHelper = PrintYMHelper()
                            printYMHelper.print(activity, printText)
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
            else -> {
            }
        }
    }

    /**
     * Keeps the print text in printText before any Bluetooth enable request, so it is still held when
     * the prompt returns.
     */
    fun returnYMPrintResult(t: String) {
        this.printText = t
        val bluetoothAdapter = btAdapter
        // A null adapter and a disabled one both open the system enable prompt, whose result comes
        // back as REQUEST_ENABLE_BT; only an enabled adapter prints at once.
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
     * Checks run in order. SUNMI_MODE blocks printing entirely. Types "E" and "H" print through
     * the server without Bluetooth. Every other type first needs Bluetooth checked by
     * PrintManyUtil: "A" asks the presenter by agentId, while "B" and "C" print agentOrderDetail
     * locally and do nothing before an order is bound.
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

    /**
     * cloudPrintFlag blocks a second request while one is running and is cleared in onFinish.
     * bindUntilDestroy ties the request to this activity's lifetime, and the response is not used.
     */
    private fun agentSellAgentXpPrint() {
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

    /**
     * Follows the same flag rule as agentSellAgentXpPrint, but for printer type "H".
     */
    private fun agentSellAgentKMPrint() {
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

    /**
     * Reacts only when the stored printer type is "B". The work runs through runOnUiThread: state
     * 1 prints, and any other state shows a connection-failure toast.
     */
    override fun printerObserverCallback(obj: PrinterInterface<*>, state: Int) {
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        runOnUiThread {
            when (state) {
                // 1：连接成功
                1 -> {
                    print()
                }
                else -> ToastUtils.show("连接失败")
            }
        }
    }

    /**
     * The observer is removed here and added again in onStart and onRestart, so printer callbacks
     * reach this screen only while it is started.
     */
    override fun onStop() {
        super.onStop()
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

    /**
     * Unregistering matches the EventBus registration in onInit; the printer observer manager is
     * cleared before the base teardown.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        PrinterObserverManager.getInstance().clear()
        super.onDestroy()
    }
}
