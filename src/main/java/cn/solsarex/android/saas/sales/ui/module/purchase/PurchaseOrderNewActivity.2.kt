package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.listener.SimpleTextWatcher
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.BuyOrderDetail
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.PlasticBoxDetailEntity
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.PurchaseExtraChargeEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.settings.PurchaseBatchRuleActivity
import cn.solsarex.android.saas.sales.ui.module.settings.SettingPurchaseActivity
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import kotlinx.android.synthetic.main.activity_purchase_order_new.*
import java.io.Serializable

/**
 * Screen for creating a purchase order. A new order starts from the saved warehouse and the
 * signed-in user. A copied order (see startForCopy) skips that default setup.
 */
class PurchaseOrderNewActivity : BaseActivity() {
    companion object {

        fun start(context: Context) {
            context.startActivity(Intent(context, PurchaseOrderNewActivity::class.java))
        }
        /**
         * Marks the launch as a copy through the "intent_action" extra. The detail travels as a
         * Serializable under Constant.INTENT_OBJECT. The detail is not read in initView.
         */
        fun startForCopy(context: Context, detail: BuyOrderDetail) {
            val intent = Intent(context, PurchaseOrderNewActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * These purchase settings are read once, when the activity is constructed. Changes made
     * elsewhere only take effect when the screen is opened again.
     */
    private val isOpenMetarial: Boolean = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge: Boolean = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge: Boolean = PurchaseSettingsUtils.isOpenPurchaseCharge()
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private var initPlatePosition: Int = 0
    private var isCopy: Boolean = false
    private var isOpenShareFeeCharge: Boolean = false
    private var isOpenShareFeeExtraCharge: Boolean = false
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    private var isBatchOn: Boolean = false
    private var isCanEditAmount: Boolean = false
    private var isCheck: Boolean = true
    private var onSearchEnable: Boolean = true
    private var isBoardSelectGood: Boolean = false
    /**
     * 顶部
     */
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var employee: Employee? = null

    /**
     * 商品列表数据
     */
    var goodsList: ArrayList<GoodsItem> = ArrayList()

    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()

    /**
     *  板号列表数据
     */
    var boardList = arrayListOf<AgentPlateNumberEntity>()


    /**
     * Wires every view on the screen. Many handlers depend on the isCopy flag set at the top, so
     * that flag must be set before the warehouse and file-state setup below runs.
     */
    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }
        tv_history.setOnClickListener(HistoryClickListener(this))
        if (intent.hasExtra("intent_action")) {
            val action = intent.getStringExtra("intent_action")
            if (action == "copy")
                isCopy = true
        }

        et_supplier_name.let {
            it.filters = arrayOf(EmojiInputFilter())

        }

        // Picking a supplier stores a new Supplier holding only its id and name. onSearchEnable is
        // turned off around setText so the text watcher neither clears the supplier again nor
        // starts another search.
        pop_supplier.setOnItemClickListener(object : SupplierPopListView.OnItemClickListener {
            override fun OnItemClick(supplier: Supplier?) {
                pop_supplier.visibility = View.GONE
                isCheck = true
                this@PurchaseOrderNewActivity.supplier = Supplier()
                this@PurchaseOrderNewActivity.supplier?.supplier_id = supplier?.supplier_id
                this@PurchaseOrderNewActivity.supplier?.name = supplier?.name
                onSearchEnable = false

                et_supplier_name.setText(supplier?.name)
                et_supplier_name.requestFocus()
                et_supplier_name.setSelection(et_supplier_name.length())
                onSearchEnable = true
                setCopyOrderViewShow()
            }
        })

        pop_supplier.setOnAddClickListener(object : SupplierPopListView.OnAddClickListener {
            override fun OnAddClick() {
                pop_supplier.visibility = View.GONE
                SupplierDetailActivity.start(this@PurchaseOrderNewActivity, null, et_supplier_name.text.toString())
            }
        })

        // Empty text drops the supplier and hides the popup. Any other edit, while searching is
        // enabled, also drops the chosen supplier. It then queries the list from 0 to
        // Int.MAX_VALUE, so a supplier is only set through the popup or the supplier list.
        et_supplier_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s == null || s.isEmpty()) {
                    supplier = null
                    isCheck = false
                    pop_supplier.visibility = View.GONE
                    setCopyOrderViewShow()
                } else {
                    isCheck = true
                    if (onSearchEnable) {
                        supplier = null
                        purchaseOrderPresenter.getSupplierList(0, Int.MAX_VALUE, s.toString(), "0")
                    }
                }
            }
        })

        // isCheck flips on each tap. The first tap on filled text selects it all, with searching
        // disabled so setText does not trigger a query. The next tap moves the cursor to the end.
        et_supplier_name.setOnClickListener {
            if (isCheck && !et_supplier_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_supplier_name.requestFocus()
                et_supplier_name.setSelectAllOnFocus(true)
                et_supplier_name.setText(et_supplier_name.text)
                et_supplier_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
                return@setOnClickListener
            }
            if (!et_supplier_name.text.isNullOrEmpty()) {
                et_supplier_name.setSelection(et_supplier_name.length())
            }
            isCheck = !isCheck
        }

        tv_supplier_select.setOnClickListener {
            SupplierListActivity.start(this, true)
        }

        // The last purchase warehouse is restored from preferences. With no saved id, an empty
        // Warehouse is used, so later checks must test warehouse_id rather than null.
        if (!isCopy) {
            val warehouseId = SpUtils.getString("sp_purchase_warehouse_id")
            if (TextUtils.isEmpty(warehouseId)) {
                tv_warehouse_name.hint = "请选择仓库"
                warehouse = Warehouse()
            } else {
                val warehouseName = SpUtils.getString("sp_purchase_warehouse_name")
                tv_warehouse_name.text = warehouseName
                warehouse = Warehouse(warehouseId, warehouseName)
            }
        }
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@PurchaseOrderNewActivity)
        }
        // 复制订单
        tv_copy_order.setOnClickListener {
            // Copying a recent order needs a supplier id. That id only exists after a pick from
            // the popup or the supplier list, not after plain typing.
            if (supplier?.supplier_id.isNullOrEmpty()) {
                return@setOnClickListener
            }
            purchaseOrderPresenter.getPurchaseRecentDetail(supplier?.supplier_id)
        }

        tv_product_add.setOnClickListener {
            // 选择商品按钮
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // A false isBoardSelectGood sends the chosen goods to the flat goods list. The board
            // "add goods" button sets it to true so the result goes to that board's product list
            // instead.
            isBoardSelectGood = false
            GoodsListPurchaseNewActivity.start(this@PurchaseOrderNewActivity, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn(), isCanEditAmount(), getProductSize(true))
        }

        // For a copied order this is skipped.
        if (!isCopy) {
            getOpenFileState()
        }

        ll_date.setOnClickListener(DateClickListener(this))
        et_car_number.let {
            it.filters = arrayOf(EmojiInputFilter())
        }
        et_container_no.let {
            // Container number is limited to 20 characters.
            it.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))
        }

        // title
        tv_title.setOnClickListener(TitleClickListener(this))
        et_batch_number.let {
            it.filters = arrayOf(EmojiInputFilter())
        }
        // Turning batch mode off also empties every board. Both adapters are told the new batch
        // state so their rows redraw. INVISIBLE keeps the batch field's space in the layout.
        sv_batch_number.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setBatchOn(isChecked)
                if (isChecked) {
                    getPurchaseAutoBatch()
                    if (SystemSettingsUtils.isOpenBoard()) {
                        ll_board_goods.visibility = View.VISIBLE
                    } else {
                        ll_board_goods.visibility = View.GONE
                    }
                } else {
                    if (ll_batch_tips.visibility == View.VISIBLE) ll_batch_tips.visibility = View.GONE
                    boardList.clear()
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    ll_board_goods.visibility = View.GONE
                }
                agentOrderGoodPlateAdapter.setBatchOn(isBatchOn())
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                purchaseOrderGoodAdapter.setBatchOn(isBatchOn())
                purchaseOrderGoodAdapter.notifyDataSetChanged()
                et_batch_number.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE


            }
        })
        tv_setting_auto_batch.setOnClickListener {
            PurchaseBatchRuleActivity.start(this)
            // This screen is closed after opening the batch rule settings, so anything entered
            // here is not kept.
            finish()
        }
        tv_no_more_batch_tips.setOnClickListener(NoMoreBatchTipsClickListener(this))
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.addItemDecoration(SpaceItemDecoration(12f))
        purchaseOrderGoodAdapter = PurchaseOrderGoodNewAdapter(goodsList).apply {
            setEmptyView(getEmptyView())
            addChildClickViewIds(R.id.iv_delete)
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_delete) {
                    // On the first deletion in a copied order with plastic boxes enabled, the
                    // boxes are reconciled once. isCopy is then cleared so this does not run
                    // again.
                    if (isCopy && isOpenMetarial) {
                        comparePlasticBox()
                        isCopy = false
                    }
                    // This runs while the item is still at position, before the adapter removes
                    // it.
                    removeProductBox(position, false)
                    purchaseOrderGoodAdapter.removeAt(position)
                    initGoodsView()
                    countShareFee()
                    setCopyOrderViewShow()
                }

            }
            setOnItemClickListener { _, _, position ->
                val data = goodsList[position]
                val list = arrayListOf<GoodsItem>()
                list.addAll(goodsList)
                list.removeAt(position)
                // The dialog receives the other goods without the edited one. -1 as parent
                // position means the item is not on a board.
                showGoodEditDialog(data, -1, position, list)
            }
        }
        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = PurchaseOrderGoodPlateAdapter(boardList).apply {
            setEmptyView(getEmptyView())
            setPurchase(true)
        }
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.iv_clear_board, R.id.tv_board_good_copy, R.id.iv_delete, R.id.tv_board_good_add)
        // initPlatePosition records the board that was tapped, for handlers that run after this
        // one.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val item = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.iv_clear_board -> {
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_delete -> {
                    showDeleteBoardDialog(position)
                }

                R.id.tv_board_good_copy -> {
                    if (item != null) {
                        // Inserts a clone directly after the source board, so both boards appear
                        // next to each other.
                        boardList.add(position + 1, CloneObjectUtils.cloneObject(item))
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                R.id.tv_board_good_add -> {
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }
                    isBoardSelectGood = true
                    GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                            ?: "", item?.product, isBatchOn(), isCanEditAmount(), getProductSize(false))
                }
            }
        }
        // This handles rows nested inside a board. parentPosition is the board index and position
        // is the index within that board's product list.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : PurchaseOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                initPlatePosition = position
                val data = boardList[parentPosition].product[position]
                val list = arrayListOf<GoodsItem>()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(data, parentPosition, position, list)
            }

            override fun onDelete(parentPosition: Int, position: Int) {
                initPlatePosition = parentPosition
                if (isCopy && isOpenMetarial) {
                    comparePlasticBox()
                    isCopy = false
                }
                removeProductBox(position, true)
                (agentOrderGoodPlateAdapter.data[parentPosition] as AgentPlateNumberEntity).product.removeAt(position)
                initGoodsView()
                countShareFee()
                setCopyOrderViewShow()
            }

        })

        tv_discount.setOnClickListener(DiscountClickListener(this))

        if (!isOpenMetarial) {
            // 关闭塑料筐管理
            ll_plastic_box.visibility = View.GONE
        } else {
            // 开启塑料筐管理
            ll_plastic_box.visibility = View.VISIBLE
        }

        ll_plastic_box.setOnClickListener {
            if (isOpenMetarial) {
                // 开启塑料筐管理
                if (isCopy) {
                    compareOtherBoxData()
                    comparePlasticBox()
                    initGoodsView()
                    isCopy = false
                }
                showBoxDialog()
            } else {
                // 赋值操作
                val boxList = ArrayList<PlasticBoxDetailEntity>()
                // Builds one row per material for the detail page. Purchased boxes fill count and
                // leave reCount at "0". Returned boxes then fill reCount on the row with the same
                // metarial_id, or add a row with count "0". Example: purchased A×5, returned A×2
                // and B×3 gives rows A(5, 2) and B(0, 3).
                for (plasticBox in box_list) {
                    val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                    plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                    plasticBoxDetailEntity.name = plasticBox.name
                    plasticBoxDetailEntity.count = plasticBox.count
                    plasticBoxDetailEntity.reCount = "0"
                    plasticBoxDetailEntity.deposit = plasticBox.deposit
                    plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                    boxList.add(plasticBoxDetailEntity)
                }
                for (plasticBox in retreatBoxList) {
                    var isNew = false
                    // With no purchased rows, every returned box becomes its own row.
                    if (boxList.isEmpty() || boxList.size <= 0) {
                        val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                        plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                        plasticBoxDetailEntity.name = plasticBox.name
                        plasticBoxDetailEntity.count = "0"
                        plasticBoxDetailEntity.reCount = plasticBox.count
                        plasticBoxDetailEntity.deposit = plasticBox.deposit
                        plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                        boxList.add(plasticBoxDetailEntity)
                    } else {
                        for (plasticBoxDetailEntity in boxList) {
                            if (plasticBox.metarial_id == plasticBoxDetailEntity.metarial_id) {
                                plasticBoxDetailEntity.reCount = plasticBox.count
                                isNew = true
                                break
                            }
                        }
                        // isNew is set when a matching row was found. A false value here therefore
                        // means the material is only returned, not purchased.
                        if (!isNew) {
                            val plasticBoxDetailEntity = PlasticBoxDetailEntity()
                            plasticBoxDetailEntity.metarial_id = plasticBox.metarial_id
                            plasticBoxDetailEntity.name = plasticBox.name
                            plasticBoxDetailEntity.count = "0"
                            plasticBoxDetailEntity.reCount = plasticBox.count
                            plasticBoxDetailEntity.deposit = plasticBox.deposit
                            plasticBoxDetailEntity.deposit_subtotal = plasticBox.deposit_subtotal
                            boxList.add(plasticBoxDetailEntity)
                        }
                    }
                }
                // 关闭塑料筐管理 ,加载塑料筐
                BoxDetailActivity.start(this, boxList)
            }
        }

        // 额外费用
        ll_extra_charge.setOnClickListener {
            // 跳转新增额外费用
            PurchaseExtraChargeActivity.start(this, extraChargeList, isOpenExtraCharge, isBatchOn(), isOpenShareFeeExtraCharge)
        }

        // 其他费用
        ll_charge.setOnClickListener {
            // 跳转新增其他费用
            PurchaseChargeActivity.start(this, chargeList, isOpenCharge, false, isBatchOn(), isOpenShareFeeCharge)

        }


        //初始化上传的图片数据
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Uploaded images are shown three per row.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter

        uploadImageAdapter?.addChildClickViewIds(R.id.iv_add, R.id.iv_delete)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->

            val selectList = ArrayList<LocalMedia>()
            for (imagePathEntity in uploadImageList) {
                if (!imagePathEntity.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = imagePathEntity.path

                    selectList.add(media)
                }
            }

            if (position < selectList.size) {
                PictureSelector.create(this@PurchaseOrderNewActivity).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectList)
            }

        }

        ll_purchase_user.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }
        // The purchaser defaults to the signed-in user taken from preferences.
        employee = Employee(SpUtils.getString("sp_user_id"), SpUtils.getString("sp_user_name"))
        tv_purchase_user.text = employee?.name


        et_note.let {
            it.filters = arrayOf(EmojiInputFilter())
        }

        if (PurchaseSettingsUtils.isOpenDraftMode()) {
            // 开启草稿模式
            tv_draft.visibility = View.VISIBLE
        } else {
            // 关闭草稿模式
            tv_draft.visibility = View.GONE
        }
        tv_draft.setOnClickListener {
            // Drafts use status "3" and are submitted directly. The formal order below uses "0"
            // and goes through the cash dialog first.
            if (checkData("3", true)) {
                purchaseOrderPresenter.submitPurchaseOrder(buildBody("3"))
            }
        }

        if (PurchaseSettingsUtils.isOpenFormalMode()) {
            // 开启正式模式
            tv_purchase.visibility = View.VISIBLE
        } else {
            tv_purchase.visibility = View.GONE
        }
        tv_purchase.setOnClickListener {
            if (checkData("0", true)) {
                showCashDialog("0")
            }
        }

        // The top tip shows until "已知晓" is tapped. That tap stores false under this key and hides
        // the tip for good.
        if (SpUtils.getBoolean("sp_is_show_purchase_top_tips", true)) {
            // 如果没有点击过"已知晓", 则展示顶部提示
            ll_tips.visibility = View.VISIBLE
        }
        tv_tips_go.setOnClickListener {
            startActivity(Intent(this@PurchaseOrderNewActivity, SettingPurchaseActivity::class.java))
        }
        tv_tips_dismiss.setOnClickListener {
            ll_tips.visibility = View.GONE
            SpUtils.put("sp_is_show_purchase_top_tips", false)
        }
        tv_tips.text = Html.fromHtml("顶部新增<font color='#FF6000'>采购设置</font>快捷入口，点击即可前往调整采购设置，采购管理更高效！")
    }

}
