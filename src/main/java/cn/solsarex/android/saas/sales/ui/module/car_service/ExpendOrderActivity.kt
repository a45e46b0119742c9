/*
 * Builds an expense record for an order and submits it through AccountLogService. The caller
 * passes orderId and amount extras. The user picks an expense type, shop, settlement account,
 * date, note and up to three voucher images. Each picker screen reports back through
 * onActivityResult, keyed by request code, which writes the chosen ids into the fields that the
 * confirm check and save() read. Images go from the add tile through showPermissionDialog and
 * judgePermission to the gallery, then into selectImage, which uploadImageData walks one index at
 * a time, appending each uploaded image to uploadImageList for the grid and for save().
 */
package cn.solsarex.android.saas.sales.ui.module.car_service

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils

import androidx.recyclerview.widget.GridLayoutManager

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountLogSaveBody
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.Shop
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.AccountLogService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListMultipleActivity
import cn.solsarex.android.saas.sales.ui.module.common.ShopListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.TimeUtil
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_expend_order.*

import java.io.File

class ExpendOrderActivity : ToolbarActivity() {

    companion object {
        /**
         * Starts the screen for a result with request code 4468, so the caller can react to the
         * RESULT_OK that is set after a successful save; a null context starts nothing.
         */
        fun start(context: Activity?, orderId: String?, amount: String?) {
            val intent = Intent(context, ExpendOrderActivity::class.java)
            intent.putExtra("orderId", orderId)
            intent.putExtra("amount", amount)
            context?.startActivityForResult(intent, 4468)
        }
    }

    /**
     * Starts from the shop saved in preferences and changes only when the shop picker returns; a
     * different shop clears the chosen accounts.
     */
    private var shopId: String? = null
    /**
     * Set only by the expense-type result in onActivityResult; confirm refuses to save while it is
     * null or empty.
     */
    private var expendTypeId: String? = null
    private var accountId: String? = null
    /**
     * "1" selects the multi-account path in both the confirm check and save(); any other value
     * uses the single accountId.
     */
    private var isMore: String = "0"

    /**
     * Accounts for the multi-account path; their amounts must add up to the order amount, and the
     * list is cleared when the shop changes.
     */
    private var accountList: MutableList<Account> = ArrayList()

    var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * The adapter is built on this same list instance, so adding or removing here followed by
     * notifyDataSetChanged updates the grid; save() reads it for voucher images.
     */
    var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()

    /**
     * Holds only the latest gallery batch; each result replaces it, uploadImageData indexes into
     * it, and a failed upload removes its entry.
     */
    var selectImage: ArrayList<LocalMedia> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expend_order)
        initView()
    }

    private fun initView() {
        setToolbarTitle("生成支出单")
        // The confirm check compares the multi-account sum against this displayed text, and save()
        // sends it as the amount.
        tv_amount.text = NumberUtils.toString(intent.getStringExtra("amount"))

        // Marks the four fields that the confirm handler refuses to save without.
        SpanUtil.setTextColorSpan(tv_expend_type_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_shop_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_account_label, resources.getColor(R.color.color_ff0000), "*")
        SpanUtil.setTextColorSpan(tv_date_label, resources.getColor(R.color.color_ff0000), "*")

        ll_expend_type.setOnClickListener {
            AccountsTypeListActivity.start(this, 2, "支出类别", expendTypeId)
        }

        shopId = SpUtils.getString("sp_shop_id")
        tv_shop.text = SpUtils.getString("sp_shop_name")
        ll_shop.setOnClickListener {
            val intent = Intent(this, ShopListActivity::class.java)
            intent.putExtra("isFilterShop", true)
            intent.putExtra("isShowDisableShop", false)
            startActivityForResult(intent, 0x1015)
        }

        ll_account.setOnClickListener {
            // Accounts are listed for a shop, so the account picker is not opened until a shop id
            // exists.
            if (shopId.isNullOrEmpty()) {
                ToastUtils.showShort("请选择门店")
                return@setOnClickListener
            }
            AccountListMultipleActivity.start(this, shopId)
        }

        tv_date.text = TimeUtil.getDate()
        ll_date.setOnClickListener {
            // Only year, month and day are enabled in the yyyy-MM-dd format; the dialog opens on
            // the date already shown, which defaults to TimeUtil.getDate().
            val dateSelectUtils = DateSelectUtils2(this, booleanArrayOf(true, true, true, false, false, false), "yyyy-MM-dd")
            dateSelectUtils.showDateDialog(tv_date.text.toString(), object :
                DateSelectUtils2.Listener {
                override fun onConfirm(result: String?) {
                    tv_date.text = result
                }
            })
        }

        this.uploadImageAdapter = UploadImageCommonAdapter(this.uploadImageList)
        rcy_image.layoutManager = GridLayoutManager(this, 3)
        rcy_image.adapter = this.uploadImageAdapter as UploadImageCommonAdapter
        // Child clicks are delivered only for these two ids: the add tile opens the permission
        // flow and the delete icon removes that position.
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_del, R.id.iv_add_img)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position: Int ->
            if (view.id == R.id.iv_add_img) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_del) {
                // Removes only the uploaded entry; judgePermission recomputes its limit from this
                // list, so a deletion frees a slot for the next selection.
                uploadImageList.removeAt(position)
                this.uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position: Int ->
            val picList = ArrayList<LocalMedia>()
            for (upLoadImage in uploadImageList) {
                if (!upLoadImage.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = upLoadImage.path
                    picList.add(media)
                }
            }
            // picList skips entries with an empty path, so the tapped entry is only previewed if
            // it has a path, at its place among the entries that do.
            if (!uploadImageList.getOrNull(position)?.path.isNullOrEmpty()) {
                // Example: entries A (path), B (empty), C (path) with C tapped at position 2;
                // take(2) gives A and B, of which one has a path, so preview opens at index 1 of
                // [A, C], which is C.
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(uploadImageList.take(position).count { !it.path.isNullOrEmpty() }, false, picList)
            }
        }

        // The note is capped at 100 characters, and EmojiInputFilter is applied to the input as
        // well.
        et_note.filters = arrayOf(InputFilter.LengthFilter(100), EmojiInputFilter())

        // Checks run in order (type, shop, accounts, date); the first failure shows a toast and
        // returns, so save() runs only when all pass.
        tv_confirm.setOnClickListener {
            if (expendTypeId.isNullOrEmpty()) {
                ToastUtils.showShort("支出类型不能为空")
                return@setOnClickListener
            }
            if (shopId.isNullOrEmpty()) {
                ToastUtils.showShort("门店不能为空")
                return@setOnClickListener
            }
            if (isMore == "1") {
                if (accountList.isNullOrEmpty()) {
                    ToastUtils.showShort("结算账户不能为空")
                    return@setOnClickListener
                } else {
                    var total = 0.0
                    for (account in accountList) {
                        total += NumberUtils.toDouble(account.amount)
                    }
                    // Example: amount 100 with accounts of 60 and 40 gives a total of 100 and
                    // passes; 60 and 39.99 fails with a toast.
                    if (NumberUtils.toDouble(tv_amount.text) != total) {
                        ToastUtils.showShort("多账户结算金额必须等于支出金额")
                        return@setOnClickListener
                    }
                }
            } else {
                if (accountId.isNullOrEmpty()) {
                    ToastUtils.showShort("结算账户不能为空")
                    return@setOnClickListener
                }
            }
            if (tv_date.text.isNullOrEmpty()) {
                ToastUtils.showShort("业务日期不能为空")
                return@setOnClickListener
            }
            save()
        }
    }

    //region====================上传图片================================================
    private fun showPermissionDialog() {
        val isAlbumAgree = SpUtils.getBoolean("sp_is_album_permission_agree")
        if (isAlbumAgree) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only a confirm of type 2 goes on to request permissions; any other type
                    // closes without a request.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private fun judgePermission() {
        this?.let {
            // The limit is three images overall; with one already uploaded, maxSize is 2.
            val maxSize: Int = if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
                3 - uploadImageList.size
            } else {
                3
            }
            // request() emits a single boolean that is true only when every listed permission is
            // granted.
            RxPermissions(it).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).subscribe(Consumer { aBoolean ->
                if (aBoolean) {
                    SpUtils.put(
                        "sp_is_album_permission_agree",
                        true
                    )
                    // The chosen images come back through onActivityResult, which fills
                    // selectImage and starts the uploads.
                    PictureSelector.create(this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener { false }
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .isDisplayCamera(true)
                        .isPreviewImage(true)
                        .setMaxSelectNum(maxSize)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            })
        }
    }

    /**
     * 获取原图+缩略图路径
     * 存在压缩 裁剪
     * @param pos Int
     */
    private fun getImagePath(pos: Int): String {
        // Effective results: cut and not compressed gives cutPath; compressed (whether or not it
        // was cut) gives compressPath; neither gives the original path.
        val realPath = when {
            selectImage[pos].isCut && !selectImage[pos].isCompressed -> {
                // 裁剪过
                selectImage[pos].cutPath
            }
            !selectImage[pos].isCompressed -> {
                // 未压缩 | 未裁剪
                when {
                    selectImage[pos].isCut -> {
                        // 裁剪过
                        when {
                            selectImage[pos].isCompressed -> {
                                // 再次判断是否压缩过,优先取压缩后的图片
                                selectImage[pos].compressPath
                            }
                            else -> selectImage[pos].path
                        }
                    }
                    else -> selectImage[pos].path
                }
            }
            else -> {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                selectImage[pos].compressPath
            }
        }
        return realPath
    }

    /**
     * The original path is kept as the entry's localPath, separate from the cut or compressed file
     * that is actually uploaded.
     */
    private fun getImagePrimaryPath(pos: Int): String {
        /**
         * 获取原图
         */
        return selectImage[pos].path
    }

    private fun uploadImageData(pos: Int) {
        val file = File(getImagePath(pos))
        // A missing file is skipped with a toast and the chain moves on to the next index; nothing
        // is appended for it.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            if (selectImage.size > pos + 1) {
                uploadImageData(pos + 1)
            }
            return
        }
        uploadImageData(pos, file)
    }


    private fun uploadImageData(pos: Int, file: File) {

        // Each upload starts only from the previous one's callback, so entries are appended in
        // selection order; bindUntilDestroy ties the request to this activity's lifetime.
        UploadService.image(file, "expendOrder")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                override fun onSucceed(t: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    if (t != null) {
                        // The response map's url is used both as path, for the preview, and as
                        // url.
                        val url = t["url"]
                        val entity = UploadImageEntity()
                        entity.path = url
                        entity.url = url
                        entity.localPath = getImagePrimaryPath(pos)
                        val filename = t["filename"]
                        // A missing filename becomes empty, and save() leaves such entries out of
                        // the voucher images.
                        entity.filename = filename ?: ""
                        uploadImageList.add(entity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        // 多张图 单独继续上传
                        if (selectImage.size > pos + 1) {
                            uploadImageData(pos + 1)
                        }
                    } else if (selectImage.size > pos + 1) {
                        uploadImageData(pos + 1)
                    }
                }

                override fun onFailed(e: Throwable?, msg: String?) {
                    ToastUtils.showShort("上传失败")
                    // The failed item is removed so the next one shifts into the same index, which
                    // is then retried; for example, [A, B, C] failing on B becomes [A, C] and
                    // uploads C at index 1.
                    if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= pos) {
                        selectImage.removeAt(pos)
                    }
                    if (selectImage.size > pos) {
                        uploadImageData(pos)
                    }
                }
            })
    }
    //endregion====================上传图片================================================

    private fun save() {
        val body = AccountLogSaveBody()
        body.amount = tv_amount.text.toString()
        // Type "2" is sent for this expense record; the chosen expense category goes in
        // payment_type.
        body.type = "2"
        body.payment_type = expendTypeId
        body.tdate = tv_date.text.toString()
        body.note = et_note.text.toString()
        body.shop_id = shopId
        // The multi-account path sends one id and price pair per account; the single-account path
        // sends only account_id, with the flag "0".
        if (isMore == "1") {
            body.more_account_flag = isMore
            val chooseList = ArrayList<AccountLogSaveBody.Choose>()
            for (account in accountList) {
                val choose = AccountLogSaveBody.Choose()
                choose.account_id = account.accountId
                choose.price = account.amount
                chooseList.add(choose)
            }
            body.chooseList = chooseList
        } else {
            body.more_account_flag = "0"
            body.account_id = accountId
        }
        // Only entries with a filename are sent; with no images, voucher_image is left unset.
        if (uploadImageList.isNotEmpty()) {
            val uploadImageListNav = ArrayList<UploadImageEntity>()
            uploadImageListNav.clear()
            for (upLoadImage in uploadImageList) {
                if (!TextUtils.isEmpty(upLoadImage.filename)) {
                    uploadImageListNav.add(upLoadImage)
                }
            }
            body.voucher_image = uploadImageListNav
        }
        // The orderId passed to start() links this record to the order.
        body.call_car_order_id = intent.getStringExtra("orderId")

        AccountLogService.save(body)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(t: Any?) {
                    ToastUtils.showShort("提交成功")
                    // Returns RESULT_OK to the caller that used request code 4468, then closes the
                    // screen.
                    setResult(RESULT_OK)
                    finish()
                }

                // Gives the observer this activity as the context for its progress dialog during
                // the save.
                override fun showProgressDialog(): Context? {
                    return this@ExpendOrderActivity
                }
            })

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0x1015 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val shop = data.getSerializableExtra("shop") as Shop
                // A different shop invalidates the chosen accounts, so both account modes and the
                // label are cleared; picking the same shop keeps them.
                if (shop.shop_id != shopId) {
                    accountId = null
                    accountList.clear()
                    tv_account.text = ""
                }
                shopId = shop.shop_id
                tv_shop.text = shop.name
            }
        } else if (requestCode == 0x1017 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val accountsType = data.getSerializableExtra("accountsType") as AccountsType
                expendTypeId = accountsType.payment_type_id
                tv_expend_type.text = accountsType.name
            }
        } else if (requestCode == 0x1013 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Fills the single-account path only; accountList is not touched here.
                val account = data.getSerializableExtra("account") as Account
                accountId = account.accountId
                tv_account.text = account.name
            }
        } else if (requestCode == 0xbc && resultCode == Activity.RESULT_OK) {
            // Starts a fresh upload chain from index 0; images already in uploadImageList from
            // earlier batches stay there.
            val selectList = PictureSelector.obtainSelectorList(data)
            // 选择过图片
            if (selectList.isNotEmpty()) {
                if (selectList.size > 0) {
                    selectImage.clear()
                    selectImage.addAll(selectList)
                    uploadImageData(0)
                }
            }
        }
    }

}
