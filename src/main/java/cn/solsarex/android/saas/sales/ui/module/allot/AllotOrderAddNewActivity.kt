/*
 * Screen for building a stock transfer order between two warehouses. It starts blank, filled with
 * the global warehouse and a saved date; loaded from a purchase id through the presenter; or
 * copied from an order detail passed in the intent. Warehouse and goods pickers, and the board
 * picker used by the item edit dialog, return through onActivityResult by request code.
 * selectedList is shared by the adapter, the totals and the save body, so each change to it is
 * followed by a refresh. Orders are saved as draft state "3" or submitted as state "0".
 */
package cn.solsarex.android.saas.sales.ui.module.allot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AllotOrderDetail
import cn.solsarex.android.saas.sales.entity.AllotOrderGoodParams
import cn.solsarex.android.saas.sales.entity.AllotOrderGoods
import cn.solsarex.android.saas.sales.entity.AllotOrderSaveBody
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.module.allot.goods.GoodsListActivity
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.widget.AllotGoodsNewAdapter
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import cn.solsarex.android.saas.sales.util.keyboard.allot.KeyboardHelperAllot

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_allot_order_add_new.*

/**
 * 添加新库存调拨订单
 */
class AllotOrderAddNewActivity : ProgressActivity() {

    // Stays false until the presenter's auth check calls returnCheckAllotPriceAuthResult. It is
    // passed to the goods list and the edit dialog, and sent as have_auth.
    var isAllotPriceEnable: Boolean = false

    private var orderDetail: AllotOrderDetail? = null
    private var purchaseId: String? = null
    private var warehouseOutId: String? = null
    private var warehouseInId: String? = null

    private lateinit var presenter: AllotOrderAddPresenter
    // The adapter wraps this same list instance, so the code mutates the list in place and never
    // reassigns it; reassigning would leave the adapter showing a stale list.
    var selectedList: ArrayList<AllotOrderGoods> = arrayListOf()
    var selectedAdapter = AllotGoodsNewAdapter(selectedList)
    // Kept after the dialog opens so a board result (4356) can be forwarded to it and a confirmed
    // delete can dismiss it.
    private var keyboardHelper: KeyboardHelperAllot? = null

    companion object {

        /**
         * onLoad loads the order for this id through presenter.addStockAllot.
         */
        fun start(context: Context, purchaseId: String?) {
            val intent = Intent(context, AllotOrderAddNewActivity::class.java)
            intent.putExtra("object_id", purchaseId)
            context.startActivity(intent)
        }

        /**
         * The detail travels as a Serializable extra and takes precedence over a purchase id in
         * onLoad.
         */
        fun startForCopy(context: Context, detail: AllotOrderDetail?) {
            val intent = Intent(context, AllotOrderAddNewActivity::class.java)
            intent.putExtra("intent_action", "copy")
            intent.putExtra(Constant.INTENT_OBJECT, detail)
            context.startActivity(intent)
        }

    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_allot_order_add_new
    }

    override fun onInit(savedInstanceState: Bundle?) {
        setToolbarTitle("库存调拨")

        presenter = AllotOrderAddPresenter(this)

        if (intent.hasExtra("object_id")) {
            purchaseId = intent.getStringExtra("object_id")
        }

        if (intent.hasExtra(Constant.INTENT_OBJECT)) {
            orderDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as AllotOrderDetail?
        }

        // Defaults apply only to a fresh order, with neither a purchase id nor a detail. The
        // in-warehouse stays empty until the user picks one.
        if ((purchaseId.isNullOrEmpty()) && orderDetail == null) {
            warehouseOutId = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            tv_warehouse_out.text = SpEntityUtil.getGlobalWarehouse()?.name
            tv_date.text = SpUtils.getString("sp_tdate")
        }

        ll_warehouse_out.setOnClickListener {
            // Request codes 4137 (out) and 4144 (in) are matched in onActivityResult.
            WarehouseListActivity.start(this, 4137)
        }

        ll_warehouse_in.setOnClickListener {
            WarehouseListActivity.startForAll(this, 4144)
        }

        tv_product_add.setOnClickListener {
            // Goods are picked from the out warehouse, so a warehouse must be chosen first. The
            // picker's result arrives under 4116 and replaces the whole selection.
            if (warehouseOutId.isNullOrEmpty()) {
                ToastUtils.show("请选择调出仓库")
                return@setOnClickListener
            }
            GoodsListActivity.start(this, warehouseOutId ?: "", selectedList, isAllotPriceEnable)
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        rv_goods.adapter = selectedAdapter
        rv_goods.isNestedScrollingEnabled = false
        // Opens the edit dialog for that row. The position is kept so the edited item replaces the
        // same slot.
        selectedAdapter.setOnItemClickListener { adapter, view, position ->
            val goodsItem = adapter.getItem(position) as AllotOrderGoods
            showGoodEditDialog(goodsItem, position)
        }

        ll_date.setOnClickListener {
            // The current date text is passed as the picker's starting value.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        //草稿
        btn_draft.setOnClickListener {
            // Validation runs before the double-click guard, so an invalid tap still shows its
            // toast.
            if (!checkData()) {
                return@setOnClickListener
            }
            if (!ClickUtils.isFastDoubleClick(view_id = it.id)) {
                presenter.requestAllotOrderSave(buildBody("3"))
            }
        }

        btn_submit.setOnClickListener {
            if (!checkData()) {
                return@setOnClickListener
            }
            if (!ClickUtils.isFastDoubleClick(view_id = it.id)) {
                presenter.requestAllotOrderSave(buildBody("0"))
            }
        }

    }

    override fun onLoad() {
        // Runs on every load. Until the result arrives, isAllotPriceEnable stays at its previous
        // value.
        presenter.checkAllotPriceAuth()

        // A copied detail is shown directly with no request. Otherwise a non-empty purchase id
        // triggers a load, and a fresh order loads nothing.
        if (orderDetail != null) {
            updateCopyView(orderDetail as AllotOrderDetail)
        } else {
            if (!purchaseId.isNullOrEmpty()) {
                presenter.addStockAllot(purchaseId)
            }
        }
    }

    //返回权限
    fun returnCheckAllotPriceAuthResult(auth: Boolean) {
        isAllotPriceEnable = auth
    }

    //返回库存调拨详情
    fun returnAddStockAllotResult(t: AllotOrderDetail?) {
        setAllotData(false, t)
    }

    // A null detail leaves the screen unchanged. For a copy, each product's price is reset to its
    // cost_price before display. The list is cleared even when products is null, which leaves the
    // selection empty.
    private fun setAllotData(isCopy: Boolean, t: AllotOrderDetail?) {
        if (t == null) {
            return
        }
        this.warehouseOutId = t.out_warehouse_id
        warehouseInId = t.in_warehouse_id

        tv_warehouse_out.text = t.out_warehouse_name
        tv_warehouse_in.text = t.in_warehouse_name

        selectedList.clear()
        t.products?.let {
            if (isCopy) {
                it.forEach { item ->
                    item.price = item.cost_price
                }
            }

            selectedList.addAll(it)
        }
        selectedAdapter.notifyDataSetChanged()

        tv_date.text = t.tdate
        et_note.setText(t.note)
        initGoodView()
    }

    //初始化商品
    private fun initGoodView() {
        // An empty selection hides both the list and the totals row, but count still runs.
        if (selectedList.isNotEmpty()) {
            rv_goods.visibility = View.VISIBLE
            ll_goods_total.visibility = View.VISIBLE
        } else {
            rv_goods.visibility = View.GONE
            ll_goods_total.visibility = View.GONE
        }
        count()
    }

    //计算数量和重量
    private fun count() {
        // Quantity sums packageValue as integers: values "2" and "3" give 5.
        var totalQuantity = 0
        selectedList.forEach {
            totalQuantity += NumberUtils.toInt(it.packageValue)
        }
        var totalWeight = 0.00
        selectedList.forEach {
            // Weight skips items that are fixed or fixed multi-unit. With weights 10 and 5 where
            // the second is fixed, the total is 10.
            if (!it.isFixed && !TransformUtil.isFixedMultiUnit(it.ifFixed)) {
                totalWeight += NumberUtils.toDouble(UnitUtils.getWeightWithUnit(it.weight))
            }
        }

        tv_total_quantity.text = String.format("数量：%s件", NumberUtils.toStringDecimal(totalQuantity))
        tv_total_weight.text = String.format("%s%s", NumberUtils.toStringDecimal(totalWeight), SystemSettingsUtils.getWeightUnit())
    }

    //商品编辑
    private fun showGoodEditDialog(goodsItem: AllotOrderGoods, position: Int) {
        // A new helper is created on each open, replacing the earlier reference that
        // onActivityResult and the delete dialog use.
        keyboardHelper = KeyboardHelperAllot()
        keyboardHelper?.createDialog(this.activity as AppCompatActivity, goodsItem, warehouseOutId,
            showPacket = true, canShowAllotPrice = isAllotPriceEnable,
            isMainThread = true, showBoard = false)?.setOnClickListener(object : KeyboardHelperAllot.OnClickListener {
                override fun onConfirm(goods: AllotOrderGoods) {
                    // The edited copy takes the old position, so row order is kept.
                    selectedList.removeAt(position)
                    selectedList.add(position, goods)
                    selectedAdapter.notifyDataSetChanged()
                    count()
                }

                override fun onRemove() {
                    showDeleteGoodDialog(position)
                }
            })
        keyboardHelper?.show()
    }

    //删除商品
    private fun showDeleteGoodDialog(position: Int) {
        MaterialDialog.Builder(this)
            .title("提示")
            .content("确定删除该商品？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                selectedAdapter.remove(position)
                // Closes the edit dialog that led here. initGoodView then recounts and hides the
                // list if it is now empty.
                keyboardHelper?.dismiss()
                initGoodView()
            }.show()
    }

    //更新复制的数据
    private fun updateCopyView(orderDetail: AllotOrderDetail) {
        setAllotData(true, orderDetail)
    }

    //构建body
    private fun buildBody(orderState: String): AllotOrderSaveBody {
        val body = AllotOrderSaveBody()
        //调出仓库
        body.out_warehouse_id = warehouseOutId
        //调入仓库
        body.in_warehouse_id = warehouseInId
        // Each selected item is reduced to the fields the save body carries. board_id is sent only
        // when the board setting is on.
        val products = arrayListOf<AllotOrderGoodParams>()
        selectedList.forEach {
            val params = AllotOrderGoodParams()
            params.apply {
                packageValue = it.packageValue
                weight = it.weight
                product_id = it.product_id
                batch_number = it.batch_number
                agent_sell_id = it.agent_sell_id
                price = it.price

                if (SystemSettingsUtils.isOpenBoard()) {
                    //台板id
                    board_id = it.board_id
                }
            }
            products.add(params)
        }
        body.products = products
        //日期
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.state = orderState
        // Encodes the price permission as 1 or 0.
        body.have_auth = if (isAllotPriceEnable) 1 else 0
        return body
    }

    //检验数据
    private fun checkData(): Boolean {
        // Checks run in order, and the first failure shows its toast and returns false. Both
        // warehouses must be set and different, and at least one good must be selected.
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

        if (selectedList.isEmpty()) {
            ToastUtils.show("请选择商品")
            return false
        }

        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // resultCode is not checked here, only that data is present. Picking the same out
            // warehouse keeps the goods. Picking a different one clears them, because goods were
            // chosen from the old warehouse. The in warehouse is not compared here; checkData
            // catches a match later.
            requestCode == 4137 && data != null -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                if (warehouseOutId != warehouse?.warehouse_id) {
                    warehouseOutId = warehouse?.warehouse_id
                    tv_warehouse_out.text = warehouse?.name
                    selectedList.clear()
                    selectedAdapter.notifyDataSetChanged()
                    initGoodView()
                }
            }

            requestCode == 4144 && data != null -> {
                val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
                if (warehouseOutId == warehouse?.warehouse_id) {
                    ToastUtils.show("请选择不同仓库")
                    return
                }
                warehouseInId = warehouse?.warehouse_id
                tv_warehouse_in.text = warehouse?.name
            }

            requestCode == 4116 && data != null -> {
                // The picker returns the full selection, so it replaces the list rather than
                // adding to it.
                val goodsList = data.getSerializableExtra("goodsList") as ArrayList<AllotOrderGoods>

                selectedList.clear()
                selectedList.addAll(goodsList)
                selectedAdapter.notifyDataSetChanged()
                initGoodView()
            }

            // Only a confirmed board pick is forwarded to the open edit dialog. If no dialog was
            // ever opened, the helper is null and the result is dropped.
            requestCode == 4356 && resultCode == Activity.RESULT_OK && data != null -> {
                //台板
                val boardId = data.getStringExtra("BoardId")
                val boardNumber = data.getStringExtra("BoardNumber")
                val costPrice = data.getStringExtra("CostPrice")
                keyboardHelper?.setBoardId(boardId, boardNumber, costPrice)
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a history entry that is always shown in the toolbar. onOptionsItemSelected opens
        // the order list when it is tapped.
        val menuItem = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "历史列表")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_history_list_white_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                startActivity(Intent(this, AllotOrderListActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
