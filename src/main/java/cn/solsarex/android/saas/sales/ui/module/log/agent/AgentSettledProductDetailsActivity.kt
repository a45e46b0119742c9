/*
 * Shows the per-level settlement breakdown of one product from an agent sale log and lets the user
 * filter it, act on single orders and share it. The start method packs the ids, the settled flag
 * and the product into the intent, and onInit reads them back, fills the header and wires the date
 * pickers, the customer switch and the row menu. Each date pick calls onLoad, which sends the
 * current dates and switch state with the ids, then sets the empty state, the adapter rows and the
 * totals. Tapping a row child opens a menu built from that row's order_type and isSettled.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.GoodLevelEditEntity
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.solsarex.android.saas.sales.entity.log.AgentSettledProductDetailsEntity
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.view.pop.ProductMultiUnitSelectPop
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledProductDetailsLevelAdapter
import cn.solsarex.android.saas.sales.ui.widget.ProductLevelSelectAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import kotlinx.android.synthetic.main.activity_agent_settled_product_details.*

class AgentSettledProductDetailsActivity : ProgressActivity() {

    companion object {
        /**
         * The extra keys must match the ones read in onInit. The result comes back under request
         * code 4196.
         */
        fun start(context: Activity, agentSellId:String?, settledId:String?, isSettled:Boolean?, item: AgentLogDetailProduct?) {
            val intent = Intent(context, AgentSettledProductDetailsActivity::class.java)
            intent.putExtra("AGENT_SELL_ID", agentSellId)
            intent.putExtra("SETTLE_ID", settledId)
            // isSettled is boxed because it is nullable. A null value is read back as false in
            // onInit.
            intent.putExtra("IS_SETTLED", isSettled)
            // onInit casts this extra to a non-null AgentLogDetailProduct, so item must not be
            // null.
            intent.putExtra("PRODUCT", item)
            context.startActivityForResult(intent,4196)
        }
    }

    var agentSellId: String? = null
    private var settledId: String? = null
    var product: AgentLogDetailProduct? = null
    // An empty string means no bound was picked, and it is sent as-is to both the load and share
    // requests.
    var startDate:String = ""
    var endDate:String = ""
    var isSettled:Boolean = false
    // Never reassigned, so every load request sends "0" as the type.
    private var type: String? = "0"

    // A single adapter instance that the RecyclerView, the switch listener and onLoad all update.
    private val agentSellProductDetailsLevelAdapter by lazy { AgentSettledProductDetailsLevelAdapter() }

    override fun onCreateToolbarTitle(): CharSequence = "商品销售明细"

    override fun onCreateContentResId(): Int = R.layout.activity_agent_settled_product_details

    override fun isLoadComplete(): Boolean = true

    override fun isOpenResumeLoad(): Boolean = true

    override fun onInit(savedInstanceState: Bundle?) {

        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        settledId = intent.getStringExtra("SETTLE_ID")
        isSettled = intent.getBooleanExtra("IS_SETTLED", false)
        product = intent.getSerializableExtra("PRODUCT") as AgentLogDetailProduct

        // Joins the name and level with a dash, so "Apple" and level "A" give "Apple-A". With no
        // level, only the name is shown.
        if(!product!!.product_level_name.isNullOrEmpty()) {
            tv_product_name.text = "${product!!.define_name}-${product!!.product_level_name}"
        } else {
            tv_product_name.text = product!!.define_name
        }

        // Owner name, then three spaces and the batch number. With no owner but a batch, the text
        // starts with the spaces.
        tv_other_msg.text = StringBuilder().apply {
            if (!product!!.owner_name.isNullOrEmpty()) {
                append(product!!.owner_name)
            }
            if (!product!!.batch_number.isNullOrEmpty()) {
                append("   ")
                append(product!!.batch_number)
            }
        }.toString()

        // Only redraws the rows already loaded. The switch state reaches the server on the next
        // onLoad.
        sv_show_customer.setOnCheckedChangeListener { _, isChecked ->
            agentSellProductDetailsLevelAdapter.apply {
                this.isShowCustom = isChecked
                notifyDataSetChanged()
            }
        }

        tv_start_date.setOnClickListener {
            // The picker opens at the date currently shown. A pick updates the label and
            // startDate, then reloads. A null pick stores "".
            DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
                .showDateDialog(tv_start_date.text.toString(), DateSelectUtils2.Listener {
                    tv_start_date.text = it
                    startDate = it ?: ""
                    onLoad()
                })
        }

        tv_end_date.setOnClickListener {
            // Same flow as the start date, but updates endDate.
            DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
                .showDateDialog(tv_end_date.text.toString(), DateSelectUtils2.Listener {
                    tv_end_date.text = it
                    endDate = it ?: ""
                    onLoad()
                })
        }

        rv_data.layoutManager = LinearLayoutManager(this)
        rv_data.adapter = agentSellProductDetailsLevelAdapter
        // Nested scrolling is turned off on the list.
        rv_data.isNestedScrollingEnabled = false
        // parentPosition selects the group row, and position selects an entry in that group's
        // list.
        agentSellProductDetailsLevelAdapter.setOnItemChildClickListener(object : AgentSettledProductDetailsLevelAdapter.OnItemChildClickListener {
            override fun onClick(parentPosition: Int, position: Int) {
                val entity = agentSellProductDetailsLevelAdapter.getItem(parentPosition)
                val levelEntity = agentSellProductDetailsLevelAdapter.getItem(parentPosition)
                    ?.list?.get(position)
                // Menu codes: "0" sales order, "2" sales return order, "1" adjust settlement
                val list = ArrayList<GoodLevelEditEntity>()
                // Example: order_type "1" offers the sales order, and "4" offers the return order.
                // "2" and "3" offer neither. Adjusting is added whenever the log is unsettled.
                if(levelEntity?.order_type != "2" && levelEntity?.order_type != "3" && levelEntity?.order_type != "4") {
                    val order = GoodLevelEditEntity()
                    order.name = "查看销售单详情"
                    order.code = "0"
                    list.add(order)
                }
                if (levelEntity?.order_type == "4") {
                    val order = GoodLevelEditEntity()
                    order.name = "查看销售退货单详情"
                    order.code = "2"
                    list.add(order)
                }
                if (!isSettled) {
                    val order = GoodLevelEditEntity()
                    order.name = "调整结算数据"
                    order.code = "1"
                    list.add(order)
                }
                // With a settled log and order_type "2" or "3", no action applies, so no popup is
                // shown.
                if(list.isEmpty()) {
                    return
                }
                val pop = ProductMultiUnitSelectPop(this@AgentSettledProductDetailsActivity)
                pop.setAdapter(ProductLevelSelectAdapter(list).apply {
                    setOnItemClickListener { _, _, position ->
                        val order = list[position]

                        if(order.code.equals("0")) {
                            SalesDetailActivity.startActivity(this@AgentSettledProductDetailsActivity, levelEntity?.sell_id, false)
                        } else if(order.code.equals("2")) {
                            SalesReturnOrderDetailActivity.start(this@AgentSettledProductDetailsActivity, levelEntity?.sell_id)
                        } else {
                            // Fills in the group's product name and this screen's product id on
                            // the adapter's own entry before it is handed to the price-adjust
                            // screen.
                            levelEntity?.product_name = entity?.product_name
                            levelEntity?.product_id = product?.product_id
                            SettledSetPriceActivity.start(this@AgentSettledProductDetailsActivity, agentSellId , levelEntity)
                        }
                        pop.dismiss()
                    }
                })
                pop.setTitleVisible(false)
                // The popup is anchored to the totals bar.
                pop.show(ll_amount)
            }
        })
    }

    override fun onLoad() {
        // The customer flag is "1" when the switch is on. The last argument is "0" when there is
        // no settle id, otherwise "".
        LogService.getAgentSettledProductDetail(agentSellId,null, product?.product_id, product?.board_id ,startDate, endDate, type, if (sv_show_customer.isChecked) "1" else "0", settledId, if (settledId.isNullOrEmpty()) "0" else "")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AgentSettledProductDetailsEntity>() {
                override fun onSucceed(t: AgentSettledProductDetailsEntity?) {

                    // True for a null response, a null list or an empty list. In all three cases
                    // the list and totals are hidden and the empty view is shown.
                    val result = t?.list.isNullOrEmpty()

                    rv_data.visibility = if (result) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    ll_amount.visibility =  if (result) View.GONE else View.VISIBLE
                    tv_record_empty.visibility = if (result) View.VISIBLE else View.GONE


                    agentSellProductDetailsLevelAdapter.apply {
                        this.isShowCustom = sv_show_customer.isChecked
                        // Remarks are shown only when the server sends "1".
                        this.isShowRemark = t?.is_show_remark == "1"
                        // setNewData runs only for a non-null list, so a null list leaves the old
                        // rows in the hidden adapter.
                        t?.list?.let { list -> setNewData(list) }
                    }
                    tv_count.text = t?.total_settle_text
                    tv_sell_amount.text = "${NumberUtils.toStringDecimal(t?.settle_amount).formatMoneyText(false)}元"
                    // For fixed or fixed-multi-unit goods, the average price is shown per package
                    // unit. Otherwise it is shown per weight unit.
                    if(TransformUtil.isFixedMultiUnit(t?.is_fixed) || TransformUtil.isFixed(t?.is_fixed)) {
                        tv_price.text = "${NumberUtils.subZeroAndDot(t?.settle_avg_price).formatMoneyText(false)}元/${t?.package_unit_name}"
                    } else {
                        tv_price.text = "${NumberUtils.subZeroAndDot(t?.settle_avg_price).formatMoneyText(false)}元/${t?.weight_unit_name}"
                    }
                }
            })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // MENU_ITEM_DEFAULT_ID comes from the base class, and the same id is matched in
        // onOptionsItemSelected.
        val item: MenuItem = menu.add(0, MENU_ITEM_DEFAULT_ID, 0, "分享")
        item.setIcon(R.mipmap.ic_share_small_white)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            shareSellProductDetail()
        }
        // super is called even after the share item is handled.
        return super.onOptionsItemSelected(item)
    }

    private fun shareSellProductDetail() {
        // The share request sends the dates and ids but not the customer switch. The switch value
        // is passed only to ShareUtil below.
        LogService.shareSellProductDetail(agentSellId, settledId, product?.product_id, startDate, endDate)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object: HttpObserver<ShareOwedOrder>() {
                override fun onSucceed(t: ShareOwedOrder?) {
                    // A null settle id becomes "". The title and base64 image come from the
                    // response, while the ids, dates and switch state come from this screen.
                    ShareUtil.shareAgentSellProductDetailsOwnerProgram(this@AgentSettledProductDetailsActivity, t?.title, t?.image_base64, product?.product_id, agentSellId, if (settledId.isNullOrEmpty()) "" else settledId, if (sv_show_customer.isChecked) "1" else "0", startDate, endDate)
                }

                // Returns this activity as the context the observer asks for.
                override fun showProgressDialog(): Context = this@AgentSettledProductDetailsActivity

            })
    }

    // Inflates the share sheet, titles it and shows it at the bottom over a transparent
    // background.
    fun showExtensionDialog(summary: String?, title: String?, url: String?, img_url: String?) {
        val inflater = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
        val tv_title: TextView = inflater.findViewById(R.id.tv_title)
        tv_title.text = "分享到"
        val holder = ViewHolder(inflater)
        val dialog = DialogPlus.newDialog(this)
            .setContentHolder(holder)
            .setGravity(Gravity.BOTTOM)
            .setContentBackgroundResource(R.color.transparent)
            .setOnClickListener { dialog, v ->
                val shareOwedOrder = ShareOwedOrder().apply {
                    this.content = summary
                    this.title = title
                    this.url = url
                    this.img_url = img_url
                }
                // Each platform button sets its platform name, shares and then dismisses. Cancel
                // only dismisses. Clicks on any other view do nothing.
                when(v.id) {
                    R.id.tv_cancel          -> dialog.dismiss()
                    R.id.tv_wx_circle       -> {
                        shareOwedOrder.platformName = WechatMoments.NAME
                        ShareUtil.share(shareOwedOrder)
                        dialog.dismiss()
                    }
                    R.id.tv_wx_friend       -> {
                        shareOwedOrder.platformName = Wechat.NAME
                        ShareUtil.share(shareOwedOrder)
                        dialog.dismiss()
                    }
                    R.id.tv_wx_qq           -> {
                        shareOwedOrder.platformName = QQ.NAME
                        ShareUtil.share(shareOwedOrder)
                        dialog.dismiss()
                    }
                }
            }
            .create()
        dialog.show()
    }
}
