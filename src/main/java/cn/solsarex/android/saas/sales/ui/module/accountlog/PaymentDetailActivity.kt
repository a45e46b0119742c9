/*
 * Loads one receipt or payment record by id and lets the user edit it, then save it as a draft,
 * submit it, or delete the draft. onCreate reads the record type and id from the intent, wires
 * every listener in initView, then getPaymentDetail picks the receipt or payment endpoint and
 * setDetailData copies the response into the views, expendCostList and uploadImageList. Row and
 * trading-party edits launch picker screens whose answers come back through onActivityResult,
 * which writes into the row remembered in initPosition. Images go through a permission dialog and
 * the gallery into selectImage, are uploaded one at a time in selection order, and are appended to
 * uploadImageList. save sends the fields, rows and uploaded images with state "0" or "3".
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogDetail
import cn.solsarex.android.saas.sales.entity.AccountLogDetailItem
import cn.solsarex.android.saas.sales.entity.AccountLogSaveBody
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.ExpendCostAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageBigAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.OrderJumpUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_payment_detail.*

import java.io.File

/**
 * One screen serves both record kinds; dealType decides which endpoints, labels and category lists
 * are used.
 */
class PaymentDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * Both extras are read back in initView under the same keys, so the key strings must stay
         * in step with it.
         */
        fun start(context: Context, dealType: String?, dealId: String?) {
            context.startActivity(
                Intent(context, PaymentDetailActivity::class.java).apply {
                    putExtra(Constant.INTENT_PAYMENT_TYPE, dealType)    // 是 收款单详情 还是 付款单详情
                    putExtra("object_id", dealId)         // 订单id
                }
            )
        }
    }

    var dealId: String? = null                  // 单据id
    private var shopId: String? = null                  // 商户id
    var dealType: String? = null                // 单据类型
    private var dealUserId: String? = null              // 交易对象id
    private var dealUserName: String? = null            // 交易对象名字
    /**
     * Besides the codes listed, it is null when the dialog's first entry is chosen or before any
     * detail has loaded.
     */
    private var dealUserType: String? = null            // 交易对象类型 0-无交易对象 1-供应商 2-客户 3-货主 6-代卖商
    /**
     * Preselected entry for the trading-party dialog; it starts at the first entry and only
     * changes when the user picks one, not when a record is loaded.
     */
    private var dealObjDialogSelectIndex = 0            // 当前选中了哪个交易对象
    var list: ArrayList<AccountLogDetailItem> = ArrayList()

    private lateinit var expendCostAdapter: ExpendCostAdapter               // 支出明细
    private val expendCostList = ArrayList<AccountLogDetailItem>()      // 支出明细集合
    /**
     * Shared between the row click handler and onActivityResult: it must be set before a picker is
     * launched so that the picker's answer lands on the same row.
     */
    private var initPosition = 0                                // 当前点击的明细位置

    private lateinit var uploadImageAdapter: UploadImageBigAdapter          // 上传图片适配器
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList() // 上传图片集合
    /**
     * Holds only the latest gallery selection; the upload chain indexes into it, so it must not
     * change while uploads are still running.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()                     // 相册选择的图片
    /**
     * Read once when the activity object is built, so the dialog entries and the index mapping in
     * showDealObjDialog stay consistent for this screen's lifetime.
     */
    private val isClientSet: Boolean = SpUtils.getString("sp_client_set") == "1" // 是否开启了代卖商功能

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_detail)
        initView()
        getPaymentDetail()
    }

    private fun initView() {
        // Without these extras dealId and dealType stay null and getPaymentDetail loads nothing.
        dealId = intent.getStringExtra("object_id")
        dealType = intent.getStringExtra(Constant.INTENT_PAYMENT_TYPE)
        // Both editable text fields are capped at 100 characters and pass through the emoji
        // filter.
        et_deal_company.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        et_note.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100), EmojiInputFilter())
        rcy_expend.layoutManager = LinearLayoutManager(this)
        // 支出明细
        expendCostAdapter =
            ExpendCostAdapter(expendCostList).apply {
                // Tells the row adapter whether it is showing a receipt, which is when dealType
                // equals the receive constant.
                isLogIn = (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE)
            }
        rcy_expend.adapter = expendCostAdapter
        rcy_expend.setNestedScrollingEnabled(false)
        rcy_expend.setHasFixedSize(true)
        // Only these three child views inside a row react to taps; the handler below tells them
        // apart by view id.
        expendCostAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_expend_category, R.id.tv_expend_account)
        expendCostAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Remembered before any branch runs, so the category and account pickers can
                // report back to this row.
                initPosition = i
                when (view.getId()) {
                    // A record must keep at least one row: with a single row the reminder dialog
                    // is shown instead of deleting.
                    R.id.iv_delete -> {
                        // 这里判断当明细只剩一条时提示不能删除
                        if (adapter.data.size == 1) {
                            showKeepRecordDialog()
                            return
                        }
                        expendCostList.removeAt(i)
                        expendCostAdapter.notifyDataSetChanged()
                    }
                    R.id.tv_expend_category -> {
                        // The category list is opened with 1 for a receipt and 2 for a payment,
                        // together with the row's current category so it can be shown as chosen.
                        var accountsTypeListIn = 1
                        var accountsTypeListOut = 2
                        AccountsTypeListActivity.start(
                            this@PaymentDetailActivity,
                            if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) accountsTypeListIn else accountsTypeListOut,
                            expendCostAdapter.getItem(i)?.payment_type
                        )
                    }
                    // The account picker gets the shop id stored in preferences, not the shopId
                    // loaded from the record.
                    R.id.tv_expend_account -> AccountListActivity.start(
                        this@PaymentDetailActivity,
                        SpUtils.getString(Constant.SP_SHOP_ID)
                    )
                    else -> {}
                }
            }
        })

        // 操作时间
        ll_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The current text of tv_date is passed in as the initial value, and the picked
                // date string replaces it.
                DatePickerDialogUtils.show(
                    getFragmentManager(),
                    object : OnDateSetListener() {
                        override fun onDateSet(date: String) {
                            tv_date.setText(date)
                        }
                    },
                    tv_date.getText().toString()
                )
            }
        })

        // 交易对象
        ll_deal_object.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showDealObjDialog()
            }
        })

        // 交易对象的名字
        ll_deal_user.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Covers both no choice yet and the first dialog entry, which sets dealUserType to
                // null.
                if (TextUtils.isEmpty(dealUserType)) {
                    ToastUtils.show("请先选择交易对象！")
                    return
                }
                // Each type opens its own picker; "0" means no trading party, so there is nothing
                // to pick.
                when (dealUserType) {
                    "1" -> SupplierListActivity.start(this@PaymentDetailActivity)
                    "2" -> CustomerListActivity.start(this@PaymentDetailActivity, true)
                    "3" -> OwnerSelectActivity.start(this@PaymentDetailActivity)
                    "6" -> {
                        val intent = Intent(this@PaymentDetailActivity, ClientSelectActivity::class.java)
                        // This request code is the one the matching branch of onActivityResult
                        // checks.
                        startActivityForResult(intent, 4372)
                    }
                    "0" -> ToastUtils.show("请先选择交易对象！")
                }
            }
        })

        // 上传图片相关
        uploadImageAdapter = UploadImageBigAdapter(uploadImageList).apply {
            // Edit mode is what shows the upload and delete controls that the child click handler
            // below listens for.
            isEdit = true
        }
        // Three images per row.
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = uploadImageAdapter
        rcy_image.setNestedScrollingEnabled(false)
        uploadImageAdapter.addChildClickViewIds(R.id.iv_delete, R.id.iv_upload)
        uploadImageAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (view.getId() == R.id.iv_upload) {
                    showPermissionDialog()
                } else if (view.getId() == R.id.iv_delete) {
                    uploadImageList.removeAt(i)
                    uploadImageAdapter.notifyDataSetChanged()
                }
            }
        })
        uploadImageAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only entries with a non-empty path are shown in the preview; entries without one
                // are skipped, not kept as gaps.
                val images: ArrayList<LocalMedia> = ArrayList<LocalMedia>()
                val innerIterator: Iterator<UploadImageEntity> = uploadImageList.iterator()
                while (innerIterator.hasNext()) {
                    val data: UploadImageEntity = innerIterator.next()
                    data.path.let {
                        if (data.path.isNullOrEmpty())return@let
                        val localMedia = LocalMedia().apply {
                            this.path = data.path
                        }
                        images.add(localMedia)
                    }

                }
                // The tapped position is used directly as the index into the filtered list, and
                // the preview opens only when that index exists there.
                if (i < images.size) {
                    PictureSelector.create(this@PaymentDetailActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(i, false, images)
                }
            }
        })

        // 保存草稿
        tv_draft.setOnClickListener {
            // State "3" saves a draft; the submit button below passes "0".
            save("3")
        }

        // 删除草稿
        tv_delete.setOnClickListener { showDeleteDialog() }

        // 提交
        tv_submit.setOnClickListener { save("0") }
    }

    private fun getPaymentDetail() {
        // Any other dealType leaves the screen empty, since neither endpoint is called.
        if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
            getAccountLogInDetail()
        } else if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_PAYMENT) {
            getAccountLogOutDetail()
        }
    }

    /**
     * 获取资金明细收款单详情
     */
    private fun getAccountLogInDetail() {
        AccountLogService.getAccountLogInDetail(dealId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AccountLogDetail?>() {
                protected override fun onSucceed(t: AccountLogDetail?) {
                    // Both the receipt and payment fetches end here, so the screen is filled the
                    // same way for either kind.
                    setDetailData(t!!)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * 获取资金明细付款单详情
     */
    private fun getAccountLogOutDetail() {
        AccountLogService.getAccountLogOutDetail(dealId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AccountLogDetail?>() {
                protected override fun onSucceed(t: AccountLogDetail?) {
                    setDetailData(t!!)
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * 回显数据
     */
    private fun setDetailData(detail: AccountLogDetail) {
        // These three values are kept in fields because save sends them back unchanged unless the
        // user picks a new trading party.
        shopId = detail.shop_id
        dealUserId = detail.deal_user_id
        dealUserType = detail.deal_user_type
        // 单据编号
        tv_order_number.setText(detail.order_no)
        // 操作员
        tv_operator.setText(detail.create_user_name)
        // 操作日期
        tv_date.setText(detail.tdate)
        // 交易对象
        tv_deal_object.setText(detail.deal_user_type_name)
        //交易对象的名字
        tv_deal_user_name.setText(detail.deal_user_name)
        // 交易相关公司
        et_deal_company.setText(detail.deal_company)
        // 备注
        et_note.setText(detail.remark)
        // 支出明细
        expendCostList.clear()
        // The row list is replaced, not merged, so calling this again after a draft save shows
        // exactly what the server returned.
        expendCostList.addAll(detail.child!!)
        expendCostAdapter.notifyDataSetChanged()
        // 上传图片
        uploadImageList.clear()
        // Server images have no local file, so the display path is set from the URL and the local
        // path is cleared.
        detail.voucher_image?.forEach { entity ->
            entity.path = entity.url
            entity.localPath = ""
            uploadImageList.add(entity)
        }
        uploadImageAdapter.notifyDataSetChanged()
    }

    /**
     * 显示交易对象弹窗
     */
    private fun showDealObjDialog() {
        // The entry list changes length with isClientSet: five entries without the
        // consignment-seller option, six with it.
        val list: MutableList<String> = ArrayList<String>()
        list.add("全部")
        list.add("供应商")
        list.add("客户")
        list.add("货主")
        if (isClientSet) {
            list.add("代卖商")
        }
        list.add("无交易对象")
        MaterialDialog.Builder(this)
            .items(list)
            .itemsCallbackSingleChoice(dealObjDialogSelectIndex, object : MaterialDialog.ListCallbackSingleChoice {
                override fun onSelection(dialog: MaterialDialog?, itemView: View?, which: Int, text: CharSequence?): Boolean {
                    var which: Int? = which
                    dealObjDialogSelectIndex = which!!
                    tv_deal_object.setText(text)
                    // Example: with isClientSet off, index 4 is the no-party entry and maps to
                    // "0"; with it on, index 4 is the consignment seller ("6") and index 5 maps to
                    // "0". Index 0 ("全部") maps to null.
                    dealUserType = when (which) {
                        0 -> null
                        1 -> "1"
                        2 -> "2"
                        3 -> "3"
                        4 -> if (isClientSet) "6" else "0"
                        5 -> "0"
                        else -> null
                    }
                    // Changing the party type drops the chosen party, and the name label goes back
                    // to "全部" until a new one is picked.
                    dealUserId = null
                    dealUserName = "全部"
                    tv_deal_user_name.setText(dealUserName)
                    return true
                }
            })
            .show()
    }

    /**
     * 至少保留一条数据
     */
    private fun showKeepRecordDialog() {
        // Dialog with a single confirm button that only dismisses it.
        MaterialDialog.Builder(this@PaymentDetailActivity)
            .title("提醒")
            .content("不能删除，至少保留一条记录！")
            .positiveText("确定")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                }
            })
            .show()
    }

    /**
     * 删除草稿弹窗
     */
    private fun showDeleteDialog() {
        // Deletion only runs from the confirm button; cancel just closes the dialog.
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否删除该草稿单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    deleteAccountInDraft()
                }
            })
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                }
            })
            .show()
    }

    /**
     * 校验明细数据
     */
    private fun checkData(): Boolean {
        // Stops at the first incomplete row and shows a single toast naming the first empty field
        // in order: category, then amount, then account.
        for (item in expendCostAdapter.data) {
            // 支出类别
            if (TextUtils.isEmpty(item.payment_type)) {
                ToastUtils.showShort("支出类别不能为空")
                return false
            }
            // 金额
            if (TextUtils.isEmpty(item.amount)) {
                ToastUtils.showShort("金额不能为空")
                return false
            }
            // 结算账户
            if (TextUtils.isEmpty(item.account_id)) {
                ToastUtils.showShort("结算账户不能为空")
                return false
            }
        }
        return true
    }

    /**
     * 操作（保存草稿，提交）
     * @param state 0-提交 3-保存草稿
     */
    private fun save(state: String) {
        // Nothing is sent if any row fails validation.
        if (!checkData()) return
        val accountLogSaveBody: AccountLogSaveBody = AccountLogSaveBody()
        accountLogSaveBody.id = dealId
        // The server type is "1" for a receipt and "2" for anything else.
        accountLogSaveBody.type = if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) "1" else "2"
        accountLogSaveBody.shop_id = shopId
        accountLogSaveBody.deal_user_type = dealUserType
        accountLogSaveBody.deal_user_id = dealUserId
        accountLogSaveBody.deal_company = et_deal_company.text.toString()
        accountLogSaveBody.note = et_note.text.toString()
        accountLogSaveBody.tdate = tv_date.text.toString()
        // The adapter's own list is sent, so row edits made through the pickers are included.
        accountLogSaveBody.payment_data = expendCostAdapter.data
        accountLogSaveBody.state = state
        // 上传图片
        if (uploadImageList.isNotEmpty()) {
            // Only images that have a filename are sent. Uploads get it from the upload response
            // and drop out when that field is missing. voucher_image is left unset when the list
            // is empty.
            val images = ArrayList<UploadImageEntity>()
            images.clear()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    images.add(it)
                }
            }
            accountLogSaveBody.voucher_image = images
        }
        AccountLogService.save(accountLogSaveBody)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                protected override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("保存成功")
                    // 提交
                    if (state == "0") {
                        // After a submit the screen hands off to the record's view through
                        // OrderJumpUtils and closes, which needs dealType and dealId to be
                        // non-null.
                        OrderJumpUtils.jump(activity, dealType!!, dealId!!)
                        finish()
                    } else {    // 保存草稿
                        // After a draft save the record is fetched again, so the screen shows the
                        // stored data.
                        getPaymentDetail()
                    }
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    /**
     * 删除草稿
     */
    private fun deleteAccountInDraft() {
        // A non-receive type deletes through the payment-draft endpoint.
        val observable = if (dealType == OrderJumpUtils.DEAL_TYPE_DEFINE_RECEIVE) {
            AccountLogService.deleteAccountInDraft(dealId)
        } else {
            AccountLogService.deleteAccountOutDraft(dealId)
        }
        observable.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                protected override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("删除成功")
                    finish()
                }

                override fun showProgressDialog(): Context {
                    return activity
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Category and account answers update only the row at initPosition and redraw just that
        // item.
        if (requestCode == 4119 && resultCode == RESULT_OK && data != null) { // 支出类别
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            expendCostAdapter.getItem(initPosition)?.payment_type = accountsType.payment_type_id
            expendCostAdapter.getItem(initPosition)?.payment_type_name = accountsType.name
            expendCostAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4115 && resultCode == RESULT_OK && data != null) { // 结算账户
            val account: Account = data.getSerializableExtra("account") as Account
            expendCostAdapter.getItem(initPosition)?.account_id = account.accountId
            expendCostAdapter.getItem(initPosition)?.account_name = account.name
            expendCostAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4131 && data != null) { // 供应商
            val supplier = data
                .getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplier_id
            dealUserName = supplier.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == 4096 && data != null) { // 客户
            val customer = data
                .getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.custom_id
            dealUserName = customer.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == 4132 && data != null) { // 货主
            val owner = data
                .getSerializableExtra("owner") as Owner
            dealUserId = owner.owner_id
            dealUserName = owner.name
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == 4372 && resultCode == RESULT_OK && data != null) { // 代卖商
            dealUserId = data.getStringExtra("client_id")
            dealUserName = data.getStringExtra("name")
            tv_deal_user_name.text = dealUserName
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // A new selection replaces selectImage; an empty selection returns before any upload
            // starts.
            val selectList = PictureSelector.obtainSelectorList(data)
            if (!selectList.isEmpty() && selectList.size > 0) {
                // Uploads then start at index 0 with the path chosen by getImagePath.
                selectImage.clear()
                selectImage.addAll(selectList)
            } else {
                return
            }

            // 拼接上传图片实体类
            uploadImageData(0, getImagePath(0))
        }
    }

    // 递归进行文件上传
    fun uploadImageData(position: Int, imagePath: String) {
        // A missing file shows a toast and ends the chain, so later selected images are not
        // uploaded.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Each image is uploaded with the "product" category, and the next upload starts only from
        // the success callback, so uploads run strictly one after another.
        UploadService.image(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>?>() {
                override fun onSucceed(t: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    //图片实体赋值
                    if (t != null) {
                        // The display path and url are both set from the returned URL, and the
                        // original gallery path is kept as the local path.
                        val uploadImageEntity = UploadImageEntity().apply {
                            path = t.get("url")
                            url = t.get("url")
                            localPath = getImagePrimaryPath(position)
                            filename = t.get("filename") ?: ""
                        }
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter.notifyDataSetChanged()
                        //递归调用,上传多张图片,按选择顺序进行上传
                        if (selectImage.size > position + 1) {
                            // Example: with three selected images, success at position 0 starts 1,
                            // success at 1 starts 2, and after 2 the condition 3 > 3 fails and the
                            // chain ends.
                            val i = position + 1
                            uploadImageData(i, getImagePath(i))
                        }
                    }
                }

                protected override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                // A failure only shows a toast and does not retry or continue, so images after the
                // failed one are not uploaded.
                override fun onFailed(e: Throwable, errMsg: String) {
                    ToastUtils.showShort("上传失败")
                }
            })
    }

    /**
     * The original gallery path, even when a cropped or compressed copy was the one uploaded.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    private fun getImagePath(position: Int): String {
        // Picks the file to upload: a cropped, uncompressed image uses cutPath; any compressed
        // image uses compressPath, even if it was also cropped; otherwise the original path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else selectImage[position].run {
            if (!isCompressed && !isCut) {
                path
            } else if (isCompressed) {
                compressPath
            } else if (isCut) {
                if (isCompressed) {
                    compressPath
                } else {
                    cutPath
                }
            } else {
                path
            }
        }
    }

    private fun showPermissionDialog() {
        // Once the user has agreed, the flag set in judgePermission skips the explanation dialog
        // on later taps.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            // Read the memory card permission
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirm type 2 goes on to the permission request; other types close
                    // without opening the gallery.
                    if (type == 2) {
                        // Read the memory card permission
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    fun judgePermission() {
        // Limits the gallery to the slots left out of three: with one image already attached, at
        // most two more can be picked.
        var maxNum = 3
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            maxNum -= uploadImageList.size
        }
        // Both permissions must be granted for the gallery to open; the callback gets a single
        // combined result.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { aBoolean ->
                if (aBoolean == true) {
                    // Stored on success so showPermissionDialog skips its explanation dialog from
                    // then on.
                    SpUtils.put("sp_is_album_permission_agree", true)
                    PictureSelector.create(this@PaymentDetailActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener(object : OnQueryFilterListener {
                            // Returning false for every item means no media is filtered out of the
                            // gallery.
                            override fun onFilter(media: LocalMedia?): Boolean {
                                return false
                            }
                        })
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isDisplayCamera(true)
                        .isPreviewImage(true)
                        .setMaxSelectNum(maxNum)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }
}
