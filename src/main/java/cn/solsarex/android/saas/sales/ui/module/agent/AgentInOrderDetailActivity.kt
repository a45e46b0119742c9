/*
 * Shows one agent delivery order fetched by id and lets the user copy it into a new agent sell
 * order. The companion start() launches the screen for a result with the id as an extra. onCreate
 * runs initView, which reads the id and wires the click handlers, then requests the record.
 * onSucceed stores the record in agentInOrderDetail, which the click handlers read later, and
 * fills the header, totals and product list. A matching RESULT_OK in onActivityResult reloads the
 * record and passes RESULT_OK back to the caller.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentInOrderListEntity
import cn.solsarex.android.saas.sales.entity.AgentOrderDetail
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.ui.widget.AgentInOrderDetailAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.UnitUtils

import kotlinx.android.synthetic.main.activity_agent_in_order_detail.*

class AgentInOrderDetailActivity : ToolbarActivity() {

    // Last record loaded. It stays null until a request succeeds, so a click before then builds a
    // copy with null fields and no products.
    private var agentInOrderDetail: AgentInOrderListEntity? = null

    companion object {

        /**
         * Request code that start() uses. onActivityResult reacts only to this code.
         */
        private const val REQUEST_CODE_DETAIL = 4505

        /**
         * detailId may be null and is passed to the service unchanged.
         */
        fun start(activity: Activity, detailId: String?) {
            val intent = Intent(activity, AgentInOrderDetailActivity::class.java)
            intent.putExtra("detailId", detailId)
            activity.startActivityForResult(intent, REQUEST_CODE_DETAIL)
        }

    }

    private var detailId: String? = null
    // Created with null data. Each successful load replaces its data list.
    private val detailAdapter: AgentInOrderDetailAdapter by lazy { AgentInOrderDetailAdapter(null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_in_order_detail)
        initView()
        // Must follow initView, because initView sets detailId, which this request sends.
        getAgentDeliverDetail()
    }

    private fun initView() {
        setToolbarTitle("发货单详情")
        detailId = intent.getStringExtra("detailId")

        rcy_product!!.layoutManager = LinearLayoutManager(this)
        rcy_product!!.adapter = detailAdapter

        // Opens the linked sell order by agent_sell_id. Its row is shown only when the state is
        // not "4".
        tv_related_order_no!!.setOnClickListener {
            AgentOrderDetailActivity.start(this, agentInOrderDetail?.agent_sell_id, false)
        }

        // Warehouse and tdate come from the global settings rather than the delivery record.
        // Owner, container and commission fields are copied from the loaded record.
        tv_confirm!!.setOnClickListener {
            //复制代销单
            val detail = AgentOrderDetail()
            detail.agent_deliver_id = agentInOrderDetail?.agent_deliver_id
            detail.warehouse_id = SpEntityUtil.getGlobalWarehouse()?.warehouse_id
            detail.warehouse_name = SpEntityUtil.getGlobalWarehouse()?.name
            detail.tdate = SpUtils.getString("sp_tdate")
            detail.owner_id = agentInOrderDetail?.owner_id
            detail.owner_name = agentInOrderDetail?.owner_name
            detail.container_no = agentInOrderDetail?.container_no
            detail.owner_commission_compute_type = agentInOrderDetail?.owner_commission_compute_type
            detail.container_owner_commission = agentInOrderDetail?.container_owner_commission
            // Each product becomes a GoodsItem. Weight, price and cost_price are turned into
            // strings and passed through the UnitUtils inverse functions. The price flag is true
            // when is_fixed counts as fixed or fixed multi-unit.
            val goodsList = arrayListOf<GoodsItem>()
                agentInOrderDetail?.products?.forEach {
                    val goodsItem = GoodsItem()
                    goodsItem.product_id = it.product_id
                    goodsItem.name = it.define_name
                    goodsItem.ifFixed = it.is_fixed
                    goodsItem.packageValue = it.packageValue
                    goodsItem.weight = UnitUtils.getWeightWithUnitInverse(NumberUtils.toString(it.weight))
                    goodsItem.price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(it.is_fixed) || TransformUtil.isFixedMultiUnit(it.is_fixed), NumberUtils.toString(it.price))
                    goodsItem.cost_price = UnitUtils.getPriceWithUnitInverse(TransformUtil.isFixed(it.is_fixed) || TransformUtil.isFixedMultiUnit(it.is_fixed), NumberUtils.toString(it.cost_price))
                    goodsItem.custom_commission_unit = it.custom_commission_unit
                    goodsItem.custom_commission = it.custom_commission
                    goodsItem.owner_commission_unit = it.owner_commission_unit
                    goodsItem.owner_commission = it.owner_commission
                    goodsItem.agent_rebate_commission_unit = it.agent_rebate_commission_unit
                    goodsItem.fixed_weight = it.fixed_weight
                    goodsItem.package_unit_name = it.package_unit_name
                    goodsList.add(goodsItem)
                }

            detail.products = goodsList
            AgentOrderActivity.startForCopy(this@AgentInOrderDetailActivity,detail,true)

        }
    }

    private fun getAgentDeliverDetail() {
        // The response is unwrapped by ResponseTransformer and passed to HttpObserver, with
        // bindUntilDestroy() composed into the chain.
        AgentService.getAgentDeliverDetail(detailId).compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentInOrderListEntity>() {
                    // Returns this activity as the Context that HttpObserver receives for its
                    // progress dialog.
                    override fun showProgressDialog(): Context? {
                        return this@AgentInOrderDetailActivity
                    }

                    // A null entity changes nothing, and agentInOrderDetail keeps its earlier
                    // value.
                    override fun onSucceed(entity: AgentInOrderListEntity?) {
                        entity?.let {
                            agentInOrderDetail = it//全局保存
                            tv_owner_name!!.text = it.owner_name
                            tv_create_time!!.text = it.tdate + "发货"
                            // State "4" shows the copy bar at the bottom and hides the received
                            // totals, receive time and related order rows. Any other state does
                            // the reverse and fills those rows.
                            if (it.state == "4") { //待入账
                                iv_status!!.setImageResource(R.mipmap.ic_order_pending_in_flag)
                                tv_goods_delivery_total_number_label!!.text = "合计："
                                ll_goods_receive_total_number!!.visibility = View.GONE
                                ll_receive_time!!.visibility = View.GONE
                                ll_related_order_no!!.visibility = View.GONE
                                rl_bottom!!.visibility = View.VISIBLE
                            } else {
                                iv_status!!.setImageResource(R.mipmap.ic_order_complete_flag3)
                                tv_goods_delivery_total_number_label!!.text = "发货合计："
                                ll_goods_receive_total_number!!.visibility = View.VISIBLE
                                // Built as package count, "件", weight, then the configured weight
                                // unit. For example, 3 and 12.5 give "3件12.5" followed by the
                                // unit, assuming toStringDecimal prints them that way.
                                tv_goods_receive_total_number!!.text = NumberUtils.toStringDecimal(it.total_received_package) + "件" + NumberUtils.toStringDecimal(it.total_received_weight) + SystemSettingsUtils.getWeightUnit()
                                ll_receive_time!!.visibility = View.VISIBLE
                                ll_related_order_no!!.visibility = View.VISIBLE
                                tv_received_time!!.text = it.received_time
                                tv_related_order_no!!.text = it.agent_order_no
                                rl_bottom!!.visibility = View.GONE
                            }
                            tv_goods_delivery_total_number!!.text = NumberUtils.toStringDecimal(it.total_package) + "件" + NumberUtils.toStringDecimal(it.total_weight) + SystemSettingsUtils.getWeightUnit()
                            // Compute type "1" shows the container commission, formatted with "元"
                            // appended, and marks the adapter as cabinet. Any other value hides
                            // that row.
                            if (it.owner_commission_compute_type == "1") {
                                ll_container_owner_commission_label!!.visibility = View.VISIBLE
                                tv_container_owner_commission!!.text = formatMoneyText(NumberUtils.toStringDecimal(it.container_owner_commission), false, 1.0f, false) + "元"
                            } else {
                                ll_container_owner_commission_label!!.visibility = View.GONE
                            }
                            // Clearing first keeps a reload from duplicating rows. If products is
                            // null, the list stays empty.
                            detailAdapter.data.clear()
                            it.products?.let {
                                detailAdapter.data.addAll(it)
                            }
                            // mType and isCabinet are set before notifyDataSetChanged so that the
                            // rebinding rows use the new values.
                            detailAdapter.mType = it.state
                            detailAdapter.isCabinet = it.owner_commission_compute_type == "1"
                            detailAdapter.notifyDataSetChanged()
                            tv_order_no!!.text = it.order_no
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads so the screen reflects changes, and sets RESULT_OK so the caller of this screen
        // can refresh too.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            getAgentDeliverDetail()
            setResult(Activity.RESULT_OK)
        }
    }
}
