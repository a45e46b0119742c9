/*
 * Loads an existing store coupon by id, fills an edit form from it and turns the form back into a
 * save request. onInit reads the id from the arguments and wires the date pickers and the
 * expiry-type toggles, and onLoad fetches the coupon detail and picks the visible rows from
 * coupon_type, get_type, use_amount and expire_type. getSaveParams later reads those same row
 * visibilities to decide which fields to check and copy, and it returns null after a toast at the
 * first failing check. customerList is shared by the loaded detail, the customer selection result
 * in onActivityResult and the request. Until onLoad succeeds, couponDetail is null, so the
 * type-dependent request fields stay null.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponEntity
import cn.solsarex.android.saas.sales.entity.StoreCouponEntityCustom
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils
import kotlinx.android.synthetic.main.fragment_coupon_edit_offline.*

class CouponEditOfflineFragment :ProgressFragment(){
    // Set only in onSucceed when the fetched entity is non-null; getSaveParams copies coupon_type
    // and get_type from it and branches on coupon_type.
    var couponDetail: StoreCouponEntity? = null

    companion object {
        /**
         * Stores the id under the key "coupon_id" with putSerializable, and onInit reads it back
         * with getString; a null id simply stays null.
         */
        fun newInstance(coupon_id: String?): CouponEditOfflineFragment {
            val fragment = CouponEditOfflineFragment()
            val bundle = Bundle()
            bundle.putSerializable("coupon_id", coupon_id)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Filled in onInit, then sent to getCouponDetail in onLoad and copied into req.id when saving.
    var coupon_id: String? = null

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_coupon_edit_offline
    }
    // Each picker is created on first tap and reused: one serves the pick-time pair, the other the
    // use-time pair.
    var dateSelectDialogForPick: DateSelectUtils? = null
    var dateSelectDialogForUse: DateSelectUtils? = null

    protected override fun onInit(view: View, savedInstanceState: Bundle?) {
        coupon_id = arguments?.getString("coupon_id")
        // Caps the coupon name at 12 characters while typing; the save step only checks that the
        // name is not empty.
        et_name_couponEditOfflineFragment.filters = arrayOf(InputFilter.LengthFilter(12));
        tv_pick_start_time_couponEditOfflineFragment.setOnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(requireContext())
            }
            // Both current texts go to the dialog and the listener writes both back, so one dialog
            // edits the whole range; the only argument that differs from the end-time handler is 0
            // here versus 1 there.
            dateSelectDialogForPick?.showDateDialog(
                tv_pick_start_time_couponEditOfflineFragment.text.toString(),
                tv_pick_end_time_couponEditOfflineFragment.text.toString(),
                DateSelectUtils.Listener { start, end ->
                    tv_pick_start_time_couponEditOfflineFragment.text = start
                    tv_pick_end_time_couponEditOfflineFragment.text = end
                },
                0,
                false,
                0
            );

        }
        // Same dialog and listener as the start-time tap, except for the 1 in the fourth argument.
        tv_pick_end_time_couponEditOfflineFragment.setOnClickListener {
            if (dateSelectDialogForPick == null) {
                dateSelectDialogForPick = DateSelectUtils(requireContext())
            }
            dateSelectDialogForPick?.showDateDialog(
                tv_pick_start_time_couponEditOfflineFragment.text.toString(),
                tv_pick_end_time_couponEditOfflineFragment.text.toString(),
                DateSelectUtils.Listener { start, end ->
                    tv_pick_start_time_couponEditOfflineFragment.text = start
                    tv_pick_end_time_couponEditOfflineFragment.text = end
                },
                1,
                false,
                0
            );

        }
        // Refreshes only on a real change, so tapping the already selected option does nothing.
        tv_expire_type_by_immediately_couponEditOfflineFragment.setOnClickListener {
            if (expire_type != "1") {
                expire_type = "1"
                refreshExpireType()
            }
        }
        tv_expire_type_by_set_couponEditOfflineFragment.setOnClickListener {
            if (expire_type != "2") {
                expire_type = "2"
                refreshExpireType()
            }
        }
        // Mirrors the pick-time handlers for the use-time pair, with a separate lazily created
        // picker.
        tv_use_start_time_couponEditOfflineFragment.setOnClickListener {
            if (dateSelectDialogForUse == null) {
                dateSelectDialogForUse = DateSelectUtils(requireContext());
            }
            dateSelectDialogForUse?.showDateDialog(
                tv_use_start_time_couponEditOfflineFragment.text.toString(),
                tv_use_end_time_couponEditOfflineFragment.text.toString(),
                DateSelectUtils.Listener { start, end ->
                    tv_use_start_time_couponEditOfflineFragment.text = start
                    tv_use_end_time_couponEditOfflineFragment.text = end
                },
                0,
                false,
                0
            )
        }
        tv_use_end_time_couponEditOfflineFragment.setOnClickListener {
            if (dateSelectDialogForUse == null) {
                dateSelectDialogForUse = DateSelectUtils(requireContext());
            }
            dateSelectDialogForUse?.showDateDialog(
                tv_use_start_time_couponEditOfflineFragment.text.toString(),
                tv_use_end_time_couponEditOfflineFragment.text.toString(),
                DateSelectUtils.Listener { start, end ->
                    tv_use_start_time_couponEditOfflineFragment.text = start
                    tv_use_end_time_couponEditOfflineFragment.text = end
                },
                1,
                false,
                0
            )
        }
    }

    // The chain is bound until destroy, so a late response after the fragment is destroyed is not
    // delivered to onSucceed.
    override fun onLoad() {
        StoreService.getCouponDetail(
            coupon_id
        ).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy<StoreCouponEntity>())
            .subscribe(object : HttpObserver<StoreCouponEntity>() {
                override fun onSucceed(t: StoreCouponEntity?) {

                    if (t != null) {
                        couponDetail = t
                        // For CouponType_Only the normal rules row is hidden and the only-customer
                        // row opens the selection screen with the current customerList; its result
                        // comes back through onActivityResult.
                        if (t.coupon_type == StoreCouponNewAndEditActivity.CouponType_Only) {
                            ll_rule_for_normal_and_new_people_couponEditOfflineFragment.visibility =
                                View.GONE
                            ll_rule_for_only_couponEditOfflineFragment.visibility = View.VISIBLE
                            ll_rule_for_only_couponEditOfflineFragment.setOnClickListener {
                                StoreCustomerSelectActivity.star(
                                    this@CouponEditOfflineFragment,
                                    customerList,
                                    false
                                )
                            }
                        }
                        et_name_couponEditOfflineFragment.setText(t.title)
                        et_amount_couponEditOfflineFragment.setText(
                            NumberUtils.toStringDecimal(t.amount).toString()
                        )
                        // The get-type row is shown only for type "0", with a label chosen from
                        // get_type; an unknown get_type gives an empty label.
                        if (t.coupon_type == "0") {
                            ll_get_type_couponEditOfflineFragment.visibility = View.VISIBLE
                            view_total_num_couponEditOfflineFragment.visibility = View.VISIBLE
                            tv_get_type_couponEditOfflineFragment.text = when (t.get_type) {
                                "0" -> "手动领取"
                                "1" -> "自动发放"
                                else -> ""
                            }
                        } else {
                            ll_get_type_couponEditOfflineFragment.visibility = View.GONE
                            view_total_num_couponEditOfflineFragment.visibility = View.GONE
                        }
                        // get_type "1" hides the total, per-person limit and pick-time rows for
                        // every type; otherwise types "0" and "1" show and fill them, and any
                        // other type hides them.
                        if (t.get_type == "1") {
                            ll_total_count_couponEditOfflineFragment.visibility = View.GONE
                            ll_pick_max_couponEditOfflineFragment.visibility = View.GONE
                            ll_pick_time_couponEditOfflineFragment.visibility = View.GONE
                        }else {
                            if (t.coupon_type == "0" || t.coupon_type == "1") {
                                ll_total_count_couponEditOfflineFragment.visibility = View.VISIBLE
                                et_total_count_couponEditOfflineFragment.setText(t.total_count)
                            } else {
                                ll_total_count_couponEditOfflineFragment.visibility = View.GONE
                            }
                            if (t.coupon_type == "0" || t.coupon_type == "1") {
                                ll_pick_max_couponEditOfflineFragment.visibility = View.VISIBLE
                                et_pick_max_couponEditOfflineFragment.setText(t.pick_max.toString())
                            } else {
                                ll_pick_max_couponEditOfflineFragment.visibility = View.GONE
                            }
                            if (t.coupon_type == "0" || t.coupon_type == "1") {
                                ll_pick_time_couponEditOfflineFragment.visibility = View.VISIBLE
                                tv_pick_start_time_couponEditOfflineFragment.text =
                                    t.pick_start_time
                                tv_pick_end_time_couponEditOfflineFragment.text = t.pick_end_time
                            } else {
                                ll_pick_time_couponEditOfflineFragment.visibility = View.GONE
                            }
                        }
                        // This runs after the CouponType_Only branch and decides the final
                        // visibility of the only-customer row: hidden for "0" and "1", shown for
                        // any other type.
                        if (t.coupon_type == "0" || t.coupon_type == "1") {
                            ll_rule_for_only_couponEditOfflineFragment.visibility = View.GONE
                        } else {
                            ll_rule_for_only_couponEditOfflineFragment.visibility = View.VISIBLE
                            // Customers are appended to customerList, not replacing it; with
                            // custom_list names A and B the label reads "A、B".
                            t.custom_list.forEach {
                                customerList.add(StoreCustomerListResultEntity().apply {
                                    name = it.name
                                    custom_user_id = it.custom_user_id
                                })
                            }
                            tv_only_customer_couponEditOfflineFragment.text =
                                StringUtils.join(ArrayList<String>().apply {
                                    t.custom_list.forEach {
                                        add(it.name)
                                    }
                                }, "、")
                        }
                        // The threshold is parsed as a number, so "0.00" counts as zero (tab 0,
                        // row hidden) while "10" selects tab 1 and shows the row; the host
                        // activity must be a StoreCouponNewAndEditActivity or the cast throws.
                        if (NumberUtils.toDouble(t.use_amount) == 0.0) {
                            (activity as StoreCouponNewAndEditActivity).setTabSelect(0)
                            showUseAmount(false)
                        } else {
                            (activity as StoreCouponNewAndEditActivity).setTabSelect(1)
                            et_use_amount_couponEditOfflineFragment.setText(t.use_amount)
                            showUseAmount(true)
                        }
                        // refreshExpireType sets icons and rows, and the when below repeats the
                        // row visibility and fills the values: "1" fills the day count, and any
                        // other value, null included, fills the use dates.
                        expire_type = t.expire_type
                        refreshExpireType()
                        when (t.expire_type) {
                            "1" -> {
                                ll_expire_day_couponEditOfflineFragment.visibility = View.VISIBLE
                                ll_use_time_couponEditOfflineFragment.visibility = View.GONE
                                et_expire_day_couponEditOfflineFragment.setText(t.expire_day)
                            }
                            else -> {
                                ll_expire_day_couponEditOfflineFragment.visibility = View.GONE
                                ll_use_time_couponEditOfflineFragment.visibility = View.VISIBLE
                                tv_use_start_time_couponEditOfflineFragment.text = t.use_start_time
                                tv_use_end_time_couponEditOfflineFragment.text = t.use_end_time
                            }
                        }
                        // The switch is checked only for status "1"; getSaveParams maps it back to
                        // "1" or "0".
                        sv_prohibit_couponEditOfflineFragment.isChecked = t.status == "1"
                    }
                }

            })
    }

    //有效期类型
    var expire_type: String? = "1"
    // The two icon tests are not mirror images: for null or any value other than "1" and "2", both
    // options show the unselected icon while the use-time row is still shown.
    fun refreshExpireType() {
        tv_expire_type_by_immediately_couponEditOfflineFragment.setCompoundDrawablesWithIntrinsicBounds(
            if (expire_type == "1") {
                R.mipmap.ic_button_select_02
            } else {
                R.mipmap.ic_button_select_01
            }, 0, 0, 0
        )
        tv_expire_type_by_set_couponEditOfflineFragment.setCompoundDrawablesWithIntrinsicBounds(
            if (expire_type != "2") {
                R.mipmap.ic_button_select_01
            } else {
                R.mipmap.ic_button_select_02
            }, 0, 0, 0
        )
        if (expire_type == "1") {
            ll_expire_day_couponEditOfflineFragment.visibility = View.VISIBLE
            ll_use_time_couponEditOfflineFragment.visibility = View.GONE
        } else {
            ll_expire_day_couponEditOfflineFragment.visibility = View.GONE
            ll_use_time_couponEditOfflineFragment.visibility = View.VISIBLE
        }
    }

    // Replaced as a whole by the selection result, appended to by onLoad, and read by
    // getSaveParams for custom_list and total_count.
    private var customerList: ArrayList<StoreCustomerListResultEntity> = ArrayList()
    // getSaveParams uses this row's visibility to decide whether the threshold is required or sent
    // as "0".
    fun showUseAmount(show: Boolean) {
        ll_user_amount_couponEditOfflineFragment.visibility =
            if (show) View.VISIBLE else View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4613 with RESULT_OK changes the list; any other code, or a cancelled
        // result, leaves customerList and its label as they were.
        when (requestCode) {
            4613 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The returned extra replaces the whole list, and the cast assumes the extra
                    // is present and holds that list type.
                    customerList = data?.getSerializableExtra(
                        StoreCustomerSelectActivity.RESULT_checkCustomerList
                    ) as ArrayList<StoreCustomerListResultEntity>
                    if (customerList.isEmpty()) {
                        tv_only_customer_couponEditOfflineFragment.text = ""
                    } else {
                        // Joins link_custom_name values with "、" and adds no separator after the
                        // last one, so X, Y, Z become "X、Y、Z".
                        var result: String = ""
                        customerList.forEachIndexed { index, it ->
                            if (index != customerList.size - 1)
                                result += it.link_custom_name + "、" else result += it.link_custom_name
                        }
                        tv_only_customer_couponEditOfflineFragment.text = result
                    }
                }
            }
        }
    }

    // Checks run in a fixed order and the first failure shows a toast and returns null, so callers
    // must treat null as "do not save".
    fun getSaveParams(): StoreCouponNewAndEditReq? {
        var req = StoreCouponNewAndEditReq()

        req.id = coupon_id
        req.coupon_type = couponDetail?.coupon_type
        // Coupons of type CouponType_New are marked with for_first "1"; other types leave it
        // unset.
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_New) {
            req.for_first = "1"
        }
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_New) {
            req.for_first = "1"
        }
        //优惠卷名称
        if (et_name_couponEditOfflineFragment.text.toString().isEmpty()) {
            ToastUtils.show("请输入优惠券名称")
            return null
        } else {
            req.title = et_name_couponEditOfflineFragment.text.toString()
        }
        //优惠卷面值
        if (et_amount_couponEditOfflineFragment.text.toString().isEmpty()) {
            ToastUtils.show("请输入优惠券面额")
            return null
        } else if (NumberUtils.toDouble(et_amount_couponEditOfflineFragment.text.toString()) <= 0) {
            ToastUtils.show("优惠券面额必须大于0")
            return null
        } else {
            req.amount = et_amount_couponEditOfflineFragment.text.toString()
        }

        //指定客户
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_Only) {
            if (customerList.isEmpty()) {
                ToastUtils.show("请选择指定客户")
                return null
            } else {
                // Each selected customer must carry a non-null custom_user_id and name, or the !!
                // operators throw.
                req.custom_list = ArrayList<StoreCouponEntityCustom>()
                    .apply {
                        customerList.forEach {
                            add(StoreCouponEntityCustom().apply {
                                custom_user_id = it.custom_user_id!!
                                name = it.name!!
                            })
                        }
                    }
            }
        }
        //发放数量
        req.get_type = couponDetail?.get_type
        // For CouponType_Only the count is the number of chosen customers, for example 3 gives
        // "3"; other types send the typed count only when its row is visible.
        if (couponDetail?.coupon_type == StoreCouponNewAndEditActivity.CouponType_Only) {
            req.total_count = customerList.size.toString()
        } else {
            if (ll_total_count_couponEditOfflineFragment.visibility == View.VISIBLE) {
                if (et_total_count_couponEditOfflineFragment.text.toString().isEmpty()) {
                    ToastUtils.show("请输入发放数量")
                    return null
                } else {
                    req.total_count = et_total_count_couponEditOfflineFragment.text.toString()
                }
            }
        }

        //人均限领
        if (ll_pick_max_couponEditOfflineFragment.visibility == View.VISIBLE) {
            // Copied as typed when the row is visible, including an empty string; when hidden,
            // pick_max stays unset.
            req.pick_max = et_pick_max_couponEditOfflineFragment.text.toString()
        }

        //领取时间
        if (ll_rule_for_normal_and_new_people_couponEditOfflineFragment.visibility == View.VISIBLE &&
            ll_pick_time_couponEditOfflineFragment.visibility == View.VISIBLE &&
            tv_pick_start_time_couponEditOfflineFragment.text.toString().isEmpty()
        ) {
            // The pick-time checks apply only while both the normal rules row and the pick-time
            // row are visible.
            ToastUtils.show("请输入领取起始时间")
            return null
        }
        if (ll_rule_for_normal_and_new_people_couponEditOfflineFragment.visibility == View.VISIBLE &&
            ll_pick_time_couponEditOfflineFragment.visibility == View.VISIBLE &&
            tv_pick_end_time_couponEditOfflineFragment.text.toString().isEmpty()
        ) {
            ToastUtils.show("请输入领取结束时间")
            return null
        }
        // Both pick times are copied whenever their row is visible.
        if (ll_pick_time_couponEditOfflineFragment.visibility == View.VISIBLE) {
            req.pick_start_time = tv_pick_start_time_couponEditOfflineFragment.text.toString()
            req.pick_end_time = tv_pick_end_time_couponEditOfflineFragment.text.toString()
        }
        //门槛金额
        if (ll_user_amount_couponEditOfflineFragment.visibility == View.VISIBLE) {
            // A visible threshold row must not be empty; when it is hidden, the threshold is
            // always sent as "0".
            if (et_use_amount_couponEditOfflineFragment.text.toString().isEmpty()) {
                ToastUtils.show("请输入门槛金额")
                return null
            } else {
                req.use_amount = if (et_use_amount_couponEditOfflineFragment.text.toString()
                        .isEmpty()
                ) "0" else et_use_amount_couponEditOfflineFragment.text.toString()
            }
        } else {
            req.use_amount = "0"
        }

        //有效期类型
        req.expire_type = expire_type
        // The day count is required only for expire_type "1", but the line after the check copies
        // its text for every type.
        if (expire_type == "1" && et_expire_day_couponEditOfflineFragment.text.toString()
                .isEmpty()
        ) {
            ToastUtils.show("请输入有效天数")
            return null
        }
        req.expire_day = et_expire_day_couponEditOfflineFragment.text.toString()

        // Both use dates are required only for expire_type "2", and they are copied for every
        // type.
        if (expire_type == "2" && tv_use_start_time_couponEditOfflineFragment.text.toString()
                .isEmpty()
        ) {
            ToastUtils.show("请输入使用日期")
            return null
        }
        if (expire_type == "2" && tv_use_end_time_couponEditOfflineFragment.text.toString()
                .isEmpty()
        ) {
            ToastUtils.show("请输入使用日期")
            return null
        }
        req.use_start_time = tv_use_start_time_couponEditOfflineFragment.text.toString()
        req.use_end_time = tv_use_end_time_couponEditOfflineFragment.text.toString()

        req.status = if (sv_prohibit_couponEditOfflineFragment.isChecked) "1" else "0"

        // Reached only after every visible-field check has passed.
        return req
    }
}
