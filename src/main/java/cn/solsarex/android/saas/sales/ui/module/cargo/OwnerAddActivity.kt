/*
 * Shows a form for entering a new cargo owner and turns it into an OwnerDetail for the server.
 * onCreate inflates the layout, then initView adds input filters and click handlers, then
 * setToolBarView builds the toolbar. The pickers, the category screen and the two port buttons
 * write into the areaId, categoryId and port-flag fields. buildParams later reads those fields
 * together with the text views. saveOwner sends the result through CargoManagerService and on
 * success returns the new owner's id and name to the caller with RESULT_OK.
 */
package cn.solsarex.android.saas.sales.ui.module.cargo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.AddressPicker
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.owner.OwnerDetail
import cn.solsarex.android.saas.sales.entity.owner.OwnerType
import cn.solsarex.android.saas.sales.service.CargoManagerService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.ConvertUtils
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpaceInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2

class OwnerAddActivity : ToolbarActivity() {

    /**
     * Set only by the address picker, to the most specific non-empty area id chosen; stays null
     * until the picker is confirmed, and buildParams sends it as area_id.
     */
    private var areaId: String? = null
    /**
     * Filled only from the category screen's result in onActivityResult; null until a category is
     * picked.
     */
    private var categoryId: String? = null
    /**
     * Only one of the two port flags is true after a click; both start false, so with no click
     * buildParams sends client_state "1".
     */
    private var isOpenOwnerPort = false
    private var isOpenSellerPort = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and setToolBarView, since both look up views by
        // id in it.
        setContentView(R.layout.activity_owner_add)
        initView()
        setToolBarView()
    }

    private fun initView() {
        // Colors the "*" in the name label, which marks the name as required.
        SpanUtil.setTextColorSpan(findViewById(R.id.tv_name_label), resources.getColor(R.color.color_ff0000), "*")
        val etName = findViewById<EditText>(R.id.et_name)
        // The name is capped at 25 characters and also passes through EmojiInputFilter and
        // SpaceInputFilter.
        etName.filters = arrayOf(InputFilter.LengthFilter(25), EmojiInputFilter(), SpaceInputFilter())
        val etInitAmount = findViewById<EditText>(R.id.et_init_amount)
        // The opening amount uses FloorValueFilter configured with 2 digits.
        etInitAmount.filters = arrayOf<InputFilter>(FloorValueFilter().setDigits(2))
        val etInitNote = findViewById<EditText>(R.id.et_init_note)
        // Each remaining free-text field gets the same 100-character cap plus EmojiInputFilter.
        etInitNote.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etCompanyName = findViewById<EditText>(R.id.et_company_name)
        etCompanyName.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etEmail = findViewById<EditText>(R.id.et_email)
        etEmail.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etFax = findViewById<EditText>(R.id.et_fax)
        etFax.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etAddress = findViewById<EditText>(R.id.et_address)
        etAddress.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        val etNote = findViewById<EditText>(R.id.et_note)
        etNote.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())

        findViewById<LinearLayout>(R.id.ll_category).setOnClickListener {
            val intent = Intent(activity, OwnerTypeSelectActivity::class.java)
            // This request code must match the check in onActivityResult, or the picked category
            // is ignored.
            startActivityForResult(intent, 4130)
        }

        //初始日期
        val tvInitDate = findViewById<TextView>(R.id.tv_init_date)
        // The date label starts with the value stored under "sp_tdate" in SpUtils.
        tvInitDate.text = SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.ll_init_date).setOnClickListener {
            val dateSelectUtils = DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
            // The current label text is passed as the dialog's starting value, and a confirmed
            // date string is written back to the same label.
            dateSelectUtils.showDateDialog(findViewById<TextView>(R.id.tv_init_date).text.toString(), object : DateSelectUtils2.Listener {
                override fun onConfirm(date: String?) {
                    findViewById<TextView>(R.id.tv_init_date).text = date
                }
            })
        }

        // Selecting the owner port sets its flag, clears the seller flag and restyles both
        // buttons, so the two always show opposite states.
        findViewById<RoundRelativeLayout>(R.id.rl_owner_port).setOnClickListener {
            isOpenOwnerPort = true
            isOpenSellerPort = false
            findViewById<RoundRelativeLayout>(R.id.rl_owner_port).setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_owner_port).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<ImageView>(R.id.iv_owner_port_select).visibility = View.VISIBLE
            findViewById<RoundRelativeLayout>(R.id.rl_seller_port).setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            findViewById<TextView>(R.id.tv_seller_port).setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            findViewById<ImageView>(R.id.iv_seller_port_select).visibility = View.GONE
        }

        // Mirror of the owner-port handler: it sets the seller flag, clears the owner flag and
        // swaps the two buttons' styles.
        findViewById<RoundRelativeLayout>(R.id.rl_seller_port).setOnClickListener {
            isOpenSellerPort = true
            isOpenOwnerPort = false
            findViewById<RoundRelativeLayout>(R.id.rl_owner_port).setRvBackgroundColor(ContextCompat.getColor(this, R.color.color_F3F4F6), ContextCompat.getColor(this, R.color.color_F3F4F6))
            findViewById<TextView>(R.id.tv_owner_port).setTextColor(ContextCompat.getColor(this, R.color.color_line_title))
            findViewById<ImageView>(R.id.iv_owner_port_select).visibility = View.GONE
            findViewById<RoundRelativeLayout>(R.id.rl_seller_port).setRvBackgroundColor(ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<TextView>(R.id.tv_seller_port).setTextColor(ContextCompat.getColor(this, R.color.color_F40C0C))
            findViewById<ImageView>(R.id.iv_seller_port_select).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_seller_permission_set).setOnClickListener {

        }
        findViewById<RecyclerView>(R.id.rcy_permission_preview).layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.tv_other_info).setOnClickListener {
            // The current visibility of ll_other_info decides the action: a visible section
            // collapses with a down arrow, and a hidden one expands with an up arrow.
            if (findViewById<LinearLayout>(R.id.ll_other_info).visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_other_info).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_grey, 0)
                findViewById<LinearLayout>(R.id.ll_other_info).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_other_info).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up_grey, 0)
                findViewById<LinearLayout>(R.id.ll_other_info).visibility = View.VISIBLE
            }
        }
        findViewById<LinearLayout>(R.id.ll_area).setOnClickListener {
            showCityPicker()
        }

        findViewById<RoundTextView>(R.id.tv_save).setOnClickListener {

        }
    }

    /**
     * Builds a custom toolbar view and hands it to setToolbarContainer at the end.
     */
    private fun setToolBarView() {
        // Inflated with no parent; setToolbarContainer attaches it.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common2, null)
        val tvTitle = view.findViewById<TextView>(R.id.text_center)
        val tvEnd = view.findViewById<TextView>(R.id.text_end)
        tvTitle.text = "新增货主"

        // The back control just finishes the screen, so no result is set.
        view.findViewById<View>(R.id.rl_back).setOnClickListener { finish() }

        // 删除按钮
        tvEnd.visibility = View.VISIBLE
        tvEnd.text = "删除"
        // The drawable goes in the top slot, so the icon sits above the "删除" text.
        tvEnd.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_delete_black_20, 0, 0)
        tvEnd.setOnClickListener {

        }
        setToolbarContainer(view)
    }

    private fun showCityPicker() {
        // The picker is filled from ConvertUtils.getAreaData and styled with a single color for
        // title, buttons, text and dividers.
        val picker = AddressPicker(activity, ConvertUtils.getAreaData(this))
        picker.setTitleTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setSubmitTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setCancelTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTopLineColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setTextColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setDividerColor(UiUtils.getColor(R.color.color_F40C0C))
        picker.setOnAddressPickListener(object : AddressPicker.OnAddressPickListener {
            override fun onAddressPicked(province: Province, city: City?, county: County?) {
                // Takes the most specific id that is present and non-empty. For example, a null
                // county and a city with an id give the city id; if both lack one, the province id
                // is used.
                areaId = if (county != null && !TextUtils.isEmpty(county.areaId)) {
                    county.areaId
                } else if (city != null && !TextUtils.isEmpty(city.areaId)) {
                    city.areaId
                } else {
                    province.areaId
                }
                val tvArea = findViewById<TextView>(R.id.tv_area)
                // The label always joins all three names with spaces; a missing city or county
                // leaves its name empty.
                tvArea.text = province.areaName + " " + (city?.areaName ?: "") + " " + (county?.areaName ?: "")
            }
        })
        picker.show()
    }


    /**
     * 保存到服务器
     */
    private fun saveOwner() {
        // The request passes through ResponseTransformer and then bindUntilDestroy before
        // HttpObserver handles the response.
        CargoManagerService.save(buildParams())
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<OwnerDetail>() {
                    override fun showProgressDialog(): Context? = this@OwnerAddActivity

                    // t may be null, and then both extras are put as null.
                    override fun onSucceed(t: OwnerDetail?) {
                        val res = Intent()
                        // The caller receives "ownerId" and "ownerName" with RESULT_OK, then the
                        // screen closes.
                        res.putExtra("ownerId", t?.owner_id)
                        res.putExtra("ownerName", t?.name)
                        setResult(Activity.RESULT_OK, res)
                        finish()
                    }
                })
    }


    /**
     * 构建保存参数
     */
    private fun buildParams(): OwnerDetail {
        // Copies each field as the raw text of its view. Empty fields become empty strings, while
        // categoryId and areaId can be null.
        val param = OwnerDetail()
        param.name = findViewById<EditText>(R.id.et_name).text.toString()
        param.phone = findViewById<EditText>(R.id.et_phone).text.toString()
        param.type_id = categoryId
        // The switch is inverted into a code: checked gives "0" and unchecked gives "1".
        param.state = if (findViewById<Switch>(R.id.sv_enable).isChecked) "0" else "1"
        param.init_amount = findViewById<EditText>(R.id.et_init_amount).text.toString()
        param.tdate = findViewById<TextView>(R.id.tv_init_date).text.toString()
        param.init_note = findViewById<EditText>(R.id.et_init_note).text.toString()
        param.company_name = findViewById<EditText>(R.id.et_company_name).text.toString()
        param.tel = findViewById<EditText>(R.id.et_company_phone).text.toString()
        param.email = findViewById<EditText>(R.id.et_email).text.toString()
        param.fax = findViewById<EditText>(R.id.et_fax).text.toString()
        // Null unless the address picker was confirmed at least once.
        param.area_id = areaId
        param.address = findViewById<EditText>(R.id.et_address).text.toString()
        param.note = findViewById<EditText>(R.id.et_note).text.toString()
        // Sends the isOpenOwnerPort flag, which the rl_owner_port click sets and the
        // rl_seller_port click clears, as the two buttons show.
        param.client_state = if (isOpenOwnerPort) "0" else "1"
        param.client_phone = findViewById<EditText>(R.id.et_login_phone).text.toString()
        // Same inverted mapping as state: checked gives "0".
        param.dynamic_client_state = if (findViewById<Switch>(R.id.sv_dynamic_client_state).isChecked) "0" else "1"
        return param
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with data from the category request is handled; cancels and
        // other request codes are ignored.
        if (requestCode == 4130 && resultCode == Activity.RESULT_OK && data != null) {
            // The result must carry an OwnerType under "customerCategory". Its type_id becomes
            // categoryId and its name fills the category label.
            val category = data.getSerializableExtra("customerCategory") as OwnerType
            categoryId = category.type_id
            val tvCategory = findViewById<TextView>(R.id.tv_category)
            tvCategory.text = category.name
        }
    }

    companion object {

        private val MENU_ITEM_ID_DELETE = 60
        private val MENU_ITEM_ID_SAVE = 61

        /**
         * Opens this screen for a result with request code 4450 and puts the optional owner name
         * under "ownerName".
         */
        fun createNew(context: Activity, ownerName: String? = null) {
            val intent = Intent(context, OwnerAddActivity::class.java)
            intent.putExtra("ownerName", ownerName)
            context.startActivityForResult(intent, 4450)
        }

        /**
         * Uses the same request code 4450 as createNew but puts the owner id under "id".
         */
        fun start(context: Activity, ownerId: String?) {
            val intent = Intent(context, OwnerAddActivity::class.java)
            intent.putExtra("id", ownerId)
            context.startActivityForResult(intent, 4450)
        }
    }
}
