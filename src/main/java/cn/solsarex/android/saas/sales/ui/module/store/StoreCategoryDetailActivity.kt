/*
 * Adds or edits a store product category, with a name, an image, a display order and an on/off
 * state. star() can pass in an existing category, which switches the screen into edit mode: the
 * title changes and the fields are prefilled. Tapping the image starts UploadImageUtils'
 * permission and picker flow. onActivityResult then uploads only the first picked file, and
 * uploadImageData appends the server's result to uploadImageList. save() builds a StoreCategoryReq
 * from the current field values, using the newest upload if there is one. When the save succeeds,
 * it closes the screen and posts a StoreCategoryChangeEvent on EventBus.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreCategoryReq
import cn.solsarex.android.saas.sales.entity.StoreProductCategoryEntity
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.event.StoreCategoryChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.dialog.CommonConfirmDialog
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundLinearLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.UploadImageUtils

import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 店铺分类：添加/编辑
 */
class StoreCategoryDetailActivity : ToolbarActivity() {

    /**
     * 已上传的图片
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()

    /**
     * 已经选择的图片
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()

    /**
     * 分类详情（包含分类id）
     */
    var categoryDetail: StoreProductCategoryEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The cast is nullable, so a start without the extra yields null instead of throwing, and
        // null means add mode everywhere below.
        categoryDetail = intent.getSerializableExtra("categoryDetail") as StoreProductCategoryEntity?
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_category_detail)
        // Both init calls must come after categoryDetail is read and after setContentView, because
        // they branch on that field and look up views in this layout.
        initToolBarView()
        initView()
    }

    fun initToolBarView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_toolbar_common3, null)
        // A null categoryDetail gives the add title; any passed category gives the edit title.
        view.findViewById<TextView>(R.id.tv_title).text =
            if (categoryDetail == null) "添加分类" else "编辑分类"
        val leftBtn = view.findViewById<ImageView>(R.id.iv_left_btn)
        leftBtn.setImageResource(R.mipmap.ic_back_black)
        leftBtn.setOnClickListener { finish() }
        setToolbarContainer(view, false)
    }

    fun initView() {
        findViewById<TextView>(R.id.tv_name).setOnClickListener {
            // This dialog and the display-order dialog below only show help text, and their
            // confirm button simply dismisses them.
            val nameDialog: CommonConfirmDialog =
                CommonConfirmDialog.newInstance(
                    "分类名称说明",
                    "建议分类名称不超过5个字，以确保在主页风格模板3中正常显示。",
                    false,
                    confirmText = "我知道了",
                )
            nameDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    nameDialog.dismiss()
                }
            })
            nameDialog.show(supportFragmentManager, "nameDialog")
        }
        findViewById<RoundedImageView>(R.id.iv_img).setOnClickListener {
            // The picked image comes back through onActivityResult below, under
            // PictureConfig.CHOOSE_REQUEST.
            UploadImageUtils.showPermissionDialog(this, uploadImageList, true)
        }
        findViewById<TextView>(R.id.tv_display_order).setOnClickListener {
            val displayOrderDialog: CommonConfirmDialog =
                CommonConfirmDialog.newInstance(
                    "序号说明",
                    "序号值越大，列表位置越靠前；序号相同的，按创建时间倒序。",
                    false,
                    confirmText = "我知道了",
                )
            displayOrderDialog.setOnClickListener(object : CommonConfirmDialog.OnClickListener {
                override fun onConfirm() {
                    displayOrderDialog.dismiss()
                }
            })
            displayOrderDialog.show(supportFragmentManager, "displayOrderDialog")
        }
        findViewById<RoundLinearLayout>(R.id.ll_state).setOnClickListener {
            // Tapping anywhere on the row flips the switch, so the user does not have to hit the
            // switch itself.
            findViewById<Switch>(R.id.sv_state).isChecked =
                !findViewById<Switch>(R.id.sv_state).isChecked
        }
        // The order field is capped at five characters, so with digits the largest value that can
        // be entered is 99999.
        findViewById<EditText>(R.id.et_display_order).filters = arrayOf(InputFilter.LengthFilter(5))
        findViewById<RoundTextView>(R.id.tv_confirm).setOnClickListener {
            // Only the name is checked here, and a name of spaces alone counts as empty. An empty
            // display order is still sent as an empty string.
            if (findViewById<EditText>(R.id.et_name).text.toString().trim().isEmpty()) {
                ToastUtils.show("分类名称不能为空")
                return@setOnClickListener
            }
            save()
        }

        if (categoryDetail != null) {
            findViewById<EditText>(R.id.et_name).setText(categoryDetail?.name)
            Glide.with(this).load(categoryDetail?.image)
                .placeholder(R.mipmap.ic_store_category_default)
                .error(R.mipmap.ic_store_category_default).into(findViewById<RoundedImageView>(R.id.iv_img))
            findViewById<EditText>(R.id.et_display_order).setText(categoryDetail?.display_order)
            // "0" 表示启用
            findViewById<Switch>(R.id.sv_state).isChecked =
                categoryDetail?.state == "0"
        }
    }

    /**
     * 保存
     */
    fun save() {
        val data = StoreCategoryReq()
        if (categoryDetail != null) {
            // category_id is set only in edit mode. In add mode it stays unset in the request.
            data.category_id = categoryDetail?.category_id
        }
        data.name = findViewById<EditText>(R.id.et_name).text.toString()
        // Uses the last entry of uploadImageList, and entries are only ever appended. With no
        // upload, edit mode keeps the existing img_url and add mode leaves it unset.
        if (!uploadImageList.isNullOrEmpty()) {
            data.img_url = uploadImageList.last().filename
        } else if (categoryDetail != null) {
            data.img_url = categoryDetail?.img_url
        }
        data.display_order = findViewById<EditText>(R.id.et_display_order).text.toString()
        // The state mapping is the reverse of the one used when prefilling: a checked switch is
        // "0" and an unchecked one is "1".
        data.state = if (findViewById<Switch>(R.id.sv_state).isChecked) "0" else "1"
        StoreService.saveCategory(data)
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Any>() {
                override fun showProgressDialog(): Context? {
                    return this@StoreCategoryDetailActivity
                }

                override fun onSucceed(t: Any?) {
                    // finish() does not stop this method, so the change event is still posted
                    // after the activity starts closing.
                    finish()
                    EventBus.getDefault().post(StoreCategoryChangeEvent())
                }
            })
    }

    /**
     * @param position 第几张图片
     * @param imagePath  图片的路径
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val img = File(imagePath)
        // If the file is missing, nothing is uploaded and uploadImageList is unchanged, so save()
        // falls back to the image it had before.
        if (!img.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // The file is uploaded with the "product" type tag.
        UploadService.storeImage(img, "product")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                // A failed upload adds nothing to the list, so save() keeps the last successful
                // upload or, in edit mode, the existing image.
                override fun onFailed(e: Throwable?, errMsg: String?) {
                    ToastUtils.show("上传失败")
                }

                override fun onSucceed(t: Map<String, String>?) {
                    t?.let {
                        val uploadImageEntity = UploadImageEntity()
                        // path and url both take the server's "url" value.
                        uploadImageEntity.path = it["url"]
                        uploadImageEntity.url = it["url"]
                        uploadImageEntity.localPath =
                            UploadImageUtils.getImagePrimaryPath(selectImage, position)
                        // If the response has no "filename" key, the entry gets an empty string,
                        // and save() would then send that empty string as img_url.
                        uploadImageEntity.filename = it["filename"] ?: ""
                        uploadImageList.add(uploadImageEntity)
                        // The preview loads the local file instead of the uploaded URL, so it can
                        // show before any remote fetch.
                        Glide.with(this@StoreCategoryDetailActivity)
                            .load(uploadImageEntity.localPath).into(findViewById<RoundedImageView>(R.id.iv_img))
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainSelectorList(data)
            // A cancelled or empty selection changes nothing and keeps the earlier selection and
            // uploads.
            if (!selectList.isNullOrEmpty() && selectList.size > 0) {
                // The old selection is cleared first so that index 0 is the newly picked image
                // when its path is looked up.
                selectImage.clear()
                selectImage.addAll(selectList)
                // 只上传第一张图
                uploadImageData(
                    0,
                    UploadImageUtils.getImagePath(selectImage, 0)
                )
            }
        }
    }

    companion object {
        /**
         *  跳转[StoreCategoryDetailActivity]
         *
         * @param categoryDetail 详情（有分类id）
         */
        fun star(
            context: Context,
            categoryDetail: StoreProductCategoryEntity? = null,
        ) {
            val intent = Intent(context, StoreCategoryDetailActivity::class.java)
            // Passing null here puts a null extra, which onCreate reads back as add mode.
            intent.putExtra("categoryDetail", categoryDetail)
            context.startActivity(intent)
        }
    }
}
