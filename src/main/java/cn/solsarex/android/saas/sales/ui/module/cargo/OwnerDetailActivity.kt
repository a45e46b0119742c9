/*
 * Edits one owner (cargo owner record) or creates a new one, depending on whether the launching
 * intent carries an "id" extra. In edit mode onLoad fetches the detail through CargoManagerService
 * and updateView copies it into the form and into body. On save, checkData gates the request and
 * buildBody writes the form back into body (or a fresh OwnerDetail) before posting it. Results
 * from the type picker and request 4449 update shared fields (customerCategory, initAmount,
 * initNote, tdate) that buildBody reads later. Save and delete both finish with RESULT_OK; the
 * caller tells them apart by the extras set.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View

import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.entity.owner.OwnerType
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.util.ConvertUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import kotlinx.android.synthetic.main.activity_owner_detail.*

class OwnerDetailActivity : ProgressActivity() {


    // Starts true, so the extra-info group is visible when the screen opens; each tap on
    // view_more_title flips it.
    private var mShowInfo: Boolean = true
    private var customerCategory: OwnerType? = null
    private var owner_id: String? = null
    // Holds the loaded detail in edit mode and is reused by buildBody. Any server fields the form
    // does not touch (such as owner_id or is_owner_sell) therefore travel back unchanged on save.
    var body: OwnerDetail? = null
    // Opening amount, note and tdate received from request 4449 while creating. buildBody sends
    // them only in create mode, and only when the amount is non-empty.
    private var initAmount: String? = null

    private var initNote: String? = null
    // Set either from the loaded detail or from the address picker. It is sent as area_id even
    // when null.
    private var areaId: String? = null
    private var tdate: String? = null

    override fun onInit(savedInstanceState: Bundle?) {
        // A null "id" selects create mode. This covers createNew, and also start when it is called
        // with a null id.
        owner_id = intent.getStringExtra("id")
        if (owner_id != null) {
            setToolbarTitle("编辑货主")
        } else {
            setToolbarTitle("新增货主")
        }

        // createNew always puts "ownerName", possibly null, so this check is true for that path
        // and may set empty text.
        if(intent.hasExtra("ownerName")) {
            et_name.setText(intent.getStringExtra("ownerName"))
        }

        SpanUtil.setTextColorSpan(tv_name_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_owner_mobile_label, resources.getColor(R.color.color_ff0000), "*")
        // Length caps are applied per field. Only the name also rejects spaces, and both phone
        // fields are limited to 11 characters.
        et_name.filters = arrayOf(InputFilter.LengthFilter(25), EmojiInputFilter(), SpaceInputFilter())
        et_no.filters = arrayOf(InputFilter.LengthFilter(10), EmojiInputFilter())
        et_tel.filters = arrayOf(InputFilter.LengthFilter(11), EmojiInputFilter())
        et_owner_mobile.filters = arrayOf(InputFilter.LengthFilter(11), EmojiInputFilter())
        et_phone.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_email.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_fax.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_gongsi_name.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_address.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_opening_bank.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_bank_num.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_bank_account.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        initEvent()
    }


    private fun initEvent() {
        vg_area.setOnClickListener { showCityPicker() }

        vg_fenlei.setOnClickListener {
            val intent = Intent(activity, OwnerTypeSelectActivity::class.java)
            startActivityForResult(intent, 4130)
        }

        vg_more_info.visibility = if (mShowInfo) View.VISIBLE else View.GONE

        view_more_title.setOnClickListener {
            mShowInfo = !mShowInfo
            vg_more_info.visibility = if (mShowInfo) View.VISIBLE else View.GONE
            if (mShowInfo) {
                img_more.setImageResource(R.mipmap.ic_business_down_02)
            } else {
                img_more.setImageResource(R.mipmap.ic_business_down_01)
            }
        }

        // In create mode the locally held opening values are passed on. In edit mode nothing
        // happens until onLoad has filled body.
        ll_init.setOnClickListener {
            if(owner_id.isNullOrEmpty()) {
                OwnerInitActivity.start(this, initAmount, initNote)
            } else {
                body?.let {
                    OwnerInitActivity.start(this, it)
                }
            }
        }

        // Keeps the phone and dynamic-state rows visible only while the switch is on, matching
        // what updateView sets after a load.
        sv_client_state.setOnCheckedChangeListener({ _, isChecked ->
            if (isChecked) {
                view_client_phone.visibility = View.VISIBLE
                view_dynamic_client_state.visibility = View.VISIBLE
            } else {
                view_client_phone.visibility = View.GONE
                view_dynamic_client_state.visibility = View.GONE
            }
        })

    }

    // Any non-OK result is ignored, so cancelling a picker leaves the form as it was.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // The chosen OwnerType is kept in customerCategory, so buildBody sends its type_id instead
        // of the loaded one.
        if (requestCode == 4130 && data != null) {
            customerCategory = data.getSerializableExtra("customerCategory") as OwnerType
            tv_fenlei.text = customerCategory?.name
        } else if(requestCode == 4449) {
            // Creating: values are only stored locally until save. Editing: the change is treated
            // as already persisted, so the screen marks its result OK and reloads.
            if(owner_id.isNullOrEmpty()) {
                initAmount = data?.getStringExtra("init_amount")
                initNote = data?.getStringExtra("init_note")
                tdate = data?.getStringExtra("tdate")
                tv_init_amount.text = NumberUtils.toString(initAmount, 2)
            } else {
                setResult(Activity.RESULT_OK)
                onLoad()
            }
        }
    }

    // Does nothing in create mode. It is also called after request 4449 in edit mode to refresh
    // the form.
    override fun onLoad() {
        if (!owner_id.isNullOrEmpty()) {
            CargoManagerService.getDetail(owner_id)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<OwnerDetail>() {

                        override fun showProgressDialog(): Context? {
                            return activity
                        }

                        override fun onSucceed(data: OwnerDetail?) {
                            data?.let {
                                updateView(it)
                            }
                        }
                    })
        }
    }

    // Storing data in body first means later saves reuse this object rather than building a new
    // one.
    private fun updateView(data: OwnerDetail) {
        body = data
        et_name.setText(data.name)
        et_no.setText(data.owner_no)
        et_tel.setText(data.phone)
        tv_fenlei.text = data.type_name
        // State strings use "0" for on: a state of "0" checks cvg_enable, and buildBody maps
        // checked back to "0" and unchecked to "1".
        cvg_enable.isChecked = "0" == data.state
        tv_init_amount.text = NumberUtils.toString(data.init_amount, 2)
        et_phone.setText(data.tel)
        et_email.setText(data.email)
        et_fax.setText(data.fax)
        et_gongsi_name.setText(data.company_name)
        tv_area.text = data.area_name
        areaId = data.area_id
        et_address.setText(data.address)
        et_opening_bank.setText(data.bank_name)
        et_bank_account.setText(data.bank_username)
        et_bank_num.setText(data.bank_account)
        et_note.setText(data.note)

        et_owner_mobile.setText(data.client_phone)
        sv_dynamic_client_state.isChecked = data.dynamic_client_state == "0"

        // Sets the switch and also forces the dependent rows' visibility directly, so they match
        // the loaded value as well.
        if (data.client_state == "0") {
            sv_client_state.isChecked = true
            view_client_phone.visibility = View.VISIBLE
            view_dynamic_client_state.visibility = View.VISIBLE
        } else {
            sv_client_state.isChecked = false
            view_client_phone.visibility = View.GONE
            view_dynamic_client_state.visibility = View.GONE
        }
    }

    private fun showCityPicker() {
        val cityPicker = AddressPicker(activity, ConvertUtils.getAreaData(this))
        cityPicker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        cityPicker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        cityPicker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        cityPicker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        cityPicker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        cityPicker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        // Example: county id empty, city id "c1" gives areaId "c1". The label still joins all
        // three names with spaces, so a missing city and county leave "Province  ".
        cityPicker.setOnAddressPickListener { province, city, county ->
            // The most specific area with an id wins
            areaId = if (!TextUtils.isEmpty(county?.areaId)) {
                        county?.areaId
                    } else {
                        if (!TextUtils.isEmpty(city?.areaId)) {
                            city?.areaId
                        } else {
                            province.areaId
                        }
                    }
            tv_area.text = province.areaName + " " + (city?.areaName ?: "") + " " + (county?.areaName ?: "")
        }
        cityPicker.show()
    }

    // Validation runs first, so an invalid form never reaches the network.
    private fun requestSave() {
        if (!checkData()) return
        CargoManagerService.save(buildBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // The new or updated owner's id and name are returned to the caller, which
                    // started this screen with request code 4450.
                    override fun onSucceed(data: OwnerDetail?) {
                        val intent = Intent()
                        intent.putExtra("ownerId", data?.owner_id)
                        intent.putExtra("ownerName", data?.name)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    override fun isOpenResumeLoad(): Boolean {
        return false
    }

    // Public and mutating: each call overwrites body's form-backed fields, so body always mirrors
    // the current inputs afterwards.
    fun buildBody(): OwnerDetail? {
        if(body == null) {
            body = OwnerDetail()
        }
        body?.name = et_name.text.toString()
        // charge_man is not a separate input; it always equals the name.
        body?.charge_man = body?.name

        body?.owner_no = et_no.text.toString()
        body?.type_name = tv_fenlei.text.toString()
        if (customerCategory != null) {
            body?.type_id = customerCategory?.type_id
        } else {
            body?.type_id = body?.type_id
        }
        body?.phone = et_tel.text.toString()
        body?.state = if (cvg_enable.isChecked) "0" else "1"
        body?.tel = et_phone.text.toString()
        body?.email = et_email.text.toString()
        body?.fax = et_fax.text.toString()
        body?.company_name = et_gongsi_name.text.toString()
        body?.area_id = areaId
        body?.address = et_address.text.toString()
        body?.bank_name = et_opening_bank.text.toString()
        body?.bank_username = et_bank_account.text.toString()
        body?.bank_account = et_bank_num.text.toString()
        body?.note = et_note.text.toString()
        // Same "0" = checked encoding as state, used for both client switches.
        body?.client_state = if(sv_client_state.isChecked) "0" else "1"
        body?.client_phone = et_owner_mobile.text.toString()
        body?.dynamic_client_state = if(sv_dynamic_client_state.isChecked) "0" else "1"

        // Opening values are sent only when creating. When editing, body keeps whatever init
        // fields the server returned.
        if(owner_id.isNullOrEmpty()) {
            if (!initAmount.isNullOrEmpty()) {
                body?.init_amount = initAmount
                body?.init_note = initNote
                body?.tdate = tdate
            }
        }

        return body
    }

    // 检查数据
    private fun checkData(): Boolean {
        // The name is mandatory in every mode; the third argument is passed straight to
        // StringUtils.
        if (StringUtils.isBlank(et_name, "请输入货主姓名", true)) {
            return false
        }

        // The owner-side mobile is required only while the client switch is on. A value of spaces
        // passes this check.
        if(sv_client_state.isChecked) {
            val mobile = et_owner_mobile.text.toString()
            if(mobile.isNullOrEmpty()) {
                ToastUtils.show("请输入货主端手机号")
                return false
            }
        }
        return true
    }

    // With body not yet loaded, is_owner_sell is null and the plain confirmation message is used.
    private fun showDeleteDialog() {
        val is_owner_sell = body?.is_owner_sell
        val isSellEnable = is_owner_sell == "1"
        var message = if(isSellEnable) "该货主已开启了卖手端功能，删除货主将自动解绑，是否确定删除？" else "是否确定删除货主？"

        val dialog = CommonConfirmDialog.newInstance("提示", message)
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            // The delete request is sent before the dialog closes. The activity finishes only when
            // the request succeeds.
            override fun onConfirm() {
                deleteOwner()
                dialog.dismiss()
            }
        })
    }

    private fun deleteOwner() {
        CargoManagerService.deleteOwner(owner_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {

                    override fun showProgressDialog(): Context? {
                        return activity
                    }

                    // "action"="delete" lets the caller distinguish this outcome from a save,
                    // which returns ownerId and ownerName instead.
                    override fun onSucceed(data: Any?) {
                        val intent = Intent()
                        intent.putExtra("action", "delete")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }

    // Delete is offered only in edit mode, while Save is always shown. The item ids are the
    // companion constants.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!TextUtils.isEmpty(owner_id)) {
            menu.add(0, MENU_ITEM_ID_DELETE, 0, "删除")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        menu.add(0, MENU_ITEM_ID_SAVE, 0, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    // Both items fall through to super after handling, whatever the id.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_ID_DELETE) {
            showDeleteDialog()
        } else if (item.itemId == MENU_ITEM_ID_SAVE) {
            requestSave()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getContentResId(): Int {
        return R.layout.activity_owner_detail
    }

    companion object {
        private const val MENU_ITEM_ID_DELETE = 60
        private const val MENU_ITEM_ID_SAVE = 61
        /**
         * Always launches in create mode, since no "id" extra is set.
         */
        fun createNew(context: Activity, ownerName: String? = null) {
            val intent = Intent(context, OwnerDetailActivity::class.java)
            intent.putExtra("ownerName", ownerName)
            context.startActivityForResult(intent, 4450)
        }

        /**
         * Launches in edit mode for id s. Both launchers use request code 4450, so one result
         * handler in the caller covers create, edit and delete.
         */
        fun start(context: Activity, s: String?) {
            val intent = Intent(context, OwnerDetailActivity::class.java)
            intent.putExtra("id", s)
            context.startActivityForResult(intent, 4450)
        }
    }

}
