/*
 * Fills in and submits either an advance receipt order or, when the isAdvanceCharge extra is true,
 * an advance payment order, using that one flag to choose labels, counterparty types, which
 * account list is sent and which FinanceService call runs. initView reads the intent extras, wires
 * the settlement account list, the counterparty and preparer pickers and the image grid, and
 * prefills everything through updateCopyView when an existing detail entity was passed. Picker
 * screens hand their choices back through onActivityResult, which writes them into the shared
 * fields and list rows. Saving runs checkData, builds the params from those fields, submits, and
 * on success opens the detail screen and finishes.
 */
package cn.solsarex.android.saas.sales.ui.module.advance_payment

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
import cn.solsarex.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.AdvancePaymentParams
import cn.solsarex.android.saas.sales.entity.Customer
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.owner.Owner
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.client_sell.ClientSelectActivity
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
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_advance_payment_order.*

import java.io.File

class AdvancePaymentOrderActivity : ToolbarActivity() {
    private var dealUserType = "2" //交易对象类型：1 供应商 2 客户 3 货主 6 代卖商
    /**
     * Id of the chosen counterparty; it stays null until a picker returns one and is cleared again
     * whenever the counterparty type radio changes.
     */
    private var dealUserId: String? = null
    /**
     * Preparer id, taken from the stored current user and replaced by an employee picked in
     * onActivityResult or by a copied order.
     */
    private var userId: String? = null
    private var isAdvanceCharge = false
    /**
     * Backing list of the account adapter, so rows added or removed here are the same rows save()
     * sends and checkData() inspects.
     */
    private val loanAccountList = ArrayList<LoanAccountEntity>()
    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter
    /**
     * Row whose account picker is open; onActivityResult writes the returned account into this
     * row.
     */
    private var initPosition: Int = 0
    /**
     * Order to copy from, or null for a blank form.
     */
    private var detailEntity: AdvancePaymentDetailEntity? = null

    private val totalAmount: Double
        get() {
            var total = 0.00
            loanAccountList.forEach {
                total += NumberUtils.toDouble(it.amount)
            }
            return total
        }

    override fun getToolbarTitle(): CharSequence {
        return "预收款单"
    }

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Shared with uploadImageAdapter: uploads append here, deletes remove here, and save() builds
     * its image params from it.
     */
    private var uploadImageList = ArrayList<UploadImageEntity>()
    /**
     * Media picked in the last image selection, indexed by the position passed down the
     * uploadImageData chain.
     */
    private var selectImage = ArrayList<LocalMedia>()

    companion object {
        // The detail entity goes in as a Serializable extra, and both extras are read back in
        // initView.
        fun start(activity: Activity, detailEntity: AdvancePaymentDetailEntity? = null, isAdvanceCharge: Boolean) {
            val intent = Intent(activity, AdvancePaymentOrderActivity::class.java)
            intent.putExtra(Constant.INTENT_OBJECT, detailEntity)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_order)

        initView()
    }

    private fun initView() {
        isAdvanceCharge = intent.getBooleanExtra("isAdvanceCharge", false)
        // Null when start() was called without an entity, which keeps the form blank.
        detailEntity = intent.getSerializableExtra(Constant.INTENT_OBJECT) as AdvancePaymentDetailEntity?

        setToolbarTitle(if (isAdvanceCharge) "预付款单" else "预收款单")

        et_remark.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())
        // The flag picks the starting type code and relabels the two radios, so the same buttons
        // mean supplier/owner for payments and customer/consignee for receipts.
        if (isAdvanceCharge) {
            dealUserType = "1"
            rb_customer.text = "供应商"
            rb_agent.text = "货主"
        } else {
            dealUserType = "2"
            rb_customer.text = "客户"
            rb_agent.text = "代卖商"
            // The consignee option shows only when the stored client setting equals "1".
            rb_agent.visibility = if (SpUtils.getString("sp_client_set") == "1") View.VISIBLE else View.GONE
        }

        //结算账户
        rcy_account.layoutManager = LinearLayoutManager(this)

        // The list starts with one empty row, so a new order shows one account entry to fill in.
        loanAccountList.add(LoanAccountEntity())
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList)
        loanAddAccountAdapter.type = if (isAdvanceCharge) 2 else 1

        rcy_account.adapter = loanAddAccountAdapter
        rcy_account.isNestedScrollingEnabled = false
        rcy_account.setHasFixedSize(true)

        loanAddAccountAdapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_account)
        // Delete asks for confirmation first; tapping the account field remembers the row before
        // opening the account list.
        loanAddAccountAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_delete -> showDeleteDialog(position)
                R.id.tv_account -> {
                    initPosition = position
                    AccountListActivity.start(this, SpUtils.getString("sp_shop_id"))
                }
            }
        }
        loanAddAccountAdapter.setOnTextChangeListener(object : LoanAddAccountAdapter.OnTextChangeListener {
            override fun onTextChange() {
                // Any edited amount recomputes the displayed total.
                count()
            }
        })

        rg_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Switching type sets the code for the current mode (agent is 3 or 6, customer is
                // 1 or 2) and drops the party picked so far, since it belongs to the other type.
                when (checkedId) {
                    R.id.rb_agent -> {
                        dealUserType = if (isAdvanceCharge) "3" else "6"
                        dealUserId = null
                        tv_user_name.text = null
                    }
                    R.id.rb_customer -> {
                        dealUserType = if (isAdvanceCharge) "1" else "2"
                        dealUserId = null
                        tv_user_name.text = null
                    }
                }
            }

        })
        ll_user.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the picker matching the current type code; the client picker is started
                // here with request code 4372, which onActivityResult matches.
                when (dealUserType) {
                    "1" -> SupplierListActivity.start(this@AdvancePaymentOrderActivity)
                    "0" -> ToastUtils.show("请先选择交易对象！")
                    "2" -> CustomerListActivity.start(this@AdvancePaymentOrderActivity, true)
                    "3" -> OwnerSelectActivity.start(this@AdvancePaymentOrderActivity)
                    "6" -> {
                        val intentToClient = Intent(this@AdvancePaymentOrderActivity, ClientSelectActivity::class.java)
                        startActivityForResult(intentToClient, 4372)
                    }
                }
            }
        })
        //制单人
        userId = SpUtils.getString("sp_user_id")
        tv_agent_name.text = SpUtils.getString("sp_user_name")
        ll_agent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                EmployeeListActivity.start(this@AdvancePaymentOrderActivity, SpUtils.getString("sp_shop_id"))
            }
        })
        //添加账户
        rl_add_account.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Adds a blank row; it must get an account and an amount before checkData lets the
                // order save.
                loanAccountList.add(LoanAccountEntity())
                loanAddAccountAdapter.notifyDataSetChanged()
            }
        })

        //日期
        tv_date.text = SpUtils.getString("sp_tdate")
        ll_date.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DatePickerDialogUtils.show(this@AdvancePaymentOrderActivity.fragmentManager, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        tv_date.text = date
                    }
                }, tv_date.text.toString())
            }
        })

        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                save()
            }
        })

        //文字变色部分设置
        SpanUtil.setTextColorSpan(tv_object_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_user_name_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_date_label, resources.getColor(R.color.color_ff0000), "*")

        // Runs after the radio listener is attached, so the radio checks made while copying go
        // through that listener.
        if (detailEntity != null) updateCopyView()


        //上传图片
        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        // updateCopyView runs before this adapter exists, so its calls on the adapter do nothing;
        // this line applies the editable flag again, editable only for state "3".
        if (detailEntity != null && rv_pic.visibility == View.VISIBLE) uploadImageAdapter?.isEdit = detailEntity?.state == "3"
        rv_pic.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_pic)
        uploadImageAdapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (view.id == R.id.iv_pic) {
                    //上传图片
                    UploadImageUtils.showPermissionDialog(this@AdvancePaymentOrderActivity, uploadImageList)
                } else if (view.id == R.id.iv_delete) {
                    // Removing from the shared list also keeps the image out of what save() sends.
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        })
        uploadImageAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only entries with a non-empty path go into the preview, and preview opens only
                // if the tapped position falls inside that filtered list.
                val selectList = ArrayList<LocalMedia>()
                uploadImageList.forEach {
                    it.path?.let {
                        if (!TextUtils.isEmpty(it)) {
                            val localMedia = LocalMedia()
                            localMedia.path = it
                            selectList.add(localMedia)
                        }
                    }
                }

                if (selectList.size > position) {
                    PictureSelector.create(this@AdvancePaymentOrderActivity).openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(position, false, selectList)
                }
            }
        })
    }

    private fun updateCopyView() {
        // Takes the copied type code and falls back to "2" when the copy has none.
        dealUserType = detailEntity?.deal_user_type ?: "2"
        // If a check changes the selection, the listener sets the type from isAdvanceCharge and
        // clears the party, so the party fields are assigned only after this block.
        when (detailEntity?.deal_user_type) {
            "1", "2" -> rb_customer.isChecked = true
            "3" -> rb_agent.isChecked = true
            "6" -> rb_agent.isChecked = true
        }

        dealUserId = detailEntity?.deal_user_id
        userId = detailEntity?.prepare_user_id
        tv_user_name.text = detailEntity?.deal_user_name
        tv_agent_name.text = detailEntity?.prepare_user_name

        tv_date.text = detailEntity?.tdate
        et_remark.setText(detailEntity?.remark)

        // Replaces the initial empty row with the copied rows, using payment rows or receipt rows
        // to match the mode; if the copy has none the list ends up empty.
        loanAccountList.clear()
        if (isAdvanceCharge) {
            if (detailEntity?.preparePays != null) {
                detailEntity?.preparePays?.let {
                    loanAccountList.addAll(it)
                }
            }
        } else {
            if (detailEntity?.prepareReceipts != null) {
                detailEntity?.prepareReceipts?.let {
                    loanAccountList.addAll(it)
                }
            }
        }
        loanAddAccountAdapter.notifyDataSetChanged()
        // Refreshes the total shown for the copied amounts.
        count()

        uploadImageList.clear()
        // The image grid shows when the copy has images or is in state "3"; otherwise both the
        // grid and its tip are hidden.
        if (!detailEntity?.images.isNullOrEmpty() || detailEntity?.state == "3") {
            rv_pic.visibility = View.VISIBLE
            detailEntity?.images?.forEach {
                // Copied images display from their server url, and localPath is blanked because no
                // local file backs them.
                it.path = it.url
                it.localPath = ""
                uploadImageList.add(it)
            }
            uploadImageAdapter?.isEdit = detailEntity?.state == "3"
            uploadImageAdapter?.notifyDataSetChanged()

            tv_pic_tips.visibility = View.VISIBLE
        } else {
            rv_pic.visibility = View.GONE
            tv_pic_tips.visibility = View.GONE
        }

    }

    private fun count() {
        // Shows the sum from totalAmount, formatted by NumberUtils.toStringDecimal, after the
        // fixed prefix.
        tv_total_amount.text = String.format("合计： ¥ %s", NumberUtils.toStringDecimal(totalAmount))
    }

    private fun showDeleteDialog(position: Int) {
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(String.format("确定删除结算账户%s？", position + 1))
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Removes the row only after confirmation, then refreshes the list and the
                        // total so they match the data.
                        loanAccountList.removeAt(position)
                        loanAddAccountAdapter.notifyDataSetChanged()
                        count()
                    }
                }).onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    }
                }).show()
    }

    /**
     * Checks run in order and only the first failure shows a toast: type, then party, then each
     * row's account and amount, then the date.
     */
    private fun checkData(): Boolean {
        if (TextUtils.isEmpty(dealUserType)) {
            ToastUtils.showShort("请选择交易人对象")
            return false
        }
        if (TextUtils.isEmpty(dealUserId)) {
            ToastUtils.showShort("请选择交易人")
            return false
        }
        for (item in loanAddAccountAdapter.data) {
            if (TextUtils.isEmpty(item.account_id)) {
                ToastUtils.showShort("结算账户不能为空")
                return false
            }
            if (TextUtils.isEmpty(item.amount)) {
                // The message says "付" for payments and "收" for receipts.
                ToastUtils.showShort("预" + (if (isAdvanceCharge) "付" else "收") + "金额不能为空")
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

        // Fills the params from the screen state; the account rows go into preparePays or
        // prepareReceipts depending on the mode.
        val entity = AdvancePaymentParams()
        entity.tdate = tv_date.text.toString()
        entity.deal_user_type = dealUserType
        entity.deal_user_id = dealUserId
        entity.shop_id = SpUtils.getString("sp_shop_id")
        entity.prepare_user_id = userId
        if (isAdvanceCharge) {
            entity.preparePays = loanAddAccountAdapter.data
        } else {
            entity.prepareReceipts = loanAddAccountAdapter.data
        }
        entity.remark = et_remark.text.toString()

        val service =  if (isAdvanceCharge) FinanceService.addAdvanceChargeOrder(entity) else FinanceService.addAdvancePaymentOrder(entity)

        // Only images that carry a filename are sent, as name and url pairs.
        if (uploadImageList.isNotEmpty()) {
            val paramImages = ArrayList<UploadImageParams>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val params = UploadImageParams()
                    params.filename = it.filename
                    params.url = it.url
                    paramImages.add(params)
                }
            }
            entity.images = paramImages
        }

        // Unwrapped by ResponseTransformer and bound to this activity's lifetime, so a response
        // arriving after destroy is not delivered.
        service
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<AdvancePaymentDetailEntity>() {
                    override fun onSucceed(data: AdvancePaymentDetailEntity?) {
                        ToastUtils.showShort("保存成功")
                        // Opens the saved order using the pay id or the receipt id, whichever
                        // matches the mode, and then closes this form.
                        AdvancePaymentDetailActivity.start(this@AdvancePaymentOrderActivity,  if (isAdvanceCharge)  data?.preparePayId else data?.prepareReceiptId, isAdvanceCharge)
                        finish()
                    }

                    override fun showProgressDialog(): Context {
                        return activity
                    }
                })
    }

    /**
     * Uploads one selected image and, after success, calls itself for the next position, so files
     * upload one at a time in order: with three selected it runs 0, 1 and 2 and stops when size >
     * position + 1 is false.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file ends the chain here, and the remaining selections are not uploaded.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径");
            return;
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onSucceed(data: Map<String, String>?) {
                        data?.let {
                            val entity = UploadImageEntity()
                            // The returned url serves as both display path and stored url, and the
                            // filename is what save() later uses to pick which images to send.
                            entity.path = it["url"]
                            entity.url = it["url"]
                            entity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                            entity.filename = it["filename"].orEmpty()
                            uploadImageList.add(entity)
                            uploadImageAdapter?.notifyDataSetChanged()

                            if (selectImage.size > position + 1) {
                                val pos = position + 1
                                uploadImageData(pos, UploadImageUtils.getImagePath(selectImage, pos))
                            }
                        }
                    }

                    // A failed upload shows a toast and does not go on to the next image.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    /**
     * Each branch matches a request code and reads that picker's extra: customer, client, supplier
     * and owner results set the counterparty, the account result fills row initPosition, and the
     * employee result sets the preparer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4096 && data != null) {
            val customer = data.getSerializableExtra("intent_customer") as Customer
            dealUserId = customer.custom_id
            tv_user_name.text = customer.name
        } else if (requestCode == 4372 && data != null) {
            dealUserId = data.getStringExtra("client_id")
            tv_user_name.text = data.getStringExtra("name")
        } else if (requestCode == 4115 && resultCode == Activity.RESULT_OK && data != null) {
            val account = data.getSerializableExtra("account") as Account
            loanAddAccountAdapter.getItem(initPosition)?.account_id = account.accountId
            loanAddAccountAdapter.getItem(initPosition)?.account_name = account.name
            loanAddAccountAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4120 && data != null) {
            val employee = data.getSerializableExtra("employee") as Employee
            userId = employee.user_id
            tv_agent_name.text = employee.name
        } else if (requestCode == 4131 && data != null) {
            val supplier = data.getSerializableExtra("supplier") as Supplier
            dealUserId = supplier.supplier_id
            tv_user_name.text = supplier.name
        } else if (requestCode == 4132 && data != null) {
            val owner = data.getSerializableExtra("owner") as Owner
            dealUserId = owner.owner_id
            tv_user_name.text = owner.name
        }
        else if (requestCode == 188) {
            // 图片选择结果回调
            val selectData = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            // A new selection replaces the previous one and restarts the upload chain at position
            // 0.
            if (selectData.isNotEmpty() && selectData.size > 0) {
                selectImage.clear()
                selectImage.addAll(selectData)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds an always-visible history action under MENU_ITEM_DEFAULT_ID.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
                .apply {
                    setIcon(R.drawable.ic_history_list_black_24dp)
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // Opens the order list for the same mode as this form.
            AdvancePaymentListActivity.start(this, isAdvanceCharge)
        }
        return super.onOptionsItemSelected(item)
    }
}
