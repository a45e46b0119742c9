/*
 * Lets the user edit a list of extra charge rows for one agent sale, in a mode chosen by mType: 0
 * uses the owner-amount title and endpoints, any other value uses the other-amount ones. Rows
 * arrive as a serialized intent extra, are rebuilt as fresh objects, and are shown through
 * AgentExtraAdapter. A snapshot of those rows lets the back handler detect unsaved edits. On save,
 * the rows are either handed back to the caller as an activity result, or, when isModifyOrder is
 * set, posted to AgentService, and the server's list is returned instead. Pickers for type,
 * account and images all report back through onActivityResult, so each child click first records
 * its row in mCurrentPos. Selected images are then uploaded one at a time and appended to that
 * row.
 */
package cn.solsarex.android.saas.sales.ui.module.agent

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.toolbar.ListActivity
import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Account
import cn.solsarex.android.saas.sales.entity.AccountsType
import cn.solsarex.android.saas.sales.entity.AgentChargeFeeEntity
import cn.solsarex.android.saas.sales.entity.AgentOwnerAmountSaveParams
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.AgentService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.accounts_type.AccountsTypeListActivity
import cn.solsarex.android.saas.sales.ui.module.common.AccountListActivity
import cn.solsarex.android.saas.sales.ui.view.OnItemChildImageClickListener
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.AgentExtraAdapter
import cn.solsarex.android.saas.sales.util.CloneObjectUtils
import cn.solsarex.android.saas.sales.util.GoodUtil
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.dateSelect.DateSelectUtils2
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_agent_extra_charge2.*

import java.io.File
import java.io.Serializable

/**
 * Screen built on ListActivity, which supplies the `list` of rows and the `adapter` used
 * throughout; every edit mutates entities in `list` in place and then refreshes the adapter.
 */
class AgentExtraChargeActivity : ListActivity<AgentExtraAdapter, AgentChargeFeeEntity>() {
    /**
     * 0 selects the owner-amount title, save and delete calls; when it is 1, an account becomes
     * mandatory and new rows start with set_pay("1").
     */
    private var mType = 0
    private var isOpenShareFee = false
    /**
     * Index of the row the user last acted on; onActivityResult and the image-upload callback both
     * write into list[mCurrentPos], so it must be set before any picker is launched.
     */
    var mCurrentPos = 0
    /**
     * When true, saving and deleting saved rows go straight to the server instead of only
     * returning data to the caller.
     */
    private var isModifyOrder = false
    /**
     * Becomes true after a server-side delete succeeds and travels back in the result extra so the
     * caller can tell the stored data changed.
     */
    private var isRefresh = false

    override fun onCreateAdapter(): AgentExtraAdapter {
        return AgentExtraAdapter(list)
    }
    override fun onCreateContentResId(): Int {
        return R.layout.activity_agent_extra_charge2
    }

    /**
     * Intentionally empty: all rows come from the intent extra, so there is nothing to page or
     * reload.
     */
    override fun onLoad(isLoadMore: Boolean) {
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // Keys read here must match those written by start() in the companion object.
        mType = intent.getIntExtra("mType", 0)
        setToolbarTitle(if (mType == 0) "货主垫付费用" else "代卖垫付费用")
        isOpenShareFee = intent.getBooleanExtra("isOpenShareFee", false)
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        isModifyOrder = intent.getBooleanExtra("isModifyOrder", false)
        agentSellId = intent.getStringExtra("agentSellId")

        // The share switch stays usable in modify mode even when isCanEdit is false.
        sv_share_fee.isEnabled = isModifyOrder || isCanEdit
        sv_share_fee.isChecked = isOpenShareFee
        adapter.mType = mType
        adapter.isCanEdit = isCanEdit
        adapter.isModifyOrder = isModifyOrder
        // The bottom bar holding the add and save actions is hidden when the screen is purely
        // read-only.
        ll_bottom.visibility = if (isCanEdit || isModifyOrder) View.VISIBLE else View.GONE
        val gson = Gson()
        // May be null when the caller passed no list; the branch below then treats it as empty.
        val chargeList = intent.getSerializableExtra("chargeFeeList") as ArrayList<AgentChargeFeeEntity>?
        if (chargeList.isNullOrEmpty() && (isModifyOrder || isCanEdit)) {
            // An editable screen never opens empty: one blank row is seeded with the stored
            // default business date.
            val entity = AgentChargeFeeEntity()
            entity.tdate = SpUtils.getString("sp_tdate")
            if (mType == 1) {
                entity.set_pay("1")
            }
            list.add(entity)
        } else {
            // Serialising to JSON and back with Gson builds new entity objects, so edits on this
            // screen do not touch the instances held in the incoming extra.
            val list: ArrayList<AgentChargeFeeEntity> = gson.fromJson(gson.toJson(chargeList),
                object : TypeToken<ArrayList<AgentChargeFeeEntity>>() {}.type)
            onLoadSuccess(list)
            // Baseline that isChange() compares against; it holds the result of
            // CloneObjectUtils.cloneObject so later in-place edits of `list` leave it as it was.
            chargeListOriginal.addAll(CloneObjectUtils.cloneObject(list))
        }

        // New rows get the same defaults as the seeded row: the stored date, plus the pay flag
        // when mType is 1.
        tv_add.setOnClickListener {
            val entity = AgentChargeFeeEntity()
            entity.tdate = SpUtils.getString("sp_tdate")
            if (mType == 1) {
                entity.set_pay("1")
            }
            list.add(entity)
            adapter.notifyDataSetChanged()
        }

        tv_save.setOnClickListener {
            // Checks run row by row and stop at the first gap, in this order: type, account (mType
            // 1 only), amount, date. The toast numbers rows from 1, e.g. a missing amount in the
            // third row shows "费用3请输入金额".
            for ((index, t) in list.withIndex()) {
                val text = index + 1
                if (t.payment_type.isNullOrEmpty()) {
                    ToastUtils.show("费用${text}请选择费用类别")
                    return@setOnClickListener
                }
                if (mType == 1) {
                    if (t.account_id.isNullOrEmpty()) {
                        ToastUtils.show("费用${text}请选择结算账户")
                        return@setOnClickListener
                    }
                }
                if (t.amount.isNullOrEmpty()) {
                    ToastUtils.show("费用${text}请输入金额")
                    return@setOnClickListener
                }
                if (t.tdate.isNullOrEmpty()) {
                    ToastUtils.show("费用${text}请选择业务日期")
                    return@setOnClickListener
                }
            }
            var sum = 0.0
            list.forEach {
                sum += NumberUtils.toDouble(it.amount)
            }
            if (!GoodUtil.isBeyond(sum)) {
                ToastUtils.showShort("已超出数值范围！")
                return@setOnClickListener
            }

            // Modify mode saves on the server and returns its response; otherwise the switch state
            // is captured and the local rows are returned without any network call.
            if (isModifyOrder) {
                saveAgentOwnerAmount()
            } else {
                isOpenShareFee = sv_share_fee.isChecked
                setResult()
            }
        }

        // mCurrentPos is updated on every child click, but the actions themselves only run when
        // isCanEdit is true.
        adapter.addChildClickViewIds(R.id.iv_delete, R.id.tv_type, R.id.tv_account, R.id.tv_tdate)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            mCurrentPos = position
            if (isCanEdit) {
                when (view.id) {
                    R.id.iv_delete -> {
                        showDeleteDialog(position)
                    }

                    R.id.tv_type -> {
                        val entity = list[position]
                        // The current payment_type is passed along; onActivityResult writes any
                        // returned AccountsType into list[mCurrentPos], which is why the position
                        // was recorded above.
                        AccountsTypeListActivity.start(this@AgentExtraChargeActivity, 2, "费用类别", entity?.payment_type)
                    }

                    R.id.tv_account -> {
                        AccountListActivity.start(this@AgentExtraChargeActivity)
                    }

                    R.id.tv_tdate -> {
                        // Date-only picker in yyyy-MM-dd format; confirming writes into the
                        // captured position and refreshes just that item.
                        DateSelectUtils2(this@AgentExtraChargeActivity, booleanArrayOf(true, true, true, false, false,
                            false), "yyyy-MM-dd").apply {
                            showDateDialog(list[position].tdate, object : DateSelectUtils2.Listener {
                                override fun onConfirm(date: String?) {
                                    list[position].tdate = date
                                    adapter.notifyItemChanged(position)
                                }
                            })
                        }
                    }
                }
            }
        }

        adapter.onItemChildImageClickListener = (object : OnItemChildImageClickListener {
            override fun onAddImage(parentPosition: Int) {
                mCurrentPos = parentPosition
                // Each row holds at most three voucher images, so the picker limit is what
                // remains, e.g. one existing image allows two more, and an empty or null list
                // allows three.
                val imageSize: Int = adapter.getItem(mCurrentPos).voucher_image.let { voucherImage ->
                    if (voucherImage.isNullOrEmpty()) 3 else 3 - voucherImage.size
                }
                showPermissionDialog(imageSize)
            }

            override fun onDeleteImage(parentPosition: Int, position: Int) {
                adapter.getItem(parentPosition).let {
                    // The bounds check keeps a stale index from throwing; nothing happens if the
                    // image is already gone.
                    if ((it.voucher_image?.size ?: 0) > position) {
                        it.voucher_image?.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onLookImage(parentPosition: Int, position: Int) {
                adapter.getItem(parentPosition).let {
                    // Only images with a non-empty url are previewed, and the tapped position must
                    // fall inside this filtered list or no preview opens.
                    val selectList: ArrayList<LocalMedia> = ArrayList<LocalMedia>()
                    it.voucher_image?.forEach { imageEntity ->
                        if (imageEntity.url.isNullOrEmpty()) return@forEach
                        val media = LocalMedia().apply {
                            path = imageEntity.url
                        }
                        selectList.add(media)
                    }

                    if (position < selectList.size) {
                        PictureSelector.create(this@AgentExtraChargeActivity)
                            .openPreview()
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .startActivityPreview(position, false, selectList)
                    }
                }
            }
        })
    }

    /**
     * Builds fresh entities from the rows rather than sending them as they are. mType 0 sends
     * type, remark, date, amount and deal_company with the owner share flag. Other modes also send
     * id, shop_id, the pay flag, account and vouchers with the agent share flag. A remark of "-"
     * is sent as empty.
     */
    private fun saveAgentOwnerAmount() {
        val params = AgentOwnerAmountSaveParams()
        params.agent_sell_id = agentSellId
        val chargeFeeList = ArrayList<AgentChargeFeeEntity>()

        val call = if (mType == 0) {
            params.is_share_owner_amount = if (sv_share_fee.isChecked) "1" else "0"
            list?.forEach { feeEntity ->
                val entity = AgentChargeFeeEntity().apply {
                    payment_type = feeEntity.payment_type
                    remark = if ("-" == feeEntity.remark) "" else feeEntity.remark
                    tdate = feeEntity.tdate
                    amount = feeEntity.amount
                    deal_company = feeEntity.deal_company
                }
                chargeFeeList.add(entity)
            }
            params.owner_amount = chargeFeeList
            AgentService.saveAgentOwnerAmount(params)
        } else {
            params.is_share_agent_amount = if (sv_share_fee.isChecked) "1" else "0"
            list?.forEach { feeEntity ->
                val entity = AgentChargeFeeEntity().apply {
                    id = feeEntity.id
                    payment_type = feeEntity.payment_type
                    shop_id = feeEntity.shop_id
                    remark = if ("-" == feeEntity.remark) "" else feeEntity.remark
                    tdate = feeEntity.tdate
                    set_pay(feeEntity.is_pay())
                    account_id = feeEntity.account_id
                    amount = feeEntity.amount
                    deal_company = feeEntity.deal_company
                    voucher_image = feeEntity.voucher_image
                }
                chargeFeeList.add(entity)
            }
            params.other_amount = chargeFeeList
            AgentService.saveAgentOtherAmount(params)
        }

        // The request passes through ResponseTransformer.transform() and bindUntilDestroy() before
        // HttpObserver receives it.
        call.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<List<AgentChargeFeeEntity>>() {
                // The result carries the server's list, not the local rows, and always sets
                // isRefresh to true; the share flag is read back from the parameter that was just
                // sent.
                override fun onSucceed(chargeFeeList: List<AgentChargeFeeEntity>?) {
                    isOpenShareFee = if (mType == 0) params.is_share_owner_amount == "1"
                        else params.is_share_agent_amount == "1"
                    val data = Intent()
                    val resultList = ArrayList<AgentChargeFeeEntity>()
                    if (chargeFeeList != null) resultList.addAll(chargeFeeList)
                    data.putExtra("mType", mType)
                    data.putExtra("chargeFeeList", resultList as Serializable?)
                    data.putExtra("isOpenShareFee", isOpenShareFee)
                    data.putExtra("isRefresh", true)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

                // Supplies this activity as the Context that HttpObserver asks for when showing
                // progress.
                override fun showProgressDialog(): Context {
                    return this@AgentExtraChargeActivity
                }
            })
    }

    /**
     * In modify mode, a row that has an id is deleted on the server and removed locally only after
     * success. Rows without an id, and every row outside modify mode, are removed at once. The
     * dialog closes without waiting for the server.
     */
    fun showDeleteDialog(position: Int) {
        val newInstance = CommonConfirmDialog.newInstance("", "确定删除该费用？", showNegative = true)
        newInstance.show(supportFragmentManager, "common")
        newInstance.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
            override fun onConfirm() {
                if (isModifyOrder) {
                    if(!list[position].id.isNullOrEmpty()) {
                        deleteAgentOwnerAmount(position)
                    } else {
                        list.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    list.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                newInstance.dismiss()
            }
        })
    }

    private fun deleteAgentOwnerAmount(position: Int) {
        // For mType 0 the row id alone identifies the record; otherwise financial_log_id goes
        // first and the row id is passed as a second argument.
        val ownerId = if (mType == 0) list[position].id else list[position].financial_log_id
        val agentId= if (mType == 0) null else list[position].id
        val call = if (mType == 0) AgentService.delAgentOwnerAmount(ownerId)
                    else AgentService.delAgentOtherAmount(ownerId, agentId)
        call.compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any?>() {
                override fun onSucceed(o: Any?) {
                    // Marks the result as needing a refresh even if the user later leaves without
                    // saving.
                    isRefresh = true
                    list.removeAt(position)
                    adapter.notifyDataSetChanged()
                }

                override fun showProgressDialog(): Context {
                    return this@AgentExtraChargeActivity
                }
            })
    }

    //原料数据
    private val chargeListOriginal: MutableList<AgentChargeFeeEntity> = ArrayList<AgentChargeFeeEntity>()

    /**
     * A different row count counts as a change straight away, e.g. one seeded row against an empty
     * baseline. Otherwise the check relies on AgentChargeFeeEntity's equality to find each current
     * row in the snapshot.
     */
    private fun isChange(): Boolean {
        if (chargeListOriginal.size != list.size) {
            return true
        }
        return !chargeListOriginal.containsAll(list)
    }

    /**
     * Defaults to editable; onInit overwrites it from the "isCanEdit" extra.
     */
    private var isCanEdit = true
    private var agentSellId: String? = null
    /**
     * Read-only screens close directly. Otherwise the user is prompted only if the rows differ
     * from the snapshot and are not all still blank.
     */
    override fun onBackPressed() {
        if (!isCanEdit) {
            finish()
            return
        }

        // isInJudge ends up true only when every row is blank apart from the default date. In that
        // case back exits without asking. For mType 1 the account and voucher images must also be
        // empty. An empty list leaves it false, so only isChange() decides.
        var isInJudge = list.isNotEmpty()
        // The default date counts as blank, because seeded and added rows are given it
        // automatically.
        if (isInJudge) {
            val defaultTdate = SpUtils.getString("sp_tdate")
            if (mType == 0) {
                isInJudge = list.all { it.payment_type.isNullOrEmpty() && it.amount.isNullOrEmpty() &&
                        (it.tdate.isNullOrEmpty() || it.tdate == defaultTdate) &&
                        it.deal_company.isNullOrEmpty() && it.remark.isNullOrEmpty() }
            } else {
                isInJudge = list.all { it.payment_type.isNullOrEmpty() && it.amount.isNullOrEmpty() &&
                        it.account_id.isNullOrEmpty() && (it.tdate.isNullOrEmpty() || it.tdate == defaultTdate) &&
                        it.deal_company.isNullOrEmpty() && it.remark.isNullOrEmpty() && it.voucher_image.isNullOrEmpty() }
            }
        }
        // Example: opening an empty editable list seeds one row, so isChange() is true, but that
        // untouched row keeps isInJudge true and back exits silently.
        if (isChange() && !isInJudge) {
            val newInstance = CommonConfirmDialog.newInstance("", "数据未保存,是否退出？", showNegative = true)
            newInstance.show(supportFragmentManager, "common")
            newInstance.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    // In modify mode, rows never saved (no id) are discarded and the rest are
                    // still returned as a result, carrying isRefresh from any earlier deletes;
                    // outside modify mode the screen just closes with no result.
                    if (isModifyOrder) {
                        val iterator = list.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id.isNullOrEmpty()) iterator.remove()
                        }
                        setResult()
                    } else {
                        finish()
                    }
                    newInstance.dismiss()
                }
            })
        } else {
            finish()
        }
    }

    /**
     * Copies the rows into an ArrayList so they can travel as a Serializable extra, then closes
     * the screen; isRefresh reports whether a server delete happened.
     */
    private fun setResult() {
        val data = Intent()
        val resultList = ArrayList<AgentChargeFeeEntity>()
        resultList.addAll(list)
        data.putExtra("mType", mType)
        data.putExtra("chargeFeeList", resultList as Serializable?)
        data.putExtra("isOpenShareFee", isOpenShareFee)
        data.putExtra("isRefresh", isRefresh)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Images from the last picker result, in selection order; upload indexes point into this list.
     */
    private var selectImage: ArrayList<LocalMedia?> = ArrayList<LocalMedia?>()
    /**
     * 上传图片
     * @param position
     */
    private fun uploadImageData(position: Int) {
        // A missing file ends the upload chain here, so later images in the selection are not
        // uploaded.
        val path: String = getImagePath(position)
        val originFile = File(path)
        if (!originFile.exists()) {
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        }

        uploadImageData(position, originFile)
    }

    private fun uploadImageData(position: Int, file: File) {
        // Upload failures go to onFailed, which drops that selection and does not continue to the
        // next image.
        UploadService.image(file, "accountLog")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onBefore() {
                    super.onBefore()
                    ToastUtils.showShort("正在上传...")
                }

                // The success payload is treated as a string map holding at least "url" and
                // "filename".
                override fun onSucceed(stringStringMap: Any?) {
                    ToastUtils.showShort("上传成功")
                    if (stringStringMap != null) {
                        returnUploadImageData(true, position, stringStringMap as Map<String, String?>)
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                    returnUploadImageData(false, position, null)
                }
            })
    }

    /**
     * On success, the uploaded url becomes both path and url, and the picker's original path is
     * kept as localPath. The image is appended to the row at mCurrentPos, then the next index is
     * uploaded. Example: with three selected, uploads run for 0, 1, 2 and stop because size 3 is
     * not greater than 3.
     */
    private fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String?>?) {
        if (isSuccess) {
            if (t != null) {
                val imageEntity = UploadImageEntity()
                imageEntity.path = t["url"]
                imageEntity.url = t["url"]
                imageEntity.localPath = getImagePrimaryPath(position)
                imageEntity.filename = t["filename"].orEmpty()

                val entity = adapter.getItem(mCurrentPos)
                // Creates the list when it is null as well as when it is empty.
                if (entity.voucher_image.isNullOrEmpty()) {
                    entity.voucher_image = ArrayList()
                }
                entity.voucher_image?.add(imageEntity)
                adapter.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            if (selectImage.isNotEmpty() && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }

    private fun getImagePath(position: Int): String {
        // Priority: a cropped but uncompressed image uses cutPath; any compressed image uses
        // compressPath; otherwise the original path.
        val media: LocalMedia? = selectImage[position]
        return if (media!!.isCut && !media.isCompressed) {
            // 裁剪过
            media.cutPath
        } else if (media.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            media.compressPath
        } else {
            // 原图
            media.path
        }
    }
    /**
     * Always the picker's original path, regardless of cropping or compression, and stored as the
     * local path.
     */
    private fun getImagePrimaryPath(position: Int): String {
        return selectImage[position]!!.path
    }

    /**
     * A stored consent flag skips the explanatory dialog; otherwise only a confirm of type 2
     * continues to the permission request.
     */
    private fun showPermissionDialog(maxNum: Int) {
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission(maxNum)
        } else {
            val newInstance = PermissionConfirmDialog.newInstance(
                resources.getString(R.string.permission_album_description)
            )
            newInstance.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        judgePermission(maxNum)
                    }
                }
            })
            newInstance.show(supportFragmentManager, "permission")
        }
    }

    private fun judgePermission(maxNum: Int) {
        // RxPermissions emits true only when both storage and camera are granted, and consent is
        // then remembered so the explanatory dialog is skipped next time.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe(object : Consumer<Boolean?> {
                override fun accept(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        //同意
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // Multi-select gallery with camera and preview, capped at maxNum; the
                        // result returns with request code 188, which onActivityResult handles.
                        PictureSelector.create(activity)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setCompressEngine(ImageFileCompressEngine())
                            .setSandboxFileEngine(MeSandboxFileEngine())
                            .isPageSyncAlbumCount(true)
                            .setQueryFilterListener(object : OnQueryFilterListener {
                                override fun onFilter(media: LocalMedia): Boolean {
                                    return false
                                }
                            })
                            .setSelectionMode(SelectModeConfig.MULTIPLE)
                            .isDisplayCamera(true) // 显示拍照
                            .isPreviewImage(true)
                            .setMaxSelectNum(maxNum)
                            .forResult(188)
                    } else {
                        // 不能读取内存卡
                        ToastUtils.show("读取内存卡权限被拒绝")
                    }
                }
            })
    }

    /**
     * Anything other than RESULT_OK is ignored, so cancelled pickers leave the row unchanged.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == 4119) {
            // Results under code 4119 carry an AccountsType, whose id and name are stored in the
            // row at mCurrentPos.
            val accountsType = data?.getSerializableExtra("accountsType") as AccountsType
            val entity = list[mCurrentPos]
            entity.payment_type = accountsType.payment_type_id
            entity.payment_type_name = accountsType.name
            adapter.notifyItemChanged(mCurrentPos)
        } else if (requestCode == 4115) {
            // Results under code 4115 carry an Account, stored as the account id and name of the
            // row at mCurrentPos.
            val account = data?.getSerializableExtra("account") as Account
            val entity = list[mCurrentPos]
            entity.account_id = account.accountId
            entity.account_name = account.name
            adapter.notifyItemChanged(mCurrentPos)
        } else if (requestCode == 188) {
            // This local `list` shadows the row list. A non-empty selection replaces selectImage
            // and starts the upload chain at index 0.
            val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (list.isNotEmpty()) {
                selectImage.clear()
                selectImage.addAll(list)

                // 上传图片
                uploadImageData(0)
            }
        }
    }

    companion object {
        /**
         * isEdit is stored under "isCanEdit". The caller receives this screen's result under
         * request code 0x1155 in its own onActivityResult.
         */
        fun start(activity: Activity, mType: Int, list: ArrayList<AgentChargeFeeEntity>,
                  isOpenShareFee: Boolean, isEdit: Boolean,
                  isModifyOrder: Boolean = false, agentSellId: String? = null) {
            val intent = Intent(activity, AgentExtraChargeActivity::class.java)
            intent.putExtra("mType", mType)
            intent.putExtra("chargeFeeList", list as Serializable)
            intent.putExtra("isOpenShareFee", isOpenShareFee)
            intent.putExtra("isCanEdit", isEdit)
            intent.putExtra("isModifyOrder", isModifyOrder)
            intent.putExtra("agentSellId", agentSellId)
            activity.startActivityForResult(intent, 0x1155)
        }
    }
}
