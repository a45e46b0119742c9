/*
 * Drives a form screen for creating a customer, or, when customerId is set, editing one, and turns
 * every field into a CustomerSaveParams sent to CustomerService. Text fields are read directly,
 * while several choices come back from other screens through onActivityResult and are held in this
 * activity's fields. These include category, opening balances, maintainers, shops, related
 * customers, car numbers, extra contacts and images. getValidShopState asks the server whether the
 * account has a single shop, and that answer (isOnlyOneShop) decides which balance widgets show
 * and how buildBody fills the opening-balance and shop fields. Saving runs checkData, an optional
 * cycle-confirm dialog, then save, which returns the saved Customer to the caller as the activity
 * result. Images upload one at a time, each success starting the next.
 */
package cn.solsarex.android.saas.sales.ui.module.customer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.http.flowable.ResponseTransformer.transform
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.JsonUtils
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.CustomerCategory
import cn.solsarex.android.saas.sales.entity.CustomerDetail
import cn.solsarex.android.saas.sales.entity.CustomerMaxOweSettingEntity
import cn.solsarex.android.saas.sales.entity.CustomerMoreContactInfoEntity
import cn.solsarex.android.saas.sales.entity.CustomerSaveParams
import cn.solsarex.android.saas.sales.entity.CustomerShopInitListItemEntity
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.LinkCustomParams
import cn.solsarex.android.saas.sales.entity.ListData
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.ShopInitAmount
import cn.solsarex.android.saas.sales.entity.ShopValidStateEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.CustomerService
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.ShopService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.SingleSelectView
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonTipDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.CustomUnpayConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.BatchSettingMaintainerSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomerMaxOweSettingAdapter
import cn.solsarex.android.saas.sales.ui.widget.CustomerShopSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.RelatedCustomersSelectAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageNewAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.ConvertUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.IntegerValueFilter
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_customer_add.*

import java.io.File
import java.io.Serializable

/**
 * Open form activity that keeps the customer's pending settings in protected fields, so a subclass
 * can load existing data into them and reuse the same save path.
 */
@SuppressLint("CheckResult", "SetTextI18n")
open class CustomerAddActivity : ProgressActivity() {

    /**
     * Customer detail whose is_owed, is_shop_owed, is_shop_init_amount and tdate seed the
     * defaults; it stays null unless something assigns it, and then the "0" fallbacks and the
     * new-customer branch apply.
     */
    protected var mDetail: CustomerDetail? = null

    /**
     * Null or empty means a new customer: save() calls CustomerService.save instead of editSave,
     * and isShopInitAmount defaults to true.
     */
    protected var customerId: String? = null

    protected var customerCategory: CustomerCategory? = null
    /**
     * Credit flags are strings: "1" means limited or per-shop, and anything else is treated as
     * off; riskAmount is the customer-wide limit as typed.
     */
    protected var isOwed: String? = null
    protected var isShopOwed: String? = null
    protected var riskAmount: String? = null

    /**
     * When true, requestSave shows CustomUnpayConfirmDialog before saving, and buildBody sends
     * is_reset_sell_pay_tdate from the chosen cyclerIndex.
     */
    protected var needShowCycleDialog: Boolean = false

    /**
     * Server flag from getValidShopState; "1" switches the form to the single-shop layout and
     * changes how buildBody fills balances and shop ids.
     */
    private var isOnlyOneShop: String? = null
    /**
     * Position picked in CustomUnpayConfirmDialog; only 1 versus anything else matters in
     * buildBody.
     */
    protected var cyclerIndex = 0
    protected var initDate: String? = null

    /**
     * True means opening balances are kept per shop in mShopInitList; false means one total in
     * initAmount with initDate and initNote.
     */
    protected var isShopInitAmount: Boolean = false
    protected var initAmount: String? = null
    protected var initNote: String? = null

    /**
     * Area id from the address picker, sent as area_id; it stays null until an area is picked.
     */
    protected var areaId: String? = null

    protected var mCarNumberList = arrayListOf<String>()
    /**
     * Per-shop credit limits; empty until the first tap on ll_owed fetches the shop list, and
     * afterwards replaced only by the dialog's save button.
     */
    protected var oweSettingList = arrayListOf<CustomerMaxOweSettingEntity>()
    protected var uploadImageAdapter: UploadImageNewAdapter? = null
    protected var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Images picked in the current gallery batch; upload positions index into this list, so it
     * must not change while a batch is uploading.
     */
    private val selectImage = ArrayList<LocalMedia>()

    protected var maintainerSelectList = arrayListOf<Employee>()
    protected val maintainerSelectAdapter by lazy { BatchSettingMaintainerSelectAdapter(maintainerSelectList) }

    protected var customerSelectList = arrayListOf<Shop>()
    protected var customerSelectAdapter = CustomerShopSelectAdapter(customerSelectList)

    protected var relatedCustomersSelectList = arrayListOf<Customer>()
    protected val relatedCustomersSelectAdapter by lazy { RelatedCustomersSelectAdapter(relatedCustomersSelectList) }

    protected var customerMoreContactInfoList = arrayListOf<CustomerMoreContactInfoEntity>()

    protected var mShopInitList = arrayListOf<ShopInitAmount>()

    /**
     * Sets up filters, click handlers and the three chip grids; data loading happens later in
     * onLoad.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        // Prefills the name passed by start(), so a customer name typed on the calling screen
        // carries over.
        if (intent.hasExtra("name")) {
            et_name.setText(intent.getStringExtra("name"))
        }

        // Colours the "*" in the name label as a required-field mark.
        SpanUtil.setTextColorSpan(tv_name_label, resources.getColor(R.color.color_ff0000), "*")

        // The same cycleFilter instance serves both cycle fields; LengthFilter(5) caps each at
        // five characters before the integer filter runs.
        val matterFilter = FloorValueFilter().setDigits(2)
        val textFilter = EmojiInputFilter()
        val cycleFilter = IntegerValueFilter()

        et_name.filters = arrayOf(EmojiInputFilter(), SpaceInputFilter())
        et_native.filters = arrayOf(textFilter)
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_address.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_amount.filters = arrayOf(matterFilter)
        et_cycle.filters = arrayOf(InputFilter.LengthFilter(5), cycleFilter)
        et_warn_cycle.filters = arrayOf(InputFilter.LengthFilter(5), cycleFilter)

        et_no.filters = arrayOf(InputFilter.LengthFilter(30), EmojiInputFilter())
        et_opening_bank.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_bank_num.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_establish_name.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        vg_category.setOnClickListener {
            CustomerCategoryListActivity.start(this, customerCategory?.type_id)
        }


        // Passes the current balance mode, list, total, date and note, so the settings screen
        // opens with what is already set and can return a full replacement.
        vg_shop_init.setOnClickListener {
            CustomerInitSettingActivity.start(this, isShopInitAmount, mShopInitList, initAmount, initDate, initNote)
        }

        tv_cycle_label.setOnClickListener {
            CommonTipDialog.newInstance(12)
                    .show(supportFragmentManager, "commonTipDialog")
        }

        tv_warn_label.setOnClickListener {
            CommonTipDialog.newInstance(11)
                    .show(supportFragmentManager, "commonTipDialog")
        }

        // The first tap fetches all shops to build oweSettingList and opens the dialog from the
        // callback; later taps reuse the cached list and any limits already entered.
        ll_owed.setOnClickListener {
            if (oweSettingList.isEmpty()) {
                requestShopList(isOwedSetting = true)
            } else {
                showCustomCreditAmountSettingDialog()
            }
        }

        tv_credit_amount_label.setOnClickListener {
            CommonTipDialog.newInstance(10)
                    .show(supportFragmentManager, "commonTipDialog")
        }

        tv_limit_owed.setOnClickListener {
            CommonTipDialog.newInstance(9)
                    .show(supportFragmentManager, "commonTipDialog")
        }

        tv_look_bill_limit_label.setOnClickListener {
            CommonTipDialog.newInstance(8)
                    .show(supportFragmentManager, "commonTipDialog")
        }

        // Tax-exempt row and its divider appear only when the system setting for tax is on;
        // otherwise sv_tax stays hidden but is still read in buildBody.
        ll_tax.visibility = if (SystemSettingsUtils.isOpenTax())  View.VISIBLE else View.GONE
        view_line_tax.visibility = if (SystemSettingsUtils.isOpenTax()) View.VISIBLE else View.GONE

        // Sends the current plates so the list screen edits them; the result comes back under
        // request code 4406.
        vg_car_number.setOnClickListener {
            val intent = Intent(this, CarNumberListActivity::class.java)
            intent.putExtra("datas", mCarNumberList)
            startActivityForResult(intent, 4406)
        }

        tv_related_customers_label.setOnClickListener {
            CommonTipDialog.newInstance(7)
                    .show(supportFragmentManager, "commonTipDialog")
        }
        // Passes customerId along with the current selection to the picker screen.
        ll_related_customers.setOnClickListener {
            RelatedCustomersActivity.start(this, customerId, relatedCustomersSelectList)
        }

        rcy_related_customers.adapter = relatedCustomersSelectAdapter
        // Six-span grid sized by name length so short names pack tighter: a 2-character name takes
        // 2 spans (three per row), 3 or 4 characters take 3 (two per row), 5 or more take all 6,
        // and a null name or length falls back to 3.
        rcy_related_customers.layoutManager = GridLayoutManager(this, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    relatedCustomersSelectAdapter.data[position]?.name?.length?.let {
                        when {
                            it <= 2 -> {
                                return 2
                            }
                            it >= 5 -> {
                                return 6
                            }
                            else -> return 3
                        }
                    }
                    return 3
                }

            }
        }

        // Forwards touches to the surrounding row so a tap on the chip grid also opens the picker;
        // returning false lets the RecyclerView still deliver item clicks.
        rcy_related_customers.setOnTouchListener { _, event ->
            ll_related_customers.onTouchEvent(event)
            return@setOnTouchListener false
        }

        // Tapping a chip removes that customer, then the hint is refreshed so "请选择" shows again
        // once the list is empty.
        relatedCustomersSelectAdapter.setOnItemClickListener { _, _, position ->
            relatedCustomersSelectList.removeAt(position)
            relatedCustomersSelectAdapter.notifyDataSetChanged()
            setEmptyAttr(3)
        }

        ll_shop.setOnClickListener {
            CustomerShopSelectActivity.start(this, customerSelectList)
        }

        rcy_shop_select.adapter = customerSelectAdapter
        // Same length-based span rule as the related-customer grid: 2 spans for names up to 2
        // characters, 3 for 3–4, 6 for 5 or more.
        rcy_shop_select.layoutManager = GridLayoutManager(this, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    customerSelectAdapter.data[position]?.name?.length?.let {
                        when {
                            it <= 2 -> {
                                return 2
                            }
                            it >= 5 -> {
                                return 6
                            }
                            else -> return 3
                        }
                    }
                    return 3
                }

            }
        }

        rcy_shop_select.setOnTouchListener { _, event ->
            ll_shop.onTouchEvent(event)
            return@setOnTouchListener false
        }

        // Tapping a shop chip drops it from the selection that buildBody joins into shop_ids.
        customerSelectAdapter.setOnItemClickListener { _, _, position ->
            customerSelectList.removeAt(position)
            customerSelectAdapter.notifyDataSetChanged()
            setEmptyAttr(2)
        }

        ll_maintainer.setOnClickListener {
            BatchSettingMaintainerActivity.start(this, null, maintainerSelectList)
        }

        rcy_maintainer_select.adapter = maintainerSelectAdapter
        // Same span rule as the other grids, applied to maintainer names.
        rcy_maintainer_select.layoutManager = GridLayoutManager(this, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    maintainerSelectAdapter.data[position]?.name?.length?.let {
                        when {
                            it <= 2 -> {
                                return 2
                            }
                            it >= 5 -> {
                                return 6
                            }
                            else -> return 3
                        }
                    }
                    return 3
                }

            }
        }
        rcy_maintainer_select.setOnTouchListener { _, event ->
            ll_maintainer.onTouchEvent(event)
            return@setOnTouchListener false
        }
        // Removing a maintainer chip shrinks the list that buildBody joins into user_ids.
        maintainerSelectAdapter.setOnItemClickListener { _, _, position ->
            maintainerSelectList.removeAt(position)
            maintainerSelectAdapter.notifyDataSetChanged()
            setEmptyAttr(1)
        }

        // One-way expand: the link hides itself and shows the extra and bank sections, with no
        // action to collapse them again.
        tv_more_info.setOnClickListener {
            tv_more_info.visibility = View.GONE
            tv_more_info_label.visibility = View.VISIBLE
            ll_more_info.visibility = View.VISIBLE
            tv_bank_info_label.visibility = View.VISIBLE
            ll_bank_info.visibility = View.VISIBLE
        }

        vg_area.setOnClickListener {
            this@CustomerAddActivity.showCityPicker()
        }

        // Three-column image grid; iv_add starts the permission and gallery flow, and tv_delete
        // removes that entry from uploadImageList.
        uploadImageAdapter = UploadImageNewAdapter(uploadImageList)
        rcy_voucher_image.layoutManager = GridLayoutManager(this, 3)
        rcy_voucher_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.tv_delete, R.id.iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.tv_delete) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList = arrayListOf<LocalMedia>()
            // Counts earlier entries that have a path, so the tapped position maps into
            // selectList, which skips pathless entries. With entries A (path), B (none), C (path),
            // tapping C at position 2 gives index 1, which is C in [A, C].
            val index = uploadImageList.take(position).count { !it.path.isNullOrEmpty() }
            uploadImageList.forEach { entity ->
                if (entity.path.isNullOrEmpty().not()) {
                    LocalMedia().apply {
                        path = entity.path
                        selectList.add(this)
                    }
                }
            }
            // The tapped position is mapped to its place among the images that have a path, and
            // preview only opens when it falls inside that list.
            if (index < selectList.size) {
                PictureSelector.create(this).openPreview().setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(index, false, selectList)
            }
        }

        tv_more_contact_info.setOnClickListener {
            CustomerMoreContactInfoActivity.start(this, customerMoreContactInfoList)
        }

        // Save goes through requestSave, which subclasses may override, not directly through
        // save().
        tv_save.setOnClickListener {
            requestSave()
        }
    }

    /**
     * Runs only for a fresh form: it turns the enabled switch on, takes the default date from
     * preferences, loads the shop state and may preselect the user's own shop.
     */
    public override fun onLoad() {
        // Matches only when the class of activity is exactly CustomerAddActivity; this class is
        // open, and a subclass instance does not pass this exact-class check.
        if (this@CustomerAddActivity.activity::class == CustomerAddActivity::class) {
            sv_enable.isChecked = true

            initDate = SpUtils.getString("sp_tdate")

            getValidShopState()

            // With automatic shop assignment on, the stored current shop becomes the first
            // selected shop chip.
            if (SystemSettingsUtils.isOpenCustomShopAutoAssignment()) {
                val myShop = Shop()
                myShop.shop_id = SpUtils.getString("sp_shop_id")
                myShop.name = SpUtils.getString("sp_shop_name")
                customerSelectList.add(myShop)
                customerSelectAdapter.notifyDataSetChanged()
                setEmptyAttr(2)
            }
        }
    }

    override fun getToolbarTitle(): CharSequence {
        return "新增客户"
    }

    /**
     * Fetches the shop-state flag and then lays out the balance and credit widgets. Both the
     * single-shop and multi-shop branches compute the same opening total but show it in different
     * views.
     */
    protected fun getValidShopState() {
        ShopService.getValidShopState()
                .compose(transform())
                .compose(bindUntilDestroy<ShopValidStateEntity>())
                .subscribe(object : HttpObserver<ShopValidStateEntity>() {
                    override fun onSucceed(data: ShopValidStateEntity?) {
                        isOnlyOneShop = data?.is_only_one_shop
                        // isOwed and isShopOwed are reset from mDetail here (default "0"), so
                        // values set before this response arrives are overwritten.
                        isOwed = mDetail?.is_owed ?: "0"
                        isShopOwed = mDetail?.is_shop_owed ?: "0"

                        if (isOnlyOneShop == "1") {
                            vg_total.visibility = View.VISIBLE
                            vg_shop_init.visibility = View.GONE
                            ll_shop.visibility = View.GONE
                            view_line_shop.visibility = View.GONE

                            // Per-shop balances are on for new customers, or when the loaded
                            // detail says "1".
                            isShopInitAmount = customerId.isNullOrEmpty() || mDetail?.is_shop_init_amount == "1"
                            // Total is the sum of per-shop amounts or the single initAmount; for
                            // example, shop amounts "100" and "50.5" give 150.5, and a total of 0
                            // leaves the field empty.
                            val initTotal = if (isShopInitAmount) {
                                mShopInitList.sumByDouble { NumberUtils.toDouble(it.init_amount) }
                            } else {
                                NumberUtils.toDouble(initAmount)
                            }
                            if (NumberUtils.toDouble(initTotal) == .0) {
                                et_amount.setText(null)
                            } else {
                                et_amount.setText(NumberUtils.toStringDecimal(initTotal))
                            }

                            // In single-shop mode the shop list is fetched only to fill
                            // mShopInitList, which buildBody later fills with the typed amount.
                            if (mShopInitList.isEmpty()) {
                                requestShopList(false)
                            }
                        } else {
                            vg_total.visibility = View.GONE
                            vg_shop_init.visibility = View.VISIBLE
                            ll_shop.visibility = View.VISIBLE
                            view_line_shop.visibility = View.VISIBLE

                            isShopInitAmount = customerId.isNullOrEmpty() || mDetail?.is_shop_init_amount == "1"
                            val initTotal = if (isShopInitAmount) {
                                mShopInitList.sumByDouble { NumberUtils.toDouble(it.init_amount) }
                            } else {
                                NumberUtils.toDouble(initAmount)
                            }
                            if (NumberUtils.toDouble(initTotal) == .0) {
                                tv_shop_init.text = null
                            } else {
                                // Multi-shop mode shows the total as read-only text with a 元
                                // suffix; the amount is edited on the init settings screen.
                                tv_shop_init.text = "${NumberUtils.toStringDecimal(initTotal)}元"
                            }
                        }

                        // Summary of the credit limit: single shop uses riskAmount; multi-shop
                        // with per-shop limits sums oweSettingList; otherwise riskAmount is used.
                        // When isOwed is not "1", the text shows 无限额.
                        if (isOwed == "1") {
                            val amount = if (isOnlyOneShop == "1") {
                                NumberUtils.toDouble(riskAmount)
                            } else {
                                if (isShopOwed == "1") {
                                    oweSettingList.sumByDouble { NumberUtils.toDouble(it.risk_amount) }
                                } else {
                                    NumberUtils.toDouble(riskAmount)
                                }
                            }
                            tv_shop_owed_amount.text = "${NumberUtils.toStringDecimal(amount)}元"
                        } else {
                            tv_shop_owed_amount.text = "无限额"
                        }

                    }
                })
    }

    /**
     * Address picker over the area data from ConvertUtils; only the colours are customised.
     */
    private fun showCityPicker() {
        val picker = AddressPicker(activity, ConvertUtils.getAreaData(this))
        picker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
            override fun onAddressPicked(province: Province, city: City?, county: County?) {
                // Keeps the most specific non-empty id: county if it has one, else city, else
                // province. A province-only pick stores the province id.
                areaId = when {
                    county != null && !TextUtils.isEmpty(county.areaId) -> county.areaId
                    city != null && !TextUtils.isEmpty(city.areaId) -> city.areaId
                    else -> province.areaId
                }
                // Absent city or county names become empty strings, so the label can end with
                // spaces.
                tv_area.text = "${province.areaName} ${city?.areaName ?: ""} ${county?.areaName ?: ""}"
            }
        })
        picker.show()
    }

    /**
     * Loads the shop list for one of two uses chosen by isOwedSetting: seeding per-shop credit
     * entries (then opening the dialog), or seeding opening-balance rows.
     */
    private fun requestShopList(isOwedSetting: Boolean) {
        FinanceService.getStoreList(0, Int.MAX_VALUE, "", "0")
                .compose(transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ListData<Shop>>() {
                    override fun onSucceed(data: ListData<Shop>?) {
                        if (isOwedSetting) {
                            // Entries start with only shop_id and name; risk_amount and note stay
                            // unset until edited in the dialog.
                            oweSettingList.clear()
                            data?.list?.forEach {
                                val entity = CustomerMaxOweSettingEntity()
                                entity.shop_id = it.shop_id
                                entity.name = it.name
                                oweSettingList.add(entity)
                            }
                            showCustomCreditAmountSettingDialog()
                        } else {
                            mShopInitList.clear()
                            data?.list?.run {
                                // Converts Shop objects to ShopInitAmount through a JSON round
                                // trip, so fields carry over only where the JSON names match.
                                val temp = JsonUtils.parseList(JsonUtils.toJson(this), ShopInitAmount::class.java)
                                mShopInitList.addAll(temp)
                            }
                        }
                    }
                })
    }

    /**
     * Bottom dialog for the credit limit. Choices are staged in isDialogOwed, the switch and a
     * copied adapter list, and are written back to the activity only when tvSave is tapped;
     * closing the dialog discards them.
     */
    private fun showCustomCreditAmountSettingDialog() {
        // Local copy so toggling the selector does not change isOwed until save.
        var isDialogOwed = isOwed
        val dialog = BottomDialogUtils.showDialog(this@CustomerAddActivity, R.layout.dialog_custom_credit_amount_setting)
        // Not cancelable, so the dialog closes only through iv_close or save.
        dialog.setCancelable(false)
        val dialogView = dialog.findViewById<LinearLayout>(R.id.vg_root)
        val tvClose = dialogView?.findViewById<View>(R.id.iv_close) as ImageView
        val singleSelectView = dialogView!!.findViewById<View>(R.id.single_select_view) as SingleSelectView
        val vgOwnRiskAmount = dialogView.findViewById<View>(R.id.vg_risk_amount) as View
        val vgOweTotal = dialogView.findViewById<View>(R.id.ll_owed_total) as LinearLayout
        val etRiskAmount = dialogView.findViewById<View>(R.id.et_risk_amount) as EditText
        val vgOweCustomer = dialogView.findViewById<View>(R.id.vg_owe_customer) as View
        val vgOweShop = dialogView.findViewById<View>(R.id.ll_shop_owed) as LinearLayout
        val svShopOwed = dialogView.findViewById<View>(R.id.sv_shop_owed) as Switch
        val rcyOweCustomer = dialogView.findViewById<View>(R.id.rcy_owe_customer) as RecyclerView
        val tvSave = dialogView.findViewById<View>(R.id.tv_save) as RoundTextView


        etRiskAmount.filters = arrayOf(FloorValueFilter().setDigits(2))
        tvClose.setOnClickListener() {
            it.run {
                dialog.dismiss()
            }
        }
        svShopOwed.isChecked = isShopOwed == "1"
        // Index 1 of the selector means limited (isDialogOwed "1"), and index 0 means 无限额.
        singleSelectView.setData(arrayListOf("无限额","有限额"), if (isDialogOwed == "1") 1 else 0, {
            isDialogOwed = if (it == 1) "1" else "0"

            if (isDialogOwed == "1") {
                vgOwnRiskAmount.visibility = View.VISIBLE

                // Single shop shows only the total-limit input; multi-shop adds the per-shop
                // switch, which picks between the total input and the per-shop list.
                if (isOnlyOneShop == "1") {
                    vgOweTotal.visibility = View.VISIBLE
                    vgOweCustomer.visibility = View.GONE
                    vgOweShop.visibility = View.GONE
                    rcyOweCustomer.visibility = View.GONE
                }
                else {
                    if (svShopOwed.isChecked) {
                        vgOweCustomer.visibility = View.GONE
                        vgOweTotal.visibility = View.GONE
                        rcyOweCustomer.visibility = View.VISIBLE
                    } else {
                        vgOweCustomer.visibility = View.VISIBLE
                        vgOweTotal.visibility = View.VISIBLE
                        rcyOweCustomer.visibility = View.GONE
                    }
                    vgOweShop.visibility = View.VISIBLE
                }
            } else {
                vgOwnRiskAmount.visibility = View.GONE
                vgOweCustomer.visibility = View.GONE
                vgOweTotal.visibility = View.GONE
                vgOweShop.visibility = View.GONE
                rcyOweCustomer.visibility = View.GONE
            }
        })

        // The switch only swaps visible sections; isShopOwed itself changes on save.
        svShopOwed.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                vgOweCustomer.visibility = View.GONE
                vgOweTotal.visibility = View.GONE
                rcyOweCustomer.visibility = View.VISIBLE
            } else {
                vgOweCustomer.visibility = View.VISIBLE
                vgOweTotal.visibility = View.VISIBLE
                rcyOweCustomer.visibility = View.GONE
            }
        }

        // Applies the same visibility rules once for the starting state, because the selector
        // callback runs only on later changes.
        if (isDialogOwed == "1") {
            vgOwnRiskAmount.visibility = View.VISIBLE

            if (isOnlyOneShop == "1") {
                vgOweTotal.visibility = View.VISIBLE
                vgOweCustomer.visibility = View.GONE
                vgOweShop.visibility = View.GONE
                rcyOweCustomer.visibility = View.GONE
            }
            else {
                if (svShopOwed.isChecked) {
                    vgOweCustomer.visibility = View.GONE
                    vgOweTotal.visibility = View.GONE
                    rcyOweCustomer.visibility = View.VISIBLE
                } else {
                    vgOweCustomer.visibility = View.VISIBLE
                    vgOweTotal.visibility = View.VISIBLE
                    rcyOweCustomer.visibility = View.GONE
                }
                vgOweShop.visibility = View.VISIBLE
            }
        } else {
            vgOwnRiskAmount.visibility = View.GONE
            vgOweCustomer.visibility = View.GONE
            vgOweTotal.visibility = View.GONE
            vgOweShop.visibility = View.GONE
            rcyOweCustomer.visibility = View.GONE
        }

        // A zero or unparsable limit leaves the input empty rather than showing 0.
        etRiskAmount.setText(NumberUtils.toDouble(riskAmount).let {
            if (it == 0.0) {
                null
            } else {
                NumberUtils.toStringDecimal(riskAmount)
            }
        })

        rcyOweCustomer.layoutManager = LinearLayoutManager(this)
        // The adapter edits copies of the entries, so the per-shop limits in oweSettingList stay
        // intact if the dialog is closed.
        val adapter = CustomerMaxOweSettingAdapter(arrayListOf<CustomerMaxOweSettingEntity>().apply {
            oweSettingList.forEach {
                val entity = CustomerMaxOweSettingEntity()
                entity.shop_id = it.shop_id
                entity.name = it.name
                entity.risk_amount = it.risk_amount
                entity.note = it.note
                this.add(entity)
            }
        })
        rcyOweCustomer.adapter = adapter
        // Commits the staged choices. riskAmount is kept only when a total limit applies, and is
        // cleared for per-shop or unlimited. The summary text is updated, and the edited per-shop
        // list replaces oweSettingList.
        tvSave.setOnClickListener {
            isOwed = isDialogOwed
            isShopOwed = if (svShopOwed.isChecked) "1" else "0"
            if (isOwed == "1") {

                val amount = if (isOnlyOneShop == "1") {
                    riskAmount = etRiskAmount.text.toString()
                    NumberUtils.toDouble(riskAmount)
                } else {
                    if (svShopOwed.isChecked) {
                        riskAmount = null
                        // Per-shop total is the sum of the edited rows; for example, 200 and 300
                        // give 500元.
                        adapter.data.sumByDouble { NumberUtils.toDouble(it.risk_amount) }
                    } else {
                        riskAmount = etRiskAmount.text.toString()
                        NumberUtils.toDouble(riskAmount)
                    }
                }
                tv_shop_owed_amount.text = "${NumberUtils.toStringDecimal(amount)}元"
            }
            else {
                riskAmount = null
                tv_shop_owed_amount.text = "无限额"
            }
            // Replaced even when the final choice is unlimited or total-only, so per-shop entries
            // persist for buildBody.
            oweSettingList.clear()
            oweSettingList.addAll(adapter.data)
            dialog.dismiss()
        }
    }

    /**
     * Validates first; when the cycle dialog applies, saving waits for its confirm callback, and
     * the early return stops a second save.
     */
    open fun requestSave() {
        if (checkData()) {
            if (needShowCycleDialog) {
                CustomUnpayConfirmDialog.newInstance().apply {
                    setOnClickListener(object : CustomUnpayConfirmDialog.OnClickListener {
                        override fun onConfirm(position: Int) {
                            cyclerIndex = position
                            save()
                        }
                    })
                    show(supportFragmentManager, "common")
                }
                return
            }
            save()
        }
    }

    /**
     * Same body for create and edit, with customerId picking the endpoint. On success the returned
     * Customer goes back as "intent_customer" with RESULT_OK and the screen closes.
     */
    private fun save() {
        (if (customerId.isNullOrEmpty()) {
            CustomerService.save(buildBody())
        } else {
            CustomerService.editSave(buildBody())
        }).compose(transform())
                .compose(bindUntilDestroy<Customer>())
                .subscribe(object : HttpObserver<Customer>() {
                    override fun onSucceed(data: Customer?) {
                        intent.putExtra("intent_customer", data as Serializable)
                        setResult(RESULT_OK, intent)
                        finish()
                    }

                    // The error message is shown here, and showToast returning false is the
                    // observer's toast switch.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort(errMsg)
                    }

                    override fun showToast(): Boolean {
                        return false
                    }
                })
    }

    /**
     * Builds the request from views and held fields; the single-shop flag and balance mode choose
     * which of the opening-balance fields are set.
     */
    open fun buildBody(): CustomerSaveParams {
        val body = CustomerSaveParams().also {

            it.name = et_name.text.toString()
            it.phone = et_tel.text.toString()
            it.type_id = customerCategory?.type_id ?: ""
            // Inverted encoding: the enabled switch on sends state "0", and off sends "1".
            it.state = if (sv_enable.isChecked) "0" else "1"
            it.is_shop_init_amount = if (isShopInitAmount) "1" else "0"
            // Single-shop mode sends the typed total: with per-shop balances, every entry gets
            // et_amount's text, and any missing date is filled from the stored sp_tdate; otherwise
            // it is sent as init_amount, with mDetail's date or the stored default.
            if (isOnlyOneShop == "1") {
                if (isShopInitAmount) {
                    if (mShopInitList.isNotEmpty()) {
                        mShopInitList.forEach { entity ->
                            entity.init_amount = et_amount.text.toString()
                            entity.tdate = if (entity.tdate.isNullOrEmpty()) SpUtils.getString("sp_tdate") else entity.tdate
                        }
                        it.shop_init_amount_list = mShopInitList
                    }
                } else {
                    it.init_amount = et_amount.text.toString()
                    it.tdate = if (mDetail?.tdate.isNullOrEmpty()) SpUtils.getString("sp_tdate") else mDetail?.tdate
                }
            } else {
                // Multi-shop mode sends what the init settings screen returned: the per-shop list,
                // or the formatted total with initDate and initNote.
                if (isShopInitAmount) {
                    if (mShopInitList.isNotEmpty()) {
                        it.shop_init_amount_list = mShopInitList
                    }
                } else {
                    it.init_amount = NumberUtils.toStringDecimal(initAmount)
                    it.tdate = initDate
                    it.init_note = initNote
                }
            }

            it.bill_cycle_val = et_cycle.text.toString()
            // The cycle unit is always "1"; only the values come from the inputs.
            it.bill_cycle_unit = "1"
            it.warning_cycle_val = et_warn_cycle.text.toString()

            it.is_owed = isOwed
            it.is_shop_owed = isShopOwed
            // With per-shop limits, risk_amount is recomputed as the sum of shop limits; for
            // example, 100 and 250 are sent as the formatted 350.
            if (isShopOwed == "1") {
                it.custom_shop_amount_list = oweSettingList
                it.risk_amount = NumberUtils.toStringDecimal(oweSettingList.sumByDouble { NumberUtils.toDouble(it.risk_amount) })
            } else {
                it.risk_amount = riskAmount
            }

            it.is_can_debt = if (sv_owe_overdue.isChecked) "1" else "0"

            if (needShowCycleDialog) {
                // cyclerIndex 1 sends an empty string, and any other choice sends "1".
                it.is_reset_sell_pay_tdate = if (cyclerIndex == 1) {
                    ""
                } else {
                    "1"
                }
            }

            it.is_limit_owed = if (sv_limit_owed.isChecked) "1" else "0"
            it.is_phone_consistent = if (sv_look_bill_limit.isChecked) "1" else "0"

            it.is_no_tax = if (sv_tax.isChecked) "1" else "0"

            if (mCarNumberList.isNotEmpty()) {
                it.car_number = mCarNumberList
            }

            // Each related customer is sent with this customer's balance mode: per-shop data when
            // it has any, otherwise its own init_amount. checkData has already blocked mismatched
            // modes.
            if (relatedCustomersSelectList.isNotEmpty()) {
                var index = 0
                val list = ArrayList<LinkCustomParams>()
                for (customer in relatedCustomersSelectList) {
                    LinkCustomParams().let { params ->
                        params.name = customer.name
                        params.custom_id = customer.custom_id
                        params.is_shop_init_amount = if (isShopInitAmount) "1" else "0"
                        if (isShopInitAmount) {
                            if (!customer.shop_init_data.isNullOrEmpty()) {
                                params.shop_init_data = customer.shop_init_data
                            }
                        } else {
                            params.init_amount = customer.init_amount
                        }
                        list.add(params)
                    }
                    index++
                }
                it.link_custom_list = list
            }

            // Shop ids are sent only in multi-shop mode: ids "s1","s2" give "s1,s2," and then the
            // trailing comma is cut to "s1,s2"; with no shops an empty string is sent.
            if (isOnlyOneShop != "1") {
                var idStr = ""
                customerSelectList.forEach {
                    idStr = idStr + "${it.shop_id}" + ","
                }
                if (!TextUtils.isEmpty(idStr)) {
                    idStr = idStr.substring(0, idStr.length - 1)
                }
                it.shop_ids = idStr
            }

            // Joins maintainer user ids with commas, appending a comma after every id but the
            // last.
            if (maintainerSelectList.isNotEmpty()) {
                val builder = StringBuilder()
                for (i in 0 until maintainerSelectList.size) {
                    if (i != maintainerSelectList.size - 1) {
                        builder.append(maintainerSelectList[i].user_id).append(",")
                    } else {
                        builder.append(maintainerSelectList[i].user_id)
                    }
                }
                it.user_ids = builder.toString()
            }
            it.custom_no = et_no.text.toString()
            it.native = et_native.text.toString()
            it.note = et_note.text.toString()

            // Only images with a non-empty filename are sent; entries from returnUploadImageData
            // default to "" when the server gave none.
            val params = ArrayList<UploadImageEntity>()
            if (uploadImageList.isNotEmpty()) {
                for (entity in uploadImageList) {
                    if (TextUtils.isEmpty(entity.filename).not()) {
                        params.add(entity)
                    }
                }
            }
            it.images = params

            it.area_id = areaId
            it.address = et_address.text.toString()

            if (customerMoreContactInfoList.isNotEmpty()) {
                it.link_man = customerMoreContactInfoList
            }

            it.bank_name = et_opening_bank.text.toString()
            it.bank_account = et_bank_num.text.toString()
            it.bank_username = et_establish_name.text.toString()
        }

        return body
    }

    /**
     * Checks name presence and a 25-character limit, then looks for related customers whose
     * balance mode differs from this customer's. Any such customer opens
     * CustomInitAmountAdjustActivity and blocks the save until it is fixed.
     */
    private fun checkData(): Boolean {
        if (StringUtils.isBlank(et_name, "请输入客户姓名", true)) {
            return false
        }
        if (et_name.text.toString().length > 25) {
            ToastUtils.show("客户名称不能超过25位")
            return false
        }

        val selectData = ArrayList<Customer>()
        // Per-shop mode collects related customers marked "0", and total mode collects those
        // marked "1".
        if (isShopInitAmount) {
            relatedCustomersSelectList.forEach {
                if (it.is_shop_init_amount == "0") {
                    selectData.add(it)
                }
            }
        } else {
            relatedCustomersSelectList.forEach {
                if (it.is_shop_init_amount == "1") {
                    selectData.add(it)
                }
            }
        }
        if (selectData.isNotEmpty()) {
            CustomInitAmountAdjustActivity.start(this, et_name.text.toString(), isShopInitAmount, selectData)
            return false
        }

        return true
    }


    /**
     * Picks the file to upload for a selected image: cropped but not compressed uses cutPath,
     * neither cropped nor compressed uses the original path, and the remaining cases use
     * compressPath.
     */
    private fun getImagePath(position: Int): String {
        return when {
            (selectImage[position].isCut && !selectImage[position].isCompressed) -> selectImage[position].cutPath
            (!selectImage[position].isCompressed && selectImage[position].isCut && selectImage[position].isCompressed) -> {
                selectImage[position].compressPath
            }
            (!selectImage[position].isCompressed && !selectImage[position].isCut) -> selectImage[position].path
            else -> {
                selectImage[position].compressPath
            }
        }
    }

    /**
     * Original path of the picked image, kept as localPath on the uploaded entry.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }


    /**
     * Entry point of the upload chain; a missing file shows a toast and stops the chain at this
     * position.
     */
    private fun uploadImageData(position: Int) {
        val file = File(getImagePath(position))
        if (!file.exists()) { // 判断文件路径是否存在
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    /**
     * Uploads one file under the "customer" folder name; both success and failure report back
     * through returnUploadImageData with the same position.
     */
    fun uploadImageData(position: Int, file: File) {
        UploadService.image(file, "customer")
                .compose(transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onSucceed(map: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        if (map != null) {
                            returnUploadImageData(true, position, map)
                        }
                    }

                    override fun onFailed(e: Throwable, errMsg: String) {
                        ToastUtils.showShort("上传失败")
                        returnUploadImageData(false, position, null)
                    }

                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }
                })
    }

    /**
     * On success it appends the server's url as both path and url and keeps the local path. It
     * then uploads position + 1 if more images remain, so a batch of 3 uploads 0, 1, 2 in turn.
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, data: Map<String, String>?) {
        if (isSuccess) {
            if (data != null) {
                val entity = UploadImageEntity()
                entity.path = data["url"]
                entity.url = data["url"]
                entity.localPath = getImagePrimaryPath(position) // 本地路径
                entity.filename = data["filename"] ?: ""
                uploadImageList.add(entity)
                uploadImageAdapter?.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else { // 上传失败，移除这个图片
            // On failure that image is dropped from the batch and no further upload is started.
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }


    /**
     * The album permission explanation is shown until the user has agreed once, as recorded in
     * preferences; only buttonType 2 goes on to the permission request.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description)).apply {
                setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                    override fun onConfirm(buttonType: Int) {
                        if (buttonType == 2) {
                            judgePermission()
                        }
                    }
                })
                show(supportFragmentManager, "permission")
            }
        }
    }

    /**
     * Requests storage and camera permissions, then opens the gallery for images with results
     * under request code 188. The pick limit is 3 minus the images already held, so one existing
     * image leaves 2.
     */
    fun judgePermission() {
        activity?.let {
            val maxSelectNum = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) (3 - uploadImageList.size) else 3
            RxPermissions(it)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                    .subscribe { granted ->
                        if (granted) {
                            PictureSelector.create(this)
                                    .openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .setMaxSelectNum(maxSelectNum)
                                    .forResult(188)
                        }
                    }
        }
    }


    /**
     * Refreshes the "请选择" hint of a chip row: 1 is maintainers, 2 is shops, 3 is related
     * customers. The hint shows only when that list is empty.
     */
    protected fun setEmptyAttr(type: Int) {
        when (type) {
            1 -> {
                if (maintainerSelectList.isEmpty()) {
                    tv_maintainer_select.hint = "请选择"
                } else {
                    tv_maintainer_select.hint = null
                }
            }
            2 -> {
                if (customerSelectList.isEmpty()) {
                    tv_shop_select.hint = "请选择"
                } else {
                    tv_shop_select.hint = null
                }
            }
            3 -> {
                if (relatedCustomersSelectList.isEmpty()) {
                    tv_related_customers.hint = "请选择"
                } else {
                    tv_related_customers.hint = null
                }
            }
        }
    }

    /**
     * Applies results from the picker screens by request code; any result other than RESULT_OK is
     * ignored before the branches run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        when {
            requestCode == 4130 && data != null -> {
                // The cast is not null-safe: an intent without "customerCategory" throws here.
                customerCategory = data.getSerializableExtra("customerCategory") as CustomerCategory
                tv_category.text = customerCategory?.name
            }
            // Replaces the whole balance state from the init settings screen, including the
            // mShopInitList reference, and recomputes the shown total the same way
            // getValidShopState does.
            requestCode == 4405 && data != null -> {
                isShopInitAmount = data.getBooleanExtra("isShopInitAmount", false)
                mShopInitList = data.getSerializableExtra("data") as ArrayList<ShopInitAmount>
                initAmount = data.getStringExtra("initAmount")
                initDate = data.getStringExtra("initDate")
                initNote = data.getStringExtra("initNote")
                val initTotal = if (isShopInitAmount) {
                    mShopInitList.sumByDouble { NumberUtils.toDouble(it.init_amount) }
                } else {
                    NumberUtils.toDouble(initAmount)
                }
                if (NumberUtils.toDouble(initTotal) == .0) {
                    tv_shop_init.text = null
                } else {
                    tv_shop_init.text = "${NumberUtils.toStringDecimal(initTotal)}元"
                }
            }
            // Maintainer picker result; the hint is refreshed even when the intent carries no
            // list.
            requestCode == 4120 -> {
                (data?.getSerializableExtra("selectList") as ArrayList<Employee>?)?.run {
                    maintainerSelectList.clear()
                    maintainerSelectList.addAll(this)
                    maintainerSelectAdapter.notifyDataSetChanged()
                }
                setEmptyAttr(1)
            }
            requestCode == 4406 && data != null -> {
                // Shows plates joined by commas with no trailing comma: ["A","B"] shows "A,B", and
                // an empty list shows "".
                mCarNumberList = data.getSerializableExtra("datas") as ArrayList<String>
                var result = ""
                for ((index, value) in mCarNumberList.withIndex()) {
                    if (index < mCarNumberList.size - 1) {
                        result = result + value + ","
                    } else {
                        result += value
                    }
                }
                tv_car_number.text = result
            }
            requestCode == 4436 -> {
                (data?.getSerializableExtra("selectList") as ArrayList<Shop>?)?.run {
                    customerSelectList.clear()
                    customerSelectList.addAll(this)
                    customerSelectAdapter.notifyDataSetChanged()
                }
                setEmptyAttr(2)
            }
            // Newly picked images replace the previous batch, and uploading restarts at index 0.
            requestCode == 188 -> {
                (PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>).apply {
                    if (!this.isNullOrEmpty() && this.size > 0) {
                        selectImage.clear()
                        selectImage.addAll(this)
                        uploadImageData(0)
                    }
                }
            }
            // Related customers are replaced in one step; their balance data is kept for buildBody
            // and checkData.
            requestCode == 4471 -> {
                if (resultCode == RESULT_OK) {
                    (data?.getSerializableExtra("selectList") as ArrayList<Customer>?)?.run {
                        relatedCustomersSelectList.clear()
                        relatedCustomersSelectList.addAll(this)
                        relatedCustomersSelectAdapter.notifyDataSetChanged()
                    }
                }
                setEmptyAttr(3)
            }
            // Extra contacts are stored only as data and sent as link_man; no view shows them
            // here.
            requestCode == 4472 -> {
                if (resultCode == RESULT_OK) {
                    (data?.getSerializableExtra("infoList") as ArrayList<CustomerMoreContactInfoEntity>?)?.run {
                        customerMoreContactInfoList.clear()
                        customerMoreContactInfoList.addAll(this)
                    }
                }
            }
            requestCode == 4473 -> {
                if (resultCode == RESULT_OK) {
                    // Per-shop result: every related customer is switched to "1". Its
                    // shop_init_data is rebuilt from the non-header rows whose custom_id matches,
                    // so a customer with no matching rows gets an empty list.
                    if (data != null && data.getBooleanExtra("isShopInit", false)) {
                        (data.getSerializableExtra("adjustList") as ArrayList<*>?).let { list ->
                            relatedCustomersSelectList.forEach { customer ->
                                customer.is_shop_init_amount = "1"
                                val temp = arrayListOf<ShopInitAmount>()
                                list?.forEach {
                                    it as CustomerShopInitListItemEntity
                                    if (!it.isHeader && customer.custom_id == it.customerShopInitItemEntity?.custom_id) {
                                        temp.add(ShopInitAmount().apply {
                                            shop_id = it.customerShopInitItemEntity?.shop_id
                                            init_amount = it.customerShopInitItemEntity?.init_amount
                                        })
                                    }
                                }
                                customer.shop_init_data = temp
                            }
                        }
                    } else {
                        (data?.getSerializableExtra("adjustList") as ArrayList<*>?).let { list ->
                            relatedCustomersSelectList.forEach { customer ->
                                list?.forEach {
                                    it as Customer
                                    if (customer.custom_id == it.custom_id) {
                                        customer.is_shop_init_amount = "0"
                                        customer.init_amount = it.init_amount
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Opens the form for a result under request code 4096; the name becomes the "name" extra
         * read in onInit.
         */
        fun start(context: Activity, customer_name: String?) {
            val intent = Intent(context, CustomerAddActivity::class.java)
            intent.putExtra("name", customer_name)
            context.startActivityForResult(intent, 4096)
        }
    }

    override fun getContentResId(): Int {
        return R.layout.activity_customer_add
    }

    /**
     * Returns false to the base class's resume-load switch.
     */
    override fun isOpenResumeLoad(): Boolean {
        return false
    }
}
