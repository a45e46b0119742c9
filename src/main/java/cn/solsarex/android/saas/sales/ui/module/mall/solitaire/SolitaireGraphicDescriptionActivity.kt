/*
 * Lets the user edit a product's description as rich HTML and manage an ordered grid of up to six
 * product photos, then hands both back to the calling screen. start() launches the screen for a
 * result; initView() reads the extras, fills the photo grid and RichEditor, and wires the
 * formatting buttons. Picking an image goes through showPermissionDialog(), judgePermission(), the
 * picture selector, onActivityResult() and a chain of uploadImageData() calls. The shared field
 * type decides whether uploaded images go into the grid or into the editor. Saving checks the
 * photos and the HTML, strips the trailing add slot and returns both through setResult.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.solitaire

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.entity.ProductImageEntity
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.module.settings.ItemTouchCallback
import cn.solsarex.android.saas.sales.ui.view.ColorPickerView
import cn.solsarex.android.saas.sales.ui.view.SpacesItemDecoration
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.ui.widget.SolitaireGraphicPhotoEditAdapter
import cn.solsarex.android.saas.sales.util.AndroidBug5497Workaround
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File
import jp.wasabeef.richeditor.RichEditor
import kotlinx.android.synthetic.main.activity_solitaire_graphic_description.*

@SuppressLint("CheckResult")
class SolitaireGraphicDescriptionActivity : ToolbarActivity() {
    private var itemTouchHelper: ItemTouchHelper? = null
    // Raw HTML from the caller; initEditor() decodes it once before loading it into the editor.
    private var description: String? = null
    // Where picked images go: 0 adds them to the photo grid, 1 inserts a single image into the
    // editor; upload callbacks read it when each response arrives.
    private var type = 0
    // Photos in display order plus one trailing empty ProductImageEntity that acts as the add
    // slot, so the real photo count is size - 1.
    private var uploadImageList = ArrayList<ProductImageEntity>()
    // Guards the colour panel toggle so a second tap during an open or close animation is ignored;
    // the animators' end listeners clear it.
    private var isAnimating = false
    // Set only by editor text changes, so photo edits alone do not trigger the unsaved-changes
    // prompt.
    private var isChange = false
    // Full open height of the colour panel, used as the end value of the open animation.
    private var mFoldedViewMeasureHeight = 0

    // Media returned by the last picker session; the upload chain walks it by index.
    private var selectImage = ArrayList<LocalMedia>()
    private val photoEditAdapter by lazy { SolitaireGraphicPhotoEditAdapter(uploadImageList) }
    // Read-only mode when false: the editor takes no input, the adapter gets the flag and no save
    // menu item is added.
    private var isCanEdit = true

    companion object {
        /**
         * Starts the screen for a result with request code 0x1128; the caller receives
         * "uploadImageList" and "description" back when the user saves.
         */
        fun start(activity: Activity, desc: String?, photoList: ArrayList<ProductImageEntity>?, isCanEdit: Boolean) {
            val intent = Intent(activity, SolitaireGraphicDescriptionActivity::class.java)
            intent.putExtra("description", desc)
            intent.putExtra("photoList", photoList)
            intent.putExtra("isCanEdit", isCanEdit)
            activity.startActivityForResult(intent, 0x1128)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solitaire_graphic_description)
        // Applied before initView so the layout adjustment is in place while the views are set up.
        AndroidBug5497Workaround.assistActivity(this)
        initView()
    }

    private fun initView(){
        setToolbarTitle("商品详情")
        // A missing extra gives null, which leaves the list holding only the add slot.
        val photoList = intent.getSerializableExtra("photoList") as ArrayList<ProductImageEntity>?
        isCanEdit = intent.getBooleanExtra("isCanEdit", true)
        uploadImageList.clear()
        if (photoList != null)
            uploadImageList.addAll(photoList)

        // Appended after the caller's photos so the add slot always stays last; saving later
        // removes it again.
        uploadImageList.add(ProductImageEntity())
        val gridlayoutManager = GridLayoutManager(this, 4)
        rcy_photo.layoutManager = gridlayoutManager
        photoEditAdapter.isCanEdit = isCanEdit
        rcy_photo.adapter = photoEditAdapter
        rcy_photo.addItemDecoration(SpacesItemDecoration(4, 24, true))
        rcy_photo.isNestedScrollingEnabled = false

        photoEditAdapter.setDragListener(object :SolitaireGraphicPhotoEditAdapter.DragListener{
            override fun onDrag(holder: RecyclerView.ViewHolder) {
                // The last position is the add slot, so it can never start a drag.
                if (holder.layoutPosition != uploadImageList.size - 1) {
                    itemTouchHelper?.startDrag(holder)
                }
            }
        })
        // The callback gets the same list as the adapter, so drag moves change the order that is
        // saved.
        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(uploadImageList,photoEditAdapter))
        itemTouchHelper?.attachToRecyclerView(rcy_photo)

        photoEditAdapter.addChildClickViewIds(R.id.iv_image, R.id.iv_delete)
        photoEditAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_image) {
                // A tap on an image cell, which includes the add slot, opens the multi-select
                // picker path.
                type = 0
                showPermissionDialog()
            } else if (view.id == R.id.iv_delete) {
                // Removes by adapter position, which matches the list index because the adapter is
                // built on uploadImageList.
                uploadImageList.removeAt(position)
                photoEditAdapter.notifyDataSetChanged()
            }
        }
        photoEditAdapter.setOnItemClickListener { adapter, view, position ->
            val imageList = java.util.ArrayList<LocalMedia>()
            // Only entries with a URL can be previewed, so the add slot is left out of the preview
            // list.
            for (imageEntity in uploadImageList) {
                if (!imageEntity.image_url.isNullOrEmpty()) {
                    val localMedia = LocalMedia()
                    localMedia.path = imageEntity.image_url
                    imageList.add(localMedia)
                }
            }
            // A position that is not below the number of previewable entries opens nothing.
            if (position < imageList.size) {
                PictureSelector.create(this)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, imageList)
            }

        }
        description = intent.getStringExtra("description")
        // Runs after description is read from the intent, because initEditor() loads it into the
        // editor.
        initEditor()

        // Measures the panel once up front so the open animation has a target height even while
        // the panel is GONE.
        getViewMeasureHeight()
        initColorPicker()

        //Set edit toolbar
        ib_action_undo.setOnClickListener {
            rich_editor.undo()
        }
        ib_action_redo.setOnClickListener {
            rich_editor.redo()
        }
        ib_action_bold.setOnClickListener {
            rich_editor.setBold()
        }
        ib_action_italic.setOnClickListener {
            rich_editor.setItalic()
        }
        ib_action_subscript.setOnClickListener {
            rich_editor.setSubscript()
        }
        ib_action_superscript.setOnClickListener {
            rich_editor.setSuperscript()
        }
        ib_action_strike_through.setOnClickListener {
            rich_editor.setStrikeThrough()
        }
        ib_action_underline.setOnClickListener {
            rich_editor.setUnderline()
        }
        ib_action_heading_one.setOnClickListener {
            rich_editor.setHeading(1)
        }
        ib_action_heading_two.setOnClickListener {
            rich_editor.setHeading(2)
        }
        ib_action_heading_three.setOnClickListener {
            rich_editor.setHeading(3)
        }
        ib_action_heading_four.setOnClickListener {
            rich_editor.setHeading(4)
        }
        ib_action_heading_five.setOnClickListener {
            rich_editor.setHeading(5)
        }
        ib_action_heading_six.setOnClickListener {
            rich_editor.setHeading(6)
        }
        ib_action_txt_color.setOnClickListener {
            // Ignores taps while the panel is still animating, so open and close can never overlap
            // on the same view.
            if (isAnimating) {
                return@setOnClickListener
            }

            isAnimating = true

            if (ll_main_color.visibility == View.GONE) {
                animateOpen(ll_main_color)
            } else {
                animateClose(ll_main_color)
            }
        }
        ib_action_indent.setOnClickListener {
            rich_editor.setIndent()
        }
        ib_action_out_dent.setOnClickListener {
            rich_editor.setOutdent()
        }
        ib_action_align_left.setOnClickListener {
            rich_editor.setAlignLeft()
        }
        ib_action_align_center.setOnClickListener {
            rich_editor.setAlignCenter()
        }
        ib_action_align_right.setOnClickListener {
            rich_editor.setAlignRight()
        }
        ib_action_insert_bullets.setOnClickListener {
            rich_editor.setBullets()
        }
        ib_action_insert_numbers.setOnClickListener {
            rich_editor.setNumbers()
        }
        ib_action_block_quote.setOnClickListener {
            rich_editor.setBlockquote()
        }
        ib_action_insert_image.setOnClickListener {
            // Type 1 makes the picker single-select and sends the uploaded image into the editor.
            type = 1
            showPermissionDialog()
        }
        ib_action_insert_link.setOnClickListener {
        }
        ib_action_insert_checkbox.setOnClickListener {
            rich_editor.insertTodo()
        }

        // Rebuilds the menu now that isCanEdit has been read, so the save item matches the mode.
        invalidateOptionsMenu()
    }

    private fun initEditor() {
        // Fixes the editor's display settings before any HTML is loaded.
        rich_editor.setEditorHeight(360)
        rich_editor.setEditorFontSize(16)
        rich_editor.setPadding(14, 8, 14, 10)
        rich_editor.setInputEnabled(isCanEdit)
        if (isCanEdit)
            rich_editor.setPlaceholder("可输入文字和添加图片")
        if (description != null) {
            // Entities are decoded one at a time with &amp; last, so a double-encoded "&amp;lt;"
            // becomes "&lt;" and not "<".
            var forceEncode = description!!
            if (forceEncode.contains("&quot;")) {
                forceEncode = forceEncode.replace("&quot;", "\"")
            }
            if (forceEncode.contains("&lt;")) {
                forceEncode = forceEncode.replace("&lt;", "<")
            }
            if (forceEncode.contains("&gt;")) {
                forceEncode = forceEncode.replace("&gt;", ">")
            }
            if (forceEncode.contains("&amp;")) {
                forceEncode = forceEncode.replace("&amp;", "&")
            }
            rich_editor.html = forceEncode
        }
        // Any change to the editor text marks the screen dirty for onBackPressed().
        rich_editor.setOnTextChangeListener {
            isChange = true
        }
    }

    private fun getViewMeasureHeight() {
        val displayMetrics = resources.displayMetrics
        val density = displayMetrics.density
        // UNSPECIFIED specs let the panel report its natural size no matter what its parent or
        // visibility allows.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        ll_main_color.measure(widthSpec, heightSpec)
        // Gives the open height of the colour panel: the measured height, already in pixels.
        mFoldedViewMeasureHeight = ll_main_color.measuredHeight
    }

    private fun initColorPicker() {
        cpv_main_color.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onStartTrackingTouch(picker: ColorPickerView) {

            }

            override fun onColorChanged(picker: ColorPickerView, color: Int) {
                // Applies every colour step while the user drags on the picker, not just the final
                // colour.
                rich_editor.setTextColor(color)
            }

            override fun onStopTrackingTouch(picker: ColorPickerView) {
            }
        })
    }


    private fun animateOpen(view: LinearLayout) {
        // Made visible first so the height changes from 0 up to the measured height can be seen.
        view.visibility = View.VISIBLE
        val animator = createDropAnimator(view, 0, mFoldedViewMeasureHeight)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
            }
        })
        animator.start()
    }


    private fun animateClose(view: LinearLayout) {
        // Starts from the current laid-out height, so closing works even if the panel is shorter
        // than its measured height.
        val origHeight = view.height
        val animator = createDropAnimator(view, origHeight, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Hidden only after the height reaches 0; without this the next tap would see
                // VISIBLE and try to close again.
                view.visibility = View.GONE
                isAnimating = false
            }
        })
        animator.start()
    }


    private fun createDropAnimator(
        view: View, start: Int, end: Int
    ): ValueAnimator {
        // Emits whole pixel heights from start to end; the update listener applies each one.
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener(DropAnimatorUpdateListener(view))
        return animator
    }

    private class DropAnimatorUpdateListener(private val mTargetView: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Int
            val layoutParams = mTargetView.layoutParams
            // Assigning layoutParams again makes the view lay itself out at the new height on
            // every frame.
            layoutParams.height = value
            mTargetView.layoutParams = layoutParams
        }
    }

    /** 展示权限说明对话框*/
    private fun showPermissionDialog() {

        // Once the user has granted access through judgePermission(), the explanation dialog is
        // skipped from then on.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            val dialog = PermissionConfirmDialog.newInstance(resources.getString(R.string.permission_album_description))
            dialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirm type 2 moves on to the permission request; any other type ends
                    // the flow.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            dialog.show(supportFragmentManager, "permission")
        }
    }

    /** 判断权限*/
    fun judgePermission() {
        var maxNum = 6
        if (uploadImageList.isNotEmpty() && uploadImageList.size > 0) {
            // The list size includes the add slot, so with 3 photos the size is 4 and maxNum is 6
            // - 4 + 1 = 3, keeping the total at six.
            maxNum = maxNum - uploadImageList.size + 1
        }
        val rxPermission = RxPermissions(activity)
        // RxPermissions emits true only if both storage and camera are granted; any denial shows
        // the toast below.
        rxPermission
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .subscribe { aBoolean ->
                    if (aBoolean) {
                        SpUtils.put("sp_is_album_permission_agree", true)
                        // Editor inserts (type 1) allow one image; grid adds allow up to maxNum.
                        PictureSelector.create(activity)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setCompressEngine(ImageFileCompressEngine())
                                .setSandboxFileEngine(MeSandboxFileEngine())
                                .isPageSyncAlbumCount(true)
                                .setQueryFilterListener { false }
                                .setSelectionMode(if (type == 0) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                                .isDisplayCamera(true)
                                .isPreviewImage(true)
                                .setMaxSelectNum(if (type == 0) maxNum else 1)
                                .forResult(188)
                    } else {
                        ToastUtils.showShort("读取内存卡权限被拒绝")
                    }
                }
    }

    // Uploads one selected image and, on success, calls itself for the next index, so images
    // upload one at a time in selection order.
    fun uploadImageData(position: Int, path: String) {
        val file = File(path)
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            // A missing file ends the chain here, so the images after it are not uploaded.
            return
        }
        UploadService.image(file, "product")
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(object : HttpObserver<Map<String, String>>() {
                    override fun onSucceed(t: Map<String, String>?) {
                        if (t != null) {
                            if (type == 0) {
                                val productImageEntity = ProductImageEntity()
                                productImageEntity.image_url = t["url"]
                                // A missing filename becomes an empty string, and saving drops
                                // entries whose image is empty.
                                productImageEntity.image = if (t["filename"] == null) "" else t["filename"]
                                // Inserting at size - 1 places each new photo just before the add
                                // slot.
                                uploadImageList.add(uploadImageList.size - 1, productImageEntity)
                                photoEditAdapter.notifyDataSetChanged()
                                // With three selected images, success at index 0 starts index 1,
                                // and success at index 1 starts index 2; success at index 2 ends
                                // the chain.
                                if (selectImage.size > position + 1) {//继续上传
                                    uploadImageData(position + 1, getImagePath(position + 1))
                                }
                            } else {
                                // The URL string closes the src attribute's quote and adds a style
                                // attribute, so the image is inserted at full width.
                                rich_editor.insertImage("${t["url"]}\" style=\"width:100%;", t["filename"])
                            }
                        }
                    }

                    override fun onFailed(e: Throwable?, errMsg: String?) {
                        // A failure only shows a toast, so images after the failed one are not
                        // uploaded.
                        ToastUtils.showShort("上传失败")
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainSelectorList(data)
                    if (selectList.isNotEmpty() && selectList.size > 0) {
                        // Replaces the previous session's media so the chain's indices refer only
                        // to the new selection.
                        this.selectImage.clear()
                        this.selectImage.addAll(selectList)
                        uploadImageData(0,getImagePath(0))
                    }
                }
                else -> {
                }
            }
        }
    }

    // Chooses which file to upload for a selected item: a cut but uncompressed image uses cutPath,
    // any compressed image uses compressPath, otherwise the original path; for isCut true and
    // isCompressed true, the second branch returns compressPath.
    private fun getImagePath(position: Int) :String{
        return when {
            // 裁剪过
            selectImage[position].isCut && !selectImage[position].isCompressed -> selectImage[position].cutPath
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            selectImage[position].isCompressed -> selectImage[position].compressPath
            selectImage[position].isCut && selectImage[position].isCompressed -> selectImage[position].compressPath
            // 原图
            else -> selectImage[position].path
        }
    }

    override fun onBackPressed() {
        // Only editor text changes set isChange, so the confirmation appears only after the
        // description was edited.
        if (isChange) {
            MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("数据未保存,确定退出?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive { _, _ ->
                    super.onBackPressed()
                }.show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (isCanEdit)
            // The save item is added only in edit mode, so a read-only screen cannot return a
            // result.
            menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            MENU_ITEM_DEFAULT_ID -> {
                val html = rich_editor.html
                // A size of 1 means only the add slot is present, so there is no real photo.
                if (uploadImageList.size <= 1) {//要有图片
                    ToastUtils.show("商品图片不能为空!")
                } else {
                    // 表情过滤
                    html?.apply {
                        for (i in html.indices) {
                            // Surrogate chars catch characters outside the basic plane such as
                            // most emoji; OTHER_SYMBOL also catches symbols such as U+00A9, so
                            // either one blocks the save.
                            when (Character.getType(html[i])) {
                                Character.SURROGATE.toInt(),
                                Character.OTHER_SYMBOL.toInt() -> {
                                    ToastUtils.show("不能输入表情，请重新输入")
                                    // Returns before setResult, so nothing is sent back and the
                                    // screen stays open.
                                    return false
                                }
                            }
                        }
                    }
                    val intent = Intent()
                    // Walks backwards so each removal leaves the indices still to be checked
                    // unchanged; this removes the add slot and any entry without an image name.
                    for (i in uploadImageList.size - 1 downTo 0) {
                        if (uploadImageList[i].image.isNullOrEmpty()) {
                            uploadImageList.removeAt(i)
                        }
                    }
                    intent.putExtra("uploadImageList", uploadImageList)
                    intent.putExtra("description", html)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            else -> {
            }
        }

        // Non-save items still reach the base class after the when block.
        return super.onOptionsItemSelected(item)
    }
}
