/*
 * Shows one advance charge or advance payment order, which one set by the isAdvanceCharge extra,
 * and lets the user revoke it, create or edit one, and view its images. onCreate reads the extras
 * in initView, builds the toolbar, then calls getAdvancePaymentDetail. That load fills
 * detailEntity, loanAccountList and uploadImageList, which back the account and image adapters.
 * Revoking and an OK result for request code 4196 both repeat the same load, so the screen is
 * always rebuilt from the latest server data.
 */
package cn.solsarex.android.saas.sales.ui.module.advance_payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.AdvancePaymentDetailEntity
import cn.solsarex.android.saas.sales.entity.LoanAccountEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.FinanceService
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerReceiptsDetailNewActivity
import cn.solsarex.android.saas.sales.ui.view.pop.SalesMenuSelectPop
import cn.solsarex.android.saas.sales.ui.widget.LoanAddAccountAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_advance_payment_detail.*

class AdvancePaymentDetailActivity : ToolbarActivity() {
    // Id of the order to show, read from the "object_id" extra; may be null if the caller passed
    // none.
    private var paymentId: String? = null
    private lateinit var viewToolbar: View

    private lateinit var loanAddAccountAdapter: LoanAddAccountAdapter

    // Last loaded order; stays null until the first successful load, so the edit menu item does
    // nothing before then.
    private var detailEntity: AdvancePaymentDetailEntity? = null

    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    private var selectImage = ArrayList<LocalMedia>()
    // Same list instance the image adapter was built with, so the adapter sees each change here
    // once it is notified.
    private var uploadImageList = ArrayList<UploadImageEntity>()

    // Chooses the service calls, titles, texts and account source for the whole screen: true for
    // advance charge, false for advance payment.
    private var isAdvanceCharge = false

    // Same list instance the account adapter holds; it is cleared and refilled on every load.
    private val loanAccountList: ArrayList<LoanAccountEntity> = ArrayList()

    companion object {
        // Puts the three values into extras under the keys initView reads;
        // isCustomerReceiptsDetailEntry defaults to false. A null context means nothing is
        // started.
        fun start(
            context: Context?,
            paymentId: String?,
            isAdvanceCharge: Boolean,
            isCustomerReceiptsDetailEntry: Boolean = false
        ) {
            val intent = Intent(context, AdvancePaymentDetailActivity::class.java)
            intent.putExtra("object_id", paymentId)
            intent.putExtra("isAdvanceCharge", isAdvanceCharge)
            intent.putExtra("isCustomerReceiptsDetailEntry", isCustomerReceiptsDetailEntry)
            context?.startActivity(intent)
        }
    }

    // initView must run first: it sets paymentId and isAdvanceCharge, which the toolbar title and
    // the detail request read.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_payment_detail)
        initView()
        initToolBarView()
        getAdvancePaymentDetail()
    }

    private fun initView() {
        paymentId = this.intent.getStringExtra("object_id")
        isAdvanceCharge = this.intent.getBooleanExtra("isAdvanceCharge", false)

        rcy_account.layoutManager = LinearLayoutManager(this)
        loanAddAccountAdapter = LoanAddAccountAdapter(loanAccountList)
        // The account list is read-only on this screen.
        loanAddAccountAdapter.isEdit = false
        rcy_account.adapter = loanAddAccountAdapter
        rcy_account.isNestedScrollingEnabled = false
        rcy_account.setHasFixedSize(true)

        ll_receipt_order.setOnClickListener {
            // When the screen was opened from the receipt detail screen, tapping the receipt row
            // finishes this one instead of starting that screen again.
            if (!this.intent.getBooleanExtra("isCustomerReceiptsDetailEntry", false)) {
                CustomerReceiptsDetailNewActivity.start(this, detailEntity?.receipt_id)
            } else {
                finish()
            }
        }

        btn_revoke.setOnClickListener {
            showRevokeDialog()
        }

        rv_pic.layoutManager = GridLayoutManager(this, 3)
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rv_pic.adapter = uploadImageAdapter
        // Only these two child views fire the child click listener below.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add_pic)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv_add_pic -> {
                    // 从相册中选择图片
                    UploadImageUtils.showPermissionDialog(this, uploadImageList)

                }
                R.id.iv_delete -> {
                    // 删除当前图片
                    uploadImageList.removeAt(position)
                    uploadImageAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Builds a preview list from entries with a non-empty path only, so entries without a path
        // are left out of the preview.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val needPreviewList = ArrayList<LocalMedia>()
            for (entity in uploadImageList) {
                if (entity.path.isNullOrEmpty()) continue
                val localMedia = LocalMedia()
                localMedia.path = entity.path
                needPreviewList.add(localMedia)
            }
            // The position is checked against the size of the filtered list; a tap past its end
            // opens no preview.
            if (position < needPreviewList.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                    .startActivityPreview(position, false, needPreviewList)
            }
        }
    }


    private fun initToolBarView() {
        // Inflated with no parent; setToolbarContainer below places it in the toolbar.
        viewToolbar = LayoutInflater.from(this).inflate(R.layout.view_toolbar_sales_detail, null)
        val tvTitle = viewToolbar.findViewById<TextView>(cn.solsarex.android.saas.sales.R.id.tv_title)
        val ivPrint = viewToolbar.findViewById<ImageView>(R.id.iv_print)
        val ivOperate = viewToolbar.findViewById<ImageView>(R.id.iv_operate)
        val vNewFunction = viewToolbar.findViewById<View>(R.id.v_new_function)

        tvTitle.text = if (isAdvanceCharge) "预付款单详情" else "预收款单详情"
        ivPrint.visibility = View.GONE
        vNewFunction.visibility = View.GONE

        viewToolbar.findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        ivOperate.setOnClickListener {
            showOperatorPop()
        }

        // The operate icon and its popup hang off viewToolbar, so showOperatorPop relies on this
        // method having run.
        setToolbarContainer(viewToolbar, false)
    }

    // Picks the charge or payment detail request by isAdvanceCharge, ties it to the activity
    // lifecycle and rebinds every view from the result.
    private fun getAdvancePaymentDetail() {
        val request = if (isAdvanceCharge) {
            FinanceService.getAdvanceChargeDetail(paymentId)
        } else {
            FinanceService.getAdvancePaymentDetail(paymentId)
        }
        request.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<AdvancePaymentDetailEntity>() {
                override fun onSucceed(t: AdvancePaymentDetailEntity?) {
                    // A null result leaves the screen as it was.
                    t?.let { entity ->
                        detailEntity = entity
                        val statusDrawable: Drawable
                        // State "7" hides the revoke button and divider and shows the revoke
                        // status icon; any other state shows them with the sales status icon.
                        if (entity.state == "7") {
                            view_one.visibility = View.GONE
                            btn_revoke.visibility = View.GONE

                            tv_order_state.text = "已撤销"
                            statusDrawable = resources.getDrawable(R.mipmap.ic_revoke_status)
                        } else {
                            view_one.visibility = View.VISIBLE
                            btn_revoke.visibility = View.VISIBLE

                            tv_order_state.text = if (isAdvanceCharge) "已预付" else "已预收"
                            statusDrawable = resources.getDrawable(R.mipmap.ic_sales_status)
                        }
                        tv_order_state.setCompoundDrawablesWithIntrinsicBounds(
                            statusDrawable,
                            null,
                            null,
                            null
                        )
                        tv_order_number.text = "单号：${entity.order_no}"

                        // Clearing first keeps a reload, such as after revoking, from adding the
                        // accounts twice.
                        loanAccountList.clear()
                        // preparePays is used for advance charge and prepareReceipts for advance
                        // payment; a null list leaves the accounts empty.
                        if (isAdvanceCharge) {
                            entity.preparePays?.let {
                                loanAccountList.addAll(it)
                            }
                        } else {
                            entity.prepareReceipts?.let {
                                loanAccountList.addAll(it)
                            }
                        }
                        // Type 2 for advance charge and 1 for advance payment is set before the
                        // refresh so the adapter reads it when it rebinds.
                        loanAddAccountAdapter.type = if (isAdvanceCharge) 2 else 1
                        loanAddAccountAdapter.notifyDataSetChanged()

                        tv_object_name.text = entity.deal_user_type_name
                        tv_user_name.text = entity.deal_user_name
                        tv_agent_name.text = entity.prepare_user_name
                        tv_date.text = entity.tdate
                        tv_note.text = entity.remark
                        // total_amount goes in as is, so 120.5 is shown as "合计： ¥120.5".
                        tv_total_amount.text = String.format("合计： ¥%s", entity.total_amount)
                        // An empty, null or "0" receipt_id hides the linked receipt row, so the
                        // click listener on it can only fire when a receipt id exists.
                        if (entity.receipt_id.isNullOrEmpty() || entity.receipt_id == "0") {
                            ll_receipt_order.visibility = View.GONE
                        } else {
                            ll_receipt_order.visibility = View.VISIBLE
                            tv_receipt_order_no.text = entity.receipt_order_no
                        }
                        // Cleared on every load so images from an earlier load do not stay in the
                        // list.
                        uploadImageList.clear()
                        // 判断是否要显示上传图片栏
                        if (entity.images.isNullOrEmpty() && entity.state != "3") {/*无图片*/
                            rv_pic.visibility = View.GONE
                            tv_pic_tips.visibility = View.GONE
                        } else {
                            rv_pic.visibility = View.VISIBLE
                            // 初始化图片数据
                            entity.images?.let { list ->
                                for (image in list) {
                                    // The server url is copied into path, which is the field the
                                    // preview builder reads, and localPath is set to the empty
                                    // string.
                                    image.path = image.url
                                    image.localPath = ""
                                    uploadImageList.add(image)
                                }
                            }
                            // Editing is switched on only in state "3"; any other state shows the
                            // images read-only.
                            uploadImageAdapter?.isEdit = entity.state == "3"
                            uploadImageAdapter?.notifyDataSetChanged()
                            tv_pic_tips.visibility = if (entity.state == "3") View.VISIBLE else View.GONE
                        }
                    }
                }
            })
    }

    // Asks for confirmation; only the positive button calls revoke, and the negative one just
    // closes the dialog.
    private fun showRevokeDialog() {
        MaterialDialog.Builder(this)
            .title("提醒")
            .content("是否撤销该预${if (isAdvanceCharge) "付" else "收"}款单？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { _, _ ->
                revoke()
            }
            .onNegative { _, _ ->
            }.show()
    }

    // Sends the charge or payment revoke request for paymentId; on success it shows a toast and
    // reloads, so the state "7" branch then hides the revoke button.
    private fun revoke() {
        val request = if (isAdvanceCharge) {
            FinanceService.revokeAdvanceChargeOrder(paymentId)
        } else {
            FinanceService.revokeAdvancePaymentOrder(paymentId)
        }

        request.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                // Returns the activity as the context HttpObserver is given for its progress
                // dialog during this request.
                override fun showProgressDialog(): Context? {
                    return activity
                }

                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("撤销成功")
                    getAdvancePaymentDetail()
                }
            })
    }

    // The popup is told this is an advance order of the current kind, and its state tells which
    // item was picked.
    private fun showOperatorPop() {
        val salesMenuSelectPop = SalesMenuSelectPop(this)
        salesMenuSelectPop.setAdvancePaymentOrder(true, isAdvanceCharge)
        salesMenuSelectPop.setOnClickListener(object : SalesMenuSelectPop.OnClickListener {
            override fun OnClick(state: Int) {
                when (state) {
                    0 -> {
                        // 新增预收预付单
                        AdvancePaymentOrderActivity.start(
                            this@AdvancePaymentDetailActivity,
                            null,
                            isAdvanceCharge
                        )
                        // This screen finishes after starting the form, so it does not stay behind
                        // the new order.
                        finish()
                    }
                    1 -> {
                        // 编辑
                        detailEntity?.also {
                            AdvancePaymentOrderActivity.start(this@AdvancePaymentDetailActivity, it, isAdvanceCharge)
                            finish()
                        }
                    }
                }
            }
        })
        salesMenuSelectPop.show(viewToolbar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4196 with RESULT_OK triggers a reload; all other results are left to
        // the superclass.
        if(requestCode == 4196
            && resultCode == Activity.RESULT_OK) {
            getAdvancePaymentDetail()
        }
    }
}
