package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.ui.view.decoration.dp.SpaceItemDecoration
import cn.solsarex.android.common.util.NumberUtils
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
import cn.solsarex.android.saas.sales.ui.widget.PurchaseModifyBoxAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.PurchaseSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.observer.PrinterObserver
import com.solsarex.saas.adapter.PurchaseOrderGoodNewAdapter
import com.solsarex.saas.adapter.PurchaseOrderGoodPlateAdapter
import kotlinx.android.synthetic.main.activity_purchase_order_detail_new.*

class PurchaseOrderDetailNewActivity : BaseActivity(), PrinterObserver {
    internal var purchaseId: String? = null
    internal var orderDetail: BuyOrderDetail? = null
    private lateinit var purchaseOrderGoodAdapter: PurchaseOrderGoodNewAdapter
    private lateinit var agentOrderGoodPlateAdapter: PurchaseOrderGoodPlateAdapter
    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    private val box_list = arrayListOf<PlasticBox>()        //存储请求下的价格
    private val retreatBoxList = arrayListOf<PlasticBox>()  //存储退货的价格
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    var boxAdapter = PurchaseModifyBoxAdapter(arrayListOf())

    // These settings are read once, when the activity is created. Later changes are not seen until
    // it is opened again.
    private val isOpenMetarial = PurchaseSettingsUtils.isOpenMetarial()
    private val isOpenExtraCharge = PurchaseSettingsUtils.isOpenExtraCharge()
    private val isOpenCharge = PurchaseSettingsUtils.isOpenPurchaseCharge()

    internal var isModify = false

    internal var isCanChange = false
    private var isBatchOn = false
    private var isCanEditAmount = false
    private var isBoardSelectGood: Boolean = false
    private var initPlatePosition = 0
    private var initSonPlatePosition = 0
    private var initParentPlatePosition = 0

    private var warehouse: Warehouse? = null

    private var isOpenShareFeeCharge = false
    private var isOpenShareFeeExtraCharge = false

    private val extraChargeList = arrayListOf<PurchaseExtraChargeEntity>()
    private val chargeList = arrayListOf<PurchaseChargeEntity>()

    companion object {
        fun start(context: Activity?, purchase_id: String?, isModify: Boolean) {
            val localIntent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            localIntent.putExtra("object_id", purchase_id)
            localIntent.putExtra("object_boolean", isModify)
            if (isModify) {
                // Only modify mode starts for a result, with request code 4179, so the caller
                // hears back after a change. The view-only path starts without one.
                context?.startActivityForResult(localIntent, 4179)
            } else {
                context?.startActivity(localIntent)
            }
        }

        fun start(context: Context?, purchase_id: String?) {
            val localIntent = Intent(context, PurchaseOrderDetailNewActivity::class.java)
            localIntent.putExtra("object_id", purchase_id)
            context?.startActivity(localIntent)
        }
    }

    private fun initView() {
        purchaseId = intent.getStringExtra("object_id")
        // The two-argument start() never puts "object_boolean", so that path leaves isModify
        // false.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        iv_back.setOnClickListener { onBackPressed() }
        tv_title.text = if (isModify) "采购单改单" else "采购单详情"

        tv_supplier_select.setOnClickListener { SupplierListActivity.start(this, true) }
        ll_warehouse.setOnClickListener { WarehouseListActivity.startFilterWarehouse(this) }

        tv_product_add.setOnClickListener {
            // Goods are picked per warehouse, so adding goods without a warehouse id is refused.
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // Set before the picker opens: false means it was opened for the top-level goods list,
            // true means for a board.
            isBoardSelectGood = false
            GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                    ?: "", goodsList, isBatchOn(), isCanEditAmount(), getProductSize(true))
        }
        tv_return_history.setOnClickListener { BuyReturnListActivity.start(this, purchaseId) }
        ll_date.setOnClickListener(DateClickListener(this))

        et_car_number.filters = arrayOf(EmojiInputFilter())

        // The container number takes no emoji and at most 20 characters.
        et_container_no.filters = arrayOf(EmojiInputFilter(), InputFilter.LengthFilter(20))

        et_batch_number.filters = arrayOf(EmojiInputFilter())

        //商品
        rv_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_goods.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        purchaseOrderGoodAdapter = PurchaseOrderGoodNewAdapter(goodsList)
        purchaseOrderGoodAdapter.setEmptyView(getEmptyView())
        purchaseOrderGoodAdapter.addChildClickViewIds(R.id.iv_del)
        purchaseOrderGoodAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemChildClickListener
            if (view.id == R.id.iv_del) {
                // In modify mode, a row with a server id is deleted on the server first. Rows
                // added on this screen have no id and are removed locally at once.
                if (isModify && (!goodsList[position].id.isNullOrEmpty())) {   //网络数据。先删除
                    initSonPlatePosition = position
                    // A parent position of -1 marks a row in the top-level goods list, not inside
                    // a board.
                    initParentPlatePosition = -1
                    purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, goodsList[position].product_id, goodsList[position]?.board_id)
                } else {  //新增的。。。直接删除
                    purchaseOrderGoodAdapter.remove(position)
                    initGoodsView()
                    countShareFee()
                }
            }
        }

        purchaseOrderGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemClickListener
            val bean: GoodsItem = goodsList[position]
            // The edited item is left out of the copy that goes to the dialog, and is passed on
            // its own with its position.
            val list: ArrayList<GoodsItem> = arrayListOf()
            list.addAll(goodsList)
            list.removeAt(position)
            showGoodEditDialog(bean, -1, position, list)
        }

        rv_goods.adapter = purchaseOrderGoodAdapter
        rv_goods.isNestedScrollingEnabled = false

        //板子
        tv_board_add.setOnClickListener { showBoardAddDialog() } //添加板号
        rv_board_goods.addItemDecoration(SpaceItemDecoration(12f))
        rv_board_goods.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        agentOrderGoodPlateAdapter = PurchaseOrderGoodPlateAdapter(boardList)
        agentOrderGoodPlateAdapter.setEmptyView(getEmptyView())
        agentOrderGoodPlateAdapter.isPurchase = true
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false
        agentOrderGoodPlateAdapter.addChildClickViewIds(R.id.tv_delete, R.id.tv_product_add, R.id.iv_del, R.id.tv_plate_copy)
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!isCanChange && !isModify) return@setOnItemChildClickListener
            // The tapped board position is recorded before any branch runs, including the branches
            // that then return early.
            initPlatePosition = position
            val bean = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.tv_delete -> {
                    // This clears only the board number. The board row and its goods stay.
                    bean?.board_number = null
                    adapter.notifyItemChanged(position)
                }
                R.id.iv_del -> {  //板子删除
                    showDeleteBoardDialog(position)
                }
                R.id.tv_product_add -> {  //板子添加商品
                    // Goods can be added to a board only once it has a number and a warehouse is
                    // chosen.
                    if (TextUtils.isEmpty(bean?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }

                    if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                        ToastUtils.showShort("请先选择仓库")
                        return@setOnItemChildClickListener
                    }

                    isBoardSelectGood = true
                    GoodsListPurchaseNewActivity.start(this, warehouse?.warehouse_id
                            ?: "", bean?.product, isBatchOn(), isCanEditAmount(), getProductSize(false))
                }

                R.id.tv_plate_copy -> {
                    if (bean != null) {
                        // The cloned board is inserted just after the one it was copied from.
                        val itemList = CloneObjectUtils.cloneObject(bean)
                        boardList.add(position + 1, itemList)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        // This listener handles goods inside a board. parentPosition is the board index and
        // position is the index within that board's product list.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : PurchaseOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onDelete(parentPosition: Int, position: Int) {
                initParentPlatePosition = parentPosition
                initSonPlatePosition = position
                val bean: GoodsItem? = boardList[parentPosition].product[position]

                // As with top-level goods, saved rows are deleted on the server first and unsaved
                // rows are removed locally.
                if (isModify && (!boardList[parentPosition].product[position].id.isNullOrEmpty())) {
                    purchaseOrderDetailPresenter.requestDeleteProduct(purchaseId, bean?.product_id, bean?.board_id)
                } else {
                    boardList[parentPosition].product.removeAt(position)
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    initGoodsView()
                    countShareFee()
                }
            }

            //修改产品
            override fun onClick(parentPosition: Int, position: Int) {
                if (!isCanChange && !isModify) return
                // Same as the top-level edit, but the list of other items is taken from this board
                // only.
                val bean: GoodsItem? = boardList[parentPosition].product[position]
                val list: ArrayList<GoodsItem> = arrayListOf()
                list.addAll(boardList[parentPosition].product)
                list.removeAt(position)
                showGoodEditDialog(bean, parentPosition, position, list)
            }
        })

        tv_discount.setOnClickListener(DiscountClickListener(this))

        //改单： 编辑数据--回显
        ll_plastic_basket_modify.visibility = if (isModify && isOpenMetarial) View.VISIBLE else View.GONE
        //编辑数据--添加,输入
        tv_plastic_basket_add_modify.setOnClickListener { purchaseOrderDetailPresenter.getBoxList() }
        rv_plastic_basket_modify.layoutManager = LinearLayoutManager(this@PurchaseOrderDetailNewActivity)
        rv_plastic_basket_modify.addItemDecoration(SpaceItemDecoration(12f))
        rv_plastic_basket_modify.adapter = boxAdapter
        boxAdapter.setEmptyView(getEmptyView("请添加胶筐"))
        //编辑框
        boxAdapter.setOnItemClickListener { adapter, _, position ->
            showBoxDialog(isEdit = true, isRetreat = !(boxAdapter.data[position] as PlasticBoxDetailEntity).reCount.isNullOrEmpty()
                    && NumberUtils.toDouble((boxAdapter.data[position] as PlasticBoxDetailEntity).reCount) > 0,
                    metarialId = (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id!!)

        }
        boxAdapter.setOnItemChildClickListener(object : PurchaseModifyBoxAdapter.OnItemChildClickListener {
            override fun onClick(position: Int) {

            }

            override fun onDelete(position: Int) {
                // Return rows are told apart by a positive reCount. Their entry is removed from
                // retreatBoxList, and all other rows are removed from box_list.
                if (!(boxAdapter.data[position] as PlasticBoxDetailEntity).reCount.isNullOrEmpty()
                        && NumberUtils.toDouble((boxAdapter.data[position] as PlasticBoxDetailEntity).reCount) > 0) {
                    //删除退货
                    for ((i, item) in retreatBoxList.withIndex()) {
                        if (item.metarial_id == (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id) {
                            // Only the first entry with this metarial_id is removed. The break
                            // also ends the loop before iteration goes on over a list that has
                            // just changed.
                            retreatBoxList.removeAt(i)
                            break
                        }
                    }

                } else {
                    //删除正向
                    for ((i, item) in box_list.withIndex()) {
                        if (item.metarial_id == (boxAdapter.data[position] as PlasticBoxDetailEntity).metarial_id) {
                            box_list.removeAt(i)
                            break
                        }
                    }
                }

                // Box totals are recounted before the order total, which depends on them.
                countProductBox()
                count() //重新统计价格
            }

        })

        //输入展示数据
        ll_plastic_box.setOnClickListener {
            // When editing and the material setting is on, the box list is fetched for editing.
            // Otherwise the read-only detail opens, and only if some boxes or returns exist.
            if ((isCanChange or isModify) and isOpenMetarial) {
                purchaseOrderDetailPresenter.getBoxList()
            } else {
                if (box_list.isEmpty() && retreatBoxList.isEmpty()) {
                    return@setOnClickListener
                }
                gotoBoxDetailActivity()

            }
        }
        // 胶筐--编辑
        ll_plastic_box_input.setOnClickListener {
            purchaseOrderDetailPresenter.getBoxList()
        }


        ll_extra_charge.setOnClickListener {
            // The read-only entry does nothing when there are no extra charges. The modify and
            // input entries below open even with an empty list, so charges can be added.
            if (extraChargeList.isEmpty()) return@setOnClickListener
            // The screen is editable only when the order can be changed (or is being modified) and
            // the extra-charge setting is on.
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn(), isOpenShareFeeExtraCharge)
        }

        //改单--修改
        ll_extra_charge_amount_modify.setOnClickListener {
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn(), isOpenShareFeeExtraCharge)
        }

        ll_extra_charge_input.setOnClickListener {
            PurchaseExtraChargeActivity.start(this@PurchaseOrderDetailNewActivity, extraChargeList, (isCanChange or isModify) and isOpenExtraCharge, isBatchOn(), isOpenShareFeeExtraCharge)
        }

        ll_charge.setOnClickListener {
            // As with extra charges, the read-only entry is skipped when the list is empty.
            if (chargeList.isEmpty()) return@setOnClickListener
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn(), isOpenShareFeeCharge)
        }

        //改单--修改
        ll_charge_amount_modify.setOnClickListener {
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn(), isOpenShareFeeCharge)
        }

        ll_charge_input.setOnClickListener {
            PurchaseChargeActivity.start(this@PurchaseOrderDetailNewActivity, chargeList, (isCanChange or isModify) and isOpenCharge, isModify, isBatchOn(), isOpenShareFeeCharge)
        }

        //照片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Both grids share one adapter and uploadImageList, so a change shows in both.
        rcy_image.layoutManager = GridLayoutManager(this@PurchaseOrderDetailNewActivity, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image_input.layoutManager = GridLayoutManager(this@PurchaseOrderDetailNewActivity, 3)
        rcy_image_input.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_add, R.id.iv_del)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_add -> {
                    this.showPermissionDialog()
                }
                R.id.iv_del -> {
                    // The item is removed from the backing list and the whole adapter is
                    // refreshed, which updates both grids.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, view, position ->
            val medias: ArrayList<LocalMedia> = arrayListOf()
            // Only images with a local path go into the preview. For example, with 3 images, 1 of
            // them without a path, only 2 can be previewed.
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = it.path
                    medias.add(media)
                }
            }
            // Taps at positions past the previewable images, such as the add tile, open nothing.
            if (position < medias.size) {
                PictureSelector.create(this@PurchaseOrderDetailNewActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, medias)
            }
        }
        ll_purchase_user_input.setOnClickListener {
            // Employees are listed for the shop id kept in preferences.
            val shopId = SpUtils.getString("sp_shop_id")
            EmployeeListActivity.start(this, shopId)
        }

        et_note_input.filters = arrayOf<InputFilter>(EmojiInputFilter())


        tv_cancel.setOnClickListener {
            showRevokeDialog()
        }

        tv_return.setOnClickListener { BuyReturnOrderActivity.start(this@PurchaseOrderDetailNewActivity, orderDetail) }

        tv_modify.setOnClickListener {
            //改单，关闭打印机
            unregister()

            // This opens a new instance of this screen in modify mode. A null purchaseId is sent
            // as an empty string.
            PurchaseOrderDetailNewActivity.start(this@PurchaseOrderDetailNewActivity, purchaseId
                    ?: "", true)
        }

        tv_sell_out.setOnClickListener {
            purchaseOrderDetailPresenter.checkSellOut(purchaseId, warehouse?.warehouse_id)
        }

        tv_cancel_sell_out.setOnClickListener {
            showSellOutDialog(false)
        }

        tv_account_modify.setOnClickListener {
            // "0" is the type code that the formal-order flow below also passes.
            showCashDialog("0")
        }

        tv_save_modify.setOnClickListener {
            // Saving a modification builds the body straight away, without calling checkData.
            val body = buildBody("0")
            purchaseOrderDetailPresenter.requestModify(body)
        }

        //草稿按钮，是否打开草稿模式判断
        if (PurchaseSettingsUtils.isOpenDraftMode())
            tv_draft_input.visibility = View.VISIBLE
        else
            tv_draft_input.visibility = View.GONE

        //草稿单
        tv_draft_input.setOnClickListener {
            // A draft is validated and submitted directly, with no cash dialog.
            if (checkData("3")) {  //3：草稿
                val body = buildBody("3")
                purchaseOrderDetailPresenter.submitPurchaseOrder(body)
            }
        }

        //是否打开正式采购单模式
        if (PurchaseSettingsUtils.isOpenFormalMode())
            tv_purchase_input.visibility = View.VISIBLE
        else
            tv_purchase_input.visibility = View.GONE

        //正式采购单
        tv_purchase_input.setOnClickListener {
            // A formal order goes through the cash dialog after it passes validation.
            if (checkData("0")) {  //0：正式采购单
                showCashDialog("0")
            }
        }
    }

}
