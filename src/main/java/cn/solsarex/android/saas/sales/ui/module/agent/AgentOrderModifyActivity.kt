/*
 * Edits an existing agent-sale arrival order by reusing the draft screen and replacing its draft
 * and submit buttons with a single save button. updateView keeps the loaded detail and its product
 * list. Tapping an item opens a keypad dialog that writes the entered values back into that
 * GoodsItem. Deleting a product that was in the loaded list records its id in del_products. On
 * save, checkData runs first, then buildBody adds the deleted ids to the parent's body, and a
 * successful modify request closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentOrderBody
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.OrderGoodsAgentAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.keyboard.agent.KeyboardHelperAgentNew

class AgentOrderModifyActivity: AgentOrderDraftActivity() {

    /**
     * Set in updateView; checkData reads its container_no to decide whether the batch field is
     * required.
     */
    private var detail: AgentOrderDetail? = null

    /**
     * Replaced in updateView with the loaded order's products; is_in_old_products matches against
     * it with ==, so matching follows GoodsItem's equals.
     */
    var old_products: ArrayList<GoodsItem> = ArrayList()

    /**
     * Ids of loaded products the user removed, sent in buildBody; items added in this session and
     * then deleted fail is_in_old_products and are not recorded.
     */
    var del_products: ArrayList<String> = ArrayList()

    /**
     * Linear scan over old_products, returning true on the first equal entry.
     */
    fun is_in_old_products(product: GoodsItem?) : Boolean {
        for (old_product in old_products) {
            if (old_product == product) {
                return true
            }
        }
        return false
    }

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        goodsAdapter = OrderGoodsAgentAdapter(goodsList)
        // The fast-double-click guard, keyed on the tapped view id, drops repeated taps; the
        // dialog also receives the current cabinet switch state.
        goodsAdapter.setOnItemClickListener { adapter, view, i ->
            if (!ClickUtils.isFastDoubleClick(view.id)) {
                val item = goodsList[i] as GoodsItem
                KeyboardHelperAgentNew.showDialogForAgent(this, item, findViewById<Switch>(R.id.sv_cabinet).isChecked)
                    .setOnClickListener(object : KeyboardHelperAgentNew.OnClickListener {
                        override fun onConfirm(count: Int, weight: Double, price: Double, agentCom: String,
                                               agentComUnit: String, sellCom: String, sellComUnit: String,
                                               sourceCode: String) {
                            // Confirmed values are written into the item in place, then the
                            // adapter is notified and initGoodsView runs.
                            item.packageValue = NumberUtils.toString(count, 0)
                            item.weight = NumberUtils.toString(weight)
                            item.price = NumberUtils.toString(price)
                            item.owner_commission = agentCom
                            item.owner_commission_unit = agentComUnit
                            item.custom_commission = sellCom
                            item.custom_commission_unit = sellComUnit
                            item.source_code = sourceCode
                            adapter.notifyDataSetChanged()
                            initGoodsView()
                        }
                    }).show()
            }
        }
        goodsAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.iv_delete) {
                // 原有商品被删除时记录其 id
                if (is_in_old_products(goodsAdapter.getItem(i))) {
                    // The id is read before remove(i), since afterwards position i points at
                    // another item or none; !! throws if that product has a null id.
                    del_products.add(goodsAdapter.getItem(i)?.id!!)
                }
                goodsAdapter.remove(i)
                initGoodsView()
            }
        }
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodsAdapter
        // Only the modify button stays visible, so saving goes through requestModify alone.
        findViewById<Button>(R.id.btn_modify).text = "保存"
        findViewById<Button>(R.id.btn_draft).visibility = View.GONE
        findViewById<Button>(R.id.btn_submit).visibility = View.GONE
        findViewById<Button>(R.id.btn_modify).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_modify).setOnClickListener {
            requestModify()
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "代卖到货单修改"
    }

    override fun updateView(detail: AgentOrderDetail) {
        super.updateView(detail)
        this.detail = detail
        // The cast throws ClassCastException if products is a List that is not an ArrayList.
        old_products = detail.products as ArrayList<GoodsItem>
        findViewById<Button>(R.id.btn_revoke).visibility = View.GONE
    }

    private fun requestModify() {
        if (!checkData()) return
        // bindUntilDestroy ties the request to the screen's lifecycle; on success the screen
        // finishes.
        AgentService.modify(buildBody())
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {

                override fun onSucceed(t: Any?) {
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    override fun buildBody(): AgentOrderBody {
        val body = super.buildBody()
        // Clears the state set by the parent body and attaches the collected deleted ids.
        body.state = null
        body.del_products = del_products
        return body
    }

    override fun checkData(): Boolean {
        // The batch number is required only when the loaded order had one, e.g. a loaded
        // container_no with an empty field shows a toast and returns false before the parent
        // checks run.
        if (StringUtils.isNotBlank(detail?.container_no) && StringUtils.isBlank(findViewById<EditText>(R.id.et_container_no))) {
            ToastUtils.show("请输入代卖批次")
            return false
        }
        return super.checkData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The goods list is cleared on a warehouse change only when the runtime class name equals
        // AgentOrderActivity; initGoodsView runs even if the warehouse is unchanged.
        if (requestCode == 4097 && data != null) {
            val warehouse = data.getSerializableExtra("intent_warehouse") as Warehouse
            if (getWarehouse()?.warehouse_id != warehouse.warehouse_id) {
                setWarehouse(warehouse)
                findViewById<TextView>(R.id.tv_warehouse).text = warehouse.name
                if (javaClass.name == AgentOrderActivity::class.java.name) {
                    goodsList.clear()
                    goodsAdapter.notifyDataSetChanged()
                }
            }
            initGoodsView()
        } else if (requestCode == 4132 && data != null) {
            setOwner(data.getSerializableExtra("owner") as Owner)
            findViewById<TextView>(R.id.tv_owner).text = getOwner()?.name
        } else if (requestCode == 4116 && data != null) {
            // Replaces the whole goods list; products dropped this way are not added to
            // del_products.
            val list = data.getSerializableExtra("goodsList") as ArrayList<GoodsItem>
            goodsList.clear()
            goodsList.addAll(list)
            goodsAdapter.notifyDataSetChanged()
            initGoodsView()
        }
    }

    companion object {
        /**
         * Opens the screen with the order id under the "id" extra.
         */
        fun start(activity: Activity, id: String) {
            val intent = Intent(activity, AgentOrderModifyActivity::class.java)
            intent.putExtra("id", id)
            activity.startActivity(intent)
        }
    }

}
