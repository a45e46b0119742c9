/*
 * Builds a coupon-creation form inside a ProgressFragment and turns its inputs into a
 * StoreCouponNewAndEditReq. The coupon type passed through newInstance decides in onInit which
 * rows are hidden and what get_type starts at. The click handlers then flip get_type and
 * expire_type and call refreshGetType or refreshExpireType, which redraw the radio icons and show
 * or hide the dependent rows. The customer picker sends its choice back through onActivityResult
 * into customerList. getSaveParams reads the views, uses row visibility to decide which fields to
 * check and copy, and returns null after a toast on the first failed check.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.ui.fragment.ProgressFragment
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCouponEntityCustom
import cn.solsarex.android.saas.sales.entity.StoreCouponNewAndEditReq
import cn.solsarex.android.saas.sales.entity.StoreCustomerListResultEntity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundEditView
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils

import java.util.ArrayList

/**
 * All view access goes through requireView(), which throws when no view is attached, so onInit,
 * the refresh methods, showUseAmount and getSaveParams must run between view creation and view
 * destruction.
 */
class CouponNewFragment : ProgressFragment() {

    companion object {
        /**
         * Stores the type under the key "couponType", the same key onInit reads back. A null type
         * is stored as is, then matches neither branch in onInit, which leaves the default layout
         * with get_type "0".
         */
        fun newInstance(couponType: String?): CouponNewFragment {
            val fragment = CouponNewFragment()
            val bundle = Bundle()
            bundle.putString("couponType", couponType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set once in onInit from the arguments. getSaveParams copies it into coupon_type and compares
     * it with CouponType_New and CouponType_Only to pick which checks apply.
     */
    var couponType : String? = null
    /**
     * Radio state for how the coupon is obtained. The handlers set only "0" or "1", and "1" makes
     * refreshGetType hide and clear the count, per-pick limit and pick-time rows.
     */
    var get_type = "0"
    /**
     * Radio state for validity: "1" shows the day-count row and "2" shows the use-date range, and
     * getSaveParams checks only the inputs that match.
     */
    var expire_type = "1"

    /**
     * Created on the first tap of either pick-time field and reused afterwards, so the start and
     * end fields share one dialog object.
     */
    var dateSelectDialogForPick : DateSelectUtils? = null
    /**
     * Created on the first tap of either use-date field and kept apart from the pick-time dialog.
     */
    var dateSelectDialogForUse : DateSelectUtils? = null

    /**
     * Starts empty and is replaced wholesale in onActivityResult. It is passed to
     * StoreCustomerSelectActivity.star each time the picker row is tapped.
     */
    private var customerList = arrayListOf<StoreCustomerListResultEntity>()

    override fun onCreateContentResId(): Int {
        return R.layout.fragment_coupon_new
    }

    override fun onInit(view: View, savedInstanceState: Bundle?) {
        couponType = getArguments()?.getString("couponType")
        // For CouponType_New get_type is pinned to "0", so the refreshGetType call below keeps the
        // count and pick rows visible. For CouponType_Only it becomes "1", so the same call hides
        // those rows, and the customer-rule row replaces the normal rule row.
        if (couponType == StoreCouponNewAndEditActivity.CouponType_New){//新用户礼包
            requireView().findViewById<LinearLayout>(R.id.ll_get_type_couponNewFragment).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_total_num_couponNewFragment).visibility = View.GONE
            get_type = "0"
        }else if (couponType == StoreCouponNewAndEditActivity.CouponType_Only){//客户专享
            get_type = "1"
            requireView().findViewById<LinearLayout>(R.id.ll_rule_for_normal_and_new_people_couponNewFragment).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_rule_for_only_couponNewFragment).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_rule_for_only_couponNewFragment).setOnClickListener {
                StoreCustomerSelectActivity.star(this, customerList, false)
            }
        }
        // Caps the coupon name at 12 characters as it is typed.
        requireView().findViewById<EditText>(R.id.et_name_couponNewFragment).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        // Both radio handlers skip the redraw when the option is already chosen, so tapping the
        // current option again neither redraws nor, for "1", clears the pick fields a second time.
        requireView().findViewById<TextView>(R.id.tv_get_type_by_hand_couponNewFragment).setOnClickListener {
            if (get_type != "0"){
                get_type = "0"
                refreshGetType()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_get_type_by_auto_couponNewFragment).setOnClickListener {
            if (get_type != "1"){
                get_type = "1"
                refreshGetType()
            }
        }
        // Must run after get_type is settled above so that the first layout matches the coupon
        // type.
        refreshGetType()

        requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).setOnClickListener {
            if (dateSelectDialogForPick == null){
                dateSelectDialogForPick = DateSelectUtils(requireContext())
            }
            // The current texts of both fields are passed as the dialog's initial range, and both
            // fields are overwritten on confirm whichever one was tapped. The end-field handler
            // below differs only in passing 1 instead of 0 as the third argument.
            dateSelectDialogForPick?.showDateDialog(requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).text.toString(),
                requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).text.toString(),
                object :DateSelectUtils.Listener{
                    override fun onConfirm(start_time: String?, end_time: String?) {
                        requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).setText(start_time)
                        requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).setText(end_time)
                    }
                }, 0, false, 0, false)
        }
        requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).setOnClickListener {
            if (dateSelectDialogForPick == null){
                dateSelectDialogForPick = DateSelectUtils(requireContext())
            }
            dateSelectDialogForPick?.showDateDialog(requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).text.toString(),
                requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).text.toString(),
                object :DateSelectUtils.Listener{
                    override fun onConfirm(start_time: String?, end_time: String?) {
                        requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).setText(start_time)
                        requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).setText(end_time)
                    }
                }, 1, false, 0, false)
        }

        requireView().findViewById<TextView>(R.id.tv_expire_type_by_immediately_couponNewFragment).setOnClickListener {
            if (expire_type != "1"){
                expire_type = "1"
                refreshExpireType()
            }
        }
        requireView().findViewById<TextView>(R.id.tv_expire_type_by_set_couponNewFragment).setOnClickListener {
            if (expire_type != "2"){
                expire_type = "2"
                refreshExpireType()
            }
        }

        // Same pattern as the pick-time fields, but it uses the separate dialog and writes to the
        // use-date fields.
        requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).setOnClickListener {
            if (dateSelectDialogForUse == null){
                dateSelectDialogForUse = DateSelectUtils(requireContext())
            }
            dateSelectDialogForUse?.showDateDialog(requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).text.toString(),
                requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).text.toString(),
                object :DateSelectUtils.Listener{
                    override fun onConfirm(start_time: String?, end_time: String?) {
                        requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).setText(start_time)
                        requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).setText(end_time)
                    }
                }, 0, false, 0, false)
        }
        requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).setOnClickListener {
            if (dateSelectDialogForUse == null){
                dateSelectDialogForUse = DateSelectUtils(requireContext())
            }
            dateSelectDialogForUse?.showDateDialog(requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).text.toString(),
                requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).text.toString(),
                object :DateSelectUtils.Listener{
                    override fun onConfirm(start_time: String?, end_time: String?) {
                        requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).setText(start_time)
                        requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).setText(end_time)
                    }
                }, 1, false, 0, false)
        }
        // First draw for the default expire_type "1", which shows the day-count row.
        refreshExpireType()
    }

    /**
     * Redraws the two obtain-type icons from get_type, with ic_button_select_02 marking the chosen
     * one. Example: after a tap on the auto option get_type is "1", so the auto icon becomes 02,
     * the hand icon becomes 01, and the three rows are hidden.
     */
    fun refreshGetType(){
        var im_by_hand = requireView().findViewById<TextView>(R.id.tv_get_type_by_hand_couponNewFragment)
        im_by_hand.setCompoundDrawablesWithIntrinsicBounds(if (get_type == "0") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0,0,0)
        var im_by_auto = requireView().findViewById<TextView>(R.id.tv_get_type_by_auto_couponNewFragment)
        im_by_auto.setCompoundDrawablesWithIntrinsicBounds(if (get_type == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0,0,0)

        if (get_type == "1"){
            requireView().findViewById<LinearLayout>(R.id.ll_total_count_couponNewFragment).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_pick_max_couponNewFragment).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_pick_time_couponNewFragment).visibility = View.GONE

            // Clearing the inputs means that switching back to "0" shows empty fields rather than
            // old values.
            requireView().findViewById<EditText>(R.id.et_total_count_couponNewFragment).setText("")
            requireView().findViewById<EditText>(R.id.et_pick_max_couponNewFragment).setText("")
            requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).text = ""
            requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).text = ""
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_total_count_couponNewFragment).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_pick_max_couponNewFragment).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_pick_time_couponNewFragment).visibility = View.VISIBLE
        }
    }

    /**
     * Same icon logic for expire_type. The else branch covers any value but "1", so exactly one of
     * the two validity rows is visible.
     */
    fun refreshExpireType(){
        var im_by_immediately = requireView().findViewById<TextView>(R.id.tv_expire_type_by_immediately_couponNewFragment)
        im_by_immediately.setCompoundDrawablesWithIntrinsicBounds(if (expire_type == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0,0,0)
        var im_by_set = requireView().findViewById<TextView>(R.id.tv_expire_type_by_set_couponNewFragment)
        im_by_set.setCompoundDrawablesWithIntrinsicBounds(if (expire_type == "2") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0,0,0)

        if (expire_type == "1"){
            requireView().findViewById<LinearLayout>(R.id.ll_expire_day_couponNewFragment).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_use_time_couponNewFragment).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_expire_day_couponNewFragment).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_use_time_couponNewFragment).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with request code 4613 is handled; every other result reaches
        // only the superclass.
        if (requestCode == 4613 && resultCode == Activity.RESULT_OK){
            // The whole list is replaced, not merged, by the extra under RESULT_checkCustomerList.
            customerList = data?.getSerializableExtra(StoreCustomerSelectActivity.RESULT_checkCustomerList) as ArrayList<StoreCustomerListResultEntity>

            if (customerList.isEmpty()){
                requireView().findViewById<TextView>(R.id.tv_only_customer_couponNewFragment).setText("")
            }else{
                // Joins the link_custom_name values with 、 and leaves no trailing separator. For
                // names A, B and C the counter runs 0, 1, 2 and the separator is added only after
                // 0 and 1, giving A、B、C.
                var text = ""
                var start = 0
                for (item in customerList){
                    text += item.link_custom_name
                    if (start != customerList.size - 1){
                        text += "、"
                    }
                    start++
                }
                requireView().findViewById<TextView>(R.id.tv_only_customer_couponNewFragment).setText(text)
            }
        }
    }

    override fun onLoad() {}

    /**
     * Changes visibility only. getSaveParams later treats a visible threshold row as needing a
     * value.
     */
    fun showUseAmount(show: Boolean){
        requireView().findViewById<LinearLayout>(R.id.ll_user_amount_couponNewFragment).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Validates in a fixed order and returns null after a toast at the first failure, so the
     * caller gets either a filled request or nothing. Whether a field is checked or copied mostly
     * depends on its row's current visibility, so the result follows whatever onInit,
     * refreshGetType, refreshExpireType and showUseAmount last set.
     */
    fun getSaveParams() : StoreCouponNewAndEditReq?{
        var saveParams  = StoreCouponNewAndEditReq()
        saveParams.coupon_type = couponType

        // for_first is set only for new-user coupons; other types leave it at whatever the request
        // object starts with.
        if (couponType == StoreCouponNewAndEditActivity.CouponType_New){
            saveParams.for_first = "1"
        }

        if (requireView().findViewById<EditText>(R.id.et_name_couponNewFragment).text.toString().isEmpty()){
            ToastUtils.show("请输入优惠券名称")
            return null
        }else{
            saveParams.title = requireView().findViewById<EditText>(R.id.et_name_couponNewFragment).text.toString()
        }

        if (requireView().findViewById<EditText>(R.id.et_amount_couponNewFragment).text.toString().isEmpty()){
            ToastUtils.show("请输入优惠券面额")
            return null
        }else{
            if (NumberUtils.toDouble(requireView().findViewById<EditText>(R.id.et_amount_couponNewFragment).text.toString()) <= 0){
                ToastUtils.show("优惠券面额必须大于0")
                return null
            }
             saveParams.amount = requireView().findViewById<EditText>(R.id.et_amount_couponNewFragment).text.toString()
        }

        if (couponType == StoreCouponNewAndEditActivity.CouponType_Only){
            if (customerList.isEmpty()){
                ToastUtils.show("请选择指定客户")
                return null
            }else{
                // Builds one StoreCouponEntityCustom per selected customer, holding its id and
                // name. The !! operators throw NullPointerException if either value is null.
                var temp = arrayListOf<StoreCouponEntityCustom>()

                for (item in customerList){
                    var customer = StoreCouponEntityCustom()
                    var id = item.custom_user_id!!
                    customer.custom_user_id = id
                    customer.name = item.name!!
                    temp.add(customer)
                }

                saveParams.custom_list = temp
            }
        }
        // get_type is copied for every coupon type, so customer-only coupons always send "1" and
        // new-user coupons "0", since their radio row is hidden.
        saveParams.get_type = get_type

        // For customer-only coupons the count is the number of chosen customers, so three
        // customers give "3". Otherwise the count is read only while its row is visible.
        if (couponType == StoreCouponNewAndEditActivity.CouponType_Only){
            saveParams.total_count = customerList.size.toString()
        }else{
            if (requireView().findViewById<LinearLayout>(R.id.ll_total_count_couponNewFragment).visibility == View.VISIBLE){
                if (requireView().findViewById<EditText>(R.id.et_total_count_couponNewFragment).text.toString().isEmpty()){
                    ToastUtils.show("请输入发放数量")
                    return null
                }else{
                    saveParams.total_count = requireView().findViewById<EditText>(R.id.et_total_count_couponNewFragment).text.toString()
                }
            }
        }


        // The per-pick limit is copied without any check and may be empty.
        if (requireView().findViewById<LinearLayout>(R.id.ll_pick_max_couponNewFragment).visibility == View.VISIBLE){
            saveParams.pick_max = requireView().findViewById<EditText>(R.id.et_pick_max_couponNewFragment).text.toString()
        }
        // Pick times are required only when both the normal rule row and the pick-time row are
        // visible, and the start is checked before the end.
        if (requireView().findViewById<LinearLayout>(R.id.ll_rule_for_normal_and_new_people_couponNewFragment).visibility == View.VISIBLE){
            if (requireView().findViewById<LinearLayout>(R.id.ll_pick_time_couponNewFragment).visibility == View.VISIBLE){
                if (requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).text.toString().isEmpty()){
                    ToastUtils.show("请输入领取起始时间")
                    return null
                }
            }
        }
        if (requireView().findViewById<LinearLayout>(R.id.ll_rule_for_normal_and_new_people_couponNewFragment).visibility == View.VISIBLE){
            if (requireView().findViewById<LinearLayout>(R.id.ll_pick_time_couponNewFragment).visibility == View.VISIBLE){
                if (requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).text.toString().isEmpty()){
                    ToastUtils.show("请输入领取结束时间")
                    return null
                }
            }
        }
        // Copied whenever the pick-time row is visible, even when the normal rule row is hidden
        // and the checks above were skipped.
        if (requireView().findViewById<LinearLayout>(R.id.ll_pick_time_couponNewFragment).visibility == View.VISIBLE){
            saveParams.pick_start_time = requireView().findViewById<RoundTextView>(R.id.tv_pick_start_time_couponNewFragment).text.toString()
            saveParams.pick_end_time = requireView().findViewById<RoundTextView>(R.id.tv_pick_end_time_couponNewFragment).text.toString()
        }

        if (requireView().findViewById<LinearLayout>(R.id.ll_user_amount_couponNewFragment).visibility == View.VISIBLE){
            if (requireView().findViewById<RoundEditView>(R.id.et_use_amount_couponNewFragment).text.toString().isEmpty()){
                ToastUtils.show("请输入门槛金额")
                return null
            }
        }

        // An empty threshold becomes "0". With the row hidden the field is not checked, so an
        // empty hidden field yields use_amount "0".
        saveParams.use_amount = if (requireView().findViewById<RoundEditView>(R.id.et_use_amount_couponNewFragment).text.toString().isEmpty()) "0" else requireView().findViewById<RoundEditView>(R.id.et_use_amount_couponNewFragment).text.toString()

        saveParams.expire_type = expire_type
        if (expire_type == "1"){
            if (requireView().findViewById<EditText>(R.id.et_expire_day_couponNewFragment).text.toString().isEmpty()){
                ToastUtils.show("请输入有效天数")
                return null
            }
        }
        // expire_day and both use dates are copied whatever expire_type is, so the values of the
        // option not chosen are sent too, possibly empty.
        saveParams.expire_day = requireView().findViewById<EditText>(R.id.et_expire_day_couponNewFragment).text.toString()
        // Under expire_type "2" both the start and end dates must be filled, and each failure
        // shows the same message.
        if (expire_type == "2"){
            if (requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).text.toString().isEmpty()){
                ToastUtils.show("请输入使用日期")
                return null
            }
        }
        if (expire_type == "2"){
            if (requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).text.toString().isEmpty()){
                ToastUtils.show("请输入使用日期")
                return null
            }
        }

        saveParams.use_start_time = requireView().findViewById<RoundTextView>(R.id.tv_use_start_time_couponNewFragment).text.toString()
        saveParams.use_end_time = requireView().findViewById<RoundTextView>(R.id.tv_use_end_time_couponNewFragment).text.toString()

        // A checked switch maps to status "1" and an unchecked one to "0".
        saveParams.status = if (requireView().findViewById<Switch>(R.id.sv_prohibit_storeSelfPickupPointDetailActivity).isChecked) "1" else "0"


        return saveParams
    }
}
