/*
 * Shows one store coupon's details and lets the user delete it, publish or unpublish it, or open
 * it for editing. The coupon id arrives as an intent extra set by star(). initView reads that id
 * and wires the buttons, then onLoad fetches the coupon, stores it in couponDetail and fills every
 * view. All three button handlers read couponDetail, so they act on the result of the last
 * successful load. Registering with EventBus in onCreate and unregistering in onDestroy lets any
 * StoreCouponEvent trigger a fresh load.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponEntity
import cn.solsarex.android.saas.sales.entity.event.StoreCouponEvent
import cn.solsarex.android.saas.sales.kotlin_ext.formatMoneyText
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import kotlinx.android.synthetic.main.activity_store_coupon_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreCouponDetailActivity : ToolbarActivity() {
    companion object {
        /**
         * Puts the id under the "coupon_id" key, which initView reads back; a null id is passed
         * through unchanged.
         */
        fun star(context: Context, coupon_id: String?) {
            val intent = Intent(context, StoreCouponDetailActivity::class.java)
            intent.putExtra("coupon_id", coupon_id)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned only when onLoad succeeds with a non-null body, so the click handlers see null
     * until the first response arrives.
     */
    var couponDetail: StoreCouponEntity?=null
    var coupon_id: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_coupon_detail)
        // EventBus throws if the same subscriber is registered twice, so registration is guarded
        // by the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initView has to run before onLoad, because it assigns coupon_id, which onLoad sends in
        // the request.
        initView()
        onLoad()
    }

    override fun onCreateToolbarTitle(): CharSequence {
        return "优惠券详情"
    }

    fun initView() {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)
        coupon_id = intent.getStringExtra("coupon_id")
        // The delete button is visible only for status "0" (see onLoad). After the user confirms,
        // the loaded id is deleted and the screen closes once the request succeeds.
        tv_delete_storeCouponDetailActivity.setOnClickListener { _ ->
            val dialog = CommonConfirmDialog.newInstance("", "确定删除该优惠券？")
            dialog.show(supportFragmentManager, "common")
            dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    dialog.dismiss()
                    StoreService.deleteCoupon(couponDetail?.id)
                            .compose(ResponseTransformer.transform())
                            .compose(bindUntilDestroy())
                            .subscribe(object : HttpObserver<Any>() {
                                override fun onSucceed(t: Any?) {
                                    finish()
                                }
                            })
                }
            })
        }


        // Status "1" (button reads 下架) asks for confirmation first. Any other status goes straight
        // to the request, including a null status before loading. For example, status "0" takes
        // the else branch and sends "1".
        tv_up_or_down_storeCouponDetailActivity.setOnClickListener { _ ->
            if (couponDetail?.status=="1"){
                val dialog = CommonConfirmDialog.newInstance("", "确定下架该优惠券？")
                dialog.show(supportFragmentManager, "common")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        // Inside this branch the status is already "1", so this expression always
                        // yields "0".
                        StoreService.setCouponStatus(couponDetail?.id,if (couponDetail?.status=="1")"0" else "1")
                                .compose(ResponseTransformer.transform())
                                .compose(bindUntilDestroy())
                                .subscribe(object : HttpObserver<Any>() {
                                    override fun onSucceed(t: Any?) {
                                        finish()
                                    }
                                })
                    }
                })
            } else {
                // Here the status is not "1", so the expression always yields "1".
                StoreService.setCouponStatus(couponDetail?.id,if (couponDetail?.status=="1")"0" else "1")
                        .compose(ResponseTransformer.transform())
                        .compose(bindUntilDestroy())
                        .subscribe(object : HttpObserver<Any>() {
                            override fun onSucceed(t: Any?) {
                                finish()
                            }
                        })
            }
        }


        // Needs couponDetail with non-null coupon_type, id and status, because each is forced with
        // !!. picked_count is passed on as it is.
        tv_edit_storeCouponDetailActivity.setOnClickListener { _ ->
            StoreCouponNewAndEditActivity.star(this, couponDetail?.coupon_type!!, couponDetail?.id!!, couponDetail?.status!!,couponDetail?.picked_count)
        }
    }

    /**
     * Requests the coupon for coupon_id and renders it. A null body leaves both couponDetail and
     * the views unchanged.
     */
    fun onLoad() {
        StoreService.getCouponDetail(coupon_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreCouponEntity>() {
                    override fun onSucceed(t: StoreCouponEntity?) {
                        t?.let {
                            couponDetail = t
                            it.coupon_type?.let {
                                // Type "0" hides the tag. Types "1" and "2" show it with their own
                                // text and background. Any other value, or a null type, leaves the
                                // tag as it was.
                                when (it) {
                                    "0" -> {
                                        tv_type_storeCouponDetailActivity.visibility = View.GONE
                                    }
                                    "1" -> {
                                        tv_type_storeCouponDetailActivity.visibility = View.VISIBLE
                                        tv_type_storeCouponDetailActivity.text = "新人专享"
                                        tv_type_storeCouponDetailActivity.setBackgroundResource(R.drawable.shape_store_coupon_type_new)
                                    }
                                    "2" -> {
                                        tv_type_storeCouponDetailActivity.visibility = View.VISIBLE
                                        tv_type_storeCouponDetailActivity.text = "专属客户"
                                        tv_type_storeCouponDetailActivity.setBackgroundResource(R.drawable.shape_store_coupon_type_only)
                                    }
                                }
                            }
                            // Status "0" is checked before expiry, so a coupon that is both
                            // unpublished and expired shows the offline icon rather than the
                            // expired one.
                            if (it.status=="0"){
                                iv_state_storeCouponDetailActivity.visibility= View.VISIBLE
                                iv_state_storeCouponDetailActivity.setImageResource(R.mipmap.ic_store_coupon_no_online)
                            }else if (it.is_expire=="1"){
                                iv_state_storeCouponDetailActivity.visibility= View.VISIBLE
                                iv_state_storeCouponDetailActivity.setImageResource(R.mipmap.ic_store_coupon_no_efficient)
                            }else{
                                iv_state_storeCouponDetailActivity.visibility= View.GONE
                            }
                            // The amount gets a "元" suffix, and that suffix text is passed to
                            // SpanUtil together with 14f to style it within the amount.
                            SpanUtil.setTextSizeSpanContainTag(this@StoreCouponDetailActivity, tv_amount_storeCouponDetailActivity, "${formatMoneyText(NumberUtils.toStringDecimal(it.amount))}元", "元", 14f)
                            // A use_amount that converts to 0.0 shows 无门槛. Any other value is
                            // formatted by toStringDecimal and wrapped as 满…元可用.
                            tv_use_amount_storeCouponDetailActivity.text = if (NumberUtils.toDouble(it.use_amount) == 0.0) "无门槛" else "满${NumberUtils.toStringDecimal(it.use_amount)}元可用"
                            tv_name_storeCouponDetailActivity.text = it.title
                            // Only pick_start_time is tested. When it is present, pick_end_time is
                            // inserted as it stands.
                            if (it.pick_start_time.isNullOrEmpty()) {
                                tv_pick_time_storeCouponDetailActivity.text = "领取时间:不限"
                            } else {
                                tv_pick_time_storeCouponDetailActivity.text = "领取时间:${it.pick_start_time}至${it.pick_end_time}"
                            }
                            // For example, 3 picked out of 10 in total displays as 领取占比:3/10.
                            tv_percent_storeCouponDetailActivity.text = "领取占比:${it.picked_count}/${it.total_count}"
                            tv_total_num_storeCouponDetailActivity.text = it.total_count
                            tv_pick_num_storeCouponDetailActivity.text = it.picked_count
                            tv_use_num_storeCouponDetailActivity.text = it.used_count
                            // Types "0" and "1" have no customer restriction. Other types list the
                            // names from custom_list, joined with 、.
                            if (it.coupon_type=="0"||it.coupon_type=="1"){
                                tv_pick_name_storeCouponDetailActivity.text="不限制"
                            }else{
                                val arr = ArrayList<String>()
                                it.custom_list.forEach { custom->
                                    arr.add(custom.name)
                                }
                                tv_pick_name_storeCouponDetailActivity.text=StringUtils.join(arr,"、")
                            }
                            // A get_type other than "0" or "1" leaves this field blank.
                            tv_send_type_storeCouponDetailActivity.text=when(it.get_type){
                                "0"->"手动领取"
                                "1"->"自动发放"
                                else->""
                            }
                            // A pick_max that converts to 0.0 means no per-user limit. Otherwise,
                            // for example, "5" displays as 5张.
                            tv_pick_max_storeCouponDetailActivity.text= if (NumberUtils.toDouble(it.pick_max)==0.0)"不限" else it.pick_max+"张"
                            tv_just_for_new_storeCouponDetailActivity.text = if (it.coupon_type == "1") "是" else "否"
                            // Expire type "2" shows the fixed start and end range. Every other
                            // type shows a validity counted in days from pickup.
                            tv_use_time_storeCouponDetailActivity.text=if (it.expire_type=="2")"${it.use_start_time}至${it.use_end_time}" else "领取日起${it.expire_day}天有效"
                            // The edit and up/down buttons are visible in both branches. Only
                            // unpublished coupons (status "0") show delete, and they label the
                            // toggle 发布 instead of 下架.
                            if (it.status=="0"){
                                tv_delete_storeCouponDetailActivity.visibility=View.VISIBLE
                                 tv_up_or_down_storeCouponDetailActivity.visibility=View.VISIBLE
                                tv_up_or_down_storeCouponDetailActivity.text="发布"
                                tv_edit_storeCouponDetailActivity.visibility=View.VISIBLE
                            }else{
                                tv_delete_storeCouponDetailActivity.visibility=View.GONE
                                 tv_up_or_down_storeCouponDetailActivity.visibility=View.VISIBLE
                                tv_up_or_down_storeCouponDetailActivity.text="下架"
                                tv_edit_storeCouponDetailActivity.visibility=View.VISIBLE
                            }
                        }
                    }
                })
    }


    /**
     * Each StoreCouponEvent triggers a fresh fetch on the main thread, so the screen follows
     * changes announced on the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreCouponEvent) {
        onLoad()
    }

    /**
     * Removes the registration made in onCreate, so the event bus does not keep delivering events
     * to this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
