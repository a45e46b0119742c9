/*
 * Builds and submits a split order: the user picks a source warehouse, the original goods taken
 * from it, the derived goods produced from them, an optional batch mode, a date and a note. The
 * two goods lists live in this activity and are shown through outAdapter and inAdapter; each
 * change to a list is followed by a notify call. Pickers, the warehouse and batch choosers and the
 * per-item keyboard dialog report back through onActivityResult, keyed by request code. On submit,
 * checkData validates, createParams turns the lists and mType into a SplitOrderSaveBody, and
 * SplitAddPresenter saves it.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SplitBatch
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.split.SplitOrderDetail
import cn.solsarex.android.saas.sales.entity.split.SplitOrderSaveBody
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoods
import cn.solsarex.android.saas.sales.entity.split.SplitSelectedGoodsReq
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.split.goods.GoodsListInActivity
import cn.solsarex.android.saas.sales.ui.module.split.goods.GoodsListOutActivity
import cn.solsarex.android.saas.sales.ui.widget.split.SplitSelectInAdapter
import cn.solsarex.android.saas.sales.ui.widget.split.SplitSelectOutAdapter
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplit

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_split_add_new.*

class SplitAddActivity : ToolbarActivity() {
    // Batch chosen for mode 1. It is set from a request-4439 result or from a copied order, and
    // refreshBatchUi clears it on every mode change, so a batch must be picked again after
    // toggling. createParams reads it only when mType is 1.
    private var mSplitBatch: SplitBatch? = null
    //来源仓库ID
    private var warehouseOutId: String? = null
    // Assigned in onInit before the submit listener that uses it is registered.
    private lateinit var splitAddPresenter: SplitAddPresenter
    //0:默认混装，1：拆入到同一批次，2:拆成新批次
    private var mType: Int = 0

    // Original goods. It is never reassigned: every change is made in place (clear/addAll,
    // removeAt/add, or adapter remove), followed by a refresh of outAdapter, which was built with
    // this list.
    private var outList = ArrayList<SplitSelectedGoods>()
    private var outAdapter: SplitSelectOutAdapter = SplitSelectOutAdapter(outList)
    // Derived goods, changed in place like outList. They can only be added once outList has goods.
    private var inList = ArrayList<SplitSelectedGoods>()
    private var inAdapter: SplitSelectInAdapter = SplitSelectInAdapter(inList)

    // Two entry points: a blank order, or one prefilled from an existing order.
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SplitAddActivity::class.java)
            context.startActivity(intent)
        }

        // onInit picks the copy path whenever the extra key is present, so a null detail reaches
        // updateCopyView and leaves the form empty instead of loading the global warehouse and
        // date defaults.
        fun startForCopy(context: Context, detail: SplitOrderDetail?) {
            val intent = Intent(context, SplitAddActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }
    }

    // The layout must be set before onInit, because onInit reads the synthetic view properties.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_add_new)
        onInit()
    }

    private fun onInit() {
        setToolbarTitle("拆卸开单")

        // setCompoundDrawables draws nothing without bounds, so both drawables get their intrinsic
        // size here. They must be ready before the copy branch below, because updateCopyView calls
        // refreshBatchUi, which uses them.
        drawableSelect = resources.getDrawable(R.mipmap.ic_button_select_02)
        drawableSelect.setBounds(0, 0, drawableSelect.minimumWidth, drawableSelect.minimumHeight)
        drawableUnSelect = resources.getDrawable(R.mipmap.ic_button_select_01)
        drawableUnSelect.setBounds(0, 0, drawableUnSelect.minimumWidth, drawableUnSelect.minimumHeight)

        // Spaces are rejected in the batch number. The note is capped at 100 characters and emoji
        // are filtered out.
        etv_batch_number.filters = arrayOf<InputFilter>(SpaceInputFilter())
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        splitAddPresenter = SplitAddPresenter(this)

        // Copying fills the warehouse, lists, batch mode, date and note from the passed detail.
        // Otherwise the warehouse and date come from saved settings.
        if (intent.hasExtra(Constant.INTENT_OBJECT)) {
            val splitOrderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SplitOrderDetail?
            updateCopyView(splitOrderDetail)
        } else {
            //仓库
            warehouseOutId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            // If no global warehouse is stored, warehouseOutId stays null, and adding originals or
            // submitting stays blocked until one is picked.
            tv_warehouse_out.text = SpEntityUtil.getGlobalWarehouse()?.name
            // The default date is read from the stored "sp_tdate" preference.
            tv_date.text = SpUtils.getString("sp_tdate")
        }
        //warehouse
        SpanUtil.setTextColorSpan(tv_warehouse_out_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
        // Request code 4137 is handled in onActivityResult and may replace the warehouse and clear
        // the originals.
        ll_warehouse_out.setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this@SplitAddActivity, 4137)
        }
        //out
        tv_product_add.setOnClickListener {
            // Originals can only be picked from a chosen warehouse. The current selection is
            // passed in so the picker starts from it.
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择原件仓库")
            } else {
                GoodsListOutActivity.start(this@SplitAddActivity, outList, warehouseOutId)
            }
        }
        rv_parent.layoutManager = LinearLayoutManager(this)
        rv_parent.adapter = outAdapter
        rv_parent.isNestedScrollingEnabled = false
        // Tapping a row opens the keyboard edit dialog for that item; isOut selects which list a
        // confirm writes back to.
        outAdapter.setOnItemClickListener { adapter, _, position ->
            val goodsItem = adapter.getItem(position) as SplitSelectedGoods
            showGoodEditDialog(goodsItem, position, true)
        }

        // Acts as a toggle: tapping the active option returns to mode 0. Turning mode 1 on needs
        // at least one original with a batch number. For example, two originals with null
        // batch_number give a toast and mType keeps its value.
        tv_batch_same.setOnClickListener {
            if (mType == 1) {
                mType = 0
                refreshBatchUi()
            } else {
                if (outList.isNotEmpty() && outList.size > 0) {
                    var hasBatchNumber = false
                    for (goods in outList) {
                        if (!goods.batch_number.isNullOrEmpty()) {
                            hasBatchNumber = true
                        }
                    }
                    if (!hasBatchNumber) {
                        ToastUtils.showShort("非批次不支持拆入到同一批次中")
                        return@setOnClickListener
                    }
                    mType = 1
                    refreshBatchUi()
                } else {
                    ToastUtils.showShort("请选择原件商品")
                }
            }
        }
        // Same toggle rules as above, for mode 2 (new batch).
        tv_batch_new.setOnClickListener {
            if (mType == 2) {
                mType = 0
                refreshBatchUi()
            } else {
                if (outList.isNotEmpty() && outList.size > 0) {
                    var hasBatchNumber = false
                    for (goods in outList) {
                        if (!goods.batch_number.isNullOrEmpty()) {
                            hasBatchNumber = true
                        }
                    }
                    if (!hasBatchNumber) {
                        ToastUtils.showShort("非批次不支持拆成新批次")
                        return@setOnClickListener
                    }
                    mType = 2
                    refreshBatchUi()
                } else {
                    ToastUtils.showShort("请选择原件商品")
                }
            }
        }
        // Collects the distinct batch_number/board_number pairs among the originals and skips
        // goods without a batch. For example, originals (B1,P1), (B1,P1) and (B1,P2) give two
        // entries. The chooser opens only in mode 1.
        view_same_batch.setOnClickListener {
            val list = ArrayList<SplitBatch>()
            for (goods in outList) {
                var alreadyListed = false
                for (batch in list) {
                    if (batch.batch_number == goods.batch_number && batch.board_number == goods.board_number) {
                        alreadyListed = true
                    }
                }
                if (!alreadyListed && !goods.batch_number.isNullOrEmpty()) {
                    val batch = SplitBatch()
                    batch.batch_number = goods.batch_number
                    batch.board_number = goods.board_number
                    batch.board_id = goods.board_id
                    list.add(batch)
                }
            }
            if (mType == 1) {
                SplitBatchSelectActivity.start(this, list)
            }
        }

        //in
        tv_product_add_child.setOnClickListener {
            // Derived goods require originals. The picker gets the distinct non-empty batch
            // numbers of the originals and a flag that is true when a batch mode is active.
            if (outList.isEmpty()) {
                ToastUtils.show("请选择原件商品")
            } else {
                val batchList = ArrayList<String>()
                for (goods in outList) {
                    if (!goods.batch_number.isNullOrEmpty()) {
                        if (!batchList.contains(goods.batch_number!!)) {
                            batchList.add(goods.batch_number!!)
                        }
                    }
                }
                GoodsListInActivity.start(this@SplitAddActivity, inList, null, batchList, mType != 0)
            }
        }
        rv_child.layoutManager = LinearLayoutManager(this)
        rv_child.adapter = inAdapter
        rv_child.isNestedScrollingEnabled = false
        // Mirrors the originals list, but edits write back into inList.
        inAdapter.setOnItemClickListener { adapter, _, position ->
            val goodsItem = adapter.getItem(position) as SplitSelectedGoods
            showGoodEditDialog(goodsItem, position, false)
        }

        // The date picker opens on the currently shown date and writes the chosen date back as
        // text.
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        // Nothing is sent unless every check in checkData passes.
        btn_submit.setOnClickListener {
            if (checkData()) {
                val params = createParams()
                splitAddPresenter.saveSplitAddOrder(params)
            }
        }
    }

    // Assigned in onInit and used only by refreshBatchUi to mark the selected batch option.
    lateinit var drawableSelect: Drawable
    lateinit var drawableUnSelect: Drawable

    // Applies mType to the batch section. Mode 1 disables the text field because its text comes
    // from the batch chooser; mode 2 lets the user type a new batch; mode 0 hides the section.
    private fun refreshBatchUi() {
        if (mType == 1) {
            tv_batch_same.setCompoundDrawables(drawableSelect, null, null, null)
            tv_batch_new.setCompoundDrawables(drawableUnSelect, null, null, null)
            view_batch.visibility = View.VISIBLE
            view_same_batch.visibility = View.VISIBLE
            etv_batch_number.isEnabled = false
            etv_batch_number.setHint("请选择批次号")
            img_batch_number_arrow.visibility = View.VISIBLE
        } else if (mType == 2) {
            tv_batch_same.setCompoundDrawables(drawableUnSelect, null, null, null)
            tv_batch_new.setCompoundDrawables(drawableSelect, null, null, null)
            view_batch.visibility = View.VISIBLE
            view_same_batch.visibility = View.GONE
            etv_batch_number.isEnabled = true
            etv_batch_number.setHint("请输入批次号")
            img_batch_number_arrow.visibility = View.GONE
        } else {
            view_batch.visibility = View.GONE
            tv_batch_same.setCompoundDrawables(drawableUnSelect, null, null, null)
            tv_batch_new.setCompoundDrawables(drawableUnSelect, null, null, null)
        }
        // Every call clears the batch text and mSplitBatch, so a caller that wants to keep a batch
        // must set it after calling this, as updateCopyView does.
        etv_batch_number.setText(null)
        mSplitBatch = null
        // Derived rows show the suggested price only in a batch mode, which matches
        // buildGoodParams sending suggest_price only then.
        inAdapter.isShowSuggestPrice = mType != 0
        inAdapter.notifyDataSetChanged()
    }

    // Latest edit dialog. It is kept so that results for 4144 and 4356 and the delete confirmation
    // can reach the dialog that is open.
    private var keyboardHelper: KeyboardHelperSplit? = null

    // A new helper replaces any earlier one on each tap. The position is captured here, so a
    // confirm or remove acts on the row index as it was when the dialog opened.
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int, isOut: Boolean) {
        keyboardHelper = KeyboardHelperSplit()
        keyboardHelper?.let { it ->
            val split = it.createDialog(activity as AppCompatActivity,
                    goodsItem, warehouseOutId,
                    true,
                    if (isOut) 1 else 2,
                    mType != 0)
            split?.onClickListener = (object : KeyboardHelperSplit.OnClickListener {
                override fun onConfirm(goods: SplitSelectedGoods) {
                    if (isOut) {
                        // Remove-then-add at the same index replaces the edited item without
                        // changing the order of the list.
                        outList.removeAt(position)
                        outList.add(position, goods)
                        outAdapter.notifyDataSetChanged()
                    } else {
                        inList.removeAt(position)
                        inList.add(position, goods)
                        inAdapter.notifyDataSetChanged()
                    }
                }

                override fun onRemove() {
                    showDeleteGoodDialog(position, isOut)
                }
            })
        }
        keyboardHelper?.show()
    }

    // Deleting an original can leave no batched originals. In that case an active batch mode is
    // reset to 0, just as when the originals are replaced from the picker.
    private fun showDeleteGoodDialog(position: Int, isOut: Boolean) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    if (isOut) {
                        outAdapter.remove(position)
                        var hasBatchNumber = false
                        for (goods in outList) {
                            // Remaining originals are restamped with the current source warehouse.
                            goods.warehouse_id = warehouseOutId
                            if (!goods.batch_number.isNullOrEmpty()) {
                                hasBatchNumber = true
                            }
                        }
                        if (!hasBatchNumber && (mType == 1 || mType == 2)) {
                            mType = 0
                            refreshBatchUi()
                        }
                    } else {
                        inAdapter.remove(position)
                    }
                    // Closes the edit dialog that started the delete.
                    keyboardHelper?.dismiss()
                }.show()
    }

    // Batch flags are sent as "1" or null. Mode 1 takes the batch and board from mSplitBatch, not
    // from the text field, which also holds a board label. Mode 2 sends the typed text as the
    // batch number.
    private fun createParams(): SplitOrderSaveBody {
        val params = SplitOrderSaveBody()
        val outProducts = ArrayList<SplitSelectedGoodsReq>()
        val deriveProducts = ArrayList<SplitSelectedGoodsReq>()
        for (goods in outList) {
            outProducts.add(buildGoodParams(true, goods))
        }
        for (goods in inList) {
            deriveProducts.add(buildGoodParams(false, goods))
        }

        if (mType == 0) {
            params.set_same_batch(null)
            params.set_new_batch(null)
        } else if (mType == 1) {
            params.set_same_batch("1")
            params.set_new_batch(null)
            params.batch_number = mSplitBatch?.batch_number
            params.board_id = mSplitBatch?.board_id
            params.board_number = mSplitBatch?.board_number
        } else {
            params.set_same_batch(null)
            params.set_new_batch("1")
            params.batch_number = etv_batch_number.text.toString()
        }
        params.original_products = outProducts
        params.derive_products = deriveProducts
        params.tdate = tv_date.text.toString()
        params.note = et_note.text.toString()
        return params
    }

    // Originals keep their batch number. Derived goods have it cleared and carry a suggested price
    // only in a batch mode. unit_id is sent only for fixed multi-unit goods, and board_id only
    // when the board setting is on.
    private fun buildGoodParams(isOut: Boolean, item: SplitSelectedGoods): SplitSelectedGoodsReq {
        val params = SplitSelectedGoodsReq()
        params.product_id = item.product_id
        if (isOut) {
            params.batch_number = item.batch_number
        } else {
            params.batch_number = null
            if (mType != 0) {
                params.suggest_price = item.suggest_price
            }
        }
        params.is_fixed = item.ifFixed
        params.agent_sell_id = item.agent_sell_id
        params.warehouse_id = item.warehouse_id
        params.packageValue = item.packageValue
        params.weight = item.weight
        params.cost_price = item.cost_price
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            params.unit_id = item.unit_id
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            params.board_id = item.board_id
        }
        // The total cost is computed by the item and sent as a formatted string.
        params.cost_amount = NumberUtils.toString(item.getTotalCostAmount())
        return params
    }

    // Checks run in this order: warehouse, originals present, each original valid, derived goods
    // present, each derived good valid, then the batch text in modes 1 and 2. The first failure
    // shows a toast and stops.
    private fun checkData(): Boolean {
        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (outList.isEmpty()) {
            ToastUtils.show("请选择原件商品")
            return false
        }
        for (goods in outList) {
            if (!checkGoods(goods)) {
                return false
            }
        }
        if (inList.isEmpty()) {
            ToastUtils.show("请选择子件商品")
            return false
        }
        for (goods in inList) {
            if (!checkGoods(goods)) {
                return false
            }
        }

        if (mType == 1 || mType == 2) {
            // In mode 1 the field is filled by the batch chooser result, so this also checks that
            // a batch was picked.
            if (etv_batch_number.text.toString().isEmpty()) {
                ToastUtils.show("批次不能为空")
                return false
            }
        }

        return true
    }

    // Routes the back key through the confirmation below.
    public override fun onBackPressed() {
        onBack()
    }

    private fun onBack() {
        // Leaves at once when both lists are empty. Otherwise the user is warned that the added
        // goods will not be kept.
        if (inList.isEmpty() && outList.isEmpty()) {
            finish()
        } else {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("已添加了商品，返回后商品信息不保留。是否继续？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive { _, _ ->
                        finish()
                    }
                    .build().show()
        }
    }

    // Each ifFixed category is checked on its own: multi-unit and fixed items need a package
    // quantity above 0, while bulk and calibration items need a weight above 0. For example, a
    // bulk item with weight "0" fails. An item that matches none of the categories passes.
    private fun checkGoods(item: SplitSelectedGoods): Boolean {
        if (TransformUtil.isFixedMultiUnit(item.ifFixed)) {
            if (NumberUtils.toDouble(item.packageValue) <= 0) {
                ToastUtils.show("多单位商品请输入数量并大于0")
                return false
            }
        }

        if (TransformUtil.isBulk(item.ifFixed)) {
            if (NumberUtils.toDouble(item.weight) <= 0) {
                ToastUtils.show("散装商品请输入重量并大于0")
                return false
            }
        }

        if (TransformUtil.isFixed(item.ifFixed)) {
            if (NumberUtils.toInt(item.packageValue) <= 0) {
                ToastUtils.show("定装商品请输入数量并大于0")
                return false
            }
        }

        if (TransformUtil.isCalibration(item.ifFixed)) {
            if (NumberUtils.toDouble(item.weight) <= 0) {
                ToastUtils.show("非标定商品请输入重量并大于0")
                return false
            }
        }
        return true
    }

    /**
     * 复制单据
     */
    private fun updateCopyView(splitOrderDetail: SplitOrderDetail?) {
        // The source warehouse is taken from the first original product; with no originals, it
        // stays unset.
        if (splitOrderDetail != null) {
            if (splitOrderDetail.original_products != null) {
                outList.clear()
                outList.addAll(splitOrderDetail.original_products!!)
                outAdapter.notifyDataSetChanged()
                if (splitOrderDetail.original_products!!.size > 0) {
                    warehouseOutId = splitOrderDetail.original_products!![0].warehouse_id
                    tv_warehouse_out.text = splitOrderDetail.original_products!![0].warehouse_name
                }
            }
            // is_same_batch is checked first, so an order with both flags set opens in mode 1.
            if (splitOrderDetail.is_same_batch == "1") {
                mType = 1
            } else if (splitOrderDetail.is_new_batch == "1") {
                mType = 2
            } else {
                mType = 0
            }
            // Runs before the batch is restored because it clears mSplitBatch and the text field.
            refreshBatchUi()
            if (mType == 1) {
                mSplitBatch = SplitBatch()
                mSplitBatch!!.batch_number = splitOrderDetail.batch_number
                mSplitBatch!!.board_id = splitOrderDetail.board_id
                mSplitBatch!!.board_number = splitOrderDetail.board_number
                // The shown text is the batch, two spaces, then the board label when a board
                // number exists, the same format the chooser result uses.
                etv_batch_number.setText(splitOrderDetail.batch_number + "  " + if (splitOrderDetail.board_number.isNullOrEmpty()) "" else ("板号:" + splitOrderDetail.board_number!!))
            } else {
                etv_batch_number.setText(splitOrderDetail.batch_number)
            }
            if (splitOrderDetail.derive_products != null) {
                inList.clear()
                inList.addAll(splitOrderDetail.derive_products!!)
                inAdapter.notifyDataSetChanged()
            }
            tv_date.text = splitOrderDetail.tdate
            et_note.setText(splitOrderDetail.note)
        }
    }

    // The result code is not checked: any returned data for a known request code is applied.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4137 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking a different warehouse discards the originals and resets any batch mode.
            // Derived goods are kept.
            if (warehouseOutId != warehouse.warehouse_id) {
                warehouseOutId = warehouse.warehouse_id
                outList.clear()
                outAdapter.notifyDataSetChanged()
                if (mType == 1 || mType == 2) {
                    mType = 0
                    refreshBatchUi()
                }
                tv_warehouse_out.text = warehouse.name
            }
        } else if (requestCode == 4144 && data != null) {
            // Warehouse chosen from inside the open edit dialog is passed to that dialog.
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            keyboardHelper?.setWarehouse(warehouse.warehouse_id, warehouse.name)
        } else if (requestCode == 4439 && data != null) {
            // The chosen batch is stored for createParams, and a readable label is shown in the
            // disabled field.
            val batch = data.getSerializableExtra("batch") as SplitBatch
            mSplitBatch = batch
            etv_batch_number.setText(batch.batch_number + "  " + (if (batch.board_number.isNullOrEmpty()) "" else ("板号:" + batch.board_number)))
        } else if (requestCode == 4147 && data != null) {
            // The local list shadows the field. Each returned original is stamped with the current
            // warehouse, and a batch mode is reset if none of them has a batch.
            val outList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
            var hasBatchNumber = false
            for (goods in outList) {
                goods.warehouse_id = warehouseOutId
                if (!goods.batch_number.isNullOrEmpty()) {
                    hasBatchNumber = true
                }
            }
            if (!hasBatchNumber) {
                if (mType == 1 || mType == 2) {
                    mType = 0
                    refreshBatchUi()
                }
            }
            this.outList.clear()
            this.outList.addAll(outList)
            this.outAdapter.notifyDataSetChanged()
            // Derived rows are redrawn too, since the batch mode may have changed.
            inAdapter.notifyDataSetChanged()
        } else if (requestCode == 4148 && data != null) {
            // Replaces the derived goods with the picker's list.
            val inList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
            this.inList.clear()
            this.inList.addAll(inList)
            this.inAdapter.notifyDataSetChanged()
        } else if (requestCode == 4356 && data != null) {
            // Board details are passed to the open edit dialog.
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }

    // Adds an always-visible toolbar action.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史列表")
        item.setIcon(R.drawable.ic_history_list_black_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                // Opens the split order list.
                startActivity(Intent(activity, SplitListActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
