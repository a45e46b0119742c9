/*
 * Shows one stock allot order and lets the user edit it if it is a draft or if the screen was
 * opened in modify mode. Edits can be saved as a draft, published, or sent as a modification, and
 * the order can be revoked or deleted, all through the presenter. onLoad requests the price
 * permission and the detail. returnAllotDetailResult then derives isCanChange, fills every view
 * and builds the toolbar, so most later actions rely on it having run. Picker results come back
 * through onActivityResult by request code and feed selectedList and the image list, which
 * buildBody turns into the request body.
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderGoodParams
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.DataAuthEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.printf.PrintfSettingActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot
import cn.solsarex.android.saas.sales.util.pritf.Event
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.util.pritf.PrintYMHelper

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity

import java.io.File

import kotlinx.android.synthetic.main.activity_allot_order_detail_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implementing PrinterObserver lets printer connection changes reach printerObserverCallback while
 * the observer is registered between onStart and onStop.
 */
class AllotOrderDetailActivity : ProgressActivity(), PrinterObserver {

    private lateinit var presenter: AllotOrderDetailNewPresenter
    /**
     * True only when the loaded order's state is "3" (draft). It gates editing of the warehouses,
     * date, note and goods rows and hides the print icon. It stays false until
     * returnAllotDetailResult runs.
     */
    private var isCanChange = false

    private var allotId: String? = null
    /**
     * Read from the launch intent. In modify mode goods rows stay editable whatever the state, and
     * submit calls modifyAllotOrder instead of saving with a state.
     */
    private var isModify = false
    /**
     * Passed to the goods picker and the edit dialog, and sent as have_auth (1 when true, 0 when
     * false).
     */
    private var isAllotPriceEnable = false
    private var orderDetail: AllotOrderDetail? = null

    /**
     * Filled from the detail and replaced by the warehouse picker. Goods are chosen per out
     * warehouse, so changing this id clears the selected goods.
     */
    private var warehouseOutId: String? = null
    private var warehouseInId: String? = null
    private var keyboardHelper: KeyboardHelperAllot? = null
    /**
     * The adapter wraps this same list object. Code therefore clears and refills it in place and
     * then notifies the adapter, rather than assigning a new list.
     */
    private var selectedList = ArrayList<AllotOrderGoods>()
    private var selectedAdapter = AllotGoodsNewAdapter(selectedList)
    private lateinit var viewToolbar: View

    companion object {
        /**
         * Modify mode starts for a result with request code 4179, so a RESULT_OK from the
         * modifying screen makes onActivityResult reload this one. View mode starts without
         * expecting a result.
         */
        fun start(context: Activity, allotId: String?, isModify: Boolean) {
            Intent(context, AllotOrderDetailActivity::class.java).apply {
                putExtra("object_id", allotId)
                putExtra("object_boolean", isModify)
                if (isModify) {
                    context.startActivityForResult(this, 4179)
                } else {
                    context.startActivity(this)
                }
            }
        }
    }

    override fun onCreateContentResId() = R.layout.activity_allot_order_detail_new

    override fun onInit(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so posted Event objects reach
        // onEventMainThread for the whole life of the screen.
        EventBus.getDefault().register(this)
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        // Can be null on devices without Bluetooth; returnGetPrintYMDataResult checks for that
        // before printing.
        btAdapter = BluetoothAdapter.getDefaultAdapter()
        presenter = AllotOrderDetailNewPresenter(this)

        allotId = intent.getStringExtra("object_id")
        isModify = intent.getBooleanExtra("object_boolean", false)

        ll_warehouse_out.setOnClickListener {
            // Request codes 4137 (out) and 4144 (in) are matched in onActivityResult. The out
            // picker uses the filtered warehouse list, while the in picker offers all warehouses.
            WarehouseListActivity.startFilterWarehouse(this, 4137)
        }
        ll_warehouse_in.setOnClickListener {
            WarehouseListActivity.startForAll(this, 4144)
        }
        tv_product_add.setOnClickListener {
            // Goods are listed per out warehouse, so one must be chosen first. The picker gets the
            // current selection, and onActivityResult treats a 4116 result as the complete new
            // selection.
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(this, warehouseOutId.orEmpty(), selectedList, isAllotPriceEnable, selectedAdapter.isShowPrice, selectedAdapter.isShowCostPrice, isModify)
        }
        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = selectedAdapter
        rv_goods.isNestedScrollingEnabled = false

        // Rows open the edit dialog only for drafts or in modify mode; otherwise a tap does
        // nothing.
        selectedAdapter.setOnItemClickListener { adapter, _, position ->
            if (isCanChange || isModify) {
                showGoodEditDialog(adapter.getItem(position) as AllotOrderGoods, position)
            }
        }
        ll_date.setOnClickListener(AllotOrderDetailDateClickListener(this))
        btn_delete.setOnClickListener { showDeleteOrderDialog() }
        // A draft is saved with state "3", the value returnAllotDetailResult reads as draft.
        // checkData must pass first, and fast repeat taps on this button are ignored.
        btn_draft.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            if (!ClickUtils.isFastDoubleClick(R.id.btn_draft)) {
                presenter.requestAllotOrderSave(buildBody("3"))
            }
        }
        btn_revoke.setOnClickListener { showRevokeDialog() }
        // In modify mode the body has a null state and goes to modifyAllotOrder. Otherwise it is
        // saved with state "0", which the detail shows as allotted.
        btn_submit.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            if (!ClickUtils.isFastDoubleClick(R.id.btn_submit)) {
                if (isModify) {
                    presenter.modifyAllotOrder(buildBody(null))
                } else {
                    presenter.requestAllotOrderSave(buildBody("0"))
                }
            }
        }
        // Opens another instance of this screen in modify mode for the same order. Its RESULT_OK
        // comes back as 4179 and reloads this instance.
        btn_modify.setOnClickListener { start(this, allotId.orEmpty(), true) }
        rv_pic.layoutManager = GridLayoutManager(this, 3)
        // The adapter shares uploadImageList, so adding or removing entries in that list changes
        // the grid after a notify.
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add)
        // iv_add hands the shared image list to UploadImageUtils. iv_delete removes the entry at
        // the tapped adapter position straight from uploadImageList.
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                UploadImageUtils.showPermissionDialog(this as RxAppCompatActivity, uploadImageList)
            } else if (view.id == R.id.iv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // The preview list keeps only entries that have a path, and position is checked against
        // that filtered count, so a tap beyond it opens nothing.
        uploadImageAdapter?.setOnItemClickListener { adapter, _, position ->

            val list = ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    list.add(localMedia)
                }
            }
            if (position < list.size) {
                PictureSelector.create(this@AllotOrderDetailActivity).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, list)
            }
        }
    }

    /**
     * Both requests are sent together; their results arrive through returnCheckAllotAuthResult and
     * returnAllotDetailResult. This also runs again after a successful modify (4179).
     */
    override fun onLoad() {
        presenter.getStockAllotAuth()
        presenter.getAllotDetail(allotId)
    }

    override fun isOpenResumeLoad() = false

    /**
     * Rebuilt on every detail result because the print and menu visibility depend on isModify and
     * isCanChange. viewToolbar is only assigned here, so showTopRightPop needs a loaded detail.
     */
    private fun initToolBarView() {
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        viewToolbar.apply {
            val tv_title = findViewById<TextView>(R.id.tv_title)
            val iv_print = findViewById<ImageView>(R.id.iv_print)
            val tv_new_function = findViewById<ImageView>(R.id.tv_new_function)
            val v_new_function = findViewById<View>(R.id.v_new_function)
            tv_title.text = if (isModify) "修改库存调拨单" else "调拨单详情"
            // Printing is hidden for drafts and in modify mode. The menu icon is hidden only in
            // modify mode.
            iv_print.visibility = if (isModify || isCanChange) View.GONE else View.VISIBLE
            tv_new_function.visibility = if (isModify) View.GONE else View.VISIBLE
            v_new_function.visibility = View.GONE

            findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
            iv_print.setOnClickListener { requestPrint() }
            tv_new_function.setOnClickListener { showTopRightPop() }
        }
        setToolbarContainer(viewToolbar, false)
    }

    fun returnCheckAllotPriceAuthResult(enable: Boolean) {
        isAllotPriceEnable = enable
    }

    /**
     * The price permission is on only when diff_price is exactly "1"; a null entity leaves it
     * false.
     */
    fun returnCheckAllotAuthResult(entity: DataAuthEntity?) {
        isAllotPriceEnable = entity?.diff_price == "1"
    }

    /**
     * Called by the presenter with the loaded order. This is the only place that derives
     * isCanChange and rebuilds the views, ending with the toolbar, and it runs again on every
     * reload.
     */
    fun returnAllotDetailResult(result: AllotOrderDetail) {
        orderDetail = result
        isCanChange = "3" == result.state

        // "3" is draft, "0" allotted and "7" revoked; any other value shows the unknown label.
        val state = when (result.state) {
            "3" -> "草稿"
            "0" -> "已调拨"
            "7" -> "已撤销"
            else -> "未知"
        }
        tv_order_state.text = state

        // Modify mode always shows the allotted icon whatever the state. Otherwise "3" gets the
        // draft icon and every other state, unknown ones included, gets the revoke icon.
        val iconResourceId = if (isModify || "0" == result.state) {
            ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
        } else if ("3" == result.state) {
            ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
        } else {
            ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
        }
        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(iconResourceId, null, null, null)

        tv_order_no.text = "单号：${result.order_no}"
        // The arrow shows only for drafts, matching the enabled state of the warehouse rows below.
        val arrowRightIconById = if (isCanChange) {
            ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right_small)
        } else {
            null
        }

        warehouseOutId = result.out_warehouse_id
        warehouseInId = result.in_warehouse_id
        ll_warehouse_out.isEnabled = isCanChange
        ll_warehouse_in.isEnabled = isCanChange

        tv_warehouse_out.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRightIconById, null)
        tv_warehouse_in.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRightIconById, null)
        tv_warehouse_out.text = result.out_warehouse_name
        tv_warehouse_in.text = result.in_warehouse_name
        tv_product_add.visibility = if (isCanChange || isModify) View.VISIBLE else View.GONE
        // Cleared and refilled in place so the adapter keeps the same backing list; null products
        // leave the list empty.
        selectedList.clear()
        result.products?.let { selectedList.addAll(it) }
        // Each column flag is on only for the exact value "1".
        selectedAdapter.isShowPrice = "1" == result.price_show
        selectedAdapter.isShowCostPrice = "1" == result.cost_price_show
        selectedAdapter.isShowAdjustPrice = "1" == result.adjust_price_show
        selectedAdapter.notifyDataSetChanged()

        // These totals come from the server. After local edits, count() recomputes them from
        // selectedList.
        tv_total_quantity.text = String.format("%s件", NumberUtils.toStringDecimal(result.total_package))

        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(UnitUtils.getWeightWithUnit(result.total_net_weight)),
                SystemSettingsUtils.getWeightUnit())
        val rightIcon = if (isCanChange) {
            ContextCompat.getDrawable(this, R.mipmap.ic_arrow_right)
        } else {
            null
        }
        ll_date.isEnabled = isCanChange
        tv_date.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null)
        tv_date.text = result.tdate
        tv_create_user_name.text = result.create_user_name
        et_note.isEnabled = isCanChange
        if (isCanChange) {
            et_note.hint = "请输入备注信息"
        } else {
            et_note.hint = null
        }
        et_note.setText(result.note)
        // In view mode the bottom bar shows one button for each action string the server returns
        // (DELETE, REVOKE, DRAFT, MODIFY, PUBLISH) and hides entirely when there are none. In
        // modify mode only the bar and submit are forced visible, and the other buttons are left
        // unchanged here.
        if (!isModify) {
            ll_bottom.visibility = if (result.actions.isNullOrEmpty()) View.GONE else View.VISIBLE
            result.actions?.apply {
                btn_delete.visibility = if (contains("DELETE")) View.VISIBLE else View.GONE
                btn_revoke.visibility = if (contains("REVOKE")) View.VISIBLE else View.GONE
                btn_draft.visibility = if (contains("DRAFT")) View.VISIBLE else View.GONE
                btn_modify.visibility = if (contains("MODIFY")) View.VISIBLE else View.GONE
                btn_submit.visibility = if (contains("PUBLISH")) View.VISIBLE else View.GONE
            }
        } else {
            ll_bottom.visibility = View.VISIBLE
            btn_submit.visibility = View.VISIBLE
        }
        // Images are editable in modify mode or for drafts. Server images get path copied from url
        // and an empty localPath, so previews load the remote url. The grid stays visible with no
        // images when editing is allowed, so images can still be added.
        uploadImageList.clear()
        uploadImageAdapter?.isEdit = (isModify || "3" == result.state)
        tv_pic_tips.visibility = if (isModify || "3" == result.state) View.VISIBLE else View.GONE
        if (!result.images.isNullOrEmpty() || isModify || "3" == result.state) {
            rv_pic.visibility = View.VISIBLE
            result.images?.forEach {
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.notifyDataSetChanged()
        } else {
            rv_pic.visibility = View.GONE
            tv_pic_tips.visibility = View.GONE
        }
        initToolBarView()
    }

    /**
     * Hides the goods list and totals when nothing is selected, then recomputes the totals from
     * selectedList.
     */
    private fun initGoodView() {
        if (!selectedList.isNullOrEmpty()) {
            rv_goods.visibility = View.VISIBLE
            ll_goods_total.visibility = View.VISIBLE
        } else {
            rv_goods.visibility = View.GONE
            ll_goods_total.visibility = View.GONE
        }
        count()
    }

    /**
     * Recomputes totals locally instead of using the server values. A fixed multi-unit item adds
     * packageValue divided by relation_master of the unit whose unit_id matches the item's, and
     * adds no weight. For example, packageValue 6 with relation_master 2 adds 3. If no unit
     * matches, that item adds nothing.
     */
    private fun count() {
        var totalQuantity = 0.0
        var totalWeight = 0.0
        selectedList.forEach {
            if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                it.unit_list?.apply {
                    forEach { unit ->
                        if (unit.unit_id == it.unit_id) {
                            totalQuantity += NumberUtils.div(NumberUtils.toDouble(it.packageValue), NumberUtils.toDouble(unit.relation_master))
                        }
                    }
                }
                // 多单位商品只累计换算后的件数
                return@forEach
            }
            // Weight counts for bulk and calibration goods, and for fixed goods only when fixed
            // weight is enabled. The weight added is weight minus tare, converted by UnitUtils;
            // for example, weight 10.5 with tare 0.5 gives 10.0 before conversion.
            if ((TransformUtil.isFixed(it.ifFixed) && SystemSettingsUtils.isOpenFixedWeight())
                    || TransformUtil.isBulk(it.ifFixed) || TransformUtil.isCalibration(it.ifFixed)) {
                totalWeight += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(NumberUtils.sub(NumberUtils.toDouble(it.weight), NumberUtils.toDouble(it.tare)).toString()))
            }
            // Every other item adds packageValue as-is, whether or not it added weight.
            totalQuantity += NumberUtils.toDouble(it.packageValue)

        }
        tv_total_quantity.text = String.format("%s件", NumberUtils.toStringDecimal(totalQuantity))
        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())

    }

    /**
     * A new helper is created for each dialog. In modify mode price editing follows the order's
     * can_edit_price flag; otherwise it follows the adapter's price visibility. position is
     * captured when the dialog opens and indexes selectedList for both confirm and remove.
     */
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        keyboardHelper = KeyboardHelperAllot()
        //设置差价 进价权限
        val isModifyShowPrice = if (isModify) orderDetail?.can_edit_price == "1" else selectedAdapter.isShowPrice
        keyboardHelper?.createDialog(this.activity as AppCompatActivity, goodsItem, warehouseOutId,
                true, isAllotPriceEnable, isModifyShowPrice, isModify)
                ?.apply {
                    onClickListener = object : KeyboardHelperAllot.OnClickListener {
                        // Replaces the row at the captured index with the edited copy and then
                        // refreshes the totals.
                        override fun onConfirm(result: AllotOrderGoods) {
                            selectedList.removeAt(position)
                            selectedList.add(position, result)
                            selectedAdapter.notifyDataSetChanged()
                            count()
                        }

                        override fun onRemove() {
                            showDeleteGoodDialog(position)
                        }
                    }
                }
        keyboardHelper?.show()
    }

    /**
     * Removes the row through the adapter, which shares selectedList, then closes the edit dialog
     * and refreshes list visibility and totals.
     */
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this).title("提示").content("确定删除该商品？")
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ ->
                    selectedAdapter.remove(position)
                    keyboardHelper?.dismiss()
                    initGoodView()
                }.show()
    }

    /**
     * The delete request is sent only after confirmation; the presenter handles the response.
     */
    private fun showDeleteOrderDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否删除该调拨单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ ->
                    presenter.requestDeleteAllotOrder(allotId)
                }.show()
    }

    private fun showRevokeDialog() {
        MaterialDialog.Builder(this).title("提醒").content("是否撤销该调拨单？")
                .positiveText("确定").negativeText("取消")
                .onPositive { _, _ ->
                    presenter.requestRevokeAllotOrder(allotId)
                }.show()
    }

    //草稿保存、发布
    private fun buildBody(orderState: String?): AllotOrderSaveBody {
        // orderState is "3" for a draft, "0" for publish and null for modify, matching the draft
        // and submit buttons.
        val body = AllotOrderSaveBody()
        body.allot_id = allotId
        body.out_warehouse_id = warehouseOutId
        body.in_warehouse_id = warehouseInId
        if (isModify) {
            body.can_edit_price = orderDetail?.can_edit_price
            body.sell_weight_unit = "0"
        }
        // Builds one param per selected row. The row id is sent only in modify mode, board_id only
        // when boards are enabled, and unit_id only for fixed multi-unit goods.
        body.products = ArrayList<AllotOrderGoodParams>().apply {
            selectedList.forEach {
                val goods = AllotOrderGoodParams()
                goods.packageValue = it.packageValue
                goods.weight = it.weight
                goods.price = it.price
                //为了区分商品是数据库中的哪个商品
                if (isModify) {
                    goods.id = it.id
                }
                goods.product_id = it.product_id
                goods.batch_number = it.batch_number
                goods.agent_sell_id = it.agent_sell_id
                goods.tare = it.tare  //前台皮重
                if (SystemSettingsUtils.isOpenBoard()) {
                    goods.board_id = it.board_id
                }
                //如果是多单位商品 就需要传上个单位id
                if (TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                    goods.unit_id = it.unit_id
                }
                add(goods)
            }
        }
        // The date and note are read back from the views, so the date chosen in the picker is what
        // gets saved.
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = orderState
        body.have_auth = if (isAllotPriceEnable) 1 else 0
        // Entries with an empty filename are left out. Uploads made here take filename from the
        // response, or an empty string when it is absent.
        if (!uploadImageList.isNullOrEmpty()) {
            val imageArray = ArrayList<UploadImageParams>()
            uploadImageList.forEach { item ->
                if (!TextUtils.isEmpty(item.filename)) {
                    val params = UploadImageParams()
                    params.filename = item.filename
                    params.url = item.url
                    imageArray.add(params)
                }
            }
            body.images = imageArray
        }
        return body
    }

    /**
     * Created in onInit, and nullable until then.
     */
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Shared with the image adapter and with the permission dialog in UploadImageUtils.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    /**
     * Holds the latest picker selection; uploadImageData walks it by index.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()

    /**
     * Uploads one picked file and, on success, chains to the next index, so the files upload one
     * after another in picking order; for example, 3 picks upload index 0, then 1, then 2. A
     * missing file or a failed upload stops the chain at that index, and earlier uploads are kept.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val imagFile = File(imagePath)
        if (!imagFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // bindUntilDestroy disposes the request when the activity is destroyed.
        UploadService.image(imagFile, "product").compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        t?.apply {
                            val imageEntity = UploadImageEntity()
                            // Both path and url come from the response's url entry; localPath
                            // comes from the picked media at this index.
                            imageEntity.path = get("url")
                            imageEntity.url = get("url")
                            imageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            imageEntity.filename = get("filename") ?: ""
                            uploadImageList.add(imageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()

                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                            }

                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false. The same
     * warehouse cannot be both out and in.
     */
    private fun checkData(): Boolean {
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择调出仓库")
            return false
        }
        if (warehouseInId.isNullOrEmpty()) {
            ToastUtils.show("请选择调入仓库")
            return false
        }
        if (warehouseOutId == warehouseInId) {
            ToastUtils.show("请选择不同的仓库")
            return false
        }
        if (selectedList.isNullOrEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }
        return true
    }

    /**
     * Dispatches on request code. 4137, 4144 and 4116 act whenever data is present, whatever the
     * resultCode; 4356 and 4179 also require RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4137 && data != null) {
            val warehouseOut = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId != warehouseOut?.warehouse_id) {
                warehouseOutId = warehouseOut?.warehouse_id
                tv_warehouse_out.text = warehouseOut?.name
                selectedList.clear()
                selectedAdapter.notifyDataSetChanged()
                initGoodView()
            }
        } else if (requestCode == 4144 && data != null) {
            val warehouseIn = data.getSerializableExtra("intent_warehouse") as Warehouse?
            if (warehouseOutId == warehouseIn?.warehouse_id) {
                ToastUtils.show("请选择不同仓库")
                return
            }
            warehouseInId = warehouseIn?.warehouse_id
            tv_warehouse_in.text = warehouseIn?.name
        } else if (requestCode == 4116 && data != null) {
            // The picker's list replaces the whole selection rather than being merged into it.
            val goodsList = data.getSerializableExtra("selectGoodsList") as ArrayList<AllotOrderGoods>
            selectedList.clear()
            selectedList.addAll(goodsList)
            selectedAdapter.notifyDataSetChanged()
            initGoodView()
        } else if (requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null) {
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            // Passes the chosen board to the open edit dialog; nothing happens if no dialog has
            // been created.
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        } else if (requestCode == 4179 && resultCode == Activity.RESULT_OK) {
            onLoad()
        } else if (requestCode == 4149) {
            if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) {
                requestPrint()
            }
        } else if (requestCode == 188) {
            // 图片、视频、音频选择结果回调
            val selectList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
            // Replaces the pending selection and starts the sequential upload at index 0.
            if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    /**
     * Both menu entries open the add screen and finish this one. Copying needs a loaded
     * orderDetail and does nothing otherwise.
     */
    private fun showTopRightPop() {
        val pop = SalesMenuSelectPop(this)
        pop.setAllotOrder(true)
        pop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> { /** 添加调拨单  */
                        AllotOrderAddActivity.start(this@AllotOrderDetailActivity, null)
                        finish()
                    }
                    1 -> { /** 复制调拨单 */
                        if (orderDetail != null) {
                            AllotOrderAddActivity.startForCopy(this@AllotOrderDetailActivity, orderDetail)
                            finish()
                        }
                    }
                }
            }
        })

        pop.show(viewToolbar)
    }

    var printText: String = ""
    /**
     * Set while a cloud print request for type E or H is in flight, so repeated taps send only one
     * request; onFinish clears it.
     */
    private var cloudPrintFlag: Boolean = false
    /**
     * SUNMI_MODE blocks all printing. Types E and H go to server print requests without needing
     * Bluetooth. Other types first need PrintManyUtil to report Bluetooth enabled: A fetches print
     * data through the presenter, B and C print the loaded detail locally, and any other type
     * shows the unsupported toast.
     */
    private fun requestPrint() {
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
            return
        }

        val printerType = SpUtils.getString("sp_printer_type")
        if ("E" == printerType) {
            stockAllotXpPrint()
            return
        }

        if ("H" == printerType) {
            stockAllotKMPrint()
            return
        }

        val BlueadapterBA2 = BluetoothUtil.getBTAdapter()
        val devicesBT2 = BluetoothUtil.getDevice(BlueadapterBA2)
        val enable = PrintManyUtil.checkBluetoothEnable(this, BlueadapterBA2, devicesBT2)
        if (enable) {
            when (printerType) {
                "A" -> presenter.getPrintYMData(allotId)
                "B" -> printRDAllotDetail()
                "C" -> orderDetail?.let {
                    PrintManyUtil.printAllotDetail(this, it, printerType)
                }
                else -> ToastUtils.show("暂不支持打印！")
            }
        }
    }

    private fun stockAllotXpPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockAllotXpPrint(allotId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    private fun stockAllotKMPrint() {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        PrintService.stockAllotKMPrint(allotId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {

                    }

                    override fun onFinish() {
                        cloudPrintFlag = false
                    }
                })
    }

    fun returnGetPrintYMDataResult(data: String) {
        // printText is kept so the 296 event can print it again after reconnecting.
        printText = data
        // A missing adapter and disabled Bluetooth both start the system enable-Bluetooth request
        // with code 4164. Printing happens only when the adapter exists and is enabled.
        if (btAdapter == null) {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 4164)
            return
        }

        if (btAdapter!!.isEnabled) {
            val mPrintYMHelper = PrintYMHelper()
            mPrintYMHelper.print(activity, data)
        } else {
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            startActivityForResult(intent, 4164)
        }
    }

    private var btAdapter: BluetoothAdapter? = null
    var device: BluetoothDevice? = null


    /**
     * Does nothing until the detail has loaded.
     */
    private fun printRDAllotDetail() {
        orderDetail?.apply {
            PrintManyUtil.printAllotDetailRD(this@AllotOrderDetailActivity, this)
        }
    }

    override fun printerReadMsgCallback(printer: PrinterInterface<*>?, p1: ByteArray?) {

    }

    /**
     * Only printer type B reacts. The work is posted to the UI thread because it prints and shows
     * toasts; state 1 prints, and any other state shows the connection-failure toast.
     */
    override fun printerObserverCallback(printer: PrinterInterface<*>?, state: Int) {
        if ("B" != SpUtils.getString("sp_printer_type")) {
            return
        }
        runOnUiThread {
            if (state == 1) {
                printRDAllotDetail()
            } else {
                ToastUtils.show("连接失败")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: Event) {
        when (event.msg) {
            // Reconnects to the saved address and prints printText. With no saved address, it opens the
            // printer settings.
            296 -> {
                val address = SpUtils.getString(Constant.SP_PRINTER_ADDRESS)
                if (!TextUtils.isEmpty(address)) {
                    PrintYMHelper().connect1(activity, address, true, object : PrintYMHelper.ConnectSuccessListener {

                        override fun OnSuccess() {
                            PrintYMHelper().print(activity, printText)
                        }

                    })
                } else {
                    PrintfSettingActivity.startActivity(this)
                }
            }
            // Clears the saved printer address, so the next 296 event opens settings, and then
            // opens printer settings now.
            305 -> {
                SpUtils.put(Constant.SP_PRINTER_ADDRESS, "")
                PrintfSettingActivity.startActivity(this)
            }
        }
    }

    /**
     * Paired with onStart, so printer callbacks arrive only while the screen is started.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onDestroy() {
        // Unregistered before super so no event arrives while the activity is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
