/*
 * Lets the user edit a product's rich-text HTML description and hands the result back to the
 * activity that launched it. A caller launches it through start with request code 4392 and passes
 * any existing HTML under "description". Setup unescapes that HTML and loads it into rich_editor,
 * wires each toolbar button to an editor command, and measures the color panel so it can slide
 * open and shut. Inserting an image runs through a permission dialog, runtime permissions, the
 * picture selector (request 188) and an upload, then inserts the returned url. Back press confirms
 * if anything changed, and Save returns the HTML unless it is empty or contains emoji.
 */
package cn.solsarex.android.saas.sales.ui.module.mall.product

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import cn.solsarex.android.common.http.flowable.ResponseTransformer
import cn.solsarex.android.common.ui.activity.ToolbarActivity
import cn.solsarex.android.common.util.SpUtils
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.sales.R
import cn.solsarex.android.saas.sales.service.UploadService
import cn.solsarex.android.saas.sales.ui.view.ColorPickerView
import cn.solsarex.android.saas.sales.ui.view.dialog.PermissionConfirmDialog
import cn.solsarex.android.saas.sales.util.AndroidBug5497Workaround
import cn.solsarex.android.saas.sales.util.HttpObserver
import cn.solsarex.android.saas.sales.util.engine.GlideEngine
import cn.solsarex.android.saas.sales.util.engine.ImageFileCompressEngine
import cn.solsarex.android.saas.sales.util.engine.MeSandboxFileEngine

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnQueryFilterListener
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.util.ArrayList

import jp.wasabeef.richeditor.RichEditor
import kotlinx.android.synthetic.main.activity_product_graphic_description.*

class ProductGraphicDescriptionActivity : ToolbarActivity() {

    // HTML taken from the launching intent; null when the caller passed none. It is read in
    // initView before initEditor loads it.
    private var description: String? = null
    // Guards the color-panel toggle: set on click and cleared only in the animators' end
    // listeners, so clicks made while an animation runs are ignored.
    private var isAnimating: Boolean = false
    // The panel's full height in pixels, measured once at setup and used as the target height in
    // animateOpen.
    private var mFoldedViewMeasureHeight: Int = 0
    // Holds the latest picker result; it is replaced wholesale on each result, and getImagePath
    // reads from it by index.
    private val selectImage = ArrayList<LocalMedia>()
    // Set by the text-change listener and never reset in this class; it decides whether back press
    // asks for confirmation.
    private var isChange = false

    /**
     * activity 所在的Activity
     * desc 图文描述
     */
    companion object {
        /**
         * The caller receives the edited HTML in its onActivityResult under request code 4392 and
         * the same "description" key; desc may be null.
         */
        fun start(activity: Activity, desc: String?) {
            val intent = Intent(activity, ProductGraphicDescriptionActivity::class.java)
            intent.putExtra("description", desc)
            activity.startActivityForResult(intent, 4392)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_graphic_description)
        AndroidBug5497Workaround.assistActivity(this)
        initView()
    }

    private fun initView() {

        setToolbarTitle("图文描述")
        // Must be read before initEditor, because initEditor loads this value into the editor.
        description = intent.getStringExtra("description")

        initEditor()
        // The panel is measured once here, so its height is known before the first open animation.
        getViewMeasureHeight()

        initColorPicker()

        // Each of the following buttons forwards a single command to rich_editor and keeps no
        // state of its own.
        findViewById<ImageButton>(R.id.ib_action_undo).setOnClickListener {
            rich_editor.undo()
        }

        findViewById<ImageButton>(R.id.ib_action_redo).setOnClickListener {
            rich_editor.redo()
        }

        findViewById<ImageButton>(R.id.ib_action_bold).setOnClickListener {
            rich_editor.setBold()
        }

        findViewById<ImageButton>(R.id.ib_action_italic).setOnClickListener {
            rich_editor.setItalic()
        }

        findViewById<ImageButton>(R.id.ib_action_subscript).setOnClickListener {
            rich_editor.setSubscript()
        }

        findViewById<ImageButton>(R.id.ib_action_superscript).setOnClickListener {
            rich_editor.setSuperscript()
        }

        findViewById<ImageButton>(R.id.ib_action_strike_through).setOnClickListener {
            rich_editor.setStrikeThrough()
        }

        findViewById<ImageButton>(R.id.ib_action_underline).setOnClickListener {
            rich_editor.setUnderline()
        }

        findViewById<ImageButton>(R.id.ib_action_heading_one).setOnClickListener {
            rich_editor.setHeading(1)
        }

        findViewById<ImageButton>(R.id.ib_action_heading_two).setOnClickListener {
            rich_editor.setHeading(2)
        }

        findViewById<ImageButton>(R.id.ib_action_heading_three).setOnClickListener {
            rich_editor.setHeading(3)
        }

        findViewById<ImageButton>(R.id.ib_action_heading_four).setOnClickListener {
            rich_editor.setHeading(4)
        }

        findViewById<ImageButton>(R.id.ib_action_heading_five).setOnClickListener {
            rich_editor.setHeading(5)
        }

        findViewById<ImageButton>(R.id.ib_action_heading_six).setOnClickListener {
            rich_editor.setHeading(6)
        }

        findViewById<ImageButton>(R.id.ib_action_txt_color).setOnClickListener {
            if (isAnimating) return@setOnClickListener
            isAnimating = true

            // Visibility picks the direction: GONE grows the panel from 0 to the measured height;
            // any other state shrinks it from its current height to 0.
            if (ll_main_color.visibility == View.GONE) {
                animateOpen(ll_main_color)
            } else {
                animateClose(ll_main_color)
            }
        }

        findViewById<ImageButton>(R.id.ib_action_indent).setOnClickListener {
            rich_editor.setIndent()
        }

        findViewById<ImageButton>(R.id.ib_action_out_dent).setOnClickListener {
            rich_editor.setOutdent()
        }

        findViewById<ImageButton>(R.id.ib_action_align_left).setOnClickListener {
            rich_editor.setAlignLeft()
        }

        findViewById<ImageButton>(R.id.ib_action_align_center).setOnClickListener {
            rich_editor.setAlignCenter()
        }

        findViewById<ImageButton>(R.id.ib_action_align_right).setOnClickListener {
            rich_editor.setAlignRight()
        }

        findViewById<ImageButton>(R.id.ib_action_insert_bullets).setOnClickListener {
            rich_editor.setBullets()
        }

        findViewById<ImageButton>(R.id.ib_action_insert_numbers).setOnClickListener {
            rich_editor.setNumbers()
        }

        findViewById<ImageButton>(R.id.ib_action_block_quote).setOnClickListener {
            rich_editor.setBlockquote()
        }

        findViewById<ImageButton>(R.id.ib_action_insert_image).setOnClickListener {
            // Only the permission flow starts here; the image is inserted later, after the pick
            // and the upload both succeed.
            showPermissionDialog()
        }

        // 插入链接暂不处理
        findViewById<ImageButton>(R.id.ib_action_insert_link).setOnClickListener {
        }

        findViewById<ImageButton>(R.id.ib_action_insert_checkbox).setOnClickListener {
            rich_editor.insertTodo()
        }


    }

    private fun initEditor() {
        rich_editor.setEditorHeight(200)
        rich_editor.setEditorFontSize(22)
        rich_editor.setPadding(10, 10, 10, 10)
        rich_editor.setPlaceholder("请添加图文描述...")
        // A null description leaves the editor empty, so the placeholder text shows.
        description?.let {
            var html = it
            // These replacements turn entity-escaped HTML back into markup before it is loaded, so
            // "&lt;p&gt;" reaches the editor as "<p>". Each replacement runs on the output of the
            // previous one.
            if (html.contains("&quot;")) {
                html = html.replace("&quot;", "\"")
            }
            if (html.contains("&lt;")) {
                html = html.replace("&lt;", "<")
            }
            if (html.contains("&gt;")) {
                html = html.replace("&gt;", ">")
            }
            // Because "&amp;" is replaced last, one level of escaping is removed: "&amp;lt;"
            // contains no "&lt;" for the earlier step and ends as "&lt;".
            if (html.contains("&amp;")) {
                html = html.replace("&amp;", "&")
            }
            rich_editor.html = html
        }

        // The listener is registered after the initial HTML is set.
        rich_editor.setOnTextChangeListener {
            isChange = true
        }

    }

    private fun getViewMeasureHeight() {
        val scale = resources.displayMetrics.density
        var width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED specs with size 0 let the panel report the full height its content wants,
        // with no limit from a parent.
        ll_main_color.measure(width, height)
        // The measured height is already in pixels and is used as the open target directly.
        mFoldedViewMeasureHeight = ll_main_color.measuredHeight
    }

    private fun initColorPicker() {

        cpv_main_color.setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {

            override fun onColorChanged(picker: ColorPickerView?, color: Int) {
                // Each color change applies at once to the editor's text color; the touch-tracking
                // callbacks do nothing.
                rich_editor.setTextColor(color)
            }

            override fun onStartTrackingTouch(picker: ColorPickerView?) {

            }

            override fun onStopTrackingTouch(picker: ColorPickerView?) {

            }

        })

    }

    private fun animateOpen(view: LinearLayout) {
        // The panel is made visible first, so the height changes driven by the animator are drawn.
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
        // The close animation starts from the panel's current laid-out height, not the measured
        // one, so it shrinks from whatever size is on screen.
        val origHeight = view.height
        val animator = createDropAnimator(view, origHeight, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // GONE is set only after the height reaches 0, so the next click sees GONE and
                // opens the panel again.
                view.visibility = View.GONE
                isAnimating = false
            }
        })
        animator.start()
    }

    private fun createDropAnimator(view: View, start: Int, end: Int): ValueAnimator {
        // The animator uses the ValueAnimator default duration. For example, opening to a 240 px
        // panel sets layoutParams.height on each frame to an interpolated value between 0 and 240.
        val animator = ValueAnimator.ofInt(start, end)
        // 随动画值更新视图高度
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = value
            // Assigning layoutParams back to the view makes it lay out again with the new height;
            // changing the field alone does not.
            view.layoutParams = layoutParams
        }
        return animator
    }

    private fun showPermissionDialog() {
        // The flag is written only after both permissions are granted, so from then on the
        // explanation dialog is skipped.
        if (SpUtils.getBoolean("sp_is_album_permission_agree")) {
            judgePermission()
        } else {
            val permissionDialog = PermissionConfirmDialog.newInstance(
                resources.getString(R.string.permission_album_description)
            )
            permissionDialog.setOnClickListener(object : PermissionConfirmDialog.OnClickListener {
                override fun onConfirm(type: Int) {
                    // Only confirm type 2 continues to the permission request; any other type
                    // leaves the dialog's result unused.
                    if (type == 2) {
                        judgePermission()
                    }
                }
            })
            permissionDialog.show(supportFragmentManager, "permission")
        }
    }

    fun judgePermission() {
        // RxPermissions.request emits a single Boolean that is true only when every requested
        // permission is granted.
        val rxPermissions = RxPermissions(activity)
        rxPermissions
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    // The grant is stored for showPermissionDialog. The picker then allows exactly
                    // one item and reports back through onActivityResult with request code 188.
                    SpUtils.put("sp_is_album_permission_agree", true)
                    // 全部权限已经申请成功
                    PictureSelector.create(this as AppCompatActivity?)
                        .openGallery(1)
                        .setImageEngine(GlideEngine.createGlideEngine() as ImageEngine?)
                        .setCompressEngine(ImageFileCompressEngine() as CompressFileEngine?)
                        .setSandboxFileEngine(MeSandboxFileEngine() as UriToFileTransformEngine?)
                        .isPageSyncAlbumCount(true)
                        .setQueryFilterListener(OnQueryFilterListener { false })
                        .setSelectionMode(1)// 单选
                        .isDisplayCamera(true)//是否显示拍照按钮
                        .isPreviewImage(true)//是否可预览图片
                        .setMaxSelectNum(1)
                        .setMinSelectNum(1)
                        .forResult(188)
                } else {
                    // A denial of either permission ends here, and the stored flag stays unset.
                    ToastUtils.showShort("读取内存卡权限被拒绝")
                }
            }
    }

    fun uploadImageData(path: String) {
        val file = File(path)
        // A missing file stops before any network call, so the editor stays unchanged.
        if (!file.exists()) {
            ToastUtils.showShort("文件不存在，请修改文件路径")
            return
        }

        // The response is read as a map whose "url" and "filename" entries become the inserted
        // image's url and alt text.
        UploadService.image(file, "avatar")
            .compose(ResponseTransformer.transform())
            .compose(bindUntilDestroy())
            .subscribe(object : HttpObserver<Map<String, String?>>() {
                override fun onSucceed(t: Map<String, String?>?) {
                    t?.let {
                        // The url argument is the returned url followed by a closing quote and a
                        // width style. If the "url" entry is null, string concatenation turns it
                        // into the text "null".
                        rich_editor.insertImage(t["url"] + "\" style=\"width:100%;", t["filename"])
                    }
                }

                override fun onFailed(e: Throwable?, errMsg: String?) {
                    // On failure only a toast is shown; nothing is inserted.
                    ToastUtils.showShort("上传失败")
                }

            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns here. Request codes other than 188 are not handled in this
        // method.
        if (resultCode != Activity.RESULT_OK)
            return
        if (requestCode == 188) {
            // 图片选择结果回调
            val selectList: ArrayList<LocalMedia> =
                PictureSelector.obtainSelectorList(data) as ArrayList<LocalMedia>
            if (selectList.isEmpty()) {
                return
            }
            if (selectList.size > 0) {
                // Replacing the list rather than appending keeps index 0 as the newest pick.
                selectImage.clear()
                selectImage.addAll(selectList)
                // Only the first item is uploaded; the picker was limited to one selection.
                uploadImageData(getImagePath(0))
            }
        }
    }

    private fun getImagePath(position: Int): String {
        // Branches are checked in order. For example, isCut=true with isCompressed=false gives
        // cutPath, isCut=true with isCompressed=true gives compressPath, and neither flag gives
        // the original path.
        return if (selectImage[position].isCut && !selectImage[position].isCompressed) {
            // 裁剪过
            selectImage[position].cutPath
        } else if (selectImage[position].isCompressed) {
            // 压缩过
            selectImage[position].compressPath
        } else if (selectImage[position].isCut && selectImage[position].isCompressed) {
            //压缩后的裁剪图
            selectImage[position].compressPath
        } else {
            //原图
            selectImage[position].path
        }
    }

    override fun onBackPressed() {
        // The dialog appears only after an edit; otherwise back press behaves normally.
        if (isChange) {
            MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("数据未保存,确定退出?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // Qualified super calls the base back handling directly, so this override
                        // and its dialog are not run again.
                        super@ProductGraphicDescriptionActivity.onBackPressed()
                    }
                })
                .show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The Save item uses MENU_ITEM_DEFAULT_ID, which onOptionsItemSelected compares against.
        menu.add(Menu.NONE, MENU_ITEM_DEFAULT_ID, Menu.NONE, "保存")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == MENU_ITEM_DEFAULT_ID) {
            // 提交数据
            var html = rich_editor.html
            // Empty HTML blocks saving, and the activity stays open.
            if (TextUtils.isEmpty(html)) {
                ToastUtils.show("数据为空!")
            } else {
                // 判断是否输入表情
                for (a in html){
                    // Iteration is over UTF-16 chars, so an emoji outside the basic plane arrives
                    // as two chars of type SURROGATE; for example, U+1F600 is rejected on its
                    // first half. BMP symbols are caught as OTHER_SYMBOL.
                    val type = Character.getType(a).toByte()
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL){
                        ToastUtils.show("不能输入表情，请重新输入")
                        // Returning false leaves the activity open with the text unchanged, so the
                        // user can remove the character.
                        return false
                    }
                }

                // The result uses the same "description" key that start puts into the launch
                // intent.
                Intent().run {
                    putExtra("description", html)
                    setResult(Activity.RESULT_OK, this)
                }
                // setResult runs before finish, so the caller receives RESULT_OK with the HTML;
                // isChange is not consulted on save.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
