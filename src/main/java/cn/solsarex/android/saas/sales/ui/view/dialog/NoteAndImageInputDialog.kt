/*
 * Shows a bottom-anchored dialog where the user types a length-limited note and, unless type is 1,
 * manages a grid of uploaded images. Confirming hands both back through RightListener. Each show()
 * rebuilds the view through initView and copies the caller's images into the dialog's own
 * uploadImageList, which the adapter displays. returnSelectImgResult stores a picked batch and
 * uploads it one file at a time through the host activity. returnUploadImageData then adds each
 * successful upload to the list and starts the next one.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.ui.module.finance.detail.CustomerAmountsDetailActivity
import cn.solsarex.android.saas.sales.ui.module.order.brevity.SalesBrevityGoodListActivity
import cn.solsarex.android.saas.sales.ui.module.returnx.SalesReturnGoodListActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitAddNewActivity
import cn.solsarex.android.saas.sales.ui.module.split.split_new.SplitDetailNewActivity
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundRelativeLayout
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.SearchInfoUtils
import cn.solsarex.android.saas.sales.util.UploadImageUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import com.blankj.utilcode.util.SizeUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.io.File

/**
 * type sets the note limit: 1 gives 50 characters and hides the image section, 2 gives 200, and
 * any other value keeps 300.
 */
class NoteAndImageInputDialog(activity: BaseActivity, noteOriginal: String?, uploadImageOriginalList: ArrayList<UploadImageEntity>?, type: Int = 0) : AlertDialog(activity, R.style.BottomDialog) {

    private var num: Int = 0
    var activity: BaseActivity = activity
    /**
     * This is a working copy of the images, refilled from uploadImageOriginalList on every show.
     * The adapter, the delete handler, upload results and the confirm callback all use this same
     * list, and the caller's list is only ever read from.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = arrayListOf()
    var noteOriginal: String? = noteOriginal
    private var rightListener: RightListener? = null
    var uploadImageOriginalList: ArrayList<UploadImageEntity>? = uploadImageOriginalList
    private var uploadImageAdapter: UploadImageCommonAdapter? = null
    /**
     * Holds the images of the latest selection, indexed by the position passed to uploadImageData
     * and returnUploadImageData.
     */
    private var selectImage: ArrayList<LocalMedia> = arrayListOf()
    var type: Int = type
    /**
     * This is the note's character limit, shown as the counter's denominator (for example 12/300);
     * initView lowers it according to type.
     */
    private var mMaxNum: Int = 300
    init {
        // Window features must be requested before content is added, so the request happens here,
        // before show() runs initView and sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initView() {
        // Back presses and outside touches do not close the dialog; only the close icon and the
        // confirm button call dismiss.
        setCancelable(false)
        val inflate: View = layoutInflater.inflate(R.layout.layout_note_and_image_input_dialog, null)
        val ivClose: ImageView = inflate.findViewById(R.id.dialog_description_iv_close)
        val llItemInput: RoundRelativeLayout = inflate.findViewById(R.id.dialog_note_and_img_input_rl_item_input)
        val etWarehouseZoneName: EditText = inflate.findViewById(R.id.dialog_description_et_name)
        val tvTextNumber: TextView = inflate.findViewById(R.id.dialog_description_tv_text_number)
        val tvImageLabel: TextView = inflate.findViewById(R.id.dialog_input_descate_and_img_tv_image_label)
        val rvImages: RecyclerView = inflate.findViewById(R.id.dialog_note_and_img_input_rv_images)
        val tvConfirm: RoundTextView = inflate.findViewById(R.id.dialog_description_tv_confirm)

        if (this.type == 1) {
            tvImageLabel.visibility = View.GONE
            rvImages.visibility = View.GONE
            mMaxNum = 50
            // llItemInput is a child inside the inflated layout, so it already has layout params
            // whose height can be changed in place.
            llItemInput.layoutParams.height = SizeUtils.dp2px(98f)
        } else if (this.type == 2) {
            mMaxNum = 200
        }

        ivClose.setOnClickListener {
            SearchInfoUtils.hideSystemKeyBoard(activity, etWarehouseZoneName)
            dismiss()
        }

        // Input filters act before the text changes, so whatever EmojiInputFilter rejects never
        // reaches the watcher below.
        etWarehouseZoneName.filters = arrayOf(EmojiInputFilter())
        etWarehouseZoneName.addTextChangedListener(object : TextWatcher {
            // wordNum holds the text last seen in onTextChanged, and afterTextChanged compares its
            // length with mMaxNum to decide whether to trim.
            private var wordNum: CharSequence = ""
            private var selectionStart: Int = 0
            private var selectionEnd: Int = 0
            override fun afterTextChanged(s: Editable) {
                // The counter is written before trimming, so it can briefly show a count above the
                // limit. Reassigning the text below runs the watcher again and rewrites the
                // counter with the trimmed length.
                tvTextNumber.text = "${num + s.length}/$mMaxNum"
                selectionStart = etWarehouseZoneName.selectionStart
                selectionEnd = etWarehouseZoneName.selectionEnd
                if (wordNum.length > mMaxNum) {
                    // When the text exceeds mMaxNum, this removes the characters over the limit just
                    // before the cursor, or at the end of the text when the cursor cannot hold them.
                    // For example, with type 1 the limit is 50: typing a 51st character at
                    // the end leaves the cursor at 51, this deletes index 50 to 51, and the cursor
                    // is put back at 50. Assigning the text again re-runs this watcher, but at 50
                    // characters nothing more is deleted.
                    val excess = s.length - mMaxNum
                    // Suppose the limit is 50 and 10 characters are pasted at index 20 into 45
                    // characters of text. The length becomes 55, excess is 5 and the cursor sits
                    // at 30. Indices 25 to 30 are deleted, dropping the last 5 pasted characters,
                    // and the cursor is set to 25. Falling back to s.length keeps end minus excess
                    // from going negative.
                    val end = if (selectionEnd in excess..s.length) selectionEnd else s.length
                    s.delete(end - excess, end)
                    val tempSelection = end - excess
                    etWarehouseZoneName.text = s
                    etWarehouseZoneName.setSelection(tempSelection)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }
        })

        // setText passes through the filter and the watcher, which set the counter and trim an
        // over-long saved note to mMaxNum. Only the empty case needs the counter written by hand.
        if (!noteOriginal.isNullOrEmpty()) {
            etWarehouseZoneName.setText(noteOriginal)
        } else {
            tvTextNumber.text = "0/$mMaxNum"
        }
        // show() calls initView on every showing. Clearing first stops the original images from
        // being appended twice, and it also drops uploads made during an earlier showing.
        uploadImageList.clear()
        uploadImageOriginalList?.let {
            uploadImageList.addAll(it)
        }
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        rvImages.layoutManager = GridLayoutManager(context, 3)
        rvImages.adapter = uploadImageAdapter
        // Child clicks are delivered only for the ids registered here: the add tile and the delete
        // badge.
        uploadImageAdapter?.addChildClickViewIds(R.id.item_upload_image_delete, R.id.item_upload_image_iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { adapter, v, position ->
            SearchInfoUtils.hideSystemKeyBoard(activity, etWarehouseZoneName)
            val id: Int = v.id
            if (id == R.id.item_upload_image_iv_add) {
                // The host activity must be an RxAppCompatActivity, otherwise this cast throws
                // ClassCastException.
                UploadImageUtils.showPermissionDialog(this.activity as RxAppCompatActivity, uploadImageList, false)
            } else if (id == R.id.item_upload_image_delete) {
                // position comes from the adapter and indexes uploadImageList directly, so
                // removing and then notifying keeps the grid in step with the list that confirm
                // returns.
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { adapter, view, position ->
            val images: ArrayList<LocalMedia> = ArrayList()
            uploadImageList.forEach {
                if (!it.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = it.path
                    images.add(localMedia)
                }
            }
            if (position < images.size) {
                PictureSelector.create(this.activity as AppCompatActivity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, images)
            }
        }

        tvConfirm.setOnClickListener {
            // The listener receives the dialog's live uploadImageList, not a copy. With no
            // listener set, confirm only closes the dialog.
            rightListener?.onClick(etWarehouseZoneName.text.toString(), uploadImageList)
            SearchInfoUtils.hideSystemKeyBoard(activity, etWarehouseZoneName)
            dismiss()
        }
        etWarehouseZoneName.requestFocus()
        SearchInfoUtils.showSystemKeyBoard(context, etWarehouseZoneName)
        setContentView(inflate)

        // Hiding the keyboard on dismiss covers every way the dialog ends, including dismiss()
        // called from outside.
        setOnDismissListener(DialogInterface.OnDismissListener {
            SearchInfoUtils.hideSystemKeyBoard(activity, etWarehouseZoneName)
        })
    }

    private fun showPermissionDialog() {
        // When the stored album-permission flag is true, the check goes straight to the host
        // activity. Otherwise a PermissionConfirmDialog is shown first, and only a confirm with
        // type 2 continues. Hosts other than these two activities get no call.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            when(activity){
                is SalesBrevityGoodListActivity ->{
                    (activity as SalesBrevityGoodListActivity).judgePermission(uploadImageList)
                }
                is CustomerAmountsDetailActivity ->{
                    (activity as CustomerAmountsDetailActivity).judgePermission(uploadImageList)
                }
            }
        } else {
            val permissionConfirmDialog: PermissionConfirmDialog = PermissionConfirmDialog.newInstance(activity.resources.getString(R.string.permission_album_description))
            permissionConfirmDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    if (type == 2) {
                        when(activity){
                            is SalesBrevityGoodListActivity ->{
                                (activity as SalesBrevityGoodListActivity).judgePermission(uploadImageList)
                            }
                            is CustomerAmountsDetailActivity ->{
                                (activity as CustomerAmountsDetailActivity).judgePermission(uploadImageList)
                            }
                        }
                    }
                }
            })
            permissionConfirmDialog.show(this.activity.getSupportFragmentManager(), "permission")
        }
    }

    /**
     * 接收图片选择结果并开始上传
     */
    fun returnSelectImgResult(selectList: ArrayList<LocalMedia>) {
        // 图片选择结果回调
        if (selectList.isNotEmpty() && selectList.size > 0) {
            // The previous selection is replaced rather than extended, so positions for the new
            // batch start at 0.
            selectImage.clear()
            selectImage.addAll(selectList)
            uploadImageData(0)
        }
    }

    /**
     * 上传图片
     */
    private fun uploadImageData(position: Int) {
        // UploadImageUtils chooses which stored path of the selected image is turned into the file
        // to send.
        val file: File = File(UploadImageUtils.getImagePath(selectImage, position))
        if (!file.exists()) {
            // A missing file stops the chain here, so no later image in the batch is uploaded.
            ToastUtils.show("文件不存在，请修改文件路径")
            return
        } else {
            // An upload is only sent when the host is one of these five activities; any other host
            // sends nothing.
            when(activity){
                is SalesBrevityGoodListActivity ->{
                    (activity as SalesBrevityGoodListActivity).uploadImageData(position, file)
                }
                is CustomerAmountsDetailActivity ->{
                    (activity as CustomerAmountsDetailActivity).uploadImageData(position, file)
                }
                is SalesReturnGoodListActivity ->{
                    (activity as SalesReturnGoodListActivity).uploadImageData(position, file)
                }
                is SplitAddNewActivity ->{
                    (activity as SplitAddNewActivity).uploadImageData(position, file)
                }
                is SplitDetailNewActivity ->{
                    (activity as SplitDetailNewActivity).uploadImageData(position, file)
                }
            }

        }
    }

    /**
     * 获取上传图片的path
     */
    private fun getImagePath(position: Int): String {
        var compressPath = ""
        // Cut but not compressed gives cutPath, and compressed gives compressPath whether or not
        // the image was cut. The last branch is reached only when neither flag is set, so it
        // returns path.
        if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            compressPath = selectImage[position].cutPath
        } else if (selectImage[position].isCompressed || (selectImage[position].isCut && selectImage[position].isCompressed)) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            compressPath = selectImage[position].compressPath
        } else {
            // 原图
            compressPath = if (selectImage[position].isCut) {
                if (selectImage[position].isCompressed) {
                    selectImage[position].compressPath
                } else {
                    selectImage[position].path
                }
            } else {
                selectImage[position].path
            }
        }
        return compressPath
    }

    /**
     * 获取上传图片的local path
     */
    private fun getImagePrimaryPath(position: Int): String {
        // Returns the selected image's original path, ignoring any cut or compressed copy.
        return selectImage[position].path
    }

    /**
     * 处理图片上传结果，成功时加入列表并继续上传下一张
     */
    fun returnUploadImageData(isSuccess: Boolean, position: Int, t: Map<String, String>?) {
        // A success adds one entity and then requests the next index. A batch of 3 therefore
        // uploads 0, 1 and 2 in turn, each starting only after the previous one reports back here.
        if (isSuccess) {
            t?.let {
                val uploadImageEntity: UploadImageEntity = UploadImageEntity()
                // path and url both take the server's url value, and filename falls back to an
                // empty string. A null map adds nothing and also ends the chain.
                uploadImageEntity.path = it["url"]
                uploadImageEntity.url = it["url"]
                uploadImageEntity.localPath = UploadImageUtils.getImagePrimaryPath(selectImage, position)
                uploadImageEntity.filename = it.get("filename") ?: ""
                uploadImageList.add(uploadImageEntity)
                uploadImageAdapter?.notifyDataSetChanged()
                if (selectImage.size > position + 1) {
                    uploadImageData(position + 1)
                }
            }
        } else {
            // On failure the image is dropped from the selection if position is still in range,
            // and no further upload is started.
            if (selectImage.isNotEmpty() && selectImage.size > 0  && selectImage.size - 1 >= position) {
                selectImage.removeAt(position)
            }
        }
    }

    override fun show() {
        // super.show() runs first, then initView builds and sets the content, and only then are
        // the window attributes below adjusted.
        super.show()
        initView()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // The transparent background lets the layout's own rounded shapes show at the screen's
            // bottom edge.
            setBackgroundDrawable(ColorDrawable(0))
            // AlertDialog can set FLAG_ALT_FOCUSABLE_IM, which keeps the soft keyboard away;
            // clearing it lets the note field receive keyboard input.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
    }

    fun setRightListener(rightListener: RightListener) {
        this.rightListener = rightListener
    }

    interface RightListener {
        /**
         * noteInput is the field's text at confirm time and may be empty; uploadImageListInput is
         * the dialog's own image list.
         */
        fun onClick(noteInput: String?, uploadImageListInput: ArrayList<UploadImageEntity>)
    }
}
