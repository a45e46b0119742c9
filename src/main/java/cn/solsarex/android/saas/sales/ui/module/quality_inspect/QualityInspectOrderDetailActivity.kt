/*
 * Shows one quality-inspection order and lets the user edit and save it when it is a draft or
 * after pressing modify. onCreate reads the order id and type from the intent in initView, then
 * asks the presenter for the detail. The public return methods take the loaded order, save outcome
 * and upload results and push them into the views. Goods, quality descriptions, inspection details
 * and the inspector are edited on child screens, and onActivityResult writes each result back to
 * the row whose index was stored when it was tapped. Picked images upload one at a time, in order,
 * through the presenter, and buildParams gathers everything for a save.
 */
package cn.solsarex.android.saas.sales.ui.module.quality_inspect

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.Employee
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.entity.QualityDescriptionEntity.QualityEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectGoodEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectOrderDetailEntity
import cn.solsarex.android.saas.sales.entity.QualityInspectionCreateParams
import cn.solsarex.android.saas.sales.entity.QualityInspectionDetailEntity
import cn.solsarex.android.saas.sales.entity.ShareOwedOrder
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.module.agent.AgentOrderDetailActivity
import cn.solsarex.android.saas.sales.ui.module.common.EmployeeListActivity
import cn.solsarex.android.saas.sales.ui.module.purchase.PurchaseOrderDetailNewActivity
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectGoodAdapter
import cn.solsarex.android.saas.sales.ui.widget.QualityInspectionDetailAdapter
import cn.solsarex.android.saas.sales.ui.widget.UploadImageAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.SpanUtil
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_quality_inspect_order_detail.*
import kotlinx.android.synthetic.main.dialog_share_select.view.*

class QualityInspectOrderDetailActivity : ToolbarActivity() {

    private val goodAdapter by lazy { QualityInspectGoodAdapter() }
    private val qualityInspectionDetailAdapter by lazy { QualityInspectionDetailAdapter() }
    // The presenter is given this activity, so it can reach the public return methods below.
    private val presenter by lazy { QualityInspectOrderDetailPresenter(this) }
    // Index of the goods row whose child view was last tapped, or -1 before any tap; the grade,
    // acceptance and quality handlers in onActivityResult write to this row.
    private var initPosition = -1
    // Index of the inspection-detail row last tapped; the inspection-detail result handler
    // overwrites that row's data.
    private var qualityInspectionDetailPosition = -1
    // Set by btn_modify and cleared by returnSaveOrderResult; together with state "3" it decides
    // whether the form is editable.
    private var isModify = false
    private var uploadImageAdapter: UploadImageAdapter? = null
    // Read from the intent in initView and sent with the detail fetch, saves, delete, revoke and
    // share.
    private var qualityTestingId: String? = null
    // user_id of the chosen inspector, taken from the loaded order or the employee picker;
    // checkData refuses to save while it is empty.
    private var checkId: String? = null
    // The same list instance is handed to UploadImageAdapter, so adding or removing here plus a
    // notify is what updates the image grid.
    private var uploadImageList = ArrayList<UploadImageEntity>()
    // Media from the latest picker result; uploads address it by index, so it must not change
    // while an upload chain runs.
    private var selectImage = ArrayList<LocalMedia>()
    // Last order passed to returnQualityTestingOrderDetail; the click handlers read its ids and
    // state, and they see null until it is loaded.
    private var detail: QualityInspectOrderDetailEntity? = null
    private var type: String? = null
    // Assigned in initToolBarView, which must run before returnQualityTestingOrderDetail touches
    // it.
    lateinit var tv_share: TextView
    // Compared against the selected item id in onOptionsItemSelected.
    private val MENU_ITEM_SHARE_ID = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quality_inspect_order_detail)

        // Must run before the fetch, because it copies qualityTestingId and type out of the
        // intent; fetching first would send nulls.
        initView()

        presenter.getQualityTestingDetail(qualityTestingId, type)

    }

    private fun initView() {
        // Runs first so tv_share exists; isModify is still false here, so the title is always the
        // detail title.
        initToolBarView()

        // Emoji are rejected and the length filter is built with 100.
        et_note.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(100))

        qualityTestingId = intent.getStringExtra("qualityTestingId")
        type = intent.getStringExtra("type")
        tv_history.setOnClickListener {
            // Passes the loaded order number, which is null if the detail has not arrived yet.
            QualityInspectHistoryActivity.start(this, detail?.order_no, true)
        }

        ll_date.setOnClickListener {
            // The picker opens on today; DatePickerDialog months are zero-based, hence month + 1,
            // and %02d pads, so month index 0 and day 5 give "-01-05".
            val calendar = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                tv_date.text = String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth)
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Only the name is prefilled from preferences; checkId stays null until the loaded order
        // or the employee picker sets it.
        tv_quality_name.text = SpUtils.getString("sp_user_name")
        ll_quality_name.setOnClickListener {
            // The picked employee comes back as an "employee" extra and sets both the name and
            // checkId.
            EmployeeListActivity.start(this, SpUtils.getString("sp_shop_id"))
        }

        rv_goods.layoutManager = LinearLayoutManager(this)
        // Nested scrolling is turned off for this list and for the inspection-detail list, which
        // share a parent layout.
        rv_goods.isNestedScrollingEnabled = false
        rv_goods.adapter = goodAdapter
        // Only clicks on these four child views reach the listener below.
        goodAdapter.addChildClickViewIds(R.id.iv_delete, R.id.ll_arrival_rating, R.id.ll_acceptance_result, R.id.ll_description)
        // Each child click first stores the row in initPosition, so later results from the opened
        // screens land on that row.
        goodAdapter.setOnItemChildClickListener { adapter, view, position ->
            initPosition = position
            val entity = adapter.getItem(position) as QualityInspectGoodEntity
            when (view.id) {
                R.id.iv_delete -> {
                    // At least one goods row must remain, so deleting the last row only shows a
                    // toast.
                    if (goodAdapter.data.size == 1) {
                        ToastUtils.show("至少保留一个质检商品")
                        return@setOnItemChildClickListener
                    }
                    // The inspection-detail list keeps rows by category, so the first row with the
                    // same cat_id is removed before the goods row itself.
                    for (it in qualityInspectionDetailAdapter.data.indices) {
                        if (qualityInspectionDetailAdapter.data[it].cat_id == entity.cat_id) {
                            qualityInspectionDetailAdapter.data.removeAt(it)

                            // Stops after the first match, which also keeps the loop from running
                            // past a shrunk list.
                            break
                        }
                    }
                    qualityInspectionDetailAdapter.notifyDataSetChanged()
                    goodAdapter.data.removeAt(position)
                    goodAdapter.notifyDataSetChanged()
                }
                R.id.ll_arrival_rating -> {
                    // Opens grade selection with the row's current grade; the chosen gradeId and
                    // gradeName come back as extras.
                    ArrivalRatingActivity.start(this, entity.quality_testing_category_id, entity.cat_id, entity.grade_id)
                }
                R.id.ll_acceptance_result -> {
                    // The chosen acceptance result comes back as checkId and checkName extras.
                    AcceptanceResultActivity.start(this, entity.check_state)
                }
                R.id.ll_description -> {
                    // The row's current quality list is passed in, and an edited list comes back
                    // as qualityDescriptionList.
                    QualityDescriptionActivity.start(this, entity.quality_testing_category_id, entity.cat_id, entity.quality as ArrayList<QualityEntity>?)
                }
            }
        }

        uploadImageAdapter = UploadImageAdapter(uploadImageList)
        // Limits the grid to 10 images.
        uploadImageAdapter?.setSelectMax(10)

        rcy_image.layoutManager = GridLayoutManager(this, 4)
        rcy_image.adapter = uploadImageAdapter
        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_add) {
                // Adding an image goes through the album-permission flow before the picker opens.
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                // Removes from the shared backing list; buildParams sends only what remains.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }
        // Preview is built only from entries that have a path, and taps at or past that count do
        // nothing.
        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val list = ArrayList<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    list.add(LocalMedia().apply { path = it.path })
                }
            }
            if (position < list.size) {
                PictureSelector
                        .create(this@QualityInspectOrderDetailActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, list)
            }
        }

        rcy_inspection_detail.layoutManager = LinearLayoutManager(this)
        rcy_inspection_detail.isNestedScrollingEnabled = false
        rcy_inspection_detail.adapter = qualityInspectionDetailAdapter
        qualityInspectionDetailAdapter.setOnItemClickListener { adapter, view, position ->
            qualityInspectionDetailPosition = position
            val item = adapter.getItem(position) as QualityInspectionDetailEntity

            // The detail screen is editable only while modifying or when the order is in state
            // "3", the state a draft is saved with.
            QualityInspectionDetailActivity.start(this, item.quality_testing_category_id, item.cat_id, item.child as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?, isModify || detail?.state == "3")
        }

        tv_source_order_no.setOnClickListener {
            // parent_type "1" opens a purchase order and "2" an agent order; any other value
            // leaves the tap without effect.
            if (detail?.parent_type == "1") {
                PurchaseOrderDetailNewActivity.start(this, detail?.parent_order_id)
            } else if (detail?.parent_type == "2") {
                AgentOrderDetailActivity.start(this, detail?.parent_order_id, false)
            }
        }

        tv_quality_source_order_no.setOnClickListener {
            // Opens another instance of this screen for the origin order, with type left null.
            start(this, detail?.origin_order_id)
        }

        btn_revoke.setOnClickListener {
            // 0 asks to revoke and 1 asks to delete; the choice is resolved in showTipDialog.
            showTipDialog(0)
        }
        btn_delete.setOnClickListener {
            showTipDialog(1)
        }
        btn_draft.setOnClickListener {
            if (checkData()) {
                // A draft is saved with state "3", after the same checks as a normal save.
                presenter.saveQualityTesting(buildParams("3"))
            }
        }

        btn_modify.setOnClickListener {
            isModify = true
            // Redraws the held detail in edit mode without fetching it again.
            returnQualityTestingOrderDetail(detail)
        }

        btn_start_recheck.setOnClickListener {
            // Hands the current order to the create screen and closes this one.
            QualityInspectCreateActivity.start(this, detail)
            finish()
        }

        btn_save.setOnClickListener {
            if (checkData()) {
                // Saved with state "0", the state the screen later labels as inspected.
                presenter.saveQualityTesting(buildParams("0"))
            }
        }
    }

    // A null order is ignored apart from refreshing the menu; otherwise it becomes detail and
    // redraws the whole form.
    fun returnQualityTestingOrderDetail(t: QualityInspectOrderDetailEntity?) {
        t?.let {
            detail = t
            // Share shows only for state "0" outside modify mode, overriding the VISIBLE set in
            // initToolBarView.
            tv_share.visibility = if (detail?.state == "0" && !isModify) View.VISIBLE else View.GONE

            // The form is editable for state "3" or in modify mode: pickers are enabled, labels
            // get a red star and arrows, and both adapters switch to edit mode.
            if (t.state == "3" || isModify) {
                ll_date.isEnabled = true
                ll_quality_name.isEnabled = true

                tv_date_label.text = "业务日期*"
                tv_quality_name_label.text = "质检员*"

                tv_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)
                tv_quality_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0)

                SpanUtil.setTextColorSpan(tv_date_label, ContextCompat.getColor(this, R.color.color_ed), "*")
                SpanUtil.setTextColorSpan(tv_quality_name_label, ContextCompat.getColor(this, R.color.color_ed), "*")

                goodAdapter.isEdit = true
                uploadImageAdapter?.isEdit = true

                et_note.isEnabled = true
                et_note.hint = "请输入订单备注"
            } else {
                ll_date.isEnabled = false
                ll_quality_name.isEnabled = false

                tv_date_label.text = "业务日期"
                tv_quality_name_label.text = "质检员"

                tv_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                tv_quality_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)

                goodAdapter.isEdit = false
                uploadImageAdapter?.isEdit = false

                et_note.isEnabled = false
                et_note.hint = null
            }

            // State "7" hides the whole bottom bar whatever the buttons below are set to.
            ll_bottom.visibility = if (t.state == "7") View.GONE else View.VISIBLE
            // For state "0", not modifying and with no child inspection, revoke, modify and
            // recheck show; for state "3", delete, draft and save show.
            btn_revoke.visibility = if (t.state == "0" && !isModify && t.have_child_quality_testing != "1") View.VISIBLE else View.GONE
            btn_delete.visibility = if (t.state == "3") View.VISIBLE else View.GONE
            btn_draft.visibility = if (t.state == "3") View.VISIBLE else View.GONE
            btn_modify.visibility = if (t.state == "0" && !isModify && t.have_child_quality_testing != "1") View.VISIBLE else View.GONE
            btn_start_recheck.visibility = if (!isModify && t.state == "0") View.VISIBLE else View.GONE
            btn_save.visibility = if (isModify || t.state == "3") View.VISIBLE else View.GONE

            // Modify mode shows the state-"0" icon even if the order is in another state; any
            // state other than "0" or "3" gets the revoked icon.
            val drawableStart = if (isModify || t.state == "0") {
                ContextCompat.getDrawable(this, R.mipmap.ic_sales_status)
            } else if (t.state == "3") {
                ContextCompat.getDrawable(this, R.mipmap.ic_draft_status)
            } else {
                ContextCompat.getDrawable(this, R.mipmap.ic_revoke_status)
            }
            tv_order_state.setCompoundDrawablesWithIntrinsicBounds(drawableStart, null, null, null)
            // Any state other than "0" or "3", for example "7", gets the revoked label.
            tv_order_state.text = if (t.state == "0") "已质检" else if (t.state == "3") "草稿" else "已撤销"
            tv_order_no.text = "单号：${t.order_no}"
            tv_history.visibility = if (t.have_child_quality_testing == "1" && t.state == "0") View.VISIBLE else View.GONE

            tv_date.text = t.tdate
            // Resets checkId to the order's inspector, so an employee picked before a reload is
            // dropped.
            checkId = t.user_id
            tv_quality_name.text = t.user_name

            goodAdapter.setNewData(t.category)
            // The image list is refilled from the order when it has images or is editable;
            // otherwise it is only cleared.
            uploadImageList.clear()
            if (!t.images.isNullOrEmpty() || isModify || t.state == "3") {
                t.images?.forEach {
                    val entity = UploadImageEntity().apply {
                        url = it.image_url
                        path = it.image_url
                        filename = it.image
                        // Images loaded from the order have no local path; filename comes from
                        // image, which is what buildParams later checks.
                        localPath = ""
                    }
                    uploadImageList.add(entity)
                }
                uploadImageAdapter?.notifyDataSetChanged()
            }

            qualityInspectionDetailAdapter.setNewData(t.testing_inspection)

            et_note.setText(t.note)
            tv_source_order_no.text = t.parent_order_no
            // The origin row shows only when there is an origin number, the state is "0" or "7",
            // and order_type is "0".
            if (t.origin_order_no.isNullOrEmpty() || (t.state != "0" && t.state != "7") || t.order_type != "0") {
                ll_quality_source_order_no.visibility = View.GONE
            } else {
                ll_quality_source_order_no.visibility = View.VISIBLE
                tv_quality_source_order_no.text = t.origin_order_no
            }
            tv_deliver_time.text = t.parent_tdate

            tv_supplier_name.text = t.supplier_name
            tv_batch_number.text = t.batch_number
            tv_car_number.text = t.car_number

            tv_create_user_name.text = t.create_user_name
            tv_create_time.text = t.create_time
        }

        // Makes Android rebuild the options menu so it reflects the new state.
        invalidateOptionsMenu()
    }

    // Clears modify mode before fetching again, so the fresh order is drawn read-only unless it is
    // a draft.
    fun returnSaveOrderResult() {
        ToastUtils.show("保存成功")
        isModify = false
        presenter.getQualityTestingDetail(qualityTestingId, type)
    }

    // Shows a bottom sheet with the share layout and a title, and any click inside it dismisses
    // the sheet.
    fun showShareDialog(share: ShareOwedOrder) {
        val holderView = LayoutInflater.from(this).inflate(R.layout.dialog_share_select, null)
        holderView.tvTitle.text = "分享到"
        val holder = ViewHolder(holderView)
        DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.color.transparent)
                .setOnClickListener { dialog, view ->
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    // Builds new entities holding only the fields sent on save, reading goods and inspection rows
    // from the adapters and the date and note from the views.
    private fun buildParams(state: String): QualityInspectionCreateParams {
        val params = QualityInspectionCreateParams()
        params.quality_testing_id = qualityTestingId
        params.tdate = tv_date.text.toString()
        params.user_id = checkId
        params.order_id = detail?.order_id
        params.order_type = detail?.order_type
        params.state = state

        val goods = ArrayList<QualityInspectGoodEntity>()
        goodAdapter.data.forEach {
            val entity = QualityInspectGoodEntity()
            entity.cat_id = it.cat_id
            entity.check_package = it.check_package
            entity.grade_id = it.grade_id
            entity.check_state = it.check_state
            entity.discount_amount = it.discount_amount
            entity.note = it.note
            // Only quality entries with a non-empty note are copied; a row with three entries of
            // which one has a note sends one.
            val quality = ArrayList<QualityEntity>()
            it.quality?.forEach { it1 ->
                if (!it1.note.isNullOrEmpty()) {
                    val q = QualityEntity()
                    q.quality_id = it1.quality_id
                    q.type = it1.type
                    q.note = it1.note
                    quality.add(q)
                }
            }
            entity.quality = quality
            goods.add(entity)
        }
        // category and testing_inspection are left unset when their lists are empty.
        if (goods.isNotEmpty()) {
            params.category = goods
        }

        val tests = ArrayList<QualityInspectionDetailEntity>()
        qualityInspectionDetailAdapter.data.forEach {
            val entity = QualityInspectionDetailEntity()
            entity.cat_id = it.cat_id
            entity.quality_testing_category_id = it.quality_testing_category_id
            val child = ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>()
            it.child?.forEach { it1 ->
                val childEntity = QualityInspectionDetailEntity.InspectionItemEntity()
                val item = ArrayList<QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity>()
                // Inspection items may be null, so each is read with a safe call; a null item
                // still adds an entity with null fields.
                it1.item?.forEach { it2 ->
                    val itemEntity = QualityInspectionDetailEntity.InspectionItemEntity.InspectionEntity()
                    itemEntity.inspection_id = it2?.inspection_id
                    itemEntity.note = it2?.note
                    item.add(itemEntity)
                }
                childEntity.item = item
                child.add(childEntity)
            }
            entity.child = child
            tests.add(entity)
        }
        if (tests.isNotEmpty()) {
            params.testing_inspection = tests
        }

        // Only images with a non-empty filename are sent; new uploads get theirs from the upload
        // result, loaded ones from the order.
        if (!uploadImageList.isNullOrEmpty()) {
            val images = ArrayList<ProductImageEntity>()
            uploadImageList.forEach {
                if (!TextUtils.isEmpty(it.filename)) {
                    val entity = ProductImageEntity()
                    entity.image = it.filename
                    entity.image_url = it.url
                    images.add(entity)
                }
            }
            params.images = images
        }
        params.note = et_note.text.toString()

        return params
    }

    // The first failed check shows its toast and returns false, in order: date, inspector,
    // non-empty goods, then each goods row's sample quantity, grade and acceptance result; for
    // example, a second row without a grade stops at the grade message.
    private fun checkData(): Boolean {
        if (tv_date.text.isNullOrEmpty()) {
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

    // Picks the file to upload: a cut but uncompressed image gives cutPath, a compressed one gives
    // compressPath, and one that is neither gives path.
    private fun getImagePath(position: Int): String {
        val media = selectImage[position]
        return if (media.isCut && !media.isCompressed) {
            media.cutPath
        } else if (!media.isCompressed) {
            if (media.isCut) {
                if (media.isCompressed) media.compressPath else media.path
            } else {
                media.path
            }
        } else {
            media.compressPath
        }
    }

    // The original path, kept as localPath on the uploaded entry.
    private fun getImagePrimaryPath(position: Int): String {
        val media = selectImage[position]
        return media.path
    }

    // Receives one finished upload by index; url and filename come from the result map, and a
    // missing filename becomes "", which buildParams later skips.
    fun returnUploadImageResult(position: Int, t: Map<String, String>) {
        val entity = UploadImageEntity().apply {
            path = t["url"]
            url = t["url"]
            localPath = getImagePrimaryPath(position)
            filename = t["filename"] ?: ""
        }
        uploadImageList.add(entity)
        uploadImageAdapter?.notifyDataSetChanged()

        // Chains the next upload; with three images, index 0 starts index 1, index 1 starts index
        // 2, and after index 2 the size 3 is not above 3, so it stops.
        if (selectImage.size > position + 1) {
            presenter.uploadImageData(position + 1, getImagePath(position + 1))
        }
    }

    // Only the positive button calls the presenter: actionType 1 deletes, any other value revokes.
    private fun showTipDialog(actionType: Int) {
        MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("确定${if (actionType == 1) "删除" else "撤销"}该质检单吗？")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    if (actionType == 1) {
                        presenter.deleteQualityTestingOrder(qualityTestingId)
                    } else {
                        presenter.revokeQualityTestingOrder(qualityTestingId)
                    }
                }
                .onNegative { dialog, _ -> dialog.dismiss() }
                .show()
    }

    private fun showPermissionDialog() {
        // When the stored flag is set, the presenter permission check runs directly; otherwise an
        // explanation dialog comes first.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {// 返回true表示已经授权
            presenter.judgePermission(uploadImageList)
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {

                override fun onConfirm(type: Int) {
                    // Only a confirm callback with type 2 moves on to the permission check.
                    if (type == 2) {
                        presenter.judgePermission(uploadImageList)// 申请读写SD卡权限弹窗已结束，进入系统获取权限弹窗
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // 选择质检员
                4120 -> {
                    // A missing employee sets both the shown name and checkId to null.
                    val e = data.getSerializableExtra("employee") as Employee?
                    tv_quality_name.text = e?.name
                    checkId = e?.user_id
                }
                // 到货评级
                4417 -> {
                    val gradeId = data.getStringExtra("gradeId")
                    val gradeName = data.getStringExtra("gradeName")

                    // Writes through initPosition; getItem is null-safe here, so an out-of-range
                    // index only skips the field updates.
                    goodAdapter.getItem(initPosition)?.grade_id = gradeId
                    goodAdapter.getItem(initPosition)?.grade_text = gradeName
                    goodAdapter.notifyItemChanged(initPosition)
                }
                // 验收结果
                4418 -> {
                    // This local checkId shadows the field, so the inspector id is left untouched.
                    val checkId = data.getStringExtra("checkId")
                    val checkName = data.getStringExtra("checkName")

                    // A discount amount is kept only when the new acceptance result is "2"; any
                    // other result clears it.
                    if (checkId != "2") {
                        goodAdapter.getItem(initPosition)?.discount_amount = null
                    }
                    goodAdapter.getItem(initPosition)?.check_state = checkId
                    goodAdapter.getItem(initPosition)?.check_state_text = checkName
                    goodAdapter.notifyItemChanged(initPosition)
                }
                // 质量描述
                4419 -> {
                    // Builds a comma-joined summary: type "0" entries add name plus note, and type
                    // "1" entries add name plus note_name, each only when those fields are
                    // non-empty; name "Size" with note "L" gives "SizeL".
                    val qualityDescription = data.getSerializableExtra("qualityDescriptionList") as ArrayList<QualityEntity>?
                    qualityDescription?.let {
                        val stringBuilder = StringBuilder()

                        qualityDescription.indices.forEach {
                            if (qualityDescription[it].type == "0" && !qualityDescription[it].note.isNullOrEmpty()) {
                                if (stringBuilder.isNotEmpty()) {
                                    stringBuilder.append(",")
                                }
                                stringBuilder.append(qualityDescription[it].name).append(qualityDescription[it].note)
                            } else if (qualityDescription[it].type == "1" && !qualityDescription[it].note.isNullOrEmpty() && !qualityDescription[it].note_name.isNullOrEmpty()) {
                                if (stringBuilder.isNotEmpty()) {
                                    stringBuilder.append(",")
                                }
                                stringBuilder.append(qualityDescription[it].name).append(qualityDescription[it].note_name)
                            }
                        }

                        // If no entry added text, both the quality list and its summary are
                        // cleared on the row.
                        if (stringBuilder.isNotEmpty()) {
                            goodAdapter.getItem(initPosition)?.quality = qualityDescription
                            goodAdapter.getItem(initPosition)?.quality_text = stringBuilder.toString()
                            goodAdapter.notifyItemChanged(initPosition)
                        } else {
                            goodAdapter.getItem(initPosition)?.quality = null
                            goodAdapter.getItem(initPosition)?.quality_text = null
                            goodAdapter.notifyItemChanged(initPosition)
                        }
                    }
                }
                // 检测明细
                4420 -> {
                    val qualityInspectionDetail = data.getSerializableExtra("qualityInspectionDetailList") as ArrayList<QualityInspectionDetailEntity.InspectionItemEntity>?
                    var haveInspection = false

                    // The row counts as inspected when any item in any group has a non-empty note;
                    // have_inspection is then "1", otherwise null.
                    qualityInspectionDetail?.forEach { it.item?.forEach { it1 -> if (!it1?.note.isNullOrEmpty()) { haveInspection = true } } }

                    if (haveInspection) {
                        qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].have_inspection = "1"
                    } else {
                        qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].have_inspection = null
                    }
                    // The returned groups replace the row's child list, which buildParams reads
                    // back.
                    qualityInspectionDetailAdapter.data[qualityInspectionDetailPosition].child = qualityInspectionDetail
                    qualityInspectionDetailAdapter.notifyDataSetChanged()

                }
                PictureConfig.CHOOSE_REQUEST -> {
                    // A new pick replaces selectImage completely and starts the upload chain at
                    // index 0.
                    val list = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
                    if (!list.isNullOrEmpty() && list.size > 0) {
                        selectImage.clear()
                        selectImage.addAll(list)
                        presenter.uploadImageData(0, getImagePath(0))
                    }
                }
            }
        }
    }

    // Builds the custom toolbar view, with a title chosen by isModify, a back button that finishes
    // the screen, and a share button.
    fun initToolBarView() {
        val rightView = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        val title = rightView.findViewById<TextView>(R.id.tv_title)
        if (isModify) {
            title.text = "修改质检单"
        } else {
            title.text = "质检单详情"
        }
        val back = rightView.findViewById<ImageView>(R.id.iv_back)
        back.setImageResource(R.mipmap.ic_back_black)
        back.setOnClickListener { finish() }

        tv_share = rightView.findViewById(R.id.tv_next)
        tv_share.visibility = View.VISIBLE
        tv_share.text = "分享"
        tv_share.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_share3, 0, 0)
        tv_share.setOnClickListener {
            // Sharing needs an order id; with none the tap does nothing.
            if (qualityTestingId != null) {
                presenter.shareQualityTestingOrder(qualityTestingId)
            }
        }

        setToolbarContainer(rightView)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // This path opens history without the order number that tv_history passes.
        if (item.itemId == MENU_ITEM_DEFAULT_ID) {
            startActivity(Intent(this, QualityInspectHistoryActivity::class.java))
        } else if (item.itemId == MENU_ITEM_SHARE_ID) {
            if (qualityTestingId != null) {
                presenter.shareQualityTestingOrder(qualityTestingId)
            }
        }
        // The superclass handler always runs too, whichever branch was taken.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Opens this screen for a result with request code 4422; type is optional and passed on to
         * the detail fetch.
         */
        fun start(context: Activity, qualityTestingId: String?, type: String? = null) {
            val intent = Intent(context, QualityInspectOrderDetailActivity::class.java)
            intent.putExtra("qualityTestingId", qualityTestingId)
            intent.putExtra("type", type)
            context.startActivityForResult(intent, 4422)
        }
    }
}
