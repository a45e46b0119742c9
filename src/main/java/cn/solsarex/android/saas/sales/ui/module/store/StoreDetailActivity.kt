/*
 * Runs a form screen that either creates a store or edits the current one, chosen by the boolean
 * "isEdit" intent extra. In edit mode it fetches the store detail, keeps it in storeDetail and
 * fills the inputs from it. Picker results that arrive in onActivityResult are uploaded one file
 * at a time, and each successful upload is appended to uploadImageList. When the confirm button is
 * pressed, save builds a StoreDetailReq from the inputs, the newest uploaded image and, when
 * editing, the loaded detail. After a successful save it closes the screen and posts
 * StoreDetailChangeEvent on the default EventBus.
 */
package cn.solsarex.android.saas.sales.ui.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.StoreDetailReq
import cn.solsarex.android.saas.sales.entity.StoreDetailResult
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.entity.event.StoreDetailChangeEvent
import cn.solsarex.android.saas.sales.service.StoreService
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.listener.SimpleTextWatcher
import cn.solsarex.android.saas.sales.ui.view.dialog.StoreCreateSucceedDialog
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.LengthInputFilter
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.android.synthetic.main.activity_store_create.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class StoreDetailActivity : ToolbarActivity() {

    var isEdit = false

    /**
     * Holds the result of onLoad and stays null in create mode or until the fetch succeeds. save
     * reads id, image filename and homepage_style from it, so an edit saved before the load
     * finishes sends null for all three.
     */
    var storeDetail: StoreDetailResult? = null

    /* 图片上传 */
    private var uploadImageList = arrayListOf<UploadImageEntity>()

    /* 选择图片 */
    private var selectImage = arrayListOf<LocalMedia>()

    /**
     * Used as both the length cap of the introduction filter and the denominator of the character
     * counter, so the two always match.
     */
    private var maxForIntroduce = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so isEdit already holds the right mode if
        // onCreateToolbarTitle is called during the base class's setup.
        isEdit = intent.getBooleanExtra("isEdit", false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_create)
        initView()
        if (isEdit) {
            onLoad()
        }
    }

    override fun onCreateToolbarTitle(): CharSequence? {
        return if (!isEdit) "创建店铺" else "店铺信息"
    }

    fun initView() {
        toolbar.setNavigationIcon(R.mipmap.ic_back_black)

        iv_avatar_storeDetailActivity.setOnClickListener {
            UploadImageUtils.showPermissionDialog(this, uploadImageList, true)
        }

        // All four inputs reject emoji. Only the name (20) and the introduction (maxForIntroduce)
        // also get a length cap.
        et_store_name_storeDetailActivity.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(20))
        et_contacts_storeDetailActivity.filters = arrayOf(EmojiInputFilter())
        et_phone_storeDetailActivity.filters = arrayOf(EmojiInputFilter())
        et_introduce_storeDetailActivity.filters = arrayOf(EmojiInputFilter(), LengthInputFilter(maxForIntroduce))

        et_introduce_storeDetailActivity.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChange(s: CharSequence?) {
                // Shows, for example, "37/100" after 37 characters have been typed into the
                // introduction.
                tv_counter_storeDetailActivity.text = "${s?.length}/$maxForIntroduce"
            }
        })

        if (isEdit) {
            tv_confirm_storeDetailActivity.text = "保存"
        } else {
            tv_confirm_storeDetailActivity.text = "立即创建"
        }

        tv_confirm_storeDetailActivity.setOnClickListener {
            // The name is the only required field. The check does not trim, so a name made only of
            // spaces passes.
            if (et_store_name_storeDetailActivity.text.toString().isEmpty()) {
                ToastUtils.show("请输入店铺名称")
            } else {
                // 保存数据
                save()
            }
        }
    }

    fun onLoad() {
        // The request is bound to the activity's destroy, so no result is delivered to views that
        // have already been torn down.
        StoreService.getStoreDetail()
                .compose(ResponseTransformer.transform())
                .compose<StoreDetailResult>(bindUntilDestroy())
                .subscribe(object : HttpObserver<StoreDetailResult>() {
                    override fun onSucceed(t: StoreDetailResult?) {
                        // A null body leaves the form empty and storeDetail unchanged.
                        t?.let {
                            storeDetail = it
                            Glide.with(activity)
                                    .load(it.img?.url)
                                    .placeholder(R.mipmap.ic_store_default)
                                    .error(R.mipmap.ic_store_default)
                                    .into(iv_avatar_storeDetailActivity)
                            et_store_name_storeDetailActivity.setText(it.name)
                            et_contacts_storeDetailActivity.setText(it.person)
                            et_phone_storeDetailActivity.setText(it.phone)
                            et_introduce_storeDetailActivity.setText(it.descript)
                        }
                    }

                    // Passes this activity as the context for the progress dialog that
                    // HttpObserver may show while the request runs.
                    override fun showProgressDialog(): Context? {
                        return this@StoreDetailActivity
                    }
                })
    }

    fun save() {
        val storeDetailReq = StoreDetailReq()
        // The id is set only when editing. A request without an id is what marks the save as a
        // create.
        if (isEdit) {
            storeDetailReq.id = storeDetail?.id
        }
        // Only the latest uploaded entry is sent. With no upload, edit mode keeps the existing
        // filename, and create mode leaves title_img unset.
        uploadImageList.takeIf { it.isNotEmpty() }?.apply {
            storeDetailReq.title_img = this.last().filename
        } ?: apply {
            if (isEdit) {
                storeDetailReq.title_img = storeDetail?.img?.filename
            }
        }
        storeDetailReq.name = et_store_name_storeDetailActivity.text.toString()
        // Blank optional fields are left unset. The emptiness test uses the trimmed text, but the
        // untrimmed text is what gets sent, so " Bob " is sent with its spaces.
        et_contacts_storeDetailActivity.text.toString().trim().takeIf { it.isNotEmpty() }?.apply {
            storeDetailReq.person = et_contacts_storeDetailActivity.text.toString()
        }
        et_phone_storeDetailActivity.text.toString().trim().takeIf { it.isNotEmpty() }?.apply {
            storeDetailReq.phone = et_phone_storeDetailActivity.text.toString()
        }
        et_introduce_storeDetailActivity.text.toString().trim().takeIf { it.isNotEmpty() }?.apply {
            storeDetailReq.descript = et_introduce_storeDetailActivity.text.toString()
        }
        if (isEdit) {
            // Copies the loaded style back unchanged, so saving the form does not reset a setting
            // that this screen has no input for.
            storeDetailReq.homepage_style = storeDetail?.homepage_style
        }

        StoreService.saveStore(storeDetailReq)
                .compose(ResponseTransformer.transform())
                .compose<Any>(bindUntilDestroy())
                .subscribe(object : HttpObserver<Any>() {
                    override fun onSucceed(t: Any?) {
                        // Both branches finish the screen, and only create mode shows the success
                        // toast. finish() does not stop execution, so the change event is still
                        // posted afterwards.
                        if (!isEdit) {
                            ToastUtils.setLogoToast("店铺创建成功", R.mipmap.ic_toast_ok, Toast.LENGTH_SHORT)
                            finish()
                        } else {
                            finish()
                        }
                        EventBus.getDefault().post(StoreDetailChangeEvent())
                    }
                })
    }

    /**
     * Uploads the picked image. position indexes into selectImage and is used only to record the
     * local path of the new entry.
     */
    fun uploadImageData(position: Int, imagePath: String) {
        val file = File(imagePath)
        // A missing file stops the upload and shows a toast, and uploadImageList is left as it
        // was.
        if (file.exists().not()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        UploadService.storeImage(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {

                    override fun onSucceed(t: Map<String, String>?) {
                        t?.apply {

                            uploadImageList.add(UploadImageEntity().apply {
                                path = get("url")
                                url = get("url")
                                localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                                // A response without "filename" stores an empty string, and save
                                // would then send that empty string as title_img.
                                filename = get("filename") ?: ""
                            })

                            // The preview loads the local copy that was just uploaded rather than
                            // the returned URL.
                            Glide.with(this@StoreDetailActivity).load(uploadImageList.last().localPath).into(iv_avatar_storeDetailActivity)
                        }
                    }

                    // A failed upload adds nothing to the list, so save keeps using the previous
                    // entry or the existing image.
                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        ToastUtils.show("上传失败")
                    }
                })
    }

    /**
     * Shows the success dialog. Its confirm button opens StoreProductManageActivity and then
     * dismisses the dialog, and any dismissal finishes this activity.
     */
    private fun showCreateSucceedDialog() {
        val dialog = StoreCreateSucceedDialog.newInstance()
        dialog.show(supportFragmentManager, "common")
        dialog.setOnClickListener(object : StoreCreateSucceedDialog.OnClickListener {
            override fun onConfirm() {
                StoreProductManageActivity.star(this@StoreDetailActivity)
                dialog.dismiss()
            }
        })
        dialog.setOnDismissListener(object : StoreCreateSucceedDialog.OnDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results are handled here. Of a multi-item selection, only the first item
        // (index 0) is uploaded.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val result = PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            result.takeIf { it.isNotEmpty() && it.size > 0 }?.also {
                selectImage.clear()
                selectImage.addAll(it)
                uploadImageData(0, UploadImageUtils.getImagePath(selectImage, 0))
            }
        }
    }

    companion object {

        /**
         * Launches the screen in create mode unless isEdit is true. The extra key must match the
         * one read in onCreate.
         */
        fun star(context: Context, isEdit: Boolean = false) {
            context.startActivity(Intent(context, StoreDetailActivity::class.java).apply {
                putExtra("isEdit", isEdit)
            })
        }
    }

}
