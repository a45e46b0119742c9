/*
 * Lets the user create a customer's delivery address, or edit or delete an existing one, and
 * reports the outcome back to the screen that opened it. start launches it with a customer id and
 * an optional entity. initView uses that entity to choose add or edit mode, fills the form and
 * wires the area, delete and save buttons. Save checks the required fields and then calls
 * saveAddress, while delete goes through a confirm dialog to delAddress. areaId is shared state:
 * it is set by the prefill or the picker and read on save, and both network calls end by setting
 * RESULT_OK with an mEditType extra and finishing.
 */
package cn.solsarex.android.saas.sales.ui.module.delivery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.DeliveryAddressSelectEntity
import cn.solsarex.android.saas.sales.service.DeliveryService
import cn.solsarex.android.saas.sales.ui.view.ExtendedEditText
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.ConvertUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver

import java.io.Serializable

class DeliveryAddressAddActivity : ToolbarActivity() {


    /**
     * Address handed in by the caller. Null means add mode and non-null means edit mode, and its
     * id is reused by both save and delete.
     */
    private var entity: DeliveryAddressSelectEntity? = null

    /**
     * Area code sent on save. It comes from the entity in edit mode or from the picker, and save
     * is refused while it is null or empty.
     */
    private var areaId: String? = null

    /**
     * Display text built by the picker. It is only written here and is never sent on save.
     */
    private var areaName: String? = null

    companion object {
        /**
         * Starts the screen for a result with request code 4455, so the caller must handle that
         * code. Either extra may be null.
         */
        fun start(context: Activity, customId: String?, entity: DeliveryAddressSelectEntity?) {
            val intent = Intent(context, DeliveryAddressAddActivity::class.java)
            intent.putExtra("customId", customId)
            // The cast to Serializable? selects the Serializable putExtra overload, and initView
            // reads it back under the same "entity" key.
            intent.putExtra("entity", entity as Serializable?)
            context.startActivityForResult(intent, 4455)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_address_add)
        initView()
    }


    private fun initView() {
        // A missing extra yields null, which the nullable cast accepts, so add mode needs no
        // entity.
        entity = intent.getSerializableExtra("entity") as DeliveryAddressSelectEntity?
        setToolbarTitle(if (entity == null) "添加收货地址" else "编辑收货地址")
        // Filters are installed before the prefill below, and setText runs text through them, so
        // prefilled values are also cut to 30 characters (100 for the address) and filtered.
        findViewById<ExtendedEditText>(R.id.et_contact_name).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), EmojiInputFilter())
        findViewById<ExtendedEditText>(R.id.et_phone).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), EmojiInputFilter())
        findViewById<ExtendedEditText>(R.id.et_land_line).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), EmojiInputFilter())
        findViewById<ExtendedEditText>(R.id.et_mail).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), EmojiInputFilter())
        findViewById<ExtendedEditText>(R.id.et_address).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        if (entity != null) {
            findViewById<ExtendedEditText>(R.id.et_contact_name).setText(entity?.name)
            findViewById<ExtendedEditText>(R.id.et_phone).setText(entity?.phone)
            findViewById<ExtendedEditText>(R.id.et_land_line).setText(entity?.tel)
            findViewById<ExtendedEditText>(R.id.et_mail).setText(entity?.contact)
            findViewById<TextView>(R.id.tv_area).text = entity?.area_name
            // Only the code is copied into areaId. areaName stays null in edit mode, while tv_area
            // shows the entity's area_name.
            areaId = entity?.area_code
            findViewById<ExtendedEditText>(R.id.et_address).setText(entity?.address)
            // The default-address row appears only in edit mode, and saveAddress uses its
            // visibility to decide whether to send is_master.
            findViewById<View>(R.id.view_line_default).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_default).visibility = View.VISIBLE
            // Only the exact string "1" turns the switch on, so null or any other value leaves it
            // off.
            findViewById<Switch>(R.id.sv_default).isChecked = entity?.is_master == "1"
            // The delete button is shown only here. In add mode it keeps its layout visibility.
            findViewById<RoundTextView>(R.id.tv_delete).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view_line_default).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener { showCityPicker() }

        findViewById<RoundTextView>(R.id.tv_delete).setOnClickListener { showDeleteDialog() }

        // The checks run in order and stop at the first failure, so one toast is shown per tap.
        // Land line and mail are optional, and whitespace-only text passes the checks.
        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {
            if (findViewById<ExtendedEditText>(R.id.et_contact_name).text.isNullOrEmpty()) {
                ToastUtils.show("请输入联系人名称")
                return@setOnClickListener
            }
            if (findViewById<ExtendedEditText>(R.id.et_phone).text.isNullOrEmpty()) {
                ToastUtils.show("请输入手机号码")
                return@setOnClickListener
            }
            if (areaId.isNullOrEmpty()) {
                ToastUtils.show("请选择地区")
                return@setOnClickListener
            }
            if (findViewById<ExtendedEditText>(R.id.et_address).text.isNullOrEmpty()) {
                ToastUtils.show("请输入地址")
                return@setOnClickListener
            }
            saveAddress()
        }
    }

    private fun saveAddress() {
        // Builds a fresh entity instead of changing the one passed in. Its id is null in add mode.
        val entity = DeliveryAddressSelectEntity()
        entity.id = this.entity?.id
        entity.relation_id = intent.getStringExtra("customId")
        entity.area_code = areaId
        // In add mode the row is hidden, so is_master keeps whatever value the new entity starts
        // with.
        if (findViewById<LinearLayout>(R.id.ll_default).visibility == View.VISIBLE) {
            entity.is_master = if (findViewById<Switch>(R.id.sv_default).isChecked) "1" else "0"
        }
        entity.name = findViewById<ExtendedEditText>(R.id.et_contact_name).text.toString()
        entity.phone = findViewById<ExtendedEditText>(R.id.et_phone).text.toString()
        entity.tel = findViewById<ExtendedEditText>(R.id.et_land_line).text.toString()
        entity.contact = findViewById<ExtendedEditText>(R.id.et_mail).text.toString()
        entity.address = findViewById<ExtendedEditText>(R.id.et_address).text.toString()
        // bindUntilDestroy ties the request to this activity's lifecycle, so onSucceed does not
        // run after the screen is destroyed.
        DeliveryService.saveAddress(entity).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    // Supplies this activity as the context HttpObserver uses for its progress
                    // dialog.
                    override fun showProgressDialog(): Context {
                        return this@DeliveryAddressAddActivity
                    }

                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("保存成功")
                        val intent = Intent()
                        intent.putExtra("mEditType", 1)       // 1-编辑/添加成功  2-删除成功
                        // The caller that used start reads this result and the mEditType extra.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }


    /**
     * 删除收货地址 弹窗
     */
    private fun showDeleteDialog() {
        // Builds the confirm dialog that guards deletion, so delAddress runs only after the user
        // confirms.
        val dialog = CommonConfirmDialog.newInstance("提示", "是否删除？", true)
        dialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                // The request is asynchronous, so the dialog closes at once without waiting for
                // the server.
                delAddress()
                dialog.dismiss()
            }
        })
        dialog.show(supportFragmentManager, "common")
    }

    private fun delAddress() {
        // Deletes by the edited entity's id. The delete button is visible only in edit mode, where
        // the entity is set.
        DeliveryService.delAddress(entity?.id).compose(ResponseTransformer.transform()).compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun showProgressDialog(): Context {
                        return this@DeliveryAddressAddActivity
                    }

                    override fun onSucceed(t: Any?) {
                        ToastUtils.showShort("删除成功")
                        val intent = Intent()
                        intent.putExtra("mEditType", 2)       // 1-编辑/添加成功  2-删除成功
                        // Passes the deleted id so the caller can tell which address went away.
                        intent.putExtra("mEditId", entity?.id)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
    }


    /**
     * 三级联动
     */
    private fun showCityPicker() {
        // Area data is loaded each time the picker opens, and the current areaId is not
        // preselected.
        val picker = AddressPicker(this@DeliveryAddressAddActivity, ConvertUtils.getAreaData(this@DeliveryAddressAddActivity))
        picker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
            override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                // Picks the most specific code that is not empty: county first, then city, then
                // province. For example, a county with an empty areaId under a city with a code
                // gives the city's code.
                areaId = when {
                    county != null && !TextUtils.isEmpty(county.areaId) -> {
                        county.areaId

                    }
                    city != null && !TextUtils.isEmpty(city.areaId) -> {
                        city.areaId

                    }
                    else -> {
                        province!!.areaId

                    }
                }
                // The three names are joined with single spaces, and a missing city or county
                // leaves an empty slot. A province "A" alone therefore gives "A" followed by two
                // spaces.
                areaName = "${province!!.areaName} ${city?.areaName ?: ""} ${county?.areaName ?: ""}"
                // Replaces any prefilled area text so the label matches the new areaId.
                findViewById<TextView>(R.id.tv_area).text = areaName
            }
        })
        // The listener above runs only when the user confirms a choice. Cancelling leaves areaId
        // and the label unchanged.
        picker.show()
    }


}
