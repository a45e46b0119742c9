/*
 * Lists the consigned goods passed in by the caller and saves one settlement price per item. Each
 * row shows settle_price, or price when none is set, converted for display by UnitUtils according
 * to whether the item is fixed. When the price field changes focus, its text is converted back and
 * stored on the GoodsItem itself. save builds the request from those same objects, then on success
 * posts AdjustAmountEvent and closes.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceProductReq
import cn.solsarex.android.saas.sales.entity.sales.SettlePriceSaveReq
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.util.AdjustAmountEvent
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 设置结算价: the consigned (agent) goods of a sale order that are not settled yet, each with its
 * settlement price; saving sends them with /sell/saveSettlePrice.
 */
class SettlementPriceListActivity : ToolbarActivity() {

    companion object {
        /**
         * Started with startActivity, not for a result; the caller learns of a save only through
         * AdjustAmountEvent.
         */
        fun start(context: Activity, sellId: String?, agentList: ArrayList<GoodsItem>) {
            context.startActivity(Intent(context, SettlementPriceListActivity::class.java)
                .putExtra("SELL_ID", sellId).putExtra("AGENT_LIST", agentList))
        }
    }

    /**
     * Items from the intent. The adapter shows these same objects and edits are written into them,
     * so save reads what was typed.
     */
    private lateinit var goods: ArrayList<GoodsItem>

    override fun onCreateToolbarTitle(): CharSequence = "设置结算价"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settlement_price_list)
        @Suppress("UNCHECKED_CAST")
        goods = intent.getSerializableExtra("AGENT_LIST") as? ArrayList<GoodsItem> ?: ArrayList()
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = object : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.item_settlement_price, goods) {
            override fun convert(holder: BaseViewHolder, item: GoodsItem) {
                holder.setText(R.id.tv_name, item.name)
                val price = holder.getView<EditText>(R.id.et_price)
                price.setText(UnitUtils.getPriceWithUnit(isFixed(item), item.settle_price ?: item.price))
                // Runs both when the field gains focus and when it loses it; the write on losing
                // focus is the one that keeps the typed value. The listener is set again on every
                // bind, so a reused row writes to the item it currently shows.
                price.setOnFocusChangeListener { _, _ -> item.settle_price = UnitUtils.getPriceWithUnitInverse(isFixed(item), price.text.toString()) }
            }
        }
        findViewById<android.view.View>(R.id.btn_save).setOnClickListener {
            // Clearing focus first fires the focus listener of the field being edited, so its last
            // text is stored before save reads settle_price.
            currentFocus?.clearFocus()
            save()
        }
    }

    /**
     * Both single-unit and multi-unit fixed items count as fixed for the price unit conversion.
     */
    private fun isFixed(item: GoodsItem) = TransformUtil.isFixed(item.ifFixed) || TransformUtil.isFixedMultiUnit(item.ifFixed)

    private fun save() {
        val req = SettlePriceSaveReq()
        req.sell_id = intent.getStringExtra("SELL_ID")
        req.products = goods.map {
            SettlePriceProductReq().apply {
                id = it.id
                product_id = it.product_id
                agent_sell_id = it.agent_sell_id
                batch_number = it.batch_number
                // Items never edited are sent with their list price as the settlement price, and
                // the item's weight goes as settle_weight.
                settle_price = it.settle_price ?: it.price
                settle_weight = it.weight
            }
        }
        SalesOrderService.saveSettlePrice(req).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    EventBus.getDefault().post(AdjustAmountEvent())
                    ToastUtils.show("设置成功!")
                    finish()
                }
            })
    }
}
