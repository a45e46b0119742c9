package cn.solsarex.android.saas.sales.ui.module.purchase

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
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
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.supplier.SupplierDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.PurchaseOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

class PurchaseOrderActivity : ToolbarActivity() {

    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    private var isBatchOn = false
    private var isOpenShareFeeCharge = false//购销分摊
    private var isOpenShareFeeExtraCharge = false//购销分摊
    private var initPlatePosition = 0
    private var isBoardSelectGood = false
    private lateinit var purchaseOrderPresenter: PurchaseOrderPresenter

    private var isCopy = false

    /**
     * These settings are read once, when the activity is created. Changes made while it is open
     * are not seen until it is opened again.
     */
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()

    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodAdapter
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    private var goodsList: ArrayList<GoodsItem> = ArrayList()
    private var boardList: ArrayList<AgentPlateNumberEntity> = ArrayList()

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()

    private val box_list = ArrayList<PlasticBox>()
    private val retreatBoxList = ArrayList<PlasticBox>()
    private val extraChargeList = ArrayList<PurchaseExtraChargeEntity>()
    private val chargeList = ArrayList<PurchaseChargeEntity>()

    private var isCanEditAmount = false

    private var isCheck = true
    private var onSearchEnable = true

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            context.startActivity(intent)
        }

        fun startForCopy(context: Context, detail: BuyOrderDetail?) {
            val intent = Intent(context, PurchaseOrderActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }

    private fun initView() {

        // Only the "copy" action from startForCopy turns on copy mode. Any other or missing value
        // leaves a normal new order.
        if (intent.hasExtra("intent_action")) {
            val action = intent.getStringExtra("intent_action")
            if (action == "copy") {
                isCopy = true
            }

        }
        purchaseOrderPresenter = PurchaseOrderPresenter(this)
        setToolbarTitle("采购开单")

        //供应商搜索框
        val et_supplier_name = findViewById<ClearEditText>(R.id.et_supplier_name)
        et_supplier_name.filters = arrayOf(
                EmojiInputFilter()
        )
        val pop_supplier = findViewById<SupplierPopListView>(R.id.pop_supplier)
        pop_supplier.setOnItemClickListener(object : SupplierPopListView.OnItemClickListener {
            override fun OnItemClick(supplier: Supplier?) {
                pop_supplier.visibility = View.GONE
                isCheck = true
                // A fresh Supplier holds only the picked entry's id and name, so nothing else from
                // the list item is kept.
                this@PurchaseOrderActivity.supplier = Supplier()
                this@PurchaseOrderActivity.supplier?.supplier_id=supplier?.supplier_id
                this@PurchaseOrderActivity.supplier?.name=supplier?.name
                // Watcher searches are paused while the chosen name is written back, so the
                // watcher neither clears the supplier just set nor sends a new supplier query.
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
                SupplierDetailActivity.start(this@PurchaseOrderActivity, null)
            }
        })
        et_supplier_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                if (s.isNullOrEmpty()) {
                    supplier = null
                    isCheck = false
                    pop_supplier.visibility = View.GONE
                    setCopyOrderViewShow()
                } else {
                    isCheck = true
                    if (onSearchEnable) {
                        // Any typed text drops the chosen supplier, so it is only set again by
                        // picking from the list. The query starts at 0 with Int.MAX_VALUE as the
                        // page size, which asks for every match in one call.
                        supplier = null
                        purchaseOrderPresenter.getSupplierList(0, Int.MAX_VALUE, s.toString(), "0")
                    }
                }
            }

        })
        et_supplier_name.setOnClickListener {
            // isCheck flips on every tap. With text present, one tap selects all of it and the
            // next moves the cursor to the end. Search is paused while the text is set back, so no
            // query is sent.
            if (isCheck && !et_supplier_name.text.isNullOrEmpty()) {
                onSearchEnable = false
                et_supplier_name.requestFocus()
                et_supplier_name.setSelectAllOnFocus(true)
                et_supplier_name.setText(et_supplier_name.text)
                et_supplier_name.selectAll()
                onSearchEnable = true
                isCheck = !isCheck
            } else {
                if (!et_supplier_name.text.isNullOrEmpty()) {
                    et_supplier_name.setSelection(et_supplier_name.length())
                }
                isCheck = !isCheck
            }
        }
        //选择供应商按钮
        val tv_supplier_select = findViewById<TextView>(R.id.tv_supplier_select)
        tv_supplier_select.setOnClickListener {
            pop_supplier.visibility = View.GONE
            SupplierListActivity.start(this, true)
        }

        //默认仓库
        val tv_warehouse_name = findViewById<TextView>(R.id.tv_warehouse_name)
        // Only a new order uses the saved default warehouse. With no saved id, an empty Warehouse
        // is used, so steps that need a warehouse_id stay blocked until one is chosen.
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
        //选择仓库
        val ll_warehouse = findViewById<LinearLayout>(R.id.ll_warehouse)
        ll_warehouse.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        //复制上一单
        val tv_copy_order = findViewById<TextView>(R.id.tv_copy_order)
        tv_copy_order.setOnClickListener {
            // Copying the last order needs a chosen supplier, and typing clears it.
            if (!supplier?.supplier_id.isNullOrEmpty()) {
                purchaseOrderPresenter.getPurchaseRecentDetail(supplier?.supplier_id)
            }
        }

        //商品添加
        val tv_product_add = findViewById<TextView>(R.id.tv_product_add)
        tv_product_add.setOnClickListener {
            // Goods are always chosen within a warehouse, so an empty warehouse_id stops this
            // step.
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }

            // The false flag here marks the picker as opened for the main goods list, not for a
            // board.
            isBoardSelectGood = false
            GoodsListPurchaseActivity.start(this, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn(), isCanEditAmount(), getProductSize(true))
        }

        // The status check runs only for a new order, not in copy mode.
        if (!isCopy) {
            getOpenFileState()
        }



        //开单时间
        val ll_date = findViewById<LinearLayout>(R.id.ll_date)
        ll_date.setOnClickListener(DateClickListener(this))

        //柜号
        val et_container_no = findViewById<EditText>(R.id.et_container_no)
        // Container and car numbers are limited to 20 characters, and emoji are filtered out.
        et_container_no.filters = arrayOf(
                EmojiInputFilter(),
                InputFilter.LengthFilter(20)
        )

        //车号
        val et_car_number = findViewById<EditText>(R.id.et_car_number)
        et_car_number.filters = arrayOf(
                EmojiInputFilter(),
                InputFilter.LengthFilter(20)
        )

        //批号
        val et_batch_number = findViewById<EditText>(R.id.et_batch_number)
        et_batch_number.filters = arrayOf(
                EmojiInputFilter()
        )
        //板号
        val ll_board_goods = findViewById<LinearLayout>(R.id.ll_board_goods) //板号布局
        val tv_board_add_top = findViewById<TextView>(R.id.tv_board_add_top) //添加按钮
        val tv_board_add = findViewById<TextView>(R.id.tv_board_add) //添加按钮

        val sv_batch_number = findViewById<Switch>(R.id.sv_batch_number)
        // Both goods adapters get the new batch state and redraw, so their rows match the switch.
        sv_batch_number.setOnCheckedChangeListener { buttonView, isChecked ->
            setBatchOn(isChecked)
            if (isChecked) {
                getPurchaseAutoBatch() //生成批号

                //获取板号设置
                if (SystemSettingsUtils.isOpenBoard()) {
                    ll_board_goods.visibility = View.VISIBLE
                } else {
                    ll_board_goods.visibility = View.GONE
                }
            } else {
                // Turning batch mode off discards all boards, and the board section is hidden.
                boardList.clear()
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
                ll_board_goods.visibility = View.GONE
            }
            //刷新商品列表
            agentOrderGoodPlateAdapter.setBatchOn(isBatchOn())
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
            purchaseOrderGoodAdapter.setBatchOn(isBatchOn())
            purchaseOrderGoodAdapter.notifyDataSetChanged()

            // INVISIBLE keeps the field's space in the layout when batch mode is off.
            et_batch_number.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }
        //板号添加按钮
        tv_board_add_top.setOnClickListener {
            showBoardAddDialog()
        }
        tv_board_add.setOnClickListener {
            showBoardAddDialog()
        }

        val rv_goods = findViewById<RecyclerView>(R.id.rv_goods)
        rv_goods.layoutManager = LinearLayoutManager(this)
        purchaseOrderGoodAdapter = PurchaseOrderGoodAdapter(goodsList)
        rv_goods.adapter = purchaseOrderGoodAdapter
        // Nested scrolling is turned off so these lists scroll with the outer page instead of on
        // their own.
        rv_goods.isNestedScrollingEnabled = false
        val linearLayoutServicesItemManager = LinearLayoutManager(this)
        val rv_board_goods = findViewById<RecyclerView>(R.id.rv_board_goods)
        rv_board_goods.layoutManager = linearLayoutServicesItemManager
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.setPurchase(true) //采购调用此方法
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        //商品编辑
        purchaseOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            val good = goodsList[position]
            val list = ArrayList<GoodsItem>()
            list.addAll(goodsList)
            list.removeAt(position)
            showGoodEditDialog(good, -1, position, list)
        }
        //板号列表点击事件
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.tv_board_del, R.id.tv_board_copy, R.id.image_delet, R.id.tv_board_good_add)
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val agentPlateNumberEntity = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                //清空板号
                R.id.tv_board_del -> {
                    agentPlateNumberEntity?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                //复制板
                R.id.tv_board_copy -> {
                    if (agentPlateNumberEntity != null) {
                        // A cloned copy goes in right after the source board, so editing the copy
                        // does not change the original. Every later row shifts down, so the whole
                        // list is refreshed.
                        boardList.add(position + 1, CloneObjectUtils.cloneObject(agentPlateNumberEntity))
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
                //删除板号
                R.id.image_delet -> {
                    showDeleteBoardDialog(position)
                }
                //添加板品
                R.id.tv_board_good_add -> {
                    // A board needs a number and a warehouse before goods can be added. If the
                    // board's product list is null, no picker opens.
                    if (TextUtils.isEmpty(agentPlateNumberEntity?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }
                    // This flag and the one set for the main list tell which list the goods picker
                    // was opened for.
                    isBoardSelectGood = true
                    agentPlateNumberEntity?.product?.let {
                        GoodsListPurchaseActivity.start(this, warehouse?.warehouse_id
                                ?: "", it, isBatchOn(), isCanEditAmount(), getProductSize(false))
                    }
                }
            }
        }
        //板品编辑
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                // Taps on goods inside a board arrive as a board index plus the item index within
                // that board's product list.
                val good = boardList[parentPosition].product[position]
                val list = ArrayList<GoodsItem>()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(good, parentPosition, position, list)
            }
        })
        //整单折扣
        val tv_discount = findViewById<TextView>(R.id.tv_discount)
        tv_discount.setOnClickListener(DiscountClickListener(this))
        //周转箱
        val ll_plastic_box = findViewById<LinearLayout>(R.id.ll_plastic_box)
        ll_plastic_box.setOnClickListener {
            // Without material tracking the boxes are read only, so a merged summary is shown
            // instead of the edit dialog.
            if (isOpenMetarial) {
                //如果是复制过来的数据
                if (isCopy) {
                    // In copy mode the first box tap reconciles the copied box data and rebuilds
                    // the goods view. Clearing isCopy afterwards makes this run only once, and
                    // later taps just open the dialog.
                    compareOtherBoxData()
                    comparePlasticBox()

                    initGoodsView()
                    isCopy = false //点击过一次箱子后就自己选择走正常逻辑
                }
                showBoxDialog()
            } else {
                //汇总周转箱与退箱数量后查看详情
                val list=ArrayList<PlasticBoxDetailEntity>()
                for (box in box_list){
                    val  p=PlasticBoxDetailEntity()
                    p.metarial_id=box.metarial_id
                    p.name=box.name
                    p.count= box.count
                    p.reCount = "0"
                    p.deposit=box.deposit
                    p.deposit_subtotal=box.deposit_subtotal
                    list.add(p)
                }
                for (box in retreatBoxList){
                    if(!list.isEmpty() && list.size>0){
                        var box_metarial_id_flag=false
                        // Only the first row with the same metarial_id takes the returned count. A
                        // second return with that id overwrites reCount rather than adding to it.
                        for (p in list){
                            if(box.metarial_id==p.metarial_id){
                                p.reCount= box.count
                                box_metarial_id_flag = true
                                break
                            }
                        }
                        // A returned box with no matching row gets its own row with count "0", and
                        // its deposit values come from the returned box.
                        if(!box_metarial_id_flag){
                            val  p=PlasticBoxDetailEntity()
                            p.metarial_id=box.metarial_id
                            p.name=box.name
                            p.count= "0"
                            p.reCount = box.count
                            p.deposit=box.deposit
                            p.deposit_subtotal=box.deposit_subtotal
                            list.add(p)
                        }
                    }else{
                        val  p=PlasticBoxDetailEntity()
                        p.metarial_id=box.metarial_id
                        p.name=box.name
                        p.count= "0"
                        p.reCount = box.count
                        p.deposit=box.deposit
                        p.deposit_subtotal=box.deposit_subtotal
                        list.add(p)
                    }
                }
                // The merged list is passed to a view-only details screen.
                BoxDetailActivity.start(this, list)
            }
        }

        //额外费用
        val ll_extra_charge = findViewById<LinearLayout>(R.id.ll_extra_charge)
        ll_extra_charge.setOnClickListener {
            PurchaseExtraChargeActivity.start(this, extraChargeList, isOpenExtraCharge, isBatchOn(), isOpenShareFeeExtraCharge)
        }

        //费用备注
        val ll_charge = findViewById<LinearLayout>(R.id.ll_charge)
        ll_charge.setOnClickListener {
            PurchaseChargeActivity.start(this, chargeList, isOpenCharge, false, isBatchOn(), isOpenShareFeeCharge)
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        val rcy_image = findViewById<RecyclerView>(R.id.rcy_image)
        // Images are laid out in a grid of three columns.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.image_delet, R.id.image_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.image_add) {
                showPermissionDialog()
            } else if (view.id == R.id.image_delet) {
                // The position is an index into uploadImageList, which backs this adapter.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val localMediaList = ArrayList<LocalMedia>()
            for (imageEntity in uploadImageList) {
                if (!imageEntity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = imageEntity.path
                    localMediaList.add(localMedia)
                }
            }
            if (position < localMediaList.size) {
                PictureSelector.create(this)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, localMediaList)
            }

        }

        //采购员
        val ll_purchase_user = findViewById<LinearLayout>(R.id.ll_purchase_user)
        ll_purchase_user.setOnClickListener {
            // Employees are listed for the shop id saved in preferences.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        //备注
        val et_note = findViewById<EditText>(R.id.et_note)
        et_note.filters = arrayOf(
                EmojiInputFilter()
        )
        //楼层
        val ll_floor = findViewById<LinearLayout>(R.id.ll_floor)
        ll_floor.setOnClickListener(FloorClickListener(this))
        //收款账号
        val ll_account = findViewById<LinearLayout>(R.id.ll_account)
        ll_account.setOnClickListener {
            purchaseOrderPresenter.getAccountList()
        }
        //总操作按钮
        val btn_operate = findViewById<Button>(R.id.btn_operate)
        btn_operate.setOnClickListener(OperateClickListener(this))

    }

}
