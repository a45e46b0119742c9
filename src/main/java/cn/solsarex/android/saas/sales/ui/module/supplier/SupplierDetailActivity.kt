/*
 * Edits an existing supplier or creates a new one, and returns the outcome to the screen that
 * opened it as an activity result. In edit mode onLoad fetches the detail, and updateView copies
 * it into the form and into body. In create mode onInit fills in defaults and loads the store
 * list. The sv_shop switch chooses between per-store opening amounts in a RecyclerView and a
 * single total with date and note; setShopInitAttr keeps the visible layout matching that choice.
 * Saving runs checkData, then buildBody, which merges the form into body, then the save request;
 * supplierId also decides which menu items exist.
 */
package cn.solsarex.android.saas.sales.ui.module.supplier

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.ShopInitAmount
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.SupplierDetail
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.SupplierService
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.widget.ShopInitAmountAdapter
import cn.solsarex.android.saas.sales.util.ConvertUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter

import com.afollestad.materialdialogs.MaterialDialog

class SupplierDetailActivity : ProgressActivity() {

    /**
     * Local ids for the two menu items that onCreateOptionsMenu adds; onOptionsItemSelected
     * compares against them to pick save or delete.
     */
    private val MENU_ITEM_ID_DELETE = 60
    private val MENU_ITEM_ID_SAVE = 61

    companion object {

        /**
         * A null or empty id opens the screen in create mode, and newContent prefills the name
         * field. Results arrive under request code 4183: RESULT_OK with a "supplier" extra after a
         * save, or an "action" extra of "delete" after a delete.
         */
        fun start(context: Activity, id: String?, newContent: String? = null) {
            context.startActivityForResult(Intent(context, SupplierDetailActivity::class.java).apply {
                putExtra("id", id)
                putExtra("newContent", newContent)
            }, 4183)
        }
    }

    /**
     * Set by updateView from the loaded detail or by the address picker, then copied into area_id
     * by buildBody; it stays null when neither has run.
     */
    private var areaId: String? = null
    private var supplierId: String? = null
    /**
     * Keeps the loaded detail so buildBody updates it in place; any fields the form does not edit
     * keep their loaded values in the saved body.
     */
    var body: SupplierDetail? = null


    override fun getContentResId(): Int {
        return R.layout.activity_supplier_detail
    }

    override fun onInit(savedInstanceState: Bundle?) {
        supplierId = intent.getStringExtra("id")
        setToolbarTitle(if (!supplierId.isNullOrEmpty()) "编辑供应商" else "新增供应商")
        findViewById<TextView>(R.id.tv_cycle_label).setOnClickListener {
            MaterialDialog.Builder(this).title("帮助")
                    .content("结算周期指商家给客户的账期时间，超过账期未付款的销售单，显示为逾期状态。")
                    .positiveText("确定")
                    .show()
        }
        // Applies the switch's initial layout state before its listener is attached; isAmount is
        // false so the amount field is not overwritten during setup.
        setShopInitAttr(findViewById<Switch>(R.id.sv_shop).isChecked, false)
        val digitsDecimalFilter = arrayOf<InputFilter>(IntegerValueFilter())
        val floorValueFilter = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        // The settlement cycle accepts at most 5 characters and must also pass IntegerValueFilter.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5), IntegerValueFilter())
        findViewById<EditText>(R.id.et_name).filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        // Prefills the name from the launcher, so the create flow can start with text the user
        // already typed elsewhere.
        if (!intent.getStringExtra("newContent").isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra("newContent"))
        }
        findViewById<EditText>(R.id.et_no).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10), EmojiInputFilter())
        findViewById<EditText>(R.id.et_person_charge).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_init_note).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_tel).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_phone).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_email).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_fax).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_website).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_address).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_note).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_opening_bank).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_bank_account).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_bank_num).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        findViewById<EditText>(R.id.et_cycle).filters = filters
        findViewById<EditText>(R.id.et_sort).filters = digitsDecimalFilter
        findViewById<EditText>(R.id.et_init_amount).filters = floorValueFilter
        // Attached after the initial setShopInitAttr call, so only later toggles pass isAmount
        // true and may recompute the total field.
        findViewById<Switch>(R.id.sv_shop)
                .setOnCheckedChangeListener { _: CompoundButton, b: Boolean -> setShopInitAttr(b, true) }
        findViewById<LinearLayout>(R.id.vg_area).setOnClickListener { showCityPicker() }
        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener {
            // The picker is seeded with the date currently shown, and the chosen date is written
            // back to the same TextView.
            DatePickerDialogUtils.show(fragmentManager,
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            findViewById<TextView>(R.id.tv_init_date).text = date
                        }
                    },
                    findViewById<TextView>(R.id.tv_init_date).text.toString())
        }
        // Create mode only: the date defaults to the "sp_tdate" preference, and turning the switch
        // on (which runs the listener if the state changes) shows the per-store list that
        // requestShopList then fills.
        if (supplierId.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_init_date).text = SpUtils.getString("sp_tdate")
            findViewById<Switch>(R.id.sv_shop).isChecked = true
            requestShopList()
        }
    }

    /**
     * Does nothing in create mode; the form keeps the defaults that onInit set.
     */
    override fun onLoad() {
        if (!supplierId.isNullOrEmpty()) {
            SupplierService.getDetail(supplierId)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(object : HttpObserver<SupplierDetail?>() {

                        override fun showProgressDialog(): Context = activity

                        // A null detail leaves the form as onInit set it, and body stays null, so
                        // a later save builds a fresh SupplierDetail.
                        override fun onSucceed(data: SupplierDetail?) {
                            if (data != null) {
                                updateView(data)
                            }
                        }
                    })
        }
    }

    private fun updateView(data: SupplierDetail) {
        // Stored first so buildBody edits this object rather than creating a new one.
        body = data
        findViewById<EditText>(R.id.et_name).setText(data.name)
        findViewById<EditText>(R.id.et_no).setText(data.supplier_no)
        findViewById<EditText>(R.id.et_person_charge).setText(data.charge_man)
        findViewById<EditText>(R.id.et_tel).setText(data.phone)
        // A state of "0" turns the switch on; buildBody applies the inverse mapping, so any other
        // value saves as "1".
        findViewById<Switch>(R.id.sv_start).isChecked = (data.state == "0")
        // This may fire the switch listener, but supplierId is non-empty here, so setShopInitAttr
        // does not overwrite et_init_amount; the loaded value is set on the next line anyway.
        findViewById<Switch>(R.id.sv_shop).isChecked = (data.is_shop_init_amount == "1")
        findViewById<EditText>(R.id.et_init_amount).setText(data.init_amount)
        // A blank saved date falls back to the same "sp_tdate" preference that create mode uses.
        findViewById<TextView>(R.id.tv_init_date).text = if (StringUtils.isBlank(data.tdate)) SpUtils.getString("sp_tdate") else data.tdate

        findViewById<EditText>(R.id.et_init_note).setText(data.init_note)
        // Serializing init_data and parsing it back yields a list of ShopInitAmount rows for the
        // adapter, whatever element type init_data holds.
        val shop = JsonUtils.parseList(JsonUtils.toJson(data.init_data), ShopInitAmount::class.java)
        findViewById<RecyclerView>(R.id.rv_shop_amount).layoutManager = LinearLayoutManager(activity)
        val adapter = ShopInitAmountAdapter(shop)
        adapter.isSupplierEdit = true
        findViewById<RecyclerView>(R.id.rv_shop_amount).adapter = adapter
        findViewById<EditText>(R.id.et_cycle).setText(data.bill_cycle_val)
        findViewById<EditText>(R.id.et_phone).setText(data.tel)
        findViewById<EditText>(R.id.et_email).setText(data.email)
        findViewById<EditText>(R.id.et_fax).setText(data.fax)
        findViewById<EditText>(R.id.et_website).setText(data.website)
        findViewById<TextView>(R.id.tv_area).text = data.area_name
        areaId = data.area_id
        findViewById<EditText>(R.id.et_address).setText(data.address)
        findViewById<EditText>(R.id.et_opening_bank).setText(data.bank_name)
        findViewById<EditText>(R.id.et_bank_account).setText(data.bank_username)
        findViewById<EditText>(R.id.et_bank_num).setText(data.bank_account)
        findViewById<EditText>(R.id.et_sort).setText(data.display_order)
        findViewById<EditText>(R.id.et_note).setText(data.note)
    }

    private fun requestShopList() {
        // On success the adapter is replaced with one ShopInitAmount row per returned store,
        // converted by the same JSON round trip as in updateView.
        FinanceService.getStoreList(0, Int.MAX_VALUE, "", "0")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>?>() {

                    override fun showProgressDialog(): Context = activity

                    override fun onSucceed(data: ListData<Shop>?) {
                        // The !! throws if the response arrives with null data.
                        val shop = JsonUtils.parseList(JsonUtils.toJson(data!!.list), ShopInitAmount::class.java)
                        findViewById<RecyclerView>(R.id.rv_shop_amount).layoutManager = LinearLayoutManager(activity)
                        val adapter = ShopInitAmountAdapter(shop)
                        adapter.isSupplierEdit = true
                        findViewById<RecyclerView>(R.id.rv_shop_amount).adapter = adapter
                    }
                })
    }

    private fun showCityPicker() {
        // The picker is built from the area data that ConvertUtils supplies for this context, and
        // every colour is set to the same resource.
        val picker = AddressPicker(activity, ConvertUtils.getAreaData(this))
        picker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setOnAddressPickListener { province, city, county ->
            run {
                // Use the most specific level that carries an area id
                areaId = when {
                    !county?.areaId.isNullOrEmpty() -> county?.areaId
                    !city?.areaId.isNullOrEmpty() -> city?.areaId
                    else -> province.areaId
                }
                // Names are joined with single spaces, so a missing city or county leaves empty
                // segments; province "A" with no city or county shows as "A" followed by two
                // spaces.
                findViewById<TextView>(R.id.tv_area).text = "${province.areaName} ${city?.areaName ?: ""} ${county?.areaName ?: ""}"
            }
        }
        picker.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Delete is offered only in edit mode, which is also what makes requestDelete's fallback
        // to an empty id unreachable from the menu.
        if (!TextUtils.isEmpty(supplierId)) {
            menu.add(0, MENU_ITEM_ID_DELETE, 0, "删除")
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        menu.add(0, MENU_ITEM_ID_SAVE, 0, "保存")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The super implementation still runs after the custom items are added.
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_ID_SAVE) {
            requestSave()
        } else if (item.itemId == MENU_ITEM_ID_DELETE) {
            showDeleteDialog()
        }
        // Falls through to super for both custom ids and for anything else, such as toolbar
        // navigation.
        return super.onOptionsItemSelected(item)
    }

    private fun requestSave() {
        // Validation failures show their own message and stop here, before buildBody or any
        // request runs.
        if (!checkData()) {
            return
        }
        SupplierService.save(buildBody())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Supplier?>() {
                    // The returned Supplier goes back to the caller under the "supplier" extra,
                    // and the screen closes.
                    override fun onSucceed(data: Supplier?) {
                        val intent = Intent()
                        intent.putExtra("supplier", data)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }

    /**
     * Merges the form into body, creating it when nothing was loaded, and returns it for
     * requestSave.
     */
    fun buildBody(): SupplierDetail? {
        if (body == null) {
            body = SupplierDetail()
        }
        body?.apply {
            name = findViewById<EditText>(R.id.et_name).text.toString()
            supplier_no = findViewById<EditText>(R.id.et_no).text.toString()
            charge_man = findViewById<EditText>(R.id.et_person_charge).text.toString()
            phone = findViewById<EditText>(R.id.et_tel).text.toString()
            state = if (findViewById<Switch>(R.id.sv_start).isChecked) "0" else "1"
            is_shop_init_amount = if (findViewById<Switch>(R.id.sv_shop).isChecked) "1" else "0"
            // In per-store mode the total is the sum of the adapter rows; rows of "10.5" and "4.5"
            // give 15.0, formatted by toStringDecimal. With no adapter, init_data keeps its loaded
            // value, or stays null so that null is formatted. tdate and init_note are not read
            // from the form in this branch.
            if (findViewById<Switch>(R.id.sv_shop).isChecked) {
                if (findViewById<RecyclerView>(R.id.rv_shop_amount).adapter != null) {
                    init_data = (findViewById<RecyclerView>(R.id.rv_shop_amount).adapter as ShopInitAmountAdapter).data
                }
                val totalAmount: Double? = init_data?.sumByDouble { NumberUtils.toDouble(it.init_amount) }
                init_amount = NumberUtils.toStringDecimal(totalAmount)
            } else {
                // In total mode init_data is left untouched, so any per-store rows from the loaded
                // detail are still sent along with the typed total.
                init_amount = findViewById<EditText>(R.id.et_init_amount).text.toString()
                tdate = findViewById<TextView>(R.id.tv_init_date).text.toString()
                init_note = findViewById<EditText>(R.id.et_init_note).text.toString()
            }
            // The cycle unit is always sent as "1"; only the value comes from the form.
            bill_cycle_unit = "1"
            bill_cycle_val = findViewById<EditText>(R.id.et_cycle).text.toString()
            tel = findViewById<EditText>(R.id.et_phone).text.toString()
            email = findViewById<EditText>(R.id.et_email).text.toString()
            fax = findViewById<EditText>(R.id.et_fax).text.toString()
            website = findViewById<EditText>(R.id.et_website).text.toString()
            // areaId comes from the loaded detail or the address picker.
            area_id = areaId
            address = findViewById<EditText>(R.id.et_address).text.toString()
            bank_name = findViewById<EditText>(R.id.et_opening_bank).text.toString()
            bank_username = findViewById<EditText>(R.id.et_bank_account).text.toString()
            bank_account = findViewById<EditText>(R.id.et_bank_num).text.toString()
            display_order = findViewById<EditText>(R.id.et_sort).text.toString()
            note = findViewById<EditText>(R.id.et_note).text.toString()
        }
        return body
    }

    private fun showDeleteDialog() {
        MaterialDialog.Builder(this).title("提醒")
                .content("是否确定删除该供应商？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ -> requestDelete() }
                .show()
    }


    private fun requestDelete() {
        // An empty string is sent if supplierId is null, but the menu only offers delete when an
        // id is present.
        SupplierService.deleteSupplier(supplierId ?: "")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(data: Any?) {
                        ToastUtils.showShort("删除成功")
                        // The caller can tell a delete from a save because this result carries
                        // "action" and no "supplier" extra.
                        var intent = Intent()
                        intent.putExtra("action", "delete")
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun showProgressDialog(): Context = activity
                })
    }


    /**
     * When isCheck is true, the per-store list is shown and the total row hidden; when false, the
     * reverse. The total field is prefilled from the list only when the user turns the switch off
     * in create mode. For example, if rows hold 3 and 7, et_init_amount becomes the formatted
     * 10.0.
     */
    private fun setShopInitAttr(isCheck: Boolean, isAmount: Boolean) {
        if (isCheck) {
            findViewById<LinearLayout>(R.id.vg_init_total).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_shop_amount).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_init_total).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_shop_amount).visibility = View.GONE
            if (isAmount) {
                if (supplierId.isNullOrEmpty()) {
                    findViewById<EditText>(R.id.et_init_amount).setText(NumberUtils.toStringDecimal(getTotalInitAmount()))
                }
            }
        }

    }

    /**
     * Sums the init_amount values of the adapter's rows; with no ShopInitAmountAdapter attached
     * the result is 0.0.
     */
    private fun getTotalInitAmount(): Double {
        var totalAmount = 0.0
        (findViewById<RecyclerView>(R.id.rv_shop_amount).adapter as? ShopInitAmountAdapter)?.data?.forEach {
            totalAmount += NumberUtils.toDouble(it.init_amount)
        }
        return totalAmount
    }


    private fun checkData(): Boolean {
        // StringUtils.isBlank here returns true to abort the save, and the message text is passed
        // to it.
        if (findViewById<EditText>(R.id.et_name).let { StringUtils.isBlank(it, "请输入供应商姓名", true) }) {
            return false
        }
        // The name is checked for more than 25 characters after the blank check, so an empty name
        // reports the blank message first.
        if (findViewById<EditText>(R.id.et_name).text.toString().length > 25) {
            ToastUtils.show("供应商名称不能超过25位")
            return false
        }
        // The sort order is required, although its input filter allows clearing it.
        if (findViewById<EditText>(R.id.et_sort).let { StringUtils.isBlank(it, "请输入排序", true) }) {
            return false
        }
        // Reads et_bank_account, which buildBody stores as bank_username, not bank_account, and
        // rejects values longer than 25 characters.
        val bankAccount = findViewById<EditText>(R.id.et_bank_account).text.toString()
        if (bankAccount != null && bankAccount.length > 25) {
            ToastUtils.show("银行账户不能超过25位")
            return false
        }
        return true
    }

}
