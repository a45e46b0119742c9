/*
 * Creates or edits one store advertisement slot: an image, a title, a jump type ("1" product, "2"
 * product category, "3" coupon) with its target, a start and end time, and a display order.
 * onCreate reads advert_id, builds every view in initView, and in edit mode fetches the saved
 * record through onLoad to fill the fields. The shared state is type, jump_id and uploadImageList;
 * click handlers, onLoad and onActivityResult write it, and save reads it. Images picked in the
 * selector are uploaded one by one in uploadImageData, while product and category picks return
 * through onActivityResult. The confirm button validates the fields, then save sends a
 * StoreAdvertisementReq, posts StoreNoticeChangeEvent and closes the screen.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.solsarex.android.common.http.flowable.HttpObserver
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.DateUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementEntity
import cn.solsarex.android.saas.sales.entity.StoreAdvertisementReq
import cn.solsarex.android.saas.sales.entity.StoreProductManageItem
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.UploadImageParams
import cn.solsarex.android.saas.sales.entity.event.StoreNoticeChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.DateUtil
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.android.synthetic.main.activity_store_advertisement_detail.*

import org.greenrobot.eventbus.EventBus

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 *  description : 新增广告位
 */
class StoreAdvertisementDetailActivity : ToolbarActivity() {

    companion object {
        /**
         * Puts advert_id into the intent; the default "" counts as create mode, because every
         * check uses isNullOrEmpty.
         */
        fun star(context: Context, advert_id: String? = "") {
            context.startActivity(
                Intent(
                    context,
                    StoreAdvertisementDetailActivity::class.java
                ).putExtra("advert_id", advert_id)
            )
        }
    }

    /**
     * Null or empty means create mode. It picks the toolbar title and confirm text, decides
     * whether onLoad runs, and is sent back in save; onLoad overwrites it with the server value.
     */
    var advert_id: String? = null
    /**
     * Stays null until the user taps a type or onLoad fills it; a null type blocks save.
     */
    var type: String? = null
    /**
     * Target id, used only while type is "1" or "2"; it is cleared whenever the type changes.
     */
    var jump_id: String? = null
    var imageAdapter: UploadImageCommonAdapter? = null
    /**
     * The adapter reads this list directly, so every add, remove or clear below is followed by
     * notifyDataSetChanged.
     */
    var uploadImageList = arrayListOf<UploadImageEntity>()
    /**
     * Latest picker result; uploadImageData indexes it by position to get each file path and local
     * path.
     */
    var selectImage = arrayListOf<LocalMedia>()

    /* 单选选择时间*/
    lateinit var mPickView: TimePickerView
    /**
     * Read by the time-change listener to decide which label receives the wheel value, and by the
     * tab listeners to skip re-selecting the active tab.
     */
    var mCustomerDateIndex = 0 // 自定义选择时间选中0=开始时间 1=结束时间
    /**
     * Views of the custom picker layout, set inside the CustomListener; as lateinit fields,
     * reading them before a picker has been built throws.
     */
    lateinit var mDateConfirmView: View
    lateinit var mDateCancelView: View
    lateinit var mTvStart: TextView
    lateinit var mTvEnd: TextView
    lateinit var mStartLine: View
    lateinit var mEndLine: View

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before initView, because initToolBarView and the confirm label both depend on it.
        advert_id = intent.getStringExtra("advert_id")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_advertisement_detail)
        initView()
        // Only edit mode loads server data; create mode starts with empty fields and a null type.
        if (!advert_id.isNullOrEmpty()) {
            onLoad()
        }
    }

    fun initToolBarView() {
        val view = layoutInflater.inflate(R.layout.layout_toolbar_common3, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        // Title shows create or edit wording from advert_id.
        tvTitle.text = if (advert_id.isNullOrEmpty()) "新增广告位" else "编辑广告位"
        val ivLeft = view.findViewById<ImageView>(R.id.iv_left)
        ivLeft.setImageResource(R.mipmap.ic_back_black)
        ivLeft.setOnClickListener { finish() }
        setToolbarContainer(view, false)
    }

    fun initView() {
        initToolBarView()
        // The adapter shares uploadImageList with this activity and is set to edit mode with
        // selectMax 1.
        rv_pic.layoutManager = LinearLayoutManager(this)
        imageAdapter = UploadImageCommonAdapter(uploadImageList)
        imageAdapter?.isEdit = true
        imageAdapter?.selectMax = 1
        rv_pic.adapter = imageAdapter
        // Registering these ids is what lets the child click listener below receive taps on the
        // delete and add views.
        imageAdapter?.addChildClickViewIds(R.id.rl_delete, R.id.tv_add_pic)
        imageAdapter?.setOnItemChildClickListener { _, view, i ->
            if (view.id == R.id.tv_add_pic) {
                // Hands the current list to UploadImageUtils for the permission and picking flow;
                // picked images come back in onActivityResult.
                UploadImageUtils.showPermissionDialog(
                    this@StoreAdvertisementDetailActivity,
                    uploadImageList,
                    false,
                    5
                )
            } else if (view.id == R.id.rl_delete) {
                // Uses the adapter position i as the list index, so list and adapter must stay in
                // the same order.
                uploadImageList.removeAt(i)
                imageAdapter?.notifyDataSetChanged()
            }
        }
        // Preview only includes entries with a non-empty path, so the position is checked against
        // that filtered list. With one uploaded image, tapping position 0 previews it.
        imageAdapter?.setOnItemClickListener { _, _, position ->
            val selectList = arrayListOf<LocalMedia>()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val media = LocalMedia()
                    media.path = it.path
                    selectList.add(media)
                }
            }
            if (position < selectList.size) {
                PictureSelector.create(this@StoreAdvertisementDetailActivity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, selectList)
            }
        }

        // Title blocks emoji and is capped at 200 characters.
        et_title.filters = arrayOf(
            EmojiInputFilter(),
            InputFilter.LengthFilter(200)
        )
        // Switching type clears jump_id and the shown name so a target from another type is never
        // saved; tapping the current type keeps the target.
        tv_type_product.setOnClickListener {
            if (type != "1") {
                type = "1"
                jump_id = null
                tv_jump_name.text = ""
                updateTypeView()
            }
        }
        tv_type_product_category.setOnClickListener {
            if (type != "2") {
                type = "2"
                jump_id = null
                tv_jump_name.text = ""
                updateTypeView()
            }
        }
        tv_type_coupon.setOnClickListener {
            if (type != "3") {
                type = "3"
                jump_id = null
                tv_jump_name.text = ""
                updateTypeView()
            }
        }
        ll_jump.setOnClickListener {
            // Only types "1" and "2" open a selector; for "3", updateTypeView hides this row.
            when (type) {
                "1" -> {
                    // Passes the current jump_id as one preselected item; the item carries only
                    // custom_product_id.
                    val selectList = arrayListOf<StoreProductManageItem>()
                    if (!jump_id.isNullOrEmpty()) {
                        val item = StoreProductManageItem()
                        item.custom_product_id = jump_id
                        selectList.add(item)
                    }
                    StoreProductSelectActivity.star(
                        this,
                        1,
                        selectList,
                        "选择跳转商品",
                        "0"
                    )
                }
                "2" -> {
                    // Passes the current jump_id as the preselection; the chosen category comes
                    // back in onActivityResult.
                    StoreProductCategorySelectActivity.star(this, jump_id, false)
                }
            }
        }
        // 0 opens the picker on the start tab.
        tv_start_time.setOnClickListener {
            //弹出目标日期
            showCustomerDateDialog(0)
        }
        // 1 opens the picker and then switches to the end tab.
        tv_end_time.setOnClickListener {
            //弹出目标日期
            showCustomerDateDialog(1)
        }
        tv_display_order.setOnClickListener {
            // Info dialog only: it explains ordering, and confirm just dismisses it.
            val displayOrderDialog = CommonConfirmDialog.newInstance(
                "序号说明",
                "序号值越大，列表位置越靠前；序号相同的，按创建时间倒序。",
                false,
                0,
                "我知道了"
            )
            displayOrderDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    displayOrderDialog.dismiss()
                }
            })
            displayOrderDialog.show(supportFragmentManager, "displayOrderDialog")
        }
        // Display order is capped at 5 characters and is never validated before saving.
        et_display_order.filters = arrayOf(
            EmojiInputFilter(),
            InputFilter.LengthFilter(5)
        )
        // Button reads publish in create mode and save in edit mode.
        tv_confirm.text = if (advert_id.isNullOrEmpty()) "发布" else "保存"
        // Checks run in order (image, title, type, target for "1"/"2", both times), and the first
        // failure shows a toast and stops. Type "3" needs no target.
        tv_confirm.setOnClickListener {
            if (uploadImageList.isEmpty()) {
                ToastUtils.show("请上传广告图片")
                return@setOnClickListener
            }
            val name = et_title.text.toString().trim()
            if (name.isEmpty()) {
                ToastUtils.show("请输入广告名称")
                return@setOnClickListener
            }
            if (type == null) {
                ToastUtils.show("请选择跳转路劲")
                return@setOnClickListener
            }
            if (type == "1" || type == "2") {
                if (jump_id.isNullOrEmpty()) {
                    ToastUtils.show("请选择" + if (type == "1") "商品" else "商品分类")
                    return@setOnClickListener
                }
            }
            if (tv_start_time.text.toString().isNotEmpty() && tv_end_time.text.toString().isNotEmpty()) {
                save()
            } else {
                ToastUtils.show("请选择发布时间")
            }
        }
    }

    /**
     * 打开日期选择
     */
    private fun showCustomerDateDialog(selectIndex: Int) {
        // Every dialog opens on the start tab; for selectIndex 1 the end tab is chosen afterwards
        // by performClick.
        mCustomerDateIndex = 0
        // The picker's own select callback does nothing; the confirm button reads the two labels
        // instead.
        val pvTime = TimePickerBuilder(
            this
        ) { date: Date?, clickView: View ->
        }
            // 绑定布局
            .setLayoutRes(
                R.layout.dialog_date_select,
                CustomListener { v: View ->
                    mDateConfirmView = v.findViewById<View>(R.id.tv_confirm)
                    mDateCancelView = v.findViewById<View>(R.id.tv_cancel)
                    mTvStart = v.findViewById<View>(R.id.tv_start) as TextView
                    mTvEnd = v.findViewById<View>(R.id.tv_end) as TextView
                    mStartLine = v.findViewById(R.id.line_start)
                    mEndLine = v.findViewById(R.id.line_end)
                    // Each label starts from the screen field, or from the current minute when
                    // that field is empty; the start tab starts highlighted.
                    val startTimeStr = tv_start_time.text.toString()
                    mTvStart.text = if(startTimeStr.isEmpty()) DateUtils.getTodayMinute() else startTimeStr
                    val endTimeStr = tv_end_time.text.toString()
                    mTvEnd.text = if(endTimeStr.isEmpty()) DateUtils.getTodayMinute() else endTimeStr
                    mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                    mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                    mTvEnd.setTextColor(Color.parseColor("#666666"))
                    mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                    // Switching tabs swaps the highlight and moves the wheel to that label's time,
                    // so scrolling edits the right value.
                    mTvStart.setOnClickListener{
                        if (mCustomerDateIndex != 0) {
                            mCustomerDateIndex = 0
                            mTvStart.setTextColor(resources.getColor(R.color.color_F40C0C))
                            mStartLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                            mTvEnd.setTextColor(Color.parseColor("#666666"))
                            mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                            mPickView.setDate(DateUtil.strCalendarMinute(mTvStart.text.toString()))
                        }
                    }
                    mTvEnd.setOnClickListener{
                        if (mCustomerDateIndex != 1) {
                            mCustomerDateIndex = 1
                            mTvEnd.setTextColor(resources.getColor(R.color.color_F40C0C))
                            mEndLine.setBackgroundColor(resources.getColor(R.color.color_F40C0C))
                            mTvStart.setTextColor(Color.parseColor("#666666"))
                            mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                            mPickView.setDate(DateUtil.strCalendarMinute(mTvEnd.text.toString()))
                        }
                    }
                    // Compares minute stamps of both labels. An equal start and end passes, but a
                    // start of 10:30 with an end of 10:00 on the same day is rejected and the
                    // picker stays open; the screen fields change only when the check passes.
                    mDateConfirmView.setOnClickListener {
                        val startTime = mTvStart.text.toString()
                        val endTime = mTvEnd.text.toString()
                        if (DateUtil.dateStrStampMinute(startTime) > DateUtil.dateStrStampMinute(endTime)){
                            ToastUtils.show("开始时间不能大于结束时间")
                            return@setOnClickListener
                        }
                        mPickView.dismiss()
                        tv_start_time.text = startTime
                        tv_end_time.text = endTime
                    }
                    mDateCancelView.setOnClickListener {
                        mPickView.dismiss()
                    }
                })
            .setTimeSelectChangeListener(OnTimeSelectChangeListener { date -> //time 转换时间
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
                val selectTime = format.format(date)

                if (mCustomerDateIndex == 0) {
                    mTvStart.text = selectTime
                } else {
                    mTvEnd.text = selectTime
                }
            })
            .setOutSideCancelable(false)
            //年月日 时分
            .setType(booleanArrayOf(true, true, true, true, true, false))
        val startTimeStr = tv_start_time.text.toString()
        // The wheel starts at the saved start time, or at the current minute when none is set.
        val todayTime = if(startTimeStr.isEmpty()) DateUtils.getTodayMinute() else tv_start_time.text.toString()
        pvTime.setDate(DateUtil.strCalendarMinute(todayTime))
        // mPickView must be assigned before the end-tab click below, because that handler calls
        // mPickView.setDate.
        mPickView = pvTime.build()
        mPickView.show()
        if (selectIndex == 1) {
            // The simulated click sets the index to 1, recolors the tabs and moves the wheel to
            // the end time.
            mTvEnd.performClick()
        }
    }

    /**
     * Marks the chosen type's icon. Types "1" and "2" show the jump row with matching label and
     * hint; any other value hides the row and clears the name, but leaves jump_id as it is.
     */
    fun updateTypeView() {
        tv_type_product.setCompoundDrawablesWithIntrinsicBounds(if (type == "1") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0, 0, 0)
        tv_type_product_category.setCompoundDrawablesWithIntrinsicBounds(if (type == "2") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0, 0, 0)
        tv_type_coupon.setCompoundDrawablesWithIntrinsicBounds(if (type == "3") R.mipmap.ic_button_select_02 else R.mipmap.ic_button_select_01, 0, 0, 0)
        if (type == "1" || type == "2") {
            ll_jump.visibility = View.VISIBLE
            tv_jump_title.text = if (type == "1")  "商品" else "商品分类"
            tv_jump_name.hint = if (type == "1") "请选择商品" else "请选择商品分类"
        } else {
            ll_jump.visibility = View.GONE
            tv_jump_name.text = ""
        }
    }

    fun onLoad() {
        // Called only from onCreate after the non-empty check, which is what makes the !! hold.
        StoreService.getAdvertisementDetail(advert_id!!)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<StoreAdvertisementEntity>() {
                override fun showProgressDialog(): Context? {
                    // Returning the activity lets HttpObserver show its progress dialog there.
                    return this@StoreAdvertisementDetailActivity
                }

                override fun onSucceed(t: StoreAdvertisementEntity?) {
                    if (t != null) {
                        advert_id = t.advert_id
                        // Rebuilds the list as one entry: image is used as both url and path (so
                        // the preview works), and img as filename.
                        val data = UploadImageEntity()
                        data.url = t.image
                        data.path = t.image
                        data.filename = t.img
                        uploadImageList.clear()
                        uploadImageList.add(data)
                        imageAdapter?.notifyDataSetChanged()
                        et_title.setText(t.title)
                        // type is set before updateTypeView runs; the jump name set just before
                        // survives because updateTypeView clears it only for types other than "1"
                        // and "2".
                        type = t.type
                        jump_id = t.jump_id
                        tv_jump_name.text = t.jump_text
                        updateTypeView()
                        tv_start_time.text = t.start_time
                        tv_end_time.text = t.end_time
                        et_display_order.setText(t.display_order)
                    }
                }
            })
    }
    fun save() {
        // Sends advert_id as well, so a null value makes a new record and a loaded id updates it.
        val req = StoreAdvertisementReq()
        req.advert_id = advert_id
        if (uploadImageList.isNotEmpty()) {
            val imageList = arrayListOf<UploadImageParams>()
            uploadImageList.forEach {
                val entity = UploadImageParams()
                entity.filename = it.filename
                entity.url = it.url
                imageList.add(entity)
            }
            // Each entry sends only filename and url; path and localPath stay on the device.
            req.image = imageList
        }
        // Sends the title as typed, although validation checked the trimmed text.
        req.title = et_title.text.toString()
        // The !! relies on the confirm handler rejecting a null type; jump_id is set only for
        // "1"/"2", where the handler already required it.
        req.type = type!!
        if (type == "1" || type == "2") {
            req.jump_id = jump_id!!
        }
        req.start_time = tv_start_time.text.toString()
        req.end_time = tv_end_time.text.toString()
        req.display_order = et_display_order.text.toString()
        StoreService.saveAdvertisement(req).compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    // Tells EventBus subscribers that store content changed, then closes the
                    // screen.
                    EventBus.getDefault().post(StoreNoticeChangeEvent())
                    finish()
                }
            })
    }

    /**
     * Uploads selectImage entries one at a time. The next upload starts only after this one
     * succeeds or fails, so list order follows selection order. A null response ends the chain,
     * and earlier uploads stay in the list.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        // A missing file shows a toast and returns, so no upload runs for this item or any later
        // one.
        val file = File(imagePath)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.storeImage(file, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun onSucceed(t: Any?) {
                    if (t != null) {
                        // The response is cast to a String map; its url fills both path and url,
                        // and a missing filename becomes "".
                        t as Map<String, String>
                        val data = UploadImageEntity()
                        data.path = t["url"]
                        data.url = t["url"]
                        // Keeps the device path of the same selectImage index next to the server
                        // url.
                        data.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        data.filename = t.get("filename") ?: ""
                        uploadImageList.add(data)
                        imageAdapter?.notifyDataSetChanged()
                        // With three selected images, position 0 starts index 1 and index 1 starts
                        // index 2; at position 2 the check 3 > 3 fails and the chain stops.
                        if (selectImage.size > position + 1) {
                            val index = position + 1
                            uploadImageData(index, UploadImageUtils.getImagePath(selectImage, index))
                        }
                    }
                }

                // A failed upload only shows a toast and moves on to the next index, so one bad
                // image does not stop the rest.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                    if (selectImage.size > position + 1) {
                        val index = position + 1
                        uploadImageData(index, UploadImageUtils.getImagePath(selectImage, index))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Routes results from the category selector, the product selector and the image picker.
        when (requestCode){
            4614 -> {
                // Category result: the name falls back to "", but the id is forced non-null with
                // !!.
                if (resultCode == Activity.RESULT_OK){
                    tv_jump_name.text = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedName) ?: ""
                    jump_id = data?.getStringExtra(StoreProductCategorySelectActivity.Result_SelectedId)!!
                }
            }
            StoreProductSelectActivity.REQUEST_CODE -> {
                // Product result: only the first returned item is used, for both the shown name
                // and jump_id.
                if (resultCode == Activity.RESULT_OK && data != null){
                    val selectList =  data.getSerializableExtra(StoreProductSelectActivity.RESULT_entityList) as ArrayList<StoreProductManageItem>
                    tv_jump_name.text = selectList[0].shop_product_name
                    jump_id = selectList[0].custom_product_id
                }
            }
            PictureConfig.CHOOSE_REQUEST -> {
                // 图片选择结果回调
                if(resultCode == Activity.RESULT_OK){
                    val list = PictureSelector.obtainSelectorList(data)
                    // A new pick replaces selectImage completely and starts the upload chain at
                    // index 0; the results are appended to uploadImageList.
                    if (list.isNotEmpty() && list.size > 0) {
                        selectImage.clear()
                        selectImage.addAll(list)
                        uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
                    }
                }
            }
        }


    }


}
