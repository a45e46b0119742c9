/*
 * A bottom sheet for recording money received from a customer, tied to the
 * CustomerAmountsDetailActivity that hosts it. Construction loads the layout, fills in the
 * total-owed line and starts fetching the receiving accounts for the spinner. The host drives the
 * rest: it returns picked owed documents through setOwedOrderList, uploads each picked image and
 * reports each result through returnUploadImageData, and closes the sheet through
 * returnCustomerReceiptsSuccess. Confirm checks the amount and the account, then builds a
 * CustomerReceiptsBody that splits the amount across the chosen documents. That body goes to the
 * host's getOpenFileState.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.CustomerDoc
import cn.solsarex.android.saas.sales.entity.CustomerReceiptsBody
import cn.solsarex.android.saas.sales.entity.MultiAccount
import cn.solsarex.android.saas.sales.entity.MultiDebitNote
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.service.SalesOrderService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.widget.UploadImageNewAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver

import com.luck.picture.lib.entity.LocalMedia

import java.io.File

/**
 * 收款: amount, account, note, up to 3 voucher images and, optionally, the owed documents the
 * money settles (picked on BillShareNewActivity through OnViewClickListener, handed back by
 * setOwedOrderList). Saving goes through the host: getOpenFileState, then the receipt.
 */
class CustomCollectionDialog(
        private val activity: CustomerAmountsDetailActivity,
        private val customId: String?,
        isShopInitAmount: Boolean,
        totalAmountOwed: String?
) : Dialog(activity) {

    /**
     * clickType 0 comes from the owed-documents line, together with the current selection.
     */
    interface OnViewClickListener {
        fun onClick(clickType: Int, checkList: ArrayList<CustomerDoc>)
    }

    private var listener: OnViewClickListener? = null
    private val accounts = ArrayList<Account>()
    /**
     * setOwedOrderList replaces this list rather than filling it; the click handler reads the
     * field at click time, so it always passes the latest selection.
     */
    private var checkList = ArrayList<CustomerDoc>()
    private val uploadImageList = ArrayList<UploadImageEntity>()
    private val imageAdapter = UploadImageNewAdapter(uploadImageList)
    private val etAmount: EditText
    private val spAccount: Spinner
    private val tvOrders: TextView

    init {
        setContentView(R.layout.dialog_custom_collection)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.tv_total_owed).text = String.format("总欠款：%s元", NumberUtils.toStringDecimal(totalAmountOwed))
        etAmount = findViewById(R.id.et_amount)
        spAccount = findViewById(R.id.sp_account)
        tvOrders = findViewById(R.id.tv_select_order)
        tvOrders.setOnClickListener { listener?.onClick(0, checkList) }
        val rvImage = findViewById<RecyclerView>(R.id.rv_image)
        rvImage.layoutManager = GridLayoutManager(activity, 3)
        rvImage.adapter = imageAdapter
        imageAdapter.addChildClickViewIds(R.id.iv_add, R.id.tv_delete)
        // The add tile asks the host to check permissions and pick images. A delete removes the
        // image at that position, and positions at or past the list's end are ignored.
        imageAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_add) {
                activity.judgePermission(uploadImageList)
            } else if (position < uploadImageList.size) {
                uploadImageList.removeAt(position)
                imageAdapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { submit() }
        // Accounts arrive asynchronously; until they do, the spinner is empty and submit stops at
        // the account toast.
        loadAccounts()
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        this.listener = listener
    }

    private fun loadAccounts() {
        SalesOrderService.getAccountList()
                .compose(ResponseTransformer.transform())
                .compose(activity.bindUntilDestroy())
                .subscribe(object : HttpObserver<ArrayList<Account>>() {
                    override fun onSucceed(t: ArrayList<Account>?) {
                        // Rebuilds the list so spinner positions match indices in accounts, which
                        // submit relies on; a null result leaves both empty, and a null name shows
                        // as blank.
                        accounts.clear()
                        t?.let { accounts.addAll(it) }
                        spAccount.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, accounts.map { it.name ?: "" })
                    }
                })
    }

    /**
     * The documents to settle; the amount becomes their owed total.
     */
    fun setOwedOrderList(list: ArrayList<CustomerDoc>?) {
        checkList = list ?: ArrayList()
        // Sums the owed_amount strings; for example, two documents owing 100 and 50.5 give 150.5,
        // and the line shows 2 documents with that total.
        val sum = checkList.sumOf { NumberUtils.toDouble(it.owed_amount) }
        tvOrders.text = if (checkList.isEmpty()) "选择欠款单" else String.format("已选%d单，共%s元", checkList.size, NumberUtils.toStringDecimal(sum))
        // An empty pick leaves the typed amount alone; a non-empty pick overwrites it with the
        // owed total.
        if (checkList.isNotEmpty()) etAmount.setText(NumberUtils.toStringDecimal(sum))
    }

    /**
     * Uploads the picked images one after another, through the host.
     */
    fun returnSelectImgResult(selectList: ArrayList<LocalMedia>?) {
        // index is the position within this pick only; returnUploadImageData appends images in the
        // order the results arrive and does not use the position.
        selectList?.forEachIndexed { index, media ->
            val path = media.compressPath ?: media.realPath ?: media.path
            activity.uploadImageData(index, File(path))
        }
    }

    fun returnUploadImageData(isSuccess: Boolean, position: Int, data: Map<String?, String?>?) {
        // A failed or empty upload is dropped without notice; the returned url fills both url and
        // path.
        if (!isSuccess || data == null) return
        val entity = UploadImageEntity()
        entity.url = data["url"]
        entity.path = data["url"]
        entity.filename = data["filename"]
        uploadImageList.add(entity)
        imageAdapter.notifyDataSetChanged()
    }

    fun returnCustomerReceiptsSuccess() {
        dismiss()
    }

    private fun submit() {
        // Any amount of zero or below stops here.
        val amount = NumberUtils.toDouble(etAmount.text.toString())
        if (amount <= 0.0) {
            ToastUtils.show("请输入收款金额")
            return
        }
        // getOrNull covers an empty spinner, whose selectedItemPosition is INVALID_POSITION (-1).
        val account = accounts.getOrNull(spAccount.selectedItemPosition)
        if (account == null) {
            ToastUtils.show("请选择收款账户")
            return
        }
        val body = CustomerReceiptsBody()
        body.custom_id = customId
        body.shop_id = SpUtils.getString("sp_shop_id")
        body.receipt_user_id = SpUtils.getString("sp_user_id")
        body.is_online_order = "0"
        body.note = findViewById<EditText>(R.id.et_note).text.toString()
        body.amount = NumberUtils.toStringDecimal(amount)
        // accountId is used when it is set; otherwise account_id is the fallback.
        body.account_id = account.accountId ?: account.account_id
        // The whole amount goes to the single chosen account as one choose entry.
        body.choose = mutableListOf(MultiAccount().apply {
            account_id = body.account_id
            price = body.amount
        })
        // receipt_type is "1" when documents are chosen and "2" for a receipt not tied to
        // documents.
        if (checkList.isNotEmpty()) {
            body.receipt_type = "1"
            // Negative owed amounts are added back to the pool first, because each is paid in full
            // below without using the pool up; for example, 120 against owed amounts 100, -20 and
            // 50 starts with 140.
            var remaining = amount - checkList.sumOf { minOf(NumberUtils.toDouble(it.owed_amount), 0.0) }
            body.orders = checkList.map { doc ->
                val pay = minOf(NumberUtils.toDouble(doc.owed_amount), remaining)
                remaining -= maxOf(pay, 0.0)
                MultiDebitNote().apply {
                    id = doc.id
                    pay_amount = NumberUtils.toStringDecimal(pay)
                }
            }.toMutableList()
        } else {
            body.receipt_type = "2"
        }
        // Images are listed in upload order, as filename and url pairs.
        body.images = uploadImageList.map { UploadImageParams(it.filename, it.url) }.toMutableList()
        // Sending is left to the host; the sheet stays open until returnCustomerReceiptsSuccess or
        // cancel dismisses it.
        activity.getOpenFileState(body)
    }
}
