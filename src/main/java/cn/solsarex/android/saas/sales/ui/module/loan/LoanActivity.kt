/*
 * Builds and submits a loan record. The form collects a counterparty type and person, a borrowing
 * employee, one or more settlement accounts with amounts, a business date, a remark and photos.
 * initView wires every control. Picker screens return through onActivityResult, which fills
 * dealUserId, borrowUserId or the account row at initPosition. The account rows live in
 * loanAccountList and the photos in uploadImageList; both are edited in place and their adapters
 * are notified afterwards. count recomputes the total after each change. save runs checkData,
 * builds a LoanSaveBody and posts it. When a LoanDetailEntity is passed in, updateCopyView
 * prefills the form from it first.
 */
package cn.solsarex.android.saas.sales.ui.module.loan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RadioGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity
import cn.solsarex.android.saas.sales.entity.LoanAddReturnEntity
import cn.solsarex.android.saas.sales.entity.LoanDetailEntity
import cn.solsarex.android.saas.sales.entity.LoanSaveBody
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.LoanService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.module.common.CustomerListActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.OwnerSelectActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.SupplierListActivity
import cn.solsarex.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.Constant
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_loan.*

import java.io.File

/**
 * Screen state is held in plain fields and is read only when the user saves, so any field a picker
 * has not filled stays null until save.
 */
class LoanActivity : ToolbarActivity() {

    override fun getToolbarTitle(): CharSequence = "借款单"

    private var loanDetail: LoanDetailEntity? = null

    /**
     * Borrowing employee id; it is set by the employee picker result or copied from a passed-in
     * detail, and sent as borrow_user_id.
     */
    private var borrowUserId: String? = null
    /**
     * Id of the chosen counterparty. It is cleared whenever the type radio changes, so an id
     * picked under one type is never saved under another, and checkData refuses to save while it
     * is empty.
     */
    private var dealUserId: String? = null

    /**
     * SupplierList：1
     * CustomerList：2
     * OwnerList：3
     */
    private var dealUserType = "1"

    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter
    private val totalAmount: Double
        get() {
            var totalAmount = 0.00
            for (list in loanAccountList) {
                totalAmount += NumberUtils.toDouble(list.amount)
            }
            return totalAmount
        }
    /**
     * The same list instance is handed to LoanAddAccountAdapter, so rows added or removed here
     * appear once the adapter is notified.
     */
    private val loanAccountList = ArrayList<LoanAccountEntity>()

    /**
     * Row index saved when the account picker is opened, so that the returned account can be
     * written back into that row.
     */
    private var initPosition = 0

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList<UploadImageEntity>()
    /**
     * Media from the latest photo pick; uploadImageData reads its paths by index as it uploads
     * them one after another.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan)

        initView()
    }

    private fun initView() {
        et_remark.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        // The nullable cast lets a missing extra yield null, which leaves a blank form instead of
        // a copied one.
        loanDetail = intent.getSerializableExtra(Constant.INTENT_OBJECT) as LoanDetailEntity?

        rcy_account.layoutManager = LinearLayoutManager(this)
        // The list starts with one empty row, so the form always opens with a single account entry
        // to fill.
        loanAccountList.add(LoanAccountEntity())
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList)
        rcy_account.adapter = loanAddAccountAdapter
        rcy_account.isNestedScrollingEnabled = false
        rcy_account.setHasFixedSize(true)

        loanAddAccountAdapter.addChildClickViewIds(R.id.iv_delete, R.id.et_account)
        // Tapping the delete icon asks for confirmation; tapping the account field remembers the
        // row and opens the account picker for the stored shop.
        loanAddAccountAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.iv_delete -> showDeleteDialog(position)
                R.id.et_account -> {
                    initPosition = position
                    AccountListActivity.start(this, SpUtils.getString(Constant.SP_SHOP_ID))
                }
            }
        }
        // Typing an amount in any row refreshes the displayed total straight away.
        loanAddAccountAdapter.setOnTextChangeListener(object : LoanAddAccountAdapter.OnTextChangeListener {
            override fun onTextChange() {
                count()
            }
        })

        // Each branch clears the chosen person, because an id from one list (supplier, customer or
        // owner) means nothing under another type.
        rg_type.setOnCheckedChangeListener { _: RadioGroup?, checkedId: Int ->
            when (checkedId) {
                R.id.rb_supplier -> {
                    dealUserType = "1"
                    this@LoanActivity.dealUserId = null
                    tv_loan_user_name.text = null
                }
                R.id.rb_customer -> {
                    dealUserType = "2"
                    this@LoanActivity.dealUserId = null
                    tv_loan_user_name.text = null
                }
                R.id.rb_owner -> {
                    dealUserType = "3"
                    this@LoanActivity.dealUserId = null
                    tv_loan_user_name.text = null
                }
            }
        }

        ll_loan_user.setOnClickListener {
            when (dealUserType) {
                "0" -> ToastUtils.show("请先选择交易对象！")
                "1" -> {
                    SupplierListActivity.start(this)
                }
                "2" -> {
                    CustomerListActivity.start(this, true)
                }
                "3" -> {
                    OwnerSelectActivity.start(this)
                }
            }
        }

        ll_agent.setOnClickListener {
            EmployeeListActivity.start(this, SpUtils.getString(Constant.SP_SHOP_ID))
        }

        rl_add_account.setOnClickListener {
            loanAccountList.add(LoanAccountEntity())
            loanAddAccountAdapter.notifyDataSetChanged()
        }

        // The default business date is read from the stored "sp_tdate" preference.
        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener {
            // The current text is passed as the picker's starting date, and the chosen date
            // replaces it.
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

        btn_save.setOnClickListener {
            save()
        }

        // A red asterisk is added to both counterparty labels to mark them as required.
        SpanUtil.setTextColorSpan(tv_loan_object_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_loan_user_name_label, resources.getColor(R.color.color_ff0000), "*")

        // This must run after loanAddAccountAdapter is created, because updateCopyView notifies
        // that adapter and the lateinit field would otherwise throw.
        if (loanDetail != null)
            updateCopyView()

        //添加照片
        rv_pic!!.layoutManager = GridLayoutManager(this@LoanActivity, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic!!.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.ll_add_img)
        uploadImageAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            when (view.id) {
                R.id.ll_add_img -> {
                    UploadImageUtils.showPermissionDialog(this@LoanActivity, uploadImageList)
                }
                R.id.iv_delete -> {
                    // Removes the photo from the shared list, then redraws the grid so the indices
                    // of the remaining tiles stay aligned.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val localMediaList = ArrayList<LocalMedia>()
            // Only entries with a non-empty path become preview items, and the size check keeps
            // the tapped position inside that built list.
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    localMediaList.add(localMedia)
                }
            }
            //点击图片预览
            if (position < localMediaList.size) {
                PictureSelector.create(this@LoanActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, localMediaList)
            }
        }
    }

    private fun updateCopyView() {
        // A copied detail must carry non-null deal_user_type, deal_user_id and borrow_user_id;
        // otherwise the !! operators throw.
        dealUserType = loanDetail?.deal_user_type!!
        if (loanDetail!!.deal_user_type == "1") {
            // Checking a radio fires the listener in initView, which clears dealUserId and the
            // name, which is why those are assigned only after this block.
            rb_supplier.isChecked = true
        } else if (loanDetail!!.deal_user_type == "2") {
            rb_customer.isChecked = true
        } else if (loanDetail!!.deal_user_type == "3") {
            rb_owner.isChecked = true
        }
        dealUserId = loanDetail!!.deal_user_id!!
        borrowUserId = loanDetail!!.borrow_user_id!!
        tv_loan_user_name.text = loanDetail!!.deal_user_name
        tv_agent_name.text = loanDetail!!.borrow_user_name
        tv_date.text = loanDetail!!.tdate
        et_remark.setText(loanDetail!!.remark)

        // The starting blank row is replaced by the accounts from the copied detail.
        loanAccountList.clear()
        loanAccountList.addAll(loanDetail!!.account_list)
        loanAddAccountAdapter.notifyDataSetChanged()
        count()
    }

    /**
     * 统计金额
     */
    private fun count() {
        // The total is rebuilt from every row each time, so the order of edits and deletions does
        // not matter.
        tv_total_amount.text = String.format("合计： ¥ %s", NumberUtils.toStringDecimal(totalAmount))
    }

    private fun showDeleteDialog(position: Int) {
        // The dialog shows a 1-based row number, so position 0 appears as account 1.
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(String.format("确定删除结算账户%s？", position + 1))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    loanAccountList.removeAt(position)
                    // After a removal the rows are redrawn and the total is recomputed; when the
                    // last row is deleted the list is empty and the total is 0.
                    loanAddAccountAdapter.notifyDataSetChanged()
                    count()
                }
                .onNegative { _: MaterialDialog?, _: DialogAction? -> }
                .show()
    }

    /**
     * The checks run in order, and the first one that fails shows its own toast and stops the
     * save.
     */
    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(dealUserType)) {
            ToastUtils.showShort("请选择借款对象")
            return false
        }
        if (TextUtils.isEmpty(dealUserId)) {
            ToastUtils.showShort("请选择借款人")
            return false
        }
        // Every row needs both an account and an amount, and the first incomplete row stops
        // validation; with no rows the loop has nothing to check.
        for (entity in loanAddAccountAdapter.data) {
            if (TextUtils.isEmpty(entity.account_id)) {
                ToastUtils.showShort("结算账户不能为空")
                return false
            } else if (TextUtils.isEmpty(entity.amount)) {
                ToastUtils.showShort("金额不能为空")
                return false
            }
        }
        if (TextUtils.isEmpty(tv_date.text)) {
            ToastUtils.showShort("请选择业务日期")
            return false
        }

        return true
    }

    private fun save() {
        if (!checkData()) return
        val loanSaveBody = LoanSaveBody()
        loanSaveBody.tdate = tv_date.text.toString()
        loanSaveBody.deal_user_type = dealUserType
        loanSaveBody.deal_user_id = dealUserId
        loanSaveBody.shop_id = SpUtils.getString(Constant.SP_SHOP_ID)
        loanSaveBody.borrow_user_id = borrowUserId
        // The adapter's current rows are sent as the borrows list.
        loanSaveBody.borrows = loanAddAccountAdapter.data
        loanSaveBody.remark = et_remark.text.toString()
        // Only photos that finished uploading and have a server filename are included, and images
        // stays unset when no photos were added.
        if (uploadImageList.isNotEmpty()) {
            val images: ArrayList<UploadImageParams> = ArrayList()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val params = UploadImageParams()
                    params.filename = it.filename
                    params.url = it.url
                    images.add(params)
                }
            }
            loanSaveBody.images = images
        }

        // transform unwraps the server response, and bindUntilDestroy ends the subscription if the
        // screen is destroyed before a reply arrives.
        LoanService.save(loanSaveBody)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<LoanAddReturnEntity?>() {
                    override fun onSucceed(t: LoanAddReturnEntity?) {
                        // A null result is thrown inside onSucceed, so the list screen is not
                        // opened and the form does not close.
                        if (t == null) throw NullPointerException()
                        // 跳转到借款单列表
                        LoanListActivity.start(activity)
                        ToastUtils.showShort("保存成功")
                        finish()
                    }

                    // The activity serves as the context for HttpObserver's progress dialog while
                    // the request runs.
                    override fun showProgressDialog(): Context = activity
                })
    }

    //上传照片
    fun uploadImageData(position: Int, imagePath: String) {
        // Uploads the image at position in selectImage. Each success appends one entry and starts
        // the next index, so the photos upload one after another. With three images, 0 leads to 1
        // and 1 leads to 2, and the chain stops at 2 because 3 > 3 is false.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // "product" is passed to UploadService.image together with the file.
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            val uploadImageEntity = UploadImageEntity()
                            // The server URL is stored both as path, which is used for preview,
                            // and as url, which is sent on save.
                            uploadImageEntity.path = t["url"]
                            uploadImageEntity.url = t["url"]
                            uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            // A missing filename is stored as empty, so save leaves that photo
                            // out.
                            uploadImageEntity.filename = t["filename"] ?: ""
                            uploadImageList.add(uploadImageEntity)
                            uploadImageAdapter?.notifyDataSetChanged()
                            if (selectImage.size > position + 1)
                                uploadImageData(position + 1, UploadImageUtils.getImagePath(selectImage, position + 1))
                        }
                    }

                    // A failed upload shows a toast and does not start the next index, so the
                    // remaining selected photos are not uploaded.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    /**
     * Results are matched by requestCode, and only the account branch also requires RESULT_OK; the
     * other branches act whenever data is present.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplier_id
            tv_loan_user_name.text = supplier.name
        } else if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.custom_id
            tv_loan_user_name.text = customer.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            dealUserId = owner.owner_id
            tv_loan_user_name.text = owner.name
        } else if (requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            // The returned account goes into the row remembered in initPosition, and only that row
            // is redrawn.
            loanAddAccountAdapter.getItem(initPosition)?.account_id = account.accountId
            loanAddAccountAdapter.getItem(initPosition)?.account_name = account.name
            loanAddAccountAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            borrowUserId = employee.user_id
            tv_agent_name.text = employee.name
        } else if (requestCode == 188) {
            val selectList = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectList.isNotEmpty() && selectList.size > 0) {
                // The previous selection is replaced, and the upload chain starts at index 0 of
                // the new one.
                selectImage.clear()
                selectImage.addAll(selectList)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds an always-visible history action that opens the loan list.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据").apply {
            setIcon(R.drawable.ic_history_list_black_24dp)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                LoanListActivity.start(this)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Passing null opens a blank form, while passing a detail prefills the form as a copy of
         * that loan.
         */
        fun start(context: Context, loanDetailEntity: LoanDetailEntity?) {
            val intent = Intent(context, LoanActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, loanDetailEntity)
            context.startActivity(intent)
        }
    }
}
