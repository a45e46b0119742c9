/*
 * Collects one money record (income, expense, purchase expense, other expense or agent fee) from a
 * form and posts it to one of four AccountLogService endpoints. The radio group listener set up in
 * onCreate decides which form sections show, and it resets the chosen account, account type and
 * amount every time the selection changes. Picker screens opened from the form rows report back
 * through onActivityResult, which fills the fields that checkData and save later read. Each save
 * button first records a resultAction. It then either saves directly or, when the chosen account
 * has id "-1", fetches the account list and lets the user split the amount across accounts in a
 * dialog that fills chooseList. Voucher images are uploaded one after another as soon as they are
 * picked, and save sends only the entries that came back with a filename.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.common.util.UiUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogSaveBody
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.BatchInfo
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.solsarex.android.saas.sales.util.ClickUtils
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpEntityUtil
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.SystemSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.io.File
import java.util.Calendar

/**
 * 钱务-新增钱务
 */
@Deprecated("已废弃")
class AccountLogAddActivity : ToolbarActivity() {
    /**
     * Holds only TYPE_INCOME or TYPE_OUTCOME. The radio listener sets TYPE_INCOME for the income
     * button and TYPE_OUTCOME for every other button, and save sends this value as body.type.
     */
    private var type = TYPE_OUTCOME
    private var accountsType: AccountsType? = null
    private var shop: Shop? = null
    private var account: Account? = null
    /**
     * Read once when the activity object is built. The owner row refuses to open its picker while
     * this is null.
     */
    private var warehouse: Warehouse? = SpEntityUtil.getGlobalWarehouse()
    /**
     * ownerId, ownerName, containerNo and agentSellId are filled either from the launching intent
     * (in the rb_other branch) or from the 4423 result. checkData requires ownerId and agentSellId
     * for other and agent-fee records.
     */
    private var ownerId: String? = null
    private var ownerName: String? = null
    private var containerNo: String? = null
    private var agentSellId: String? = null
    /**
     * Set from the 4129 result. A purchase record needs it twice: to open the account list with
     * its shop_id, and to pass checkData.
     */
    private var batchInfo: BatchInfo? = null
    /**
     * Set from the supplier, customer or owner results. Changing the deal type in
     * showDealObjDialog resets the id to null and the name to "全部".
     */
    private var dealUserId: String? = null
    private var dealUserName: String? = null
    /**
     * A code string produced by showDealObjDialog: "1", "2" or "3" for the first three specific
     * items and "0" for the last item. It is null when the first item is chosen or nothing has
     * been chosen yet, and the deal user row will not open while it is empty.
     */
    private var dealUserType: String? = null
    /**
     * Records which button started the save. It is read later, inside the multi-account dialog and
     * inside saveDefault's success callback, so every save path must set it before doing anything
     * else.
     */
    private var resultAction: Int = 0
    private var accountSelectIndex = -1
    /**
     * The formatted total of the multi-account dialog. When the account id is "-1", save sends
     * this value as the amount in place of the amount field. It is reset to "" each time the
     * dialog is built.
     */
    private var multipleTotalAccount = ""
    /**
     * Rebuilt on every keystroke in the multi-account dialog, with one entry for each row whose
     * text is not blank.
     */
    protected var chooseList: MutableList<AccountLogSaveBody.Choose> = ArrayList()
    private var batchListSelectIndex = -1
    /**
     * expendStatusSelectIndex mirrors the dialog choice. expendStatus is "1" for the first item
     * (the default) and "0" for the second. When it is "0", checkData lets purchase, other and
     * agent-fee records through without an account, and saveDefault routes them to
     * PaymentListActivity.
     */
    private var expendStatusSelectIndex = 0
    private var expendStatus = "1"
    /**
     * Index 0 preselects the first item the first time showDealObjDialog opens.
     */
    private var dealObjDialogSelectIndex = 0
    private var uploadImageAdapter: UploadImageBigAdapter? = null
    /**
     * Shared by the image adapter and by save. It grows each time an upload succeeds, and its size
     * caps how many more images judgePermission lets the user pick.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /**
     * Holds the most recent picker result. uploadImageData walks through it by index.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    /**
     * The order of steps matters here. The radio listener is registered before the initial radio
     * is checked, so that checking it configures the sections. The shop is loaded only afterwards,
     * so the shop row's visibility is computed again once the shop is known.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_log_add)

        // Limits the note to 100 characters and filters out emoji.
        findViewById<EditText>(R.id.et_note).filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Installs a custom toolbar. Back finishes the activity, the settle button opens
        // PaymentListActivity with code 2, and history opens AccountLogListActivity.
        setToolbarContainer(LayoutInflater.from(this).inflate(R.layout.layout_toolbar_account_log_add, null))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.iv_settle_accounts).setOnClickListener {
            PaymentListActivity.start(activity, 2)
        }
        findViewById<TextView>(R.id.tv_history).setOnClickListener {
            val intent = Intent(activity, AccountLogListActivity::class.java)
            startActivity(intent)
        }

        // SpanUtil colors the "*" in the label red, marking the field as required.
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
        val display = windowManager.defaultDisplay
        display.getMetrics(DisplayMetrics())
        // Half the display width. The radio listener uses it to scroll the checked button toward
        // the middle of the screen.
        val halfWidth = display.width / 2

        // The agent-fee button shows only when SystemSettingsUtils reports the agent-fee setting
        // as on.
        findViewById<RadioButton>(R.id.rb_agent_fee).visibility = if (SystemSettingsUtils.isOpenAgentFee()) View.VISIBLE else View.GONE
        val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The outcome button gets a 40dp start margin when the agent-fee button is visible, and 0
        // when it is gone.
        if (findViewById<RadioButton>(R.id.rb_agent_fee).visibility == View.GONE) {
            lp.marginStart = 0
        } else {
            lp.marginStart = UiUtils.dp2px(40f)
        }
        findViewById<RadioButton>(R.id.rb_outcome).layoutParams = lp
        // Every branch clears the account and account type, empties the amount, rewrites the
        // amount label and hint, and swaps the allowed characters. It then shows or hides the form
        // sections for that record type.
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { group, i ->
            val jumpTo = findViewById<HorizontalScrollView>(R.id.scrollview).scrollX
            // goTo is the checked button's left edge measured from the current scroll offset. For
            // example, with left 900, scrollX 100 and halfWidth 540, goTo is 800, so the view
            // scrolls by 260 to offset 360 and the button's left edge lands at 540, the middle of
            // the screen.
            val goTo = findViewById<RadioButton>(i).left - jumpTo
            findViewById<HorizontalScrollView>(R.id.scrollview).smoothScrollBy(goTo - halfWidth, 0)
            // Income shows the shop (only when none is set), deal object, draft and image
            // sections, and hides the purchase, owner and expend-status rows.
            if (i == R.id.rb_income) {
                type = TYPE_INCOME
                account = null
                findViewById<TextView>(R.id.tv_account).text = ""
                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null
                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "收入")
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "收入")
                findViewById<EditText>(R.id.et_amount_value).text = null
                // The minus sign is allowed here, so income and outcome amounts may be negative.
                // Purchase, other and agent fee allow only digits and a dot.
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<LinearLayout>(R.id.vg_buy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_owner).visibility = View.GONE

                // The shop row is shown only when no shop has been picked or loaded from settings.
                if (shop == null) {
                    findViewById<LinearLayout>(R.id.vg_shop).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
                }

                findViewById<LinearLayout>(R.id.vg_deal_user).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_deal_user_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_expend_status).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.VISIBLE
                findViewById<View>(R.id.view_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            } else if (i == R.id.rb_outcome) {
                type = TYPE_OUTCOME
                account = null
                findViewById<TextView>(R.id.tv_account).text = ""
                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null
                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<LinearLayout>(R.id.vg_buy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_owner).visibility = View.GONE
                if (shop == null) {
                    findViewById<LinearLayout>(R.id.vg_shop).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
                }
                findViewById<LinearLayout>(R.id.vg_deal_user).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_deal_user_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_expend_status).visibility = View.GONE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.VISIBLE
                findViewById<View>(R.id.view_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            } else if (i == R.id.rb_buy) {
                type = TYPE_OUTCOME
                account = null
                findViewById<TextView>(R.id.tv_account).text = ""
                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null
                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<LinearLayout>(R.id.vg_buy).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_owner).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_expend_status).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
            } else if (i == R.id.rb_other) {
                type = TYPE_OUTCOME
                account = null
                findViewById<TextView>(R.id.tv_account).text = ""
                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null
                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<LinearLayout>(R.id.vg_buy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_owner).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_expend_status).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE

                // Prefills the owner from the launching intent only when OWNER_ID is present. The
                // second assignment to tv_owner replaces the first, so the label ends up as the
                // name, two spaces, then the container number.
                if (intent.hasExtra("OWNER_ID")) {
                    val ownerId = intent.getStringExtra("OWNER_ID")
                    val ownerName = intent.getStringExtra("OWNER_NAME")
                    val containerNo = intent.getStringExtra("CONTAINER_NO")
                    val agentSellId = intent.getStringExtra("AGENT_SELL_ID")
                    this@AccountLogAddActivity.ownerId = ownerId
                    this@AccountLogAddActivity.ownerName = ownerName
                    findViewById<TextView>(R.id.tv_owner).text = ownerName
                    this@AccountLogAddActivity.agentSellId = agentSellId
                    this@AccountLogAddActivity.containerNo = containerNo
                    findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
                }
            } else {
                type = TYPE_OUTCOME
                account = null
                findViewById<TextView>(R.id.tv_account).text = ""
                findViewById<TextView>(R.id.tv_accounts_type).text = ""
                accountsType = null
                findViewById<TextView>(R.id.tv_amount_label).text = String.format("%s金额*", "支出")
                SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_amount_label), resources.getColor(R.color.color_ff0000), "*")
                findViewById<EditText>(R.id.et_amount_value).hint = String.format("请输入%s金额", "支出")
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
                findViewById<LinearLayout>(R.id.vg_buy).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_owner).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_deal_user_type).visibility = View.GONE
                findViewById<LinearLayout>(R.id.vg_expend_status).visibility = View.VISIBLE
                findViewById<AppCompatButton>(R.id.btn_draft).visibility = View.GONE
                findViewById<View>(R.id.view_one).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.GONE
            }
        }
        // The initial record type comes from the intent and defaults to 2 (outcome). Codes 1 to 5
        // match getSelectType, so saveAgain reopens the form on the same type. Checking a button
        // fires the listener above. The lines after each check re-apply the amount setup whether
        // or not a change event fired. Any other value leaves the layout's own default checked.
        val paymentType = intent.getIntExtra(Constant.INTENT_PAYMENT_TYPE, 2)
        when (paymentType) {
            1 -> {
                findViewById<RadioButton>(R.id.rb_income).isChecked = true
                //解除负数锁定
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            }

            2 -> {
                findViewById<RadioButton>(R.id.rb_outcome).isChecked = true
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.-")
                findViewById<LinearLayout>(R.id.ll_image).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rcy_image).visibility = View.VISIBLE
            }

            3 -> {
                findViewById<RadioButton>(R.id.rb_buy).isChecked = true
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
            }

            4 -> {
                findViewById<RadioButton>(R.id.rb_other).isChecked = true
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
            }

            5 -> {
                findViewById<RadioButton>(R.id.rb_agent_fee).isChecked = true
                findViewById<EditText>(R.id.et_amount_value).text = null
                findViewById<EditText>(R.id.et_amount_value).keyListener = DigitsKeyListener.getInstance("0123456789.")
            }
        }
        // Replaces all filters on the amount field with a single FloorValueFilter set to 2 digits.
        // The key listener chosen above still limits which characters can be typed.
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(2)
        findViewById<EditText>(R.id.et_amount_value).filters = filters
        findViewById<LinearLayout>(R.id.vg_accounts_type).setOnClickListener {
            // Passes the current record type and the id of the currently chosen account type to
            // the account-type picker.
            AccountsTypeListActivity.start(this@AccountLogAddActivity, type, accountsType?.payment_type_id)
        }

        // A global shop id of "0" means no global shop. Any other value builds a Shop from the
        // saved id and name.
        val globalShopId = SpUtils.getString("sp_shop_id")
        val globalShopName = SpUtils.getString("sp_shop_name")
        if ("0" != globalShopId) {
            shop = Shop(globalShopId, globalShopName)
        }
        // Computed again here because the radio listener ran while shop was still null and so
        // always showed the row.
        if (shop == null) {
            findViewById<LinearLayout>(R.id.vg_shop).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.vg_shop).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.vg_shop).setOnClickListener { ShopListActivity.start(this@AccountLogAddActivity) }
        findViewById<LinearLayout>(R.id.vg_deal_user_type).setOnClickListener { showDealObjDialog() }
        // A deal type must be chosen first, and type "0" is refused in the same way. Types "1",
        // "2" and "3" open the supplier, customer or owner picker, whose results onActivityResult
        // stores in dealUserId and dealUserName.
        findViewById<LinearLayout>(R.id.vg_deal_user).setOnClickListener {
            if (TextUtils.isEmpty(dealUserType)) {
                ToastUtils.show("请先选择交易对象！")
                return@setOnClickListener
            }
            when (dealUserType) {
                "0" -> {
                    ToastUtils.show("请先选择交易对象！")
                }

                "1" -> {
                    SupplierListActivity.start(this@AccountLogAddActivity)
                }

                "2" -> {
                    CustomerListActivity.start(this@AccountLogAddActivity, true)
                }

                "3" -> {
                    OwnerSelectActivity.start(this@AccountLogAddActivity)
                }
            }
        }
        findViewById<LinearLayout>(R.id.vg_account).setOnClickListener {
            // Income and outcome need a shop and open the multiple-account list for that shop.
            // Purchase needs a batch and lists accounts for the batch's shop. Other and agent fee
            // open the unfiltered account list.
            if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_income
                    || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_outcome) {
                if (shop == null) {
                    ToastUtils.show("请选择门店")
                    return@setOnClickListener
                }
                val shopId = shop?.shop_id ?: ""
                if (type == TYPE_INCOME || type == TYPE_OUTCOME) {
                    AccountListMultipleActivity.start(this@AccountLogAddActivity, shopId, 1)
                } else {
                    AccountListMultipleActivity.start(this@AccountLogAddActivity, shopId)
                }
            } else if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_buy) {
                if (batchInfo == null) {
                    ToastUtils.show("请选择批次号")
                    return@setOnClickListener
                }
                val shopId = batchInfo?.shop_id ?: ""
                AccountListActivity.start(this@AccountLogAddActivity, shopId)
            } else {
                AccountListActivity.start(this@AccountLogAddActivity)
            }
        }
        // Opens the batch picker. Its choice comes back through onActivityResult as "batchInfo".
        findViewById<LinearLayout>(R.id.vg_batch).setOnClickListener { BatchInfoListActivity.start(activity, true, 1) }

        findViewById<LinearLayout>(R.id.vg_owner).setOnClickListener {
            // The owner picker needs a default warehouse, and it is handed the current owner,
            // agent sell id and container number so it can show the current selection.
            if (warehouse == null) {
                ToastUtils.show("请在首页设置默认仓库")
                return@setOnClickListener
            }
            OwnerAgentBatchListSelectActivity.start(this, ownerId, ownerName, agentSellId, containerNo)
        }
        findViewById<LinearLayout>(R.id.vg_expend_status).setOnClickListener { showExpendStatusDialog() }
        // The date starts from the saved "sp_tdate" value. The picker, however, opens on today's
        // date rather than on the shown date.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.vg_date).setOnClickListener {
            // 选择日期
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                findViewById<TextView>(R.id.tv_date).text = String.format("%d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList)
        // Shows voucher images in a 3-column grid backed by uploadImageList.
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcy_image).adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_camera)
        // The camera slot opens the permission and picker flow. The delete icon removes the entry
        // at the clicked position from uploadImageList.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_camera -> {
                    judgePermission()
                }

                R.id.iv_del -> {
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Builds the preview list only from entries that have a path. The position check skips any
        // click that falls outside that list.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectReadySave = ArrayList<LocalMedia>()
            for (item in uploadImageList) {
                if (!TextUtils.isEmpty(item.path)) {
                    val localMedia = LocalMedia()
                    localMedia.path = item.path
                    selectReadySave.add(localMedia)
                }
            }
            if (position < selectReadySave.size) {
                PictureSelector.create(this@AccountLogAddActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, selectReadySave)
            }
        }
        // All three buttons set resultAction before anything else. An account with id "-1" sends
        // them into the multi-account dialog instead of saving directly. Draft and save are
        // guarded by ClickUtils.isFastDoubleClick; "again" is not.
        findViewById<AppCompatButton>(R.id.btn_draft).setOnClickListener {
            resultAction = RESULT_ACTION_DRAFT
            if (account?.accountId == "-1") {
                requestMultipleAccountList()
            } else {
                if (!ClickUtils.isFastDoubleClick(R.id.btn_draft)) {
                    saveDefault()
                }
            }
        }
        findViewById<AppCompatButton>(R.id.btn_again).setOnClickListener {
            resultAction = RESULT_ACTION_AGAIN
            if (account?.accountId == "-1") {
                requestMultipleAccountList()
            } else {
                saveAgain()
            }
        }
        findViewById<AppCompatButton>(R.id.btn_save).setOnClickListener {
            resultAction = RESULT_ACTION_DEFAULT
            if (account?.accountId == "-1") {
                requestMultipleAccountList()
            } else {
                if (!ClickUtils.isFastDoubleClick(R.id.btn_save)) {
                    saveDefault()
                }
            }
        }

        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_accounts_type_label), resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_batch_label), resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_owner_label), resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_shop_label), resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(findViewById<TextView>(R.id.tv_account_label), resources.getColor(R.color.color_ff0000), "*")
    }

    private fun showDealObjDialog() {
        // For example, picking the third item sets dealUserType to "2", clears dealUserId and
        // shows "全部" as the deal user. Picking the first item sets the type to null, so save sends
        // a null deal_user_type.
        MaterialDialog.Builder(this)
                .items("全部", "供应商", "客户", "货主", "无交易对象")
                .itemsCallbackSingleChoice(dealObjDialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        dealObjDialogSelectIndex = which
                        findViewById<TextView>(R.id.tv_deal_user_type).text = text
                        dealUserType = when (which) {
                            0 -> null
                            1 -> "1"
                            2 -> "2"
                            3 -> "3"
                            4 -> "0"
                            else -> null
                        }
                        dealUserId = null
                        dealUserName = "全部"
                        findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
                        return true
                    }
                })
                .show()
    }

    private fun requestMultipleAccountList() {
        // Fetches the accounts for the current shop and shows a progress dialog on this activity
        // while waiting. An empty list shows a toast, but Constant.multipleAccount is still
        // appended and the dialog still opens.
        SalesOrderService.getAccountList(shop?.shop_id)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun showProgressDialog(): Context {
                        return activity
                    }

                    override fun onSucceed(data: ArrayList<Account>?) {
                        data?.let {
                            if (it.isEmpty()) {
                                ToastUtils.show("暂无账户")
                            }
                            it.add(Constant.multipleAccount)
                            initMultipleAccountDialog(it)
                        }
                    }
                })
    }

    private fun initMultipleAccountDialog(accountsList: ArrayList<Account>) {
        // Drops any entry whose id equals ACCOUNT_MULTIPLE_ID and any entry whose type is POS. The
        // loop below checks the POS condition again.
        val filterAccountList = accountsList.filter { it.accountId != Constant.ACCOUNT_MULTIPLE_ID && it.accountTypeId != Constant.ACCOUNT_TYPE_POS }.toMutableList()
        val context = this
        val root = View.inflate(context, R.layout.dialog_sales_order_multiple_account, null)
        val vgAccountList = root.findViewById<ViewGroup>(R.id.vg_account_list)
        val tvTotalAmount = root.findViewById<TextView>(R.id.tv_total_amount)
        // Clears the previous split before the rows are built, so an older dialog's amounts never
        // reach save.
        chooseList.clear()
        multipleTotalAccount = ""

        for (account in filterAccountList) {
            if (account.accountTypeId != Constant.ACCOUNT_TYPE_POS) {
                val childContainer = LayoutInflater.from(context).inflate(R.layout.item_list_input_account, vgAccountList, false)
                val tvName = childContainer.findViewById<TextView>(R.id.tv_name)
                val etAmount = childContainer.findViewById<EditText>(R.id.et_amount)
                val filters = arrayOfNulls<InputFilter>(1)
                filters[0] = FloorValueFilter().setDigits(2)
                etAmount.filters = filters
                tvName.text = account.name
                // Each keystroke in any row recomputes the total over all rows and rebuilds
                // chooseList through calcMultipleAccountAmount.
                etAmount.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextChange(s: CharSequence?) {
                        multipleTotalAccount = NumberUtils.toString(calcMultipleAccountAmount(vgAccountList), Constant.DEFAULT_SCALE)
                        tvTotalAmount.text = String.format("¥%s", multipleTotalAccount)
                    }
                })
                // The row's Account is stored as its tag so calcMultipleAccountAmount can recover
                // the account id.
                childContainer.tag = account
                vgAccountList.addView(childContainer)
            }
        }
        MaterialDialog.Builder(activity)
                .title("多账户收款")
                .customView(root, true)
                .positiveText("确定")
                .autoDismiss(false)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // chooseList is empty when every row is blank.
                        if (chooseList.isEmpty()) {
                            ToastUtils.show("请至少输入一个金额")
                            return
                        }
                        var totalAmount = 0.0
                        for (choose in chooseList) {
                            totalAmount += NumberUtils.toDouble(choose.price)
                        }

                        // When GoodUtil.isBeyond returns false for the summed prices, the save is
                        // refused with an out-of-range toast.
                        if (!GoodUtil.isBeyond(totalAmount)) {
                            ToastUtils.showShort("已超出数值范围！")
                            return
                        }
                        // Draft and default both go through saveDefault, which then branches on
                        // resultAction itself.
                        if (resultAction == RESULT_ACTION_DEFAULT
                                || resultAction == RESULT_ACTION_DRAFT) {
                            saveDefault()
                        } else if (resultAction == RESULT_ACTION_AGAIN) {
                            saveAgain()
                        }
                    }
                })
                .show()
    }

    /**
     * Returns the sum over all rows and rebuilds chooseList from the non-blank rows. For example,
     * two rows reading "10" and "2.5" give a total of 12.5 and two entries carrying those account
     * ids and price strings.
     */
    private fun calcMultipleAccountAmount(vgAccountList: ViewGroup): Double {
        chooseList.clear()
        var totalAmount = 0.0
        val childCount = vgAccountList.childCount
        for (i in 0 until childCount) {
            val childContainer = vgAccountList.getChildAt(i)
            val etAmount = childContainer.findViewById<EditText>(R.id.et_amount)
            totalAmount += NumberUtils.toDouble(etAmount)
            if (StringUtils.isNotBlank(etAmount.text.toString())) {
                val account = childContainer.tag as Account
                val choose = AccountLogSaveBody.Choose()
                choose.account_id = account.accountId
                choose.price = etAmount.text.toString()
                chooseList.add(choose)
            }
        }
        return totalAmount
    }

    /**
     * The chosen index sets both the shown text and expendStatus.
     */
    private fun showExpendStatusDialog() {
        MaterialDialog.Builder(this)
                .items("已支出", "未支出")
                .itemsCallbackSingleChoice(expendStatusSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                        expendStatusSelectIndex = which
                        findViewById<TextView>(R.id.tv_expend_status).text = text
                        // Index 0 gives "1", index 1 gives "0", and any other index falls back to
                        // "1".
                        expendStatus = if (which == 0) "1" else if (which == 1) "0" else "1"
                        return true
                    }
                })
                .show()
    }

    /**
     * Maps the checked button to 1 for income, 2 for outcome, 3 for purchase, 4 for other and 5
     * for agent fee, with 2 when none matches. These are the same codes onCreate reads from
     * INTENT_PAYMENT_TYPE.
     */
    private fun getSelectType(): Int {
        var selectType = 2
        if (findViewById<RadioButton>(R.id.rb_income).isChecked) {
            selectType = 1
        } else if (findViewById<RadioButton>(R.id.rb_outcome).isChecked) {
            selectType = 2
        } else if (findViewById<RadioButton>(R.id.rb_buy).isChecked) {
            selectType = 3
        } else if (findViewById<RadioButton>(R.id.rb_other).isChecked) {
            selectType = 4
        } else if (findViewById<RadioButton>(R.id.rb_agent_fee).isChecked) {
            selectType = 5
        }
        return selectType
    }

    /**
     * The shared save runs first, and this callback then decides where the user goes after a
     * successful save.
     */
    private fun saveDefault() {
        save(object : HttpObserver<Any>() {
            override fun showProgressDialog(): Context {
                return activity
            }

            override fun onSucceed(data: Any?) {
                // After a non-draft save, an unpaid purchase, other or agent-fee record opens
                // PaymentListActivity for its type.
                if (resultAction != RESULT_ACTION_DRAFT) {
                    if (expendStatus == "0") {
                        if (findViewById<RadioButton>(R.id.rb_buy).isChecked
                                || findViewById<RadioButton>(R.id.rb_other).isChecked
                                || findViewById<RadioButton>(R.id.rb_agent_fee).isChecked) {
                            PaymentListActivity.start(activity, getSelectType())
                            finish()
                            return
                        }
                    }

                    // The launching intent decides the next screen. Without AGENT_SELL_ID the log
                    // list opens. With it, RESULT_OK goes back to the caller.
                    val agentSellId = intent.getStringExtra("AGENT_SELL_ID")
                    if (agentSellId.isNullOrEmpty()) {
                        val intent = Intent(activity, AccountLogListActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        setResult(RESULT_OK)
                        finish()
                    }
                } else {
                    // A draft save always opens PaymentListActivity for the current type.
                    PaymentListActivity.start(activity, getSelectType())
                    finish()
                }
            }
        })
    }

    /**
     * Reports RESULT_OK, then starts a fresh instance on the same record type and finishes this
     * one, so the new form starts empty.
     */
    private fun saveAgain() {
        save(object : HttpObserver<Any>() {
            override fun showProgressDialog(): Context {
                return activity
            }

            override fun onSucceed(data: Any?) {
                setResult(RESULT_OK)
                val intent = Intent(activity, AccountLogAddActivity::class.java)
                intent.putExtra(Constant.INTENT_PAYMENT_TYPE, getSelectType())
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * The checks run in this order: amount, account type, batch, owner and agent batch, shop, then
     * settlement account. The first failure shows a toast and stops the save.
     */
    private fun checkData(): Boolean {
        if (StringUtils.isBlank(findViewById<EditText>(R.id.et_amount_value).text.toString())) {
            ToastUtils.show("请输入金额")
            findViewById<EditText>(R.id.et_amount_value).requestFocus()
            return false
        }
        if (accountsType == null) {
            ToastUtils.show("请选择账目类型")
            return false
        }
        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_buy
                && batchInfo == null) {
            ToastUtils.show("请选择批次号")
            return false
        }
        if ((findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_other)
                || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_agent_fee) {
            if (ownerId.isNullOrEmpty()) {
                ToastUtils.show("请选择货主")
                return false
            }

            if (agentSellId.isNullOrEmpty()) {
                ToastUtils.show("请选择代卖批次")
                return false
            }
        }
        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_income
                || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_outcome) {
            if (shop == null) {
                ToastUtils.show("请选择门店")
                return false
            }
        }
        // Only purchase, other and agent-fee records need an account, and they skip this check
        // when expendStatus is "0". Income and outcome are never checked for an account here.
        if (account == null && expendStatus != "0") {
            if (findViewById<RadioButton>(R.id.rb_buy).isChecked
                    || findViewById<RadioButton>(R.id.rb_other).isChecked
                    || findViewById<RadioButton>(R.id.rb_agent_fee).isChecked) {
                ToastUtils.show("请选择结算账户")
                return false
            }
        }
        return true
    }

    /**
     * Saves nothing unless checkData passes. It then builds one body and sends it to the endpoint
     * that matches the checked button.
     */
    private fun save(subscriber: HttpObserver<Any>) {
        if (!checkData()) {
            return
        }
        val amount = findViewById<EditText>(R.id.et_amount_value).text.toString()
        // Copies the type field into a local before building the body.
        val type = type
        val payment_type = accountsType?.payment_type_id
        val account_id = account?.accountId

        val body = AccountLogSaveBody()
        body.type = type.toString()
        body.payment_type = payment_type
        body.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.shop_id = shop?.shop_id

        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_income
                || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_outcome) {
            // Deal object, state and voucher images apply only to income and outcome. State is "3"
            // for a draft and "0" otherwise.
            body.deal_user_type = dealUserType
            body.deal_user_id = dealUserId
            body.state = if (resultAction == RESULT_ACTION_DRAFT) "3" else "0"
            if (uploadImageList.isNotEmpty()) {
                val list = ArrayList<UploadImageEntity>()
                list.clear()
                // Only entries with a non-empty filename are sent. An upload whose response had no
                // filename was stored with "" and is skipped here.
                for (entity in uploadImageList) {
                    if (!TextUtils.isEmpty(entity.filename)) {
                        list.add(entity)
                    }
                }
                body.voucher_image = list
            }
        }

        // Other and agent-fee records carry the owner, container, agent sell id and paid state.
        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_other
                || findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_agent_fee) {
            body.owner_id = ownerId
            body.container_no = containerNo
            body.agent_sell_id = agentSellId
            body.is_pay = expendStatus
        } else if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_buy) {
            body.batch_number = batchInfo?.batch_number
            body.deal_user_type = "1"
            body.is_pay = expendStatus
        } else {
            // Income and outcome send the owner and container explicitly as null.
            body.owner_id = null
            body.container_no = null
        }

        // The multi-account case sends the dialog total as the amount, sets more_account_flag to
        // "1", and attaches the per-account split in place of a single account id.
        if (account_id == "-1") {
            body.amount = multipleTotalAccount
            body.more_account_flag = "1"
            body.chooseList = chooseList
        } else {
            body.amount = amount
            body.account_id = account_id
        }

        // Other, purchase and agent fee each post to their own endpoint. Income and outcome use
        // the plain save.
        if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_other) {
            AccountLogService.saveByOther(body)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(subscriber)
        } else if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_buy) {
            AccountLogService.saveByBuy(body)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(subscriber)
        } else if (findViewById<RadioGroup>(R.id.rg_type).checkedRadioButtonId == R.id.rb_agent_fee) {
            AccountLogService.saveByAgentFee(body)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(subscriber)
        } else {
            AccountLogService.save(body)
                    .compose(ResponseTransformer.transform())
                    .compose(bindUntilDestroy())
                    .subscribe(subscriber)
        }
    }

    /**
     * Results are matched by request code. Each branch casts its extra and replaces only its own
     * field and label. Only the account and account-type branches also require RESULT_OK; the
     * others need only non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4117
                && data != null) {
            shop = data.getSerializableExtra("shop") as Shop
            findViewById<TextView>(R.id.tv_shop).text = shop?.name
        } else if (requestCode == 4115
                && resultCode == RESULT_OK
                && data != null) {
            // Picking an account with id "-1" here switches the save buttons to the multi-account
            // flow.
            account = data.getSerializableExtra("account") as Account
            findViewById<TextView>(R.id.tv_account).text = account?.name
        } else if (requestCode == 4119
                && resultCode == RESULT_OK
                && data != null) {
            accountsType = data.getSerializableExtra("accountsType") as AccountsType
            findViewById<TextView>(R.id.tv_accounts_type).text = accountsType?.name
        } else if (requestCode == 4129
                && data != null) {
            batchInfo = data.getSerializableExtra("batchInfo") as BatchInfo
            findViewById<TextView>(R.id.tv_batch).text = batchInfo?.batch_number
        } else if (requestCode == 4131
                && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplier_id
            dealUserName = supplier.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == 4096
                && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.custom_id
            dealUserName = customer.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == 4132
                && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            dealUserId = owner.owner_id
            dealUserName = owner.name
            findViewById<TextView>(R.id.tv_deal_user).text = dealUserName
        } else if (requestCode == 188) {
            // 图片选择
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4423
                && data != null) {
            // Stores the owner and agent batch picked for other and agent-fee records, and shows
            // the name and container number together.
            ownerId = data.getStringExtra("ownerId")
            ownerName = data.getStringExtra("ownerName")
            agentSellId = data.getStringExtra("agentSellId")
            containerNo = data.getStringExtra("containerNo")
            findViewById<TextView>(R.id.tv_owner).text = "$ownerName  $containerNo"
        }
    }

    /**
     * Uploads one image and, on success, appends the result and calls itself for the next index.
     * With 3 selected images it runs for 0, 1 and 2, then stops because 3 > 3 is false. A missing
     * file, a failed upload or a null response stops the chain, and later images are not uploaded.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Every voucher image is uploaded with the "product" type.
        val type = "product"
        UploadService.image(file, type)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String?>>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                    }

                    override fun onSucceed(data: Map<String, String?>?) {
                        ToastUtils.showShort("上传成功")
                        if (data != null) {
                            val uploadImageEntity = UploadImageEntity()
                            // Both path and url take the returned "url". The preview reads path,
                            // while localPath keeps the picker's original path. A missing filename
                            // is stored as "".
                            uploadImageEntity.path = data["url"]
                            uploadImageEntity.url = data["url"]
                            uploadImageEntity.localPath = getImagePrimaryPath(position)
                            uploadImageEntity.filename = data["filename"] ?: ""
                            uploadImageList.add(uploadImageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            if (selectImage.size > position + 1) {
                                uploadImageData(position + 1, getImagePath(position + 1))
                            }
                        }
                    }
                })
    }

    /**
     * Returns the original picker path, kept as the entry's localPath.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * Picks the file to upload. A compressed copy wins, then a cropped copy, then the original
     * path.
     */
    private fun getImagePath(position: Int): String {
        var path: String
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            path = selectImage[position].cutPath
        } else if (selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过
            path = selectImage[position].compressPath
        } else if (selectImage[position].isCut) {
            // 原图
            path = if (selectImage[position].isCompressed) {
                selectImage[position].compressPath
            } else {
                selectImage[position].path
            }
        } else {
            path = selectImage[position].path
        }
        return path
    }

    /**
     * Requests storage and camera permissions, then opens multi-select gallery picking limited to
     * the number of free slots. The selection returns with request code 188.
     */
    fun judgePermission() {
        // Free slots are 3 minus the number already uploaded. For example, 2 uploaded images leave
        // room for 1 more.
        val num = if (!uploadImageList.isNullOrEmpty() && uploadImageList.size > 0) {
            3 - uploadImageList.size
        } else {
            3
        }
        val rxPermission = RxPermissions(this)
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        if (aBoolean == true) {
                            // 进入相册
                            PictureSelector.create(this@AccountLogAddActivity)
                                    .openGallery(1)// 图片
                                    .setImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                                    .setCompressEngine(ImageFileCompressEngine())
                                    .setSandboxFileEngine(MeSandboxFileEngine())
                                    .isPageSyncAlbumCount(true)
                                    .setQueryFilterListener(OnQueryFilterListener { false })
                                    .setSelectionMode(2) // 多选
                                    .isDisplayCamera(true)
                                    .isPreviewImage(true)
                                    .setMaxSelectNum(num)
                                    .forResult(188)
                        } else {
                            // Any denial shows a toast and opens no picker.
                            ToastUtils.showShort("读取内存卡权限被拒绝")
                        }
                    }
                })
    }

    companion object {
        /**
         * TYPE_INCOME for INCOME
         * TYPE_OUTCOME for OUTCOME
         */
        private const val TYPE_INCOME = 1
        /**
         * save sends these values as strings in body.type.
         */
        private const val TYPE_OUTCOME = 2
        /**
         * resultAction values. DRAFT is 3, so it is distinct from DEFAULT (0) and AGAIN (1).
         */
        private const val RESULT_ACTION_DEFAULT = 0
        private const val RESULT_ACTION_AGAIN = 1
        private const val RESULT_ACTION_DRAFT = 3
    }
}
