/*
 * Lets the user edit a list of agent-sale advance charges received through the intent and returns
 * the edited list as the activity result. start() puts the rows under "datas", and onInit loads
 * them into the ListActivity list. A tap on a row's child view stores the row index in mCurrentPos
 * and opens a picker screen or dialog. onActivityResult then writes the picked values into
 * list[mCurrentPos], so mCurrentPos must be set before any picker opens. Adding images goes
 * through a permission check, then the gallery, then sequential uploads tracked by selectImage and
 * mUploadItem. Save checks every row and then sends the list back under the same "datas" key.
 */
package cn.solsarex.android.saas.sales.ui.module.order

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AgentChargeFee
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.accountlog.AccountLogListActivity
import cn.solsarex.android.saas.sales.ui.module.accountlog.PaymentListActivity
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentChargeAdapter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SalesSettingsUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.io.Serializable

/**
 * 代售垫付
 *
 */
class AgentExtraChargeActivity : ListActivity<AgentChargeAdapter, AgentChargeFee>() {
    /**
     * Index of the row that the next picker result, status dialog or image action writes into. It
     * is set on every child click and in onAddImage.
     */
    private var mCurrentPos = 0
    /**
     * Passed unchanged, together with agentSellIds, to SellAgentListActivity when an agent-sale
     * order is picked.
     */
    private var ownIds: String? = null
    private var agentSellIds: String? = null
    // 页面类型：3 时不可添加和保存
    private var type = 1
    /**
     * Images from the most recent gallery pick. The position threaded through the upload methods
     * is an index into this list, and each new pick clears and refills it.
     */
    private val selectImage = ArrayList<LocalMedia>()
    /**
     * Row that receives the uploaded images. It is captured when the gallery result arrives.
     */
    private var mUploadItem: AgentChargeFee? = null

    override fun onCreateAdapter(): AgentChargeAdapter = AgentChargeAdapter(list)

    /**
     * All rows come from the intent, so a load or load-more request has nothing to fetch.
     */
    override fun onLoad(isLoadMore: Boolean) = Unit

    override fun onInit(savedInstanceState: Bundle?) {
        ownIds = intent.getStringExtra("ownIds")
        agentSellIds = intent.getStringExtra("agentSellIds")

        // A missing extra yields 0. That is none of 1, 2 or 4, so no row takes edit clicks, and it
        // is not 3, so the add row and Save stay visible.
        type = intent.getIntExtra("type", 0)
        adapter.type = type
        adapter.orderState = intent.getStringExtra("orderState")

        // Runs after type is read because the toolbar title and Save visibility depend on it.
        initToolbar()

        // Serializing the received list to JSON and parsing it back gives freshly built
        // AgentChargeFee objects for onLoadSuccess. Nothing is loaded when the extra is absent.
        Gson().run {
            (intent.getSerializableExtra("datas") as ArrayList<AgentChargeFee>?)?.let {
                onLoadSuccess(fromJson<List<AgentChargeFee>>(toJson(it), object : TypeToken<ArrayList<AgentChargeFee>>() {}.type))
            }
        }

        findViewById<RelativeLayout>(R.id.view_add).visibility = if(type == 3) View.GONE else View.VISIBLE
        findViewById<RelativeLayout>(R.id.view_add).setOnClickListener {
            // New rows get canEdit = true, so under type 2 they can be edited while loaded rows
            // with canEdit false stay read-only.
            list.add(AgentChargeFee().apply { canEdit = true })
            adapter.notifyDataSetChanged()
        }

        // These ids are registered below as ordinary child-click targets.
        val childLongClickViewIds = mutableListOf(
            R.id.iv_delete,
            R.id.view_sell_org_name,
            R.id.view_account_type,
            R.id.view_account,
            R.id.view_expend_status,
            R.id.tv_see_detail
        )
        adapter.addChildClickViewIds(*childLongClickViewIds.toIntArray())
        adapter.setOnItemChildClickListener { _, view, position ->
            val canSubmitData = type == 1 || type == 4 || (type == 2 && list[position].canEdit)
            // Set before the branch so that onActivityResult and showExpendStatusDialog write into
            // this row.
            mCurrentPos = position
            if (canSubmitData){
                when (view.id) {
                    R.id.iv_delete -> {
                        // Removing a row shifts the later indices, so every row is rebound rather
                        // than just one.
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                    R.id.view_account_type -> {
                        AccountsTypeListActivity.start(this, 2, list[position]?.payment_type)
                    }
                    R.id.view_account -> {
                        AccountListActivity.start(this)
                    }
                    R.id.view_sell_org_name -> {
                        // The FIFO setting is passed as the string "1" or "0".
                        val isFifo = if (SalesSettingsUtils.isGoodsFifo) "1" else "0"
                        SellAgentListActivity.start(this, ownIds, agentSellIds, isFifo)
                    }
                    R.id.view_expend_status -> {
                        showExpendStatusDialog()
                    }
                }
            }else{
                if (view.id == R.id.tv_see_detail) {
                    val fee = list[position]
                    // An unpaid row opens the payment list filtered by category, container number
                    // and date. A paid row opens the account log with category and date extras.
                    if (list[position].is_pay == 0){//( 0：未支出  1：已支出）
                        PaymentListActivity.startAgentOther(this, fee.payment_type, fee.payment_type_name,fee.container_no, fee.tdate)
                    }else{
                        val intent = Intent(this, AccountLogListActivity::class.java).apply {
                            putExtra("payment_type", fee.payment_type)
                            putExtra("payment_type_name", fee.payment_type_name)
                            putExtra("tdate", fee.tdate)
                        }
                        startActivity(intent)
                    }
                }
            }
        }
        adapter.setOnItemChildImageClickListener(object : OnItemChildImageClickListener {
            override fun onAddImage(parentPosition: Int) {
                mCurrentPos = parentPosition
                // Each row holds at most three images. Example: one existing image leaves 3 - 1 =
                // 2 selectable, and a null or empty list allows 3.
                val imageList = adapter.getItem(mCurrentPos).voucher_image
                var count = 3
                if (!imageList.isNullOrEmpty()) {
                    count = 3 - imageList.size
                }
                showPermissionDialog(count)
            }

            override fun onDeleteImage(parentPosition: Int, position: Int) {
                val fee = adapter.getItem(parentPosition)
                // The bounds check makes a stale position do nothing instead of throwing.
                if ((fee.voucher_image?.size ?: 0) > position) {
                    fee.voucher_image?.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onLookImage(parentPosition: Int, position: Int) {
                val fee = adapter.getItem(parentPosition)
                val previewList = ArrayList<LocalMedia>()
                // Only images with a non-empty url are previewable. The position is used as an
                // index into this filtered list and opens a preview only when it falls inside it.
                fee.voucher_image?.forEach { item ->
                    if (!item.url.isNullOrEmpty()) {
                        previewList.add(LocalMedia().apply {
                            path = item.url
                        })
                    }
                }
                if (position < previewList.size) {
                    PictureSelector.create(this@AgentExtraChargeActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, previewList)
                }
            }
        })
    }

    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_extra_charge
    }
    private fun initToolbar() {
        // Builds a custom toolbar with no parent view and hands it to setToolbarContainer at the
        // end.
        val toolbar = layoutInflater.inflate(R.layout.toolbar_agent_extra, null)
        val tv_title: TextView = toolbar.findViewById(R.id.tv_title)
        val iv_back: View = toolbar.findViewById(R.id.iv_back)
        val tv_save: View = toolbar.findViewById(R.id.tv_save)
        if (type == 3) {
            tv_title.text = "代售垫付费用"
            tv_save.visibility = View.GONE
        } else {
            tv_title.text = "添加费用"
            tv_save.visibility = View.VISIBLE
        }
        iv_back.setOnClickListener { finish() }
        // Rows are checked in order for category, then account, then amount. The first gap shows a
        // toast with the 1-based row number and cancels saving. Example: if row 2 has no
        // account_id, the toast names 支出2 and nothing is returned.
        tv_save.setOnClickListener {
            // 校验数据是否填全
            list.forEachIndexed { index, item ->
                val i = index + 1
                val payment_type = item.payment_type
                if (payment_type.isNullOrEmpty()) {
                    ToastUtils.show("支出" + i + "请选择支出类别")
                    return@setOnClickListener
                }
                val account_id = item.account_id
                if (account_id.isNullOrEmpty()) {
                    ToastUtils.show("支出" + i + "请选择结算账户")
                    return@setOnClickListener
                }
                val amount = item.amount
                if (amount.isNullOrEmpty()) {
                    ToastUtils.show("支出" + i + "请输入金额")
                    return@setOnClickListener
                }
            }
            val intent = Intent().apply {
                // The rows are copied into an ArrayList so they can travel as a Serializable extra
                // under the same key that start() uses for input.
                val resultList = ArrayList<AgentChargeFee>()
                resultList.addAll(list)
                putExtra("datas", resultList as Serializable)
            }
            // Delivered to whichever activity called start(), which launches this screen with
            // request code 4437.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        setToolbarContainer(toolbar)
    }

    private fun showExpendStatusDialog() {
        // A single-choice dialog preselects the row's current is_pay. The chosen index, 0 or 1,
        // becomes is_pay, matching the order of the two labels, and returning true accepts the
        // choice.
        MaterialDialog.Builder(this)
                .items("未支出","已支出")
                .itemsCallbackSingleChoice(list[mCurrentPos].is_pay) { _, _, which, _ ->
                    list[mCurrentPos].is_pay = which
                    adapter.notifyItemChanged(mCurrentPos)
                    true
                }
                .show()
    }

    /** 上传图片数据 */
    private fun uploadImageData(position: Int) {
        // Resolves the file for selectImage[position]. If the file is missing, a toast is shown
        // and the upload chain stops, so later selected images are not uploaded.
        val file = File(getImagePath(position))
        if (!file.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }
        uploadImageData(position, file)
    }

    /**
     * 上传图片数据
     * @file 图片文件
     */
    private fun uploadImageData(position: Int, file: File) {
        // Uploads one file under the "accountLog" category. Success hands the returned map to
        // returnUploadImageData, and failure reports false for the same position.
        UploadService.image(file, "accountLog")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                override fun onSucceed(response: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    // A null success response appends nothing and does not advance to the next
                    // image.
                    response?.let { returnUploadImageData(true, position, response) }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                    returnUploadImageData(false, position, null)
                }
            })
    }

    /**
     * 处理上传之后返回的网络图片
     * @response 上传接口返回的 url 和 filename
     */
    private fun returnUploadImageData(isSuccess: Boolean, position: Int, response: Map<String, String>?) {
        // On success the uploaded image is appended and the next index is uploaded while more
        // remain. Example: with three selected, indices 0, 1 and 2 are uploaded, then 3 > 3 fails
        // and the chain ends.
        if (isSuccess) {
            response?.let {
                val imageEntity = UploadImageEntity()
                imageEntity.path = it["url"]
                // The returned url fills both path and url, and localPath keeps the original
                // source path of the same selected image.
                imageEntity.url = it["url"]
                imageEntity.localPath = getImagePrimaryPath(position)
                imageEntity.filename = it["filename"] ?: ""
                // The image is attached to the row captured when the selection was received, not
                // to the row in mCurrentPos when the response arrives.
                val item = mUploadItem ?: adapter.getItem(mCurrentPos)
                // Guarantees a list exists before the append.
                if (item.voucher_image == null || item.voucher_image.isNullOrEmpty()) {
                    item.voucher_image = ArrayList()
                }
                item.voucher_image?.add(imageEntity)
                adapter.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // 上传失败则移除该图片
            if (selectImage.isNotEmpty() && selectImage.size > 0 && selectImage.size - 1 >= position) {
                // Removing the failed image shifts the next one into the same index, so the chain
                // continues at that position. Example: with three selected, a failure at index 1
                // leaves two, and the former third image is uploaded as index 1.
                selectImage.removeAt(position)
                if (selectImage.size > position) {
                    uploadImageData(position)
                }
            }
        }
    }

    /** 获取上传的路径 */
    private fun getImagePath(position: Int): String {
        // Uses the crop output when an image was cut but not compressed, the compressed file when
        // it was compressed, and otherwise the original path. The nested branches below reduce to
        // these same three outcomes.
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪未压缩
            return selectImage[position].cutPath
        }
        var isCompressed = false
        if (selectImage[position].isCompressed) {
            isCompressed = true
        }
        val path = if (isCompressed) {
            // 压缩图
            selectImage[position].compressPath
        } else {
            // 裁剪了
            if (selectImage[position].isCut) {
                if (selectImage[position].isCompressed) {
                    selectImage[position].compressPath
                } else {
                    selectImage[position].path
                }
            } else {
                selectImage[position].path
            }
        }
        return path
    }

    /** 获取本地图片路径 */
    private fun getImagePrimaryPath(position: Int): String {
        // Always the original selected path, even when a cropped or compressed copy was uploaded.
        return selectImage[position].path
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers leave every row unchanged. Each branch below writes into
        // list[mCurrentPos] and rebinds only that row.
        if (resultCode != Activity.RESULT_OK)   return
        when (requestCode) {
            4119 -> {// 支出类型
                val accountsType = data?.getSerializableExtra("accountsType") as AccountsType
                // Both id and name are stored: the id is what Save checks, and the name is what
                // the row can show.
                list[mCurrentPos].run {
                    payment_type = accountsType.payment_type_id
                    payment_type_name = accountsType.name
                }
                adapter.notifyItemChanged(mCurrentPos)
            }
            4115 -> {// 账户
                val account = data?.getSerializableExtra("account") as Account
                list[mCurrentPos].run {
                    account_id = account.accountId
                    account_name = account.name
                }
                adapter.notifyItemChanged(mCurrentPos)
            }
            4438 -> {// 代售单
                list[mCurrentPos].agent_sell_id = data?.getStringExtra("agent_sell_id")
                // container_no is later passed to the payment list when the details of an unpaid
                // row are opened.
                list[mCurrentPos].container_no = data?.getStringExtra("container_no")
                adapter.notifyItemChanged(mCurrentPos)
            }
            // Matches the request code given to forResult in judgePermission.
            188 -> {
                val images = PictureSelector.obtainSelectorList(data)
                if (images.isNotEmpty() && images.size > 0) {
                    // A new pick replaces the previous selection and starts the upload chain at
                    // index 0.
                    selectImage.clear()
                    selectImage.addAll(images)
                    mUploadItem = list[mCurrentPos]
                    uploadImageData(0)
                }
            }
        }
    }

    /**
     * 选择相册权限弹框
     * @maxNum 最多选择多少张图片
     */
    private fun showPermissionDialog(maxNum: Int) {
        // Once the user has granted the permissions, the stored flag skips the explanation dialog.
        // Otherwise only a confirm with type 2 continues to the system request.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission(maxNum)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        judgePermission(maxNum)
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /**
     * 判断是否有权限
     * @maxNum 最多选择多少张图片
     */
    private fun judgePermission(maxNum: Int) {
        val rxPermissions = RxPermissions(this)
        // RxPermissions emits true only when both storage and camera are granted. Success records
        // the flag and opens a multi-select image gallery with a camera entry, compression and at
        // most maxNum picks. Any refusal shows a toast instead.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
        ).subscribe { aBoolean ->
            if (aBoolean) {
                SpUtils.put("sp_is_album_permission_agree", true)
                PictureSelector.create(activity)
                    .openGallery(SelectMimeType.ofImage())
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .setCompressEngine(ImageFileCompressEngine())
                    .setSandboxFileEngine(MeSandboxFileEngine())
                    .isPageSyncAlbumCount(true)
                    .setQueryFilterListener { item -> false }
                    .setSelectionMode(SelectModeConfig.MULTIPLE)
                    .isDisplayCamera(true)
                    .isPreviewImage(true)
                    .setMaxSelectNum(maxNum)
                    .forResult(188)
            } else {
                ToastUtils.show("读取内存卡权限被拒绝")
            }
        }
    }
    companion object {
        /**
         * Sends the rows as a Serializable extra along with the ids, the page type and an optional
         * order state, and waits for a result under request code 4437.
         */
        fun start(activity: Activity, list: ArrayList<AgentChargeFee>, ownIds: String?, agentSellIds: String?, type: Int, orderState : String? = null) {
            val intent = Intent(activity, AgentExtraChargeActivity::class.java)
                    .putExtra("datas", list as Serializable)
                    .putExtra("ownIds", ownIds)
                    .putExtra("agentSellIds", agentSellIds)
                    .putExtra("type", type)
                    .putExtra("orderState",orderState)
            activity.startActivityForResult(intent, 4437)
        }
    }
}
