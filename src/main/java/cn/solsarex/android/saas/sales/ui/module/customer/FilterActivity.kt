/*
 * Edits a CustomerSearch handed in through the search extra and returns it as the activity result.
 * The customer type comes back from CustomerTypeListActivity under request 0x1020, and the area
 * comes from an AddressPicker. Both write straight into search and into their labels. updateView
 * copies search into the views at start and after clearing. The state switch is read back into
 * search only when the search button is pressed.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.CustomerSearch
import cn.solsarex.android.saas.sales.entity.CustomerType
import cn.solsarex.android.saas.sales.ui.module.finance.CustomerTypeListActivity
import cn.solsarex.android.saas.sales.util.ConvertUtils

import kotlinx.android.synthetic.main.activity_customer_filter.*

class FilterActivity : ToolbarActivity() {

    private var search:CustomerSearch = CustomerSearch()
    override fun getToolbarTitle(): CharSequence {
        return "客户搜索"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_filter)
        // Cast without a null check, so the caller must supply search, as start does.
        search =  intent.getSerializableExtra("search") as CustomerSearch
        vg_customer_type.setOnClickListener {
            val intent = Intent(activity, CustomerTypeListActivity::class.java)
            startActivityForResult(intent, 0x1020)
        }

        vg_area.setOnClickListener {
            showCityPicker()
        }

        btn_clear.setOnClickListener {

            // Replaces the whole object, so type, area and state all fall back to the values of a
            // fresh CustomerSearch.
            search = CustomerSearch()
            updateView()
        }

        btn_search.setOnClickListener {
            val intent = Intent()
            // A checked switch clears the state filter to null; an unchecked one sends "0".
            search.state = if (sv_state.isChecked) null else "0"
            intent.putExtra("search", search)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        updateView()
    }

    private fun updateView() {
        tv_customer_type.text = search.customerTyeName
        tv_area.text = search.areaName
        // Any state other than "0", including null, shows as checked, which inverts the mapping
        // used when searching.
        sv_state.isChecked = search.state != "0"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code is checked; a null data intent is skipped.
        if (requestCode == 0x1020) {
            data?.let {
                val costType: CustomerType = it.getSerializableExtra("customerType") as CustomerType
                tv_customer_type.text = costType.name
                // A null id or name is stored as an empty string.
                search.customerTypeId = costType.typeId?: ""
                search.customerTyeName = costType.name?: ""
            }
        }
    }

    private fun showCityPicker() {
        val picker = AddressPicker(activity, ConvertUtils.getAreaData(this))
        // All six picker colours use the same colour resource.
        picker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
            override fun onAddressPicked(province: Province?, city: City?, county: County?) {
                // use the most specific level that carries an area id
                search.areaId = when {
                    // Picks the most specific area id that is set. For example, a county with an
                    // empty areaId under a city that has one yields the city's id. The province is
                    // taken as non-null.
                    county != null && !TextUtils.isEmpty(county.areaId) -> county.areaId
                    city != null && !TextUtils.isEmpty(city.areaId) -> city.areaId
                    else -> province!!.areaId
                }
                // A missing city or county leaves its name empty.
                search.areaName = "${province!!.areaName} ${city?.areaName ?: ""} ${county?.areaName ?: ""}"
                tv_area.text = search.areaName
            }
        })
        picker.show()
    }


    companion object {

        /**
         * The caller must be an Activity; the edited search comes back under request code 0x1133.
         */
        fun start(context: Context, search: CustomerSearch) {
            val intent = Intent(context, cn.solsarex.android.saas.sales.ui.module.customer.FilterActivity::class.java)
            intent.putExtra("search", search)
            (context as Activity).startActivityForResult(intent,0x1133)
        }

    }
}
