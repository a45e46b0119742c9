/*
 * Builds a replenishment order from a supplier, warehouse, batch number, business date, note and
 * list of goods, then submits it through ReplenishService. onCreate fills the form from intent
 * extras: a supplier with its products, or a whole order to copy. When the order is not a copy,
 * the warehouse comes from the global warehouse instead. onCreate also wires the pickers, whose
 * results return through onActivityResult. goodsList is the shared state: the adapter renders it
 * directly, and every change to it is followed by a refresh and checkGoods. save validates the
 * fields in order, builds a ReplenishGoodItem and, on a non-null reply, opens the detail screen
 * and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ComplainGoodEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.goods.GoodsListReplenishActivity
import cn.solsarex.android.saas.sales.ui.widget.ReplenishGoodGoodItemAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishGood

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.listener.OnItemClickListener

class ReplenishGoodActivity : ToolbarActivity() {

    /**
     * Holds the edit dialog most recently opened by showGoodEditDialog, so the delete confirmation
     * can dismiss it.
     */
    private var keyboardHelper: KeyboardHelper_ReplenishGood? = null
    /**
     * Stays null until set from the intent, a copy or the picker; save refuses to submit while it
     * is null.
     */
    private var supplier: Supplier? = null
    private var warehouse: Warehouse? = null
    /**
     * One list backs both the adapter and the submitted products; it is only mutated in place and
     * never reassigned, so the adapter always sees the current contents.
     */
    private val goodsList: ArrayList<GoodsItem> = ArrayList()
    private val mGoodAdapter = ReplenishGoodGoodItemAdapter(goodsList)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_replenish_good)
        setToolbarTitle("补货单")

        // Marks the required labels with a red asterisk span; save rejects the form when supplier,
        // warehouse id or batch number is missing.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_supplier_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_warehouse_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_batch_label), ContextCompat.getColor(this, R.color.color_ff0000), "*")

        // The default business date is the stored "sp_tdate" preference; copyData overwrites it
        // for a copied order.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")

        findViewById<RecyclerView>(R.id.rv_goods).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = mGoodAdapter
            // Tapping a row opens the edit dialog for the goods item at that position.
            mGoodAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
                showGoodEditDialog(goodsList[position], position)
            })
        }

        // Starts hidden; checkGoods shows it once the list has at least one item.
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE

        // A non-empty supplierId extra fixes the supplier and turns the passed products into goods
        // lines.
        val supplierId = intent.getStringExtra("supplierId")
        if (!supplierId.isNullOrEmpty()) {
            supplier = Supplier()
            supplier?.supplier_id = supplierId
            supplier?.name = intent.getStringExtra("supplierName")
            findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
            // Each ComplainGoodEntity becomes a GoodsItem carrying its name, product id and fixed
            // flag, with package value and weight both starting at "0"; a null or empty list
            // leaves goodsList empty.
            val list = intent.getSerializableExtra("products") as ArrayList<ComplainGoodEntity>?
            goodsList.clear()
            if (list?.isNotEmpty() == true) {
                list.forEach {
                    val item = GoodsItem()
                    item.name = it.name
                    item.product_id = it.product_id
                    item.ifFixed = it.is_fixed
                    item.packageValue = "0"
                    item.weight = "0"
                    goodsList.add(item)
                }
            }
            checkGoods()
        }

        // A copy replaces supplier, warehouse, batch, goods, date and note from the passed order,
        // so it overrides any supplier set above.
        if (intent.getBooleanExtra("is_copy", false)) {
            val detail = intent.getSerializableExtra("detail") as ReplenishGoodItem
            copyData(detail)
        } else {
            warehouse = Warehouse()
            // If no global warehouse is stored, both fields stay null, so adding goods and saving
            // will both ask for a warehouse.
            warehouse?.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            warehouse?.name = SpEntityUtil.getGlobalWarehouse()?.name
            findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
        }

        findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            SupplierListActivity.start(this)
        }

        //选择仓库
        findViewById<LinearLayout>(R.id.ll_warehouse).setOnClickListener {
            WarehouseListActivity.startFilterWarehouse(this)
        }

        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            // The picker opens at the date currently shown and writes the chosen string back to
            // tv_date, which save reads.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }, findViewById<TextView>(R.id.tv_date).text.toString())
        }
        findViewById<TextView>(R.id.tv_product_add).setOnClickListener {
            // Goods are picked per warehouse, so a warehouse id must be set first.
            if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            // Passes the warehouse id and the current goodsList; the returned selection replaces
            // the list wholesale in onActivityResult.
            GoodsListReplenishActivity.start(this, warehouse?.warehouse_id ?: "", goodsList, null, 1)
        }

        findViewById<Button>(R.id.btn_draft).setOnClickListener {
            // Both buttons run the same save and differ only in the state code: "3" here and "0"
            // for btn_give.
            save("3")
        }
        findViewById<Button>(R.id.btn_give).setOnClickListener {
            save("0")
        }
    }


    //复制订单
    private fun copyData(data: ReplenishGoodItem) {
        supplier = Supplier()
        supplier?.supplier_id = data.supplier_id
        supplier?.name = data.supplier_name
        findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name

        //仓库
        warehouse = Warehouse()
        warehouse?.warehouse_id = data.warehouse_id
        warehouse?.name = data.warehouse_name
        findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name

        findViewById<EditText>(R.id.etv_batch_number).setText(data.batch_number)

        // Each copied product's id is set to null before reuse, so the saved order carries no ids
        // from the source order's lines.
        data.products?.forEach {
            it.id = null
        }

        goodsList.clear()
        // A null products list leaves the goods empty, and checkGoods then hides the bottom bars.
        data.products?.let { goodsList.addAll(it) }
        mGoodAdapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.tv_date).text = data.tdate
        findViewById<EditText>(R.id.et_note).setText(data.note)

        checkGoods()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4097: warehouse picker, 4131: supplier picker, 4116: goods picker
        if (requestCode == 4097 && data != null) {
            (data.getSerializableExtra("intent_warehouse") as Warehouse?)?.let {
                // Picking the same warehouse id again keeps the current object and label
                // unchanged.
                if (warehouse?.warehouse_id != it.warehouse_id) {
                    warehouse = it
                    findViewById<TextView>(R.id.tv_warehouse_name).text = warehouse?.name
                }
            }
        } else if (requestCode == 4131 && data != null) {
            // Unlike the warehouse result, any returned supplier replaces the current one, even if
            // it is the same.
            supplier = data.getSerializableExtra("supplier") as Supplier
            findViewById<TextView>(R.id.tv_supplier_name).text = supplier?.name
        } else if (requestCode == 4116 && data != null) {
            // The picker's selection replaces the whole list; an empty selection clears it, and
            // checkGoods hides the bottom bars.
            val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(list)
            mGoodAdapter.notifyDataSetChanged()
            checkGoods()
        }
    }

    /**
     * Keeps both bottom containers in step with the list: visible with one or more items, gone
     * when empty; it is called after every change to goodsList.
     */
    private fun checkGoods() {
        if (goodsList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.view_bottom).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.view_bottom).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds a history entry that always shows as a toolbar icon; selecting it opens
        // ReplenishGoodListActivity.
        menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "历史数据").let {
            it.setIcon(R.drawable.ic_history_list_black_24dp)
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, ReplenishGoodListActivity::class.java))
        }
        // Every item, including the history entry, still falls through to the superclass handler.
        return super.onOptionsItemSelected(item)
    }

    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        // A new helper is built on each tap and replaces the stored reference, so the delete
        // dialog dismisses the latest one.
        keyboardHelper = KeyboardHelper_ReplenishGood()
        keyboardHelper?.let {
            it.createDialog(this, goodsItem, warehouse?.warehouse_id, true)
            it.show()
            it.setOnClickListener(object : KeyboardHelper_ReplenishGood.OnClickListener {
                override fun onConfirm(goodsItem: GoodsItem?) {
                    if (goodsItem != null) {
                        // On confirm, the edited item is swapped in at the same index, which keeps
                        // the row order; a null result changes nothing.
                        goodsList.removeAt(position)
                        goodsList.add(position, goodsItem)
                        mGoodAdapter.notifyDataSetChanged()
                        checkGoods()
                    }
                }

                override fun onRemove() {
                    // Removal goes through a confirmation first, and the edit dialog stays open
                    // until the user confirms.
                    showDeleteDialog(position)
                }
            })
        }
    }

    private fun showDeleteDialog(position: Int) {
        // On confirm, the open edit dialog is dismissed, then the row at the captured position is
        // removed and the list refreshed; cancelling leaves both as they were.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    keyboardHelper?.dismiss()

                    goodsList.removeAt(position)
                    mGoodAdapter.notifyDataSetChanged()
                    checkGoods()
                }.show()
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: supplier, warehouse
     * id, batch number, at least one good, then date. For example, with supplier and warehouse set
     * but an empty batch field, only the batch toast appears and no request is sent.
     */
    private fun save(state: String) {
        if (supplier == null) {
            ToastUtils.show("请选择供应商")
            return
        }
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            ToastUtils.show("请选择仓库")
            return
        }
        val batch_number = findViewById<EditText>(R.id.etv_batch_number).text.toString()
        if (batch_number.isEmpty()) {
            ToastUtils.show("请输入批次号")
            return
        }
        if (goodsList.size == 0) {
            ToastUtils.show("请选择商品")
            return
        }
        val tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        if (tdate.isEmpty()) {
            ToastUtils.show("请选择业务日期")
            return
        }
        val item = ReplenishGoodItem()
        // If the complainId extra is absent, complain_id is left null.
        item.complain_id = intent.getStringExtra("complainId")
        item.supplier_id = supplier?.supplier_id
        item.warehouse_id = warehouse?.warehouse_id
        item.batch_number = batch_number
        // The live goodsList is attached as the products, not a copy.
        item.products = goodsList
        item.tdate = tdate
        item.note = findViewById<EditText>(R.id.et_note).text.toString()
        item.state = state

        // The response passes through ResponseTransformer, and the subscription is bound to
        // activity destruction through bindUntilDestroy.
        ReplenishService.saveReplenishGood(item)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ReplenishGoodItem>() {
                    override fun onSucceed(t: ReplenishGoodItem?) {
                        // Only a non-null result sets RESULT_OK, shows the toast, opens the detail
                        // screen for the returned replenishment_id and finishes; a null result
                        // leaves the form open.
                        t?.let {
                            setResult(Activity.RESULT_OK)
                            ToastUtils.show("保存成功")
                            ReplenishGoodDetailActivity.start(this@ReplenishGoodActivity, it.replenishment_id)
                            finish()
                        }
                    }
                })
    }
}
