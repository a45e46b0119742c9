/*
 * Shows one wallet transaction detail screen in one of three modes, chosen from Intent extras. A
 * record can be passed in whole as a WalletExpendEntity. An aquatic adjustment order is fetched by
 * id when orderType is "-2", and any other id fetches a withdrawal. The companion start puts the
 * "detail", "id" and "orderType" extras, and onCreate inflates the layout before initView reads
 * them. initView sets labels and section visibility, then either fills the views at once through
 * updateView or starts a WalletService request whose observer fills them when the response
 * arrives. Both requests read detailId, so initView must set it before calling them.
 */
package cn.solsarex.android.saas.sales.ui.module.lakala

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.WalletAquaticOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.WalletExpendEntity
import cn.solsarex.android.saas.sales.entity.WalletWithdrawRecordDetailEntity
import cn.solsarex.android.saas.sales.kotlin_ext.toTransform
import cn.solsarex.android.saas.sales.service.WalletService
import cn.solsarex.android.saas.sales.ui.module.store.StoreAfterSalesDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreDiffDetailActivity
import cn.solsarex.android.saas.sales.ui.module.store.StoreOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.MarketServiceFeeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.SpanUtil

import com.blankj.utilcode.util.SizeUtils

import kotlinx.android.synthetic.main.activity_wallet_log_detail.*

/**
 * <p>
 *     交易明细
 * </p>
 */
class WalletLogDetailActivity : ToolbarActivity() {

    // Holds the "id" extra. Null or empty selects the passed-record mode, and otherwise it is the
    // argument to both service requests.
    private var detailId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView, because the synthetic view references it
        // uses resolve against this content view.
        setContentView(R.layout.activity_wallet_log_detail)
        initView()
    }

    private fun initView() {
        setToolbarTitle("订单详情")
        // Because "id" is checked first, a caller that passes both an id and a detail gets a
        // fetched screen, and the detail extra is ignored.
        detailId = intent.getStringExtra("id")
        // If no id is given and the "detail" extra is also absent, the safe call skips updateView,
        // and the screen keeps only the labels set here.
        if (detailId.isNullOrEmpty()) {// 如果是充值或者消费明细的处理
            setToolbarTitle("订单详情")
            tv_amount_label.text = "收款金额"
            (intent.getSerializableExtra("detail") as WalletExpendEntity?)?.run {
                updateView(this)
            }
        } else {
            // A null or missing orderType does not equal "-2", so it falls through to the
            // withdrawal branch.
            if ("-2" == intent.getStringExtra("orderType")) {// 水产调差
                setToolbarTitle("订单详情")
                tv_amount_label.text = "市场服务费"
                ll_collect_info.visibility = View.VISIBLE
                rl_draw_fee.visibility = View.GONE
                ll_receivable_amount.visibility = View.GONE
                ll_note2.visibility = View.GONE
                // The layout manager is attached before the request starts, so the adapter that
                // the response sets can lay out at once.
                rcy_market_service_fee.layoutManager = LinearLayoutManager(this@WalletLogDetailActivity)
                getLaKaLaAquaticOrderDetail()
            } else {// 提现处理
                setToolbarTitle("到账详情")
                tv_amount_label.text = "到账金额"
                ll_collect_info.visibility = View.GONE
                ll_expend_info_one.visibility = View.VISIBLE
                ll_expend_info_two.visibility = View.VISIBLE
                // The request is asynchronous, so the withdrawal views show their layout defaults
                // until onSucceed runs.
                getLaKaLaWithdrawDetail()
            }
        }
    }

    // Fills the record mode directly from the passed entity. order_type "12" hides both the
    // settlement target and the linked-order section. Other types rebuild the linked-order rows
    // from order_list, or from one fallback row. The fee, receivable, time and note lines are set
    // in every case.
    private fun updateView(detail: WalletExpendEntity) {
        // The amount is formatted by NumberUtils and followed by "元". SpanUtil receives that text,
        // the "元" tag and the size 18f.
        SpanUtil.setTextSizeSpanContainTag(this@WalletLogDetailActivity, tv_amount, NumberUtils.toStringDecimal(detail.amount) + "元", "元", 18f)
        ll_collect_info.visibility = View.VISIBLE
        ll_expend_info_one.visibility = View.GONE
        ll_expend_info_two.visibility = View.GONE
        tv_bill_type.text = detail.scene
        tv_deal_user_name.text = detail.deal_user_name
        if ("12" == detail.order_type) {// 调账
            ll_deal_user_name.visibility = View.GONE
            ll_contact_order.visibility = View.GONE
        } else { // 非调账
            if ("1" == detail.is_custom_order) {// 自定义单
                // 不展示，结算对象
                ll_deal_user_name.visibility = View.GONE
            } else {// 非自定义单
                // 取出接口里面的关联账号
                ll_deal_user_name.visibility = View.VISIBLE
            }
            ll_contact_order.visibility = View.VISIBLE
            // Clears the rows left by an earlier call, so that filling the view again does not
            // duplicate the links.
            ll_contact_order_list.removeAllViews()
            // The fallback needs all three conditions: an empty or null order_list, a custom order
            // and type "2". It then adds a single link built from deal_order_no. Any other record
            // with an empty list leaves the section visible but without rows.
            if (detail.order_list.isNullOrEmpty() && "1" == detail.is_custom_order && "2" == detail.type) {// 支出的自定义单，展示关联订单为到账订单
                val itemView = TextView(this@WalletLogDetailActivity)
                itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemView.gravity = Gravity.CENTER_VERTICAL
                itemView.textSize = 14f
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right3, 0)
                itemView.compoundDrawablePadding = SizeUtils.dp2px(2f)
                itemView.setTextColor(resources.getColor(R.color.color_1A89FF))
                itemView.text = detail.deal_order_no
                ll_contact_order_list.addView(itemView)
                // Copied into locals when the row is built, so the click handler opens the values
                // present at that moment.
                val payId = detail.pay_id
                val orderType = detail.order_type
                itemView.setOnClickListener {
                    // "-4" opens the difference detail. Every other order_type, including null,
                    // opens the after-sales detail with pay_id.
                    when (orderType) {
                        "-4" -> {
                            StoreDiffDetailActivity.star(this@WalletLogDetailActivity, payId)
                        }
                        else -> {
                            StoreAfterSalesDetailActivity.star(this@WalletLogDetailActivity, payId)
                        }
                    }
                }
            } else {
                // Adds one blue link row per order. Rows after the first get 6dp top padding, so
                // three orders are padded 0, 6dp and 6dp.
                detail.order_list?.forEachIndexed { index, item ->
                    val itemView = TextView(this@WalletLogDetailActivity)
                    itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    itemView.gravity = Gravity.CENTER_VERTICAL
                    itemView.textSize = 14f
                    itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right3, 0)
                    itemView.compoundDrawablePadding = SizeUtils.dp2px(2f)
                    itemView.setTextColor(resources.getColor(R.color.color_1A89FF))
                    itemView.text = item.deal_order_no
                    if (index > 0) {
                        itemView.setPadding(0, SizeUtils.dp2px(6f), 0 ,0)
                    }
                    ll_contact_order_list.addView(itemView)
                    itemView.setOnClickListener {
                        // For custom orders, the !! uses are covered by the isNullOrEmpty check.
                        // "-3" opens the order detail, "-4" opens the difference detail and
                        // anything else opens the after-sales detail.
                        if ("1" == detail.is_custom_order && !item.deal_id.isNullOrEmpty()) {// 自定义单 点击跳转到订单详情
                            when (detail.order_type) {
                                "-3" -> {
                                    StoreOrderDetailActivity.star(this@WalletLogDetailActivity, item.deal_id!!)
                                }
                                "-4" -> {
                                    StoreDiffDetailActivity.star(this@WalletLogDetailActivity, item.deal_id!!)
                                }
                                else -> {
                                    StoreAfterSalesDetailActivity.star(this@WalletLogDetailActivity, item.deal_id!!)
                                }
                            }
                        } else {
                            // Non-custom orders are routed by OrderJumpUtils using deal_type_id. A
                            // row whose deal_id is null or empty does nothing on click.
                            if (!item.deal_id.isNullOrEmpty()) {
                                OrderJumpUtils.jump(this@WalletLogDetailActivity, detail.deal_type_id, item.deal_id)
                            }
                        }
                    }
                }
            }
        }
        // Builds the formatted trade_fee, then "元(费率", then the fees string inserted as is, then
        // "%)".
        tv_draw_fee.text = "${NumberUtils.toStringDecimal(detail.trade_fee)}元(费率${detail.fees}%)"
        tv_receivable_amount.text = "${NumberUtils.toStringDecimal(detail.receivable_amount)}元"
        tv_create_time.text = detail.create_time
        tv_note2.text = detail.remark.toTransform()
    }

    companion object {

        /**
         * 注意，id 用于提现的详情，detail 是用于记录的详情，两个只传一个
         */
        fun start(context: Context?, detail: WalletExpendEntity?, id: String?, orderType: String? = null){
            // All three extras are always put, even when null. With a null context the Intent is
            // built, but no activity is started.
            Intent(context, WalletLogDetailActivity::class.java).run {
                putExtra("detail", detail)
                putExtra("id", id)
                putExtra("orderType", orderType)
                context?.startActivity(this)
            }
        }
    }

    // Fetches the withdrawal record for detailId through ResponseTransformer. bindUntilDestroy
    // ties the subscription to this activity's lifetime. A null body is ignored by the safe call.
    private fun getLaKaLaWithdrawDetail() {
        WalletService.getLaKaLaWithdrawDetail(detailId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<WalletWithdrawRecordDetailEntity>(){
                    override fun onSucceed(t: WalletWithdrawRecordDetailEntity?) {
                        t?.run {
                            SpanUtil.setTextSizeSpanContainTag(this@WalletLogDetailActivity, tv_amount, "${NumberUtils.toStringDecimal(receivable_amount)}元", "元", 18f)
                            // On success the status flag is always shown, and only its image
                            // changes with status.
                            iv_withdrawal_fail_flag.visibility = View.VISIBLE
                            tv_progress_three_time.text = create_time
                            // Status "0" is pending: the completion row is hidden and step two is
                            // highlighted in bold. Any other value counts as finished, with "1"
                            // shown as success and every other value shown as failure.
                            if ("0" == status) {
                                iv_withdrawal_fail_flag.setImageResource(R.mipmap.ic_withdrawal_waitl_flag)
                                rl_progress_one.visibility = View.GONE
                                iv_progress_two.setImageResource(R.mipmap.ic_progress_select_new_flag)
                                tv_progress_two.setTextColor(ContextCompat.getColor(this@WalletLogDetailActivity, R.color.color_line_title))
                                tv_progress_two.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            } else {
                                iv_withdrawal_fail_flag.setImageResource(if ("1"==status) R.mipmap.ic_withdrawal_success_flag else R.mipmap.ic_withdrawal_fail_flag)
                                rl_progress_one.visibility = View.VISIBLE
                                tv_progress_one_name.text = if ("1"==status) "到账成功" else "到账失败"
                                tv_progress_one_time.text = complete_time
                                // The reason line appears only for status "2" with a non-empty
                                // return_msg. So a status of "3" shows the failure icon and text
                                // but no reason.
                                tv_fail_reason.visibility = if ("2" == status && !return_msg.isNullOrEmpty()) View.VISIBLE else View.GONE
                                if (tv_fail_reason.visibility == View.VISIBLE) {
                                    tv_fail_reason.text = "失败原因：${return_msg}"
                                }
                            }
                            tv_bank_user_name.text = acct_name
                            tv_bank_name.text = nbk_name
                            tv_bank_account.text = acct_no
                            tv_apply_time.text = create_time
                            // The receive-time row is shown only for status "1", although
                            // complete_time is written to it in every case.
                            ll_receive_time.visibility = if ("1"==status) View.VISIBLE else View.GONE
                            tv_receive_time.text = complete_time
                            tv_settle_amount.text = "${NumberUtils.toStringDecimal(draw_amt)}元"
                            tv_draw_fee_two.text = "${NumberUtils.toStringDecimal(draw_fee)}元"
                            tv_order_no.text = draw_jnl
                            tv_note.text = remark.toTransform()
                        }
                    }

                    // Gives HttpObserver this activity as the Context it asks for.
                    override fun showProgressDialog(): Context {
                        return this@WalletLogDetailActivity
                    }
                })
    }

    // Fetches the aquatic adjustment order for detailId. Like the withdrawal request, it is bound
    // until destroy and skips a null body.
    private fun getLaKaLaAquaticOrderDetail() {
        WalletService.getLaKaLaAquaticOrderDetail(detailId).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<WalletAquaticOrderDetailEntity>(){
                    override fun onSucceed(t: WalletAquaticOrderDetailEntity?) {
                        t?.run {
                            // Unlike the other two amount lines, this one calls setTextSizeSpan,
                            // with the same text, tag and size.
                            SpanUtil.setTextSizeSpan(this@WalletLogDetailActivity, tv_amount, "${NumberUtils.toStringDecimal(service_amount)}元", "元", 18f)
                            tv_bill_type.text = scene
                            tv_deal_user_name.text = market_name
                            // The Elvis operator binds tighter than ">", so a null products list
                            // counts as 0 and takes the link-row branch. Two or more products
                            // switch to the fee list.
                            if (products?.size ?: 0 > 1) {
                                ll_contact_order.visibility = View.GONE
                                tv_service_amount_number.visibility = View.VISIBLE
                                tv_service_amount_number.text = "(包含${products_count}笔销售单的服务费)"
                                ll_market_service_fee.visibility = View.VISIBLE
                                // The "more" button appears only above five products. For example,
                                // seven products show rows 0 to 4 and hide rows 5 and 6 until it
                                // is tapped.
                                if (products?.size ?: 0 > 5) {
                                    tv_market_service_fee_more.visibility = View.VISIBLE
                                } else {
                                    tv_market_service_fee_more.visibility = View.GONE
                                }
                                // 默认只展示前 5 条
                                products?.forEachIndexed { index, productEntity ->
                                    productEntity.show = index < 5
                                }
                                // The adapter gets a new list, but it holds the same entity
                                // objects whose show flags were just set.
                                val adapter = MarketServiceFeeAdapter(products.orEmpty().toMutableList())
                                rcy_market_service_fee.adapter = adapter
                                // Expanding marks every item visible, redraws the whole list and
                                // hides the button, so it works only once.
                                tv_market_service_fee_more.setOnClickListener {
                                    adapter.data.forEach {
                                        it.show = true
                                    }
                                    adapter.notifyDataSetChanged()
                                    tv_market_service_fee_more.visibility = View.GONE
                                }
                            } else {
                                tv_service_amount_number.visibility = View.GONE
                                ll_contact_order.visibility = View.VISIBLE
                                ll_contact_order_list.removeAllViews()
                                // This branch runs only for zero or one product, so it adds at
                                // most one unpadded row built from order_no.
                                products?.forEachIndexed { index, item ->
                                    val itemView = TextView(this@WalletLogDetailActivity)
                                    itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    itemView.gravity = Gravity.CENTER_VERTICAL
                                    itemView.textSize = 14f
                                    itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right3, 0)
                                    itemView.compoundDrawablePadding = SizeUtils.dp2px(2f)
                                    itemView.setTextColor(resources.getColor(R.color.color_1A89FF))
                                    itemView.text = item.order_no
                                    if (index > 0) {
                                        itemView.setPadding(0, SizeUtils.dp2px(6f), 0 ,0)
                                    }
                                    ll_contact_order_list.addView(itemView)
                                }
                            }
                            // Set after either branch, so the creation time appears for every
                            // product count.
                            tv_create_time.text = create_time
                        }
                    }

                    override fun showProgressDialog(): Context {
                        return this@WalletLogDetailActivity
                    }
                })
    }

}
