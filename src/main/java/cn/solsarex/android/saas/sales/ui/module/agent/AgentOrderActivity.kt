/*
 * Builds and submits an agent-sale order in one of two modes held in mType: mode 1, and mode 2,
 * which adds a profit ratio and owner extra charges spread over the goods. onCreate runs initView
 * first, which wires listeners and creates adapters over the shared goodsList and boardList, then
 * onLoad, which creates the presenter and fills the form from a copied order or from stored
 * defaults. Picked owners, warehouses, goods, employees, images and extra charges come back
 * through onActivityResult, and network answers come back through the public return* callbacks.
 * Every list change is followed by an adapter refresh, then initGoodsView for the totals and
 * setCopyOrderViewShow for the copy shortcut. Submission runs checkData, then checkOwner, then
 * buildBody, then presenter.submitAgentOrder.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberParams
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.cargo.OwnerDetailActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.ui.view.pop.OwnerPopListView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapterNew
import cn.solsarex.android.saas.sales.ui.widget.JointOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.AgentSettleSettingsUtils
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_agent_order_new.*
import java.util.Calendar

class AgentOrderActivity : ToolbarActivity() {

    /**
     * Assigned in onLoad, after initView has registered its listeners, so those listeners may only
     * use it once onCreate has finished. Presenter results come back through the public return*
     * methods below.
     */
    private lateinit var agentOrderPresenter: AgentOrderPresenter
    /**
     * agentOrderGoodAdapter (mode 1) and jointOrderGoodAdapter (mode 2) both receive the same
     * goodsList instance, and only the one for the current mode is shown.
     */
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    private lateinit var jointOrderGoodAdapter: JointOrderGoodAdapter
    /**
     * Shows boardList, one row per board with that board's own goods. It reports clicks on nested
     * goods through a separate parent/child listener.
     */
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapterNew
    private lateinit var tvTypeOut: RoundTextView
    private lateinit var tvTypeIn: RoundTextView
    /**
     * Null means no owner is confirmed yet. Any typed search clears it, and only a pop-list pick,
     * an exact single match, a select-screen result or a saved new owner sets it again.
     */
    private var owner: Owner? = null
    private var warehouse: Warehouse? = null
    /**
     * Goods that belong to no board. The adapters hold this same instance, so the code always
     * changes it in place with clear, add, addAll and removeAt, and never reassigns it.
     */
    private var goodsList = ArrayList<GoodsItem>()
    /**
     * Board rows, each with board_number and a product list. Board goods are counted in the totals
     * and in validation separately from goodsList.
     */
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Images picked in one selection. They are uploaded one at a time in index order by chaining
     * returnUploadImageResult.
     */
    private var selectImage = ArrayList<LocalMedia>()
    private var agentUserId: String? = null
    /**
     * Flipped on each click in the owner field, so clicks alternate between selecting all the text
     * and putting the cursor at the end.
     */
    private var isCheck: Boolean = true
    /**
     * Set to false around every programmatic setText on the owner field, so the text watcher
     * neither clears owner nor starts a new owner search.
     */
    private var onSearchEnable = true
    private var mType = 1 //1代卖,2联营
    /**
     * When true, countShareFee spreads the total of ownExtraList over goodsList in proportion to
     * each item's total_amount. Otherwise every share fee becomes 0.
     */
    private var isOpenShareFeeOwnExtraCharge = false //联营是否开启商品分摊货主额外费用
    private var ownExtraList = ArrayList<AgentChargeFeeEntity>()
    /**
     * Read from the intent in initView. When true, the board section stays hidden, the copy
     * shortcut is never offered, and a copied order locks the owner and hides the add and draft
     * buttons.
     */
    private var isAgentDeliver: Boolean = false
    private var agentDeliverId: String? = null
    /**
     * Index of the board row whose child view was clicked last. The goods result in
     * onActivityResult writes into this row.
     */
    private var initPlatePosition: Int = 0//选择商品的时候的板号定位
    /**
     * Chooses where the goods-picker result goes: true writes to the board at initPlatePosition,
     * false replaces goodsList.
     */
    private var isBoardSelectGood: Boolean = false

    companion object {
        /**
         * In deliver mode the context is cast to Activity and started with request code 4505 so
         * the caller gets a result. This cast throws if the caller passes a non-Activity context
         * with isAgentDeliver true.
         */
        fun startForCopy(context: Context, detail: AgentOrderDetail?, isAgentDeliver: Boolean = false) {
            val intent = Intent(context, AgentOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            intent.putExtra("isAgentDeliver", isAgentDeliver)
            if (isAgentDeliver) {
                (context as Activity).startActivityForResult(intent, 4505)
            } else {
                context.startActivity(intent)
            }

        }
    }

    /**
     * initView has to run before onLoad, because onLoad and updateCopyView write into the adapters
     * and toolbar views that initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_order_new)
        initView()
        onLoad()
    }

    /**
     * Registers all view listeners and creates the four adapters. No presenter call happens here;
     * the presenter is only used later, inside listeners.
     */
    private fun initView() {
        initToolBarView()
        val emojiInputFilter = EmojiInputFilter()
        val filters = arrayOf(emojiInputFilter)
        // The owner name is capped at 25 characters and has emoji and all spaces filtered out. The
        // other free-text fields share a single array that holds one emoji filter.
        et_owner_name.filters = arrayOf(InputFilter.LengthFilter(25), EmojiInputFilter(), SpaceInputFilter()) //过滤所有空格
        et_container_no.filters = filters
        et_real_container_no.filters = filters
        et_car_number.filters = filters
        et_note.filters = filters

        //抽成金额过滤
        et_commission.keyListener = DigitsKeyListener.getInstance("0123456789.-")
        et_commission.filters = arrayOf(FloorValueFilter().setDigits(2))

        //是否是跳转的代卖配送
        isAgentDeliver = intent.getBooleanExtra("isAgentDeliver", false)

        // The chosen warehouse comes back in onActivityResult and only replaces the current one
        // when its warehouse_id differs.
        ll_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this, null, warehouse?.warehouse_id) }
        ll_show_more.setOnClickListener {
            ll_show_more.visibility = View.GONE
            ll_more.visibility = View.VISIBLE
        }
        // Picking an owner from the pop list confirms it. The text is written with searching
        // turned off, so the watcher does not clear the owner it just set, and the cursor moves to
        // the end.
        pop_owner.setOnItemClickListener(object : OwnerPopListView.OnItemClickListener {
            override fun OnItemClick(ownerInfo: OwnerInfo) {
                pop_owner.visibility = View.GONE
                this@AgentOrderActivity.isCheck = true
                owner = Owner(ownerInfo?.owner_id, ownerInfo?.name)
                onSearchEnable = false
                et_owner_name.setText(owner?.name)
                et_owner_name.requestFocus()
                et_owner_name.setSelection(et_owner_name.length())
                onSearchEnable = true
                setCopyOrderViewShow()
            }
        })
        pop_owner.setOnAddClickListener(object : OwnerPopListView.OnAddClickListener {
            override fun OnAddClick() {
                pop_owner.visibility = View.GONE
                OwnerDetailActivity.createNew(this@AgentOrderActivity, et_owner_name.text.toString())
            }
        })
        // Empty text drops the owner and hides the pop list. Non-empty text typed by the user
        // drops any confirmed owner and requests a fresh list from offset 0 with Integer.MAX_VALUE
        // as the size, so typed text stays unconfirmed until returnOwnerList matches it.
        et_owner_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s.isNullOrEmpty()) {
                    this@AgentOrderActivity.owner = null
                    this@AgentOrderActivity.isCheck = false
                    pop_owner.visibility = View.GONE
                    setCopyOrderViewShow()
                } else {
                    this@AgentOrderActivity.isCheck = true
                    if (onSearchEnable) {
                        this@AgentOrderActivity.owner = null
                        agentOrderPresenter.getOwnerList(0, Integer.MAX_VALUE, s.toString(), "0")
                    }
                }
            }
        })
        // While the text is marked as checked, a click re-sets the same text with searching off
        // and selects all of it. The next click only moves the cursor to the end. isCheck flips on
        // every click.
        et_owner_name.setOnClickListener {
            if (isCheck && !et_owner_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_owner_name.requestFocus()
                et_owner_name.setSelectAllOnFocus(true)
                et_owner_name.setText(et_owner_name.text)
                et_owner_name.selectAll()
                onSearchEnable = true
                this@AgentOrderActivity.isCheck = !this@AgentOrderActivity.isCheck
            } else {
                if (!et_owner_name.text.isNullOrEmpty()) et_owner_name.setSelection(et_owner_name.length())
                this@AgentOrderActivity.isCheck = !this@AgentOrderActivity.isCheck
            }
        }
        tv_owner_select.setOnClickListener {
            OwnerSelectActivity.start(this, true, owner?.owner_id)
        }
        et_rate.filters = arrayOf(FloorValueFilter().setDigits(2))
        tv_rate_label.setOnClickListener {
            val confirmDialog = CommonConfirmDialog.newInstance("", "分润比例：指联营批次的利润占比\n商家实际利润=批次的利润*分润百分比", false)
            confirmDialog.show(supportFragmentManager, "common")
            confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    confirmDialog.dismiss()
                }
            })
        }
        // Only works with a confirmed owner id. The flag sent is "1" in mode 2 and "0" in mode 1,
        // and the answer arrives in returnAgentRecentDetail.
        tv_copy_order.setOnClickListener {
            if (this.owner?.owner_id.isNullOrEmpty()) {
                return@setOnClickListener
            }
            agentOrderPresenter.getAgentRecentDetail(owner?.owner_id, if (mType == 2) "1" else "0")
        }
        // Marks the result as belonging to goodsList. The picker gets the current goodsList as the
        // preselection, plus getProductSize(true), which is the number of goods already held on
        // boards.
        tv_product_add.setOnClickListener {
            isBoardSelectGood = false
            GoodsListAgentActivity.start(this, warehouse?.warehouse_id
                    ?: "", mType, goodsList, sv_cabinet.isChecked, false, owner?.owner_id, getProductSize(true))
        }
        //板号
        if (SystemSettingsUtils.isOpenBoard() && !isAgentDeliver) {
            ll_board.visibility = View.VISIBLE
        } else {
            ll_board.visibility = View.GONE
        }
        // Turning boards off asks for confirmation when any board holds goods, because the boards
        // and their goods are dropped. With no board goods the boards are cleared at once. Turning
        // boards on only shows the empty section.
        ll_board.setOnClickListener {
            val boardSwitch = sv_board.isChecked
            if (boardSwitch) {
                if (getBoardProductList().isNotEmpty()) {
                    showCloseBoardDialog()
                } else {
                    sv_board.isChecked = false
                    ll_board_goods.visibility = View.GONE
                    boardList.clear()
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                }
            } else {
                sv_board.isChecked = true
                ll_board_goods.visibility = View.VISIBLE
            }
        }
        //开关来显示箱金额
        sv_cabinet.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }
            if (mType == 1) {
                agentOrderGoodAdapter.isCabinet = isChecked
                agentOrderGoodAdapter.notifyDataSetChanged()
                agentOrderGoodPlateAdapter.isCabinet = isChecked
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                jointOrderGoodAdapter.isCabinet = isChecked
                jointOrderGoodAdapter.notifyDataSetChanged()
            }
        }
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }
        // The agent defaults to the logged-in user stored in SpUtils. ll_agent lets the user pick
        // another employee, and that pick comes back in onActivityResult.
        agentUserId = SpUtils.getString("sp_user_id")
        tv_agent_name.text = SpUtils.getString("sp_user_name")
        ll_agent.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"), agentUserId)
        }
        ll_date.setOnClickListener {
            val calendar = Calendar.getInstance()
            // DatePickerDialog months start at 0, hence month + 1. A pick of month 2, day 5 is
            // shown with month 03 and day 05, padded to two digits.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                tv_date.text = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodAdapter = AgentOrderGoodAdapter(goodsList)
        rv_goods.adapter = agentOrderGoodAdapter
        rv_joint_goods.layoutManager = LinearLayoutManager(this)
        jointOrderGoodAdapter = JointOrderGoodAdapter(goodsList)
        rv_joint_goods.adapter = jointOrderGoodAdapter
        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapterNew(boardList)
        rv_board_goods.adapter = agentOrderGoodPlateAdapter

        // parentPosition -1 tells showGoodEditDialog and showDeleteDialog that the item lives in
        // goodsList rather than on a board.
        agentOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            val data = goodsList[position]
            showGoodEditDialog(data, -1, position)
        }
        agentOrderGoodAdapter.addChildClickViewIds(R.id.iv_delete)
        agentOrderGoodAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteDialog(-1, position)
            }
        }
        jointOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            val data = goodsList[position]
            showGoodEditDialog(data, -1, position)
        }
        // tv_see is registered as a clickable child here, but this listener only handles
        // iv_delete.
        jointOrderGoodAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_see)
        jointOrderGoodAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_delete) {
                showDeleteDialog(-1, position)
            }
        }
        //板号相关操作
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.tv_add_board_good, R.id.tv_empty_board_no, R.id.iv_delete_plate, R.id.iv_good_add)
        // initPlatePosition is stored before the when, so every child click on a board row,
        // including delete, makes that row the target of the next goods result.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val item = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.tv_empty_board_no -> {//清空板号
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_delete_plate -> {//删除板号
                    showDeleteBoardDialog(position)
                }
                // Inserts a clone of the clicked board, goods included, directly after it, so row
                // indexes after that position move up by one.
                R.id.iv_good_add -> {//板号添加（复制当前板号下商品列表）
                    if (item != null) {
                        boardList.add(position + 1, CloneObjectUtils.cloneObject(item))
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                // A board number must be entered before goods can be picked for a board. The
                // picker starts only when the board's product list is non-null, and it gets
                // goodsList.size through getProductSize(false).
                R.id.tv_add_board_good -> {
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                    } else {
                        isBoardSelectGood = true
                        if (item != null) {
                            if (item.product != null) GoodsListAgentActivity.start(this, warehouse?.warehouse_id
                                    ?: "", mType, item.product, sv_cabinet.isChecked, false, owner?.owner_id, getProductSize(false))
                        }
                    }
                }
            }
        }
        //板号关联的商品删除编辑
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapterNew.OnItemChildClickListener {
            override fun onDelete(parentPosition: Int, position: Int) {
                showDeleteDialog(parentPosition, position)
            }

            override fun onClick(parentPosition: Int, position: Int) {
                val goodsItem = boardList[parentPosition].product[position]
                showGoodEditDialog(goodsItem, parentPosition, position)
            }
        })
        //跳转货主额外费用
        ll_owner_extra.setOnClickListener {
            AgentExtraChargeActivity.start(this, 0, ownExtraList, isOpenShareFeeOwnExtraCharge, true)
        }
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete_plate, R.id.iv_add)
        // iv_add goes through the album-permission flow before images can be picked.
        // iv_delete_plate removes that entry from uploadImageList straight away.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete_plate) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Only entries with a non-empty path are previewed. The adapter position is used directly
        // as the preview index, and the size check keeps it inside the filtered list.
        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val previewList = ArrayList<LocalMedia>()
            for (uploadImage in uploadImageList) {
                if (!uploadImage.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = uploadImage.path
                    previewList.add(localMedia)
                }
            }
            if (position < previewList.size) {
                PictureSelector.create(this@AgentOrderActivity).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, previewList)
            }
        }

        // A draft is sent with state "3" and a normal submit with state "0". If checkData opens
        // the new-owner dialog instead, the submit happens later in returnSaveAddOwner with the
        // same state.
        btn_draft.setOnClickListener {
            if (checkData("3", true)) agentOrderPresenter.submitAgentOrder(buildBody("3"), isAgentDeliver)
        }
        btn_submit.setOnClickListener {
            if (checkData("0", true)) agentOrderPresenter.submitAgentOrder(buildBody("0"), isAgentDeliver)
        }
    }

    /**
     * Inflates a custom toolbar. The mode switch appears only when
     * SystemSettingsUtils.isAgentAndSelf() is true; otherwise a plain title is shown and mType
     * stays 1.
     */
    private fun initToolBarView() {
        val title = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_adjust_add, null)
        val llParent = title.findViewById<RoundLinearLayout>(R.id.ll_parent)
        val tvTitle = title.findViewById<TextView>(R.id.toolbar_title)
        tvTypeOut = title.findViewById(R.id.tv_type_out)
        tvTypeIn = title.findViewById(R.id.tv_type_in)
        title.findViewById<ImageView>(R.id.toolbarLeftIB).setOnClickListener { finish() }
        title.findViewById<ImageView>(R.id.iv_history).setOnClickListener {
            val intent = Intent(this, AgentHistoryActivity::class.java)
            startActivity(intent)
        }
        if (SystemSettingsUtils.isAgentAndSelf()) {
            llParent.visibility = View.VISIBLE
            tvTitle.visibility = View.GONE
            tvTypeOut.text = "代卖"
            tvTypeIn.text = "联营"
            // Tapping the mode already active does nothing. When any goods exist, flat or on
            // boards, the switch waits for confirmation, because setSwitchTypeAttr clears all
            // goods.
            tvTypeOut.setOnClickListener { //代卖开单
                if (mType == 1) return@setOnClickListener
                if (getAllProductList().isNotEmpty()) {
                    showSwitchTypeDialog(false)
                } else {
                    setSwitchTypeAttr(false)
                }
            }
            tvTypeIn.setOnClickListener { //联营开单
                if (mType == 2) return@setOnClickListener
                if (getAllProductList().isNotEmpty()) {
                    showSwitchTypeDialog(true)
                } else {
                    setSwitchTypeAttr(true)
                }
            }
        } else {
            llParent.visibility = View.GONE
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = "代卖开单"
        }
        setToolbarContainer(title, false)
    }

    /**
     * Both branches clear goodsList and boardList, repaint the toggle, and swap the visible goods
     * list. Mode 2 also hides the board section and unchecks its switch. Mode 1 brings the board
     * section back according to the same setting and deliver-mode rule as initView, with the board
     * goods hidden.
     */
    private fun setSwitchTypeAttr(isSwitchJoint: Boolean) {
        if (isSwitchJoint) {
            mType = 2
            tvTypeOut.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvTypeIn.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()
            ll_share_rate.visibility = View.VISIBLE
            ll_board.visibility = View.GONE
            sv_board.isChecked = false
            ll_board_goods.visibility = View.GONE
            ll_agent_extra.visibility = View.GONE
            ll_owner_extra.visibility = View.VISIBLE
            rv_goods.visibility = View.GONE
            rv_joint_goods.visibility = View.VISIBLE
            goodsList.clear()
            agentOrderGoodAdapter.notifyDataSetChanged()
            jointOrderGoodAdapter.isCabinet = sv_cabinet.isChecked
            jointOrderGoodAdapter.notifyDataSetChanged()
        } else {
            mType = 1
            tvTypeOut.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
            tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.color_white))
            tvTypeIn.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
            tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            tvTypeOut.requestLayout()
            tvTypeIn.requestLayout()
            ll_share_rate.visibility = View.GONE
            ll_agent_extra.visibility = View.GONE
            ll_owner_extra.visibility = View.GONE
            rv_goods.visibility = View.VISIBLE
            rv_joint_goods.visibility = View.GONE
            goodsList.clear()
            agentOrderGoodAdapter.isCabinet = sv_cabinet.isChecked
            agentOrderGoodAdapter.notifyDataSetChanged()
            jointOrderGoodAdapter.notifyDataSetChanged()
            if (SystemSettingsUtils.isOpenBoard() && !isAgentDeliver) {
                ll_board.visibility = View.VISIBLE
            } else {
                ll_board.visibility = View.GONE
            }
            ll_board_goods.visibility = View.GONE
        }
        boardList.clear()
        agentOrderGoodPlateAdapter.notifyDataSetChanged()
        initGoodsView()
        setCopyOrderViewShow()
    }

    /**
     * The presenter is created first, because updateCopyView and the auto-batch request below
     * depend on it being ready.
     */
    private fun onLoad() {
        agentOrderPresenter = AgentOrderPresenter(this)
        // Marks the required fields with a red asterisk, tv_rate_label included, even though the
        // rate is only checked in mode 2.
        SpanUtil.setTextColorSpan(tv_warehouse_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_owner_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_container_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_rate_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_product_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // A "copy" action fills the form from the passed detail. Any other action string fills
        // nothing. With no action at all, the warehouse comes from the global warehouse and the
        // date from the stored sp_tdate.
        if (intent.hasExtra("intent_action")) {
            if (intent.getStringExtra("intent_action") == "copy") {
                updateCopyView()
            }
        } else {
            warehouse = Warehouse()
            warehouse?.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            warehouse?.name = SpEntityUtil.getGlobalWarehouse()?.name
            tv_warehouse_name.text = warehouse?.name
            tv_date.text = SpUtils.getString("sp_tdate")
        }
        // When auto batching is on, the presenter fetches a batch number and returnAgentRulesBatch
        // writes it into et_container_no, which overwrites anything typed there before.
        if (AgentSettleSettingsUtils.isOpenAutoBatch()) {
            agentOrderPresenter.getAgentRulesBatch()
        }
    }

    /**
     * Shows at most one flat goods list, picked by mType. The totals bar appears when either flat
     * goods or boards exist. For example, boards with 3 and 2 pieces plus 5 flat pieces show a
     * total of 10, and weights add up the same way.
     */
    private fun initGoodsView() {
        if (goodsList.isNullOrEmpty()) {
            rv_goods.visibility = View.GONE
            rv_joint_goods.visibility = View.GONE
        } else {
            if (mType == 1) {
                rv_goods.visibility = View.VISIBLE
                rv_joint_goods.visibility = View.GONE
            } else {
                rv_goods.visibility = View.GONE
                rv_joint_goods.visibility = View.VISIBLE
            }
        }
        if (goodsList.isNullOrEmpty() && boardList.isNullOrEmpty()) {
            ll_goods_total.visibility = View.GONE
        } else {
            ll_goods_total.visibility = View.VISIBLE
        }
        var totalCount = 0.0
        var totalWeight = 0.0
        for (entity in boardList) {
            totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(entity.product))
            totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(entity.product))
        }
        totalCount += NumberUtils.toDouble(GoodUtil.getTotalCount(goodsList))
        totalWeight += NumberUtils.toDouble(GoodUtil.getTotalNetWeight(goodsList))
        tv_total_quantity.text = String.format("合计数量 %s件", NumberUtils.toStringDecimal(totalCount))
        tv_total_weight.text = String.format("合计重量 %s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())
    }

    /**
     * The copy-recent-order shortcut is offered only when a confirmed owner id exists, no goods or
     * boards exist, and the screen is not in deliver mode.
     */
    private fun setCopyOrderViewShow() {
        if (!owner?.owner_id.isNullOrEmpty() && goodsList.isNullOrEmpty() && boardList.isNullOrEmpty() && !isAgentDeliver) {
            tv_copy_order.visibility = View.VISIBLE
            tv_copy_order_line.visibility = View.VISIBLE
        } else {
            tv_copy_order.visibility = View.GONE
            tv_copy_order_line.visibility = View.GONE
        }
    }

    //求联营分担金额
    private fun countShareFee() {
        if (goodsList.isNullOrEmpty()) {
            return
        }
        //货主额外费用分摊
        var ownAmount = 0.0
        if (isOpenShareFeeOwnExtraCharge) {
            ownAmount += calculateOwnerExtraAmount()
        }
        // Each share is ownAmount × item total ÷ sum of totals. For example, 10 spread over totals
        // 30, 30 and 40 gives 3, 3 and 4. A zero sum sets every share to "0", which avoids
        // dividing by zero.
        var totalAmount = 0.0
        for (goodsItem in goodsList) {
            totalAmount += NumberUtils.toDouble(goodsItem.total_amount)
        }
        for (goodsItem in goodsList) {
            if (totalAmount == 0.0) {
                goodsItem.share_fee = "0"
                continue
            }
            goodsItem.share_fee = NumberUtils.toStringDecimal(NumberUtils.mul(ownAmount, NumberUtils.div(NumberUtils.toString(goodsItem.total_amount), totalAmount)))
        }
        //分摊后的差额计入最后一个商品
        var subShareFee = 0.0
        for (goodsItem in goodsList) {
            subShareFee += NumberUtils.toDouble(goodsItem.share_fee)
        }
        when {
            subShareFee > ownAmount -> {//计算的总金额大于货主额外费用
                goodsList[goodsList.size - 1].share_fee = NumberUtils.toStringDecimal(NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee) - (subShareFee - ownAmount))
            }
            subShareFee < ownAmount -> {
                goodsList[goodsList.size - 1].share_fee = NumberUtils.toStringDecimal((ownAmount - subShareFee) + NumberUtils.toDouble(goodsList[goodsList.size - 1].share_fee))
            }
        }
        //重新计算入成本价
        calCostAmount()
        //更新联营页面
        jointOrderGoodAdapter.notifyDataSetChanged()
    }

    /**
     * total_cost_amount = total_amount + share_fee. in_cost_price is that cost divided by
     * packageValue for fixed or fixed-multi-unit items, or by weightWithUnit otherwise. For
     * example, 100 + 20 over a count of 4 gives 30 before UnitUtils converts the unit. A zero
     * divisor sets the price to "0".
     */
    private fun calCostAmount() {
        for (goodsItem in goodsList) {
            var shareFee = 0.0
            shareFee += NumberUtils.toDouble(goodsItem.total_amount) + NumberUtils.toDouble(goodsItem.share_fee)
            goodsItem.total_cost_amount = NumberUtils.toStringDecimal(shareFee)
            val weight: String = if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed) || TransformUtil.isFixed(goodsItem.ifFixed)) {
                NumberUtils.toString(goodsItem.packageValue)
            } else {
                NumberUtils.toStringDecimal(goodsItem.weightWithUnit)
            }
            if (NumberUtils.toDouble(weight) == 0.0) {
                goodsItem.in_cost_price = "0"
            } else {
                goodsItem.in_cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(goodsItem.ifFixed) || TransformUtil.isFixedMultiUnit(goodsItem.ifFixed), NumberUtils.toString(NumberUtils.div(shareFee, weight)))
            }
        }

    }

    /**
     * Presenter callback for the auto-batch request made in onLoad.
     */
    fun returnAgentRulesBatch(batch: String?) {
        et_container_no.setText(batch)
    }

    private fun showSwitchTypeDialog(isSwitchJoint: Boolean) {
        val dialog = CommonConfirmDialog.newInstance("提示", "切换代卖模式会清空商品，是否继续？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                setSwitchTypeAttr(isSwitchJoint)
                dialog.dismiss()
            }
        })
    }

    private fun showCloseBoardDialog() {
        val dialog = CommonConfirmDialog.newInstance("提示", "关闭板号后，已选商品将会清空，确定关闭?")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                sv_board.isChecked = false
                ll_board_goods.visibility = View.GONE
                boardList.clear()
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                //更新为商品页面，设置总额等设置
                initGoodsView()
                setCopyOrderViewShow()
                dialog.dismiss()
            }
        })
    }

    /**
     * Appends a board with the entered number at the end of boardList. Number rules are only
     * checked at submit time in checkData.
     */
    private fun showBoardAddDialog() {
        val dialog = PlateNumberAddDialog()
        dialog.setRightListener(object : PlateNumberAddDialog.RightListener {
            override fun onClick(content: String) {
                val entity = AgentPlateNumberEntity()
                entity.board_number = content
                boardList.add(entity)
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                initGoodsView()
            }

        })
        dialog.show(supportFragmentManager, "dialog")
    }

    /**
     * parentPosition -1 means goodsList; any other value is a board index. Delete in the dialog
     * removes the item without a confirmation step, and in mode 2 recalculates share fees.
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        val editDialog = AgentGoodEditDialog().showDialogForAgent(this, goodsItem, sv_cabinet.isChecked, true, mType, false, owner?.owner_id, isShowShareFee = isOpenShareFeeOwnExtraCharge)
        editDialog.setOnClickListener_2(object : AgentGoodEditDialog.OnClickListener {
            override fun onDelete() {
                if (parentPosition != -1) {//板号管理中的代卖联营不同页面删除
                    boardList[parentPosition].product.removeAt(position)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                } else if (mType == 1) {
                    agentOrderGoodAdapter.remove(position)
                } else {
                    jointOrderGoodAdapter.remove(position)
                }
                initGoodsView()
                //商品变更，联营需要重新计算份分担金额
                if (mType == 2) countShareFee()
                setCopyOrderViewShow()
            }

            override fun onConfirm(count: String, weight: Double, costPrice: String, totalAmount: String, shareFee: String, price: Double, agentAmount: String, agentAmountUnit: String, sellerAmount: String, sellerAmountUnit: String, tuiYongAmount: String, tuiYongAmountUnit: String, source: String, unitId: String?, unitLevel: String?, unitName: String?, isSourceChange: String?, isPackageChange: String?, isWeightChange: String?, isSuggestPriceChange: String?, isAgentCommissionChange: String?, isSellCommissionChange: String?) {
                if (goodsItem != null) {
                    // A total counts as edited by hand when it changed while the share fee stayed
                    // the same. For example, total 100 → 120 with share 5 kept triggers a full
                    // redistribution through countShareFee. Otherwise the dialog's share fee is
                    // kept and only the costs are recalculated.
                    val isAmountManualChanged = NumberUtils.toDouble(totalAmount) != NumberUtils.toDouble(goodsItem.total_amount) && NumberUtils.toDouble(shareFee) == NumberUtils.toDouble(goodsItem.share_fee)
                    //数据更新
                    goodsItem.packageValue = count
                    goodsItem.weight = NumberUtils.toString(weight)
                    if (mType == 2) {
                        goodsItem.cost_price = costPrice
                        goodsItem.total_amount = totalAmount//计算总金额
                        if (isAmountManualChanged) {//手动修改了总金额
                            countShareFee()
                        } else {
                            goodsItem.share_fee = shareFee
                            calCostAmount()
                        }
                    }
                    goodsItem.price = NumberUtils.toString(price)
                    goodsItem.owner_commission = agentAmount
                    goodsItem.owner_commission_unit = agentAmountUnit
                    goodsItem.custom_commission = sellerAmount
                    goodsItem.custom_commission_unit = sellerAmountUnit
                    goodsItem.agent_rebate_commission_unit = tuiYongAmountUnit
                    goodsItem.agent_rebate_commission_price = tuiYongAmount
                    goodsItem.source_code = source
                    // Unit id, level and name are only taken from the dialog for fixed multi-unit
                    // goods. initGoodParams likewise only sends unit_id for them.
                    if (TransformUtil.isFixedMultiUnit(goodsItem.ifFixed)) {
                        goodsItem.unit_id = unitId
                        goodsItem.unit_level = unitLevel
                        goodsItem.unit_name = unitName
                    }
                    // Refreshes whichever adapter shows the edited item: the board adapter for
                    // board goods, otherwise the flat adapter of the current mode.
                    if (parentPosition != -1) agentOrderGoodPlateAdapter.notifyDataSetChanged() else if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged() else jointOrderGoodAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
            }
        })
        editDialog.show()
    }

    /**
     * Board deletes check that the board index still exists before removing. A flat delete in mode
     * 2 goes through countShareFee, which refreshes the joint adapter. When the last item goes,
     * countShareFee returns early, but initGoodsView has already hidden the list.
     */
    private fun showDeleteDialog(parentPosition: Int, position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "确定删除该商品？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (parentPosition != -1) {//板号管理中的代卖联营不同页面删除
                    if (boardList.size > parentPosition) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                        initGoodsView()
                    }
                } else {
                    goodsList.removeAt(position)
                    initGoodsView()
                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged() else countShareFee()
                }
                setCopyOrderViewShow()
                dialog.dismiss()
            }
        })
    }

    /**
     * Removes the whole board row through the adapter, goods included, then refreshes the totals
     * and the copy shortcut.
     */
    private fun showDeleteBoardDialog(position: Int) {
        val dialog = CommonConfirmDialog.newInstance("提示", "删除此板号，里面的商品也会同时删除，确定删除？")
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
                setCopyOrderViewShow()
                dialog.dismiss()
            }
        })
    }

    /**
     * Exactly one result whose name equals the typed text confirms that owner without showing the
     * list. Typing "A" with the single result "A" confirms it; results "A" and "AB" open the pop
     * list instead, scrolled to the owner row.
     */
    fun returnOwnerList(list: ArrayList<Owner>) {
        if (list.size == 1 && list[0].name == et_owner_name.text.toString()) {
            onSearchEnable = false
            et_owner_name.setText(et_owner_name.text)
            et_owner_name.setSelection(et_owner_name.length())
            onSearchEnable = true
            owner = Owner(list[0].owner_id, list[0].name)
            pop_owner.visibility = View.GONE
            setCopyOrderViewShow()
        } else {
            nsv_view.scrollTo(0, ll_owner.top)
            pop_owner.visibility = View.VISIBLE
            pop_owner.setData(list)
        }
    }

    /**
     * The original, unedited path of the picked image, stored as localPath on the uploaded entry.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * A crop without compression uses cutPath. Any compression, with or without a crop, uses
     * compressPath. An untouched image uses its original path.
     */
    private fun getImagePath(position: Int): String {
        return when {
            selectImage[position].isCut && !selectImage[position].isCompressed -> {// 裁剪过
                selectImage[position].cutPath
            }
            selectImage[position].isCompressed -> {// 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                selectImage[position].compressPath
            }
            else -> {// 原图
                selectImage[position].path
            }
        }
    }

    /**
     * Each successful upload appends an entry whose path and url are both the returned url, then
     * starts the next index. Three picked images run 0 (started in onActivityResult), then 1, then
     * 2, and the chain stops after index 2.
     */
    fun returnUploadImageResult(position: Int, map: Map<String, String>) {
        val entity = UploadImageEntity()
        entity.path = map["url"]
        entity.url = map["url"]
        entity.localPath = getImagePrimaryPath(position)
        entity.filename = map["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > position + 1) {
            agentOrderPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /**
     * Checks run in order and the first failure shows its toast. A typed owner name without an id
     * passes here and is handled by checkOwner. isDirect is not read.
     */
    private fun checkData(status: String, isDirect: Boolean): Boolean {
        return when {
            // `and` is a non-short-circuit infix call on Boolean. The owner check fails only when
            // both the id and the typed text are empty.
            owner?.owner_id.isNullOrEmpty() and et_owner_name.text.isNullOrEmpty() -> {
                ToastUtils.show("请选择货主")
                false
            }
            warehouse?.warehouse_id.isNullOrEmpty() -> {
                ToastUtils.show("请选择仓库")
                false
            }
            et_container_no.text.isNullOrEmpty() -> {
                ToastUtils.show("请输入批次号")
                false
            }
            mType == 2 && et_rate.text.isNullOrEmpty() -> {
                ToastUtils.show("请输入分润比例")
                false
            }
            tv_date.text.isNullOrEmpty() -> {
                ToastUtils.showShort("请选择业务日期")
                false
            }
            goodsList.isNullOrEmpty() and boardList.isNullOrEmpty() -> {
                ToastUtils.show("请添加商品")
                false
            }
            else -> {
                // Every board needs a number that passes RegularUtils.isInputLimit and at least
                // one product. The car number is optional, but when given it must pass the same
                // check.
                for (index in boardList.indices) {
                    if (!RegularUtils.isInputLimit(boardList[index].board_number)) {//中文、英文、阿拉伯
                        ToastUtils.show("板号只允许输入中文、字母或阿拉伯数字")
                        return false
                    }
                    if (boardList[index].product.isNullOrEmpty()) {
                        ToastUtils.show("请添加板号下对应的商品")
                        return false
                    }
                }
                if ((!et_car_number.text.isNullOrEmpty()).and(!RegularUtils.isInputLimit(et_car_number.text.toString()))) {
                    ToastUtils.show("车牌号只允许输入中文、字母或阿拉伯数字")
                    return false
                }
                // Returns false after opening the new-owner dialog when the name has no id, so the
                // caller does not submit at that point.
                checkOwner(status)
            }
        }

    }

    /**
     * On confirm this runs checkData again with isDirect false before submitting with the given
     * state.
     */
    private fun showTipDialog(content: String, state: String) {
        val confirmDialog = ConfirmCommonDialog.newInstance(Gravity.CENTER, "${content}商品数量为0，开单后为无库存商品")
        confirmDialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (checkData(state, false)) agentOrderPresenter.submitAgentOrder(buildBody(state), isAgentDeliver)
            }

        })
        confirmDialog.show(supportFragmentManager, "commonDialog")
    }

    /**
     * A typed name without a confirmed id offers to create that owner. Confirming saves it through
     * the presenter with the trimmed name and the pending state, and returnSaveAddOwner then
     * submits.
     */
    private fun checkOwner(state: String): Boolean {
        return if (owner?.owner_id.isNullOrEmpty().and(!et_owner_name.text.isNullOrEmpty())) {
            val confirmDialog = CommonConfirmDialog.newInstance("提示", "此货主不存在，请确认是否新建此货主？", false, 0, "确认")
            confirmDialog.show(supportFragmentManager, "common")
            confirmDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    agentOrderPresenter.saveAddOwner(et_owner_name.text.toString().trim(), state)
                    confirmDialog.dismiss()
                }
            })
            false
        } else {
            true
        }
    }

    /**
     * Confirms the newly saved owner and submits with the state that was pending when the dialog
     * opened.
     */
    fun returnSaveAddOwner(state: String, ownerDetail: OwnerDetail) {
        //保存货主成功后回调
        owner = Owner(ownerDetail.owner_id, ownerDetail.name)
        agentOrderPresenter.submitAgentOrder(buildBody(state), isAgentDeliver)
    }

    /**
     * Replaces goodsList with the recent order's products and clears their ids so they are sent as
     * new lines. This method does not change mType. Board data is copied only when the order is
     * not a mode 2 order, board data is on for the order, and the board setting is on.
     */
    fun returnAgentRecentDetail(it: AgentOrderDetail) {
        //复制最近一单
        goodsList.clear()
        it.products?.forEach { goodsItem ->
            goodsItem.id = null
            goodsList.add(goodsItem)
        }
        // A mode 2 order goes through countShareFee, which also refreshes the joint adapter. Other
        // orders refresh the mode 1 adapter directly.
        if (it.is_agent_and_self == "1") {
            countShareFee()
        } else {
            agentOrderGoodAdapter.notifyDataSetChanged()
            if (SystemSettingsUtils.isOpenBoard() && it.is_open_board == "1") {
                sv_board.isChecked = true
                ll_board_goods.visibility = View.VISIBLE
                boardList.clear()
                it.board_list?.forEach { entity ->
                    entity.board_id = null
                    entity.product.forEach { goodsItem -> goodsItem.id = null }
                    boardList.add(entity)
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            }
        }
        //更新为商品页面，设置总额等设置
        initGoodsView()
        setCopyOrderViewShow()
    }

    /**
     * Reads the form into a request body. Board data is sent for every board, and flat products
     * only when goodsList is non-empty. The container commission is sent only while the cabinet
     * switch is on.
     */
    private fun buildBody(state: String): AgentOrderBody {
        return AgentOrderBody().apply {
            agent_deliver_id = if (this@AgentOrderActivity.isAgentDeliver) this@AgentOrderActivity.agentDeliverId else null
            this.state = state
            this.warehouse_id = warehouse?.warehouse_id
            owner_id = owner?.owner_id
            // All whitespace is removed from both container numbers, so "AB 12" is sent as "AB12".
            container_no = et_container_no.text.replace("\\s".toRegex(), "")
            real_container_no = et_real_container_no.text.replace("\\s".toRegex(), "")
            owner_commission_compute_type = if (sv_cabinet.isChecked) "1" else "0"
            //板号管理
            is_open_board = if (sv_board.isChecked) "1" else "0"
            if (boardList.isNotEmpty()) {
                val tempList = ArrayList<AgentPlateNumberParams>()
                boardList.forEach {
                    val entity = AgentPlateNumberParams()
                    entity.board_id = it.board_id
                    entity.board_number = it.board_number
                    val productTempList = ArrayList<AgentGoodItemParams>()
                    it.product.forEach { item -> productTempList.add(initGoodParams(item)) }
                    entity.product = productTempList
                    tempList.add(entity)
                    board_list = tempList
                }
            }
            val tempList = ArrayList<AgentGoodItemParams>()
            goodsList.forEach {
                tempList.add(initGoodParams(it))
            }
            if (tempList.isNotEmpty()) products = tempList
            if (sv_cabinet.isChecked)
                container_owner_commission = et_commission.text.toString()
            agent_user_id = agentUserId
            car_number = et_car_number.text.toString()
            tdate = tv_date.text.toString()
            note = et_note.text.toString()

            //图片上传
            if (uploadImageList.isNotEmpty()) {
                val imageTempList = ArrayList<UploadImageParams>()
                for (index in uploadImageList.indices) {
                    if (!TextUtils.isEmpty(uploadImageList[index].filename)) {
                        val entity = UploadImageParams()
                        entity.filename = uploadImageList[index].filename
                        entity.url = uploadImageList[index].url
                        imageTempList.add(entity)
                    }
                }
                images = imageTempList
            }
            // Mode 2 adds the profit ratio, the share flag and a fresh copy of each extra charge.
            // A remark of "-" is sent as an empty string.
            if (mType == 2) {
                this.is_agent_and_self = "1"
                profit_ratio = et_rate.text.toString()
                this.is_share_owner_amount = if (isOpenShareFeeOwnExtraCharge) "1" else "0"
                if (ownExtraList.isNotEmpty()) {//额外费用
                    val ownExtraTempList = ArrayList<AgentChargeFeeEntity>()
                    ownExtraList.forEach {
                        val entity = AgentChargeFeeEntity()
                        entity.payment_type = it.payment_type
                        entity.remark = if ("-" == it.remark) "" else it.remark
                        entity.tdate = it.tdate
                        entity.amount = it.amount
                        entity.deal_company = it.deal_company
                        ownExtraTempList.add(entity)
                    }
                    owner_amount = ownExtraTempList
                }
            } else {
                this.is_agent_and_self = "0"
            }
        }
    }

    /**
     * Maps one GoodsItem to request params. Cost, total and share fields are sent only in mode 2,
     * and unit_id only for fixed multi-unit goods.
     */
    private fun initGoodParams(it: GoodsItem): AgentGoodItemParams {
        val agentGoodItemParams = AgentGoodItemParams()
        agentGoodItemParams.id = it.id
        agentGoodItemParams.product_id = it.product_id
        agentGoodItemParams.packageValue = it.packageValue
        //开启代卖自动毛重时，重量为0的商品不传重量
        agentGoodItemParams.weight = if (NumberUtils.toDouble(it.weight) == 0.0 && TransformUtil.isCalibration(it.ifFixed) && SystemSettingsUtils.isAgentProductAutoWeight()) null else it.weight
        agentGoodItemParams.price = it.price
        agentGoodItemParams.custom_commission = it.custom_commission
        agentGoodItemParams.custom_commission_unit = it.custom_commission_unit
        agentGoodItemParams.owner_commission = it.owner_commission
        agentGoodItemParams.owner_commission_unit = it.owner_commission_unit
        agentGoodItemParams.agent_rebate_commission_price = it.agent_rebate_commission_price
        agentGoodItemParams.agent_rebate_commission_unit = it.agent_rebate_commission_unit
        agentGoodItemParams.source_code = it.source_code
        if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
            agentGoodItemParams.unit_id = it.unit_id
        }
        if (mType == 2) {
            agentGoodItemParams.cost_price = it.cost_price
            agentGoodItemParams.total_amount = it.total_amount
            agentGoodItemParams.share_fee = it.share_fee
        }
        return agentGoodItemParams
    }

    /**
     * true returns the goods count over all boards, so boards holding 2 and 3 items give 5. false
     * returns goodsList.size. Each picker receives the count of goods held outside the list it
     * edits.
     */
    private fun getProductSize(isDefault: Boolean): Int {
        return if (isDefault) {
            var boardCount = 0.0
            boardList.forEach {
                boardCount += NumberUtils.toDouble(it.product.size)
            }
            boardCount.toInt()
        } else {
            goodsList.size
        }
    }

    /**
     * All goods, flat and on boards. The mode switch uses it to decide whether to ask before
     * clearing.
     */
    private fun getAllProductList(): ArrayList<GoodsItem> {
        val tempList = ArrayList<GoodsItem>()
        tempList.addAll(goodsList)
        boardList.forEach {
            tempList.addAll(it.product)
        }
        return tempList
    }

    /**
     * Board goods only. Turning the board switch off uses it to decide whether to ask first.
     */
    private fun getBoardProductList(): ArrayList<GoodsItem> {
        val tempList = ArrayList<GoodsItem>()
        boardList.forEach {
            tempList.addAll(it.product)
        }
        return tempList
    }

    /**
     * Fills the form from the passed detail. Deliver mode locks the owner field, keeps its
     * agent_deliver_id for buildBody, and hides owner selection, goods adding and the draft
     * button. The batch number is not copied, so it stays empty unless the auto-batch request
     * fills it.
     */
    private fun updateCopyView() {
        val detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as AgentOrderDetail?
        if (detail != null) {
            if (isAgentDeliver) {
                agentDeliverId = detail.agent_deliver_id
                et_owner_name.isEnabled = false
                et_owner_name.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                tv_owner_select.visibility = View.GONE
                tv_product_add.visibility = View.GONE
                btn_draft.visibility = View.GONE
            }
            // The owner is confirmed directly from the detail, and the text is written with
            // searching off so the watcher keeps it.
            owner = Owner(detail.owner_id, detail.owner_name)
            onSearchEnable = false
            et_owner_name.setText(detail.owner_name)
            et_owner_name.requestFocus()
            et_owner_name.setSelection(et_owner_name.length())
            onSearchEnable = true
            warehouse = Warehouse(detail.warehouse_id, detail.warehouse_name)
            tv_warehouse_name.text = detail.warehouse_name
            et_real_container_no.setText(detail.real_container_no)
            et_car_number.setText(detail.car_number)
            agentUserId = detail.agent_user_id
            tv_agent_name.text = detail.agent_user_name
            tv_date.text = detail.tdate
            sv_cabinet.isChecked = if (detail.owner_commission_compute_type == "1") true else false
            if (sv_cabinet.isChecked) {
                ll_cabinet_commission.visibility = View.VISIBLE
                et_commission.setText(detail.container_owner_commission)
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }
            // Ids are cleared on copied products and boards so the submit creates new records.
            goodsList.clear()
            detail.products?.forEach {
                it.id = null
                goodsList.add(it)
            }
            // Repeats the view setup of setSwitchTypeAttr(true) but keeps the copied goods, then
            // takes the ratio, the share flag and the extra charges from the detail.
            // calculateOwnerExtraAmount is called here only to fill the extra-charge label.
            if (detail.is_agent_and_self == "1") {
                mType = 2
                tvTypeOut.delegate.backgroundColor = ContextCompat.getColor(this, R.color.transparent)
                tvTypeOut.setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
                tvTypeIn.delegate.backgroundColor = ContextCompat.getColor(this, R.color.color_F40C0C)
                tvTypeIn.setTextColor(ContextCompat.getColor(this, R.color.color_white))
                tvTypeOut.requestLayout()
                tvTypeIn.requestLayout()
                ll_share_rate.visibility = View.VISIBLE
                ll_board.visibility = View.GONE
                sv_board.isChecked = false
                rv_board_goods.visibility = View.GONE
                ll_agent_extra.visibility = View.GONE
                ll_owner_extra.visibility = View.VISIBLE
                rv_goods.visibility = View.GONE
                rv_joint_goods.visibility = View.VISIBLE
                et_rate.setText(detail.profit_ratio)
                isOpenShareFeeOwnExtraCharge = detail.is_share_owner_amount == "1"
                jointOrderGoodAdapter.isOpenShareFee = isOpenShareFeeOwnExtraCharge
                jointOrderGoodAdapter.isCabinet = sv_cabinet.isChecked
                jointOrderGoodAdapter.notifyDataSetChanged()
                ownExtraList.clear()
                detail.owner_amount?.apply { ownExtraList.addAll(this) }
                calculateOwnerExtraAmount()
            } else {
                mType = 1
                agentOrderGoodAdapter.isCabinet = sv_cabinet.isChecked
                agentOrderGoodAdapter.notifyDataSetChanged()
                // Copied boards are restored only in mode 1, when the board setting is on, the
                // detail had boards on, and the screen is not in deliver mode.
                if (SystemSettingsUtils.isOpenBoard() && detail.is_open_board == "1" && !isAgentDeliver) {
                    sv_board.isChecked = true
                    ll_board_goods.visibility = View.VISIBLE
                    boardList.clear()
                    detail.board_list?.forEach { entity ->
                        entity.board_id = null
                        entity.product.forEach { goodsItem -> goodsItem.id = null }
                        boardList.add(entity)
                    }
                    agentOrderGoodPlateAdapter.isCabinet = sv_cabinet.isChecked
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                }
            }
            et_note.setText(detail.note)
            uploadImageList.clear()
            detail.images?.forEach {
                // Copied images point path at their remote url and clear localPath, because no
                // local file backs them.
                it.path = it.url//加载远程url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
            initGoodsView()
            // Runs in both modes. In mode 1 the share flag stays false, so share fees become 0,
            // and initGoodParams does not send those fields in mode 1.
            countShareFee()
        }
    }

    /**
     * A stored agreement goes straight to the presenter's permission check. Otherwise the
     * explanation dialog is shown, and only a confirm of type 2 continues.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            this.agentOrderPresenter.judgePermission(uploadImageList)
        } else {
            val permissionConfirmDialog = PermissionConfirmDialog.newInstance(this.resources.getString(R.string.permission_album_description))
            permissionConfirmDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        this@AgentOrderActivity.agentOrderPresenter.judgePermission(uploadImageList)
                    }
                }
            })
            permissionConfirmDialog.show(this.supportFragmentManager, "permission")
        }
    }

    /**
     * Branches by request code. Most need non-null data, only 4437 also needs RESULT_OK, and 188
     * passes data to PictureSelector without a null check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == 4097 && data != null -> {
                val tempWarehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                if (tempWarehouse != null && warehouse?.warehouse_id != tempWarehouse.warehouse_id) {
                    warehouse = tempWarehouse
                    tv_warehouse_name.text = warehouse?.name
                }
            }
            // Request codes 4450 and 4132 both confirm an owner: 4450 from separate id and name
            // extras, 4132 from a serialized Owner. The text is set with searching off.
            requestCode == 4450 && data != null -> {
                val ownerId = data.getStringExtra("ownerId")
                val ownerName = data.getStringExtra("ownerName")
                owner = Owner(ownerId, ownerName)
                onSearchEnable = false
                et_owner_name.setText(owner?.name)
                et_owner_name.setSelection(et_owner_name.length())
                onSearchEnable = true
                setCopyOrderViewShow()
            }
            requestCode == 4132 && data != null -> {
                val tempData = data.getSerializableExtra("owner") as Owner?
                if (tempData != null) {
                    owner = tempData
                    onSearchEnable = false
                    et_owner_name.setText(owner?.name)
                    et_owner_name.setSelection(et_owner_name.length())
                    onSearchEnable = true
                }
                setCopyOrderViewShow()
            }
            // The picked goods replace the target list instead of adding to it. A board target is
            // written only if initPlatePosition still indexes an existing board.
            requestCode == 4116 && data != null -> {//商品选择
                val productList = data.getSerializableExtra("selectGoodsList") as ArrayList<GoodsItem>
                if (isBoardSelectGood) {

                    if (boardList.isNotEmpty() && boardList.size > initPlatePosition) {
                        boardList[initPlatePosition].product.clear()
                        boardList[initPlatePosition].product.addAll(productList)
                    }
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                } else {
                    goodsList.clear()
                    goodsList.addAll(productList)
                    if (mType == 1) agentOrderGoodAdapter.notifyDataSetChanged() else jointOrderGoodAdapter.notifyDataSetChanged()
                }
                //更新为商品页面，设置总额等设置
                initGoodsView()
                setCopyOrderViewShow()
            }
            // A new pick replaces selectImage but adds to uploadImageList, so earlier uploads
            // stay. The upload chain starts at index 0.
            requestCode == 188 -> {//图片上传
                val selectTempImage = PictureSelector.obtainSelectorList(data)
                if (selectTempImage.isNotEmpty()) {
                    selectImage.clear()
                    selectImage.addAll(selectTempImage)
                    agentOrderPresenter.uploadImageData(0, getImagePath(0))
                }
            }
            requestCode == 4120 && data != null -> {
                val employee = data.getSerializableExtra("employee") as Employee
                agentUserId = employee.user_id
                tv_agent_name.text = employee.name
            }
            // Applies the edited charges and the share flag, then redistributes the share fees.
            // calculateOwnerExtraAmount refreshes the label even when goodsList is empty and
            // countShareFee returns early.
            resultCode == Activity.RESULT_OK && requestCode == 4437 && data != null -> {
                //额外费用保存成功后回到此页面
                val tempList = data.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>
                isOpenShareFeeOwnExtraCharge = data.getBooleanExtra("isOpenShareFee", false)
                ownExtraList.clear()
                ownExtraList.addAll(tempList)
                jointOrderGoodAdapter.isOpenShareFee = isOpenShareFeeOwnExtraCharge
                countShareFee()
                calculateOwnerExtraAmount()
            }
        }
    }

    private fun calculateOwnerExtraAmount(): Double {
        var feeAmount = 0.0
        if (ownExtraList.isEmpty()) {
            tv_owner_extra_amount.text = null
        } else {
            ownExtraList.forEach {
                feeAmount += NumberUtils.toDouble(it.amount)
            }
            tv_owner_extra_amount.text = "\u00A5 ${NumberUtils.toStringDecimal(feeAmount)}"
        }
        return feeAmount
    }
}
