/*
 * Loads one store coupon by id, shows its settings, and builds an edit request in which only the
 * total count and the status switch come from user input. newInstance stores the id in the
 * arguments, onInit reads it back, and onLoad fetches the detail, caches it in couponDetail and
 * shows or hides rows by coupon_type, get_type and expire_type. getSaveParams copies every other
 * field from couponDetail and checks the row visibility that onLoad set, so it gives meaningful
 * values only after the load has succeeded.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponEntity
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.HttpObserver
import kotlinx.android.synthetic.main.fragment_coupon_edit_online.*

class CouponEditOnlineFragment : ProgressFragment(){


    companion object {
        /**
         * A null id is stored as is, and onInit then reads it back as null.
         */
        fun newInstance(coupon_id: String?): CouponEditOnlineFragment {
            val fragment = CouponEditOnlineFragment()
            val args = Bundle()
            args.putSerializable("coupon_id", coupon_id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateContentResId(): Int = R.layout.fragment_coupon_edit_online

    var coupon_id: String? = null
    var couponDetail: StoreCouponEntity? = null

    override fun onInit(view: View?, savedInstanceState: Bundle?) {
        coupon_id = arguments?.getString("coupon_id")
    }


    override fun onLoad() {
        // A null result leaves both couponDetail and the views unchanged, so the rows keep their
        // layout defaults.
        StoreService.getCouponDetail(coupon_id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy()).subscribe(object : HttpObserver<StoreCouponEntity>() {
            override fun onSucceed(t: StoreCouponEntity?) {
                if (t != null) {
                    couponDetail = t
                    tv_name_couponEditOnlineFragment.text = t.title
                    tv_amount_couponEditOnlineFragment.text = NumberUtils.toStringDecimal(t.amount).toString()
                    // Only coupon_type "0" shows the get-type row and its divider; a get_type
                    // other than "0" or "1" shows an empty label.
                    if (t.coupon_type == "0") {
                        ll_get_type_couponEditOnlineFragment.visibility = View.VISIBLE
                        view_total_num_couponEditOnlineFragment.visibility = View.VISIBLE
                        val tvGetType = when (t.get_type) {
                            "1" -> "自动发放"
                            "0" -> "手动领取"
                            else -> ""
                        }
                        tv_get_type_couponEditOnlineFragment.text = tvGetType
                    } else {
                        ll_get_type_couponEditOnlineFragment.visibility = View.GONE
                        view_total_num_couponEditOnlineFragment.visibility = View.GONE
                    }
                    // get_type "1" hides the count, pick-max and pick-time rows whatever the type;
                    // otherwise they show only for type "0" or "1". Example: type "2" with
                    // get_type "0" hides all three rows.
                    if (t.get_type == "1") { //自动发放
                        ll_total_count_couponEditOnlineFragment.visibility = View.GONE
                        ll_pick_max_couponEditOnlineFragment.visibility = View.GONE
                        ll_pick_time_couponEditOnlineFragment.visibility = View.GONE
                    } else {
                        if (t.coupon_type == "0" || t.coupon_type == "1") {
                            ll_total_count_couponEditOnlineFragment.visibility = View.VISIBLE
                            // This prefills the only editable count field, which getSaveParams
                            // later reads.
                            et_total_count_couponEditOnlineFragment.setText(t.total_count)
                        } else {
                            ll_total_count_couponEditOnlineFragment.visibility = View.GONE
                        }
                        if (t.coupon_type == "0" || t.coupon_type == "1") {
                            ll_pick_max_couponEditOnlineFragment.visibility = View.VISIBLE
                            // A pick_max of "0" gets the unlimited label, and any other value is
                            // shown as a count, e.g. "5" becomes "5 张".
                            tv_pick_max_couponEditOnlineFragment.text = if (t.pick_max == "0") "不限" else "${t.pick_max} 张"
                        } else {
                            ll_pick_max_couponEditOnlineFragment.visibility = View.GONE
                        }
                        if (t.coupon_type == "0" || t.coupon_type == "1") {
                            ll_pick_time_couponEditOnlineFragment.visibility = View.VISIBLE
                            tv_pick_time_couponEditOnlineFragment.text = "${t.pick_start_time} 至 ${t.pick_end_time}"
                        } else {
                            ll_pick_time_couponEditOnlineFragment.visibility = View.GONE
                        }
                    }
                    // The customer rule row is the inverse of the count rows, shown only for types
                    // other than "0" and "1".
                    if (t.coupon_type == "0" || t.coupon_type == "1") {
                        ll_rule_for_only_couponEditOnlineFragment.visibility = View.GONE
                    } else {
                        ll_rule_for_only_couponEditOnlineFragment.visibility = View.VISIBLE
                        val custom = ArrayList<String?>()
                        for (custom_list in t.custom_list) {
                            custom.add(custom_list.name)
                        }
                        // The custom_list names are joined in list order with "、"; an empty list
                        // gives whatever StringUtils.join returns for no items.
                        tv_only_customer_couponEditOnlineFragment.text = StringUtils.join(custom, "、")
                    }
                    // A use_amount of "0" means no threshold, and any other value is inserted as
                    // is, e.g. "100" gives "满100元可用".
                    tv_use_amount_couponEditOnlineFragment.text = if (t.use_amount == "0") "无门槛" else "满${t.use_amount}元可用"
                    tv_expire_type_couponEditOnlineFragment.text = if (t.expire_type == "1") "领取日起算" else "固定日期"
                    // Only expire_type "1" shows the day count; every other value shows the fixed
                    // start-to-end range.
                    if (t.expire_type != "1") {
                        ll_expire_day_couponEditOnlineFragment.visibility = View.GONE
                        ll_use_time_couponEditOnlineFragment.visibility = View.VISIBLE
                        tv_use_time_couponEditOnlineFragment.text = "${t.use_start_time} 至 ${t.use_end_time}"
                    } else {
                        ll_expire_day_couponEditOnlineFragment.visibility = View.VISIBLE
                        ll_use_time_couponEditOnlineFragment.visibility = View.GONE
                        tv_expire_day_couponEditOnlineFragment.text = "${t.expire_day}天"
                    }
                    // The switch is checked for status "1" only, and getSaveParams maps it back to
                    // "1" or "0".
                    sv_prohibit_couponEditOnlineFragment.isChecked=t.status=="1"

                }
            }
        })
    }

    // Returns null after a toast when the visible count field is empty, and callers must treat
    // null as a stop. If it is called before a successful load, couponDetail is null and most
    // fields stay null.
    fun getSaveParams(): StoreCouponNewAndEditReq? {
        val params = StoreCouponNewAndEditReq()
        params.id = coupon_id
        params.coupon_type = couponDetail?.coupon_type
        // for_first is set only for the new-customer type and is left unset here for every other
        // type.
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_New) {
            params.for_first = "1"
        }
        params.title = couponDetail?.title
        params.amount = couponDetail?.amount
        params.get_type = couponDetail?.get_type
        // For CouponType_Only the loaded count is sent and the edit field is ignored.
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_Only) {
            params.total_count = couponDetail?.total_count
        }else{
            // Emptiness is checked only while the row is shown. When it is hidden, the loaded
            // total_count is sent unchanged.
            if (ll_total_count_couponEditOnlineFragment.visibility == View.VISIBLE) {
                if (et_total_count_couponEditOnlineFragment.text.toString().isEmpty()) {
                    ToastUtils.show("请输入发放数量")
                    return null
                }
            }
            // The typed text is sent without any numeric check, so "abc" passes as long as it is
            // not empty.
            params.total_count = if (ll_total_count_couponEditOnlineFragment.visibility == View.VISIBLE) et_total_count_couponEditOnlineFragment.text.toString() else couponDetail?.total_count
        }
        // From here on, every field except status is copied back from the loaded detail unchanged.
        params.pick_max = couponDetail?.pick_max
        params.pick_start_time = couponDetail?.pick_start_time
        params.pick_end_time = couponDetail?.pick_end_time
        params.custom_list=couponDetail?.custom_list
        params.use_amount = couponDetail?.use_amount
        params.expire_type = couponDetail?.expire_type
        params.expire_day = couponDetail?.expire_day
        params.use_start_time = couponDetail?.use_start_time
        params.use_end_time = couponDetail?.use_end_time
        // Status comes from the switch and not from couponDetail, so toggling it is the second
        // edit this request carries.
        params.status = if(sv_prohibit_couponEditOnlineFragment.isChecked) "1" else "0"
        return params
    }

}
