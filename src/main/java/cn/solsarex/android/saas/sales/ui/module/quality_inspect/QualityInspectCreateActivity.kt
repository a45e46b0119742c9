/*
 * Builds and submits a quality inspection order screen, working in one of two modes. Started with
 * a source order id, it fetches that order's goods from BuyService and seeds one inspection-detail
 * row per good. Started with an existing detail entity, it fills every view from that entity and
 * marks the screen as a recheck. Row clicks record the clicked position and open helper screens,
 * whose results come back through onActivityResult and are written into those same adapter rows.
 * Picked photos upload one after another, and each success appends to uploadImageList; on submit,
 * checkData must pass before buildParams copies rows, images and form fields into the request.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectGoodEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOriginEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectionCreateParams
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.BuyService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectionDetailAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.DatePickerDialogUtils
import cn.solsarex.android.saas.sales.ui.listener.OnDateSetListener
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.io.File

class QualityInspectCreateActivity : ToolbarActivity() {
    /**
     * Holds the source order id in new mode, but quality_testing_id in recheck mode (set by
     * updateView); buildParams sends it as order_id either way.
     */
    private var originOrderId: String? = null
    /**
     * Chooses "1" or "2" as the order type for both the origin-order fetch and the save request;
     * it is false when the screen was started with a detail entity, since that path puts no
     * isPurchase extra.
     */
    private var isPurchase = false
    /**
     * User id of the inspector. It defaults to the stored sp_user_id, comes from the entity in
     * recheck mode, and is replaced by the employee picked in the 4120 result; checkData rejects
     * it when empty.
     */
    private var checkId: String? = null

    /**
     * Backs the image grid. Entries come either from the server images of a recheck entity or from
     * finished uploads, and deletes remove them by adapter position.
     */
    private var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Latest selection returned by the picture picker; its indices drive the sequential upload
     * chain in uploadImageData.
     */
    private var selectImage = arrayListOf<LocalMedia>()

    private val goodAdapter by lazy {
        QualityInspectGoodAdapter(null)
    }
    private val qualityInspectionDetailAdapter by lazy {
        QualityInspectionDetailAdapter(null)
    }
    private var uploadImageAdapter: UploadImageAdapter? = null
    private var isRecheck = false
    /**
     * Row of the goods list last touched through a child view. It is the target row for the 4417,
     * 4418 and 4419 results, so it must be set before those screens are opened.
     */
    private var initPosition = -1
    /**
     * Row of the inspection-detail list last clicked, and the target row for the 4420 result.
     */
    private var qualityInspectionDetailPosition = -1

    companion object {
        /**
         * Entry point for a new inspection: passes the source order id and purchase flag, and asks
         * for a result under request code 4421.
         */
        fun start(context: Activity, originOrderId: String?, isPurchase: Boolean) {
            val intent = Intent(context, QualityInspectCreateActivity::class.java)
            intent.putExtra("originOrderId", originOrderId)
            intent.putExtra("isPurchase", isPurchase)
            context.startActivityForResult(intent, 4421)
        }

        /**
         * Entry point for a recheck: passes a detail entity, whose presence makes initView switch
         * to recheck mode.
         */
        fun start(context: Activity, detail: QualityInspectOrderDetailEntity?) {
            val intent = Intent(context, QualityInspectCreateActivity::class.java)
            intent.putExtra("detail", detail)
            context.startActivityForResult(intent, 4421)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspect_create)
        initView()
        // Only a new inspection fetches the origin order; a recheck already filled the views from
        // its entity inside initView.
        if (!isRecheck) {
            getQualityTestingOriginOrder()
        }
    }

    private fun initView() {
        // Limits the note to filtered, length-bounded input, and buildParams sends the typed text
        // unchanged.
        findViewById<EditText>(R.id.et_note).filters =
            arrayOf(
                EmojiInputFilter(),
                LengthInputFilter(100)
            )
        // The presence of the detail extra, not its value, decides the mode; a null or wrong-typed
        // extra still sets isRecheck, and updateView then fills nothing.
        if (intent.hasExtra("detail")) {
            isRecheck = true
            updateView(intent.getSerializableExtra("detail") as? QualityInspectOrderDetailEntity)
        } else {
            // In new mode the logged-in user is preselected as inspector from stored preferences.
            originOrderId = intent.getStringExtra("originOrderId")
            checkId = SpUtils.getString("sp_user_id")
            findViewById<TextView>(R.id.tv_quality_name).text = SpUtils.getString("sp_user_name")
        }
        isPurchase = intent.getBooleanExtra("isPurchase", false)

        setToolbarTitle("质检开单")
        findViewById<TextView>(R.id.tv_date_label).text = "业务日期*"
        findViewById<TextView>(R.id.tv_quality_name_label).text = "质检员*"
        // Colours the trailing asterisk of both required-field labels.
        SpanUtil.setTextColorSpan(
            findViewById<TextView>(R.id.tv_date_label),
            ContextCompat.getColor(this, R.color.color_ed),
            "*"
        )
        SpanUtil.setTextColorSpan(
            findViewById<TextView>(R.id.tv_quality_name_label),
            ContextCompat.getColor(
                this,
                R.color.color_ed
            ), "*"
        )

        // Business date starts from the stored sp_tdate, and the picker is opened with whatever
        // date text is currently shown.
        findViewById<TextView>(R.id.tv_date).text = SpUtils.getString("sp_tdate")
        findViewById<LinearLayout>(R.id.ll_date).setOnClickListener {
            //选择日期
            val dateSetListener: DatePickerDialog.OnDateSetListener = object : OnDateSetListener() {
                override fun onDateSet(date: String) {
                    findViewById<TextView>(R.id.tv_date).text = date
                }
            }
            DatePickerDialogUtils.show(
                fragmentManager,
                dateSetListener,
                findViewById<TextView>(R.id.tv_date).text.toString()
            )
        }

        findViewById<LinearLayout>(R.id.ll_quality_name).setOnClickListener {
            // Opens the employee list for the stored shop; the chosen employee is read back in the
            // 4120 branch of onActivityResult.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }
        findViewById<RecyclerView>(R.id.rv_goods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_goods).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_goods).adapter = goodAdapter
        goodAdapter.addChildClickViewIds(
            R.id.iv_delete,
            R.id.ll_arrival_rating,
            R.id.ll_acceptance_result,
            R.id.ll_description
        )
        // initPosition is updated on every child click, including delete, before the view id is
        // examined.
        goodAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPosition = position
            val model = adapter.getItem(position) as QualityInspectGoodEntity
            when (view.id) {
                R.id.iv_delete -> {
                    // Refuses to delete the last remaining good, so the goods list never becomes
                    // empty through this button.
                    if (goodAdapter.data.size == 1) {
                        ToastUtils.show("至少保留一个质检商品")
                        return@setOnItemChildClickListener
                    }
                    // Removes only the first inspection-detail row whose cat_id matches the
                    // deleted good, keeping the two lists paired by category.
                    for (i in qualityInspectionDetailAdapter.data.indices) {
                        if (qualityInspectionDetailAdapter.data[i].cat_id == model.cat_id) {
                            qualityInspectionDetailAdapter.data.removeAt(i)
                            break
                        }
                    }
                    qualityInspectionDetailAdapter.notifyDataSetChanged()
                    goodAdapter.data.removeAt(position)
                    goodAdapter.notifyDataSetChanged()
                }
                // Opens the grading screen with the row's category ids and current grade; the
                // result returns in the 4417 branch.
                R.id.ll_arrival_rating -> ArrivalRatingActivity.start(
                    this,
                    model.quality_testing_category_id,
                    model.cat_id,
                    model.grade_id
                )
                // Opens the acceptance screen with the row's current check_state; the result
                // returns in the 4418 branch.
                R.id.ll_acceptance_result -> AcceptanceResultActivity.start(
                    this,
                    model.check_state
                )
                // Passes the row's current quality list; the edited list returns in the 4419
                // branch.
                R.id.ll_description -> QualityDescriptionActivity.start(
                    this,
                    model.quality_testing_category_id,
                    model.cat_id,
                    model.quality as ArrayList<QualityDescriptionEntity.QualityEntity>?
                )
            }
        }
        //初始化图片
        uploadImageAdapter =
            UploadImageAdapter(uploadImageList)
        // Passes 10 to the adapter as its selection maximum, the same figure judgePermission
        // counts down from.
        uploadImageAdapter?.setSelectMax(10)
        findViewById<RecyclerView>(R.id.rcy_image).layoutManager =
            GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rcy_image).adapter =
            uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_upload)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_upload) {
                //添加图片
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                // Deletes by grid position, which assumes grid positions match uploadImageList
                // indices.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Preview builds its list only from entries with a non-empty path, so the tapped position
        // is checked against that filtered size before opening the previewer.
        uploadImageAdapter?.setOnItemClickListener { adapter, v, position ->
            //预览图片
            val selectImage = arrayListOf<LocalMedia>()
            for (entity in uploadImageList) {
                if (!entity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = entity.path
                    selectImage.add(localMedia)
                }
            }
            if (position < selectImage.size) {
                PictureSelector.create(this@QualityInspectCreateActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectImage)
            }
        }

        //检验细节
        findViewById<RecyclerView>(R.id.rcy_inspection_detail).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rcy_inspection_detail).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rcy_inspection_detail).adapter =
            qualityInspectionDetailAdapter
        // Stores the clicked row and opens the detail editor with its current child items; the
        // edited items return in the 4420 branch.
        qualityInspectionDetailAdapter.setOnItemClickListener { adapter, view, position ->
            qualityInspectionDetailPosition = position
            val inspectionDetailEntity =
                adapter.getItem(position) as QualityInspectionDetailEntity
            QualityInspectionDetailActivity.start(
                this,
                inspectionDetailEntity.quality_testing_category_id,
                inspectionDetailEntity.cat_id,
                inspectionDetailEntity.child as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?
            )
        }
        // The draft button submits with state "3" and the save button with state "0", both only
        // after checkData passes.
        findViewById<Button>(R.id.btn_draft).setOnClickListener {
            if (checkData()) {
                saveQualityTesting("3")
            }
        }
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            if (checkData()) {
                saveQualityTesting("0")
            }
        }
    }

    private fun getQualityTestingOriginOrder() {
        // Requests the origin order with type "1" for purchase and "2" otherwise, the same mapping
        // buildParams uses for order_type.
        BuyService.getQualityTestingOriginOrder(if (isPurchase) "1" else "2", originOrderId)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<QualityInspectOriginEntity?>() {
                override fun onSucceed(t: QualityInspectOriginEntity?) {
                    t?.let {
                        findViewById<TextView>(R.id.tv_source_order_number).text =
                            it.origin_order_no
                        findViewById<TextView>(R.id.tv_deliver_time).text = it.parent_tdate
                        findViewById<TextView>(R.id.tv_supplier_name).text = it.supplier_name
                        findViewById<TextView>(R.id.tv_batch_number).text = it.batch_number
                        findViewById<TextView>(R.id.tv_car_number).text = it.car_number
                        // Every fetched good starts with check_state "0" and its matching label,
                        // so the acceptance check in checkData passes by default.
                        it.category?.forEach { model ->
                            model.check_state = "0"
                            model.check_state_text = "正常收货"
                        }
                        goodAdapter.setNewData(it.category)
                        // Rebuilds the inspection-detail list from scratch with one entry per
                        // fetched good, copying cat_id, name and quality_testing_category_id, so
                        // both lists line up by category.
                        qualityInspectionDetailAdapter.data.clear()
                        it.category?.forEach { model ->
                            val inspectionDetailEntity = QualityInspectionDetailEntity()
                            inspectionDetailEntity.cat_id = model.cat_id
                            inspectionDetailEntity.category_name = model.category_name
                            inspectionDetailEntity.quality_testing_category_id =
                                model.quality_testing_category_id
                            qualityInspectionDetailAdapter.data.add(inspectionDetailEntity)
                        }
                        qualityInspectionDetailAdapter.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Fills the form from an existing order for a recheck; a null entity leaves every view and
     * field untouched.
     */
    private fun updateView(qualityInspectOrderDetailEntity: QualityInspectOrderDetailEntity?) {
        qualityInspectOrderDetailEntity?.run {
            originOrderId = quality_testing_id
            findViewById<TextView>(R.id.tv_source_order_number).text = parent_order_no
            checkId = user_id
            findViewById<TextView>(R.id.tv_quality_name).text = user_name
            goodAdapter.setNewData(category)
            uploadImageList.clear()
            // Server images have no local file, so the remote url doubles as the preview path and
            // localPath is left empty; the filename is kept because buildParams only sends images
            // that have one.
            if (images != null && images!!.isNotEmpty()) {
                for (entity in images!!) {
                    val uploadImageEntity = UploadImageEntity()
                    uploadImageEntity.url = entity?.image_url
                    uploadImageEntity.path = entity?.image_url
                    uploadImageEntity.filename = entity?.image
                    uploadImageEntity.localPath = ""
                    uploadImageList.add(uploadImageEntity)
                }
                uploadImageAdapter?.notifyDataSetChanged()
            }
            // Inspection details come straight from the entity instead of being derived from the
            // goods as in new mode.
            qualityInspectionDetailAdapter.setNewData(testing_inspection)
            findViewById<EditText>(R.id.et_note).setText(note)
            findViewById<TextView>(R.id.tv_deliver_time).text = parent_tdate
            findViewById<TextView>(R.id.tv_supplier_name).text = supplier_name
            findViewById<TextView>(R.id.tv_batch_number).text = batch_number
            findViewById<TextView>(R.id.tv_car_number).text = car_number
        }
    }

    /**
     * On success, opens the saved order's detail screen using the returned id, reports RESULT_OK
     * to the caller and closes this screen.
     */
    private fun saveQualityTesting(state: String) {
        BuyService.saveQualityTesting(buildParams(state))
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<QualityInspectOrderDetailEntity>() {
                override fun onSucceed(t: QualityInspectOrderDetailEntity?) {
                    QualityInspectOrderDetailActivity.start(
                        this@QualityInspectCreateActivity,
                        t?.quality_testing_id
                    )
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    /**
     * Copies form state into a fresh request object, so nothing in the adapters is sent by
     * reference.
     */
    private fun buildParams(state: String): QualityInspectionCreateParams {
        val params = QualityInspectionCreateParams()
        params.tdate = findViewById<TextView>(R.id.tv_date).text.toString()
        params.user_id = checkId
        params.order_id = originOrderId
        // A recheck always sends order type "0"; a new order sends "1" for purchase and "2"
        // otherwise.
        params.order_type = if (isRecheck) {
            "0"
        } else {
            if (isPurchase) "1" else "2"
        }
        params.state = state

        //质检商品集合
        val categoryList = arrayListOf<QualityInspectGoodEntity?>()
        goodAdapter.data.forEach {
            val category = QualityInspectGoodEntity()
            category.cat_id = it.cat_id
            category.check_package = it.check_package
            category.grade_id = it.grade_id
            category.check_state = it.check_state
            category.discount_amount = it.discount_amount
            category.note = it.note
            val qualityList: ArrayList<QualityDescriptionEntity.QualityEntity> = arrayListOf()
            // Quality entries with an empty note are dropped. For example, a row holding three
            // entries of which one has a note sends a list of one; a row with none sends an empty
            // list rather than null.
            it.quality?.forEach { quality ->
                if (!quality.note.isNullOrEmpty()) {
                    val qualityEntity = QualityDescriptionEntity.QualityEntity()
                    qualityEntity.quality_id = quality.quality_id
                    qualityEntity.type = quality.type
                    qualityEntity.note = quality.note
                    qualityList.add(qualityEntity)
                }
            }
            category.quality = qualityList
            categoryList.add(category)
        }
        // category and testing_inspection are set only when non-empty, and otherwise stay at
        // whatever the params class defaults to.
        if (categoryList.isNotEmpty()) {
            params.category = categoryList
        }
        //质检检验细节集合
        val testingInspectionList = arrayListOf<QualityInspectionDetailEntity?>()
        qualityInspectionDetailAdapter.data.forEach {
            val testingInspection = QualityInspectionDetailEntity()
            testingInspection.cat_id = it.cat_id
            testingInspection.quality_testing_category_id = it.quality_testing_category_id
            val inspectionItemList: ArrayList<QualityInspectionDetailEntity.InspectionItemEntity> =
                arrayListOf()
            // Only inspection ids and notes are copied from each nested item, so all other fields
            // of the detail entities are left out of the request.
            it?.child?.forEach { inspectionItem ->
                val inspection = QualityInspectionDetailEntity.InspectionItemEntity()
                val inspectionList: ArrayList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity> =
                    arrayListOf()
                inspectionItem?.item?.forEach { ins ->
                    val inspectionEntity = QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity()
                    inspectionEntity.inspection_id = ins?.inspection_id
                    inspectionEntity.note = ins?.note
                    inspectionList.add(inspectionEntity)
                }
                inspection.item = inspectionList
                inspectionItemList.add(inspection)
            }
            testingInspection.child = inspectionItemList
            testingInspectionList.add(testingInspection)
        }
        if (testingInspectionList.isNotEmpty()) {
            params.testing_inspection = testingInspectionList
        }
        // Images are sent only when the grid has entries, keeping those with a filename. If every
        // entry lacks one, an empty list is still set.
        if (uploadImageList.isNotEmpty()) {
            val list: ArrayList<ProductImageEntity?> = ArrayList()
            for (entity in uploadImageList) {
                if (!TextUtils.isEmpty(entity.filename)) {
                    val image = ProductImageEntity()
                    image.image = entity.filename
                    image.image_url = entity.url
                    list.add(image)
                }
            }
            params.images = list
        }
        params.note = findViewById<EditText>(R.id.et_note).text.toString()
        return params
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: date, inspector,
     * non-empty goods, then each good's sample count, grade and acceptance result, row by row.
     */
    private fun checkData(): Boolean {
        if (findViewById<TextView>(R.id.tv_date).text.isNullOrEmpty()) {
            ToastUtils.show("请选择业务日期")
            return false
        }
        if (checkId.isNullOrEmpty()) {
            ToastUtils.show("请选择质检员")
            return false
        }
        if (goodAdapter.data.isNullOrEmpty()) {
            ToastUtils.show("质检商品不能为空")
            return false
        }
        goodAdapter.data.forEach {
            if (it.check_package.isNullOrEmpty()) {
                ToastUtils.show("请输入抽检数量")
                return false
            }
            if (it.grade_id.isNullOrEmpty()) {
                ToastUtils.show("请选择到货评级")
                return false
            }
            if (it.check_state.isNullOrEmpty()) {
                ToastUtils.show("请选择验收结果")
                return false
            }
        }
        return true
    }

    private fun showPermissionDialog() {
        // When the album-permission agreement flag is stored as true, the dialog is skipped;
        // otherwise only a confirm callback of type 2 goes on to request permissions.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            //如果权限协议同意过了，则直接申请权限
            judgePermission()
        } else {
            //权限协议没有同意过，则显示弹框
            val dialog =
                PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object :
                PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    when (type) {
                        2 -> judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    private fun judgePermission() {
        // Caps the picker at the space left in the grid; for example, with 3 images already listed
        // the picker allows 7 more.
        var maxNum = 10
        if (uploadImageList.isNotEmpty()) {
            if (uploadImageList.size > 0) {
                maxNum = 10 - uploadImageList.size
            }
        }
        val rxPermissions = RxPermissions(this)
        // RxPermissions emits true only when both storage and camera are granted; any denial shows
        // a toast and opens no picker.
        rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
            .subscribe { granted ->
                if (granted == true) {
                    //跳转图片选择器,选择图片
                    PictureSelector.create(this)
                        .openGallery(1)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener { media -> false }
                        .setSelectionMode(2)
                        .isDisplayCamera(true)
                        .isPreviewImage(true)
                        .setMaxSelectNum(maxNum)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }

    /**
     * Uploads one picked image and, on success, recurses on the next index, so the selection
     * uploads strictly one at a time in order.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val imageFile = File(imagePath)
        // A missing file stops the chain here, and the remaining images are not uploaded.
        if (!imageFile.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        UploadService.image(imageFile, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>?>() {
                override fun onBefore() {
                    super.onBefore()
                    //开始上传
                    ToastUtils.showShort("正在上传...")
                }

                override fun onSucceed(t: Map<String, String>?) {
                    ToastUtils.showShort("上传成功")
                    if (t != null) {
                        //加入图片列表，并刷新
                        val uploadImageEntity = UploadImageEntity()
                        // The server url serves as both display path and url. The original picker
                        // path is kept as localPath, while the uploaded file may be the cut or
                        // compressed version from getImagePath.
                        uploadImageEntity.path = t["url"]
                        uploadImageEntity.url = t["url"]
                        uploadImageEntity.localPath = getImagePrimaryPath(position)
                        uploadImageEntity.filename = t["filename"] ?: ""
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter?.notifyDataSetChanged()
                        // For example, with 3 selected images, index 2 finishes, 3 > 3 is false,
                        // and the chain ends. A failed upload ends it as well, since only
                        // onSucceed continues.
                        if (selectImage.size > position + 1) {
                            //还有待上传的图片
                            uploadImageData(position + 1, getImagePath(position + 1))
                        }
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.showShort("上传失败")
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that were cancelled or returned without data are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                //质检员
                4120 -> {
                    // Replaces both the shown inspector name and checkId; a null employee clears
                    // both.
                    val employee = data.getSerializableExtra("employee") as Employee?
                    findViewById<TextView>(R.id.tv_quality_name).text = employee?.name
                    checkId = employee?.user_id
                }
                //上传图片
                PictureConfig.CHOOSE_REQUEST -> {
                    val imageList: ArrayList<LocalMedia> = PictureSelector.obtainSelectorList(data)
                    // A new selection replaces the previous one entirely before the upload chain
                    // starts again at index 0.
                    if (imageList.isNotEmpty() && imageList.size > 0) {
                        selectImage.clear()
                        selectImage.addAll(imageList)
                        uploadImageData(0, getImagePath(0))
                    }
                }
                //到货评级
                4417 -> {
                    val gradeId = data.getStringExtra("gradeId")
                    val gradeName = data.getStringExtra("gradeName")
                    // Writes the grade into the row recorded in initPosition when that screen was
                    // opened.
                    goodAdapter.getItem(initPosition)?.grade_id = gradeId
                    goodAdapter.getItem(initPosition)?.grade_text = gradeName
                    goodAdapter.notifyItemChanged(initPosition)
                }
                // 验收结果
                4418 -> {
                    // This local checkId shadows the inspector field and only holds the acceptance
                    // state. Any value other than "2" clears the row's discount_amount.
                    val checkId = data.getStringExtra("checkId")
                    val checkName = data.getStringExtra("checkName")
                    if (checkId != "2") {
                        goodAdapter.getItem(initPosition)?.discount_amount = null
                    }
                    goodAdapter.getItem(initPosition)?.check_state = checkId
                    goodAdapter.getItem(initPosition)?.check_state_text = checkName
                    goodAdapter.notifyItemChanged(initPosition)
                }
                // 质检描述
                4419 -> {
                    val qualityDescriptionList =
                        data.getSerializableExtra("qualityDescriptionList") as ArrayList<QualityDescriptionEntity.QualityEntity>?
                    qualityDescriptionList?.let {
                        val qualityBuilder = StringBuilder()
                        // Builds the row summary. Type "0" entries add name plus note, and type
                        // "1" entries add name plus note_name; each needs its text set, and
                        // entries are joined by commas. For example, A with note x and B with
                        // note_name y give "Ax,By".
                        it.forEach { model ->
                            if (model?.type == "0" && !model.note.isNullOrEmpty()) {
                                //选项
                                if (qualityBuilder.isNotEmpty()) {
                                    qualityBuilder.append(",")
                                }
                                qualityBuilder.append(model.name).append(model.note)
                            }
                            if (model?.type == "1" && !model.note.isNullOrEmpty() && !model.note_name.isNullOrEmpty()) {
                                //字段
                                if (qualityBuilder.isNotEmpty()) {
                                    qualityBuilder.append(",")
                                }
                                qualityBuilder.append(model.name).append(model.note_name)
                            }
                        }
                        // The full returned list is kept, empty notes included, because
                        // buildParams filters them later. If nothing contributed text, both the
                        // list and the summary are cleared.
                        if (qualityBuilder.isNotEmpty()) {
                            goodAdapter.getItem(initPosition)?.quality = it
                            goodAdapter.getItem(initPosition)?.quality_text = qualityBuilder.toString()
                            goodAdapter.notifyItemChanged(initPosition)
                        } else {
                            goodAdapter.getItem(initPosition)?.quality = null
                            goodAdapter.getItem(initPosition)?.quality_text = null
                            goodAdapter.notifyItemChanged(initPosition)
                        }
                    }
                }
                //质检检验细节
                4420 -> {
                    val qualityInspectionDetailList =
                        data.getSerializableExtra("qualityInspectionDetailList") as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?
                    var haveInspection = false
                    // Marks the row as having inspections when any nested item carries a non-empty
                    // note; have_inspection becomes "1", and null otherwise.
                    qualityInspectionDetailList?.forEach {
                        it?.item?.forEach { inspection ->
                            if (!inspection?.note.isNullOrEmpty()) {
                                haveInspection = true
                                return@forEach
                            }
                        }
                    }
                    if (haveInspection) {
                        qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].have_inspection =
                            "1"
                    } else {
                        qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].have_inspection =
                            null
                    }
                    // The edited items replace the row's child list whether or not any note was
                    // filled.
                    qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].child =
                        qualityInspectionDetailList
                    qualityInspectionDetailAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 获取原图地址
     *
     * @param position 第几张图片
     */
    private fun getImagePrimaryPath(position: Int): String {
        // Returns the picker's original path, never the cut or compressed copy.
        val media = selectImage[position]
        return media.path
    }

    /**
     * 获取图片地址
     *
     * @param position 第几张图片
     */
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        // Prefers the cut file when it was not compressed afterwards, then the compressed file,
        // and falls back to the original path.
        if (media.isCut && !media.isCompressed) {
            //裁剪过
            return media.cutPath
        }
        if (media.isCompressed) {
            //压缩过
            return media.compressPath
        }
        return media.path
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Adds an always-visible history item that opens the inspection history list.
        val item = menu!!.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "历史数据")
        item.setIcon(R.drawable.ic_history_list_black_24dp)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> startActivity(
                Intent(
                    this,
                    QualityInspectHistoryActivity::class.java
                )
            )
        }
        return super.onOptionsItemSelected(item)
    }
}
