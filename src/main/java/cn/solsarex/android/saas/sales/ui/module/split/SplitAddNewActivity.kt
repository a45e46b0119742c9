/*
 * Builds a new split order from two goods lists: original items taken from one chosen outbound
 * warehouse, and derived items. It also collects a date, a note and a same-batch flag, then hands
 * the order to SplitAddPresenter. onInit fills the defaults, either from a copied SplitOrderDetail
 * or from the global warehouse and a saved date, and then wires every click listener. Picker
 * screens send their results back through onActivityResult, which replaces whole lists. Tapping an
 * item opens a KeyboardHelperSplit dialog that edits that item in place. warehouseOutId, outList
 * and inList are shared by every step, and submitting runs checkData before createParams.
 */
package cn.solsarex.android.saas.sales.ui.module.split

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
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
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.split.KeyboardHelperSplit
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_split_add_new.*

import java.io.Serializable

class SplitAddNewActivity : ToolbarActivity() {

    /**
     * Assigned in onInit before the submit listener is attached, so it is always set by the time a
     * submit tap can reach it.
     */
    private lateinit var splitAddPresenter: SplitAddPresenter
    /**
     * A new helper is created on every item tap and kept here, so that the delete confirmation and
     * later activity results can reach the dialog that is open now; it stays null until the first
     * tap.
     */
    private var keyboardHelper: KeyboardHelperSplit? = null
    /**
     * While this is null or empty, no original goods can be added and the order cannot be
     * submitted; changing it through the warehouse picker empties outList.
     */
    private var warehouseOutId: String? = null
    private var outList = ArrayList<SplitSelectedGoods>()
    /**
     * The adapter wraps this exact ArrayList instance, so the code changes the list in place and
     * then notifies; assigning a new list to outList would leave the adapter showing the old one.
     */
    private var outAdapter = SplitSelectOutAdapter(outList)
    private var inList = ArrayList<SplitSelectedGoods>()
    private var inAdapter = SplitSelectInAdapter(inList)

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SplitAddNewActivity::class.java))
        }

        // A null detail still adds the extra key, so onInit takes the copy branch, updateCopyView
        // returns at once, and no global warehouse or saved date is applied.
        fun startForCopy(context: Context, detail: SplitOrderDetail?) {
            val intent = Intent(context, SplitAddNewActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detail as Serializable?)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_split_add_new)
        onInit()
    }

    private fun onInit() {
        setToolbarTitle("拆卸开单")
        splitAddPresenter = SplitAddPresenter(this)

        // A copied order supplies its own warehouse, goods, date and note; otherwise the global
        // warehouse and the saved date are used.
        if (intent.hasExtra(Constant.INTENT_OBJECT)) {
            val detail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as SplitOrderDetail?
            updateCopyView(detail)
        } else {
            warehouseOutId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            tv_warehouse_out.text = SpEntityUtil.getGlobalWarehouse()?.name
            tv_date.text = SpUtils.getString("sp_tdate")
        }
        // Colours the "*" in the warehouse label red.
        SpanUtil.setTextColorSpan(tv_warehouse_out_label,
                ContextCompat.getColor(this, R.color.color_ff0000), "*")
        //仓库
        ll_warehouse_out.setOnClickListener {
            // The picked Warehouse comes back in onActivityResult under request code 4137.
            WarehouseListActivity.start(this, 4137)
        }
        //选择原件 outList
        tv_product_add.setOnClickListener {
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择原件仓库")
                return@setOnClickListener
            }

            // The current selection is passed along; the picked list returns under
            // REQUEST_CODE_GOODS_LIST_OUT and replaces outList.
            GoodsListOutActivity.start(this, outList, warehouseOutId)
        }

        rv_parent.layoutManager = LinearLayoutManager(this)
        rv_parent.adapter = outAdapter
        rv_parent.isNestedScrollingEnabled = false
        // Original items open the editor in mode 1; derived items below use mode 2.
        outAdapter.setOnItemClickListener { _, _, i ->
            val itemData = outAdapter.getItem(i) as SplitSelectedGoods
            showGoodEditDialog(itemData, i, true)
        }

        // Only switching on is checked. It needs at least one original item, and the first one
        // must have a batch number. When the switch is reset to false, the listener fires again
        // with isChecked false and returns at once.
        sv_split_same_batch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) return@setOnCheckedChangeListener
            if (!outList.isEmpty() && outList.size > 0) {
                if (TextUtils.isEmpty(outList[0].batch_number)) {
                    ToastUtils.showShort("非批次不支持拆入到同一批次中")
                    sv_split_same_batch.isChecked = false
                }
            } else {
                ToastUtils.showShort("请选择原件商品")
                sv_split_same_batch.isChecked = false
            }

        }

        //选择子件 inList
        tv_product_add_child.setOnClickListener {
            // Derived goods can be picked only after original goods exist; no warehouse is passed
            // for them.
            if (outList.isEmpty()) {
                ToastUtils.show("请选择原件商品")
                return@setOnClickListener
            }

            GoodsListInActivity.start(this, inList, null)
        }

        rv_child.layoutManager = LinearLayoutManager(this)
        rv_child.adapter = inAdapter
        rv_child.isNestedScrollingEnabled = false
        inAdapter.setOnItemClickListener { _, _, i ->
            val itemData = inAdapter.getItem(i) as SplitSelectedGoods
            showGoodEditDialog(itemData, i, false)
        }

        ll_date.setOnClickListener {
            // The picker opens on the date shown now and writes the chosen date string back to
            // tv_date.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        btn_submit.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }

            // Reached only when checkData passes; the body is rebuilt from the lists and views on
            // every tap.
            splitAddPresenter.saveSplitAddOrder(createParams())
        }
    }

    /**
     * The dialog edits a copy of the item: onConfirm swaps the returned goods object into the same
     * position of the matching list, and onRemove asks for confirmation first.
     */
    private fun showGoodEditDialog(goodsItem: SplitSelectedGoods, position: Int, isOut: Boolean) {
        keyboardHelper = KeyboardHelperSplit()
        keyboardHelper?.createDialog(activity as AppCompatActivity, goodsItem, warehouseOutId, true, if (isOut) 1 else 2)
                ?.setOnClickListener(object : KeyboardHelperSplit.OnClickListener {
                    override fun onConfirm(goods: SplitSelectedGoods) {
                        if (isOut) {
                            // Removing and then inserting at the same index replaces the entry
                            // without changing the list order.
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
        keyboardHelper?.show()
    }

    private fun showDeleteGoodDialog(position: Int, isOut: Boolean) {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    if (isOut) {
                        outAdapter.remove(position)
                    } else {
                        inAdapter.remove(position)
                    }
                    // The editor closes only after the deletion is confirmed; cancelling leaves it
                    // open.
                    keyboardHelper?.dismiss()
                }
                .show()
    }

    /**
     * Maps each list in its shown order, original items to original_products and derived items to
     * derive_products.
     */
    private fun createParams(): SplitOrderSaveBody {
        val body = SplitOrderSaveBody()
        val productList = ArrayList<SplitSelectedGoodsReq>()
        val derivationList = ArrayList<SplitSelectedGoodsReq>()
        outList.forEach {
            productList.add(buildGoodParams(it))
        }
        inList.forEach {
            derivationList.add(buildGoodParams(it))
        }

        // The switch state is sent as a string: switched on gives "1", switched off gives "0".
        body.is_same_batch = (if (sv_split_same_batch.isChecked()) "1" else "0")
        body.original_products = productList
        body.derive_products = derivationList
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()

        return body
    }

    /**
     * Copies the item fields into the request. unit_id is sent only for fixed multi-unit goods,
     * and board_id only when the board setting is on. cost_amount is totalCostAmount_2 turned into
     * a string.
     */
    private fun buildGoodParams(item: SplitSelectedGoods): SplitSelectedGoodsReq {
        val req = SplitSelectedGoodsReq()
        req.product_id = item.product_id
        req.batch_number = item.batch_number
        req.is_fixed = item.getIfFixed()
        req.agent_sell_id = item.agent_sell_id
        req.warehouse_id = item.warehouse_id
        req.packageValue = item.packageValue
        req.weight = item.weight
        req.cost_price = item.cost_price
        if (TransformUtil.isFixedMultiUnit(item.getIfFixed())) {
            req.unit_id = item.unit_id
        }
        if (SystemSettingsUtils.isOpenBoard()) {
            req.board_id = item.board_id
        }
        req.cost_amount = NumberUtils.toString(item.totalCostAmount_2)

        return req
    }

    /**
     * Checks run in this order and stop at the first failure, with one toast: warehouse, then
     * original items, then derived items. Each list must be non-empty and pass checkGoods item by
     * item.
     */
    private fun checkData(): Boolean {

        if (warehouseOutId.isNullOrEmpty()) {
            ToastUtils.show("请选择仓库")
            return false
        }

        if (outList.isEmpty()) {
            ToastUtils.show("请选择原件商品")
            return false
        } else {
            for (item in outList) {
                if (!checkGoods(item)) {
                    return false
                }
            }
        }
        if (inList.isEmpty()) {
            ToastUtils.show("请选择子件商品")
            return false
        } else {
            for (item in inList) {
                if (!checkGoods(item)) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * The rule depends on getIfFixed: multi-unit and fixed goods need packageValue above zero,
     * while bulk and calibration goods need weight above zero. A bulk item with weight 0 fails,
     * and a type matching none of the checks passes.
     */
    private fun checkGoods(item: SplitSelectedGoods): Boolean {
        if (TransformUtil.isFixedMultiUnit(item.getIfFixed()) && NumberUtils.toDouble(item.packageValue) <= 0) {
            ToastUtils.show("多单位商品请输入数量并大于0")
            return false
        }
        if (TransformUtil.isBulk(item.getIfFixed()) && NumberUtils.toDouble(item.weight) <= 0) {
            ToastUtils.show("散装商品请输入重量并大于0")
            return false
        }
        if (TransformUtil.isFixed(item.getIfFixed()) && NumberUtils.toInt(item.packageValue) <= 0) {
            ToastUtils.show("定装商品请输入数量并大于0")
            return false
        }
        if (TransformUtil.isCalibration(item.getIfFixed()) && NumberUtils.toDouble(item.weight) <= 0) {
            ToastUtils.show("非标定商品请输入重量并大于0")
            return false
        }
        return true
    }

    /**
     * outList is filled before the switch is set, so the switch listener's batch check runs
     * against the copied items. The warehouse is taken from the first original item.
     */
    private fun updateCopyView(detail: SplitOrderDetail?) {
        if (detail == null) return
        detail.original_products?.let {
            outList.clear()
            outList.addAll(it)
            outAdapter.notifyDataSetChanged()
            if(it.size > 0) {
                warehouseOutId = it[0].warehouse_id
                tv_warehouse_out.text = it[0].warehouse_name
            }
        }
        // is_batch "1" turns the switch on; any other value, or null, turns it off.
        sv_split_same_batch.isChecked = detail.is_batch == "1"
        detail.derive_products?.let {
            inList.clear()
            inList.addAll(it)
            inAdapter.notifyDataSetChanged()
        }
        tv_date.text = detail.tdate
        et_note.setText(detail.note)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4137 && data != null) {
            val item = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Picking the same warehouse again keeps the list. A different warehouse clears the
            // original items chosen for the old one.
            if (warehouseOutId != item.warehouse_id) {
                warehouseOutId = item.warehouse_id
                outList.clear()
                outAdapter.notifyDataSetChanged()
                tv_warehouse_out.text = item.name
            }
        } else if (requestCode == 4144 && data != null) {
            val item = data.getSerializableExtra("intent_warehouse") as Warehouse
            // Results with code 4144 carry a Warehouse that is passed to the editor dialog open
            // now, if there is one.
            keyboardHelper?.setWarehouse(item.warehouse_id, item.name)
        } else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_OUT && data != null) {
            // Every picked original is stamped with the current warehouse. One item without a
            // batch number turns the same-batch switch off, and then the whole list replaces
            // outList.
            val dataList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
            for (i in dataList) {
                i.warehouse_id = warehouseOutId

                //非批次商品不能拆入到同一批次中
                if (i.batch_number.isNullOrEmpty()) {
                    sv_split_same_batch.isChecked = false
                }
            }
            outList.clear()
            outList.addAll(dataList)
            outAdapter.notifyDataSetChanged()
        } else if (requestCode == Constant.REQUEST_CODE_GOODS_LIST_IN && data != null) {
            // The returned derived list replaces inList as a whole, with no merge.
            val dataList = data.getSerializableExtra("list") as ArrayList<SplitSelectedGoods>
            inList.clear()
            inList.addAll(dataList)
            inAdapter.notifyDataSetChanged()
        } else if (requestCode == 4356 && data != null) {
            // Results with code 4356 forward the board id, board number and cost price to the open
            // editor dialog.
            val boardId = data.getStringExtra("BoardId")
            val boardNumber = data.getStringExtra("BoardNumber")
            val costPrice = data.getStringExtra("CostPrice")
            keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史列表")
                .setIcon(R.drawable.ic_history_list_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens the split order list; the tap still goes on to the superclass handler.
            startActivity(Intent(activity, SplitListActivity::class.java))
        }
        return super.onOptionsItemSelected(item)

    }

}
