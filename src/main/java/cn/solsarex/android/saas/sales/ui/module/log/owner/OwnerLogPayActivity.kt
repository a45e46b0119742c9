/*
 * Records a payment to an owner: it collects amount, discount, settlement accounts, prepaid
 * write-off, date, note and images, then posts them through OwnerLogPayPresenter. Intent extras
 * set by start seed the owner, payable amount, debit notes and prepaid balance. onActivityResult
 * handles three returning screens: shop, image picker and prepaid order selection. The presenter's
 * results arrive through returnAccountListResult and returnUploadImageResult. accountList,
 * accountId, isMultipleAccount and advancePaymentOrderCheckList are shared by the click handlers,
 * checkData and buildBody, and the pay button runs checkData before buildBody.
 */
package cn.solsarex.android.saas.sales.ui.module.log.owner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.AdvancePaymentOrderSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardMultipleAccountLog
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_owner_log_pay.*

class OwnerLogPayActivity : ToolbarActivity() {
    override fun onCreateToolbarTitle(): CharSequence {
        return "货主付款"
    }


    // Created on first use, from initView's handlers or from getAccountList in onCreate.
    private val presenter by lazy { OwnerLogPayPresenter(this) }
    // Lazy, so the adapter is built only when first used in initView, after accountList below has
    // been initialized. It wraps that same list, so changing accountList and calling
    // notifyDataSetChanged refreshes the grid.
    private val accountAdapter by lazy { AccountSelectDialogAdapter(accountList) }
    // Server accounts plus a trailing "more" entry added by returnAccountListResult. The
    // multi-account dialog writes each entry's price here, and buildBody reads it back.
    private val accountList = ArrayList<Account>()
    // Uploaded images shown in rcy_image. Only entries with a non-empty filename are sent in
    // buildBody.
    private var uploadImageList = ArrayList<UploadImageEntity>()
    // The latest picker batch. Its indexes are the position values passed to
    // presenter.uploadImageData and returnUploadImageResult.
    private var selectImage = ArrayList<LocalMedia>()

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    private var ownerId: String? = null
    private var ownerName: String? = null
    private var isLogPaySelect = false // 订单选择页面过来
    // Set once from the TotalAmount extra and never reduced by a discount. The discounted figure
    // only lives in tv_payable_amount.
    private var payToAmount: String? = null // 实够应付
    // Stays null until the discount dialog confirms. A later confirm replaces the value instead of
    // adding to it.
    private var discountAmount: String? = null // 优惠金额
    // Set only by tapping a regular account. It is cleared when the shop changes.
    private var accountId: String? = null
    // Becomes true only when the multi-account dialog confirms, which also locks et_amount.
    // Tapping a regular account or changing the shop resets it.
    private var isMultipleAccount = false
    // Starts from shared preferences and is replaced by the shop picker. checkData rejects an
    // empty value.
    private var shopId: String? = null
    // Prepaid orders picked on the selection screen, each carrying the amount to write off.
    private val advancePaymentOrderCheckList = ArrayList<AdvancePaymentListEntity>()

    companion object {
        // Puts the extras that initView and buildBody read back, so the keys must stay in sync.
        // The caller gets its result under request code 4375. PayList is used only when
        // isLogPaySelect is true.
        fun start(
            context: Activity,
            ownerId: String?,
            ownerName: String?,
            isLogPaySelect: Boolean?,
            totalAmount: Double,
            payList: java.util.ArrayList<MultiDebitNote>?,
            unUsedPrepareAmount: String?,
            isHavePrepare: String?,
        ) {
            val intent = Intent(context, OwnerLogPayActivity::class.java)
            intent.putExtra("object_id", ownerId)
            intent.putExtra("OwnerName", ownerName)
            intent.putExtra(Constant.INTENT_BOOLEAN, isLogPaySelect)
            intent.putExtra("TotalAmount", totalAmount)
            intent.putExtra("PayList", payList)
            intent.putExtra("unUsedPrepareAmount", unUsedPrepareAmount)
            intent.putExtra("isHavePrepare", isHavePrepare)
            context.startActivityForResult(intent, 4375)
        }
    }

    // initView must run first because it loads shopId from preferences, and getAccountList sends
    // that shopId to the presenter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_owner_log_pay)

        initView()
        getAccountList()
    }

    private fun initView() {
        // Caps the note at 100 characters and filters emoji input.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        ownerId = intent.getStringExtra("object_id")
        ownerName = intent.getStringExtra("OwnerName")
        isLogPaySelect = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)

        // A missing TotalAmount extra gives 0.0.
        payToAmount = NumberUtils.toStringDecimal(intent.getDoubleExtra("TotalAmount", 0.0))

        tv_owner_name.text = ownerName

        // Uses the shop saved in preferences as the default. It may be empty until the user picks
        // one.
        shopId = SpUtils.getString("sp_shop_id")
        tv_shop_name.text = SpUtils.getString("sp_shop_name")

        // Shop picking returns under request code 4117, which onActivityResult uses to reset the
        // accounts.
        ll_shop.setOnClickListener {
            val intent = Intent(activity, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, 4117)
        }

        tv_payable_amount.text = payToAmount

        // The dialog gets the undiscounted payToAmount and the previous discount. On confirm, the
        // displayed payable is recomputed with NumberUtils.sub from the unchanged payToAmount.
        // Confirming twice therefore never applies two discounts.
        btn_discount.setOnClickListener {
            KeyBoardHelperDiscountLog().createDialog(this)
                .setOnClickListener_2(object : KeyBoardHelperDiscountLog.OnClickListener {
                    override fun onConfirm(discountAmount: String) {
                        this@OwnerLogPayActivity.discountAmount = discountAmount
                        tv_payable_amount.text =
                            NumberUtils.toStringDecimal(
                                NumberUtils.sub(
                                    NumberUtils.toString(payToAmount),
                                    NumberUtils.toString(this@OwnerLogPayActivity.discountAmount)
                                )
                            )
                        tv_amount_discount.text = String.format("已优惠: %s", discountAmount)
                    }
                })
                .setGoodAttr(
                    payToAmount,
                    discountAmount
                )
                .show()
        }

        // 预收款
        val isAdvancePayment = intent.getStringExtra("isHavePrepare") == "1"
        // The balance comes from the unUsedPrepareAmount extra. The prepaid section is visible
        // only when isHavePrepare equals "1"; any other value, or no extra at all, hides it.
        tv_advance_payment_balance.text =
            "余额：¥" + NumberUtils.toStringDecimal(intent.getStringExtra("unUsedPrepareAmount"))
        ll_advance_payment.visibility = if (isAdvancePayment) View.VISIBLE else View.GONE
        // rg_type's listener fires only when the radio choice changes. So turning the switch on
        // re-applies the current radio state by hand. Turning it off hides the type and order rows
        // but leaves their contents in place.
        sv_advance_payment.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                ll_advance_payment_type.visibility = View.VISIBLE
                ll_select_order.visibility = View.VISIBLE
                if (rb_amount.isChecked) {
                    ll_select_order.isEnabled = false
                    tv_select_order.visibility = View.GONE
                    et_advance_payment_amount.visibility = View.VISIBLE
                } else {
                    ll_select_order.isEnabled = true
                    tv_select_order.visibility = View.VISIBLE
                    et_advance_payment_amount.visibility = View.GONE
                }
            } else {
                ll_advance_payment_type.visibility = View.GONE
                ll_select_order.visibility = View.GONE
            }
        }
        // Amount mode shows a free amount field and makes the order row unclickable. Order mode
        // does the reverse.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rb_amount) {
                ll_select_order.isEnabled = false
                tv_select_order.visibility = View.GONE
                et_advance_payment_amount.visibility = View.VISIBLE
            } else if (checkedId == R.id.rb_order) {
                ll_select_order.isEnabled = true
                tv_select_order.visibility = View.VISIBLE
                et_advance_payment_amount.visibility = View.GONE
            }
        }
        // Passes the current selection so it can be edited. The 4416 branch of onActivityResult
        // replaces the list with the returned checkList.
        ll_select_order.setOnClickListener {
            AdvancePaymentOrderSelectActivity.start(
                this,
                ownerId,
                advancePaymentOrderCheckList,
                1
            )
        }
        // Both amount fields share one filter array holding a FloorValueFilter configured with
        // setDigits(2). The write-off field also accepts only digits and dots.
        et_advance_payment_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        val filters = arrayOfNulls<InputFilter>(1)
        filters[0] = FloorValueFilter().setDigits(2);
        et_advance_payment_amount.filters = filters
        et_amount.filters = filters

        // Copies the displayed payable, which already reflects any discount, and moves the cursor
        // to the end.
        btn_all_pay.setOnClickListener {
            et_amount.setText(tv_payable_amount.text)
            et_amount.setSelection(et_amount.length())
        }

        rcy_account.layoutManager = GridLayoutManager(this, 3)
        rcy_account.adapter = accountAdapter
        accountAdapter.setSelect(true)
        accountAdapter.setLog(true)
        rcy_account.isNestedScrollingEnabled = false
        // The "more" entry opens the multi-account dialog instead of selecting an id. Multi mode
        // only takes effect if that dialog confirms. A regular account re-enables manual amount
        // entry and leaves multi mode. In both cases the highlight moves to the tapped item.
        accountAdapter.setOnItemClickListener { adapter, _, position ->
            val account = adapter.getItem(position) as Account

            if ("more" == account.accountTypeId) {
                showMultipleAccountList()
            } else {
                et_amount.isEnabled = true
                isMultipleAccount = false
                accountId = account.accountId
            }
            accountAdapter.initPosition = position
            accountAdapter.notifyDataSetChanged()
        }

        // Defaults to the date saved in preferences. buildBody sends the displayed text as tdate.
        tv_date.text = SpUtils.getString("sp_tdate")

        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(fragmentManager, object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    tv_date.text = date
                }
            }, tv_date.text.toString())
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_close, R.id.iv_add)
        // iv_add starts the permission and picker flow. iv_close drops the entry at that adapter
        // position.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_close) {
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Builds the preview from entries that have a path. The position check keeps the index
        // inside that list.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    data.add(localMedia)
                }
            }
            if (position < data.size) {
                PictureSelector.create(this@OwnerLogPayActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, data)
            }
        }

        // Nothing is sent unless every check in checkData passes.
        btn_pay.setOnClickListener {
            if (checkData()) {
                presenter.savePayOrder(buildBody())
            }
        }

    }

    // Uses whatever shopId is current, both at startup and after a shop change.
    private fun getAccountList() {
        presenter.getAccountList(shopId)
    }

    // Replaces the whole list, which drops any prices set earlier. It always appends the "more"
    // pseudo account last, and the click listener detects it by accountTypeId.
    fun returnAccountListResult(it: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(it)
        val account = Account("more", "多账户")
        account.accountTypeId = "more"
        accountList.add(account)
        accountAdapter.notifyDataSetChanged()
    }

    // The dialog gets the full list, "more" entry included. On confirm, prices are copied onto
    // entries by matching accountId, and entries the dialog did not return keep their old price.
    // Then multi mode is set, et_amount is locked and the total is written into it.
    private fun showMultipleAccountList() {
        KeyBoardMultipleAccountLog().createDialog(this, accountList)
            .setOnClickListener_2(object : KeyBoardMultipleAccountLog.OnClickListener {
                override fun onConfirm(accounts: ArrayList<Account>) {
                    accountList.forEach { item ->
                        accounts.forEach { subItem ->
                            if (item.accountId == subItem.accountId) {
                                item.price = subItem.price
                            }
                        }
                    }
                    isMultipleAccount = true
                    et_amount.isEnabled = false
                    count()
                }
            })
            .show()
    }

    private fun count() {
        var count = 0.0
        for (bean in accountList) {
            count += NumberUtils.toDouble(bean.price)
        }
        et_amount.setText(NumberUtils.toStringDecimal(count))
    }

    // The original file path, stored as localPath on the uploaded entry.
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    // Picks the file to upload. Cut and compressed uses compressPath, cut only uses cutPath,
    // compressed only uses compressPath, and anything else uses the original path.
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCut) {
            if (selectImage[position].isCompressed) {
                // 裁剪过,压缩过,取压缩路径
                selectImage[position].compressPath
            } else {
                // 裁剪过,未压缩,取裁剪后路径
                selectImage[position].cutPath
            }
        } else if (selectImage[position].isCompressed || selectImage[position].isCut && selectImage[position].isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].compressPath
        } else {
            // 原图
            selectImage[position].path
        }
    }

    // Stores the returned url as both path and url, and defaults a missing filename to an empty
    // string. Then it uploads the next index, so a batch goes up one at a time. With 3 selected,
    // index 0 triggers 1, 1 triggers 2, and 2 stops because the size 3 is not greater than 3.
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = t["url"]
        uploadImageEntity.url = t["url"]

        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = t["filename"] ?: ""

        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    private fun buildBody(): OwnerLogPaySaveBody {
        val body = OwnerLogPaySaveBody()
        // The undiscounted total. The discount is sent separately as discount_amount.
        body.amount_payable = (payToAmount) // 实够应付
        body.deal_user_type = "3" // 3货主
        body.deal_user_id = (ownerId) // deal_user_id 那个和deal_user_type对应用
        body.shop_id = (shopId)
        body.tdate = (tv_date.text.toString())
        // Type "1" is used when the screen was opened from order selection, "2" otherwise.
        body.type = (if (isLogPaySelect) "1" else "2") // 1货主划账 2货主付款
        // This local list shadows the field, so the loop below reads the field through
        // this.accountList.
        val accountList = ArrayList<Account>()
        if (isMultipleAccount) {
            // Only accounts with a non-empty price are sent. The "more" entry is skipped unless it
            // has a price, and each sent amount is its formatted price.
            accountList@ for (bean in this.accountList) {
                if (bean.price.isNullOrEmpty()) {
                    continue@accountList
                }
                bean.amount = NumberUtils.toStringDecimal(bean.price)
                accountList.add(bean)
            }
        } else {
            // Single mode sends one account with the typed amount. accountId can be null here when
            // et_amount was empty, because checkData asks for an account only when an amount was
            // typed.
            val account = Account()
            account.accountId = accountId // 账户id
            account.amount = NumberUtils.toStringDecimal(et_amount.text.toString()) // 金额
            accountList.add(account)
        }

        body.accounts = accountList // 结算账户数组 格式`[{"accountId":account,"amount":amount},{...},...]

        // Entries whose upload gave no filename are left out.
        val imageList = ArrayList<UploadImageEntity>()
        imageList.clear()
        for (bean in uploadImageList) {
            if (!TextUtils.isEmpty(bean.filename)) {
                imageList.add(bean)
            }
        }
        body.images = imageList

        // Debit notes are attached only in order-selection mode, and only when the PayList extra
        // is present.
        if (isLogPaySelect) {
            val list =
                intent.getSerializableExtra("PayList") as ArrayList<MultiDebitNote>?
            if (list != null) {
                body.orders = list
            }
        }

        body.note = (et_note.text.toString())

        body.discount_amount = (NumberUtils.toStringDecimal(this.discountAmount)) // 优惠金额
        // Write-off is sent only while the switch is on. Amount mode sends prepare_type "2" with
        // the typed text. Order mode sends "1" with each order's amount and their sum, so orders
        // of 100 and 50.25 give a total of 150.25.
        if (sv_advance_payment.isChecked) {
            if (rb_amount.isChecked) {
                body.prepare_type = ("2")
                body.total_prepare_used_amount = (et_advance_payment_amount.text.toString()) // 核销金额
            } else if (rb_order.isChecked) {
                body.prepare_type = ("1")
                val prepareOrders = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
                advancePaymentOrderCheckList.forEach {
                    val bean = CustomerReceiptsBody.PrepareOrdersEntity()
                    bean.id = it.id
                    bean.this_used_amount = it.amount
                    prepareOrders.add(bean)
                }
                if (!prepareOrders.isNullOrEmpty()) {
                    body.prepareOrders = prepareOrders

                    var count = 0.0
                    prepareOrders.forEach {
                        count += NumberUtils.toDouble(it.this_used_amount)
                    }
                    body.total_prepare_used_amount = NumberUtils.toStringDecimal(count)
                }
            }
        }
        return body
    }

    // Checks run in order, and the first failure shows a toast and returns false.
    private fun checkData(): Boolean {
        if (sv_advance_payment.isChecked && rb_amount.isChecked) {
            if (et_advance_payment_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请输入核销金额")
                return false
            }
        }
        if (sv_advance_payment.isChecked && rb_order.isChecked && advancePaymentOrderCheckList.isEmpty()) {
            ToastUtils.show("请选择预收款单")
            return false
        }
        // Each selected prepaid order must carry a write-off amount.
        if (sv_advance_payment.isChecked && rb_order.isChecked && !advancePaymentOrderCheckList.isEmpty()) {
            advancePaymentOrderCheckList.forEach {
                if (it.amount.isNullOrEmpty()) {
                    ToastUtils.show("核销金额不能为空")
                    return false
                }
            }
        }
        // With prepaid off, a zero payment is rejected unless NumberUtils.sub of payToAmount and
        // discountAmount returns 0.0.
        if (!sv_advance_payment.isChecked) {
            if (NumberUtils.toDouble(et_amount.text) == 0.0 && NumberUtils.sub(
                        NumberUtils.toDouble(
                            payToAmount
                        ), NumberUtils.toDouble(discountAmount)
                ) != 0.0
            ) {
                ToastUtils.show("付款金额不能为0！")
                return false
            }
        }
        if (TextUtils.isEmpty(shopId)) {
            ToastUtils.show("请选择门店！")
            return false
        }
        // A settlement account is required only in single-account mode with a non-empty amount.
        if (TextUtils.isEmpty(accountId) && !isMultipleAccount && !et_amount.text.isNullOrEmpty()) {
            ToastUtils.show("请选择结算账户！")
            return false
        }
        return true
    }

    // If the preferences flag shows earlier consent, the presenter's permission check runs
    // directly. Otherwise it runs only after the dialog confirms with type 2. This method does not
    // write the consent flag.
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            presenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        presenter.judgePermission(uploadImageList)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // A new shop invalidates the account grid. So the selection, accountId and multi mode
            // are cleared and the accounts are fetched again for the new shop.
            4117 -> {
                data?.let {
                    val shop = data.getSerializableExtra("shop") as Shop
                    this.shopId = shop.shop_id
                    tv_shop_name.text = shop.name

                    accountAdapter.initPosition = -1
                    accountId = null
                    isMultipleAccount = false
                    getAccountList()
                }
            }
            // Replaces the picker batch and starts the upload chain at index 0. Earlier uploaded
            // entries stay, because returnUploadImageResult appends to uploadImageList.
            188 -> {
                val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                if (!result.isNullOrEmpty() && result.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(result)
                    presenter.uploadImageData(0, getImagePath(0))
                }
            }
            // Replaces the selected prepaid orders and shows their summed amount. For example,
            // "30" and "12.5" show 42.5, and the text is cleared when nothing is selected.
            4416 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val checkList =
                        data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
                    advancePaymentOrderCheckList.clear()
                    if (checkList != null) {
                        advancePaymentOrderCheckList.addAll(checkList)
                    }
                    if (!advancePaymentOrderCheckList.isNullOrEmpty()) {
                        var count = 0.0
                        advancePaymentOrderCheckList.forEach {
                            count += NumberUtils.toDouble(it.amount)
                        }
                        tv_select_order.text = "¥" + NumberUtils.toStringDecimal(count)
                    } else {
                        tv_select_order.text = null
                    }
                }
            }
        }
    }


}
