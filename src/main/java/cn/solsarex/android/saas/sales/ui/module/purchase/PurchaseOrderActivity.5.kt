package cn.solsarex.android.saas.sales.ui.module.purchase

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.ui.view.ClearEditText
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.StringUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AgentPlateNumberEntity
import cn.solsarex.android.saas.sales.entity.GoodsItem
import cn.solsarex.android.saas.sales.entity.PlasticBox
import cn.solsarex.android.saas.sales.entity.Supplier
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.Warehouse
import cn.solsarex.android.saas.sales.ui.view.pop.SupplierPopListView
import cn.solsarex.android.saas.sales.ui.widget.AccountSelectDialogAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.BottomDialogUtils
import cn.solsarex.android.saas.sales.util.RegularUtils
import cn.solsarex.android.saas.sales.util.keyboard.KeyboardHelper_MultipleAccount
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.luck.picture.lib.entity.LocalMedia

class PurchaseOrderActivity : ToolbarActivity() {

    lateinit var purchaseOrderPresenter: PurchaseOrderPresenter

    // 图片上传的adapter
    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    // 商品列表，板号列表
    private var goodsList = arrayListOf<GoodsItem>()
    private var boardList = arrayListOf<AgentPlateNumberEntity>()

    // 已选供应商
    private var supplier: Supplier? = null

    // 已选择仓库
    private var warehouse: Warehouse? = null

    // 已上传图片的信息
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    private var selectImage = arrayListOf<LocalMedia>()

    /**
     * 塑料箱
     */
    private val box_list = arrayListOf<PlasticBox>()
    private val plasticBoxes = arrayListOf<PlasticBox>()

    private var account = Account()
    private var accountList: MutableList<Account>? = null
    private var isMultipleAccount = false
    private var isBatchOn = false // 批次开关
    private var dialogAccount: AlertDialog? = null
    private var onSearchEnable = true

    /***
     * 添加产品箱数
     */
    private fun addProductBox(goodsItem: GoodsItem) {
        if (goodsItem.metarial_info == null) {
            return
        }
        if (TextUtils.isEmpty(goodsItem.metarial_info?.metarial_id)) {
            return
        }
        // The loop leaves isAdd true only when no existing box shares this metarial_id. A match
        // adds to that box's count and stops the loop, so each metarial_id keeps one entry.
        if (box_list.size > 0) { // 不是第一次添加

            var isAdd = false
            for (item in box_list) {
                if (item.metarial_id == goodsItem.metarial_info?.metarial_id) {
                    // Counts are summed and then truncated to an integer, e.g. count "3" plus
                    // packageValue "2" gives "5".
                    item.count = NumberUtils.toInt(NumberUtils.add(item.count, goodsItem.packageValue)).toString()
                    isAdd = false // 不是新添加的
                    break
                }
                isAdd = true // 是新添加的
            }
            if (isAdd) {
                val metarial = PlasticBox()
                // packageValue and the deposit and name of metarial_info must be non-null here, or
                // this line throws.
                metarial.count = goodsItem.packageValue!!
                metarial.metarial_id = goodsItem.metarial_info?.metarial_id!!
                metarial.deposit = goodsItem.metarial_info?.deposit!!
                metarial.name = goodsItem.metarial_info?.name!!
                box_list.add(metarial)
            }

        } else {// 第一次添加
            val metarial = PlasticBox()
            metarial.count = goodsItem.packageValue!!
            metarial.metarial_id = goodsItem.metarial_info?.metarial_id!!
            metarial.deposit = goodsItem.metarial_info?.deposit!!
            metarial.name = goodsItem.metarial_info?.name!!
            box_list.add(metarial)
        }
    }

    /**
     * 比较塑料箱数据，用已添加的箱数和押金更新塑料箱列表
     */
    private fun comparePlasticBox() {
        // Entries in plasticBoxes whose metarial_id matches a box_list entry take that entry's
        // count and deposit.
        for (planBox in plasticBoxes) {
            for (i in 0 until box_list.size) {
                if (box_list[i].metarial_id == planBox.metarial_id) { // 匹配已存在的箱，直接更新信息
                    planBox.count = box_list[i].count
                    planBox.deposit = box_list[i].deposit
                    break
                }
            }
        }
        // Afterwards box_list holds exactly the plasticBoxes entries. Ids that appear only in
        // box_list are dropped.
        box_list.clear()
        box_list.addAll(plasticBoxes)
    }

    /**
     * 供应商模糊搜索返回结果
     */
    fun returnSupplierList(list: List<Supplier>) {
        // A single result whose name equals the typed text counts as an exact pick. The supplier
        // is set and the popup stays hidden.
        if (list.size == 1) {
            if (list[0].name == findViewById<ClearEditText>(R.id.et_supplier_name).text.toString()) {
                // Held false while the text is set again, so code gated on it skips this
                // programmatic change.
                onSearchEnable = false
                findViewById<ClearEditText>(R.id.et_supplier_name).setText(findViewById<ClearEditText>(R.id.et_supplier_name).text)
                findViewById<ClearEditText>(R.id.et_supplier_name).setSelection(findViewById<ClearEditText>(R.id.et_supplier_name).length())
                onSearchEnable = true
                supplier = Supplier()
                supplier?.supplier_id = list[0].supplier_id
                supplier?.name = list[0].name
                findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.GONE
                setCopyOrderViewShow()
                return
            }
        }
        // Scrolls the supplier row into view so the popup list below it can be seen.
        findViewById<NestedScrollView>(R.id.nsv_view).scrollTo(0, findViewById<LinearLayout>(R.id.ll_supplier).top)

        findViewById<SupplierPopListView>(R.id.pop_supplier).visibility = View.VISIBLE
        findViewById<SupplierPopListView>(R.id.pop_supplier).setData(list)
    }

    /**
     * 查询账户列表返回
     */
    fun returnAccountListData(list: List<Account>) {
        dialogAccount = BottomDialogUtils.showDialog(activity, R.layout.dialog_account_selelct)
        // Back press cannot close the dialog. Only the close or confirm buttons, or picking a
        // single account, dismiss it.
        dialogAccount?.setCancelable(false)
        val layout = dialogAccount?.findViewById<View>(R.id.vg_root)
        if (layout != null) {
            val close = layout.findViewById<ImageView>(R.id.iv_close)
            val recyclerView = layout.findViewById<RecyclerView>(R.id.rv_account)
            val confirm = layout.findViewById<TextView>(R.id.tv_confirm)

            val adapter = AccountSelectDialogAdapter(list)
            adapter.isSelect = true
            adapter.setAccountId(account.accountId)

            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.adapter = adapter

            close.setOnClickListener { dialogAccount?.dismiss() }
            confirm.setOnClickListener { dialogAccount?.dismiss() }
            adapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
                val temp = list[position]
                // The "more" entry opens the multi-account dialog instead of being stored as the
                // account.
                if (temp.accountId == "more") {
                    // 多账户
                    showMultipleAccountList(list)
                } else {
                    isMultipleAccount = false
                    account = temp
                    findViewById<TextView>(R.id.tv_account_value).text = account.name
                    dialogAccount?.dismiss()
                }
            })
            // If multiple accounts were already chosen, the multi-account dialog reopens at once
            // with the previous split.
            if (isMultipleAccount) {
                showMultipleAccountList(list)
            }
        }
    }

    private fun showMultipleAccountList(accountList: List<Account>) {
        // The previous accountList is passed in, and the total amount comes from the figure in
        // tv_floor_amount.
        val dialog = KeyboardHelper_MultipleAccount().createDialog(this, accountList, this@PurchaseOrderActivity.accountList,
                getTotalAmount(NumberUtils.toDouble(findViewById<TextView>(R.id.tv_floor_amount))), true)
        dialog.onClickListener = object : KeyboardHelper_MultipleAccount.OnClickListener {
            override fun onConfirm(accountList: MutableList<Account>) {
                this@PurchaseOrderActivity.accountList = accountList
                isMultipleAccount = true
                findViewById<TextView>(R.id.tv_account_value).text = "多账户"
                dialogAccount?.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * 获取选择的照片的原始路径
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * 获取选择的照片的路径，
     * 图片优先显示压缩的，其次是裁剪的
     */
    private fun getImagePath(position: Int): String {

        // 不需要进行裁剪
        return if (!selectImage[position].isCut) {
            // 不需要进行压缩
            if (!selectImage[position].isCompressed) {
                selectImage[position].path
            } else { // 需要压缩
            selectImage[position].compressPath
        }
        } else { // 需要裁剪
        // 不需要进行压缩
        if (!selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else { // 需要压缩
            selectImage[position].compressPath
        }
    }
}

    /**
     * 图片上传结果返回
     */
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {

        val uploadImageEntity = UploadImageEntity().apply {
            path = t["url"]
            url = t["url"]
            // Keeps the original path, not the compressed or cut one, so the entry can be matched
            // to its selected image.
            localPath = getImagePrimaryPath(position)
            filename = t["filename"] ?: ""
        }
        uploadImageList.add(uploadImageEntity)
        uploadImageAdapter?.notifyDataSetChanged()

        // Uploads are chained, so each result starts the next image. With 3 images, the result for
        // 0 starts 1, the result for 1 starts 2, and the result for 2 ends the chain.
        if (selectImage.size > position + 1) {
            purchaseOrderPresenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    /****
     * 表单数据校验
     */
    internal fun checkData(state: String, isShowTip: Boolean): Boolean {
        // Either a selected supplier id or a typed supplier name passes this check. `and`
        // evaluates both sides.
        if (TextUtils.isEmpty(supplier?.supplier_id) and findViewById<ClearEditText>(R.id.et_supplier_name).text.isNullOrEmpty()) {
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
        // Rejected only when there are neither goods nor boards.
        if (goodsList.isEmpty() and boardList.isEmpty()) {
            ToastUtils.show("请添加商品")
            return false
        }

        // Every board needs a valid board number and at least one product under it.
        for (i in 0 until boardList.size) {
            if (!RegularUtils.isInputLimit(boardList[i].board_number)) { // 板号为中文、字母和阿拉伯数字
                ToastUtils.showShort("板号只允许输入中文、字母或阿拉伯数字")
                return false
            }
            if (boardList[i].product.isNullOrEmpty()) {
                ToastUtils.showShort("请添加板号下对应的商品")
                return false
            }
        }

        if (isBatchOn && TextUtils.isEmpty(findViewById<EditText>(R.id.et_batch_number).text)) {
            ToastUtils.showShort("请输入批次号")
            return false
        }

        // Supplier checks that depend on the order state run last, after all local checks.
        if (!checkSupplier(state)) {
            return false
        }

        return true
    }
}
