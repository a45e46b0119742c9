/*
 * Shows one agent order loaded by id and, when the loaded order is in state "3" or the screen was
 * opened in modify mode, lets the user edit its header fields, loose goods, goods grouped under
 * board numbers and photos before sending it back through AgentOrderDetailPresenter. onInit wires
 * the views and adapters, onLoad asks the presenter for the detail, and
 * returnAgentOrderDetailResult fills the screen and decides what is editable from isCanChange and
 * isModify. goodsList and boardList are handed to their adapters and changed in place; every
 * change is followed by initGoodsView, which recomputes the piece and weight totals. Child screens
 * report back through onActivityResult request codes, and photos upload one at a time, each
 * finished upload in returnUploadImageResult starting the next. Printing branches on the saved
 * printer type, and its Bluetooth paths resume after Bluetooth is enabled or an EventBus event
 * arrives.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.SaasSalesApp
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberParams
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DateClickListener
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.PrintRTHelper
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.enumerate.ConnectStateEnum

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.activity_agent_order_detail_new.*

import java.io.UnsupportedEncodingException

class AgentOrderDetailNewActivity : ProgressActivity() {

    /**
     * Created in onInit with this activity. Because it is lateinit, any use before onInit runs
     * throws.
     */
    private lateinit var agentOrderDetailPresenter: AgentOrderDetailPresenter

    /**
     * Read from the "object_id" extra. It is sent as agent_sell_id and is also the id used for
     * loading, deleting, revoking, printing and reopening in modify mode.
     */
    private var agentId: String? = null

    /**
     * Starts from SpEntityUtil.getGlobalWarehouse(). returnAgentOrderDetailResult writes the
     * order's id and name into this object instead of replacing it, so if it starts null it stays
     * null until a warehouse is picked, and checkData rejects the order.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * Built from the loaded detail, using empty strings for a missing id or name, so after a load
     * it is non-null even when the order has no owner.
     */
    private var owner: Owner? = null

    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter

    /**
     * Loose goods that belong to no board. The same list is given to AgentOrderGoodAdapter, so it
     * is cleared and refilled in place and each change is followed by a notify call.
     */
    private var goodsList: ArrayList<GoodsItem> = arrayListOf()
    /**
     * Boards in display order, each holding its own product list. The list is shared with
     * AgentOrderGoodPlateAdapter, and onActivityResult and the edit dialog index into it.
     */
    private var boardList: ArrayList<AgentPlateNumberEntity> = arrayListOf()

    /**
     * The last loaded detail. buildBody reads its is_open_board, and the Bluetooth print path
     * passes it to PrintRTHelper.
     */
    private var agentOrderDetail: AgentOrderDetail? = null

    /**
     * True only when the loaded state is "3", the same value the draft button submits. Together
     * with isModify it gates every edit control and click handler.
     */
    private var isCanChange: Boolean = false
    /**
     * Read from the "object_boolean" extra that start() sets. It chooses modifyAgentOrder over
     * submitAgentOrder and enables collecting delProducts.
     */
    private var isModify: Boolean = false

    /**
     * Decides where the goods picker's result (request 4116) goes: true replaces the products of
     * the board at initPlatePosition, false replaces goodsList.
     */
    private var isBoardSelectGood: Boolean = false
    /**
     * Index of the board whose child view was last clicked. The 4116 result writes into this
     * board, after a bounds check.
     */
    private var initPlatePosition: Int = 0

    private var uploadImageAdapter: UploadImageAdapter? = null
    /**
     * Items shown in the image grid. Loaded images get an empty localPath, and freshly uploaded
     * ones carry the picked file's original path so that a deletion can find the matching
     * selectImage entry.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * The picker's last selection. Uploads walk it by index, and the next index is always the
     * current size of uploadImageList.
     */
    private var selectImage = ArrayList<LocalMedia>()
    // Original path of the media whose upload is in progress.
    private var uploadingPrimaryPath = ""

    override fun onInit(savedInstanceState: Bundle?) {

        // Registration lets onEventMainThread receive printer events. onDestroy unregisters it.
        EventBus.getDefault().register(this)

        // Null on a device without Bluetooth. returnYMPrintResult and print() both check for that
        // case.
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        agentId = this.intent.getStringExtra("object_id")
        isModify = this.intent.getBooleanExtra("object_boolean", false)

        toolbarTitle = if (isModify) "代卖到货单修改" else "代卖到货单详情"

        agentOrderDetailPresenter = AgentOrderDetailPresenter(this)

        ll_warehouse.setOnClickListener {
            WarehouseListActivity.start(this@AgentOrderDetailNewActivity)
        }

        ll_owner.setOnClickListener {
            OwnerSelectActivity.start(this@AgentOrderDetailNewActivity)
        }

        // Sends the current warehouse id (empty when there is none), the current loose goods and
        // the cabinet flag to the picker. Clearing isBoardSelectGood makes the 4116 result replace
        // goodsList.
        tv_product_add.setOnClickListener {
            isBoardSelectGood = false
            GoodsListAgentActivity.start(this@AgentOrderDetailNewActivity, warehouse?.warehouse_id ?: "", goodsList, sv_cabinet.isChecked)
        }

        // Shows or hides the commission row and pushes the flag into both adapters so their rows
        // redraw. buildBody sends container_owner_commission only while this switch is checked.
        sv_cabinet.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }
            agentOrderGoodPlateAdapter.isCabinet = isChecked
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            agentOrderGoodAdapter.isCabinet = isChecked
            agentOrderGoodAdapter.notifyDataSetChanged()
        }

        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        tv_board_add_top.setOnClickListener {
            showBoardAddDialog()
        }

        ll_date.setOnClickListener(DateClickListener.timeScreenListener(this@AgentOrderDetailNewActivity, "代卖日期", tv_date))

        val goodsLayoutManager = LinearLayoutManager(this@AgentOrderDetailNewActivity)
        rv_goods.layoutManager = goodsLayoutManager
        agentOrderGoodAdapter = AgentOrderGoodAdapter(goodsList)
        rv_goods.adapter = agentOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false

        val boardGoodsLayoutManager = LinearLayoutManager(this@AgentOrderDetailNewActivity)
        rv_board_goods.layoutManager = boardGoodsLayoutManager
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        rv_board_goods.isNestedScrollingEnabled = false
        rv_board_goods.adapter = agentOrderGoodPlateAdapter

        // Passing -1 as the parent position tells showGoodEditDialog that the item is in
        // goodsList, not in a board. Taps are ignored when the order is read-only.
        agentOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            if (!isCanChange && !isModify) {
                return@setOnItemClickListener
            }
            val item = goodsList[position]
            showGoodEditDialog(item, -1, position)
        }

        // initPlatePosition is stored before the branch so that a goods pick started from this
        // board returns into the same board.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(com.chad.library.adapter.base.listener.OnItemChildClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) {
                return@OnItemChildClickListener
            }
            initPlatePosition = position
            val item = adapter?.getItem(position) as AgentPlateNumberEntity?

            when (view?.id) {
                R.id.iv_delete -> {
                    showDeleteBoardDialog(position)
                }
                R.id.tv_copy -> {
                    item?.let {
                        // The copy loses board_id and every product id, so buildBody sends it
                        // without the original's ids. It is inserted just after the source, for
                        // example copying the board at index 2 puts the copy at index 3.
                        val entity = CloneObjectUtils.cloneObject(it)
                        entity.board_id = null
                        for (i in entity.product) {
                            i.id = null
                        }
                        boardList.add(position + 1, entity)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }
                }
                R.id.tv_add_goods -> {
                    // A board must have a number before goods are chosen for it. The picker
                    // receives that board's own product list as the current selection.
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@OnItemChildClickListener
                    }
                    isBoardSelectGood = true
                    item?.product?.let {
                        GoodsListAgentActivity.start(this@AgentOrderDetailNewActivity, warehouse?.warehouse_id ?: "", it, sv_cabinet.isChecked)
                    }
                }
                R.id.iv_clear -> {
                    // Only the board number is cleared. The board and its products stay, and
                    // checkData later rejects an empty or invalid number.
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
            }
        })

        // Handles taps on a product inside a board and gets both the board index and the product
        // index inside that board.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                if (!isCanChange && !isModify) {
                    return
                }
                // Looks up the product by both indexes, then hands both to showGoodEditDialog so a
                // delete or confirm updates the right board.
                val item = boardList[parentPosition].product[position]
                showGoodEditDialog(item, parentPosition, position)
            }
        })

        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 5)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                // 添加
                agentOrderDetailPresenter.judgePermission(uploadImageList, selectImage)
            } else if (view.id == R.id.iv_delete) {
                // 删除
                for (i in 0 until selectImage.size) {
                    val entity = uploadImageList[position]
                    if (entity.localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            if (adapter?.getItem(position) != null) {
                // The preview is built from a fresh LocalMedia per grid item, carrying only its
                // path, and opens at the tapped position.
                PictureSelector.create(this)
                        .openPreview().setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, uploadImageList.mapTo(ArrayList()) { LocalMedia().apply { path = it.path } })
            }
        }

        btn_delete.setOnClickListener {
            showDeleteDialog()
        }
        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }
        // A draft is sent with state "3" through submitAgentOrder. Submit sends state "0" for a
        // new order, and sends a null state through modifyAgentOrder in modify mode.
        btn_draft.setOnClickListener {
            if (checkData()) {
                val body = buildBody("3")
                agentOrderDetailPresenter.submitAgentOrder(body)
            }
        }
        btn_modify.setOnClickListener {
            // Opens this screen again in modify mode for the same id. start() uses request 4179,
            // and a RESULT_OK on that code makes this screen reload.
            start(this@AgentOrderDetailNewActivity, agentId ?: "", true)
        }
        btn_submit.setOnClickListener {
            if (checkData()) {
                if (isModify) {
                    val body = buildBody(null)
                    agentOrderDetailPresenter.modifyAgentOrder(body)
                } else {
                    val body = buildBody("0")
                    agentOrderDetailPresenter.submitAgentOrder(body)
                }
            }
        }

        // While the order is editable and boards are in use, this switches between the inline
        // board header and its pinned copy at the top once the scroll position passes
        // ll_board_goods.top.
        nsv_view.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY -> if (isCanChange || isModify) {
            if (!boardList.isEmpty() || SystemSettingsUtils.isOpenBoard()) {
                if (scrollY > ll_board_goods.top) {
                    ll_board_goods_top.visibility = View.VISIBLE
                    ll_board_goods.visibility = View.GONE
                } else {
                    ll_board_goods_top.visibility = View.GONE
                    ll_board_goods.visibility = View.VISIBLE
                }
            }
        } }
    }

    override fun onLoad() {
        // Loads the order by agentId. The detail arrives in returnAgentOrderDetailResult.
        agentOrderDetailPresenter.getAgentOrderDetail(agentId)
    }

    /**
     * Fills every view from the detail and sets editability from isCanChange and isModify. It
     * replaces goodsList, boardList and uploadImageList with the detail's content, so unsent local
     * edits are lost on a reload.
     */
    fun returnAgentOrderDetailResult(detail: AgentOrderDetail) {
        agentOrderDetail = detail

        tv_order_state.text = detail.stateName
        isCanChange = detail.state == "3"

        // Outside modify mode the bottom bar appears only when actions is non-empty, and each
        // button follows its action name. In modify mode the bar and the submit button are forced
        // visible.
        if (!isModify) {
            ll_bottom.visibility = if (detail.actions?.isNotEmpty() == true) View.VISIBLE else View.GONE
            detail.actions?.let {
                btn_delete.visibility = if (it.contains("DELETE")) View.VISIBLE else View.GONE
                btn_revoke.visibility = if (it.contains("REVOKE")) View.VISIBLE else View.GONE
                btn_draft.visibility = if (it.contains("DRAFT")) View.VISIBLE else View.GONE
                btn_modify.visibility = if (it.contains("MODIFY")) View.VISIBLE else View.GONE
                btn_submit.visibility = if (it.contains("PUBLISH")) View.VISIBLE else View.GONE
            }
        } else {
            ll_bottom.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
        }

        // A read-only order clears its hints, so fields with no value show nothing.
        if (!isModify && !isCanChange) {
            tv_warehouse_name.hint = null
            tv_owner_name.hint = null
            et_container_no.hint = null
            et_real_container_no.hint = null
            et_commission.hint = null
            et_car_number.hint = null
            tv_date.hint = null
            et_note.hint = null
        }

        // The modify screen and state "0" share one icon, state "3" gets the draft icon, and every
        // other state gets the revoke icon.
        val topDrawable = if (isModify || detail.state == "0")
            ContextCompat.getDrawable(this@AgentOrderDetailNewActivity, R.mipmap.ic_agenting)
        else {
            if (detail.state == "3") ContextCompat.getDrawable(this@AgentOrderDetailNewActivity, R.mipmap.ic_draft_status)
            else ContextCompat.getDrawable(this@AgentOrderDetailNewActivity, R.mipmap.ic_revoke_status)
        }

        val rightArrowDrawable = if (isCanChange || isModify)
            ContextCompat.getDrawable(this@AgentOrderDetailNewActivity, R.mipmap.ic_arrow_right)
        else
            null

        ll_warehouse.isEnabled = isCanChange || isModify
        ll_owner.isEnabled = isCanChange || isModify
        et_container_no.isEnabled = isCanChange || isModify
        et_real_container_no.isEnabled = isCanChange || isModify
        sv_cabinet.isEnabled = isCanChange || isModify
        et_commission.isEnabled = isCanChange || isModify
        // The goods section is hidden only for a read-only order with no products. A null product
        // list counts as empty because the test is != false.
        ll_goods.visibility = if (detail.products?.isEmpty() != false && !isModify && !isCanChange)
            View.GONE
        else
            View.VISIBLE
        tv_product_add.visibility = if (isCanChange || isModify) View.VISIBLE else View.GONE
        et_car_number.isEnabled = isCanChange || isModify
        ll_date.isEnabled = isCanChange || isModify
        et_note.isEnabled = isCanChange || isModify
        tv_image_max.visibility = if (isCanChange || isModify) View.VISIBLE else View.GONE
        uploadImageAdapter?.isEdit = isCanChange || isModify

        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null)

        tv_order_no.text = "单号：${detail.order_no}"

        // Copies the order's warehouse into the existing object, so a later pick that carries the
        // same id is ignored in onActivityResult.
        warehouse?.warehouse_id = detail.warehouse_id
        warehouse?.name = detail.warehouse_name
        tv_warehouse_name.text = detail.warehouse_name
        tv_warehouse_name.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null)

        owner = Owner(detail.owner_id ?: "", detail.owner_name ?: "")
        tv_owner_name.text = detail.owner_name
        tv_owner_name.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null)

        et_container_no.setText(detail.container_no)
        et_real_container_no.setText(detail.real_container_no)
        // The switch is checked when owner_commission_compute_type is "1". buildBody writes "1" or
        // "0" back from the switch.
        sv_cabinet.isChecked = "1" == detail.owner_commission_compute_type
        ll_cabinet_commission.visibility = if (sv_cabinet.isChecked) View.VISIBLE else View.GONE
        et_commission.setText(detail.container_owner_commission)

        // There are three cases. An order saved with boards shows them and loads boardList. An
        // order without boards shows an empty board section only when the system setting turns
        // boards on and the order is editable. Otherwise the section is hidden.
        if ("1" == detail.is_open_board) {
            ll_board_goods.visibility = if (detail.board_list?.isEmpty() != false && !isModify && !isCanChange)
                View.GONE
            else
                View.VISIBLE
            tv_board_add.visibility = if (isModify || isCanChange) View.VISIBLE else View.GONE

            boardList.clear()
            // boardList is only refilled on the first branch, so in the other two cases it keeps
            // whatever it held before this call.
            detail.board_list?.let { boardList.addAll(it) }
            agentOrderGoodPlateAdapter.isCanEdit = isCanChange || isModify
            agentOrderGoodPlateAdapter.isCabinet = sv_cabinet.isChecked
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        } else if (SystemSettingsUtils.isOpenBoard() && (isCanChange || isModify)) {
            ll_board_goods.visibility = View.VISIBLE
            tv_board_add.visibility = View.VISIBLE
        } else {
            ll_board_goods.visibility = View.GONE
            tv_board_add.visibility = View.GONE
        }

        goodsList.clear()
        detail.products?.let {
            goodsList.addAll(it)
        }
        agentOrderGoodAdapter.isCabinet = sv_cabinet.isChecked
        agentOrderGoodAdapter.notifyDataSetChanged()

        // Totals are recomputed only after both lists are refilled, since they sum boards and
        // loose goods together.
        initGoodsView()

        tv_create_user_name.text = detail.create_user_name
        et_car_number.setText(detail.car_number)
        tv_date.text = detail.tdate
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null)
        et_note.setText(detail.note)

        uploadImageList.clear()
        // Server images reuse url as the display path and get an empty localPath. Their filename
        // is kept, which buildBody needs in order to send them back.
        detail.images?.let { images ->
            for (entity in images) {
                entity.path = entity.url
                entity.localPath = ""
                uploadImageList.add(entity)
            }
        }
        uploadImageAdapter?.notifyDataSetChanged()
    }

    /**
     * Hides each list when it is empty and hides the totals row when both are empty. It then sums
     * pieces as the integer value of each packageValue and weight through
     * GoodUtil.getTotalNetWeight. For example, a board with packages "3" and "2" plus a loose item
     * with "4" shows 9 pieces.
     */
    private fun initGoodsView() {
        if (goodsList.isEmpty()) {
            rv_goods.visibility = View.GONE
        } else {
            rv_goods.visibility = View.VISIBLE
        }

        if (boardList.isEmpty()) {
            rv_board_goods.visibility = View.GONE
        } else {
            rv_board_goods.visibility = View.VISIBLE
        }

        if (goodsList.isEmpty() && boardList.isEmpty()) {
            ll_goods_total.visibility = View.GONE
        } else {
            ll_goods_total.visibility = View.VISIBLE
        }

        var boardNum = 0
        var boardWeight = 0.0
        for (i in boardList.indices) {
            var num = 0
            for (item in boardList[i].product) {
                num += NumberUtils.toInt(item.packageValue)
            }
            boardNum += num
            boardWeight = NumberUtils.add(boardWeight, GoodUtil.getTotalNetWeight(boardList[i].product))
        }
        var goodsNum = 0
        for (item in goodsList) {
            goodsNum += NumberUtils.toInt(item.packageValue)
        }
        var goodsWeight = GoodUtil.getTotalNetWeight(goodsList)

        var totalWeight = NumberUtils.add(boardWeight, goodsWeight)
        var totalQuantity = boardNum + goodsNum

        tv_total_quantity.text = String.format("数量  %s件", totalQuantity)
        tv_total_weight.text =  String.format("重量  %s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())
    }

    private fun showBoardAddDialog() {
        // The new board holds only its number and no products. checkData refuses to submit until
        // products are added to it.
        val plateNumberDialog = PlateNumberAddDialog()
        plateNumberDialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(plateNumber: String) {
                val entity = AgentPlateNumberEntity()
                entity.board_number = plateNumber
                boardList.add(entity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()

                initGoodsView()
            }
        })
        plateNumberDialog.show(supportFragmentManager, "dialog")
    }

    /**
     * Opens the edit dialog for one item, where parentPosition -1 means the loose list and any
     * other value is a board index. Deleting is allowed when the item has no id yet, or in modify
     * mode when it has an id and can_delete is "1". A state "3" order allows deleting any item.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        var isDelete = false
        // 修改流程，允许删除，且编辑的商品不属于待提交的商品
        if (!(TextUtils.isEmpty(goodsItem?.can_delete) || goodsItem?.can_delete != "1" || !isModify || TextUtils.isEmpty(goodsItem?.id))) {
            isDelete = true
        }
        else if (TextUtils.isEmpty(goodsItem?.id)) {
            isDelete = true
        }
        val goodEditDialog = AgentGoodEditDialog()
        goodEditDialog.showDialogForAgent(this, goodsItem, sv_cabinet.isChecked, isDelete || isCanChange)
                .setOnClickListener_2 (object : AgentGoodEditDialog.OnClickListener {
                    // In modify mode a saved item's id is added to delProducts before removal, so
                    // buildBody can report it as del_products. Items without an id are simply
                    // dropped.
                    override fun onDelete() {
                        if (parentPosition != -1) {
                            if (isModify) {
                                goodsItem?.id?.let {
                                    delProducts.add(it)
                                }
                            }
                            boardList[parentPosition].product.removeAt(position)
                            agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        } else {
                            if (isModify) {
                                goodsItem?.id?.let {
                                    delProducts.add(it)
                                }
                            }
                            agentOrderGoodAdapter.remove(position)
                        }
                        initGoodsView()
                    }

                    // Writes the dialog values into the same GoodsItem that the list holds, with
                    // count formatted to 0 decimals, then redraws the list that owns it and the
                    // totals.
                    override fun onConfirm(count: Int, weight: Double, price: Double, agentCom: String, agentComUnit: String, sellCom: String, sellComUnit: String, sourceCode: String) {
                        goodsItem?.let {
                            it.packageValue = NumberUtils.toString(count, 0)
                            it.weight = NumberUtils.toString(weight)
                            it.price = NumberUtils.toString(price)
                            it.owner_commission = agentCom
                            it.owner_commission_unit = agentComUnit
                            it.custom_commission = sellCom
                            it.custom_commission_unit = sellComUnit
                            it.source_code = sourceCode

                            if (parentPosition != -1) {
                                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                            } else {
                                agentOrderGoodAdapter.notifyDataSetChanged()
                            }
                            initGoodsView()
                        }
                    }
                })
                .show()
    }

    /**
     * Removing a board through the adapter drops its products along with it. The confirm text
     * warns the user of this.
     */
    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("删除此板号，里面的商品也会同时删除，确定删除？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    agentOrderGoodPlateAdapter.remove(position)
                    initGoodsView()
                }
                .show()
    }

    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * Picks the file to upload from the crop and compress flags, so the original path is sent only
     * when neither was applied.
     */
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }

    /**
     * Records one finished upload, tagged with uploadingPrimaryPath, and continues the chain. The
     * next index equals uploadImageList.size, so with 3 picked images the chain uploads indexes 1
     * and 2 and then stops when the sizes match.
     */
    fun returnUploadImageResult(position: Int, t: MutableMap<String, String>) {
        var entity = UploadImageEntity()
        entity.path = t["url"]
        entity.url = t["url"]
        entity.localPath = uploadingPrimaryPath
        entity.filename = t["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > uploadImageList.size) {
            val num = uploadImageList.size
            uploadingPrimaryPath = getImagePrimaryPath(num)
            agentOrderDetailPresenter.uploadImageData(num, getImagePath(num))
        }
    }

    /**
     * Ids of saved products deleted in modify mode. buildBody attaches them only when isModify is
     * true.
     */
    var delProducts: ArrayList<String> = arrayListOf()

    /**
     * Stops at the first failed rule and shows its message. The rules are: a warehouse and an
     * owner are set, the batch number is not empty, there is at least one good in either list, and
     * every board has a number that passes RegularUtils.isInputLimit and at least one product. The
     * car number is optional but is checked when present.
     */
    private fun checkData(): Boolean {

        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (owner == null) {
            ToastUtils.show("请选择货主")
            return false
        }

        if (et_container_no.text.isEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        }

        if (goodsList.isEmpty() && boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }

        for (i in boardList.indices) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                ToastUtils.show("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            val product = boardList[i].product
            if (product.isEmpty()) {
                ToastUtils.show("请添加板号下对应的商品")
                return false
            }
        }

        var isCar = !et_car_number.text.isNullOrEmpty()
        if (isCar && !RegularUtils.isInputLimit(et_car_number.text.toString())) {
            ToastUtils.show("车牌号只允许输入中文、字母或阿拉伯数字")
            return false
        }

        return true
    }

    /**
     * stateValue is "3" for a draft, "0" for a submit and null for a modify. is_open_board is "1"
     * when the loaded order used boards or the system setting enables them.
     */
    private fun buildBody(stateValue: String?): AgentOrderBody {

        var body = AgentOrderBody()
        body.agent_sell_id = agentId
        body.state = stateValue
        body.warehouse_id = warehouse?.warehouse_id
        body.owner_id = owner?.owner_id
        body.container_no = et_container_no.text.toString()
        body.real_container_no = et_real_container_no.text.toString()
        body.owner_commission_compute_type = if (sv_cabinet.isChecked) "1" else "0"
        body.is_open_board =
                if ("1" == agentOrderDetail?.is_open_board) "1"
                else if (SystemSettingsUtils.isOpenBoard()) "1"
                else "0"

        // board_list and products are set only when their lists are non-empty, so an empty list
        // leaves the field at the body's default value.
        if (!boardList.isEmpty()) {
            val plateItems = arrayListOf<AgentPlateNumberParams>()
            for (item in boardList) {
                var plateNumberParam = AgentPlateNumberParams()
                plateNumberParam.board_id = item.board_id
                plateNumberParam.board_number = item.board_number
                val goodItems = arrayListOf<AgentGoodItemParams>()
                for (i in item.product) {
                    goodItems.add(initGoodParams(i))
                }
                plateNumberParam.product = goodItems
                plateItems.add(plateNumberParam)
            }
            body.board_list = plateItems
        }

        if (!goodsList.isEmpty()) {
            val goodItems = arrayListOf<AgentGoodItemParams>()
            for (item in goodsList) {
                goodItems.add(initGoodParams(item))
            }
            body.products = goodItems
        }

        if (isModify) {
            body.del_products = delProducts
        }

        // The container commission is read only while the cabinet switch is on.
        if (sv_cabinet.isChecked) {
            body.container_owner_commission = et_commission.text.toString()
        }
        body.car_number = et_car_number.text.toString()
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        // Only images with a non-empty filename are sent. Those are uploads returned by the server
        // or images loaded with the order.
        if (!uploadImageList.isEmpty()) {
            val list = arrayListOf<UploadImageEntity>()
            list.clear()
            for (file in uploadImageList) {
                if (!TextUtils.isEmpty(file.filename)) {
                    list.add(file)
                }
            }
            body.images = list
        }

        return body
    }

    /**
     * Copies the editable fields of one GoodsItem into request form, keeping id so saved rows stay
     * linked to the server record. Copied boards have their ids cleared earlier for this reason.
     */
    private fun initGoodParams(item: GoodsItem): AgentGoodItemParams {
        var goodItem = AgentGoodItemParams()
        goodItem.id = item.id
        goodItem.product_id = item.product_id
        goodItem.packageValue = item.packageValue
        goodItem.weight = item.weight
        goodItem.price = item.price
        goodItem.custom_commission = item.custom_commission
        goodItem.custom_commission_unit = item.custom_commission_unit
        goodItem.owner_commission = item.owner_commission
        goodItem.owner_commission_unit = item.owner_commission_unit
        goodItem.source_code = item.source_code
        return goodItem
    }

    /**
     * Asks for confirmation, then asks the presenter to delete the order by agentId.
     */
    private fun showDeleteDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否删除代卖到货单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    agentOrderDetailPresenter.deleteAgentOrder(agentId)
                }
                .show()
    }

    /**
     * Asks for confirmation, then asks the presenter to revoke the order by agentId.
     */
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
                .title("提醒")
                .content("是否撤销代卖到货单")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    agentOrderDetailPresenter.revokeAgentOrder(agentId)
                }
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked warehouse replaces the current one only when its id differs, so picking the
        // same warehouse again changes nothing.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            warehouse?.let {
                if (this.warehouse?.warehouse_id != it.warehouse_id) {
                    this.warehouse = it
                    tv_warehouse_name.text = this.warehouse?.name
                }
            }
        }
        else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner?
            owner?.let {
                this.owner = it
                tv_owner_name.text = owner?.name
            }
        }
        else if (requestCode == 4116 && data != null) {
            // The picker returns the full selection, which replaces either the board at
            // initPlatePosition or goodsList. If that board no longer exists, only the views
            // refresh.
            val list = data.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
            if (isBoardSelectGood) {
                if (!boardList.isEmpty() && boardList.size > initPlatePosition) {
                    boardList[initPlatePosition].product.clear()
                    boardList[initPlatePosition].product.addAll(list)
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                goodsList.clear()
                goodsList.addAll(list)
                agentOrderGoodAdapter.notifyDataSetChanged()
            }
            initGoodsView()
        }
        else if (requestCode == 188) {
            // A new pick replaces selectImage and also clears uploadImageList, including images
            // loaded with the order. The upload chain then starts at index 0.
            val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (!list.isEmpty() && list.size > 0) {
                selectImage.clear()
                selectImage.addAll(list)

                uploadImageList.clear()
                uploadImageAdapter?.notifyDataSetChanged()

                val num = uploadImageList.size
                uploadingPrimaryPath = getImagePrimaryPath(num)
                agentOrderDetailPresenter.uploadImageData(num, getImagePath(num))
            }
        }
        else if (requestCode == 4179 && resultCode == Activity.RESULT_OK) {
            // Reloads after the modify screen opened by start() reports RESULT_OK.
            onLoad()
        }else if (requestCode == 4164 || requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                val address = SpUtils.getString("sp_printer_address")
                if (address.isNotEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            val num = SpUtils.getString("sp_print_num")
                            val numInt = Integer.parseInt(num)
                            if (numInt > 1) {
                                PrintYMHelper().print(activity, printText, numInt)
                            } else {
                                PrintYMHelper().print(activity, printText)
                            }
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            } else {
                ToastUtils.show(R.string.open_bt_faile)
            }
        }
    }

    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // Handles event 296 like the 4164 result: connect to the saved address and print printText,
            // or open printer settings when no address is saved.
            296 -> {
                val address = SpUtils.getString("sp_printer_address")
                if (address.isNotEmpty()) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {
                        override fun OnSuccess() {
                            val num = SpUtils.getString("sp_print_num")
                            val numInt = Integer.parseInt(num)
                            if (numInt > 1) {
                                PrintYMHelper().print(activity, printText, numInt)
                            } else {
                                PrintYMHelper().print(activity, printText)
                            }
                        }
                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            305 -> {
                // Event 305 clears the saved printer address, so the next print attempt opens
                // printer settings.
                SpUtils.put("sp_printer_address", "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    // 易码
    var printText = ""
    /**
     * The text is kept in printText so the print can run later, after Bluetooth is enabled or the
     * printer reconnects.
     */
    fun returnYMPrintResult(t: String) {
        // Prints right away when Bluetooth is on. Otherwise it requests REQUEST_ENABLE_BT, and
        // onActivityResult finishes the print from printText.
        printText = t
        if (btAdapter == null) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(enableBtIntent, this.REQUEST_ENABLE_BT)
            return
        }
        if (btAdapter != null) {
            if (btAdapter!!.isEnabled) {
                PrintYMHelper().print(activity, t)
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, this.REQUEST_ENABLE_BT)
            }
        }
    }

    // 蓝牙
    private var btAdapter: BluetoothAdapter? = null
    /**
     * The same request code is matched in onActivityResult to resume printing.
     */
    private val REQUEST_ENABLE_BT = 0X124
    var device: BluetoothDevice? = null
    /**
     * Runs the print flow for the saved printer type. Type "A" asks the presenter for print data.
     * Type "B" checks the adapter, the enabled state and a paired device, and sends any failure to
     * printer settings. It prints the loaded detail directly when the shared printer is already
     * connected, and otherwise only connects.
     */
    private fun print() {

        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }

        val printerType = SpUtils.getString("sp_printer_type")
        if (TextUtils.isEmpty(printerType)) {
            ToastUtils.show("请选择打印机")
            PrintfSettingActivity.startActivity(this)
        } else if (printerType == "A") {
            // 易码
            agentOrderDetailPresenter.printSellAgent(agentId)
        } else if (printerType == "B") {
            // 蓝牙
            if (btAdapter == null) {
                ToastUtils.show("请连接蓝牙！")
                PrintfSettingActivity.startActivity(this)
                return
            } else {
                if (!btAdapter!!.isEnabled) {
                    ToastUtils.show("请连接蓝牙！")
                    PrintfSettingActivity.startActivity(this)
                    return
                }
            }

            device = BluetoothUtil.getDevice(btAdapter)
            if (device == null) {
                ToastUtils.show("重新匹配蓝牙！")
                PrintfSettingActivity.startActivity(this)
                return
            }

            if (ConnectStateEnum.Connected == SaasSalesApp.rtPrinter.connectState) {
                PrintRTHelper.getInstance().printSellAgent(this, agentOrderDetail)
            } else {
                try {
                    PrintRTHelper.getInstance().connect(this@AgentOrderDetailNewActivity, device)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    ToastUtils.show("编码错误！")
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.show("连接失败，请重新连接！")
                    PrintfSettingActivity.startActivity(this)
                }
            }
        } else {
            ToastUtils.show("暂不支持打印")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isModify) {
            // The print action is added only outside modify mode.
            menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "打印").run {
                setIcon(R.mipmap.ic_printer_white)
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // ClickUtils.isFastDoubleClick filters a quick second tap so the print flow does
                // not start twice.
                if (!ClickUtils.isFastDoubleClick()) {
                    print()
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateContentResId(): Int = R.layout.activity_agent_order_detail_new

    override fun isOpenResumeLoad(): Boolean = false

    override fun onDestroy() {
        // Unregistering in onDestroy pairs with the registration in onInit.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * In modify mode the screen is started for result 4179, so the launching activity can
         * reload when RESULT_OK comes back. View mode uses a plain startActivity.
         */
        fun start(context: Activity, id: String, isModify: Boolean) {
            var intent = Intent(context, AgentOrderDetailNewActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            if (isModify) context.startActivityForResult(intent, 4179)
            else context.startActivity(intent)
        }
    }
}
