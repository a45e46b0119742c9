/*
 * Shows one replenishment order fetched by the id in the launching intent and lets it be edited,
 * saved, submitted, revoked, deleted or toggled sold-out, depending on its state string.
 * loadDetail fetches the order into mDetail, and refreshUi then fills the views, enables or
 * disables fields and wires the bottom buttons for state "3" (draft), "0" or "7". While the order
 * is a draft, the pickers, date dialog and product editor write straight into mDetail and
 * goodsList. Supplier, warehouse and product selections come back through onActivityResult. save
 * copies the form into mDetail, posts it and reloads. Every successful server action sets
 * RESULT_OK for the opener.
 */
package cn.solsarex.android.saas.sales.ui.module.replenish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.ReplenishGoodItem
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.ReplenishService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.module.complain.ComplainDetailActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.module.replenish.goods.GoodsListReplenishActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ReplenishMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.ReplenishGoodGoodItemAdapter
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.keyboard.replenish.KeyboardHelper_ReplenishGood

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.android.synthetic.main.activity_replenish_good_detail.*

import java.io.Serializable

/**
 * 补货商品详情
 */
class ReplenishGoodDetailActivity : ToolbarActivity() {

    /**
     * This is the same list instance handed to mGoodAdapter below. Every edit mutates it in place
     * and then notifies the adapter, so assigning a new list would leave the adapter showing the
     * old one.
     */
    private var goodsList = arrayListOf<GoodsItem>()

    /**
     * A new helper is created for each product edit. Keeping it here lets showDeleteDialog dismiss
     * the edit dialog that is currently open.
     */
    private var keyboardHelper: KeyboardHelper_ReplenishGood? = null

    /**
     * Stays null until loadDetail succeeds. Before that, every state == "3" check fails, so the
     * edit handlers do nothing. Pickers and save mutate this object directly, and a reload
     * replaces it.
     */
    var mDetail: ReplenishGoodItem? = null

    /**
     * Read from the "replenish_id" extra that start() puts. It keys the load, revoke, delete and
     * sold-out requests.
     */
    private var mReplenishId: String? = null

    /**
     * Built during field initialisation, which works only because goodsList is declared above it.
     */
    private var mGoodAdapter = ReplenishGoodGoodItemAdapter(goodsList)


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_replenish_good_detail)

        setToolbarTitle("补货单详情")

        mReplenishId = intent.getStringExtra("replenish_id")

        // Hidden until refreshUi decides which actions the loaded state allows.
        view_bottom.visibility = View.GONE

        this.rv_goods.apply {
            layoutManager = LinearLayoutManager(this@ReplenishGoodDetailActivity)
            adapter = mGoodAdapter
        }

        // Tapping a product opens the editor only for drafts. In other states the list is
        // read-only.
        mGoodAdapter.setOnItemClickListener { adapter, view, position ->
            if (mDetail?.state == "3") {
                showGoodEditDialog(goodsList[position], position )
            }

        }

        // This guard and the matching ones below make supplier, warehouse, date and product
        // selection draft-only. The chosen supplier returns through onActivityResult.
        ll_supplier.setOnClickListener {
            if (mDetail?.state != "3") return@setOnClickListener
            SupplierListActivity.start(this)
        }

        ll_warehouse.setOnClickListener {
            if (mDetail?.state != "3") return@setOnClickListener
            WarehouseListActivity.startFilterWarehouse(this)
        }

        ll_date.setOnClickListener {
            if (mDetail?.state != "3") return@setOnClickListener
            // The picked date goes to both the label and mDetail.tdate. save later validates the
            // label text, not the field. The current label text is passed to the picker as well.
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                    mDetail?.tdate = date
                }
            }, tv_date.text.toString())
        }

        tv_product_add.setOnClickListener {
            if (mDetail?.state != "3") return@setOnClickListener
            // Products are chosen per warehouse, so a warehouse must be set first. A returned
            // "selectedList" replaces goodsList in onActivityResult.
            if (TextUtils.isEmpty(mDetail?.warehouse_id)) {
                ToastUtils.showShort("请先选择仓库")
                return@setOnClickListener
            }
            GoodsListReplenishActivity.start(
                this,
                mDetail?.warehouse_id?:"",
                goodsList,
                mDetail?.complain_id,
                0
            )
        }

        // Works in every state, but only when the order carries a complain_id.
        tv_complain_order_no?.setOnClickListener {
            mDetail?.complain_id?.let {
                ComplainDetailActivity.start(this, it)
            }
        }

        // Called after all listeners are set. They read mDetail lazily, so they behave correctly
        // once the response arrives.
        loadDetail()
    }

    /**
     * 编辑商品dialog
     */
    private fun showGoodEditDialog(goodsItem: GoodsItem, position: Int) {
        keyboardHelper = KeyboardHelper_ReplenishGood()
        // The dialog gets a copy-free reference to the tapped item, the order's warehouse id and a
        // true flag.
        keyboardHelper?.createDialog(this, goodsItem, mDetail?.warehouse_id, true)
        keyboardHelper?.show()
        keyboardHelper?.setOnClickListener(object : KeyboardHelper_ReplenishGood.OnClickListener {
            override fun onRemove() {
                showDeleteDialog(position)
            }

            override fun onConfirm(goodsItem: GoodsItem?) {
                if (goodsItem != null) {
                    // Removing then inserting at the same index swaps the item in place. For
                    // example, editing index 2 of 5 items leaves 5 items with the edited one still
                    // at index 2. The position is the one captured when the dialog opened.
                    goodsList.removeAt(position)
                    goodsList.add(position, goodsItem)
                    mGoodAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * 删除dialog
     */
    private fun showDeleteDialog(position: Int) {
        // Deleting from the edit dialog asks for confirmation first. On confirm it closes the edit
        // dialog and drops the row at the captured position.
        MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除该商品？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which ->
                    keyboardHelper?.dismiss()
                    goodsList.removeAt(position)
                    mGoodAdapter.notifyDataSetChanged()
                }
                .show()
    }



    private fun loadDetail() {

        // bindUntilDestroy ties the request to this activity's lifetime. On success the whole
        // mDetail is replaced, and refreshUi rebuilds goodsList from it, so any unsaved local
        // edits are discarded.
        ReplenishService.getReplenishGoodDetail(mReplenishId)
                .compose(ResponseTransformer.transform<ReplenishGoodItem>())
                .compose(bindUntilDestroy<ReplenishGoodItem>())
                .subscribe(object : HttpObserver<ReplenishGoodItem>() {

                    override fun onSucceed(t: ReplenishGoodItem) {
                        mDetail = t

                        refreshUi()
                    }
                })

    }

    /**
     * Safe to call repeatedly. Labels and visibilities are reset or set for each state, and button
     * listeners are replaced rather than added.
     */
    private fun refreshUi() {
        mDetail?.let { item ->

            when (item.state) {
                "0" -> {
                    img_state.setImageResource(R.mipmap.ic_sales_status)
                }
                // 草稿
                "3" -> {
                    img_state.setImageResource(R.mipmap.ic_draft_status)
                }
                // 撤销
                "7" -> {
                    img_state.setImageResource(R.mipmap.ic_revoke_status)
                }
            }
            tv_state.text = item.state_name
            tv_order_no.text = "单号: ${item.order_no}"


            // Only drafts show the arrow and accept taps on these three fields. setEnable also
            // clears the hint when disabled.
            var isEdit = item.state == "3"
            setEnable(isEdit, tv_supplier_name)

            isEdit = item.state == "3"
            setEnable(isEdit, tv_warehouse_name)

            isEdit = item.state == "3"
            setEnable(isEdit, tv_date)

            tv_supplier_name.text = item.supplier_name
            tv_warehouse_name.text = item.warehouse_name
            tv_date.text = item.tdate


            // Read-only fields lose their hint, so an empty value shows blank instead of an input
            // prompt.
            with(etv_batch_number) {
                setText(item.batch_number)
                isEnabled = item.state == "3"
                if (!isEnabled) {
                    hint = ""
                }
            }


            with(et_note) {
                setText(item.note)
                isEnabled = item.state == "3"
                if (item.state != "3") {
                    hint = ""
                }
            }
            tv_product_add.visibility = if (item.state == "3"){
                View.VISIBLE
            } else {
                View.GONE
            }

            // Rebuilt from the server's products. If products is null, the list ends up empty.
            goodsList.clear()
            item.products?.let {
                goodsList.addAll(it)
            }
            mGoodAdapter.notifyDataSetChanged()


            if (item.complain_order_no.isNullOrEmpty()) {
                tv_complain_order_no.text = ""
            } else {
                tv_complain_order_no.text = item.complain_order_no
            }

            // The plain labels are set first, so a redraw after leaving draft drops the asterisks.
            // In draft, the appended "*" is then coloured red.
            tv_supplier_label.text = "供应商"
            tv_warehouse_label.text = "仓库"
            tv_batch_label.text = "补货批次号"

            if (item.state == "3") {
                tv_supplier_label.text = "供应商*"
                tv_warehouse_label.text = "仓库*"
                tv_batch_label.text = "补货批次号*"
                SpanUtil.setTextColorSpan(tv_supplier_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
                SpanUtil.setTextColorSpan(tv_warehouse_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")
                SpanUtil.setTextColorSpan(tv_batch_label, ContextCompat.getColor(this, R.color.color_ff0000), "*")

                view_bottom.visibility = View.VISIBLE

                btn_delete.visibility = View.VISIBLE
                btn_draft.visibility = View.VISIBLE
                btn_give.visibility = View.VISIBLE
                btn_revoke.visibility = View.GONE
                btn_finish.visibility = View.GONE

                // Reattached on every refresh. setOnClickListener replaces the previous listener,
                // so repeated refreshes do not stack handlers.
                btn_delete.setOnClickListener {
                    MaterialDialog.Builder(this)
                            .title("提醒")
                            .content("请确认是否删除单据？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                delete()
                            }
                            .show()
                }

                btn_draft.setOnClickListener {
                    // "3" saves and keeps the order a draft, while "0" submits it. The reload
                    // after a successful save redraws the screen for the new state.
                    save("3")
                }

                btn_give.setOnClickListener {
                    save("0")
                }


            } else if (item.state == "0") {

                view_bottom.visibility = View.VISIBLE

                btn_delete.visibility = View.GONE
                btn_draft.visibility = View.GONE
                btn_give.visibility = View.GONE
                btn_finish.visibility = View.VISIBLE

                // "0" means not yet sold out: the button marks it sold out and revoke is offered.
                // "1" means sold out: the button undoes it and revoke is hidden. Any other value
                // leaves the text and the revoke visibility unchanged.
                if (item.is_finish == "0") {
                    btn_finish.text = "售罄"
                    btn_revoke.visibility = View.VISIBLE
                } else if (item.is_finish == "1") {
                    btn_finish.text = "取消售罄"
                    btn_revoke.visibility = View.GONE
                }


                btn_revoke.setOnClickListener {
                    MaterialDialog.Builder(this)
                            .title("提醒")
                            .content("请确认是否撤销单据？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onPositive { dialog, which ->
                                revoke()
                            }
                            .show()
                }

                btn_finish.setOnClickListener {
                    // Reads mDetail at click time. Marking sold out asks for confirmation first,
                    // while undoing it calls the server directly.
                    if (mDetail?.is_finish == "0") {
                        showFinishDialog()
                    } else {
                        goodFinish()
                    }
                }

            } else if (item.state == "7") {
                // A revoked order offers no actions.
                view_bottom.visibility = View.GONE
            }
        }


    }




    /**
     * After success the order is reloaded, so the screen shows its new state. RESULT_OK tells the
     * opener something changed.
     */
    fun revoke() {

        ReplenishService.replenishGoodRevoke(mReplenishId)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(t: Any) {
                        loadDetail()
                        setResult(Activity.RESULT_OK)
                    }
                })
    }

    /**
     * A deleted order has nothing left to show, so the screen closes after setting RESULT_OK.
     */
    fun delete() {

        ReplenishService.replenishGoodDelete(mReplenishId)
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {

                    override fun onSucceed(t: Any) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    private fun showFinishDialog() {
        // If the flag is missing, or mDetail is null, the warning that mentions stock in other
        // warehouses is shown.
        val content = if (mDetail?.has_other_warehouse_stock ?: true) {
            "其它仓仍有库存，售罄之后不可再出库，请确认是否售罄该批次？"
        } else {
            "售罄之后不可再出库，请确认是否售罄该批次？"
        }

        MaterialDialog.Builder(this)
                .title("提示")
                .content(content)
                .positiveText("确定")
                .onPositive { dialog, which -> goodFinish() }
                .negativeText("取消")
                .show()
    }

    private fun goodFinish() {
        // Sends the flipped flag: "0" becomes "1", and anything else, including "1" or null,
        // becomes "0".
        ReplenishService.replenishGoodFinish(mReplenishId, if (mDetail?.is_finish == "0") "1" else "0")
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy<Any>())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any) {
                        loadDetail()
                        setResult(Activity.RESULT_OK)
                    }
                })
    }

    /**
     * The right-hand arrow appears only when the field is editable.
     */
    private fun setEnable(enableEdit: Boolean, textView: TextView) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, if (enableEdit) {
            resources.getDrawable(R.mipmap.ic_arrow_right)
        } else {
            null
        } , null)
        with(textView) {
            isEnabled = enableEdit

            if (!isEnabled) {
                hint = ""
            }
        }
    }

    /**
     * Checks batch number, then products, then date, in that order. The first failure shows its
     * toast and stops before mDetail is touched.
     */
    private fun save(state: String) {

        val batchNumber = etv_batch_number.text.toString()

        if (batchNumber.isEmpty()) {
            ToastUtils.show("请输入批次号");
            return
        }

        if (goodsList.size == 0) {
            ToastUtils.show("请选择商品");
            return
        }

        val date = tv_date.text.toString()

        if (date.isEmpty()) {
            ToastUtils.show("请选择业务日期");
            return
        }

        // Copies the form into mDetail before the request. If the request fails, these local
        // changes stay until the next reload.
        mDetail?.batch_number = batchNumber

        mDetail?.products = goodsList

        mDetail?.note = et_note.text.toString()

        mDetail?.state = state

        ReplenishService.saveReplenishGood(mDetail)
                .compose(ResponseTransformer.transform<ReplenishGoodItem>())
                .compose(bindUntilDestroy<ReplenishGoodItem>())
                .subscribe(object : HttpObserver<ReplenishGoodItem?>() {

                    // The success toast shows even when the body is null, but only a non-null
                    // result triggers a reload and RESULT_OK.
                    override fun onSucceed(t: ReplenishGoodItem?) {
                        ToastUtils.show("保存成功");
                        if (t != null) {
                            loadDetail()
                            setResult(Activity.RESULT_OK)
                        }
                    }
                })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 4097 carries a warehouse and 4131 a supplier. 4116 carries the selected products. Each
        // is applied only when data is present.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse?
            warehouse?.let {
                // The warehouse is applied only when its id differs from the current one.
                // Re-picking the same warehouse changes nothing.
                if (mDetail?.warehouse_id != warehouse.warehouse_id) {
                    mDetail?.warehouse_id = warehouse.warehouse_id
                    mDetail?.warehouse_name = warehouse.name
                    tv_warehouse_name.text = mDetail?.warehouse_name

                }
            }
        } else if (requestCode == 4131 && data != null) {

            val supplier = data.getSerializableExtra("supplier") as Supplier
            // The supplier is written into mDetail and the label. It is saved only when save runs
            // later.
            mDetail?.supplier_id = supplier.supplier_id
            mDetail?.supplier_name = supplier.name
            tv_supplier_name.text = supplier.name

        } else if (requestCode == 4116 && data != null) {

            // Replaces the whole list in place, keeping the adapter's reference valid.
            val list = data.getSerializableExtra("selectedList") as ArrayList<GoodsItem>
            this.goodsList.clear()
            this.goodsList.addAll(list)
            mGoodAdapter.notifyDataSetChanged()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one always-visible "更多" item, whose id is matched in onOptionsItemSelected.
        val item = menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "更多")
        item.setIcon(R.mipmap.ic_more_menu)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            MENU_ITEM_DEFAULT_ID -> {

                //右上角更多
                val rightMenuSelectPop = ReplenishMenuSelectPop(this)
                // Position 0 opens a fresh ReplenishGoodActivity and closes this screen. Position
                // 1 does the same but passes is_copy and the loaded order.
                rightMenuSelectPop.setOnClickListener(object : ReplenishMenuSelectPop.OnClickListener{
                    override fun OnClick(position: Int) {
                        when (position) {
                            0 -> {
                                val intent = Intent(activity, ReplenishGoodActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            1 -> {
                                //复制单据
                                val intent = Intent(activity, ReplenishGoodActivity::class.java)
                                intent.putExtra("is_copy", true)
                                // If the detail has not loaded yet, the handler returns without
                                // navigating.
                                intent.putExtra("detail", (mDetail ?: return) as Serializable)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                })
                // The popup is anchored to the toolbar, which must exist by the time the menu is
                // used.
                rightMenuSelectPop.show(toolbar!!, activity)
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * The context must be an Activity because of the cast below. The RESULT_OK values set on
         * this screen come back to the caller under request code 0x1121.
         */
        fun start(context: Context, replenish_id: String?) {
            val intent = Intent(context, ReplenishGoodDetailActivity::class.java)
            intent.putExtra("replenish_id", replenish_id)
            (context as Activity).startActivityForResult(intent, 0x1121)
        }
    }
}
