/*
 * Builds a consignment sales order on one screen and sends it to AgentOrderNewPresenter, either as
 * a draft (state "3") or as a submitted order (state "0"). The user picks a warehouse, an owner
 * and goods in other activities, and each choice comes back through onActivityResult, keyed by
 * request code. Goods live either in the loose goodsList or in the product lists of boardList
 * entries; isBoardSelectGood and initPlatePosition decide which of these a returned selection
 * replaces. Each change to these lists is followed by an adapter refresh and initGoodsView, which
 * recounts quantity and weight. Picked images upload one at a time: onActivityResult starts index
 * 0, and each result passed to returnUploadImageResult starts the next index until every selected
 * image has an entry.
 */
package cn.solsarex.android.saas.sales.ui.module.agent_new

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentGoodItemParams
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberParams
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.ui.module.agent.AgentHistoryActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.dialog.PlateNumberAddDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentOrderGoodPlateAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.agent.AgentGoodEditDialog

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_agent_order_new.*

class AgentOrderNewActivity : ToolbarActivity() {

    // Shows the loose goods and is built around goodsList itself, so changes made to goodsList
    // appear after a notify call.
    private lateinit var agentOrderGoodAdapter: AgentOrderGoodAdapter
    // Shows boardList, where each board holds a nested product list, and has a second child-click
    // interface for the goods inside a board.
    private lateinit var agentOrderGoodPlateAdapter: AgentOrderGoodPlateAdapter
    // Created in onLoad, which onCreate runs right after initView, so it is set before any click
    // listener that uses it can fire.
    private lateinit var agentOrderNewPresenter: AgentOrderNewPresenter
    // Starts as the global warehouse and may be null; checkData refuses to submit until a
    // warehouse is present.
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var owner: Owner? = null
    // This instance is handed to AgentOrderGoodAdapter, so onActivityResult changes it with
    // clear/addAll rather than assigning a new list, which would leave the adapter on the old one.
    private var goodsList = ArrayList<GoodsItem>()
    // Shared with AgentOrderGoodPlateAdapter in the same way as goodsList, so every change is made
    // in place.
    private var boardList = ArrayList<AgentPlateNumberEntity>()
    // Entries are added in the order uploads finish, and the list's size is the index of the next
    // selectImage entry to upload.
    private var uploadImageList = ArrayList<UploadImageEntity>()
    // Media returned by the picker; uploads read from it by index, and the original path of each
    // item pairs it with its upload entry.
    private var selectImage = ArrayList<LocalMedia>()
    private var uploadImageAdapter: UploadImageAdapter? = null
    // Original path of the media whose upload is in progress.
    private var uploadingPrimaryPath = ""
    // Board row touched most recently; a goods selection that returns while isBoardSelectGood is
    // true replaces this board's products.
    private var initPlatePosition = 0
    // Set before the goods picker opens: false sends the result to goodsList, true sends it to the
    // board at initPlatePosition.
    private var isBoardSelectGood = false

    // initView registers listeners that use the presenter, and onLoad creates it; both run before
    // any user input, so this order is enough.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_order_new)
        initView()
        onLoad()
    }

    private fun initView() {
        toolbarTitle = "代卖开单"
        ll_warehouse.setOnClickListener { WarehouseListActivity.start(this@AgentOrderNewActivity) }
        ll_owner.setOnClickListener { OwnerSelectActivity.start(this@AgentOrderNewActivity) }
        // Clearing the flag makes the returned list replace goodsList; the current goodsList and
        // cabinet state are passed so the picker can start from them.
        tv_product_add.setOnClickListener {
            isBoardSelectGood = false
            GoodsListAgentActivity.start(
                this@AgentOrderNewActivity,
                warehouse?.warehouse_id ?: "", goodsList, sv_cabinet.isChecked)
        }
        // Checked once here; the scroll listener below also tests the setting before it toggles
        // the board header.
        if (SystemSettingsUtils.isOpenBoard()) {
            ll_board_goods.visibility = View.VISIBLE
            rv_board_goods.visibility = View.VISIBLE
        } else {
            ll_board_goods.visibility = View.GONE
            rv_board_goods.visibility = View.GONE
        }
        // Shows the container commission field and pushes the flag into both adapters with a full
        // refresh; buildBody reads the same switch to choose the commission type and to include
        // et_commission.
        sv_cabinet.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_cabinet_commission.visibility = View.VISIBLE
            } else {
                ll_cabinet_commission.visibility = View.GONE
            }
            agentOrderGoodAdapter.isCabinet = isChecked
            agentOrderGoodAdapter.notifyDataSetChanged()

            agentOrderGoodPlateAdapter.isCabinet = isChecked
            agentOrderGoodPlateAdapter.notifyDataSetChanged()
        }
        // Two add buttons open the same dialog; the _top one belongs to the sticky header that the
        // scroll listener shows.
        tv_board_add.setOnClickListener { showBoardAddDialog() }
        tv_board_add_top.setOnClickListener { showBoardAddDialog() }

        // The picker opens on the date already shown, and the chosen date goes back into tv_date,
        // which buildBody sends as tdate.
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodAdapter = AgentOrderGoodAdapter(goodsList)
        rv_goods.adapter = agentOrderGoodAdapter
        // Nested scrolling is off because the list sits inside nsv_view, which does the scrolling.
        rv_goods.isNestedScrollingEnabled = false

        rv_board_goods.layoutManager = LinearLayoutManager(this)
        agentOrderGoodPlateAdapter = AgentOrderGoodPlateAdapter(boardList)
        rv_board_goods.adapter = agentOrderGoodPlateAdapter
        rv_board_goods.isNestedScrollingEnabled = false

        // parentPosition -1 tells showGoodEditDialog that the item belongs to goodsList and not to
        // a board.
        agentOrderGoodAdapter.setOnItemClickListener { _, _, position ->
            val item = goodsList[position]
            showGoodEditDialog(item, -1, position)
        }
        // initPlatePosition is recorded before the branch for every child click, so a later goods
        // result lands on the board that was touched last.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPlatePosition = position
            val item = adapter.getItem(position) as AgentPlateNumberEntity?
            when (view.id) {
                R.id.iv_edit -> {
                    // A board must have a number before goods can be chosen for it; the toast asks
                    // for it first.
                    if (TextUtils.isEmpty(item?.board_number)) {
                        ToastUtils.showShort("请先输入板号")
                        return@setOnItemChildClickListener
                    }
                    isBoardSelectGood = true
                    // Passes the board's own product list so the picker starts from what the board
                    // already holds.
                    item?.product?.let { product ->
                        GoodsListAgentActivity.start(
                            this@AgentOrderNewActivity,
                            warehouse?.warehouse_id ?: "", product, sv_cabinet.isChecked)
                    }
                }
                R.id.iv_delete -> showDeleteBoardDialog(position)
                // The clone goes right after the original; copying index 1 of [A,B,C] gives
                // [A,B,B',C], and initGoodsView counts the clone's goods into the totals.
                R.id.tv_copy -> item?.let {
                    boardList.add(position + 1, CloneObjectUtils.cloneObject(it))
                    agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    initGoodsView()
                }
                // Clears only the number and redraws that row; the board and its goods stay.
                R.id.layout_board_clear -> {
                    item?.board_number = null
                    adapter.notifyItemChanged(position)
                }
            }
        }
        // Clicks on a good inside a board report the board index (parentPosition) and the good's
        // index within that board's product list.
        agentOrderGoodPlateAdapter.setOnItemChildClickListener(object : AgentOrderGoodPlateAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                val item = boardList[parentPosition].product[position]
                showGoodEditDialog(item, parentPosition, position)
            }
        })

        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Image thumbnails are laid out five to a row.
        rcy_image.layoutManager = GridLayoutManager(this, 5)
        rcy_image.adapter = uploadImageAdapter
        // On delete, the selectImage entry whose original path matches the entry's localPath is
        // removed as well, so the sizes that returnUploadImageResult compares stay aligned.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                agentOrderNewPresenter.judgePermission(uploadImageList, selectImage)
            } else if (view.id == R.id.iv_delete) {
                for (i in 0 until selectImage.size) {
                    if (uploadImageList[position].localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview is built from the uploaded paths in uploadImageList, not from the local
        // picker files.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            //图片预览
            if (null != adapter.getItem(position)) {
                PictureSelector.create(this@AgentOrderNewActivity).openPreview().setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, uploadImageList.mapTo(ArrayList()) { LocalMedia().apply { path = it.path } })
            }
        }

        // A draft and a submission pass the same checks and differ only in the state string given
        // to buildBody.
        btn_draft.setOnClickListener {
            if (checkData()) {
                agentOrderNewPresenter.submitAgentOrder(buildBody("3"))
            }
        }
        btn_submit.setOnClickListener {
            if (checkData()) {
                agentOrderNewPresenter.submitAgentOrder(buildBody("0"))
            }
        }

        // Once the scroll passes the top of the inline board header, the pinned copy shows in its
        // place; scrolling back reverses this.
        nsv_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (SystemSettingsUtils.isOpenBoard()) {
                if (scrollY > ll_board_goods.top) {
                    ll_board_goods_top.visibility = View.VISIBLE
                    ll_board_goods.visibility = View.GONE
                } else {
                    ll_board_goods_top.visibility = View.GONE
                    ll_board_goods.visibility = View.VISIBLE
                }
            }
        }
    }

    // Creates the presenter, marks required labels with a red asterisk, and fills the warehouse
    // name and the date stored under "sp_tdate".
    private fun onLoad() {
        agentOrderNewPresenter = AgentOrderNewPresenter(this)
        val colorRed = ContextCompat.getColor(this, R.color.color_ff0000)
        SpanUtil.setTextColorSpan(tv_warehouse_label, colorRed, "*")
        SpanUtil.setTextColorSpan(tv_owner_label, colorRed, "*")
        SpanUtil.setTextColorSpan(tv_container_label, colorRed, "*")

        tv_warehouse_name.text = warehouse?.name
        tv_date.text = SpUtils.getString("sp_tdate")
    }

    // Run after every change to goods or boards: it hides empty lists and the totals row, then
    // recomputes the totals from scratch.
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

        // Example: one board with goods whose packageValue is "2" and "3", plus one loose good of
        // "4", gives 5 + 4 = 9 items; weight adds the net weight of each board's goods and then of
        // the loose goods.
        var totalCount = 0
        var totalWeight = 0.0
        for (i in boardList) {
            var boardTotal = 0
            for (good in i.product) {
                boardTotal += NumberUtils.toInt(good.packageValue)
            }
            totalCount += boardTotal
            totalWeight = NumberUtils.add(totalWeight, GoodUtil.getTotalNetWeight(i.product))
        }

        var goodTotal = 0
        for (good in goodsList) goodTotal += NumberUtils.toInt(good.packageValue)
        totalWeight = NumberUtils.add(totalWeight, GoodUtil.getTotalNetWeight(goodsList))
        // The quantity is the sum of the board and loose counts; the weight is formatted by
        // NumberUtils and followed by the configured unit.
        tv_total_quantity.text = String.format("数量  %s件", totalCount + goodTotal)
        tv_total_weight.text = String.format("重量  %s%s",
            NumberUtils.toStringDecimal(totalWeight),
            SystemSettingsUtils.getWeightUnit())
    }

    // Appends a new board carrying the entered number to the end of boardList and refreshes the
    // totals.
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
     * 商品编辑弹窗
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem?, parentPosition: Int, position: Int) {
        val dialog = AgentGoodEditDialog()
        dialog.showDialogForAgent(this, goodsItem, sv_cabinet.isChecked, true)
            .setOnClickListener(object : AgentGoodEditDialog.OnClickListener {
                override fun onDelete() {
                    // Board goods are removed straight from the board's product list, while loose
                    // goods are removed through the adapter; both paths then recount the totals.
                    if (parentPosition != -1) {
                        boardList[parentPosition].product.removeAt(position)
                        agentOrderGoodPlateAdapter.notifyDataSetChanged()
                    } else {
                        agentOrderGoodAdapter.remove(position)
                    }
                    initGoodsView()
                }

                override fun onConfirm(count: Int, weight: Double, price: Double,
                                       agentCom: String,
                                       agentComUnit: String,
                                       sellCom: String,
                                       sellComUnit: String,
                                       sourceCode: String) {
                    goodsItem?.apply {
                        // The count is written with no decimals; weight and price use NumberUtils'
                        // default formatting.
                        packageValue = NumberUtils.toString(count, 0)
                        weight.let {
                            this.weight = NumberUtils.toString(weight)
                        }
                        price.let {
                            this.price = NumberUtils.toString(price)
                        }
                        this.owner_commission = agentCom
                        this.owner_commission_unit = agentComUnit
                        this.custom_commission = sellCom
                        this.custom_commission_unit = sellComUnit
                        this.source_code = sourceCode
                        // Only the adapter that owns the edited item is refreshed before the
                        // totals are recounted.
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
     * 删除板号弹窗
     */
    private fun showDeleteBoardDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("删除此板号，里面的商品也会同时删除，确定删除？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                agentOrderGoodPlateAdapter.remove(position)
                initGoodsView()
            })
            .show()
    }

    // The original, unedited path; it serves as the key that pairs an upload entry with its picker
    // item.
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    // Picks the file to upload: the cut path if the media was cut but not compressed, the
    // compressed path if it was compressed, and the original path otherwise.
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        return when {
            media.isCut && !media.isCompressed -> media.cutPath
            !media.isCompressed -> if (media.isCut) if (media.isCompressed) media.compressPath else media.path else media.path
            else -> media.compressPath
        }
    }

    // Adds one finished upload, using the returned url as both path and url and a filename of ""
    // when none is returned. Then, example: with 3 images selected, the first result makes the
    // size 1 and starts index 1, and the third result makes it 3, which ends the chain.
    fun returnUploadImageResult(position: Int, result: Map<String, String>) {
        val entity = UploadImageEntity()
        entity.path = result["url"]
        entity.url = result["url"]
        // uploadingPrimaryPath was set just before this upload started, so it names the media this
        // result belongs to.
        entity.localPath = uploadingPrimaryPath
        entity.filename = result["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > uploadImageList.size) {
            val index = uploadImageList.size
            uploadingPrimaryPath = getImagePrimaryPath(index)
            agentOrderNewPresenter.uploadImageData(index, getImagePath(index))
        }
    }

    // Checks run in order and stop at the first failure with a toast: warehouse, owner, batch
    // number, at least one good, then every board, then the car number.
    private fun checkData(): Boolean {
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
            return false
        } else if (owner == null) {
            ToastUtils.show("请选择货主")
            return false
        } else if (et_container_no.text.isNullOrEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        } else if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        } else {//校验板号
            // Every board needs a number that passes RegularUtils.isInputLimit and at least one
            // good.
            for (i in 0 until boardList.size) {
                if (!RegularUtils.isInputLimit(boardList[i].board_number)) {
                    ToastUtils.show("板号只允许输入中文、字母或阿拉伯数字")
                    return false
                }
                if (boardList[i].product == null || boardList[i].product.isEmpty()) {
                    ToastUtils.show("请添加板号下对应的商品")
                    return false
                }
            }

            // The car number is optional: it is rejected only when it is non-empty and fails
            // isInputLimit, so isInputTrue here means the input is invalid.
            var isInputTrue = !et_car_number.text.isNullOrEmpty()
            isInputTrue = isInputTrue and !RegularUtils.isInputLimit(et_car_number.text.toString())
            if (isInputTrue) {
                ToastUtils.show("车牌号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            return true
        }
    }

    // Copies the screen state into an AgentOrderBody; board_list, products and images are set only
    // when their list has entries, and the container commission only when the cabinet switch is
    // on.
    private fun buildBody(state: String): AgentOrderBody {
        val body = AgentOrderBody()
        body.state = state
        body.warehouse_id = warehouse?.warehouse_id
        body.owner_id = owner?.owner_id
        body.container_no = et_container_no.text.toString()
        body.real_container_no = et_real_container_no.text.toString()
        // "1" when the cabinet switch is on, "0" when it is off, matching the mode the adapters
        // were given.
        body.owner_commission_compute_type = if (sv_cabinet.isChecked) "1" else "0"
        body.is_open_board = if (SystemSettingsUtils.isOpenBoard()) "1" else "0"

        //拼装板子数据
        if (!boardList.isEmpty()) {
            // Each board becomes an AgentPlateNumberParams that keeps its board_id and number and
            // holds the converted goods.
            val list = ArrayList<AgentPlateNumberParams>()
            for (i in 0 until boardList.size) {
                val entity = boardList[i]
                val params = AgentPlateNumberParams()
                params.board_id = entity.board_id
                params.board_number = entity.board_number
                val pList = ArrayList<AgentGoodItemParams>()
                for (item in entity.product) {
                    pList.add(initGoodParams(item))
                }
                params.product = pList
                list.add(params)
            }
            body.board_list = list
        }

        if (!goodsList.isEmpty()) {
            val list = ArrayList<AgentGoodItemParams>()
            for (item in goodsList) {
                list.add(initGoodParams(item))
            }
            body.products = list
        }
        if (sv_cabinet.isChecked) {
            body.container_owner_commission = et_commission.text.toString()
        }
        body.car_number = et_car_number.text.toString()
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        if (!uploadImageList.isEmpty()) {
            val list = ArrayList<UploadImageEntity>()
            list.clear()
            // Entries with an empty filename are left out; returnUploadImageResult stores "" when
            // the result has no filename.
            for (entity in uploadImageList) {
                //filename为空的图片不传
                if (!TextUtils.isEmpty(entity.filename)) {
                    list.add(entity)
                }
            }
            body.images = list
        }
        return body
    }

    // Copies the fields the order needs from a GoodsItem into request params, the same way for
    // loose goods and board goods.
    private fun initGoodParams(item: GoodsItem): AgentGoodItemParams {
        val params = AgentGoodItemParams()
        params.id = item.id
        params.product_id = item.product_id
        params.packageValue = item.packageValue
        params.weight = item.weight
        params.price = item.price
        params.custom_commission = item.custom_commission
        params.custom_commission_unit = item.custom_commission_unit
        params.owner_commission = item.owner_commission
        params.owner_commission_unit = item.owner_commission_unit
        params.source_code = item.source_code
        return params
    }

    // Each branch reads its own extra; the first three also require data to be non-null.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4097 && data != null) {
            //选择仓库
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouse != null && this.warehouse?.warehouse_id != warehouse.warehouse_id) {
                this.warehouse = warehouse
                tv_warehouse_name.text = this.warehouse?.name
            }
        } else if (requestCode == 4132 && data != null) {
            //选择货主
            val owner = data.getSerializableExtra("owner") as Owner?
            if (owner != null) {
                this.owner = owner
                tv_owner_name.text = this.owner?.name
            }
        } else if (requestCode == 4116 && data != null) {
            //选择商品
            val goodsList = data.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
            // The returned list replaces the target's contents in place, so the adapters keep the
            // lists they were built on.
            if (isBoardSelectGood) {
                // Skips the copy if the board index is out of range, for example after boards were
                // removed while the picker was open.
                if (!boardList.isEmpty() && boardList.size > initPlatePosition) {
                    boardList[initPlatePosition].product.clear()
                    boardList[initPlatePosition].product.addAll(goodsList)
                }
                agentOrderGoodPlateAdapter.notifyDataSetChanged()
            } else {
                this.goodsList.clear()
                this.goodsList.addAll(goodsList)
                agentOrderGoodAdapter.notifyDataSetChanged()
            }
            initGoodsView()
        } else if (requestCode == 188) {
            //选择图片
            val resultSelector = PictureSelector.obtainSelectorList(data)
            if (!resultSelector.isEmpty()) {
                selectImage.clear()
                selectImage.addAll(resultSelector)
                uploadImageList.clear()
                uploadImageAdapter?.notifyDataSetChanged()
                val index = uploadImageList.size
                uploadingPrimaryPath = getImagePrimaryPath(index)
                agentOrderNewPresenter.uploadImageData(index, getImagePath(index))
            }
        }

    }

    // Adds a history entry that always shows as a toolbar action.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
        menuItem.setIcon(R.drawable.ic_history_list_white_24dp)
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    // The history item opens AgentHistoryActivity; the call still goes to super so other menu
    // items keep their handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, AgentHistoryActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }
}
