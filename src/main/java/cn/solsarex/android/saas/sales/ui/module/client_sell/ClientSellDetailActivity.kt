/*
 * Shows one client sell order and, when opened with the modify flag, lets the user edit and
 * resubmit it. onInit reads the order id and mode from the intent and wires every view, onLoad
 * asks the presenter for the detail, and the presenter's result lands in
 * returnClientSellDetailResult, which fills the form, goodsList and uploadImageList. Later edits
 * reach those same lists and fields through the goods dialog, child screens and onActivityResult.
 * Saving runs checkData, then buildBody, then the presenter. Picked pictures upload one at a time,
 * each returnUploadImageResult starting the next upload.
 */
package cn.solsarex.android.saas.sales.ui.module.client_sell

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ClientSellDetailEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodEntity
import cn.solsarex.android.saas.sales.entity.ClientSellGoodItemParams
import cn.solsarex.android.saas.sales.entity.ClientSellSaveBody
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.module.client_sell.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ClientSellAddGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.client_sell.KeyboardHelperClientSell
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_client_sell_detail.*

class ClientSellDetailActivity : ProgressActivity() {

    // Built lazily on first use. Its results come back through the public
    // returnClientSellDetailResult and returnUploadImageResult methods.
    private val presenter by lazy { ClientSellDetailPresenter(this) }

    // Read from the "object_id" extra and passed to every load, revoke and child screen. It stays
    // null if the extra is missing.
    private var clientOrderId: String? = null
    // Chosen once in onInit from the intent. It switches the whole screen between read-only detail
    // and editable form.
    private var isModify = false

    // Filled from the loaded detail. The goods picker and edit dialog need it, and checkData
    // refuses to save without it.
    private var warehouseId: String? = null
    // Comes from the loaded detail and is replaced by a result from the client picker (request
    // 4372).
    private var clientId: String? = null
    // The same list instance is handed to goodsAdapter, so every update clears and refills it in
    // place before notifying. Reassigning it would detach the adapter.
    var goodsList = ArrayList<ClientSellGoodEntity>()
    // Declared after goodsList so that this.goodsList is already initialised when the adapter is
    // constructed.
    var goodsAdapter = ClientSellAddGoodAdapter(this.goodsList)
    // Holds the goods edit dialog that is currently open, so the board result (4356) and the
    // delete confirmation can reach it. A new one replaces it each time a good is tapped.
    private var keyboardHelperClientSell: KeyboardHelperClientSell? = null
    // Null until the detail arrives. Click handlers read it with safe calls, so taps made before
    // loading pass false or null values.
    private var orderDetail: ClientSellDetailEntity? = null

    // Backs the image grid. Server images and newly uploaded ones share this list, and only
    // entries with a filename are saved.
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    // Pictures returned by the picker. The upload chain indexes into this list by position.
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun onCreateContentResId(): Int = R.layout.activity_client_sell_detail

    override fun onInit(savedInstanceState: Bundle?) {
        clientOrderId = intent.getStringExtra("object_id")
        // The two-argument start never puts this extra, so isModify stays false there.
        if (intent.hasExtra("object_boolean")) {
            isModify = intent.getBooleanExtra("object_boolean", false)
        }

        // Assigning filters replaces any set in the layout. The batch number only blocks emoji,
        // while the note is also capped at 100 characters.
        et_batch_number.filters = arrayOf(EmojiInputFilter())
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Must run after isModify is read, because the toolbar title and more button depend on it.
        initToolBarView()

        // In modify mode the top status bar is hidden, the client and batch labels get a red
        // asterisk (the fields checkData requires), and the bottom button becomes save instead of
        // the button that opens modify mode.
        if (isModify) {
            rl_top.visibility = View.GONE
            tv_agent_label.text = "代卖商*"
            tv_batch_number_label.text = "批次号*"
            SpanUtil.setTextColorSpan(tv_agent_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
            SpanUtil.setTextColorSpan(tv_batch_number_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
            tv_product_add.visibility = View.VISIBLE
            btn_modify.text = "保存"
        } else {
            rl_top.visibility = View.VISIBLE
            tv_agent_label.text = "代卖商"
            tv_batch_number_label.text = "批次号"
            tv_product_add.visibility = View.GONE
            btn_modify.text = "改单"
        }

        // The right arrows only appear when these rows can be tapped, which is modify mode.
        tv_agent_name.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isModify) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right) else null, null)
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isModify) ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right) else null, null)
        tv_settled_history.setOnClickListener {
            ClientSellSettledRecordActivity.start(this, clientOrderId)
        }
        ll_agent.setOnClickListener {
            val intent = Intent(this, ClientSelectActivity::class.java)
            // The picked client comes back in the 4372 branch of onActivityResult.
            startActivityForResult(intent, 4372)
        }
        tv_product_add.setOnClickListener{
            GoodsListActivity.start(this, warehouseId, this.goodsList)
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = goodsAdapter
        rv_goods.isNestedScrollingEnabled = false
        goodsAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Goods can only be edited from the list in modify mode. In detail mode a tap does
                // nothing.
                if (isModify) {
                    val good = adapter.getItem(position) as ClientSellGoodEntity
                    showGoodEditDialog(good, position)
                }
            }
        })
        tv_sell_detail.setOnClickListener {
            // The last argument is true only when is_settled is "2", and false before the detail
            // has loaded.
            ClientSaleInputDetailActivity.start(this, clientOrderId, true,
                    orderDetail?.client_name, orderDetail?.batch_number, orderDetail?.is_settled == "2")
        }
        ll_client_pay.setOnClickListener {
            // Editing is passed as allowed unless state is "7" or is_settled is "2". Before
            // loading, both comparisons with null are true, so it is allowed.
            ClientSellExtraChargeActivity.start(this, clientOrderId, orderDetail?.state != "7" && orderDetail?.is_settled != "2")
        }
        tv_other_consumption.setOnClickListener {
            ClientSellOtherConsumptionActivity.start(this, clientOrderId, orderDetail?.state != "7" && orderDetail?.is_settled != "2")
        }
        ll_date.setOnClickListener {
            // The picker opens at the date currently shown. The chosen date is written back to
            // tv_date, which checkData and buildBody read.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        //上传图片
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // Three images per row.
        rcy_image.layoutManager = GridLayoutManager(this@ClientSellDetailActivity, 3)
        rcy_image.adapter = uploadImageAdapter
        // Lets the adapter show add and delete controls only in modify mode.
        uploadImageAdapter?.isEdit = isModify
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                // Adding images is left to the presenter, which receives the current list.
                presenter.judgePermission(uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                // A child click on the delete badge removes that entry from the list.
                uploadImageList.removeAt(position)
                // The whole grid is redrawn, so positions shift for every entry after the removed
                // one.
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectList = ArrayList<LocalMedia>()
            // -1 means the tapped entry has no path. For example, with entries [A with path, B
            // without, C with], a tap at position 2 gives selectList [A, C] and index 1.
            var index = -1
            uploadImageList.forEachIndexed { pos, it ->
                if (!it.path.isNullOrEmpty()) {
                    if (pos == position) index = selectList.size
                    val media = LocalMedia()
                    media.path = it.path
                    selectList.add(media)
                }
            }
            // Entries without a path are skipped, so the tapped entry is mapped to its place among
            // the previewable images; a tap on an entry without a path opens nothing.
            if (index >= 0) {
                // Previews every image that has a path and starts at the tapped one. false is
                // passed as the second argument.
                PictureSelector.create(this@ClientSellDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(index, false, selectList)
            }
        }

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

        btn_modify.setOnClickListener {
            // Save validates first and submits only when every check passes. In detail mode the
            // button instead opens this screen in modify mode for request 4179, whose OK result
            // reloads this screen.
            if (isModify) {
                if (!checkData()) return@setOnClickListener
                presenter.submitClientSellOrder(buildBody())
            } else {
                start(this, clientOrderId, true)
            }
        }
    }

    override fun onLoad() {
        // Loads the detail for the order id read in onInit. It is also called again after the 4179
        // and 4102 results.
        presenter.getClientSellDetail(clientOrderId, "1")
    }

    //标题栏
    private lateinit var viewToolbar: View
    // Inflates a custom toolbar and hands it to the base class with setToolbarContainer. The print
    // button is always hidden, and the more button only shows in detail mode.
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById<View>(R.id.tv_title) as TextView
        val tvBack = viewToolbar.findViewById<View>(R.id.tv_back)
        val ivPrint = viewToolbar.findViewById<View>(R.id.iv_print) as ImageView
        val ivMore = viewToolbar.findViewById<View>(R.id.iv_more) as ImageView
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        tvTitle.text = if (isModify) "修改委外发货单" else "委外发货单详情"
        ivPrint.visibility = View.GONE
        ivMore.visibility = if (isModify) View.GONE else View.VISIBLE
        vNewFunction.visibility = View.GONE

        tvBack.setOnClickListener {
            finish()
        }
        ivPrint.setOnClickListener {
        }
        ivMore.setOnClickListener {
            //加号弹窗
            showOperatorPop()
        }

        setToolbarContainer(viewToolbar, false)
    }

    // Menu state 0 opens a new order and closes this screen. State 1 copies the loaded detail and
    // closes, but does nothing before the detail arrives. Other states are ignored.
    private fun showOperatorPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setClientSellOrder(true)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {//新增
                        ClientSellAddActivity.start(this@ClientSellDetailActivity)
                        finish()
                    }
                    1 -> {//复制
                        if (orderDetail != null) {
                            ClientSellAddActivity.startForCopy(this@ClientSellDetailActivity, orderDetail)
                            finish()
                        }
                    }
                }
            }
        })
        pop.show(viewToolbar)
    }

    // Fills the screen from a loaded detail and keeps it in orderDetail for the click handlers. In
    // detail mode the state decides the status label, the revoke button and the bottom bar: "0"
    // gets its own label and the revoke button, and the bottom bar is hidden when state is "7" or
    // is_settled is "2".
    fun returnClientSellDetailResult(entity: ClientSellDetailEntity) {
        orderDetail = entity
        if (isModify) {
            ll_client_pay.visibility = View.GONE
            tv_other_consumption.visibility = View.GONE
            ll_bottom.visibility = View.VISIBLE
            btn_revoke.visibility = View.GONE
        } else {
            // isModify is always false inside this branch, so only state "0" picks the first icon.
            val drawable = if (isModify || entity.state == "0") ContextCompat.getDrawable(this, R.mipmap.ic_sales_status) else ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            tv_order_state.text = if (entity.state == "0") "已委外" else "已撤销"
            tv_settle_flag.visibility = if (entity.is_settled == "2") View.VISIBLE else View.GONE
            tv_settled_history.visibility = if (entity.is_settled == "2") View.VISIBLE else View.GONE
            tv_order_no.text = "单号：" + entity.order_no
            ll_client_pay.visibility = View.VISIBLE
            tv_other_consumption.visibility = View.VISIBLE
            btn_revoke.visibility = if (entity.state == "0") View.VISIBLE else View.GONE
            ll_bottom.visibility = if (entity.state == "7" || entity.is_settled == "2") View.GONE else View.VISIBLE
        }

        warehouseId = entity.warehouse_id
        tv_warehouse_value.text = entity.warehouse_name

        clientId = entity.client_id
        // Client, batch, date and note are editable only in modify mode.
        ll_agent.isEnabled = isModify
        tv_agent_name.text = entity.client_name

        et_batch_number.setText(entity.batch_number)
        et_batch_number.isEnabled = isModify

        tv_sell_detail.visibility = if (entity.state == "7" || isModify) View.GONE else View.VISIBLE
        // Cleared in place first, so a reload does not duplicate goods. A null products list
        // leaves it empty.
        goodsList.clear()
        entity.products?.let {
            goodsList.addAll(it)
        }
        goodsAdapter.notifyDataSetChanged()

        tv_other_consumption.isEnabled = entity.state != "7"
        // other_amount is formatted by NumberUtils after a yuan sign.
        tv_client_pay_amount.text = "¥ " + NumberUtils.toStringDecimal(entity.other_amount)

        ll_date.isEnabled = isModify
        tv_date.text = entity.tdate

        et_note.isEnabled = isModify
        et_note.setText(entity.note)

        // Cleared on every load, because reloads after 4179 and 4102 would otherwise append the
        // server images again.
        uploadImageList.clear()
        // The image section stays visible in modify mode even with no images, so the add control
        // can be reached.
        if ((entity.images != null && entity.images!!.isNotEmpty()) || isModify) {
            ll_image.visibility = View.VISIBLE
            rcy_image.visibility = View.VISIBLE

            entity.images?.forEach {
                // Server images take their display path from url and get an empty local path,
                // which the preview handler uses.
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            ll_image.visibility = View.GONE
            rcy_image.visibility = View.GONE
        }
    }

    // Creates a fresh helper each time. Its confirm callback copies the six edited values into the
    // good and puts it back at the same position. Its second callback asks whether to delete the
    // good.
    private fun showGoodEditDialog(goodsItem: ClientSellGoodEntity?, position: Int) {
        keyboardHelperClientSell = KeyboardHelperClientSell()
        keyboardHelperClientSell?.showDialogForClient(this, goodsItem, warehouseId, true)?.setOnClickListener({ packageN, weight, price, priceUnit, boardId, boardNumber ->
            goodsItem?.let {
                it.packageValue = packageN
                it.weight = weight
                it.client_commission = price
                it.client_commission_unit = priceUnit
                it. board_id = boardId
                it.board_number = boardNumber
                // Removing and re-inserting at the same index keeps the goods in their original
                // order.
                goodsList.removeAt(position)
                goodsList.add(position, it)
                goodsAdapter.notifyDataSetChanged()
            }
        }, {
            showDeleteGoodDialog(position)
        })?.show()
    }
    // On confirmation the adapter removes the good at that position and the edit dialog is closed.
    // Cancelling leaves both unchanged.
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _: MaterialDialog, _: DialogAction ->
                goodsAdapter.remove(position)
                keyboardHelperClientSell?.dismiss()
            }.show()
    }

    // The picker's original path. It is stored as localPath on the uploaded entry.
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    // Chooses which file to upload: a compressed file wins whether or not it was cut, a cut-only
    // image uses cutPath, and an untouched one uses its original path.
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed && !selectImage[position].isCut) {
            // 压缩过,以压缩后的图片为准
            selectImage[position].compressPath
        } else if (selectImage[position].isCut && selectImage[position].isCompressed) {
            // 裁剪过,也压缩过,以最终压缩后的图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }
    // Appends the uploaded image and starts the next upload. For 3 selected pictures, result 0
    // starts 1 (3 > 1), result 1 starts 2 (3 > 2), and result 2 stops (3 > 3 is false). Images are
    // therefore added in selection order.
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val entity = UploadImageEntity()
        entity.path = t["url"]
        entity.url = t["url"]
        entity.localPath = getImagePrimaryPath(position)
        // Stored as an empty string when no filename comes back. buildBody leaves out entries
        // whose filename is empty.
        entity.filename = t["filename"] ?: ""
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    // Revoke only runs after the user confirms. Cancelling sends nothing.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("确定撤销吗？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                presenter.revokeClientSell(clientOrderId)
            }.show()
    }

    // Builds the save request from the current fields and lists, with state always "0". Goods are
    // copied field by field, and packageValue is formatted as a string by NumberUtils.
    private fun buildBody(): ClientSellSaveBody {
        val body = ClientSellSaveBody()
        body.client_order_id = clientOrderId
        body.warehouse_id = warehouseId
        body.client_id = clientId
        // The batch number is trimmed here, while the date and note are sent exactly as shown.
        body.batch_number = et_batch_number.text.toString().trim()
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = "0"
        val products = ArrayList<ClientSellGoodItemParams>()
        for (good in goodsList) {
            val params = ClientSellGoodItemParams()
            params.id = good.id
            params.product_id = good.product_id
            params.packageValue = NumberUtils.toStringDecimal(good.packageValue)
            params.weight = good.weight
            params.board_id = good.board_id
            params.agent_sell_id = good.agent_sell_id
            params.client_commission = good.client_commission
            params.client_commission_unit = good.client_commission_unit
            params.batch_number = good.batch_number
            products.add(params)
        }
        body.products = products
        // When the image list is empty, body.images is not set and keeps the ClientSellSaveBody
        // default. Otherwise only entries with a filename are sent.
        if (uploadImageList.isNotEmpty()) {
            val list = ArrayList<UploadImageEntity>()
            list.clear()
            for (i in uploadImageList) {
                if (!TextUtils.isEmpty(i.filename)) {
                    list.add(i)
                }
            }
            body.images = list
        }
        return body
    }

    // Checks run in a fixed order: warehouse, client, batch number, date, goods. Only the first
    // failure is shown as a toast.
    private fun checkData(): Boolean {
        if (warehouseId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }
        if (clientId.isNullOrEmpty()) {
            ToastUtils.show("请选择代卖商")
            return false
        }
        if (et_batch_number.text.isNullOrEmpty()) {
            ToastUtils.show("请输入批次号")
            return false
        }
        if (tv_date.text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }
        if (goodsList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK is ignored for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            4116 -> {//选择商品
                if (data != null) {
                    // The result replaces the goods wholesale. It is copied into the same list
                    // instance the adapter holds.
                    val goodsList = data.getSerializableExtra("selectedList") as ArrayList<ClientSellGoodEntity>
                    this.goodsList.clear()
                    this.goodsList.addAll(goodsList)
                    goodsAdapter.notifyDataSetChanged()
                }
            }
            188 -> {//上传图片返回
                // A new selection replaces the earlier one, and uploading starts at index 0. The
                // rest follow through returnUploadImageResult.
                val selectImageList = PictureSelector.obtainSelectorList(data)
                if (selectImageList.isNotEmpty() && selectImageList.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(selectImageList)
                    presenter.uploadImageData(0, getImagePath(0))
                }
            }
            4372 -> {//选择代卖商
                data?.let {
                    val name = it.getStringExtra("name")
                    this.clientId = it.getStringExtra("client_id")
                    this.tv_agent_name.text = name
                }
            }
            4356 -> {//选择板
                data?.let {
                    val boardId = it.getStringExtra("BoardId")
                    val boardName = it.getStringExtra("BoardNumber")
                    //设置板回显
                    keyboardHelperClientSell?.setBoardId(boardId, boardName)
                }
            }
            4179 -> {//修改单据 返回
                // The order was changed in modify mode, so the detail is reloaded.
                onLoad()
            }
            4102 -> {
                onLoad()
            }
        }
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    companion object {
        /**
         * Opens detail mode, because no modify extra is put.
         */
        fun start(context: Context?, orderId: String?) {
            val intent = Intent(context, ClientSellDetailActivity::class.java)
            intent.putExtra("object_id", orderId)
            context?.startActivity(intent)
        }

        /**
         * 判断跳详情界面还是修改页面
         */
        fun start(context: Activity?, orderId: String?, isModify :Boolean) {
            val intent = Intent(context, ClientSellDetailActivity::class.java)
            intent.putExtra("object_id", orderId)
            intent.putExtra("object_boolean", isModify)
            // Modify mode is started for result 4179 so the calling screen can reload when it
            // returns. Detail mode is started without expecting a result.
            if (isModify) {
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }
    }
}
