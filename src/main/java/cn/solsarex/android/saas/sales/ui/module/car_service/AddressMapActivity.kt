/*
 * Shows one freight stop, passed in as "entity" or empty if none was passed, and lets the user
 * edit its house number and contact. 修改地址 opens AddressSelectActivity in the stop's city. Its 4454
 * result replaces the entity but keeps what the user typed. 确认 copies the fields into the entity
 * and returns it only if the entity has a name.
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CarServiceDeliverAddressEntity

import kotlinx.android.synthetic.main.activity_address_map.*

/**
 * 地址详情 (freight): a chosen stop with its house number and contact, edited and returned as
 * "addressBookEntity" (4464). No map is drawn here; "修改地址" searches the place again.
 */
class AddressMapActivity : ToolbarActivity() {

    // The stop being edited. It is replaced whole when a new place comes back, so showEntity must
    // run after each change.
    private var entity = CarServiceDeliverAddressEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_map)
        val isStart = intent.getBooleanExtra("isStart", false)
        // isStart is also handed on to the search, so the place picked there gets the loading or
        // unloading type.
        setToolbarTitle(if (isStart) "装货地址" else "卸货地址")
        (intent.getSerializableExtra("entity") as CarServiceDeliverAddressEntity?)?.let { entity = it }
        showEntity()
        tv_change.setOnClickListener {
            AddressSelectActivity.start(this, entity.city_id, entity.city_name, true, intent.getIntExtra("type", 0), isStart)
        }
        tv_confirm.setOnClickListener {
            // The fields are copied before the name check, so a refused confirm still leaves the
            // typed values in entity.
            entity.house_number = et_house_number.text.toString()
            entity.contacts_name = et_contacts_name.text.toString()
            entity.contacts_phone_no = et_contacts_phone.text.toString()
            if (entity.name.isNullOrEmpty()) {
                ToastUtils.showShort("请选择地址")
                return@setOnClickListener
            }
            val data = Intent()
            data.putExtra("addressBookEntity", entity)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    private fun showEntity() {
        tv_name.text = entity.name
        tv_address.text = entity.addr
        et_house_number.setText(entity.house_number)
        et_contacts_name.setText(entity.contacts_name)
        et_contacts_phone.setText(entity.contacts_phone_no)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4454 && resultCode == Activity.RESULT_OK && data != null) {
            val picked = data.getSerializableExtra("addressBookEntity") as CarServiceDeliverAddressEntity
            // The house number always takes the field value, even when the field is empty. The
            // contact name and phone keep the picked place's values when their field is empty; for
            // example, an empty name field with a picked contacts_name keeps that contacts_name.
            picked.house_number = et_house_number.text.toString()
            picked.contacts_name = et_contacts_name.text.toString().ifEmpty { picked.contacts_name }
            picked.contacts_phone_no = et_contacts_phone.text.toString().ifEmpty { picked.contacts_phone_no }
            entity = picked
            showEntity()
        }
    }

    companion object {
        fun start(context: Context?, entity: CarServiceDeliverAddressEntity?, type: Int, isStart: Boolean) {
            val activity = context as? Activity ?: return
            val intent = Intent(activity, AddressMapActivity::class.java)
            intent.putExtra("entity", entity)
            intent.putExtra("type", type)
            intent.putExtra("isStart", isStart)
            activity.startActivityForResult(intent, 4464)
        }
    }
}
