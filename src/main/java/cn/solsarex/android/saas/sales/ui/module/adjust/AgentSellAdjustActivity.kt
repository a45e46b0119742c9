/*
 * Lets the user choose a warehouse, an owner and a product, loads the sell-adjust rows for that
 * choice, and lets the user edit each row's real_sold_package before submitting the change.
 * Warehouse, owner and product pickers return through onActivityResult. Changing the warehouse or
 * owner clears the product and the rows. Once both owner and product are set, refresh reloads the
 * list through getPrimaryApi, and onLoad stores the totals and fills the list. Confirm runs
 * checkData, asks in a dialog, posts buildBody, then opens the detail screen and finishes;
 * subclasses may override getPrimaryApi, buildBody and checkData.
 */
package cn.solsarex.android.saas.sales.ui.module.adjust

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.mvp.IPageView
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentProduct
import cn.solsarex.android.saas.sales.entity.AgentSellAdjust
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustBody
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustData
import cn.solsarex.android.saas.sales.entity.AgentSellAdjustHistory
import cn.solsarex.android.saas.sales.entity.OwnerInfo
import cn.solsarex.android.saas.sales.entity.ResponseData
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.service.AgentSellAdjustService
import cn.solsarex.android.saas.sales.service.StockService
import cn.solsarex.android.saas.sales.ui.module.common.WarehouseListActivity
import cn.solsarex.android.saas.sales.ui.widget.AgentSellAdjustAdapter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil

import com.afollestad.materialdialogs.MaterialDialog

import io.reactivex.rxjava3.core.Flowable

import kotlinx.android.synthetic.main.activity_agent_sell_adjust.*

open class AgentSellAdjustActivity : ListActivity<AgentSellAdjustAdapter, AgentSellAdjust>() {

    // Starts from the globally stored warehouse; a history extra or the warehouse picker replaces
    // it later.
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    private var owner: OwnerInfo? = null
    private var agentProduct: AgentProduct? = null
    // Holds total_list from the last successful load; checkData compares the edited sum with its
    // sold_package.
    private var total: AgentSellAdjustData.Total? = null
    private var history: AgentSellAdjustHistory? = null

    override fun onCreateAdapter(): AgentSellAdjustAdapter {
        return AgentSellAdjustAdapter(list)
    }

    override fun onInit(savedInstanceState: Bundle?) {

        // Set only when start() passed a history; a plain launch gives null and skips the prefill.
        history = intent.getSerializableExtra("history") as AgentSellAdjustHistory?
        if (history != null && javaClass == AgentSellAdjustActivity::class.java) { //重新调整
            // The javaClass check means subclasses never prefill, even with a history extra. The
            // id comes from history while the name is kept from the previously held warehouse.
            warehouse = Warehouse(history!!.warehouse_id, warehouse?.name)
            owner = OwnerInfo(history!!.owner_id, history!!.owner_name)
            agentProduct = AgentProduct()
            agentProduct?.let { it.product_id = history!!.product_id }
            agentProduct?.let { it.name = history!!.product_name }

            tv_warehouse.text = warehouse!!.name
            tv_owner.text = owner!!.name
            tv_goods.text = agentProduct!!.name
            // Loads at once with the prefilled ids, which getPrimaryApi reads from these fields.
            refresh()
        }

        GoodUtil.setGoodFix(this, "0", tv_goods_fixed)
        tv_warehouse.text = warehouse?.name
        vg_warehouse.setOnClickListener { WarehouseListActivity.start(this@AgentSellAdjustActivity) }
        // The owner picker is scoped to the current warehouse id, which may be null.
        vg_owner.setOnClickListener { OwnerListActivity.start(this, warehouse?.warehouse_id) }
        vg_goods.setOnClickListener {
            // Products can only be picked after an owner with a non-empty id, because the goods
            // picker is scoped by owner_id.
            if (owner == null || owner!!.owner_id.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
                return@setOnClickListener
            }
            GoodsListActivity.start(this, warehouse?.warehouse_id, owner?.owner_id)
        }

        // Every edit in the adapter recomputes the sum of all rows, so the shown total follows the
        // current list.
        adapter.setOnTextChangeListener {
            tv_total_adjust_package.text = totalAdjustPackage.toString()
        }
        // Kept hidden until updateView sees a non-empty result.
        vg_total.visibility = View.GONE
        btn_confirm.setOnClickListener {
            if (!checkData()) return@setOnClickListener
            showAdjustDialog()
        }
    }

    // isLoadMore is ignored; every load fetches the whole list for the current owner, product and
    // warehouse.
    override fun onLoad(isLoadMore: Boolean) {
        getPrimaryApi()
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSellAdjustData>() {

                    override fun onSucceed(t: AgentSellAdjustData?) {
                        // total is stored before the rows are shown, so checkData always compares
                        // against the totals of the displayed list; a null response body would
                        // throw here.
                        total = t!!.total_list
                        onLoadSuccess(t.list)
                        updateView(t)
                    }

                    override fun showPageView(): IPageView {
                        return pageView
                    }
                })
    }

    // Loads owner stats for the warehouse, sending an empty id when none is set, drops owners
    // whose id is the empty string, and shows the rest in a pick dialog.
    private fun goToOwnerList() {
        if (warehouse == null) {
            ToastUtils.show("请选择仓库")
        }
        StockService.ownerStat(warehouse?.warehouse_id ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<List<OwnerInfo>>() {
                    override fun onSucceed(t: List<OwnerInfo>?) {
                        var list = t!!.filter { it.owner_id != "" }
                        if (list.isEmpty()) {
                            ToastUtils.show("暂无货主列表")
                            return
                        }
                        showOwnerListDialog(list)
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    private fun showOwnerListDialog(list: List<OwnerInfo>) {
        MaterialDialog.Builder(this)
                .title("货主列表")
                .items(list)
                .itemsCallback { dialog, view, i, text ->
                    owner = list[i]
                    // Picking an owner here does not clear the product; the list reloads only when
                    // a product is already chosen.
                    tv_owner.text = owner?.name
                    if (owner != null && agentProduct != null) {
                        refresh()
                    }
                }
                .show()
    }

    // Open so subclasses can swap the endpoint; null ids are passed through unchanged, and the
    // shop id is read from preferences.
    open fun getPrimaryApi(): Flowable<ResponseData<AgentSellAdjustData>> {
        return AgentSellAdjustService.getAgentSellList(owner?.owner_id, agentProduct?.product_id, warehouse?.warehouse_id, SpUtils.getString("sp_shop_id"))
    }

    // Sums real_sold_package over every row with NumberUtils.toInt, e.g. rows "3" and "5" give 8.
    private val totalAdjustPackage: Int
        get() {
            var total = 0
            for (adjust in list) {
                total += NumberUtils.toInt(adjust.real_sold_package)
            }
            return total
        }

    // The totals panel shows only when rows came back; the two texts are set either way from
    // total_list.
    private fun updateView(t: AgentSellAdjustData) {
        if (t.list.isNullOrEmpty()){
            vg_total.visibility = View.GONE
        }else{
            vg_total.visibility = View.VISIBLE
        }

        tv_total_sold_package.text = t.total_list?.sold_package
        tv_total_package.text = t.total_list?.packageValue
    }

    private fun showAdjustDialog() {
        MaterialDialog.Builder(this)
                .title("提示")
                .content("是否调整？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { dialog, which -> requestAdjust() }
                .show()
    }

    // On success the returned history opens in the detail screen and this screen finishes, so
    // going back does not reach the submitted form.
    private fun requestAdjust() {
        AgentSellAdjustService.agentSellAdjust(buildBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSellAdjustHistory>() {
                    override fun onSucceed(t: AgentSellAdjustHistory?) {
                        AgentSellAdjustDetailActivity.start(activity, t!!)
                        finish()
                    }

                    override fun showProgressDialog(): Context? {
                        return activity
                    }
                })
    }

    // Rewrites each row's real_sold_package in place through NumberUtils.toString with default 0
    // before attaching the same list, so the adapter's rows change too; tdate and shop id come
    // from preferences.
    open fun buildBody(): AgentSellAdjustBody {
        val body = AgentSellAdjustBody()
        body.owner_id = owner?.owner_id
        body.product_id = agentProduct?.product_id
        for (adjust in list) {
            adjust.real_sold_package = NumberUtils.toString(adjust.real_sold_package, 0)
        }
        body.container_list = list
        body.tdate = SpUtils.getString("sp_tdate")
        body.warehouse_id = warehouse?.warehouse_id
        body.shop_id = SpUtils.getString("sp_shop_id")

        return body
    }

    // Checks run in order: owner, product, total match, then rows present. For example, with
    // sold_package "10" and rows 4 and 5, the sum 9 fails with a toast. An empty list returns
    // false with no message.
    open fun checkData(): Boolean {
        if (owner == null || owner?.owner_id.isNullOrEmpty()) {
            ToastUtils.show("请选择货主")
            return false
        }

        if (agentProduct == null) {
            ToastUtils.show("请选择商品")
            return false
        }

        if (totalAdjustPackage != NumberUtils.toInt(total?.sold_package)) {
            ToastUtils.show("调整销售总数量必须等于销售总数量")
            return false
        }

        return list.isNotEmpty()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds one always-visible icon item that opens the adjust history list.
        val menuItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "历史列表")
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        menuItem.setIcon(R.drawable.ic_history_list_black_24dp)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, AgentAdjustHistoryListActivity::class.java))
        }
        // The item is still passed to the superclass after starting the history screen.
        return super.onOptionsItemSelected(item)
    }

    override fun getToolbarTitle(): CharSequence? {
        return "批量调整批次"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is handled only when data came back. A warehouse that differs by
        // equality resets the product, rows and all three total texts. It returns early because no
        // product is left to load; the same warehouse falls through to the reload check.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            if (this.warehouse != warehouse) {
                this.warehouse = warehouse
                tv_warehouse.text = warehouse.name
                tv_goods.text = null
                agentProduct = null
                list.clear()
                tv_total_adjust_package.text = "0"
                tv_total_sold_package.text = "0"
                tv_total_package.text = "0"
                adapter.notifyDataSetChanged()
                return
            }
        } else if (requestCode == 4132 && data != null) {
            // The owner label is updated before the comparison. A different owner clears the
            // product and rows like a warehouse change, so a product chosen for another owner is
            // never kept.
            val owner = data.getSerializableExtra("owner") as OwnerInfo
            tv_owner.text = owner.name
            if (this.owner != owner) {
                this.owner = owner
                this.agentProduct = null
                tv_goods.text = ""
                list.clear()
                tv_total_adjust_package.text = "0"
                tv_total_sold_package.text = "0"
                tv_total_package.text = "0"
                adapter.notifyDataSetChanged()
                return
            }
        } else if (requestCode == 4116 && data != null) { //选择商品
            // Only products whose is_fixed is "1" are accepted; any other product shows a toast
            // and leaves the current selection and list untouched.
            val agentProduct = data.getSerializableExtra("agentProduct") as AgentProduct
            if(agentProduct.is_fixed != "1"){
                ToastUtils.show("只能调整定装商品")
                return
            }
            tv_goods.text = agentProduct.name
            this.agentProduct = agentProduct
        }
        // Reached for an unchanged warehouse or owner, or for an accepted product; it reloads only
        // when both selections exist.
        if (owner != null && agentProduct != null) {
            refresh()
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_agent_sell_adjust
    }

    // Nothing loads on open; rows appear only after the selections are made or prefilled from
    // history.
    override fun isAutoLoad(): Boolean {
        return false
    }

    companion object {

        /**
         * Always launches this exact class, so the history prefill in onInit applies.
         */
        fun start(activity: Activity, history: AgentSellAdjustHistory) {
            val intent = Intent(activity, AgentSellAdjustActivity::class.java)
            intent.putExtra("history", history)
            activity.startActivity(intent)
        }
    }
}
