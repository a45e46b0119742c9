/*
 * Collects a supplier payment and submits it through the presenter. The payment covers the amount
 * due, an optional discount, one or several settlement accounts, an optional use of advance
 * payments, a date, a note and uploaded images. The amount due comes from the launching intent's
 * total, or from the owed amount fetched in getOwed when shopFlag is set. Images upload one at a
 * time: onActivityResult starts index 0 and returnUploadImageResult starts each next index, with
 * uploadingPrimaryPath tying each result to its source media. checkData must pass before buildBody
 * turns the fields and view state into an OwnerLogPaySaveBody.
 */
package cn.solsarex.android.saas.sales.ui.module.log.supplier

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AdvancePaymentListEntity
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.OwedAmount
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.log.OwnerLogPaySaveBody
import cn.solsarex.android.saas.sales.service.SupplierLogService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.AdvancePaymentOrderSelectActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.FloorValueFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardMultipleAccountLog
import cn.solsarex.android.saas.sales.util.keyboard.KeyBoardHelperDiscountLog
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_supplier_log_pay2.*

import java.io.Serializable

class SupplierLogPayActivity : ToolbarActivity() {

    /**
     * Created lazily on first use, which happens when getAccountList runs during onCreate.
     */
    private val presenter by lazy { SupplierLogPayPresenter(this) }

    private var supplierId: String? = null
    private var supplierName: String? = null
    /**
     * Amount due before discount. It comes from the TotalAmount extra when shopFlag is false,
     * otherwise from getOwed. The discount dialog, checkData and buildBody all read it, and a
     * discount never changes it.
     */
    var payToAmount: String? = null
    /**
     * Null until the discount dialog confirms a value; buildBody sends "0" when the value is "-".
     */
    var discountAmount: String? = null //优惠金额

    /**
     * Account chosen in single-account mode. It is cleared when the shop changes, and checkData
     * requires it when an amount is typed and multi-account mode is off.
     */
    private var accountId: String? = null
    private var shopId: String? = null
    /**
     * When true, buildBody sends type "1" and attaches the PayList orders from the intent;
     * otherwise it sends type "2".
     */
    private var isLogPaySelect = false //是否为单据核销

    /**
     * Wraps the same accountList instance, so returnAccountListResult can clear and refill that
     * list and then just notify the adapter.
     */
    private val accountAdapter: AccountSelectDialogAdapter by lazy { AccountSelectDialogAdapter(accountList as MutableList<Account>) }
    private val accountList = arrayListOf<Account>()
    /**
     * Rows shown by uploadImageAdapter. Each row holds the server url and filename plus the
     * localPath of its source media, and only rows with a non-empty filename are submitted.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Media returned by the picker, replaced on each pick; an index into this list is the upload
     * position passed to the presenter.
     */
    private var selectImage = ArrayList<LocalMedia>()
    // Original path of the media whose upload is in progress.
    private var uploadingPrimaryPath = ""
    /**
     * Set when the multi-account dialog is confirmed and cleared when a single account or a new
     * shop is chosen; while set, et_amount is disabled and holds the summed prices.
     */
    private var isMultipleAccount = false

    /**
     * Advance payment orders chosen in the selector, replaced by the result under request code
     * 4416 and passed back to the selector on the next open.
     */
    private val advancePaymentOrderCheckList = arrayListOf<AdvancePaymentListEntity>()

    private var shopFlag = false

    companion object {
        /**
         * Launches the screen for a result; initView reads these extras, and buildBody reads
         * PayList later.
         */
        fun start(
            context: Activity, supplierId: String?, supplierName: String?,
            isLogPaySelect: Boolean?, totalAmount: Double, payList: ArrayList<MultiDebitNote>?, shopFlag: Boolean
        ) {
            val intent = Intent(context, SupplierLogPayActivity::class.java)
            intent.putExtra("object_id", supplierId)
            intent.putExtra("supplierName", supplierName)
            // The cast makes putExtra take the Serializable overload, since a nullable Boolean
            // cannot use the boolean one; a null value is read back as false by initView's
            // getBooleanExtra default.
            intent.putExtra(Constant.INTENT_BOOLEAN, isLogPaySelect as Serializable?)
            intent.putExtra("TotalAmount", totalAmount)
            intent.putExtra("PayList", payList)
            intent.putExtra("shop_flag", shopFlag)
            context.startActivityForResult(intent, 4375)
        }
    }

    override fun onCreateToolbarTitle(): CharSequence = "供应商付款"

    /**
     * initView must run first because it reads supplierId and shopId, which getOwed and
     * getAccountList send to the server.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_supplier_log_pay2)
        initView()
        getOwed()
        getAccountList()
    }

    /**
     * The original path serves as the identity of a picked media; deletion compares it with
     * UploadImageEntity.localPath.
     */
    private fun getImagePrimaryPath(position: Int): String = selectImage[position].path

    /**
     * Picks the file to upload: the cropped path when cut but not compressed, the compressed path
     * whenever compressed, and otherwise the original path.
     */
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) selectImage[position].cutPath
        else if (selectImage[position].isCompressed) selectImage[position].compressPath
        else if (selectImage[position].isCut && selectImage[position].isCompressed) selectImage[position].compressPath
        else selectImage[position].path
    }

    /**
     * Appends a row built from the upload result, using "url" for both path and url and an empty
     * filename if none is returned, then uploads the next picked media. With three images, the
     * result for 0 starts 1, the result for 1 starts 2, and the result for 2 stops because 3 is
     * not greater than 3.
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val uploadImage = UploadImageEntity()
        uploadImage.path = t["url"]
        uploadImage.url = t["url"]
        uploadImage.localPath = uploadingPrimaryPath
        uploadImage.filename = t["filename"] ?: ""
        uploadImageList.add(uploadImage)
        uploadImageAdapter?.notifyDataSetChanged()
        // 递归上传图片
        if (selectImage.size > position + 1) {
            // This must be set before the upload call, because the handler for that upload reads
            // it as the new row's localPath.
            uploadingPrimaryPath = getImagePrimaryPath(position + 1)
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    private fun initView() {
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        supplierId = intent.getStringExtra("object_id")
        supplierName = intent.getStringExtra("supplierName")
        isLogPaySelect = intent.getBooleanExtra(Constant.INTENT_BOOLEAN, false)
        tv_supplier_name.text = supplierName
        shopFlag = intent.getBooleanExtra("shop_flag", false)
        shopId = SpUtils.getString("sp_shop_id")
        tv_shop_name.text = SpUtils.getString("sp_shop_name")
        // With shopFlag set, the payable stays empty here until getOwed fills it from the server.
        if (!shopFlag) {
            payToAmount = NumberUtils.toStringDecimal(intent.getDoubleExtra("TotalAmount", 0.0))
            tv_payable_amount.text = payToAmount
        }

        // The dialog is seeded with payToAmount and the current discount. On confirm, the payable
        // shown becomes payToAmount minus the discount (100 and 15.5 give 84.5), and a later
        // discount again subtracts from the unchanged payToAmount.
        btn_discount.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                KeyBoardHelperDiscountLog().createDialog(this@SupplierLogPayActivity)
                    .setOnClickListener(object : KeyBoardHelperDiscountLog.OnClickListener {
                        override fun onConfirm(discountAmount: String) {
                            this@SupplierLogPayActivity.discountAmount = discountAmount
                            tv_payable_amount.text = NumberUtils.toStringDecimal(
                                NumberUtils.sub(
                                    NumberUtils.toString(payToAmount),
                                    NumberUtils.toString(this@SupplierLogPayActivity.discountAmount)
                                )
                            )
                            tv_amount_discount.text =
                                String.format("已优惠: %s", discountAmount)
                        }
                    })
                    .setGoodAttr(payToAmount, discountAmount).show()
            }
        })

        // Shows or hides the advance payment rows. When the section opens, the same
        // amount-versus-order layout as the rg_type listener is reapplied, so the view matches
        // whichever radio button is already checked.
        sv_advance_payment.setOnCheckedChangeListener { buttonView, isChecked ->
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

        // Amount mode shows the typed-amount field and disables the order picker row; order mode
        // does the reverse.
        rg_type.setOnCheckedChangeListener { group, checkedId ->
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

        ll_select_order.setOnClickListener {
            AdvancePaymentOrderSelectActivity.start(this, supplierId, advancePaymentOrderCheckList, 2)
        }

        // Allows only digits and a dot, and both amount fields share one filter array that limits
        // input to two decimals.
        et_advance_payment_amount.keyListener = DigitsKeyListener.getInstance("0123456789.")
        val filterList = arrayOf<InputFilter>(
            FloorValueFilter().setDigits(2)
        )
        et_advance_payment_amount.filters = filterList
        et_amount.filters = filterList

        // 全部付款
        btn_all_pay.setOnClickListener {
            et_amount.setText(tv_payable_amount.text)
            et_amount.setSelection(et_amount.length())
        }
        rcy_account.layoutManager = GridLayoutManager(this, 3)
        rcy_account.adapter = accountAdapter
        accountAdapter.setSelect(true)
        accountAdapter.setLog(true)
        rcy_account.isNestedScrollingEnabled = false
        // The "more" entry that returnAccountListResult appends opens the multi-account dialog.
        // Any other account switches back to single mode and re-enables the amount field. In both
        // cases the tapped cell becomes the highlighted one.
        accountAdapter.setOnItemClickListener { adapter, view, position ->
            val account = adapter.getItem(position) as Account
            if ("more" == account.accountTypeId) {
                showMultipleAccountList()
            } else {
                et_amount.isEnabled = true
                isMultipleAccount = false
                accountId = account.accountId
            }
            accountAdapter.setInitPosition(position)
            accountAdapter.notifyDataSetChanged()
        }
        // The default date comes from preferences, and the picker opens at whatever date is
        // currently shown.
        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener {
            DatePickerDialogUtils.show(
                fragmentManager,
                object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tv_date.text = date
                    }
                },
                tv_date.text.toString()
            )
        }

        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.ll_del, R.id.ll_add)
        // Deletion removes the first picked media whose original path equals the row's localPath,
        // then removes the row itself.
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ll_add) {
                showPermissionDialog()
            } else if (view.id == R.id.ll_del) {
                for (i in selectImage.indices) {
                    if (uploadImageList[position].localPath == getImagePrimaryPath(i)) {
                        selectImage.removeAt(i)
                        break
                    }
                }
                uploadImageList.removeAt(position) // 删除上传图片
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Builds a preview list from rows with a non-empty path and opens it at the tapped
        // position, but only when that position falls inside the list.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val selectList = ArrayList<LocalMedia>()
            for (entity in uploadImageList) {
                if (TextUtils.isEmpty(entity.path)) continue
                val media =  LocalMedia()

                media.path = entity.path

                selectList.add(media)
            }
            if (position < selectList.size) {
                PictureSelector.create(this as AppCompatActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
            }
        }
        // 确认付款
        btn_pay.setOnClickListener {
            if (checkData()) {
                presenter.savePayOrder(buildBody())
            }
        }
    }


    /**
     * With shopFlag set, the owed amount replaces the payable. The advance payment section appears
     * only when is_have_prepare is "1", together with the unused prepaid balance; a null response
     * hides it.
     */
    private fun getOwed() {
        SupplierLogService.getOwed(supplierId, shopId).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy()).subscribe(object : HttpObserver<OwedAmount?>() {
                override fun onSucceed(t: OwedAmount?) {
                    if (shopFlag) {
                        payToAmount = t?.owed_amount
                        tv_payable_amount.text = payToAmount
                    }
                    ll_advance_payment.visibility = if (t?.is_have_prepare == "1") View.VISIBLE else View.GONE
                    if (t?.is_have_prepare == "1") tv_advance_payment_balance.text = "余额：¥${NumberUtils.toStringDecimal(t?.un_used_prepare_amount)}"
                }
            })
    }

    private fun getAccountList() {
        presenter.getAccountList(shopId)
    }

    /**
     * Replaces the list with the server's accounts and appends the "more" entry as the last cell,
     * so the multi-account choice is always offered after the real accounts.
     */
    fun returnAccountListResult(it: ArrayList<Account>) {
        accountList.clear()
        accountList.addAll(it)
        val mul = Account("more", "多账户")
        mul.accountTypeId = "more"
        accountList.add(mul)
        accountAdapter.notifyDataSetChanged()
    }

    /**
     * Copies each confirmed price onto the accountList entry with the same accountId. Accounts
     * missing from the selection keep any earlier price, and count then shows the total.
     */
    private fun showMultipleAccountList() {
        KeyBoardMultipleAccountLog().createDialog(this, accountList)
            .setOnClickListener(object : KeyBoardMultipleAccountLog.OnClickListener {
                override fun onConfirm(selectAccountList: ArrayList<Account>) {
                    for (account in accountList) {
                        for (item in selectAccountList) {
                            if (account.accountId == item.accountId) {
                                account.price = item.price
                            }
                        }
                    }
                    isMultipleAccount = true
                    et_amount.isEnabled = false
                    count()
                }
            }).show()
    }

    /**
     * Sums the price of every account in accountList into the amount field, so prices of 30 and
     * 20.5 show 50.5.
     */
    private fun count() {
        var amount = 0.0
        for (account: Account in accountList) {
            amount += NumberUtils.toDouble(account.price)
        }
        et_amount.setText(NumberUtils.toStringDecimal(amount))
    }

    /**
     * Assembles the save request from the fields and current view state; it is only called after
     * checkData returns true.
     */
    private fun buildBody(): OwnerLogPaySaveBody {
        val body = OwnerLogPaySaveBody()
        body.amount_payable = payToAmount
        body.deal_user_type = "1" //供应商
        body.deal_user_id = supplierId
        body.shop_id = shopId
        body.tdate = tv_date.text.toString()
        body.type = if (isLogPaySelect) "1" else "2"
        val list = arrayListOf<Account>()
        // Multi mode sends each account that has a price, with amount set to the formatted price.
        // Single mode sends one entry made from accountId and the typed amount.
        if (isMultipleAccount) {
            for (item in accountList) {
                if (!item.price.isNullOrEmpty()) {
                    item.amount = NumberUtils.toStringDecimal(item.price)
                    list += (item)
                }
            }
        } else {
            val item = Account()
            item.accountId = accountId
            item.amount = NumberUtils.toStringDecimal(et_amount.text.toString())
            list += (item)
        }
        body.accounts = list
        val images = ArrayList<UploadImageEntity>()
        images.clear()
        // Rows without a server filename are left out.
        for (item in uploadImageList) {
            if (!TextUtils.isEmpty(item.filename)) images.add(item)
        }
        body.images = images
        if (isLogPaySelect) {
            val payList = intent.getSerializableExtra("PayList") as ArrayList<MultiDebitNote>?
            if (payList != null) {
                body.orders = payList
            }
        }

        body.note = et_note.text.toString()
        // A "-" discount is sent as "0"; any other value goes through toStringDecimal.
        body.discount_amount = if (discountAmount == "-") "0" else NumberUtils.toStringDecimal(discountAmount)

        // Amount mode sends prepare_type "2" with the raw typed text. Order mode sends
        // prepare_type "1" with one entry per chosen order and their amounts summed, so 50 and
        // 25.5 give 75.5. An empty order list leaves prepareOrders and the total unset.
        if (sv_advance_payment.isChecked) {
            if (rb_amount.isChecked) {
                body.prepare_type = "2"
                body.total_prepare_used_amount = et_advance_payment_amount.text.toString()
            } else if (rb_order.isChecked) { // 预收款单
                body.prepare_type = "1"
                val prepareOrderList = ArrayList<CustomerReceiptsBody.PrepareOrdersEntity>()
                for (item in advancePaymentOrderCheckList) {
                    prepareOrderList.add(
                        CustomerReceiptsBody.PrepareOrdersEntity().apply {
                            id = item.id
                            this.this_used_amount = item.amount
                        }
                    )
                }
                if (prepareOrderList.isNotEmpty()) {
                    body.prepareOrders = prepareOrderList
                    body.total_prepare_used_amount =
                        NumberUtils.toStringDecimal(prepareOrderList.sumByDouble { NumberUtils.toDouble(it.this_used_amount) })
                }
            }
        }

        return body
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast. The order is:
     * advance payment input, a zero amount, shop, and then the account.
     */
    private fun checkData(): Boolean {
        if (sv_advance_payment.isChecked) {
            if (rb_amount.isChecked) {
                if (et_advance_payment_amount.text.isNullOrEmpty()) {
                    ToastUtils.show("请输入核销金额")
                    return false
                }
            }
            if (rb_order.isChecked && rb_order.isChecked && advancePaymentOrderCheckList.isEmpty()) {
                ToastUtils.show("请选择预收款单")
                return false
            }
            if (rb_order.isChecked && rb_order.isChecked && advancePaymentOrderCheckList.isNotEmpty()) {
                for (item in advancePaymentOrderCheckList) {
                    if (item.amount.isNullOrEmpty()) {
                        ToastUtils.show("核销金额不能为空")
                        return false
                    }
                }
            }
        }

        // A zero amount is rejected only when advance payment is off and payable minus discount is
        // not zero; payable 100 with discount 100 allows a zero payment.
        if (!sv_advance_payment.isChecked && NumberUtils.toDouble(et_amount.text) == 0.0 && NumberUtils.sub(NumberUtils.toDouble(payToAmount), NumberUtils.toDouble(discountAmount)) != 0.0) {
            ToastUtils.show("付款金额不能为0！")
            return false
        }
        if (TextUtils.isEmpty(shopId)) {
            ToastUtils.show("请选择门店！")
            return false
        }
        // An account is required only when an amount has been typed and multi-account mode is off.
        if (TextUtils.isEmpty(accountId) && !isMultipleAccount) {
            if (!et_amount.text.isNullOrEmpty()) {
                ToastUtils.show("请选择结算账户！")
                return false
            }
        }

        return true
    }

    /**
     * If album permission was agreed to before, the presenter checks it right away; otherwise the
     * confirm dialog runs first and only type 2 continues.
     */
    private fun showPermissionDialog() {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            presenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) presenter.judgePermission(uploadImageList)
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * Results that are not RESULT_OK are ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // A new shop clears the account selection and multi-account mode, then reloads the
        // accounts for that shop.
        if (requestCode == 4117 && data != null) {
            val shop = data.getSerializableExtra("shop") as Shop
            shopId = shop.shop_id
            tv_shop_name.text = shop.name
            accountAdapter.setInitPosition(-1)
            accountId = null
            isMultipleAccount = false
            getAccountList()
        } else if (requestCode == 188) {
            val selectList = PictureSelector.obtainSelectorList(data)
            if (selectList.isNotEmpty() && selectList.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadingPrimaryPath = getImagePrimaryPath(0)
                presenter.uploadImageData(0, getImagePath(0))
            }
        } else if (requestCode == 4416 && resultCode == Activity.RESULT_OK && data != null) {
            val checkList = data.getSerializableExtra("checkList") as ArrayList<AdvancePaymentListEntity>?
            advancePaymentOrderCheckList.clear()
            if (checkList != null) advancePaymentOrderCheckList.addAll(checkList)
            if (advancePaymentOrderCheckList.isNotEmpty()) {
                tv_select_order.text = "¥${NumberUtils.toStringDecimal(advancePaymentOrderCheckList.sumByDouble { NumberUtils.toDouble(it.amount) })}"
            } else {
                tv_select_order.text = null
            }
        }
    }
}
