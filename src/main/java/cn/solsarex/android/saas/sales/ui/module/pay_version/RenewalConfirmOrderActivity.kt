/*
 * Shows a renewal order taken from the launching intent, picks coupons for it and passes a payable
 * order on to the payment screen. initView reads the order from the "entity" extra, so it must run
 * before getCouponList, which asks for usable coupons for that order amount and preselects the
 * best set. refreshCouponUi is the one place that turns the selected coupons into display text and
 * writes discount_amount and coupon_id back onto the shared entity. buildParams later copies those
 * values into the order it passes on. Coupons returned by the picker replace the list and run the
 * same refresh, and a successful result from payment closes this screen with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.pay_version

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.SelectCouponData
import cn.solsarex.android.saas.sales.entity.ServiceCoupon
import cn.solsarex.android.saas.sales.entity.ServiceOrderConfirmParams
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.CouponService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.RenewalConfirmOrderAdapter
import cn.solsarex.android.saas.sales.util.CouponUtils
import cn.solsarex.android.saas.sales.util.HttpObserver

/**
 * 套餐续费
 * 确认订单
 */
class RenewalConfirmOrderActivity : ToolbarActivity() {

    /**
     * Order passed in through start. If the extra is absent it is null, so the total views stay
     * unset and the coupon query gets a null amount.
     */
    private var entity: ServiceOrderConfirmParams? = null;
    private var renewalConfirmOrderAdapter = RenewalConfirmOrderAdapter(null)

    /**
     * Coupons currently applied; an empty list means no discount. The list is also handed to the
     * coupon picker when it opens.
     */
    private var mSelectCouponList = ArrayList<ServiceCoupon>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal_confirm_order)
        // initView must come first because it loads entity, which getCouponList reads for the
        // order amount.
        initView()
        getCouponList()

    }

    private fun initView() {
        setToolbarTitle("确认订单")
        entity = intent.getSerializableExtra("entity") as ServiceOrderConfirmParams?
        entity?.let {
            findViewById<TextView>(R.id.tv_total_amount).text =
                NumberUtils.toStringDecimal(it.order_amount) + "元"
            renewalConfirmOrderAdapter.setNewData(it.company_shop_list)
        }
        findViewById<RecyclerView>(R.id.rcy_order_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_order_detail).adapter = renewalConfirmOrderAdapter

        // The listener reads entity and the list at click time, so it passes whatever selection
        // was set last.
        findViewById<LinearLayout>(R.id.ll_coupon_select).setOnClickListener {
            CouponSelectActivity.start(
                this,
                entity?.order_amount,
                null,
                "3",
                mSelectCouponList
            )
        }

        findViewById<RoundTextView>(R.id.tv_pay).setOnClickListener {
            ServicePayConfirmActivity.start(this, buildParams())
        }

    }

    /**
     * Builds a fresh object instead of passing entity itself, and sends the amount left after
     * coupons.
     */
    private fun buildParams(): ServiceOrderConfirmParams {
        val orderParams = ServiceOrderConfirmParams()
        orderParams.order_type = entity?.order_type
        orderParams.company_shop_list = entity?.company_shop_list
        orderParams.shop_number = entity?.shop_number
        orderParams.user_number = entity?.user_number
        orderParams.service_id = entity?.service_id
        orderParams.rules_id = entity?.rules_id

        // For example, an order_amount of "100" and a discount_amount of "20" give 80.
        // discount_amount holds whatever refreshCouponUi last stored, which is "" when no coupon
        // applies.
        orderParams.order_amount = NumberUtils.sub(entity?.order_amount, entity?.discount_amount).toString()

        orderParams.is_qualify = intent.getStringExtra("isQualify")
        orderParams.discount_amount = entity?.discount_amount
        orderParams.coupon_id = entity?.coupon_id ?: null

        return orderParams

    }

    private fun getCouponList() {
        CouponService.orderCouponList(
            entity?.order_amount,
            null,
            "3"
        )
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<SelectCouponData>() {
                // Only usable_list is used. A null response or list leaves couponList empty and
                // the current selection unchanged, and the refresh then shows the result.
                override fun onSucceed(t: SelectCouponData?) {
                    val couponList = ArrayList<ServiceCoupon>()
                    t?.usable_list?.let {
                        couponList.addAll(it)
                    }

                    //默认选最优优惠券
                    if (couponList.isNotEmpty()) {
                        // The best set is computed against the full order amount, before any
                        // discount.
                        val bestCoupons = CouponUtils.getBestCoupons(
                            NumberUtils.toDouble(entity?.order_amount),
                            couponList
                        )
                        mSelectCouponList.clear()
                        mSelectCouponList.addAll(bestCoupons)
                    }
                    refreshCouponUi()

                }
            })
    }

    /**
     * Keeps the screen and entity's discount fields in step with mSelectCouponList; call it after
     * every change to the list.
     */
    private fun refreshCouponUi() {
        if (mSelectCouponList.isEmpty()) {
            findViewById<TextView>(R.id.tv_coupon_amount).text = "暂无可用券"
            findViewById<TextView>(R.id.tv_coupon_amount)
                .setTextColor(resources.getColor(R.color.color_9CA3AF))

            // Clearing these fields stops buildParams from sending a discount or coupon left over
            // from an earlier selection.
            entity?.discount_amount = ""
            entity?.coupon_id = null

            findViewById<TextView>(R.id.tv_pay_amount).text =
                entity?.order_amount.formatMoneyText(isShowSymbol = false)
            findViewById<TextView>(R.id.tv_discount_amount2).visibility = View.GONE

        } else {
            val discountAmount = CouponUtils.getDiscountAmount(
                NumberUtils.toDouble(entity?.order_amount),
                mSelectCouponList
            )
            entity?.discount_amount = discountAmount.toString()

            // Ids are joined with commas and no trailing separator, so ids 5 and 9 give "5,9".
            var couponIdText = ""
            mSelectCouponList.forEachIndexed { index, serviceCoupon ->
                couponIdText += serviceCoupon.id
                if (index != mSelectCouponList.size - 1) {
                    couponIdText += ","
                }
            }
            entity?.coupon_id = couponIdText


            findViewById<TextView>(R.id.tv_coupon_amount).text =
                "-" + NumberUtils.toString(discountAmount, 2) + "元"
            findViewById<TextView>(R.id.tv_coupon_amount)
                .setTextColor(resources.getColor(R.color.color_F40C0C))

            findViewById<TextView>(R.id.tv_discount_amount2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_discount_amount2).text =
                "已减¥${NumberUtils.toStringDecimal(discountAmount)}"

            // The payable amount is the order amount minus the discount, so 100 minus 20 shows 80.
            findViewById<TextView>(R.id.tv_pay_amount).text = NumberUtils.sub(
                entity?.order_amount,
                discountAmount
            ).formatMoneyText(isShowSymbol = false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4466 && resultCode == Activity.RESULT_OK) {
            // Replaces the list object with the picker's "select" extra, then recomputes the
            // discount and coupon ids.
            mSelectCouponList = data!!.getSerializableExtra("select") as ArrayList<ServiceCoupon>
            refreshCouponUi()
        } else if (requestCode == 4487 && resultCode == Activity.RESULT_OK) {
            // Reports success to whichever screen started this one, then closes.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    companion object {
        fun start(
            context: Activity?,
            isQualify: String?,
            entity: ServiceOrderConfirmParams?
        ) {
            val intent = Intent(context, RenewalConfirmOrderActivity::class.java)
            intent.putExtra("isQualify", isQualify)
            intent.putExtra("entity", entity)
            // Started for a result so the caller receives the RESULT_OK set in onActivityResult.
            // Nothing happens when context is null.
            context?.startActivityForResult(intent, 4469)
        }
    }
}
