/*
 * Shows a bottom dialog for editing a note of up to 300 characters and attaching one QR-code
 * image. Each show() rebuilds the view and resets the image list and qrCodeWx from the values
 * passed to the constructor, so edits left unconfirmed are lost. To add an image, the code checks
 * a stored consent flag, requests permissions and opens an image picker. The chosen image is
 * decoded on a background task and uploaded only when decoding yields text, which then becomes
 * qrCodeWx. Confirming passes the note, qrCodeWx and the image list to RightListener, but only
 * when at least one image is present.
 */
package cn.solsarex.android.saas.sales.ui.view.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.BaseActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.UploadImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.roundview.RoundTextView
import cn.solsarex.android.saas.sales.ui.widget.UploadImageCommonAdapter
import cn.solsarex.android.saas.sales.util.EmojiInputFilter
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.SearchInfoUtils
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import cn.solsarex.android.saas.sales.util.zxing.QRCodeDecoder
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

/**
 * 二维码提醒
 */
class QrCodeInfoInputDialog(activity: BaseActivity, noteOriginal: String?,qrCodeWx: String?, uploadImageOriginalList: ArrayList<UploadImageEntity>) :
    AlertDialog(activity, R.style.BottomDialog) {

    var activity = activity
    private var rightListener: RightListener? = null
    var uploadImageOriginalList = uploadImageOriginalList
    var noteOriginal = noteOriginal
    var qrCodeWx = qrCodeWx
    /**
     * Captured once at construction; initView copies it back into qrCodeWx on every show, so a
     * value assigned to qrCodeWx from outside is replaced on the next show.
     */
    private val qrCodeWxOriginal = qrCodeWx

    private var uploadImageAdapter: UploadImageCommonAdapter? = null

    /**
     * Working copy shown by the adapter; it holds the same entity objects as
     * uploadImageOriginalList, because addAll copies references rather than entities.
     */
    private var uploadImageList: ArrayList<UploadImageEntity> = ArrayList()
    /**
     * Last picker selection; getImagePath and getImagePrimaryPath read only index 0 of it.
     */
    private var selectImage: ArrayList<LocalMedia> = ArrayList()

    private var num = 0
    /**
     * The same 300 limit is also written into the counter label inside afterTextChanged.
     */
    private var mMaxNum = 300


    init {
        // Runs in the constructor, before show() calls setContentView, which is when a window
        // feature has to be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun show() {
        super.show()
        // initView is called after super.show(), so the content view is inflated again on each
        // show, and every listener is attached again.
        initView()

        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A transparent background, so only what the inflated layout draws itself is visible.
        window?.setBackgroundDrawable(ColorDrawable(0))
        // AlertDialog may set this flag when its content has no text editor; clearing it lets
        // etInput bring up the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

    }


    private fun initView() {
        // Back presses and outside touches do nothing; the dialog closes only through the close
        // icon, the confirm button or a direct dismiss().
        setCancelable(false)
        val root = layoutInflater.inflate(R.layout.layout_qr_code_info_input_dialog, null)
        val ivQrCodeClose = root.findViewById<ImageView>(R.id.iv_qr_code_close)
        val etInput = root.findViewById<EditText>(R.id.et_content)
        val tvTextCount = root.findViewById<TextView>(R.id.text_count)
        val rvImage = root.findViewById<RecyclerView>(R.id.rv_image)
        val tvUpload = root.findViewById<RoundTextView>(R.id.tv_upload)

        ivQrCodeClose.setOnClickListener {
            SearchInfoUtils.hideSystemKeyBoard(activity, etInput)
            this.dismiss()
        }

        // Assigning the array replaces any filters the layout set on this field, including a
        // length filter.
        etInput.filters = arrayOf(EmojiInputFilter())
        etInput.addTextChangedListener(object : TextWatcher {
            var wordNum: CharSequence = ""
            var selectionStart = 0
            var selectionEnd = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                wordNum = s
            }

            override fun afterTextChanged(s: Editable) {
                val textCount = num + s.length
                tvTextCount.text = textCount.toString() + "/300"
                selectionStart = etInput.selectionStart
                selectionEnd = etInput.selectionEnd
                // Past 300 characters, the characters over the limit before the cursor are removed,
                // or at the end of the text when the cursor cannot hold them. For example, at
                // 301 characters with the cursor at the end, index 300 is deleted. setText then
                // runs this watcher again, but the length is 300, so it does not loop.
                if (wordNum.length > mMaxNum) {
                    //删除多余输入的字（不会显示出来）
                    val excess = s.length - mMaxNum
                    val end = if (selectionEnd in excess..s.length) selectionEnd else s.length
                    s.delete(end - excess, end)
                    val tempSelection = end - excess
                    etInput.setText(s)
                    etInput.setSelection(tempSelection)//恢复光标位置
                }
            }
        })

        // setText triggers the watcher, so the counter is updated and a stored note over 300
        // characters is trimmed at this point.
        if (!noteOriginal.isNullOrEmpty()) {
            etInput.setText(noteOriginal)
        }

        uploadImageList.clear()
        uploadImageList.addAll(uploadImageOriginalList)
        qrCodeWx = qrCodeWxOriginal
        uploadImageAdapter = UploadImageCommonAdapter(uploadImageList)
        uploadImageAdapter?.setSelectMax(1)

        rvImage.layoutManager = GridLayoutManager(context, 3)
        rvImage.adapter = uploadImageAdapter

        uploadImageAdapter?.addChildClickViewIds(R.id.iv_delete, R.id.iv_add)
        uploadImageAdapter?.setOnItemChildClickListener { _, view, position ->
            SearchInfoUtils.hideSystemKeyBoard(activity, etInput)
            if (view.id == R.id.iv_add) {
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                // The decoded content belongs to the removed image, so it is cleared along with
                // it.
                qrCodeWx = null
                uploadImageList.removeAt(position)
                uploadImageAdapter?.notifyDataSetChanged()
            }
        }

        uploadImageAdapter?.setOnItemClickListener { _, _, position ->
            val medias = ArrayList<LocalMedia?>()
            for (uploadImageEntity in uploadImageList) {
                if (!uploadImageEntity.path.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = uploadImageEntity.path
                    medias.add(localMedia)
                }
            }
            // The preview list holds only entries whose path is non-empty, so a position at or
            // beyond its size opens no preview.
            if (position < medias.size) {
                SearchInfoUtils.hideSystemKeyBoard(activity, etInput)
                PictureSelector.create(activity as AppCompatActivity).openPreview().setImageEngine(
                    GlideEngine.createGlideEngine()
                ).startActivityPreview(position, false, medias)
            }
        }

        tvUpload.setOnClickListener {
            // Without an image, the listener is not called and the dialog stays open.
            if (uploadImageList.isEmpty()) {
                ToastUtils.show("请先上传二维码")
                return@setOnClickListener
            }
            // The listener receives this dialog's own list object, which the next show() clears
            // and refills from uploadImageOriginalList.
            rightListener?.onClick(etInput.text.toString(), qrCodeWx, uploadImageList)
            SearchInfoUtils.hideSystemKeyBoard(activity, etInput)
            this.dismiss()
        }

        etInput.requestFocus()
        // 弹出键盘
        SearchInfoUtils.showSystemKeyBoard(context, etInput)

        setContentView(root)
        // Hides the keyboard on every way the dialog can close, not only on the close and confirm
        // buttons.
        setOnDismissListener {
            //隐藏系统键盘
            SearchInfoUtils.hideSystemKeyBoard(activity, etInput)
        }
    }

    private fun showPermissionDialog() {
        // The flag is written as true only after permissions are granted, so the explanation
        // dialog appears only until the first grant.
        val isAlbumPermissionAgree = SpUtils.getBoolean("sp_is_album_permission_agree")
        if (isAlbumPermissionAgree) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(activity.resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(note: Int) {
                    // Only note value 2 goes on to the permission request; any other value closes
                    // the flow without action.
                    if (note == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(activity.supportFragmentManager, "permission")
        }
    }

    @SuppressLint("CheckResult")
    fun judgePermission() {
        val rxPermissions = RxPermissions(activity)
        // With several permissions, request emits one boolean, which is true only when all of them
        // are granted.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { granted ->
                if (granted) {
                    // The picker is started with forResult, so its result arrives at the host
                    // activity and not at this dialog.
                    SpUtils.put("sp_is_album_permission_agree", true)

                    //具体权限处理功能
                    PictureSelector.create(activity as AppCompatActivity)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setCompressEngine(ImageFileCompressEngine())
                        .setSandboxFileEngine(MeSandboxFileEngine())
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener(
                            OnQueryFilterListener {
                                false
                            })
                        .setSelectionMode(SelectModeConfig.SINGLE)////单选
                        .isDisplayCamera(true)//是否显示拍照按钮
                        .isPreviewImage(true)
                        .setMaxSelectNum(1)//最多选择图片数
                        .setMinSelectNum(1)//最小选择图片数
                        .forResult(PictureConfig.CHOOSE_REQUEST)

                } else {
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }

    /**
     * Takes a picker selection list, decodes the QR code from the first image and, when that
     * succeeds, uploads that image; an empty list does nothing.
     */
    fun returnSelectImgResult(selectList: ArrayList<LocalMedia>) {
        if (selectList.isNotEmpty() && selectList.size > 0) {
            selectImage.clear()
            selectImage.addAll(selectList)
            object : AsyncTask<Void?, Void?, String?>() {
                override fun doInBackground(vararg params: Void?): String? {
                    // The decoding runs off the main thread, and onPostExecute runs on the main
                    // thread, where the toast and the upload are started.
                    return QRCodeDecoder.syncDecodeQRCode(getImagePath(0))
                }

                override fun onPostExecute(result: String?) {
                    // A null or empty decode leaves the image list and qrCodeWx unchanged.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtils.show("二维码图片识别失败，请重新选择")
                    } else {
                        //开始上传图片
                        uploadImageData(result, getImagePath(0))
                    }
                }
            }.execute()
        }
    }

    /**
     * Uploads the given file and, when the upload succeeds, adds it to the list as a new entity,
     * with result stored in qrCodeWx.
     */
    fun uploadImageData(result: String?, path: String) {
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }
        // Uploads under the "qrCode" type; a missing file stops before any request is made.
        UploadService.image(file, "qrCode")
            .compose(ResponseTransformer.transform())
            .compose(activity.bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String>>() {
                override fun onSucceed(t: Map<String, String>?) {
                    if (t != null) {
                        // qrCodeWx changes only after a successful upload that returns a non-null
                        // map, so a failed upload keeps the previous value.
                        qrCodeWx = result
                        val uploadImageEntity = UploadImageEntity()
                        // path and url both hold the server URL, so the preview loads the uploaded
                        // copy, while localPath keeps the device path of the original.
                        uploadImageEntity.path = t["url"]
                        uploadImageEntity.url = t["url"]
                        uploadImageEntity.localPath = getImagePrimaryPath(0)
                        // A missing filename key is stored as an empty string rather than null.
                        uploadImageEntity.filename = t["filename"] ?: ""
                        uploadImageList.add(uploadImageEntity)
                        uploadImageAdapter?.notifyDataSetChanged()
                    }
                }

                override fun onFailed(e: Throwable, errMsg: String) {

                }
            })

    }

    /**
     * 需要区分 裁剪与压缩后的图，显示优先顺序 为： 1.裁剪后的图 2.压缩后的图 3.原图
     */
    private fun getImagePath(position: Int): String {
        // Traced cases: cut and not compressed gives cutPath; compressed gives compressPath
        // whether or not the image was cut; neither gives path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed) {
            selectImage[position].compressPath
        } else {
            selectImage[position].path
        }
    }

    private fun getImagePrimaryPath(position: Int): String {
        // The untouched source path, ignoring any cut or compressed copy; it is stored as
        // localPath.
        return selectImage[position].path
    }

    fun setRightListener(rightListener: RightListener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        this.rightListener = rightListener
    }

    interface RightListener {
        /**
         * Called on confirm with the note text, the decoded QR content or null, and the dialog's
         * current image list.
         */
        fun onClick(noteInput: String?, qrCodeWx: String?, uploadImageListInput: ArrayList<UploadImageEntity>)
    }

}
