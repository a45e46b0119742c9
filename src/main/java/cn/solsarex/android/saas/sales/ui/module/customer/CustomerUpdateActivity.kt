/*
 * Edits an existing customer by reusing the add-customer screen it extends. onInit reads the
 * customer id and the isJumpOwdView flag from the intent and wires the enable switch and save
 * button, then onLoad fetches the detail and updateView copies it into the inherited fields, lists
 * and views. mDetail holds the last loaded detail; the enable switch and requestSave both read it,
 * so they behave differently until a load succeeds. Saving sends the parent's params plus
 * custom_id, and a menu action deletes the customer and hands RESULT_OK with isDelete back to the
 * caller.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

class CustomerUpdateActivity : CustomerAddActivity() {

    /**
     * 禁用客户弹窗
     */
    var mHasShowDialog = false

    /**
     * Set from the intent in onInit; it expands the more-info and bank sections and triggers a
     * single scroll to the owed settings label after the first successful load.
     */
    private var isJumpOwdView :Boolean = false

    override fun onInit(savedInstanceState: Bundle?) {
        super.onInit(savedInstanceState)
        // A present but null "id" extra still passes this check and leaves customerId null, so
        // onLoad then returns without fetching.
        if (intent.hasExtra("id")) {
            customerId = intent.getStringExtra("id")
            isJumpOwdView = intent.getBooleanExtra("isJumpOwdView",false)
            // Removing the extra means any later read of it from this intent object gets the
            // default false.
            intent.removeExtra("isJumpOwdView")

            if(isJumpOwdView){
                findViewById<TextView>(R.id.tv_more_info).visibility =  View.GONE
                findViewById<TextView>(R.id.tv_more_info_label).visibility =  View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_more_info).visibility =  View.VISIBLE
                findViewById<TextView>(R.id.tv_bank_info_label).visibility =  View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bank_info).visibility =  View.VISIBLE
            }
        }

        // 禁用
        findViewById<Switch>(R.id.sv_enable).setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked && mDetail != null && NumberUtils.toDouble(mDetail!!.total_owed) != 0.0 && !mHasShowDialog) {
                // 仍有应收款时先恢复开启状态，确认后再禁用
                findViewById<Switch>(R.id.sv_enable).isChecked = true
                // Only turning the switch off gets here, and only when mDetail is loaded,
                // total_owed is non-zero and no warning has been confirmed yet. Forcing the switch
                // back on above re-fires this listener with isChecked true, which does nothing.
                // For example, total_owed "120.5" opens the dialog, while "0" or a missing detail
                // lets the switch turn off directly.
                val dialog = CommonConfirmDialog.newInstance("提示", "${mDetail?.name}仍有应收款，是否继续禁用？")
                dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                    override fun onConfirm() {
                        dialog.dismiss()
                        // The flag is set before unchecking so the second change passes the check
                        // instead of reopening the dialog; it stays true, so later switch-offs
                        // skip the warning.
                        mHasShowDialog = true
                        findViewById<Switch>(R.id.sv_enable).isChecked = false
                    }
                })
                dialog.show(supportFragmentManager, "common")
            }
        }

        // Routes through the overridden requestSave so the bill cycle check runs before the
        // parent's save.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener { requestSave() }
    }

    override fun getToolbarTitle(): CharSequence {
        return "编辑客户"
    }

    override fun onLoad() {
        super.onLoad()
        // The parent's onLoad has already run; without an id there is nothing to fetch.
        if (customerId.isNullOrEmpty()) {
            return
        }
        CustomerService.getDetail(customerId ?: "")
                .compose(ResponseTransformer.transform<CustomerDetail>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<CustomerDetail>() {
                    override fun showProgressDialog(): Context = this@CustomerUpdateActivity

                    override fun onSucceed(data: CustomerDetail?) {
                        // A success with null data changes nothing, so mDetail stays null and the
                        // enable switch and cycle check act as if no detail were loaded.
                        if (data != null) {
                            mDetail = data
                            updateView(data)
                        }
                    }
                })
    }

    /**
     * Overwrites the form fields, selection lists and adapters from the detail, replacing anything
     * entered before the response arrived.
     */
    private fun updateView(detail: CustomerDetail) {

        findViewById<EditText>(R.id.et_name).setText(detail.name)


        findViewById<EditText>(R.id.et_tel).setText(detail.phone)
        // The category is rebuilt only when type_id is present; otherwise customerCategory keeps
        // its previous value while tv_category still shows type_name.
        if (!detail.type_id.isNullOrEmpty()) {
            customerCategory = CustomerCategory()
            customerCategory?.name = detail.type_name ?: ""
            customerCategory?.type_id = detail.type_id ?: ""
        }
        findViewById<TextView>(R.id.tv_category).text = detail.type_name
        // Only state "0" turns the switch on; any other value, including null, turns it off.
        findViewById<Switch>(R.id.sv_enable).isChecked = detail.state == "0"
        mShopInitList.apply {
            clear()
            addAll(detail.shop_init_amount_list)
        }
        initAmount = detail.init_amount
        initDate = detail.tdate
        initNote = detail.init_note
        // A cycle value that parses to 0 leaves et_cycle untouched. requestSave treats that same
        // zero as an empty field.
        if (NumberUtils.toDouble(detail.bill_cycle_val) != 0.0) {
            findViewById<EditText>(R.id.et_cycle).setText(detail.bill_cycle_val)
        }
        if (NumberUtils.toDouble(detail.warning_cycle_val) != 0.0) {
            findViewById<EditText>(R.id.et_warn_cycle).setText(detail.warning_cycle_val)
        }
        oweSettingList.clear()
        oweSettingList.addAll(detail.custom_shop_amount_list ?: ArrayList())
        riskAmount = NumberUtils.toStringDecimal(detail.risk_amount)
        findViewById<Switch>(R.id.sv_owe_overdue).isChecked = detail.is_can_debt == "1"
        findViewById<Switch>(R.id.sv_limit_owed).isChecked = detail.is_limit_owed == "1"
        findViewById<Switch>(R.id.sv_look_bill_limit).isChecked = detail.is_phone_consistent == "1"
        findViewById<Switch>(R.id.sv_tax).isChecked = detail.is_no_tax == "1"
        // Joins entries with commas and no trailing separator: ["A","B","C"] gives "A,B,C", and an
        // empty list gives "". mCarNumberList is refilled in the same pass.
        var carNumberStr = ""
        mCarNumberList.clear()
        detail.car_number.forEachIndexed { index, car ->
            carNumberStr += if (index < detail.car_number.size - 1) "$car," else car
            mCarNumberList.add(car)
        }
        findViewById<TextView>(R.id.tv_car_number).text = carNumberStr
        // link_custom_type "3" hides the related-customers row and its divider; any other value
        // shows both.
        findViewById<LinearLayout>(R.id.ll_related_customers).visibility = if (detail.link_custom_type == "3") View.GONE else View.VISIBLE
        findViewById<View>(R.id.view_line_related_customers).visibility = if (detail.link_custom_type == "3") View.GONE else View.VISIBLE
        relatedCustomersSelectList.clear()
        relatedCustomersSelectList.addAll(detail.link_custom_list ?: ArrayList())
        relatedCustomersSelectAdapter.notifyDataSetChanged()
        // Each list is refilled and its adapter notified before setEmptyAttr runs with that list's
        // number: 3 for related customers, 2 for custom_save_shop_list, 1 for custom_save_list.
        setEmptyAttr(3)

        customerSelectList.clear()
        customerSelectList.addAll(detail.custom_save_shop_list ?: ArrayList())
        customerSelectAdapter.notifyDataSetChanged()
        setEmptyAttr(2)

        maintainerSelectList.clear()
        maintainerSelectList.addAll(detail.custom_save_list ?: ArrayList())
        maintainerSelectAdapter.notifyDataSetChanged()
        setEmptyAttr(1)

        findViewById<EditText>(R.id.et_no).setText(detail.custom_no)
        findViewById<EditText>(R.id.et_native).setText(detail.native)
        // Certified customers get read-only name and ID rows and a locked et_tel, and phone
        // changes go through CustomerModifyPhoneActivity with this detail. The else branch
        // reverses each of these, so a reload reflects whatever certification state the detail
        // reports.
        if (detail.isCerted) {
            findViewById<LinearLayout>(R.id.view_cert_name).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_cert_name).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.view_cert_id).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line_cert_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cert_name).text = detail.cert_name
            findViewById<TextView>(R.id.tv_cert_id).text = detail.cert_id_card
            findViewById<EditText>(R.id.et_tel).isEnabled = false
            findViewById<RoundTextView>(R.id.tv_modify_phone).visibility = View.VISIBLE
            findViewById<RoundTextView>(R.id.tv_modify_phone).setOnClickListener {
                CustomerModifyPhoneActivity.start(this@CustomerUpdateActivity, detail)
            }
        } else {
            findViewById<LinearLayout>(R.id.view_cert_name).visibility = View.GONE
            findViewById<View>(R.id.view_line_cert_name).visibility = View.GONE
            findViewById<LinearLayout>(R.id.view_cert_id).visibility = View.GONE
            findViewById<View>(R.id.view_line_cert_id).visibility = View.GONE
            findViewById<EditText>(R.id.et_tel).isEnabled = true
            findViewById<RoundTextView>(R.id.tv_modify_phone).visibility = View.GONE
        }

        findViewById<EditText>(R.id.et_note).setText(detail.note)
        uploadImageList.clear()
        detail.images?.forEach {
            // Each server image gets localPath cleared and path set to its url before joining
            // uploadImageList.
            it.localPath = null
            it.path = it.url
            uploadImageList.add(it)
        }
        // uploadImageAdapter is nullable, so no notification happens if it does not exist yet.
        uploadImageAdapter?.notifyDataSetChanged()
        areaId = detail.area_id
        findViewById<TextView>(R.id.tv_area).text = detail.area_name
        findViewById<EditText>(R.id.et_address).setText(detail.address)
        customerMoreContactInfoList.clear()
        customerMoreContactInfoList.addAll(detail.link_man ?: ArrayList())
        findViewById<EditText>(R.id.et_opening_bank).setText(detail.bank_name)
        findViewById<EditText>(R.id.et_bank_num).setText(detail.bank_account)
        findViewById<EditText>(R.id.et_establish_name).setText(detail.bank_username)
        getValidShopState()

        // The scroll runs only after the fields are filled. Clearing the flag keeps later reloads,
        // such as the one in onResume, from scrolling again.
        if(isJumpOwdView){
            isJumpOwdView = false
            findViewById<NestedScrollView>(R.id.nsv_view).smoothScrollTo(0,findViewById<TextView>(R.id.tv_owed_setting_label).top)
        }
    }

    // 删除按钮
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the delete item under MENU_ITEM_ID_DELETE and always shows it as a toolbar action.
        menu.add(Menu.NONE, MENU_ITEM_ID_DELETE, Menu.NONE, "删除")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items fall through to the parent unchanged.
        if (item.itemId == MENU_ITEM_ID_DELETE) {
            showDeleteDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteDialog() {
        // Only the positive button sends the delete request.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定删除此客户？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _: MaterialDialog, _: DialogAction -> requestDelete() }
                .show()
    }

    private fun requestDelete() {
        // A null customerId is sent as an empty string.
        CustomerService.delete(customerId ?: "")
                .compose(ResponseTransformer.transform<Any>())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context = activity

                    // The caller started through start with request code 4096 receives RESULT_OK
                    // with isDelete true, and then this screen closes.
                    override fun onSucceed(data: Any?) {
                        val intent = Intent()
                        intent.putExtra("isDelete", true)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    /**
     * Takes the parent's params unchanged and adds custom_id; a null customerId leaves it null.
     */
    override fun buildBody(): CustomerSaveParams {
        val body = super.buildBody()
        body.custom_id = customerId
        return body
    }

    override fun requestSave() {
        // 该客户有未清算单据时，修改账期后需提醒弹窗
        if (mDetail?.is_have_un_pay_sell == "1") {
            // This compares the server string with the field text, a zero server value counting
            // as the empty field. For example, "30" and "30" match, and no dialog is flagged.
            val serverCycle = if (NumberUtils.toDouble(mDetail?.bill_cycle_val ?: "") != 0.0) mDetail?.bill_cycle_val else ""
            // The comparison is on raw strings, so a server "30" against a typed "30.0" counts as
            // changed and sets the flag.
            if (serverCycle != findViewById<EditText>(R.id.et_cycle).text.toString()) needShowCycleDialog = true
        }
        // The parent's save always runs; this override only decides whether needShowCycleDialog is
        // set first.
        super.requestSave()
    }

    companion object {
        private const val MENU_ITEM_ID_DELETE = 0x3C
        private const val MENU_ITEM_ID_SAVE = 0x3D
        /**
         * @param isJumpOwdView 当跳转显示到'信用金额'那块view
         */
        fun start(context: Activity, id: String?, isJumpOwdView: Boolean = false) {
            // isJumpOwdView defaults to false, and the same request code 4096 is used for every
            // launch.
            val intent = Intent(context, CustomerUpdateActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isJumpOwdView", isJumpOwdView)
            context.startActivityForResult(intent, 4096)
        }
    }

    override fun onResume() {
        super.onResume()
        // 通过 zhimadiguitai 链接打开时，从链接中读取客户 id 并重新加载
        val data = intent.data
        // Runs on every resume. As long as the intent data starts with the prefix checked below,
        // each resume reads the id again and reloads.
        if (data != null) {
            val toString = intent.data.toString()
            if (toString.startsWith("zhimadiguitai")) {
                val data = intent.data
                // Uri.getQueryParameter returns null when "id" is absent, and onLoad then returns
                // without fetching.
                customerId = data?.getQueryParameter("id")
                onLoad()
            }
        }
    }

    /**
     * Returns false to the base class's resume-load hook; the link check above is this class's own
     * reload on resume.
     */
    override fun isOpenResumeLoad() = false
}
