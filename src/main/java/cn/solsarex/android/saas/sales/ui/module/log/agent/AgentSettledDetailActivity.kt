/*
 * Shows one consignment-sale statement in one of two modes: a pending statement for a date range,
 * or a completed settlement when the launching intent carries a settlement id. onCreate reads the
 * intent in initView, builds the toolbar, then calls getAgentSettledDetail, whose success handler
 * stores the entity in agentLogDetails and rewrites the summary, fee lists, product list and
 * action buttons for the mode in use. The click handlers for products, fees, deletion, payment,
 * settling, sharing and printing read agentLogDetails, so they work on the last loaded response.
 * Changes made elsewhere come back through onActivityResult, an AdjustAmountEvent on the default
 * EventBus, or a fee deletion, and each of these calls getAgentSettledDetail again to redraw the
 * page.
 */
package cn.solsarex.android.saas.sales.ui.module.log.agent

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.SettleAgentPayResult
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.StockLogSearch
import cn.solsarex.android.saas.sales.entity.log.AgentLogDetailProduct
import cn.solsarex.android.saas.sales.entity.log.AgentSettledDetailEntity
import cn.solsarex.android.saas.sales.entity.log.OtherAmount
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.LogService
import cn.solsarex.android.saas.sales.service.PrintService
import cn.solsarex.android.saas.sales.ui.module.accountlog.AccountLogAddNewActivity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentExtraChargeActivity
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.stock.StockDetailActivity
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.SettleInfoDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledDetailAdapter
import cn.solsarex.android.saas.sales.ui.widget.AgentSettledDetailOtherAdapter
import cn.solsarex.android.saas.sales.util.AdjustAmountEvent
import cn.solsarex.android.saas.sales.util.BluetoothUtil
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.ShareUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.pritf.HtmlUtils
import cn.solsarex.android.saas.sales.util.pritf.PrintManyUtil
import cn.solsarex.android.saas.sales.kotlin_ext.toNumber
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.ViewHolder
import com.rt.printerlibrary.connect.PrinterInterface
import com.rt.printerlibrary.observer.PrinterObserver
import com.rt.printerlibrary.observer.PrinterObserverManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Locale

/**
 * 代卖对账详情
 */
class AgentSettledDetailActivity : ToolbarActivity(), PrinterObserver {

    /**
     * Identifies the consignment sale. It is sent with the load, share and print requests and
     * handed to every fee, product and settle screen launched from here.
     */
    private var agentSellId: String? = null
    /**
     * Null or empty means pending-statement mode. Any value switches the title, the owed-amount
     * label, the load and share parameters, fee editing and the bottom action buttons to settled
     * mode.
     */
    internal var settledId: String? = null
    /**
     * Only read from the intent and passed on when adding an advance fee through
     * AccountLogAddNewActivity.
     */
    private var ownerId: String? = null
    /**
     * Start of the date range. It is read from the intent only when settledId is set; otherwise
     * only the start-date picker sets it. The load and share requests send it only when settledId
     * is empty.
     */
    var startDate: String? = null
    /**
     * End of the date range. initView sets it to TimeUtil.getDate() on every creation, and the
     * end-date picker replaces it.
     */
    var endDate: String? = null

    /**
     * Last response from a non-push load, null until the first one succeeds. Handlers take names,
     * flags, container number and fee lists from it, so they see the data as of the last reload,
     * not as edited on other screens since.
     */
    private var agentLogDetails: AgentSettledDetailEntity? = null
    /**
     * Adapters are created lazily on first use in initView and kept for the activity's lifetime.
     * Each reload replaces their data with setNewData instead of creating new adapters.
     */
    private val agentLogDetailAdapter by lazy { AgentSettledDetailAdapter() }
    /**
     * Advance-fee list (mType 1). Its delete button maps ids differently depending on whether the
     * statement is agent-and-self.
     */
    private val agentSellLogDetailOtherAmountAdapter by lazy { AgentSettledDetailOtherAdapter(mType = 1) }
    /**
     * Owner extra-fee list (mType 0). Its card is shown only when is_agent_and_self is "1".
     */
    private val agentSellLogDetailOwnerAmountAdapter by lazy { AgentSettledDetailOtherAdapter(mType = 0) }

    companion object {
        /**
         * Starts this screen for a result with request code 4196, putting each argument under its
         * own extra key. A null settledId is read back as null in initView, which selects
         * pending-statement mode.
         */
        fun start(context: Activity, agentSellId: String?, settledId: String?, tDate: String?, ownerId: String?) {
            context.startActivityForResult(Intent(context, AgentSettledDetailActivity::class.java).apply {
                putExtra("AGENT_SELL_ID", agentSellId)
                putExtra("SETTLE_ID", settledId)
                putExtra("TDATE", tDate)
                putExtra("OWNER_ID", ownerId)
            }, 4196)
        }
    }

    /**
     * The order matters. initView must read settledId from the intent before initToolBarView picks
     * the title from it. Both must run before getAgentSettledDetail, which uses settledId and the
     * dates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_settled_detail)
        // The check avoids registering twice. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initView()
        initToolBarView()
        // First load. The scroll content stays hidden, as set in initView, until this request
        // succeeds with a non-null body.
        getAgentSettledDetail()
    }

    /**
     * Reloads on the main thread whenever an AdjustAmountEvent is posted to the default bus, so
     * changes to adjustment amounts show without reopening the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: AdjustAmountEvent) {
        getAgentSettledDetail()
    }

    /**
     * Inflates a custom toolbar. The title reads statement detail when settledId is empty and
     * settlement detail otherwise. The print and share icons are always visible, and back finishes
     * the activity without setting a result.
     */
    private fun initToolBarView() {
        val toolbarView = LayoutInflater.from(this).inflate(R.layout.view_toolbar_agent_settled_detail, null)
        val settledTitle = toolbarView.findViewById<TextView>(R.id.tv_title)
        val printBtn = toolbarView.findViewById<ImageView>(R.id.iv_print)
        val shareBtn = toolbarView.findViewById<ImageView>(R.id.iv_share)
        //标题
        settledTitle.text = if (settledId.isNullOrEmpty()) "对账单详情" else "结算单详情"
        val backBtn = toolbarView.findViewById<ImageView>(R.id.iv_back)
        backBtn.setOnClickListener { finish() }
        printBtn.visibility = View.VISIBLE
        printBtn.setOnClickListener { print() }
        shareBtn.visibility = View.VISIBLE
        shareBtn.setOnClickListener { shareSettledDetail() }
        setToolbarContainer(toolbarView, false)
    }

    /**
     * Reads the intent extras into the id and date fields, then wires every click handler and list
     * on the page. It only sets up listeners and defaults; all data shown comes later from
     * getAgentSettledDetail.
     */
    private fun initView() {
        agentSellId = intent.getStringExtra("AGENT_SELL_ID")
        settledId = intent.getStringExtra("SETTLE_ID")
        if (!settledId.isNullOrEmpty()) {
            startDate = intent.getStringExtra("TDATE")
        }
        ownerId = intent.getStringExtra("OWNER_ID")
        val nestedScrollView = findViewById<NestedScrollView>(R.id.nsv_content)
        // Hidden so the empty layout is not shown before data arrives. The success handler of
        // getAgentSettledDetail makes it visible again.
        nestedScrollView.visibility = View.GONE
        val owedAmount = findViewById<TextView>(R.id.tv_owed_amount)
        // The total-owed label appears only in settled mode. Its text is filled after each load.
        owedAmount.visibility = if (settledId.isNullOrEmpty()) View.GONE else View.VISIBLE

        //金额计算公式
        findViewById<ImageView>(R.id.iv_doubt).setOnClickListener {
            // Builds the displayed formula from the current flags. For an agent-and-self
            // settlement with rebate enabled, it reads 结算金额=商品结算金额-实际利润-代卖垫付费用-代卖佣金-调整费用+返佣费. With
            // no flags set, only the base, advance-fee and commission terms remain.
            var desc = StringBuilder()
            desc.append("结算金额=商品结算金额")
            if (agentLogDetails?.is_agent_and_self == "1") {
                desc.append("-实际利润")
            }
            desc.append("-代卖垫付费用-代卖佣金")
            if (!settledId.isNullOrEmpty()) {
                desc.append("-调整费用")
            }
            if (SystemSettingsUtils.isAgentRebate()) {
                desc.append("+返佣费")
            }
            val dialog = CommonConfirmDialog.newInstance("金额计算公式", desc.toString(), false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }
        // The start label is filled only when a start date came from the intent. Otherwise it
        // keeps its layout text until the user picks a date.
        if (!startDate.isNullOrEmpty()) {
            val startTime = findViewById<TextView>(R.id.tv_start_time)
            startTime.text = startDate
        }
        // The end date defaults to today's TimeUtil.getDate() value and is shown at once, so a
        // pending statement loads up to today.
        endDate = TimeUtil.getDate()
        val endTime = findViewById<TextView>(R.id.tv_end_time)
        endTime.text = endDate
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            val calendar = Calendar.getInstance()
            // The picker opens on today's date. Its month is zero-based, so month + 1 is
            // formatted: a picked month 0 and day 5 give the "-01-05" part of startDate. Each pick
            // reloads the statement at once with the new range.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                startDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, dayOfMonth)
                findViewById<TextView>(R.id.tv_start_time).text = startDate
                getAgentSettledDetail()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            val calendar = Calendar.getInstance()
            // Same as the start picker, but it writes endDate and the end label before reloading.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                endDate = String.format(Locale.getDefault(), "%d-%02d-%02d", year, month + 1, dayOfMonth)
                findViewById<TextView>(R.id.tv_end_time).text = endDate
                getAgentSettledDetail()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        val productsRv = findViewById<RecyclerView>(R.id.rv_products)
        productsRv.adapter = agentLogDetailAdapter
        productsRv.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is off so the list scrolls with the surrounding NestedScrollView
        // instead of on its own.
        productsRv.isNestedScrollingEnabled = false
        // Tapping a whole product row copies the statement's owner name and container number onto
        // the adapter's item. It then opens product details with whether the statement is settled.
        // The copied values stay on that item until the next setNewData.
        agentLogDetailAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as AgentLogDetailProduct
            item.owner_name = agentLogDetails?.owner_name
            item.batch_number = agentLogDetails?.container_no
            AgentSettledProductDetailsActivity.start(this@AgentSettledDetailActivity, agentSellId, settledId, agentLogDetails?.is_settled == "1", item)
        }
        // A tap on a product cell reports a code in info. Code "2" opens product details; every
        // other code opens the stock log with a filter built below.
        agentLogDetailAdapter.setOnClickListener { position, info ->
            val item = agentLogDetailAdapter.getItem(position)
            // The base filter targets this product's consignment stock by product id, name, sale
            // id, batch, container number and fixed flag. A missing is_fixed is sent as "0".
            val filter = StockLogSearch()
            filter.productId = item.product_id
            filter.productName = item.define_name
            filter.set_sell("1")
            filter.sell_agent_id = item.agent_sell_id
            filter.batch_number= item.batch_number
            filter.container_no = agentLogDetails?.container_no
            filter.set_fixed(item.is_fixed ?: "0")
            // The stock log window runs from the date DateUtils.getLastDays(89, ...) returns for
            // today up to today. It is always relative to the current day, not to the statement's
            // own range.
            filter.beginDate = DateUtils.getLastDays(89, "yyyy-MM-dd", TimeUtil.getDate(), "yyyy-MM-dd")
            filter.endDate = TimeUtil.getDate()
            // Maps each code to a stock log type id and name. Code "1" splits on is_assemble
            // between split-in and consignment-in. Codes "4" and "5" pass two ids as one
            // comma-separated string. An unknown code leaves the type unset.
            when (info) {
                "1" -> if (item.is_assemble == "1") {
                    filter.type_id = Constant.STOCK_LOG_TYPE_SPLIT_IN
                    filter.type_name = "拆卸入库"
                } else {
                    filter.type_id = Constant.STOCK_LOG_TYPE_AGENT_INIT
                    filter.type_name = "代卖入库"
                }
                "2"->{
                    // Code "2" sets no filter type. It only copies owner name and container number
                    // onto the item, as a row tap does, before opening product details below.
                    item.owner_name = agentLogDetails?.owner_name
                    item.batch_number = agentLogDetails?.container_no
                }
                "3" -> {
                    // Code "3" explicitly leaves the filter with no type id or name.
                    filter.type_id = null
                    filter.type_name = null
                }
                "4" -> {
                    filter.type_id = "9,26"
                    filter.type_name = "库存报损"
                }
                "5" -> {
                    filter.type_id = "12,24"
                    filter.type_name = "销售赠送"
                }
                "6" -> {
                    filter.type_id = Constant.STOCK_LOG_TYPE_AGENT_IN
                    filter.type_name = "代卖补货"
                }
                "7" -> {
                    filter.type_id = Constant.STOCK_LOG_TYPE_OWNER_OUT
                    filter.type_name = "货主拉走"
                }
                "8" -> {
                    filter.type_id = Constant.STOCK_LOG_TYPE_AGENT_SELL_FORETASTE
                    filter.type_name = "试吃"
                }
                "9"->{
                    filter.type_id = Constant.STOCK_LOG_TYPE_AGENT_SELL_LOSS
                    filter.type_name = "补损"
                }
                "10" -> {
                    filter.type_id = Constant.STOCK_LOG_TYPE_SPLIT_OUT
                    filter.type_name = "拆卸出库"
                }
                else -> {

                }
            }
            // Only code "2" skips the stock log. Every other value, including unknown codes, opens
            // StockDetailActivity with the filter as built.
            if(info=="2"){
                AgentSettledProductDetailsActivity.start(this@AgentSettledDetailActivity, agentSellId, settledId, agentLogDetails?.is_settled == "1", item)
            }else{
                StockDetailActivity.start(this@AgentSettledDetailActivity, filter)
            }
        }
        //代卖垫付费用
        findViewById<TextView>(R.id.tv_other_add).setOnClickListener {
            // Agent-and-self statements edit their advance fees in AgentExtraChargeActivity,
            // preloaded with the current fee list. Other statements add a new account log entry of
            // kind "4" instead, tagged with container, sale, owner name and owner id.
            if (agentLogDetails?.is_agent_and_self == "1") {
                // Copies each loaded advance fee into a new AgentChargeFeeEntity. An empty or
                // missing fee list opens the editor with an empty list.
                val data = arrayListOf<AgentChargeFeeEntity>()
                agentLogDetails?.other_amount_ret?.data?.forEach {
                    data.add(AgentChargeFeeEntity().apply {
                        id = it.id
                        financial_log_id = it.financial_log_id
                        payment_type = it.payment_type
                        payment_type_name = it.payment_type_name
                        shop_id = it.shop_id
                        shop_name = it.shop_name
                        account_id = it.account_id
                        account_name = it.account_name
                        amount = it.amount
                        remark = it.remark
                        // The fee date is passed through TimeUtil.convertTime2 here, whereas the
                        // owner extra-fee copy below keeps tdate unchanged.
                        tdate= TimeUtil.convertTime2(it.tdate)
                        set_pay(it.is_pay)
                        voucher_image = it.voucher_image
                    })
                }
                // Type 1 selects advance fees. The share flag comes from is_share_agent_amount
                // being "1".
                AgentExtraChargeActivity.start(this@AgentSettledDetailActivity, 1, data, agentLogDetails?.is_share_agent_amount == "1", true, true, agentSellId)
            } else {
                AccountLogAddNewActivity.start(this@AgentSettledDetailActivity, "4", true, agentLogDetails?.container_no, agentSellId, agentLogDetails?.owner_name, ownerId)
            }
        }
        val otherAmountRv = findViewById<RecyclerView>(R.id.rv_other_amount)
        otherAmountRv.adapter = agentSellLogDetailOtherAmountAdapter
        otherAmountRv.layoutManager = LinearLayoutManager(this)
        otherAmountRv.isNestedScrollingEnabled = false
        // Only these two child views trigger the listener below: delete and the sales-order
        // number.
        agentSellLogDetailOtherAmountAdapter.addChildClickViewIds(R.id.tv_del, R.id.tv_sell_no)
        agentSellLogDetailOtherAmountAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as OtherAmount
            when (view.id) {
                R.id.tv_del -> {
                    // Agent-and-self fees are deleted by their financial log id plus their own id
                    // through type 1. Other fees pass their own id to type 0 with no second id.
                    // For example, a row with id a and financial_log_id b sends (1, b, a) in the
                    // first case and (0, a, null) in the second.
                    val isAgentAndSelf = agentLogDetails?.is_agent_and_self == "1"
                    val caId = if (!isAgentAndSelf) data.id else data.financial_log_id
                    val otherId = if (isAgentAndSelf) data.id else null
                    showDeleteOtherAmountDialog(if (isAgentAndSelf) 1 else 0, caId, otherId)
                }
                R.id.tv_sell_no -> {
                    // The order number opens the sales detail only when the fee is linked to a
                    // sale id; otherwise the tap does nothing.
                    if (!data.sell_id.isNullOrEmpty()) {
                        SalesDetailActivity.startActivity(this@AgentSettledDetailActivity, data.sell_id, false)
                    }
                }
            }

        }
        // Only image viewing is handled. Adding and deleting voucher images from this list have
        // empty bodies.
        agentSellLogDetailOtherAmountAdapter.onItemChildImageClickListener = (object : OnItemChildImageClickListener {
            override fun onAddImage(parentPosition: Int) {

            }

            override fun onDeleteImage(parentPosition: Int, position: Int) {

            }

            override fun onLookImage(parentPosition: Int, position: Int) {
                val item = agentSellLogDetailOtherAmountAdapter.getItem(parentPosition)
                // Collects only vouchers that have a URL, in order, as the preview list.
                val imagesList = arrayListOf<LocalMedia>()
                item.voucher_image?.forEach {
                    if (!it.url.isNullOrEmpty()) {
                        imagesList.add(LocalMedia().apply { path = it.url })
                    }
                }
                // Vouchers with empty URLs are dropped, so the tapped voucher's index is mapped onto
                // the preview list. A voucher without a URL opens nothing.
                val previewIndex = item.voucher_image.orEmpty().take(position).count { !it.url.isNullOrEmpty() }
                // Example: with vouchers with URL, without URL, with URL, tapping index 2 counts
                // one URL before it. The preview then opens at index 1 of the two-item list, which
                // is that same third voucher.
                if (!item.voucher_image?.getOrNull(position)?.url.isNullOrEmpty()) {
                    PictureSelector.create(this@AgentSettledDetailActivity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(previewIndex, false, imagesList)
                }
            }
        })
        //货主其他费用
        findViewById<TextView>(R.id.tv_owner_extra_amount_add).setOnClickListener {
            // Copies owner extra fees, keeping tdate as received, and opens the editor with type
            // 0. The share flag comes from is_share_owner_amount. A missing list opens it empty.
            val data = arrayListOf<AgentChargeFeeEntity>()
            agentLogDetails?.owner_amount_ret?.forEach {
                data.add(AgentChargeFeeEntity().apply {
                    id = it.id
                    payment_type = it.payment_type
                    payment_type_name = it.payment_type_name
                    amount = it.amount
                    remark = it.remark
                    tdate = it.tdate
                })
            }
            AgentExtraChargeActivity.start(this@AgentSettledDetailActivity, 0, data, agentLogDetails?.is_share_owner_amount == "1", true, true, agentSellId)
        }
        val ownerAmountRv = findViewById<RecyclerView>(R.id.rv_owner_extra_amount)
        ownerAmountRv.adapter = agentSellLogDetailOwnerAmountAdapter
        ownerAmountRv.layoutManager = LinearLayoutManager(this)
        ownerAmountRv.isNestedScrollingEnabled = false
        // Owner extra fees have only a delete action, which always uses type 2 with the fee's own
        // id.
        agentSellLogDetailOwnerAmountAdapter.addChildClickViewIds(R.id.tv_del)
        agentSellLogDetailOwnerAmountAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as OtherAmount
            when (view.id) {
                R.id.tv_del -> {
                    showDeleteOtherAmountDialog(2, item.id)
                }
            }
        }
        findViewById<TextView>(R.id.tv_owner_note_label).setOnClickListener {
            // Explains that the owner note appears on shared settlements and on the owner's own
            // settlement view.
            val dialog = CommonConfirmDialog.newInstance("", "分享结算单和货主端结算单会显示出货主备注内容", false)
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                }
            })
        }
        //删除
        findViewById<RoundTextView>(R.id.tv_delete).setOnClickListener {
            // Voids the settlement after confirmation. The button is hidden in pending mode and
            // shown in settled mode only before the owner confirms or when there is no delivery
            // id.
            showRevokeDialog()
        }
        findViewById<RoundTextView>(R.id.tv_go_pay).setOnClickListener {
            // Fetches payment details. The button shows only for a confirmed settlement whose paid
            // amount differs from its settled amount.
            showGoPayDialog()
        }
        //自定义结算
        findViewById<RoundTextView>(R.id.tv_custom_settled).setOnClickListener {
            // Custom settlement gets the current entity. Its button is shown only for unsettled,
            // non-agent-and-self statements.
            AgentCustomSettledActivity.start(this@AgentSettledDetailActivity, agentSellId, agentLogDetails)
        }
        //立即结算
        findViewById<RoundTextView>(R.id.tv_go_settled).setOnClickListener {
            // Settles with the current entity. The button is hidden once is_settled is "1".
            AgentSettledActivity.start(this@AgentSettledDetailActivity, agentSellId, agentLogDetails)
        }
    }

    /**
     * Loads the statement and redraws the page. With isPush "1", it opens the share sheet from the
     * response instead and leaves agentLogDetails and the page data unchanged.
     */
    internal fun getAgentSettledDetail(isPush: String? = null) {
        // Settled mode sends the settlement id and no dates; pending mode sends the date range.
        // The final "1" is passed unchanged on every call.
        LogService.getAgentSettledDetail(agentSellId, settledId, isPush, if (settledId.isNullOrEmpty()) startDate else null, if (settledId.isNullOrEmpty()) endDate else null, "1")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AgentSettledDetailEntity>() {
                    override fun onSucceed(t: AgentSettledDetailEntity?) {
                        // A null body leaves the page untouched. On the first load this keeps the
                        // content hidden.
                        if (t == null) {
                            return
                        }
                        findViewById<NestedScrollView>(R.id.nsv_content).visibility = View.VISIBLE
                        if (isPush == "1") {
                            showExtensionDialog(t.summary, t.title, t.url, t.img_url)
                        } else {
                            // Stored before any view is filled, so every handler reads the same
                            // response that is drawn below.
                            agentLogDetails = t
                            with(agentSellLogDetailOtherAmountAdapter) {
                                // Fee rows can be edited only for a pending statement, and this is
                                // reapplied on every reload.
                                isEdit = settledId.isNullOrEmpty()
                                setNewData(t.other_amount_ret?.data)
                            }
                            // The owner extra-fee card is shown only for agent-and-self
                            // statements. Its adapter is still filled either way.
                            findViewById<CardView>(R.id.cv_owner_extra_amount).visibility = if (t.is_agent_and_self == "1") View.VISIBLE else View.GONE
                            with(agentSellLogDetailOwnerAmountAdapter) {
                                isEdit = settledId.isNullOrEmpty()
                                // Each owner fee records its received amount in before_amount
                                // before the list reaches the adapter. This happens again on every
                                // reload.
                                t.owner_amount_ret?.forEach { item ->
                                    item.before_amount = item.amount
                                }
                                setNewData(t.owner_amount_ret)
                            }

                            // Pending mode hides the settlement number, settle time and void
                            // button, and fills up to four summary slots. Agent-and-self uses
                            // profit, commission, advance fees, then rebate if enabled. Otherwise
                            // it uses commission, advance fees, then rebate in slot two if
                            // enabled.
                            if (settledId.isNullOrEmpty()) {//结算单
                                findViewById<LinearLayout>(R.id.ll_settle_order_num).visibility = View.GONE
                                findViewById<RoundTextView>(R.id.tv_delete).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.ll_settled_time).visibility = View.GONE
                                if (t.is_agent_and_self == "1") {
                                    findViewById<TextView>(R.id.tv_seat_amount_one).text = HtmlUtils.buildColorSpanned("实际利润", t.sell_product_ret?.total_profit_amount.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_agent_other_amount).text = HtmlUtils.buildColorSpanned("代卖佣金", t.total_owner_commission.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_seat_amount_two).text = HtmlUtils.buildColorSpanned("代卖垫付费用", t.other_amount_ret?.total.toNumber(), "30px")
                                    if (SystemSettingsUtils.isAgentRebate()) {
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).text = HtmlUtils.buildColorSpanned("返佣费", t.agent_rebate_amount.toNumber(), "30px")
                                    } else {
                                        // INVISIBLE keeps the slot's space in the row, while the
                                        // non-agent-and-self branch below uses GONE when there is
                                        // no rebate.
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.INVISIBLE
                                    }
                                    findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.INVISIBLE
                                } else {
                                    findViewById<TextView>(R.id.tv_seat_amount_one).text = HtmlUtils.buildColorSpanned("代卖佣金", t.total_owner_commission.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_agent_other_amount).text = HtmlUtils.buildColorSpanned("代卖垫付费用", t.other_amount_ret?.total.toNumber(), "30px")
                                    if (SystemSettingsUtils.isAgentRebate()) {
                                        findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.INVISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.INVISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_two).text = HtmlUtils.buildColorSpanned("返佣费", t.agent_rebate_amount.toNumber(), "30px")
                                    } else {
                                        findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.GONE
                                        findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.GONE
                                    }
                                }
                                findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_amount_desc).text = "待结算金额"
                                // Pending mode shows the amount still to settle. Settled mode
                                // shows the total settled amount instead.
                                findViewById<TextView>(R.id.tv_amount).text = t.un_settled_amount.toNumber()
                                findViewById<RoundLinearLayout>(R.id.ll_note).visibility = View.GONE
                                findViewById<RoundLinearLayout>(R.id.ll_owner_note).visibility = View.GONE
                                findViewById<ImageView>(R.id.iv_verify_status).visibility = View.INVISIBLE
                                // Pending mode re-enables both add buttons and restores their
                                // label and icon, because settled mode may have cleared them on an
                                // earlier load.
                                findViewById<TextView>(R.id.tv_other_add).isEnabled = true
                                findViewById<TextView>(R.id.tv_other_add).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_other_add).text = "添加费用"
                                findViewById<TextView>(R.id.tv_other_add).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_small, 0, 0, 0)
                                // Each fee container is hidden when its adapter list is null or
                                // empty and shown otherwise.
                                if (agentSellLogDetailOtherAmountAdapter.data.isNullOrEmpty()) {
                                    findViewById<RoundRelativeLayout>(R.id.rl_other_amount).visibility = View.GONE
                                } else {
                                    findViewById<RoundRelativeLayout>(R.id.rl_other_amount).visibility = View.VISIBLE
                                }
                                findViewById<TextView>(R.id.tv_owner_extra_amount_add).isEnabled = true
                                findViewById<TextView>(R.id.tv_owner_extra_amount_add).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_owner_extra_amount_add).text = "添加费用"
                                findViewById<TextView>(R.id.tv_owner_extra_amount_add).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_add_small, 0, 0, 0)
                                if (agentSellLogDetailOwnerAmountAdapter.data.isNullOrEmpty()) {
                                    findViewById<RoundRelativeLayout>(R.id.rl_owner_extra_amount).visibility = View.GONE
                                } else {
                                    findViewById<RoundRelativeLayout>(R.id.rl_owner_extra_amount).visibility = View.VISIBLE
                                }
                                findViewById<ImageView>(R.id.iv_confirm_status).visibility = View.GONE
                                findViewById<RoundTextView>(R.id.tv_go_pay).visibility = View.GONE
                            } else {//结算明细
                                findViewById<LinearLayout>(R.id.ll_settle_order_num).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.ll_settled_time).visibility = View.VISIBLE
                                if (t.is_agent_and_self == "1") {
                                    findViewById<TextView>(R.id.tv_seat_amount_one).text = HtmlUtils.buildColorSpanned("实际利润", t.sell_product_ret?.total_profit_amount.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_agent_other_amount).text = HtmlUtils.buildColorSpanned("代卖佣金", t.total_owner_commission.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_seat_amount_two).text = HtmlUtils.buildColorSpanned("代卖垫付费用", t.other_amount_ret?.total.toNumber(), "30px")
                                    if (SystemSettingsUtils.isAgentRebate()) {
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).text = HtmlUtils.buildColorSpanned("返佣费", t.agent_rebate_amount.toNumber(), "30px")
                                        findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_four).text = HtmlUtils.buildColorSpanned("调整金额", t.received_reduce.toNumber(), "30px")
                                    } else {
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).text = HtmlUtils.buildColorSpanned("调整金额", t.received_reduce.toNumber(), "30px")
                                        findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.INVISIBLE
                                    }
                                } else {
                                    findViewById<TextView>(R.id.tv_seat_amount_one).text = HtmlUtils.buildColorSpanned("代卖佣金", t.total_owner_commission.toNumber(), "30px")
                                    findViewById<TextView>(R.id.tv_agent_other_amount).text = HtmlUtils.buildColorSpanned("代卖垫付费用", t.other_amount_ret?.total.toNumber(), "30px")
                                    if (SystemSettingsUtils.isAgentRebate()) {
                                        findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_two).text = HtmlUtils.buildColorSpanned("返佣费", t.agent_rebate_amount.toNumber(), "30px")
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_three).text = HtmlUtils.buildColorSpanned("调整金额", t.received_reduce.toNumber(), "30px")
                                    } else {
                                        findViewById<TextView>(R.id.tv_seat_amount_two).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.tv_seat_amount_two).text = HtmlUtils.buildColorSpanned("调整金额", t.received_reduce.toNumber(), "30px")
                                        findViewById<TextView>(R.id.tv_seat_amount_three).visibility = View.INVISIBLE
                                    }
                                    findViewById<TextView>(R.id.tv_seat_amount_four).visibility = View.INVISIBLE
                                }
                                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_amount_desc).text = "结算金额"
                                findViewById<TextView>(R.id.tv_amount).text = t.total_settle_amount.toNumber()
                                findViewById<RoundLinearLayout>(R.id.ll_note).visibility = View.VISIBLE
                                // The owner note is shown only for statements that are not
                                // agent-and-self. The internal note is shown in settled mode
                                // regardless.
                                findViewById<RoundLinearLayout>(R.id.ll_owner_note).visibility = if (t.is_agent_and_self == "1") View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_note).text = t.note.toTransform()
                                findViewById<TextView>(R.id.tv_owner_note).text = t.owner_note.toTransform()
                                // Verify status "1" and "2" each get their own icon; any other
                                // value hides it but keeps its space.
                                if (t.verify_status == "1" || t.verify_status == "2") {
                                    findViewById<ImageView>(R.id.iv_verify_status).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.iv_verify_status).setImageResource(if (t.verify_status == "1") R.mipmap.ic_verify_status_two else R.mipmap.ic_verify_status_one)
                                } else {
                                    findViewById<ImageView>(R.id.iv_verify_status).visibility = View.INVISIBLE
                                }
                                // With no fees, the add button stays visible but disabled, with no
                                // text and no icon, acting as an empty placeholder. With fees, the
                                // button is removed and the list shown, so a settlement's fees
                                // cannot be added to here.
                                if (agentSellLogDetailOtherAmountAdapter.data.isNullOrEmpty()) {
                                    findViewById<TextView>(R.id.tv_other_add).isEnabled = false
                                    findViewById<TextView>(R.id.tv_other_add).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_other_add).text = null
                                    findViewById<TextView>(R.id.tv_other_add).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    findViewById<RoundRelativeLayout>(R.id.rl_other_amount).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_other_add).visibility = View.GONE
                                    findViewById<RoundRelativeLayout>(R.id.rl_other_amount).visibility = View.VISIBLE
                                }
                                if (agentSellLogDetailOwnerAmountAdapter.data.isNullOrEmpty()) {
                                    findViewById<TextView>(R.id.tv_owner_extra_amount_add).isEnabled = false
                                    findViewById<TextView>(R.id.tv_owner_extra_amount_add).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_owner_extra_amount_add).text = null
                                    findViewById<TextView>(R.id.tv_owner_extra_amount_add).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                    findViewById<RoundRelativeLayout>(R.id.rl_owner_extra_amount).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.tv_owner_extra_amount_add).visibility = View.GONE
                                    findViewById<RoundRelativeLayout>(R.id.rl_owner_extra_amount).visibility = View.VISIBLE
                                }
                                // A delivery id above 0 shows the confirm icon. A confirm_status
                                // of 0 allows voiding. Once confirmed, equal paid and settled
                                // amounts show the paid icon, and any difference shows the go-pay
                                // button; for example, 300 paid against 500 settled shows go-pay.
                                if (NumberUtils.toDouble(t.agent_deliver_id) > 0) {
                                    findViewById<ImageView>(R.id.iv_confirm_status).visibility = View.VISIBLE
                                    if (NumberUtils.toDouble(t.confirm_status) == 0.0) {
                                        findViewById<RoundTextView>(R.id.tv_delete).visibility = View.VISIBLE
                                        findViewById<RoundTextView>(R.id.tv_go_pay).visibility = View.GONE
                                        findViewById<ImageView>(R.id.iv_confirm_status).setImageResource(R.mipmap.ic_no_confirm)
                                    } else {
                                        findViewById<RoundTextView>(R.id.tv_delete).visibility = View.GONE
                                        if (NumberUtils.toDouble(t.agent_paid_amount) == NumberUtils.toDouble(t.settled_amount)) {
                                            findViewById<RoundTextView>(R.id.tv_go_pay).visibility = View.GONE
                                            findViewById<ImageView>(R.id.iv_confirm_status).setImageResource(R.mipmap.ic_paid2)
                                        } else {
                                            findViewById<RoundTextView>(R.id.tv_go_pay).visibility = View.VISIBLE
                                            findViewById<ImageView>(R.id.iv_confirm_status).setImageResource(R.mipmap.ic_had_confirm)
                                        }
                                    }
                                } else {
                                    // A missing or zero delivery id hides the confirm icon, allows
                                    // voiding and hides go-pay.
                                    findViewById<ImageView>(R.id.iv_confirm_status).visibility = View.GONE
                                    findViewById<RoundTextView>(R.id.tv_delete).visibility = View.VISIBLE
                                    findViewById<RoundTextView>(R.id.tv_go_pay).visibility = View.GONE
                                }
                            }
                            // From here on, the fields are filled the same way in both modes.
                            findViewById<TextView>(R.id.tv_owed_amount).text = "(总欠款 ${NumberUtils.toStringDecimal(t.total_owed_amount)})"
                            findViewById<TextView>(R.id.tv_settle_amount).text = HtmlUtils.buildColorSpanned("商品结算金额", t.product_settle_amount.toNumber(), "30px")
                            findViewById<TextView>(R.id.tv_order_num).text = t.settle_order_no.toTransform()
                            findViewById<TextView>(R.id.tv_owner).text = t.owner_name.toTransform()
                            findViewById<TextView>(R.id.tv_batch).text = t.container_no.toTransform()
                            findViewById<TextView>(R.id.tv_container).text = t.real_container_no.toTransform()
                            // Empty or null arrival and settle dates show "-" rather than a blank.
                            if (t.agent_date.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.tv_arrive_time).text = "-"
                            } else {
                                findViewById<TextView>(R.id.tv_arrive_time).text = t.agent_date
                            }
                            if (t.settle_date.isNullOrEmpty()) {
                                findViewById<TextView>(R.id.tv_settled_time).text = "-"
                            } else {
                                findViewById<TextView>(R.id.tv_settled_time).text = t.settle_date
                            }
                            findViewById<TextView>(R.id.tv_agent_num).text = t.agent_order_no.toTransform()
                            // The flag and the divider line are mutually exclusive on the same
                            // condition, owner_commission_compute_type "1".
                            findViewById<TextView>(R.id.tv_flag).visibility = if (t.owner_commission_compute_type == "1") View.VISIBLE else View.GONE
                            findViewById<View>(R.id.view_line_flag).visibility = if (t.owner_commission_compute_type == "1") View.GONE else View.VISIBLE
                            // Both adapter flags are set before setNewData so that rows are bound
                            // with the current values.
                            agentLogDetailAdapter.isWholeArk = t.owner_commission_compute_type == "1"
                            agentLogDetailAdapter.isAgentAndSelf = t.is_agent_and_self == "1"
                            agentLogDetailAdapter.setNewData(t.sell_product_ret?.sell_list)
                            // Custom settle needs both not settled and not agent-and-self.
                            // Settle-now needs only not settled.
                            findViewById<RoundTextView>(R.id.tv_custom_settled).visibility = if (t.is_settled != "1" && t.is_agent_and_self != "1") View.VISIBLE else View.GONE
                            findViewById<RoundTextView>(R.id.tv_go_settled).visibility = if (t.is_settled == "1") View.GONE else View.VISIBLE
                        }
                    }
                })
    }

    /**
     * Asks for confirmation, then voids the settlement by settledId.
     */
    private fun showRevokeDialog() {
        val dialog = CommonConfirmDialog.newInstance("", "是否确定作废结算单?", true)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                LogService.revokeAgentSettledOrder(settledId)
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(t: Any?) {
                                // On success, this screen closes with RESULT_OK, so its caller
                                // receives a success result for request code 4196.
                                setResult(Activity.RESULT_OK)
                                finish()
                            }

                            override fun showProgressDialog(): Context {
                                return this@AgentSettledDetailActivity
                            }
                        })
                // The dialog closes right after the request is sent, without waiting for the
                // response. The observer's progress dialog uses this activity.
                dialog.dismiss()
            }
        })
    }

    /**
     * Requests the settlement's payment details and shows them in SettleInfoDialog.
     */
    private fun showGoPayDialog() {
        LogService.getAgentPay(settledId)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<SettleAgentPayResult>() {
                    override fun onSucceed(t: SettleAgentPayResult?) {
                        // A null result shows nothing.
                        if (t != null) {
                            val dialog = SettleInfoDialog.newInstance(t)
                            dialog.show(supportFragmentManager, "common")
                        }
                    }

                    override fun showProgressDialog(): Context? {
                        return this@AgentSettledDetailActivity
                    }
                })
    }

    /**
     * Sends the same mode rule as the load: settlement id without dates, or the date range without
     * an id.
     */
    private fun shareSettledDetail() {
        LogService.shareSettledDetail(agentSellId, settledId, if (settledId.isNullOrEmpty()) startDate else null, if (settledId.isNullOrEmpty()) endDate else null)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ShareOwedOrder>() {
                    override fun onSucceed(t: ShareOwedOrder?) {
                        // Share type 1 with agentSellId is used for a pending statement, and type
                        // 2 with settledId for a settlement. Both dates are passed either way,
                        // along with the returned title and base64 image.
                        ShareUtil.shareAgentSellLogOwnerProgram(this@AgentSettledDetailActivity, t?.title, t?.image_base64, if (settledId.isNullOrEmpty()) 1 else 2, if (settledId.isNullOrEmpty()) agentSellId else settledId, startDate, endDate)
                    }

                    override fun showProgressDialog(): Context {
                        return this@AgentSettledDetailActivity
                    }
                })
    }

    /**
     * Opens a bottom sheet of share targets. Any click in it passes the clicked view's id to
     * ShareUtil.shareExtension, which picks the target, and then closes the sheet.
     */
    fun showExtensionDialog(summary: String?, title: String?, url: String?, img_url: String?) {
        val extensionView = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
        extensionView.findViewById<TextView>(R.id.tv_title).text = "分享到"
        val extensionViewHolder = ViewHolder(extensionView)
        val onClickListener = OnClickListener { dialog, view ->
            ShareUtil.shareExtension(view.context, view.id, summary, title, url, img_url)
            dialog.dismiss()
        }
        val extensionDialog = DialogPlus.newDialog(this)
                .setContentHolder(extensionViewHolder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener(onClickListener)
                .create()
        extensionDialog.show()
    }

    /**
     * Confirms before deleting a fee. type selects the endpoint in requestDelete, and otherId is
     * used only by type 1.
     */
    private fun showDeleteOtherAmountDialog(type: Int, id: String?, otherId: String? = null) {
        val dialog = CommonConfirmDialog.newInstance("", "确定删除该费用？", true)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                requestDelete(type, id, otherId)
                dialog.dismiss()
            }
        })
    }

    /**
     * Type 0 deletes an account log entry, type 1 an agent advance fee by two ids, and any other
     * value an owner fee. The when returns the chosen request, so all three share the same chain,
     * and a success reloads the page.
     */
    private fun requestDelete(type: Int, id: String?, otherId: String?) {
        when (type) {
            0 -> {
                AccountLogService.handDelMore(id)
            }
            1 -> {
                AgentService.delAgentOtherAmount(id, otherId)
            }
            else -> {
                AgentService.delAgentOwnerAmount(id)
            }
        }.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        getAgentSettledDetail()
                    }

                    override fun showProgressDialog(): Context {
                        return this@AgentSettledDetailActivity
                    }
                })
    }

    /**
     * Only RESULT_OK results are handled; any other result code is ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            4149 -> { //打印机连接
                // 4149 retries printing only when the returned intent reports the printer as
                // connecting.
                if (data != null && data.getBooleanExtra("intent_printer_connecting", false)) print()
            }
            // These request codes simply reload the statement.
            4376, 4437 -> {
                getAgentSettledDetail()
            }
            4377 -> {
                // 4377 closes this screen when the returned intent reports allSettled, and
                // otherwise reloads.
                if (data?.getBooleanExtra("allSettled", false) == true) {
                    finish()
                } else {
                    getAgentSettledDetail()
                }
            }
        }
    }

    /**
     * 打印
     */
    private var cloudPrintFlag = false
    /**
     * Sunmi mode refuses to print. Printer type E or H triggers a server-side print without a
     * Bluetooth check. Types B and C print locally only after checkBluetoothEnable passes, and
     * other types show a not-supported toast. Nothing happens before the first load.
     */
    private fun print() {
        if (Constant.SUNMI_MODE) {
            ToastUtils.show("暂不支持打印！")
        } else {
            val adapter = BluetoothUtil.getBTAdapter()
            val device = BluetoothUtil.getDevice(adapter)
            val type = SpUtils.getString("sp_printer_type")
            agentLogDetails?.let {
                if ("E" == type) {
                    // A settle_id other than "0" prints the settlement by id; otherwise it prints
                    // the pending range.
                    xpPrint(it.settle_id != "0")
                } else if ("H" == type) {
                    KMPrint(it.settle_id != "0")
                } else if (PrintManyUtil.checkBluetoothEnable(this, adapter, device)) {
                    if ("B" == type) {
                        PrintManyUtil.printAgentLogDetailRD(this, it)
                    } else if ("C" == type) {
                        PrintManyUtil.printAgentLogDetail(this, it, "C")
                    } else {
                        ToastUtils.show("暂不支持打印！")
                    }
                }
            }
        }
    }

    /**
     * cloudPrintFlag is shared with KMPrint, so only one server print request runs at a time
     * across both types. Taps made while one is running are dropped.
     */
    private fun xpPrint(isDetails: Boolean) {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        // Settlement prints send the sale and settlement ids. Pending prints send the sale id and
        // the date range.
        val print = if (isDetails) {
            PrintService.agentCheckXpPrint(agentSellId, settledId)
        } else {
            PrintService.agentCheckXpPrint(agentSellId, startDate, endDate)
        }
        print.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // The flag is cleared when the observer's onFinish callback runs, which allows
                    // the next print.
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(t: Any?) {}
                })
    }

    /**
     * Same guard and id-or-range choice as xpPrint, but it uses the KM print endpoint.
     */
    private fun KMPrint(isDetails: Boolean) {
        if (cloudPrintFlag) return
        cloudPrintFlag = true
        val print = if (isDetails) {
            PrintService.agentCheckKMPrint(agentSellId, settledId)
        } else {
            PrintService.agentCheckKMPrint(agentSellId, startDate, endDate)
        }
        print.compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onFinish() {
                        cloudPrintFlag = false
                    }

                    override fun onSucceed(t: Any?) {}
                })
    }

    /**
     * Observer registration follows visibility: onStart adds this activity and onStop removes it.
     */
    override fun onStop() {
        super.onStop()
        PrinterObserverManager.getInstance().remove(this)
    }

    override fun onStart() {
        super.onStart()
        PrinterObserverManager.getInstance().add(this)
    }

    override fun onRestart() {
        super.onRestart()
        PrinterObserverManager.getInstance().add(this)
    }

    /**
     * Clears the printer observer manager and unregisters from EventBus, undoing the registration
     * in onCreate.
     */
    override fun onDestroy() {
        PrinterObserverManager.getInstance().clear()
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Reacts to printer state only when the saved printer type is B. It switches to the UI thread,
     * then prints on state 1 or shows a connection-failed toast for any other state.
     */
    override fun printerObserverCallback(printerInterface: PrinterInterface<*>?, state: Int) {
        val type = SpUtils.getString("sp_printer_type")
        if (type != "B") return
        runOnUiThread {
            if (state != 1) ToastUtils.show("连接失败")
            else print()
        }
    }

    override fun printerReadMsgCallback(printerInterface: PrinterInterface<*>?, bytes: ByteArray?) {

    }
}
