/*
 * Edits the extra purchase charges of a purchase order as a list of rows, returning them to the
 * caller. The caller's rows arrive in the intent and go into chargeList, which the adapter renders
 * and edits in place. A copy is kept in chargeListOriginal so that back navigation can detect
 * changes. Row clicks record initPosition and open pickers whose results are written back into
 * that row. Voucher images are picked in a batch and uploaded one at a time, and each upload
 * appended to the row. Save validates every row and returns the list with the share-fee switch
 * state.
 */
package cn.solsarex.android.saas.sales.ui.module.purchase

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.PurchaseChargeEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.PurchaseChargeAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import kotlinx.android.synthetic.main.activity_purchase_charge.*

import java.io.File

class PurchaseChargeActivity : ToolbarActivity() {

    /**
     * Built in initView over chargeList itself, so edits the adapter makes to its items are edits
     * to the list that save returns.
     */
    lateinit var purchaseChargeAdapter: PurchaseChargeAdapter
    /**
     * Working rows: shown by the adapter, changed by clicks and picker results, and returned as
     * the "ChargeList" extra on save.
     */
    private val chargeList = ArrayList<PurchaseChargeEntity>()
    /**
     * Copies of the starting rows, made with CloneObjectUtils.cloneObject; isChange compares
     * chargeList against this baseline.
     */
    private val chargeListOriginal = ArrayList<PurchaseChargeEntity>()
    /**
     * Row index that asynchronous results (payment type, account, uploaded images) are written
     * into; it is set on each row click and on each add-image request.
     */
    var initPosition = 0
    var isEdit = true
    private var isModify = true
    private var isShowShareFee = false
    private var isOpenShareFee = false
    /**
     * Current batch from the image picker; upload indexes point into this list, and a new pick
     * replaces it.
     */
    private var selectImage = ArrayList<LocalMedia>()

    companion object {

        // Packs the rows and four flags under the keys that initView reads, and starts the screen
        // for a result with request code 4195.
        fun start(
            context: Activity,
            extraChargeList: ArrayList<PurchaseChargeEntity>,
            isEdit: Boolean,
            isModify: Boolean,
            isShowShareFee: Boolean,
            isOpenShareFee: Boolean
        ) {
            val starter = Intent(context, PurchaseChargeActivity::class.java)
            starter.putExtra("ChargeList", extraChargeList)
            starter.putExtra("object_boolean", isEdit)
            starter.putExtra("isModify", isModify)
            starter.putExtra("isShowShareFee", isShowShareFee)
            starter.putExtra("isOpenShareFee", isOpenShareFee)
            context.startActivityForResult(starter, 4195)
        }

    }

    override fun getToolbarTitle(): CharSequence {
        return "采购费用"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_charge)
        initView()
    }

    private fun initView() {
        // A missing extra gives null, which the size check below treats as zero rows.
        val chargeListExtra =
            intent.getSerializableExtra("ChargeList") as ArrayList<PurchaseChargeEntity>?
        isEdit = intent.getBooleanExtra("object_boolean", false)//是否可编辑,不能编辑就不显示保存和添加控件
        isModify = intent.getBooleanExtra("isModify", false)
        isShowShareFee = intent.getBooleanExtra("isShowShareFee", false)    //是否显示分摊费用
        isOpenShareFee = intent.getBooleanExtra("isOpenShareFee", false)    //是否开启分摊费用
        tv_save.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_save.setOnClickListener {
            if (checkData()) {
                val intent = Intent()
                intent.putExtra("ChargeList", chargeList)
                intent.putExtra("isOpenShareFee", sv_share_fee.isChecked)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        ll_share_fee.visibility = if (isShowShareFee) View.VISIBLE else View.GONE
        sv_share_fee.isChecked = isOpenShareFee
        sv_share_fee.isEnabled = isEdit

        rcy_charge.layoutManager = LinearLayoutManager(this)
        // A null list gives 0, so the condition is false; with 2 incoming rows it is 0 < 2 and
        // both are copied into both lists.
        if (0 < chargeListExtra?.size ?: 0) {
            chargeList.addAll(chargeListExtra!!)
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(chargeListExtra))
        } else if (isEdit) {
            // With no incoming rows, an editable screen starts with one blank row that already has
            // the stored "sp_tdate" date and is_pay "1"; a read-only screen stays empty.
            val bean = PurchaseChargeEntity(
                null, null, null, null, null, null, SpUtils.getString("sp_tdate"), "1", null, null,
                null
            )
            chargeList.add(bean)
            // The seeded row also goes into the baseline, so backing out without typing anything
            // reports no change.
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(chargeList))
        }


        purchaseChargeAdapter = PurchaseChargeAdapter(chargeList)
        rcy_charge.adapter = purchaseChargeAdapter
        purchaseChargeAdapter.isEdit = isEdit
        purchaseChargeAdapter.isModify = isModify
        purchaseChargeAdapter.addChildClickViewIds(
            R.id.ll_account_id,
            R.id.rrl_expend_status_paid,
            R.id.rrl_expend_status_no_pay,
            R.id.tv_delete,
            R.id.ll_out_type,
            R.id.ll_select_date
        )
        // Clicks do nothing while the screen is read-only. The clicked position is stored first so
        // that the payment-type and account results handled in onActivityResult land on this row.
        purchaseChargeAdapter.setOnItemChildClickListener { adapter1, view, position ->
            if (isEdit) {
                initPosition = position
                val purchaseChargeEntity = adapter1.getItem(position) as? PurchaseChargeEntity
                when (view.id) {
                    R.id.ll_account_id -> {
                        AccountListActivity.start(
                            this@PurchaseChargeActivity
                            , SpUtils.getString("sp_shop_id")
                        )
                    }
                    R.id.rrl_expend_status_paid -> {
                        // Only a real state change writes "1" and redraws; tapping the already
                        // selected option does nothing.
                        if (purchaseChargeEntity?.is_pay != "1") {
                            val entity = purchaseChargeAdapter.getItem(position)
                            entity?.is_pay = "1"
                            purchaseChargeAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.rrl_expend_status_no_pay -> {
                        if (purchaseChargeEntity?.is_pay != "0") {
                            val entity = purchaseChargeAdapter.getItem(position)
                            entity?.is_pay = "0"
                            purchaseChargeAdapter.notifyDataSetChanged()
                        }
                    }
                    R.id.tv_delete -> {
                        showDeleteDialog(position)
                    }
                    R.id.ll_select_date -> {

                        // The date listener writes into the entity captured at click time, not
                        // into initPosition, so a later click on another row does not move the
                        // date.
                        val fm = fragmentManager
                        val setListener = object : OnDateSetListener() {
                            override fun onDateSet(date: String) {
                                purchaseChargeEntity?.tdate = date
                                purchaseChargeAdapter.notifyDataSetChanged()
                            }
                        }
                        // An empty string is passed when the row has no date yet.
                        DatePickerDialogUtils.show(fm, setListener, purchaseChargeEntity?.tdate ?: "")

                    }
                    R.id.ll_out_type -> {
                        AccountsTypeListActivity.start(
                            this@PurchaseChargeActivity, 2,
                            "支出类别", purchaseChargeEntity?.payment_type
                        )
                    }
                }
            }
        }

        //上传、查看事件图片的监听
        purchaseChargeAdapter.onItemChildImageClickListener = (object :
            OnItemChildImageClickListener {

            //预览查看事件图片
            override fun onLookImage(parentPosition: Int, position: Int) {
                // Only images with a non-empty url become preview items, so position indexes this
                // filtered list; with urls [a, "", b], position 1 previews b.
                val entity: PurchaseChargeEntity? =
                    purchaseChargeAdapter.getItem(parentPosition)
                val selectList = ArrayList<LocalMedia>()
                entity?.let {
                    it.voucher_image?.forEach { itm ->
                        if (!itm.url.isNullOrEmpty()) {
                            val localMedia = LocalMedia()
                            localMedia.path = itm.url
                            selectList.add(localMedia)
                        }
                    }
                }
                //点击的位置不在数组 中
                if (position >= selectList.size) {
                    return
                }
                PictureSelector.create(this@PurchaseChargeActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
            }

            //删除事件图片
            override fun onDeleteImage(parentPosition: Int, position: Int) {
                // The bounds check makes an out-of-range position, or a null image list, a no-op.
                val item = purchaseChargeAdapter.getItem(parentPosition)
                if ((item.voucher_image?.size ?: 0) > position) {
                    item.voucher_image?.removeAt(position)
                    purchaseChargeAdapter.notifyDataSetChanged()
                }

            }

            //添加事件图片
            override fun onAddImage(parentPosition: Int) {
                // Stored so that returnUploadImageData appends the uploaded images to this row.
                initPosition = parentPosition

                val voucherImageList = purchaseChargeAdapter.getItem(initPosition).voucher_image
                // Each row holds at most three images: with one image already present the picker
                // allows 3 - 1 = 2 more, and with a null or empty list it allows 3.
                val max = if (!voucherImageList.isNullOrEmpty()) 3 - voucherImageList.size else 3  //最大可选图片数
                showPermissionDialog(max)
            }
        })

        tv_add.visibility = if (isEdit) View.VISIBLE else View.GONE
        tv_add.setOnClickListener {
            // New rows get the stored default date and is_pay "1", the same defaults as the seeded
            // row.
            val bean = PurchaseChargeEntity(
                null, null, null, null,
                null, null, SpUtils.getString("sp_tdate"), "1", null
            )
            chargeList.add(bean)
            purchaseChargeAdapter.notifyDataSetChanged()
        }
    }


    @SuppressLint("InflateParams")
    fun showDeleteDialog(positon: Int) {
        MaterialDialog.Builder(this@PurchaseChargeActivity)
            .title("温馨提示")
            .content("确定删除采购费用${positon + 1}？")
            .positiveText("确定")
            .negativeText("取消")
            .onPositive { dialog, which ->
                chargeList.removeAt(positon)
                purchaseChargeAdapter.notifyDataSetChanged()
            }
            .onNegative { dialog, which ->
            }
            .show()
    }

    /**
     * Rows are checked in order and the first missing field stops validation with a toast. Per row
     * the order is payment type, amount, settlement account (required only when is_pay is "1") and
     * business date. An empty list passes every check and totals 0.0.
     */
    private fun checkData(): Boolean {
        chargeList.forEach {
            if (it.payment_type.isNullOrEmpty()) {
                ToastUtils.showShort("请选择支出类别")
                return false
            }
            if (it.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额")
                return false
            }
            if (it.is_pay == "1") {
                if (it.account_id.isNullOrEmpty()) {
                    ToastUtils.showShort("请选择结算账户")
                    return false
                }
            }
            if (it.tdate.isNullOrEmpty()) {
                ToastUtils.showShort("请选择业务日期")
                return false
            }
        }
        //计算大单采购费用
        var totalNum = 0.0
        chargeList.forEach {
            totalNum += NumberUtils.toDouble(it.amount)
        }
        if (!GoodUtil.isBeyond(totalNum)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }

    //上传事件图片
    private fun uploadImageData(position: Int) {
        // The path comes from getImagePath; a missing file shows a toast and returns, so no later
        // image in the batch is uploaded either.
        val imgFile = File(getImagePath(position))
        if (!imgFile.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, imgFile)
    }

    //上传事件图片
    private fun uploadImageData(code: Int, imgFile: File) {
        // The code argument is the index into selectImage, passed through so that the success
        // handler can find the local path and start the next upload.
        UploadService.image(imgFile, "accountLog")
            .compose(ResponseTransformer.transform<Map<String, String>>())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                // A null map on success ends the chain without recording an image or advancing to
                // the next one.
                override fun onSucceed(stringStringMap: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    stringStringMap?.let {
                        returnUploadImageData(true, code, it)
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                    returnUploadImageData(false, code, null)
                }
            })
    }

    //回传上传后的事件图片
    private fun returnUploadImageData(
        isSuccess: Boolean,
        code: Int,
        t: Map<String, String>?
    ) {
        if (isSuccess) {
            t?.let {
                //存储上传后的图片链接地址
                val uploadImageEntity = UploadImageEntity()
                // The returned "url" is stored as both path and url, and a missing "filename"
                // becomes an empty string.
                uploadImageEntity.path = t["url"]
                uploadImageEntity.url = t["url"]
                uploadImageEntity.localPath = getImagePrimaryPath(code)
                uploadImageEntity.filename = t["filename"] ?: ""

                // The image goes to the row at initPosition, and the row's list is created on
                // first use.
                val item = purchaseChargeAdapter.getItem(initPosition)
                if (item.voucher_image.isNullOrEmpty()) {
                    item.voucher_image = ArrayList()
                }
                item.voucher_image?.add(uploadImageEntity)
                purchaseChargeAdapter.notifyDataSetChanged()
                // Uploads are chained one after another: with three selected images, index 0
                // succeeds and starts 1 (3 > 1), 1 starts 2 (3 > 2), and after 2 the check 3 > 3
                // fails and the chain ends.
                if (selectImage.size > code + 1)
                    uploadImageData(code + 1)
            }
        } else {
            // On failure the chain stops, and the failed entry is removed from the batch when the
            // index is inside the list.
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= code)
                selectImage.removeAt(code)
        }
    }


    /**
     * A compressed path is used whenever the image is compressed, even if it is also cropped. A
     * cropped path is used only when the image is cropped and not compressed. Otherwise the
     * original path is used.
     */
    private fun getImagePath(position: Int): String {
        return if (selectImage[position].isCompressed && !selectImage[position].isCut)
            selectImage[position].compressPath
        else if (selectImage[position].isCut && !selectImage[position].isCompressed)
            selectImage[position].cutPath
        else if (selectImage[position].isCompressed && selectImage[position].isCut)
            selectImage[position].compressPath
        else selectImage[position].path
    }

    /**
     * The original path, kept as localPath on the uploaded image entity.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }


    @SuppressLint("CheckResult")
    private fun showPermissionDialog(maxNum: Int) {
        // Once the stored consent flag is true, the explanation dialog is skipped and permissions
        // are requested directly.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission(maxNum)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(
                resources.getString(R.string.permission_album_description)
            )
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm of type 2 goes on to the permission request; any other type
                    // leaves the picker closed.
                    if (type == 2) {
                        judgePermission(maxNum)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    @SuppressLint("CheckResult")
    private fun judgePermission(maxNum: Int) {
        val rxPermission = RxPermissions(this@PurchaseChargeActivity)
        // RxPermissions emits one Boolean for the combined request, true only when both storage
        // and camera are granted.
        rxPermission.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe { aBoolean ->
            if (aBoolean) {
                // Remembering the grant makes later add-image taps skip the explanation dialog.
                SpUtils.put("sp_is_album_permission_agree", true)
                PictureSelector.create(activity)
                    .openGallery(1)
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .isPageSyncAlbumCount(true) //标题文件夹数量
                    .setQueryFilterListener(object : OnQueryFilterListener {
                        override fun onFilter(media: LocalMedia): Boolean {
                            return false
                        }
                    })
                    .setSelectionMode(2)    //多选
                    .isDisplayCamera(true)
                    .isPreviewImage(true)
                    .setMaxSelectNum(maxNum)
                    .forResult(188)
            } else {
                ToastUtils.show("读取内存卡权限被拒绝")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stores the selected payment type id and name on the row at initPosition.
        if (requestCode == 4119 && resultCode == Activity.RESULT_OK && data != null) {
            //返回支出类别数据
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            purchaseChargeAdapter.getItem(initPosition)?.payment_type=accountsType.payment_type_id
            purchaseChargeAdapter.getItem(initPosition)?.payment_type_name=accountsType.name
            purchaseChargeAdapter.notifyDataSetChanged()
        } else if (requestCode == 4115 && resultCode == RESULT_OK && data != null) {
            // Stores the selected account id and name on the row at initPosition.
            val extra = data.getSerializableExtra("account") as Account
            purchaseChargeAdapter.getItem(initPosition)?.account_id=extra.accountId
            purchaseChargeAdapter.getItem(initPosition)?.account_name=extra.name
            purchaseChargeAdapter.notifyDataSetChanged()

        } else if (requestCode == 188) {
            // An empty selection leaves the previous batch untouched and starts nothing; a
            // non-empty one replaces the batch and starts the upload chain at index 0.
            val selectImageTemp = PictureSelector.obtainSelectorList(data)
            if (selectImageTemp.isNotEmpty() && 0 < selectImageTemp.size) {
                selectImage.clear()
                selectImage.addAll(selectImageTemp)
                uploadImageData(0)
            }
        }
    }


    //监听返回按钮的操作
    override fun onBackPressed() {
        // A read-only screen leaves without any prompt.
        if (!isEdit) {
            super.onBackPressed()
        } else {
            // isData starts true so that an empty list, for example after deleting every row, can
            // still prompt. With rows present it becomes true only if some row has any field
            // filled, so untouched blank rows exit silently.
            var isData = true
            if (chargeList.isNotEmpty()) {
                isData = false
                for (chargeEntity in chargeList) {
                    if (!chargeEntity.payment_type.isNullOrEmpty()
                        || !chargeEntity.amount.isNullOrEmpty()
                        || !chargeEntity.account_id.isNullOrEmpty()
                        || !chargeEntity.tdate.isNullOrEmpty()
                        || !chargeEntity.deal_company.isNullOrEmpty()
                        || !chargeEntity.remark.isNullOrEmpty()
                        || !chargeEntity.voucher_image.isNullOrEmpty()
                    ) {
                        isData = true
                        break
                    }
                }
            }

            // The confirm dialog appears only when rows differ from the baseline and some data
            // exists; confirming clears chargeList before leaving.
            if (isChange() && isData) {
                MaterialDialog.Builder(this@PurchaseChargeActivity)
                    .title("温馨提示")
                    .content("数据未保存,是否退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { dialog, which ->
                        chargeList.clear()
                        super.onBackPressed()
                    }.show()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * A size difference counts as a change, as in deleting one of two rows. With equal sizes,
     * containsAll compares items with the entity's equals, so a row with no equal in the baseline
     * counts as a change.
     */
    private fun isChange(): Boolean {
        return when {
            chargeListOriginal.size != chargeList.size -> true
            !chargeListOriginal.containsAll(chargeList) -> true
            else -> false
        }
    }
}
