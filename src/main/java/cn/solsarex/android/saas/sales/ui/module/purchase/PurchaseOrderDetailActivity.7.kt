package cn.solsarex.android.saas.sales.ui.module.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.toolbar.ProgressActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.dialog.ConfirmCommonDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.TransformUtil
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import cn.solsarex.android.saas.sales.util.keyboard.buy.PurchaseAccountDialog
import com.luck.picture.lib.entity.LocalMedia

class PurchaseOrderDetailActivity : ProgressActivity() {
    private var account = Account()
    private var accountList: List<Account>? = null
    private var dialogAccount: AlertDialog? = null
    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()
    private var isModify = false
    private var isCanChange = false
    /**
     * 是否有选择多账户
     */
    private var isMultipleAccount = false
    private var isBatchOn = false
    private var supplier: Supplier? = null
    var warehouse: Warehouse? = null
    private lateinit var purchaseOrderDetailPresenter: PurchaseOrderDetailPresenter

    private var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * 附件列表
     */
    private var selectImage = arrayListOf<LocalMedia>()
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    companion object {
        fun start(context: Activity?, id: String?, isModify: Boolean) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            intent.putExtra("object_boolean", isModify)
            // Only the modify path uses request code 4179, so the caller can refresh after edits.
            if (isModify) {
                // 修改时需要返回结果
                context?.startActivityForResult(intent, 4179)
            } else {
                context?.startActivity(intent)
            }
        }

        fun start(context: Context?, id: String?) {
            val intent = Intent(context, PurchaseOrderDetailActivity::class.java)
            intent.putExtra("object_id", id)
            context?.startActivity(intent)
        }
    }

    fun returnUploadImageResult(position: Int, data: Map<String, String>) {
        val uploadImageEntity = UploadImageEntity()
        uploadImageEntity.path = data["url"]
        uploadImageEntity.url = data["url"]
        uploadImageEntity.localPath = getImagePrimaryPath(position)
        uploadImageEntity.filename = data["filename"] ?: ""
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()
        // Uploads run one at a time: each finished upload starts the next selected image, so the
        // chain stops once the last index in selectImage is done.
        val index = position + 1
        if (selectImage.size > index) {
            purchaseOrderDetailPresenter.uploadImageData(index, getImagePath(index))
        }
    }

    /**
     * 点击支付方式显示账户列表
     */
    fun returnAccountListData(list: List<Account>) {

        // Editable orders get the selectable account dialog; otherwise a read-only
        // PurchaseAccountDialog lists the accounts already on the order.
        if (isCanChange or isModify) {
            dialogAccount = BottomDialogUtils.showDialog(this.activity, R.layout.dialog_account_selelct)
            // Not cancelable, so only the close and confirm buttons dismiss it.
            dialogAccount?.setCancelable(false)
            val rootView = dialogAccount?.findViewById<View>(R.id.vg_root)
            if (rootView != null) {
                val iv_close = rootView.findViewById<ImageView>(R.id.iv_close)
                val rv_account = rootView.findViewById<RecyclerView>(R.id.rv_account)
                val bt_confirm = rootView.findViewById<TextView>(R.id.bt_confirm)
                val adapter = AccountSelectDialogAdapter(list)
                adapter.isSelect = true
                adapter.accountId = account.accountId
                rv_account.layoutManager = GridLayoutManager(this, 2)
                rv_account.adapter = adapter
                iv_close.setOnClickListener { dialogAccount?.dismiss() }
                bt_confirm.setOnClickListener { dialogAccount?.dismiss() }
                adapter.setOnItemClickListener { _, _, position ->
                    val data: Account = list[position]
                    // The "more" entry is not a real account; it opens the multi-account split
                    // instead of being selected.
                    if (data.accountId == "more") {
                        showMultipleAccountList(list)
                    } else {
                        // Choosing a single account clears the multi-account state so accountList
                        // is no longer the active choice.
                        isMultipleAccount = false

                        account = data
                        val tv_account_value = findViewById<TextView>(R.id.tv_account_value)
                        tv_account_value.text = account.name
                        dialogAccount?.dismiss()
                    }
                }
                // If a multi-account split is already active, the split editor opens straight away
                // on top of the selector.
                if (isMultipleAccount) {
                    showMultipleAccountList(list)
                }
            }
        } else {
            val newList = arrayListOf<Account>()
            // A single credit account is shown with price "0" rather than the stored amount.
            if (!isMultipleAccount && account.accountTypeId == "credit") {
                val data = Account()
                data.name = account.name
                data.accountTypeId = "credit"
                data.price = "0"
                newList.add(data)
            } else {
                list.forEach {
                    if (isMultipleAccount) {
                        // Keeps only the split accounts that still appear in list, copying each
                        // one's accountTypeId from list.
                        accountList?.forEach { data ->
                            if (it.accountId == data.accountId) {
                                data.accountTypeId = it.accountTypeId
                                newList.add(data)
                            }
                        }
                    } else {
                        val data = Account()
                        if (it.accountId == account.accountId) {
                            data.name = account.name
                            data.accountTypeId = it.accountTypeId
                            data.price = account.price
                            newList.add(data)
                        }
                    }
                }
            }
            // The dialog shows the order total derived from the floor amount in tv_floor_amount.
            val params = NumberUtils.toStringDecimal(getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))))

            val dialog = PurchaseAccountDialog()
            dialog.createDialog(
                this,
                newList,
                params
            ).show()
        }
    }

    private fun showMultipleAccountList(list: List<Account>) {
        val dialog = KeyboardHelper_MultipleAccount().createDialog(
            this,
            list,
            accountList,
            getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))),
            true
        )
        dialog.setOnClickListener(object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(list: List<Account>) {
                // The confirmed split replaces accountList and the label shows "多账户"; the
                // underlying selector is closed as well.
                accountList = list
                isMultipleAccount = true
                val tv_account_value = findViewById<TextView>(R.id.tv_account_value)
                tv_account_value.text = "多账户"
                dialogAccount?.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * 校验数据
     */
    fun checkData(state: String): Boolean {
        if (TextUtils.isEmpty(supplier?.supplier_id)) {
            ToastUtils.showShort("请选择供应商")
            return false
        }
        if (TextUtils.isEmpty(warehouse?.warehouse_id)) {
            ToastUtils.showShort("请选择仓库")
            return false
        }
        if (StringUtils.isBlank(findViewById<TextView>(R.id.tv_date), "请选择业务日期", true)) {
            return false
        }
        // An order needs either plain goods or at least one board; only both being empty fails.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }
        if (boardList.isNotEmpty()) {
            // forEachIndexed is inline, so the return false below exits checkData at the first bad
            // board.
            boardList.forEachIndexed { _, agentPlateNumberEntity ->
                if (!RegularUtils.isInputLimit(agentPlateNumberEntity.board_number)) {
                    ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                    return false
                }
                if (agentPlateNumberEntity.product == null || agentPlateNumberEntity.product!!.isEmpty()) {
                    ToastUtils.showShort("请添加板号下对应的商品")
                    return false
                }
            }
        }
        // A batch number is required only when batch mode is on.
        if (isBatchOn) {
            val et_batch_number = findViewById<EditText>(R.id.et_batch_number)

            if (TextUtils.isEmpty(et_batch_number.text)) {
                ToastUtils.showShort("请输入批次号")
                return false
            }
        }
        return true
    }

    /**
     * 是否有打包0的商品
     */
    private fun hasPackageZeroGood(): String {
        // Collects names of calibrated items whose packageValue is 0; an empty result means no
        // such item exists.
        val builder = StringBuilder()
        getAllProductList().forEachIndexed { index, item ->
            if (TransformUtil.isCalibration(item.ifFixed) && NumberUtils.toDouble(item.packageValue) == 0.0) {
                builder.append(item.name)
                if (index < getAllProductList().size - 1) {
                    builder.append(",")
                }
            }
        }
        return builder.toString()
    }

    /**
     * 提示打包数量为0的商品
     */
    private fun showTipDialog(content: String, state: String, isModify: Boolean) {
        val dialog = ConfirmCommonDialog.newInstance(
            Gravity.CENTER,
            "$content商品数量为0，开单后为无库存商品"
        )
        dialog.setRightListener(object : ConfirmCommonDialog.RightListener {
            override fun onClick() {
                if (isModify) {
                    // A modification always submits with "0", whatever state was passed in.
                    purchaseOrderDetailPresenter.requestModify(buildBody("0"))
                } else {
                    purchaseOrderDetailPresenter.submitPurchaseOrder(buildBody(state))

                }
            }
        })
        dialog.show(supportFragmentManager, "commonDialog")
    }
}
