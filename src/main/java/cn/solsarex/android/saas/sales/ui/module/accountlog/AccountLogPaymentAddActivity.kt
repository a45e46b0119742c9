/*
 * Lets the user edit a list of account-log payment rows and hand the list back to the activity
 * that started it. The screen is opened for a result with a type, a shop id and any existing rows,
 * and the rows are shown through an adapter that wraps the same list. Taps on a row open dialogs
 * or other screens. The tapped index is kept in initPosition, so the matching onActivityResult
 * branch or dialog callback writes into that row. Adding images goes through a permission prompt,
 * the picture selector and then uploads one image at a time, appending each to the row. Saving
 * validates the rows and returns them, while Back compares them with a deep-cloned snapshot.
 */
package cn.solsarex.android.saas.sales.ui.module.accountlog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogAddEntity
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AccountLogPaymentAddAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

class AccountLogPaymentAddActivity : ToolbarActivity() {

    companion object {
        /**
         * Puts type, shopId and the rows into extras and starts for result with request code 4102.
         * The rows travel as a Serializable ArrayList, and the saved list comes back to the caller
         * under that code.
         */
        fun start(context: Activity, type: String?, shopId: String?, paymentList: ArrayList<AccountLogAddEntity>) {
            val intent = Intent(context, AccountLogPaymentAddActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("shopId", shopId)
            intent.putExtra("paymentList", paymentList)
            context.startActivityForResult(intent, 4102)
        }
    }

    /**
     * Index of the row last tapped. onActivityResult, the pay-status dialog and image uploads all
     * read it, so it only points at the right row if the list is not reordered in between.
     */
    private var initPosition = 0
    private var type: String? = null

    /**
     * Backing list of the adapter, edited in place: rows are added, removed and mutated here, then
     * the adapter is notified.
     */
    private val paymentList = arrayListOf<AccountLogAddEntity>()
    /**
     * Deep clone taken once at start-up. Later edits to paymentList rows do not reach it, so
     * isChange can compare against it.
     */
    private val paymentListOriginal = arrayListOf<AccountLogAddEntity>()

    /**
     * Wraps the very same paymentList instance, so list changes show after any notify call.
     */
    private val accountLogPaymentAddAdapter by lazy { AccountLogPaymentAddAdapter(paymentList) }

    /**
     * Images from the latest picker result, uploaded in order by index and replaced on each new
     * selection.
     */
    private var selectImage = arrayListOf<LocalMedia>()
    /**
     * Row captured when a picker result arrives; uploaded images are attached to it.
     */
    private var uploadItem: AccountLogAddEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_log_payment_add)
        initView()
    }

    private fun initView() {
        setToolbarTitle("添加项目")

        type = intent.getStringExtra("type")
        // A missing extra yields null, which the next check treats like an empty list.
        val tempPaymentList = intent.getSerializableExtra("paymentList") as ArrayList<AccountLogAddEntity>?

        val rcyPayment = findViewById<RecyclerView>(R.id.rcy_payment)
        rcyPayment.layoutManager = LinearLayoutManager(this)

        // With no incoming rows, one blank row is seeded: is_pay "1" for types 3, 4 and 5,
        // otherwise null, and tdate from the stored preference. The snapshot is cloned after
        // seeding, so an untouched seeded row counts as unchanged.
        if (tempPaymentList == null || tempPaymentList.isEmpty() || tempPaymentList.size <= 0) {
            val entity = AccountLogAddEntity()
            entity.is_pay = if ((type == "3") || (type == "4") || (type == "5")) "1" else null
            entity.tdate = SpUtils.getString("sp_tdate")
            paymentList.add(entity)
            paymentListOriginal.addAll(CloneObjectUtils.cloneObject(paymentList))
        } else {
            // Incoming rows are edited directly, while the snapshot gets its own clone.
            paymentList.addAll(tempPaymentList)
            paymentListOriginal.addAll(CloneObjectUtils.cloneObject(tempPaymentList))
        }

        // Type is set before the adapter is attached, so the first bind already sees it.
        accountLogPaymentAddAdapter.type = type
        rcyPayment.adapter = accountLogPaymentAddAdapter
        accountLogPaymentAddAdapter.notifyDataSetChanged()
        // Only these child ids reach the click listener below; taps on any other view are not
        // dispatched.
        accountLogPaymentAddAdapter.addChildClickViewIds(R.id.iv_subtraction, R.id.ll_payment_type, R.id.tv_shop_name, R.id.ll_expand_status, R.id.tv_voucher_date, R.id.btn_add)
        accountLogPaymentAddAdapter.setOnItemChildClickListener { adapter, view, i ->
            initPosition = i
            val item = adapter.getItem(i) as AccountLogAddEntity?
            when (view.id) {
                R.id.iv_subtraction -> showDeleteDialog(i)
                // The chosen account is read back in the 4115 branch of onActivityResult and
                // written into paymentList[initPosition].
                R.id.tv_shop_name -> AccountListMultipleActivity.start(this@AccountLogPaymentAddActivity, intent.getStringExtra("shopId"))
                // Picker is preset with the row's date, or an empty string when none. The callback
                // uses the captured index i and refreshes only that row.
                R.id.tv_voucher_date -> DatePickerDialogUtils.show(this@AccountLogPaymentAddActivity.fragmentManager, object : OnDateSetListener() {
                    override fun onDateSet(date: String) {
                        item?.tdate = date
                        adapter.notifyItemChanged(i)
                    }
                }, item?.tdate ?: "")
                // Passes 1 when type is "1", otherwise 2, together with the row's current
                // category. The 4119 branch of onActivityResult stores the choice.
                R.id.ll_payment_type -> {
                    if (type == "1")//1 income
                        AccountsTypeListActivity.start(this@AccountLogPaymentAddActivity, 1, item?.payment_type)
                    else//2 cost
                        AccountsTypeListActivity.start(this@AccountLogPaymentAddActivity, 2, item?.payment_type)
                }
                R.id.ll_expand_status -> showExpendStatusDialog(item)
                R.id.btn_add -> {
                    // Caps the list at 10 rows: with 10 present, a toast is shown and nothing is
                    // added. New rows get the same defaults as the seeded one.
                    if (adapter.data.size >= 10) {
                        ToastUtils.showShort("项目最多只能添加10条")
                        return@setOnItemChildClickListener
                    }
                    val entity = AccountLogAddEntity()
                    entity.is_pay = if ((type == "3") || (type == "4") || (type == "5")) "1" else null
                    entity.tdate = SpUtils.getString("sp_tdate")
                    paymentList.add(entity)
                    accountLogPaymentAddAdapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        }
        accountLogPaymentAddAdapter.onItemChildImageClickListener = object : OnItemChildImageClickListener {
            override fun onAddImage(parentPosition: Int) {
                initPosition = parentPosition
                // Each row holds at most 3 images. Example: 1 existing image gives imageSize 2,
                // and none gives 3. The value becomes the picker's maximum selection.
                val voucherImage = accountLogPaymentAddAdapter.getItem(initPosition).voucher_image
                val imageSize = if (!voucherImage.isNullOrEmpty())
                    3 - voucherImage.size
                else
                    3

                showPermissionDialog(imageSize)
            }

            override fun onDeleteImage(parentPosition: Int, position: Int) {
                val item = accountLogPaymentAddAdapter.getItem(parentPosition)
                // Removes only when the index is inside the row's image list; a null list counts
                // as size 0, so nothing happens.
                if (item.voucher_image?.size ?: 0 > position) {
                    item.voucher_image?.removeAt(position)
                    accountLogPaymentAddAdapter.notifyDataSetChanged()
                }
            }

            override fun onLookImage(parentPosition: Int, position: Int) {
                val item = accountLogPaymentAddAdapter.getItem(parentPosition)
                // Only images with a non-empty url become preview entries, and the preview opens
                // only when position falls inside that filtered list.
                val selectImageList = arrayListOf<LocalMedia>()
                item.voucher_image?.forEach {
                    if (!it.url.isNullOrEmpty()) {
                        val localMedia = LocalMedia()
                        localMedia.path = it.url
                        selectImageList.add(localMedia)
                    }
                }
                if (position < selectImageList.size) {
                    PictureSelector.create(this@AccountLogPaymentAddActivity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(position, false, selectImageList)
                }
            }

        }

    }

    //弹出支出状态选择框
    private fun showExpendStatusDialog(item: AccountLogAddEntity?) {
        // "1" preselects the first choice; anything else, null included, preselects the second.
        // The callback maps index 0 to "1" and index 1 to "0", returns true, and refreshes
        // initPosition, which the click handler set to this row.
        val checkItem = if (item?.is_pay == "1") 0 else 1
        MaterialDialog.Builder(this)
                .items("已支出", "未支出")
                .itemsCallbackSingleChoice(checkItem) { dialog, view, i, sequence ->
                    item?.is_pay = if (i == 0) "1" else "0"
                    accountLogPaymentAddAdapter.notifyItemChanged(initPosition)
                    true
                }
                .show()
    }

    //弹出删除项提示框
    private fun showDeleteDialog(position: Int) {
        // The row number is shown 1-based: position 0 appears as 1 in the message.
        val title = if ("1" == type) "收入" else "支出"
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定删除$title${position + 1}？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    paymentList.removeAt(position)
                    // Removes by the index captured when the dialog opened, then redraws the whole
                    // list so later rows renumber.
                    accountLogPaymentAddAdapter.notifyDataSetChanged()
                }
                .onNegative { _, _ -> }
                .show()
    }

    override fun onBackPressed() {
        // Asks for confirmation only when at least one row has some field filled and isChange
        // reports a difference. Otherwise Back exits at once.
        if (!paymentList.all {
                    it.payment_type.isNullOrEmpty()
                            && it.account_id.isNullOrEmpty()
                            && it.amount.isNullOrEmpty()
                            && it.tdate.isNullOrEmpty()
                            && it.is_pay.isNullOrEmpty()
                            && it.voucher_image.isNullOrEmpty()
                }
                && isChange()) {
            MaterialDialog.Builder(this)
                    .title("温馨提示")
                    .content("数据未保存,是否退出？")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onPositive { _, _ -> super.onBackPressed() }
                    .show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Different sizes count as changed. Otherwise containsAll compares with
     * AccountLogAddEntity.equals, so whether in-place field edits count depends on that method.
     */
    private fun isChange(): Boolean {
        return if (paymentListOriginal.size != paymentList.size)
            true
        else !paymentListOriginal.containsAll(paymentList)
    }

    //上传图片
    private fun uploadImageData(position: Int) {
        // A missing file shows a toast and ends the chain, so images after this index in
        // selectImage are not uploaded.
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    //上传图片
    private fun uploadImageData(position: Int, file: File) {
        // Sends the file with the tag "accountLog". The response map is handled by
        // returnUploadImageData with the same index, which drives the next upload.
        UploadService.image(file, "accountLog")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>?>() {
                    override fun onBefore() {
                        super.onBefore()
                        ToastUtils.showShort("正在上传...")
                    }

                    override fun onSucceed(stringStringMap: Map<String, String>?) {
                        ToastUtils.showShort("上传成功")
                        // A null map still shows the success toast, but no image is attached and
                        // no next upload starts.
                        if (stringStringMap != null) {
                            returnUploadImageData(true, position, stringStringMap)
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.showShort("上传失败")
                        // Failure drops the local selection at this index and does not continue
                        // with later images.
                        returnUploadImageData(false, position, null)
                    }
                })
    }

    //上传结果处理：成功则添加凭证图片并继续上传下一张，失败则删除本地图片
    private fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        if (isSuccess) {
            if (t != null) {
                val entity = UploadImageEntity()
                // Both path and url take the server "url" value. localPath keeps the original
                // picked path, and filename defaults to an empty string.
                entity.path = t["url"]
                entity.url = t["url"]
                entity.localPath = getImagePrimaryPath(position)
                entity.filename = t["filename"] ?: ""
                // The image goes to the row the selection was made for; position only indexes selectImage.
                val item = uploadItem ?: accountLogPaymentAddAdapter.getItem(initPosition)
                // A null or empty list is replaced by a fresh one before appending.
                if (item.voucher_image.isNullOrEmpty()) {
                    item.voucher_image = arrayListOf()
                }
                item.voucher_image?.add(entity)
                accountLogPaymentAddAdapter.notifyDataSetChanged()
                // Uploads run strictly one after another, each started only after the previous one
                // succeeds. Example: with 3 selected, index 0 leads to 1 and then 2, and it stops
                // when size equals position + 1.
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // The index check keeps removeAt inside bounds; a position past the end leaves the
            // list unchanged.
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }

    //取要上传的图片路径：裁剪未压缩取裁剪路径，压缩过取压缩路径，否则取原图路径
    private fun getImagePath(position: Int): String {
        // Results by flags: cut and not compressed gives cutPath; compressed gives compressPath
        // whether cut or not; neither cut nor compressed gives path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (!selectImage[position].isCompressed) {
            if (selectImage[position].isCut) {
                if (selectImage[position].isCompressed) {
                    selectImage[position].compressPath
                } else {
                    selectImage[position].path
                }
            } else {
                selectImage[position].path
            }
        } else {
            selectImage[position].compressPath
        }
    }

    /**
     * Original picked path, stored as the uploaded image's localPath.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position].path
    }

    /**
     * 选择照片权限确认弹窗
     */
    private fun showPermissionDialog(imageSize: Int) {
        // Once permissions have been granted, this flag skips the explanation dialog on later
        // attempts.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission(imageSize)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))

            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm callback with type 2 continues to the permission request; any
                    // other value leaves the flow without opening the picker.
                    if (type == 2) {
                        judgePermission(imageSize)
                    }
                }
            })
            dialog.show(this@AccountLogPaymentAddActivity.supportFragmentManager, "permission")
        }
    }

    /**
     * 判断是否满足权限要求
     */
    private fun judgePermission(imageSize: Int) {
        val rxPermissions = RxPermissions(this)

        // Requests storage and camera together, and granted is true only when both are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // Remembers the grant so showPermissionDialog goes straight here next
                        // time.
                        SpUtils.put("sp_is_album_permission_agree", true)
                        val selectionMode = SelectModeConfig.MULTIPLE

                        // Opens an image-only gallery with multiple selection and the camera
                        // shown, limited to imageSize picks. Results return under request code
                        // 188.
                        PictureSelector.create(this@AccountLogPaymentAddActivity.activity)
                                .openGallery(SelectMimeType.ofImage())//仅图片
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .isPageSyncAlbumCount(true)
                                .setQueryFilterListener(object : OnQueryFilterListener {
                                    override fun onFilter(media: LocalMedia): Boolean {
                                        return false
                                    }
                                })
                                .setSelectionMode(selectionMode)
                                .isDisplayCamera(true)
                                .isPreviewImage(true)
                                .setMaxSelectNum(imageSize)
                                .forResult(188)

                    } else {
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }

                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Stores the chosen category id and name on the row at initPosition and refreshes that
        // row.
        if (requestCode == 4119 && resultCode == RESULT_OK && data != null) {
            val accountsType = data.getSerializableExtra("accountsType") as AccountsType
            paymentList[initPosition].payment_type = accountsType.payment_type_id
            paymentList[initPosition].payment_type_name = accountsType.name
            accountLogPaymentAddAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 4115 && resultCode == RESULT_OK && data != null) {
            // Stores the chosen account id and name on the row at initPosition.
            val account = data.getSerializableExtra("account") as Account
            paymentList[initPosition].account_id = account.accountId
            paymentList[initPosition].account_name = account.name
            accountLogPaymentAddAdapter.notifyItemChanged(initPosition)
        } else if (requestCode == 188) {
            val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (list.isEmpty() || list.size <= 0) {
                return
            }
            // Replaces the earlier selection, pins the target row in uploadItem and starts the
            // upload chain at index 0.
            selectImage.clear()
            selectImage.addAll(list)
            uploadItem = paymentList[initPosition]
            uploadImageData(0)
        }
    }

    /**
     * 保存数据
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A single Save action, always visible in the toolbar.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            // On valid data the whole list is returned under "paymentList" with RESULT_OK and the
            // screen finishes. On invalid data checkData has already shown a toast and the screen
            // stays open.
            if (checkData()) {
                val intent = Intent()
                intent.putExtra("paymentList", paymentList)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Checks rows in order and stops at the first problem: category first, then an account only
     * when is_pay is "1", then amount.
     */
    private fun checkData(): Boolean {
        val title = if ("1" == type) "收入" else "支出"
        paymentList.forEach {
            if (it.payment_type.isNullOrEmpty()) {
                ToastUtils.showShort("请选择${title}类别")
                return false
            }
            if (it.account_id.isNullOrEmpty() && it.is_pay == "1") {
                ToastUtils.showShort("请选择结算账户")
                return false
            }
            if (it.amount.isNullOrEmpty()) {
                ToastUtils.showShort("请输入金额")
                return false
            }
        }
        var totalMoney = 0.0
        paymentList.forEach { totalMoney += NumberUtils.toDouble(it.amount) }
        if (!GoodUtil.isBeyond(totalMoney)) {
            ToastUtils.showShort("已超出数值范围！")
            return false
        }
        return true
    }
}
